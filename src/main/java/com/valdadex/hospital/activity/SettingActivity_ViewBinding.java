/*
 * Connects SettingActivity's annotated fields and its click handler to the views of a given root.
 * The constructor looks up each required view, stores it in the matching field, and for the seven
 * clickable views keeps its own reference so that unbind can remove their listeners later. unbind
 * clears both the activity's fields and those listeners, and it can run only once per instance.
 */
package com.valdadex.hospital.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private SettingActivity target;

    /**
     * Each of these seven fields holds one clickable view so that unbind can remove its listener,
     * even after the activity's own fields have been nulled.
     */
    private View view7f090389;
    private View view7f09038a;
    private View view7f090388;
    private View view7f09038e;
    private View view7f09038c;
    private View view7f09038d;
    private View view7f09038b;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // Without an explicit root, the window's decor view is searched, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is missing from the layout,
        // so a renamed or removed view shows up at bind time rather than as a later null.
        view = Utils.findRequiredView(source, R.id.set_btn_account, "field 'setBtnAccount' and method 'onViewClicked'");
        target.setBtnAccount = Utils.castView(view, R.id.set_btn_account, "field 'setBtnAccount'", LinearLayout.class);
        view7f090389 = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap starts one action,
        // not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_btn_clear_cache, "field 'setBtnClearCache' and method 'onViewClicked'");
        target.setBtnClearCache = Utils.castView(view, R.id.set_btn_clear_cache, "field 'setBtnClearCache'", LinearLayout.class);
        view7f09038a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_btn_about, "field 'setBtnAbout' and method 'onViewClicked'");
        target.setBtnAbout = Utils.castView(view, R.id.set_btn_about, "field 'setBtnAbout'", LinearLayout.class);
        view7f090388 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_btn_xieyi, "field 'setBtnXieyi' and method 'onViewClicked'");
        target.setBtnXieyi = Utils.castView(view, R.id.set_btn_xieyi, "field 'setBtnXieyi'", LinearLayout.class);
        view7f09038e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_btn_service, "field 'setBtnService' and method 'onViewClicked'");
        target.setBtnService = Utils.castView(view, R.id.set_btn_service, "field 'setBtnService'", LinearLayout.class);
        view7f09038c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_btn_update, "field 'setBtnUpdate' and method 'onViewClicked'");
        target.setBtnUpdate = Utils.castView(view, R.id.set_btn_update, "field 'setBtnUpdate'", LinearLayout.class);
        view7f09038d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The version text and the top bar are only looked up and typed; they get no click
        // listener and therefore need no field of their own here.
        target.setVersion = Utils.findRequiredViewAsType(source, R.id.set_version, "field 'setVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.set_btn_exit, "field 'setBtnExit' and method 'onViewClicked'");
        target.setBtnExit = Utils.castView(view, R.id.set_btn_exit, "field 'setBtnExit'", TextView.class);
        view7f09038b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.setTopBar = Utils.findRequiredViewAsType(source, R.id.set_topbar, "field 'setTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // A second call throws at this point instead of failing on the already-nulled view fields
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All nine bound fields are cleared so that the activity does not keep references to its
        // views after unbinding.
        target.setBtnAccount = null;
        target.setBtnClearCache = null;
        target.setBtnAbout = null;
        target.setBtnXieyi = null;
        target.setBtnService = null;
        target.setBtnUpdate = null;
        target.setVersion = null;
        target.setBtnExit = null;
        target.setTopBar = null;

        // Removing each listener drops the anonymous listener's reference to the activity held in
        // its captured target.
        view7f090389.setOnClickListener(null);
        view7f090389 = null;
        view7f09038a.setOnClickListener(null);
        view7f09038a = null;
        view7f090388.setOnClickListener(null);
        view7f090388 = null;
        view7f09038e.setOnClickListener(null);
        view7f09038e = null;
        view7f09038c.setOnClickListener(null);
        view7f09038c = null;
        view7f09038d.setOnClickListener(null);
        view7f09038d = null;
        view7f09038b.setOnClickListener(null);
        view7f09038b = null;
    }
}
