/*
 * Binds the personal-center settings rows and adds a customer-service phone entry. A row with id
 * -1 shows the bundled icon_me_service image; when tapped, it runs checkPermission, which requests
 * CALL_PHONE on API 23 and up if it is missing and otherwise opens the dialer with the number from
 * R.string.set_customer_service. Other rows load their remote icon and, for jump type 1, open
 * their jump URL through AppManager.
 */
package com.valdadex.hospital.adaptor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.PersonalCenterListBean;
import com.lib.image.ImageLoader;
import com.lib.utils.CommonUtil;

import java.util.List;

public class MeSecondMoudleAdapter extends BaseQuickAdapter<PersonalCenterListBean.SettingModuleListBean, BaseViewHolder> {

    /**
     * This is the request code given to requestPermissions. The activity's
     * onRequestPermissionsResult receives the same value, 101, to match the answer to this
     * request.
     */
    public static final int REQUEST_CODE_CONTACT = 101;

    public MeSecondMoudleAdapter(List<PersonalCenterListBean.SettingModuleListBean> list) {
        super(R.layout.me_moudle_item_first, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PersonalCenterListBean.SettingModuleListBean item) {
        ImageView imageView = helper.getView(R.id.me_rv_first_item_img);
        helper.setText(R.id.me_rv_first_item_name, item.getModuleName());
        // The -1 row uses a local drawable and never goes through ImageLoader, so its icon does
        // not depend on getModuleIcon().
        if (item.getId() == -1) {
            imageView.setImageResource(R.mipmap.icon_me_service);
        } else {
            ImageLoader.getInstance().displayImage(imageView, item.getModuleIcon());
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.onClick()) {
                    return;
                }

                if (item.getId() == -1) {
                    // The cast requires the adapter's context to be an Activity, because the
                    // permission check, the request and startActivity are all made on it.
                    checkPermission((Activity) getContext());
                } else {
                    //跳转类型 1 跳转链接
                    if (item.getJumpType() == 1) {
                        String url = item.getJumpUrl();
                        AppManager.getInstance()
                                .goWeb(getContext(), url, item.getModuleName(), "", true);
                    }
                }
            }
        });
    }

    //检查拨号权限后打开拨号界面
    public static void checkPermission(Activity activity) {
        // Runtime permissions exist from API 23. Below that the permission is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};

            // The list holds one permission, so the loop runs once. If CALL_PHONE is missing, it
            // requests the permission and returns without dialing; if CALL_PHONE is granted, it
            // dials once.
            for (int i = 0; i < mPermissionList.length; i++) {
                if (activity
                        .checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED
                ) {

                    activity.requestPermissions(mPermissionList, REQUEST_CODE_CONTACT);
                    return;
                }
                callPhone(activity.getString(R.string.set_customer_service), activity);
            }
        } else {
            callPhone(activity.getString(R.string.set_customer_service), activity);
        }
    }


    /**
     * ACTION_DIAL with a tel: URI opens the dialer prefilled with num, so "12345" becomes
     * tel:12345.
     */
    public static void callPhone(String num, Activity activity) {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:" + num));
        activity.startActivity(phoneIntent);
    }
}
