/*
 * Shows the signed-in user's profile and lets them replace the avatar. onCreate inflates and binds
 * the layout, initView wires the back button, the FileManager upload result and a PhotoUtils
 * instance, and initData fetches the profile from USER_FIND to fill the views. An avatar change
 * runs from the head row's bottom sheet through PhotoUtils (camera or gallery, fed by
 * onActivityResult) into fileManager.uploadFileByQiNiu. The uploaded URL, observed on
 * fileManager's result, is displayed and then saved by fixAvatar. A successful save updates the
 * cached UserInfoCenter bean and posts an EVENT_USER_ACCOUNT RefreshDataEvent.
 */
package com.valdadex.hospital.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseActivity;
import com.valdadex.hospital.manager.FileManager;
import com.valdadex.hospital.model.UserInfoBean;
import com.valdadex.hospital.model.UserInfoCenter;
import com.valdadex.hospital.util.PhotoUtils;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.image.ImageLoader;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PersonalInfoSetActivity extends BaseActivity {
    @BindView(R.id.set_topbar)
    QMUITopBarLayout setTopbar;

    @BindView(R.id.iv_personal_head)
    QMUIRadiusImageView ivPersonalHead;
    @BindView(R.id.tv_personal_nickname)
    TextView tvPersonalNickname;
    @BindView(R.id.tv_personal_phone)
    TextView tvPersonalPhone;
    @BindView(R.id.tv_personal_address)
    TextView tvPersonalAddress;
    @BindView(R.id.tv_personal_is_married)
    TextView tvPersonalIsMarried;
    @BindView(R.id.ll_btn_personal_nickname)
    LinearLayout llBtnPersonalNickname;
    @BindView(R.id.ll_btn_personal_phone)
    LinearLayout llBtnPersonalPhone;
    @BindView(R.id.ll_btn_personal_address)
    LinearLayout llBtnPersonalAddress;
    @BindView(R.id.ll_btn_personal_head)
    LinearLayout llBtnPersonalHead;
    @BindView(R.id.ll_btn_personal_married)
    LinearLayout llBtnPersonalMarried;

    /**
     * Both helpers are created in initView and set to null in onDestroy, so they are only usable
     * between those two points.
     */
    private FileManager fileManager;
    private PhotoUtils photoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent and then used for both setContentView and
        // ButterKnife.bind. Binding has to come before initView and initData, because both touch
        // the bound views.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_personal_info_set, null);
        setContentView(contentView);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        ButterKnife.bind(this, contentView);

        initView();
        initData();
    }

    public void initView() {
        setTopbar.setTitle("个人账号");

        setTopbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        fileManager = new FileManager(context.getApplicationContext());
        // The observer is tied to this activity's lifecycle. A null or empty URL is ignored, while
        // a non-empty one is shown at once with the default avatar as placeholder and then saved
        // to the server by fixAvatar.
        fileManager.getResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.getInstance().displayImage(ivPersonalHead, url, R.mipmap.ic_touxiang);
                    fixAvatar(url);
                }
            }
        });

        // A result URI whose string form is non-empty is uploaded, and its URL comes back through
        // the observer above. Cancelling does nothing, so the current avatar stays.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri uri) {

                if (!TextUtils.isEmpty(uri.toString())) {
                    fileManager.uploadFileByQiNiu(uri);
                }

            }

            @Override
            public void onPhotoCancel() {

            }
        }, 6002);
    }


    /**
     * Posts to USER_FIND with no parameters. A null body leaves the views untouched, and an error
     * is shown as a toast.
     */
    public void initData() {
        HttpParam request = new HttpParam(UrlConfig.USER_FIND).post();
        HttpTask.with(this).param(request).netHandle(this).request(new SimpleCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean, Map<String, String> headers) {
                super.onSuccess(userInfoBean, headers);
                if (userInfoBean != null) {
                    setData(userInfoBean);
                }
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    private void fixAvatar(final String avatar) {
        // Sends the URL as a JSON body under "avatar". Only after the server accepts it is the
        // cached bean updated and the refresh event posted. On error the new image stays displayed
        // while the cached bean keeps the old avatar.
        HttpParam request = new HttpParam(UrlConfig.USRE_UPDATE).param("avatar", avatar).json(true).post();
        HttpTask.with(this).param(request).netHandle(this).request(new SimpleCallback<String>() {
            @Override
            public void onSuccess(String result, Map<String, String> headers) {
                super.onSuccess(result, headers);
                UserInfoCenter.getInstance().getUserInfoBean().setAvatar(avatar);
                EventBus.getDefault().post(new RefreshDataEvent(Constant.EVENT_USER_ACCOUNT));
            }

            @Override
            public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                super.onError(error, headers);
                ToastUtils.showToast(error.getMessage());
            }
        });
    }

    private void setData(UserInfoBean userInfoBean) {
        ImageLoader.getInstance().displayImage(ivPersonalHead, userInfoBean.getAvatar(), R.mipmap.ic_touxiang);
        tvPersonalNickname.setText(userInfoBean.getNickname());
        tvPersonalPhone.setText(userInfoBean.getMobile());
        // Maps the status codes to their display text: 10 is unmarried, 20 is married and 90 is
        // unstated. Any other value leaves the row's text unchanged.
        switch (userInfoBean.getMaritalStatus()) {
            case 10:
                tvPersonalIsMarried.setText("未婚");
                break;
            case 20:
                tvPersonalIsMarried.setText("已婚");
                break;
            case 90:
                tvPersonalIsMarried.setText("未说明的婚姻状况");
                break;
        }

    }


    @OnClick({R.id.ll_btn_personal_nickname, R.id.ll_btn_personal_phone, R.id.ll_btn_personal_address, R.id.ll_btn_personal_head, R.id.ll_btn_personal_married})
    public void onViewClicked(View view) {
        // All five rows are bound to this handler, but only the head row reacts; taps on the other
        // four do nothing.
        if (view.getId() == R.id.ll_btn_personal_head) {
            onPic();
        }
    }

    /**
     * Items are added in the order camera then gallery, so position 0 is the camera and any other
     * position is the gallery.
     */
    private void onPic() {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        builder.setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setTitle("选择图片")
                .setAddCancelBtn(true)
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The sheet is dismissed before any permission check, so it is already
                        // closed even when the method returns early.
                        dialog.dismiss();
                        if (position == 0) {
                            //检测权限问题
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // On API 23 and above, the camera needs CAMERA and then
                                // WRITE_EXTERNAL_STORAGE. Each missing one is requested alone with
                                // code 100, and the method returns without starting the camera. So
                                // only a tap made once both are granted reaches takePicture.
                                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                                    return;
                                } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                                    return;
                                }
                            }
                            photoUtils.takePicture(PersonalInfoSetActivity.this);
                        } else {
                            //检测权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // The gallery needs only WRITE_EXTERNAL_STORAGE. As with the
                                // camera, a missing grant triggers a request and returns, so
                                // selectPicture waits for a later tap.
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                                    return;
                                }
                            }
                            photoUtils.selectPicture(PersonalInfoSetActivity.this);
                        }

                    }
                });
        builder.addItem("相机");
        builder.addItem("图库");
        builder.build().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PhotoUtils' own request codes are forwarded to it.
        if (requestCode == PhotoUtils.INTENT_CROP || requestCode == PhotoUtils.INTENT_TAKE || requestCode == PhotoUtils.INTENT_SELECT) {
            photoUtils.onActivityResult(PersonalInfoSetActivity.this, requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lifecycle-bound observer on fileManager's result is removed when the activity is
        // destroyed. Nulling the fields afterwards drops this activity's references to the
        // helpers.
        fileManager = null;
        photoUtils = null;
    }
}
