/*
 * Starts the app on HomeFragment and handles the result of the phone-call permission request made
 * with MeSecondMoudleAdapter.REQUEST_CODE_CONTACT. If the permission is refused, a dialog explains
 * why it is needed, and its right button asks again through MeSecondMoudleAdapter.checkPermission.
 * If it is granted, the app dials the customer service number.
 */
package com.valdadex.hospital;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valdadex.hospital.adaptor.MeSecondMoudleAdapter;
import com.valdadex.hospital.base.BaseFragmentActivity;
import com.valdadex.hospital.dialog.CenterAlertDialog;
import com.valdadex.hospital.fragment.home.HomeFragment;

/**
 * The launcher: shows HomeFragment with its four tabs.
 */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores HomeFragment itself.
        if (savedInstanceState == null) {
            startFragment(new HomeFragment());
        }
    }

    /**
     * The me tab's customer service row asks for CALL_PHONE here: dial on grant, explain on refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MeSecondMoudleAdapter.REQUEST_CODE_CONTACT) {
            // Only the first entry of grantResults is looked at, since this request asks for a
            // single permission.
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // The left button has no action of its own. The right button requests the
                // permission again, so this method runs once more with the new answer.
                new CenterAlertDialog.Builder(this)
                        .setMsg("拨打电话权限已被禁止，您需要获取此权限后才能打电话")
                        .setLeftBtnStr("取消")
                        .setRightBtnStr("获取权限")
                        .setListener(new CenterAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                MeSecondMoudleAdapter.checkPermission(MainActivity.this);
                            }
                        }).build().show();
            } else {
                // The number is read from the string resource set_customer_service.
                MeSecondMoudleAdapter.callPhone(getResources().getString(R.string.set_customer_service), this);
            }
        }
    }
}
