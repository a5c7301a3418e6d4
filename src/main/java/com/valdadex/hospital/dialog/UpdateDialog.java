/*
 * Shows an app-update prompt and, once the user accepts, downloads and installs the new APK. The
 * constructor inflates the layout and wires two buttons: the left one stores today's date under
 * "remind_later" and closes, and the right one calls startUpload. startUpload asks for storage
 * permissions, clears any old file at the target path, keeps that path in
 * downloadUpdateApkFilePath and starts a FileDownloader task whose listener swaps the button row
 * for a progress row. If that task pauses or errors, it removes the partial files and retries
 * through downloadByHttpUrlConnection, and either route ends by installing the file at
 * downloadUpdateApkFilePath.
 */
package com.valdadex.hospital.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valdadex.hospital.R;
import com.valdadex.hospital.util.FileDownloadUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.Logger;
import com.lib.utils.SPManager;
import com.lib.utils.ScreenUtil;
import com.lib.utils.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import extension.StringKtxKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 升级提示
 *
 */
public class UpdateDialog extends Dialog {

    private Context mContext;
    private String mDownloadUrl = "";

    /**
     * Only one of these two rows is visible at a time: the button row before a download and after
     * a failed fallback, and the progress row while bytes arrive.
     */
    private LinearLayout mLlNormal;
    private LinearLayout mLlProgress;
    private TextView tvCurProgress;
    private static final int MIN_PROGRESS_CUR = 7;
    /**
     * Base name of the downloaded file; both download routes append ".apk" to it.
     */
    private String mApkName;
    /**
     * When true the dialog cannot be cancelled, and it stays open after an ordinary permission
     * denial.
     */
    private boolean mForce;
    private ProgressBar progressBar;
    /**
     * 下载路径
     */
    String downloadUpdateApkFilePath = "";

