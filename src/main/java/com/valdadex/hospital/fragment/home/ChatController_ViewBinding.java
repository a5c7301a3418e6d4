package com.valdadex.hospital.fragment.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;

/**
 * Binds ChatController's annotated view fields by id inside a source view, and wires the two click
 * handlers through DebouncingOnClickListener, which forwards to searchDoctor and
 * openSystemMessages. unbind reverses every step, and it can run only once for each binding
 * instance.
 */
public class ChatController_ViewBinding implements Unbinder {
  /**
   * Held so unbind can null the controller's fields. It is set to null on the first unbind, which
   * marks the binding as cleared.
   */
  private ChatController target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View view7f080118;

  private View view7f080307;

  @UiThread
  public ChatController_ViewBinding(ChatController target) {
    // Uses the controller itself as the view to search, which is the form used by
    // ButterKnife.bind(this) in ChatController.
    this(target, target);
  }

  @UiThread
  public ChatController_ViewBinding(final ChatController target, View source) {
    this.target = target;

    target.tbar = Utils.findRequiredViewAsType(source, R.id.tbar, "field 'tbar'", LinearLayout.class);
    target.rvMsg = Utils.findRequiredViewAsType(source, R.id.rv_msg, "field 'rvMsg'", RecyclerView.class);
    target.tvMsgNum = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'tvMsgNum'", TextView.class);
    target.llNochat = Utils.findRequiredViewAsType(source, R.id.ll_nochat, "field 'llNochat'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view7f080118 = Utils.findRequiredView(source, R.id.btn_search_doctor, "method 'searchDoctor'");
    view7f080118.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchDoctor();
      }
    });
    view7f080307 = Utils.findRequiredView(source, R.id.rc_item_conversation, "method 'openSystemMessages'");
    view7f080307.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSystemMessages();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatController target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbar = null;
    target.rvMsg = null;
    target.tvMsgNum = null;
    target.llNochat = null;
    target.tvContent = null;
    target.tvTime = null;

    // Detaching the click listeners stops later clicks from reaching a controller whose bound
    // fields are now null.
    view7f080118.setOnClickListener(null);
    view7f080118 = null;
    view7f080307.setOnClickListener(null);
    view7f080307 = null;
  }
}
