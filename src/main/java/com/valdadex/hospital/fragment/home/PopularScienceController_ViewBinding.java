/*
 * Looks up the controller's views by id and assigns them to its fields. The one-argument
 * constructor searches the controller itself; the two-argument form searches a given source view.
 */
package com.valdadex.hospital.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.effective.android.webview.X5JsWebView;
import com.valdadex.hospital.R;
import com.lib.view.NumberProgressBar;

/**
 * Binds five fields and no click listeners, so unbind only has to clear those fields.
 */
public class PopularScienceController_ViewBinding implements Unbinder {
  private PopularScienceController target;

  public PopularScienceController_ViewBinding(PopularScienceController target) {
    this(target, target);
  }

  /**
   * Each lookup is required, so a missing id or a view of the wrong type throws during
   * construction.
   */
  public PopularScienceController_ViewBinding(PopularScienceController target, View source) {
    this.target = target;

    target.ubar = Utils.findRequiredViewAsType(source, R.id.ubar, "field 'ubar'", LinearLayout.class);
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_art, "field 'mNumberProgressBar'", NumberProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_art, "field 'mWebView'", X5JsWebView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.srl_art, "field 'mRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PopularScienceController target = this.target;
    // Because target is set to null on the first call, calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ubar = null;
    target.mNumberProgressBar = null;
    target.mWebView = null;
    target.iv_back = null;
    target.mRefresh = null;
  }
}
