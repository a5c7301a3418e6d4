/*
 * Generated view binding for WebExplorerFragment. The constructor looks up the top bar, the X5 web
 * view and the number progress bar by id and assigns them into the fragment's fields. unbind later
 * nulls those fields.
 */
package com.valdadex.hospital.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.effective.android.webview.X5JsWebView;
import com.valdadex.hospital.R;
import com.lib.view.NumberProgressBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class WebExplorerFragment_ViewBinding implements Unbinder {
  private WebExplorerFragment target;

  public WebExplorerFragment_ViewBinding(WebExplorerFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or its view has another type, and the
    // error message names the field.
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBarLayout'", QMUITopBarLayout.class);
    target.mProgressBarWebView = Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mProgressBarWebView'", X5JsWebView.class);
    target.mNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mNumberProgressBar'", NumberProgressBar.class);
  }

  @Override
  public void unbind() {
    WebExplorerFragment target = this.target;
    // Only the first unbind clears the fields; a later call throws, because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLayout = null;
    // This clears only the field; destroying the web view happens in the fragment's onDestroyView.
    target.mProgressBarWebView = null;
    target.mNumberProgressBar = null;
  }
}