    /**
     * The url argument is kept as mDownloadUrl and is also checked directly by the update button,
     * which does nothing but show a toast when it is empty.
     */
    public UpdateDialog(Context context, boolean force, String title,
                        final String url, String apkName) {
        super(context, R.style.transparentFrameWindowStyle);
        this.mContext = context;
        mDownloadUrl = url;
        mApkName = apkName;
        mForce = force;

        // Must come before setContentView, because window features can only be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_app_update, null);
        TextView mTvContent = layout.findViewById(R.id.tv_content);
        TextView tvLeftText = layout
                .findViewById(R.id.tv_left_text);
        TextView tvRightText = layout
                .findViewById(R.id.tv_right_text);
        View vLine = layout.findViewById(R.id.v_line);
        tvCurProgress = layout
                .findViewById(R.id.tv_cur_progress);
        // Lets a long message scroll inside its own TextView instead of stretching the dialog.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mLlNormal = layout.findViewById(R.id.ll_normal);
        mLlProgress = layout.findViewById(R.id.ll_progress);
        progressBar = layout.findViewById(R.id.progress_bar);
        setCanceledOnTouchOutside(false);

        // In forced mode the later button and its divider are hidden and the back key no longer
        // cancels, so the update button is the only way out.
        if (force) {// 如果是强制升级
            tvLeftText.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            setCancelable(false);
        }
        // Turns each literal backslash-n pair into a real line break, so the text a\nb, written
        // with a backslash, shows as two lines.
        mTvContent.setText(title.replace("\\n", "\n"));

        tvLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the date as an eight-digit yyyyMMdd string; this class never reads it
                // back.
                String sTime = getSystemTime();
                SPManager.sPutString("remind_later", sTime);
                dismiss();
            }
        });
        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showToast("下载路径错误");
                    return;
                }
                startUpload();
            }
        });

        setContentView(layout);
        // Clears the default window background so only the inflated layout's own background shows.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // With CENTER gravity, a negative y lifts the dialog above the screen centre by the height
        // of the status bar.
        attr.y = -ScreenUtil.getStatusHeight(mContext);
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(attr);
        window.setAttributes(attr);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Formats the current moment in the device's default time zone as year, month and day with no
     * separators.
     */
    private String getSystemTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    //下载失败时改用HttpUrlConnection下载
    private void downloadByHttpUrlConnection(String finalFilePath, String catchName) {
        // Fallback route: a fresh millisecond value in the query makes each attempt a distinct
        // URL, and the file is written as catchName.apk under finalFilePath, which with the
        // arguments from startUpload is the same path held in downloadUpdateApkFilePath.
        FileDownloadUtil.INSTANCE.download(mDownloadUrl + "?v=" + System.currentTimeMillis(), finalFilePath, catchName + ".apk", new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        }, new Function2<Long, Long, Unit>() {
            @Override
            public Unit invoke(Long curDownLoadSize, Long fileSize) {
                // Whole-percent progress: 1,048,576 of 4,194,304 bytes gives 25, which feeds both
                // the label and the bar.
                int cur = (int) (curDownLoadSize * 100.0 / fileSize);
                tvCurProgress.setText(cur + "%");
                progressBar.setProgress(cur);
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Installs from the field set in startUpload, since this route saves to that same
                // path.
                CommonUtil.installAPK(mContext, downloadUpdateApkFilePath);
                return null;
            }
        }, new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                // Restoring the button row lets the user tap update again to restart the whole
                // sequence.
                ToastUtils.showToast("下载失败，请重试");
                mLlProgress.setVisibility(View.GONE);
                mLlNormal.setVisibility(View.VISIBLE);
                return null;
            }
        });
    }

    private void startUpload() {
        AndPermission.with(mContext)
                .runtime()
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        String path;
                        // On Android 10 and later without legacy storage the APK goes into the
                        // app's own downloads directory; otherwise it goes into a folder named
                        // after the package at the external storage root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
                            path = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/apk";
                        } else {
                            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mContext.getPackageName();
                        }

                        String filePath = path + "/" + mApkName + ".apk";
                        File file = new File(filePath);
                        // A leftover APK from an earlier run is removed so the new download starts
                        // from nothing.
                        if (file.exists()) {
                            file.delete();
                        }
                        // Set before the task starts, because completed and the fallback route
                        // both install from this path.
                        downloadUpdateApkFilePath = filePath;
                        // The task reports progress at most 300 times and recomputes its speed at
                        // most every 400 ms.
                        BaseDownloadTask downloadTask = FileDownloader.getImpl().create(mDownloadUrl + "?v=" + System.currentTimeMillis())
                                .setCallbackProgressTimes(300)
                                .setMinIntervalUpdateSpeed(400)
                                .setPath(filePath);
                        downloadTask.setListener(new FileDownloadLargeFileListener() {
                                    @Override
                                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                        // The first callback of the task swaps the button row for
                                        // the progress row.
                                        mLlNormal.setVisibility(View.GONE);
                                        mLlProgress.setVisibility(View.VISIBLE);
                                        // Pausing routes control into paused below, which performs
                                        // the fallback.
                                        if (totalBytes < 0) {
                                            downloadTask.pause();
                                            //获取文件总长度失败出错，尝试HTTPURLConnection下载
                                        }
                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                        // Percentage of bytes received; a negative total gives a
                                        // negative value here, and the check below then pauses the
                                        // task.
                                        int cur = (int) (soFarBytes * 100.0 / totalBytes);
                                        Logger.e("aaa UpdateDialog progress line:201  "+ "文件更新" + cur);
                                        tvCurProgress.setText(cur + "%");
                                        progressBar.setProgress(cur);
                                        if (totalBytes < 0) {
                                            downloadTask.pause();
                                            //获取文件总长度失败出错，尝试HTTPURLConnection下载
                                        }
                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                                        Logger.e("aaa UpdateDialog paused line:203 " + "获取文件总长度失败出错，尝试HTTPURLConnection下载 ");
                                        StringKtxKt.deleteFile(downloadUpdateApkFilePath);//在下载失败路由删除下载失败

                                        // The partial data sits beside the target with a .temp
                                        // suffix; removing both leaves an empty path for the
                                        // fallback download.
                                        StringKtxKt.deleteFile(downloadUpdateApkFilePath  + ".temp");
                                        downloadByHttpUrlConnection(path, mApkName);
                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        // The file at downloadUpdateApkFilePath is complete at
                                        // this point and is handed to the installer.
                                        CommonUtil.installAPK(mContext, downloadUpdateApkFilePath);
                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {
                                        Logger.e("aaa UpdateDialog error line:213 " + "下载出错，尝试HTTPURLConnection下载 ");
                                        StringKtxKt.deleteFile(downloadUpdateApkFilePath);//在下载失败路由删除下载失败的文件（整个文件）

                                        StringKtxKt.deleteFile(downloadUpdateApkFilePath  + ".temp");
                                        // Same recovery as paused: clear both files, then download
                                        // again into the same directory under the same name.
                                        downloadByHttpUrlConnection(path, mApkName);
                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {
                                    }
                                });
                        downloadTask.start();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // When a permission is denied for good, a second dialog offers to open the
                        // app's settings screen; otherwise a non-forced dialog just closes, and a
                        // forced one stays so the user can try again.
                        if (AndPermission.hasAlwaysDeniedPermission(mContext,
                                permissions)) {
                            //跳转到应用设置
                            new QMUIDialog.MessageDialogBuilder(mContext)
                                    .setTitle("申请权限")
                                    .setMessage("您的手机没有授予权限，请开启后再试")
                                    .setSkinManager(
                                            QMUISkinManager
                                                    .defaultInstance(getContext()))
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog,
                                                            int index) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .addAction(0, "确定",
                                            QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                                @Override
                                                public void onClick(QMUIDialog dialog,
                                                                    int index) {
                                                    dialog.dismiss();
                                                    // Opens the settings screen of this app, passing
                                                    // request code 1.
                                                    AndPermission
                                                            .with(mContext)
                                                            .runtime()
                                                            .setting()
                                                            .start(1);

                                                }
                                            }).create(R.style.QMUI_Dialog)
                                    .show();

                            Logger.e("下次不再提醒-------WRITE_EXTERNAL_STORAGE");
                        } else {
                            //用户点击了取消
                            if (!mForce) {
                                dismiss();
                            }
                        }
                    }
                }).start();
    }
}
