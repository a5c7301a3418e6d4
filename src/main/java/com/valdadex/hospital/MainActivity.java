package com.valdadex.hospital;

import android.os.Bundle;

import com.valdadex.hospital.base.BaseFragmentActivity;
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
}
