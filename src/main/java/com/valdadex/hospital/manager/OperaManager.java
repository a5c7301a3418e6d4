/*
 * Wraps three user actions behind a lazily created singleton: two JSON POST requests sent through
 * HttpTask with a SimpleNetHandler, and saving a rendered picture to storage. Both requests toast
 * the error message on failure, and evaluateAdd also posts a RefreshDataEvent on success so
 * subscribers can react to a finished evaluation. Saving runs in a fixed order: saveToAlbum
 * inflates a layout, layoutView sizes it and loads the image with Glide, and the Glide callback
 * snapshots the view and hands the bitmap to save. save then asks for storage permissions, writes
 * the file on a background executor and reports success on the UI thread. Apart from the singleton
 * instance, no state is kept between calls.
 */
package com.valdadex.hospital.manager;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valdadex.hospital.R;
import com.valdadex.hospital.net.SimpleNetHandler;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.other.DefaultThreadExecutor;
import com.lib.other.SaveImageTask;
import com.lib.utils.CommonUtil;
import com.lib.utils.ToastUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加记录、提交评价以及保存图片到相册
 */

public class OperaManager {

    /**
     * Marked volatile so a thread that sees a non-null value also sees the fully constructed
     * object.
     */
    private static volatile OperaManager instance;

    private OperaManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static OperaManager getInstance() {
        if (instance == null) {
            synchronized (OperaManager.class) {
                if (instance == null) {
                    instance = new OperaManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加足记录
     */
    public void recordAdd(String type, String targetRcId, String remark) {
        // Sends type, targetRcId and remark as a JSON POST. Success does nothing more; a failure
        // shows the error message as a toast.
        HttpParam httpParam = new HttpParam(UrlConfig.RECORD_ADD)
                .param("type", type)
                .param("targetRcId", targetRcId)
                .param("remark", remark)
                .json(true)
                .post();
        // The request body holds the three fields as given; null values are passed on unchecked.
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String s, Map<String, String> headers) {
                        super.onSuccess(s, headers);

                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });

    }

    /**
     * 医生评论
     */
    public void evaluateAdd(int score, String content, List<String> tags, String consultId, String doctorId) {
        // Submits a doctor evaluation with a numeric score, text content and a list of tags, all
        // serialized as one JSON POST body.
        HttpParam httpParam = new HttpParam(UrlConfig.EVALUATE_ADD)
                .param("consultId", consultId)
                .param("content", content)
                .param("doctorId", doctorId)
                .param("score", score)
                .param("tags", tags)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String s, Map<String, String> headers) {
                        super.onSuccess(s, headers);
                        // The FINISH_EVA code tells listeners that the evaluation was accepted, so
                        // they can refresh or close their screens.
                        EventBus.getDefault().post(new RefreshDataEvent(Constant.FINISH_EVA));
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }


    /**
     * 保存图片2  生成图片在下载
     */
    public void saveToAlbum(Activity activity, String url) {
        // Inflated with a null parent, so the view is never attached to a window and must be
        // measured and laid out by hand before it can be drawn.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_save_pic2, null);

        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics); //显示分辨率数据，像素

        // The screen's pixel width and height become the size limits for the rendered picture.
        layoutView(view, displayMetrics.widthPixels, displayMetrics.heightPixels, url, activity);
    }

    /**
     * Sizes the detached view, then fills its image once Glide delivers the bitmap and triggers
     * the save from that callback, so nothing is saved until the download completes.
     */
    public void layoutView(View v, int width, int height, String url, Activity activity) {
        // A first frame at full screen size, which the measured layout below replaces.
        v.layout(0, 0, width, height);
        //整个View的大小 参数是左上角 和右下角的坐标
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        // Width is fixed at the screen width while height is at most the screen height, and the
        // second layout uses the measured size. For example, on a 1080x2340 screen with content
        // measuring 1500 tall, the final frame is 1080x1500.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        ImageView ivPic = v.findViewById(R.id.iv);
        Glide.with(activity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ivPic.setImageBitmap(resource);
                        // The snapshot is taken only after the bitmap is set, so the saved picture
                        // includes the downloaded image.
                        Bitmap bitmap = CommonUtil.createBitmapFromView(v);
                        save(activity, bitmap);
                    }
                });
    }

    private void save(Activity activity, Bitmap bitmap) {
        // Both storage permissions are requested at runtime, and writing starts only in the
        // granted branch.
        AndPermission.with(activity)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The file write runs on the shared background executor, which keeps disk
                        // I/O off the main thread.
                        DefaultThreadExecutor.getInstance().execute(
                                new SaveImageTask(activity, bitmap, new SaveImageTask.SaveImageCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The success toast is posted to the UI thread because the
                                        // save callback is not assumed to run there.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast("保存成功");
                                            }
                                        });

                                    }
                                }));
                    }
                })
                .onDenied(new Action<List<String>>() {
                    // On denial nothing is written and no message is shown.
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .start();
    }


}
