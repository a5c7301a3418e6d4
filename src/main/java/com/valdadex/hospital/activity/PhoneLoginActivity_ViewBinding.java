/*
 * Binds PhoneLoginActivity's fields to the views under a given root and wires three clickable text
 * views to its click methods. The constructor fills each field by id and throws if a view is
 * missing or of the wrong class. login_onekey is routed to onekey, and both register links to reg.
 * References to those three views are kept here so unbind can remove their listeners; unbind
 * clears every bound field on the activity and may run only once.
 */
package com.valdadex.hospital.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 手机登陆
 *
 */
public class PhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks that the bindings have already been released.
   */
  private PhoneLoginActivity target;

  /**
   * Views that received listeners, kept only so unbind can detach them.
   */
  private View view7f09017f;

  private View view7f090423;

  private View view7f090424;

  /**
   * Defaults the root to the window's decor view, which contains the ids only after the content
   * view has been set.
   */
  public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup names its field in the string used for the exception when the id is
    // missing or the type differs.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", QMUITopBar.class);
    target.v1 = Utils.findRequiredViewAsType(source, R.id.v1, "field 'v1'", TextView.class);
    target.v2 = Utils.findRequiredViewAsType(source, R.id.v2, "field 'v2'", TextView.class);
    target.not1 = Utils.findRequiredViewAsType(source, R.id.not1, "field 'not1'", TextView.class);
    target.no1 = Utils.findRequiredViewAsType(source, R.id.no1, "field 'no1'", ImageView.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'phoneEditText'", EditText.class);
    target.cc1 = Utils.findRequiredViewAsType(source, R.id.cc1, "field 'cc1'", ConstraintLayout.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3'", LinearLayout.class);
    target.not2 = Utils.findRequiredViewAsType(source, R.id.not2, "field 'not2'", TextView.class);
    target.no2 = Utils.findRequiredViewAsType(source, R.id.no2, "field 'no2'", ImageView.class);
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.ed_code, "field 'codeEditText'", EditText.class);
    target.sendCode = Utils.findRequiredViewAsType(source, R.id.btn_send_code, "field 'sendCode'", TextView.class);
    target.cc2 = Utils.findRequiredViewAsType(source, R.id.cc2, "field 'cc2'", ConstraintLayout.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login, "field 'loginButton'", QMUIRoundButton.class);
    // Fetched as a plain View, so one reference serves the cast field, the kept copy and the
    // listener.
    view = Utils.findRequiredView(source, R.id.login_onekey, "field 'login_onekey' and method 'onekey'");
    target.login_onekey = Utils.castView(view, R.id.login_onekey, "field 'login_onekey'", TextView.class);
    view7f09017f = view;
    // The debouncing listener ignores a second click until the first has been handled, so a double
    // tap does not run onekey twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onekey();
      }
    });
    target.cbx = Utils.findRequiredViewAsType(source, R.id.cbx, "field 'cbx'", CheckBox.class);
    // Both register links call the same reg method, each through its own listener and kept
    // reference.
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'reg'");
    target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
    view7f090423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reg();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register2, "field 'tvRegister2' and method 'reg'");
    target.tvRegister2 = Utils.castView(view, R.id.tv_register2, "field 'tvRegister2'", TextView.class);
    view7f090424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reg();
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PhoneLoginActivity target = this.target;
    // Reading and then nulling target makes a repeated call fail with an exception instead of
    // clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.v1 = null;
    target.v2 = null;
    target.not1 = null;
    target.no1 = null;
    target.phoneEditText = null;
    target.cc1 = null;
    target.line3 = null;
    target.not2 = null;
    target.no2 = null;
    target.codeEditText = null;
    target.sendCode = null;
    target.cc2 = null;
    target.loginButton = null;
    target.login_onekey = null;
    target.cbx = null;
    target.tvRegister = null;
    target.tvRegister2 = null;
    target.rlBottom = null;
    target.container = null;

    // The listeners capture the activity, so removing them keeps detached views from holding it.
    view7f09017f.setOnClickListener(null);
    view7f09017f = null;
    view7f090423.setOnClickListener(null);
    view7f090423 = null;
    view7f090424.setOnClickListener(null);
    view7f090424 = null;
  }
}
