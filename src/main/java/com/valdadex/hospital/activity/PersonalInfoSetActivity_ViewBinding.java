/*
 * Connects PersonalInfoSetActivity to the views of its layout and releases them again. The
 * constructor looks up each required view by id and stores it in the activity's fields. The five
 * row layouts also get a debounced click listener that passes the clicked view to the activity's
 * onViewClicked, so one handler tells the rows apart by the view it receives. Those five clickable
 * views are also kept in this object's own fields, so unbind can detach their listeners. unbind
 * may run only once: it clears the activity's fields and the listeners, and drops the reference to
 * the activity.
 */
package com.valdadex.hospital.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Description:个人信息设置
 */

public class PersonalInfoSetActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private PersonalInfoSetActivity target;

  /**
   * Clickable rows kept here only so unbind can remove their click listeners; each is written
   * once, in the constructor.
   */
  private View view7f090168;

  private View view7f09016a;

  private View view7f09016b;

  private View view7f090169;

  private View view7f090167;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set,
   * or the required lookups cannot find their ids.
   */
  public PersonalInfoSetActivity_ViewBinding(PersonalInfoSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInfoSetActivity_ViewBinding(final PersonalInfoSetActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the string names the field for that error message.
    target.setTopbar = Utils.findRequiredViewAsType(source, R.id.set_topbar, "field 'setTopbar'", QMUITopBarLayout.class);
    target.ivPersonalHead = Utils.findRequiredViewAsType(source, R.id.iv_personal_head, "field 'ivPersonalHead'", QMUIRadiusImageView.class);
    // The row is looked up as a plain View first, so the same reference can be cast into the
    // field, kept for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.ll_btn_personal_head, "field 'llBtnPersonalHead' and method 'onViewClicked'");
    target.llBtnPersonalHead = Utils.castView(view, R.id.ll_btn_personal_head, "field 'llBtnPersonalHead'", LinearLayout.class);
    view7f090168 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPersonalNickname = Utils.findRequiredViewAsType(source, R.id.tv_personal_nickname, "field 'tvPersonalNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_personal_nickname, "field 'llBtnPersonalNickname' and method 'onViewClicked'");
    target.llBtnPersonalNickname = Utils.castView(view, R.id.ll_btn_personal_nickname, "field 'llBtnPersonalNickname'", LinearLayout.class);
    view7f09016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_btn_personal_phone, "field 'llBtnPersonalPhone' and method 'onViewClicked'");
    target.llBtnPersonalPhone = Utils.castView(view, R.id.ll_btn_personal_phone, "field 'llBtnPersonalPhone'", LinearLayout.class);
    view7f09016b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_btn_personal_married, "field 'llBtnPersonalMarried' and method 'onViewClicked'");
    target.llBtnPersonalMarried = Utils.castView(view, R.id.ll_btn_personal_married, "field 'llBtnPersonalMarried'", LinearLayout.class);
    view7f090169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_btn_personal_address, "field 'llBtnPersonalAddress' and method 'onViewClicked'");
    target.llBtnPersonalAddress = Utils.castView(view, R.id.ll_btn_personal_address, "field 'llBtnPersonalAddress'", LinearLayout.class);
    view7f090167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These text views only display values; they get no listener and so no kept reference here.
    target.tvPersonalPhone = Utils.findRequiredViewAsType(source, R.id.tv_personal_phone, "field 'tvPersonalPhone'", TextView.class);
    target.tvPersonalIsMarried = Utils.findRequiredViewAsType(source, R.id.tv_personal_is_married, "field 'tvPersonalIsMarried'", TextView.class);
    target.tvPersonalAddress = Utils.findRequiredViewAsType(source, R.id.tv_personal_address, "field 'tvPersonalAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read and then nulled first, so a second call throws IllegalStateException
    // instead of clearing everything twice.
    PersonalInfoSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setTopbar = null;
    target.ivPersonalHead = null;
    target.llBtnPersonalHead = null;
    target.tvPersonalNickname = null;
    target.llBtnPersonalNickname = null;
    target.llBtnPersonalPhone = null;
    target.llBtnPersonalMarried = null;
    target.llBtnPersonalAddress = null;
    target.tvPersonalPhone = null;
    target.tvPersonalIsMarried = null;
    target.tvPersonalAddress = null;

    // The listeners capture target, so removing them keeps the views from holding the activity
    // after unbinding.
    view7f090168.setOnClickListener(null);
    view7f090168 = null;
    view7f09016a.setOnClickListener(null);
    view7f09016a = null;
    view7f09016b.setOnClickListener(null);
    view7f09016b = null;
    view7f090169.setOnClickListener(null);
    view7f090169 = null;
    view7f090167.setOnClickListener(null);
    view7f090167 = null;
  }
}
