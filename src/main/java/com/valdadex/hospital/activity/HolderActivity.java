package com.valdadex.hospital.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.valdadex.hospital.base.BaseActivity;
import com.valdadex.hospital.base.BaseFragment;

/**
 * Shows one fragment, named in the intent, on its own screen. Leaving the fragment closes the
 * screen.
 */
public class HolderActivity extends BaseActivity {
    private static final String EXTRA_FRAGMENT = "holder_fragment";

    public static Intent of(Context context, Class<? extends BaseFragment> fragment) {
        return new Intent(context, HolderActivity.class).putExtra(EXTRA_FRAGMENT, fragment.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        try {
            BaseFragment fragment = (BaseFragment) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT)).newInstance();
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        } catch (Exception e) {
            // No fragment or one that can't be built: nothing to show.
            e.printStackTrace();
            finish();
        }
    }
}
