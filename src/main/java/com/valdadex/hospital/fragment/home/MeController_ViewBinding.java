/*
 * Connects MeController's annotated fields to views found by id and routes clicks on four views to
 * onViewClicked. The one-argument constructor searches the controller itself; the two-argument
 * form searches a given source view. Each lookup is required, so a missing id or a view of the
 * wrong type ends construction with an exception. unbind clears the fields and the click listeners
 * and may run only once.
 */
package com.valdadex.hospital.fragment.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdadex.hospital.R;
import com.lib.roundview.RoundLinearLayout;
import com.lib.utils.RecycerScrollView;
import com.qmuiteam.qmui.widget.QMUIFontFitTextView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MeController_ViewBinding implements Unbinder {
  private MeController target;

  /**
   * The clickable views are kept here so unbind can remove their listeners, including
   * fl_user_info, which has no field on the target.
   */
  private View meInfoSetView;

  private View tvPatientView;

  private View tvDoctorView;

  private View flUserInfoView;

  public MeController_ViewBinding(MeController target) {
    this(target, target);
  }

  public MeController_ViewBinding(final MeController target, View source) {
    this.target = target;

    View view;
    // A plain lookup followed by castView is used because this view serves twice: as the meInfoSet
    // field and as the holder of the click listener.
    view = Utils.findRequiredView(source, R.id.me_info_set, "field 'meInfoSet' and method 'onViewClicked'");
    target.meInfoSet = Utils.castView(view, R.id.me_info_set, "field 'meInfoSet'", ImageButton.class);
    meInfoSetView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the
    // settings screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click binding are looked up and cast in one step.
    target.meUserName = Utils.findRequiredViewAsType(source, R.id.me_user_name, "field 'meUserName'", QMUIFontFitTextView.class);
    target.meUserImg = Utils.findRequiredViewAsType(source, R.id.me_user_img, "field 'meUserImg'", QMUIRadiusImageView.class);
    target.meSex = Utils.findRequiredViewAsType(source, R.id.me_sex, "field 'meSex'", RoundLinearLayout.class);
    target.meSexStatusImg = Utils.findRequiredViewAsType(source, R.id.me_sex_status_img, "field 'meSexStatusImg'", ImageView.class);
    target.meRvMoudlesFirst = Utils.findRequiredViewAsType(source, R.id.me_rv_moudles_first, "field 'meRvMoudlesFirst'", RecyclerView.class);
    target.meRvMoudlesSecond = Utils.findRequiredViewAsType(source, R.id.me_rv_moudles_second, "field 'meRvMoudlesSecond'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", RecycerScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_me_patient, "field 'tvPatient' and method 'onViewClicked'");
    target.tvPatient = Utils.castView(view, R.id.tv_me_patient, "field 'tvPatient'", TextView.class);
    tvPatientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_me_doctor, "field 'tvDoctor' and method 'onViewClicked'");
    target.tvDoctor = Utils.castView(view, R.id.tv_me_doctor, "field 'tvDoctor'", TextView.class);
    tvDoctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a listener is attached here; the target has no field for this view.
    view = Utils.findRequiredView(source, R.id.fl_user_info, "method 'onViewClicked'");
    flUserInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeController target = this.target;
    // A second unbind call throws instead of silently doing nothing, because target was set to
    // null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meInfoSet = null;
    target.meUserName = null;
    target.meUserImg = null;
    target.meSex = null;
    target.meSexStatusImg = null;
    target.meRvMoudlesFirst = null;
    target.meRvMoudlesSecond = null;
    target.scrollView = null;
    target.tvPatient = null;
    target.tvDoctor = null;

    // Removing the listeners stops the views from keeping the controller reachable through the
    // anonymous listener classes after unbinding.
    meInfoSetView.setOnClickListener(null);
    meInfoSetView = null;
    tvPatientView.setOnClickListener(null);
    tvPatientView = null;
    tvDoctorView.setOnClickListener(null);
    tvDoctorView = null;
    flUserInfoView.setOnClickListener(null);
    flUserInfoView = null;
  }
}
