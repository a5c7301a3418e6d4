/*
 * Copies three views of a HealthKnowledgeFragment from its inflated layout into the fragment's
 * fields, and fails if an id is missing or has the wrong type. unbind clears those fields again.
 */
package com.valdadex.hospital.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HealthKnowledgeFragment_ViewBinding implements Unbinder {
  private HealthKnowledgeFragment target;

  public HealthKnowledgeFragment_ViewBinding(HealthKnowledgeFragment target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.fresh = Utils.findRequiredViewAsType(source, R.id.fresh, "field 'fresh'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HealthKnowledgeFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.rv = null;
    target.fresh = null;
  }
}
