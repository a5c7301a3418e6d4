/*
 * Generated view binding for ServiceManageFragment. The constructor looks up the list and top bar
 * views by id and assigns them into the fragment's fields. unbind clears those fields and may be
 * called only once.
 */
package com.valdadex.hospital.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;
import com.qmuiteam.qmui.widget.QMUITopBar;

public class ServiceManageFragment_ViewBinding implements Unbinder {
  private ServiceManageFragment target;

  public ServiceManageFragment_ViewBinding(ServiceManageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or has another type, naming
    // the field in its message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBar.class);
  }

  @Override
  public void unbind() {
    ServiceManageFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.topBar = null;
  }
}
