/*
 * Shows a full-width drop-down popup card for one doctor, filled once at construction from a
 * DoctorPopBean with avatar, name, departments, title and hospital. The caller builds it with an
 * activity, the bean and an optional listener, then calls showPopupWindow with an anchor view;
 * calling it again while the popup is visible closes it instead. Tapping the view_pop area
 * notifies the listener and then dismisses the popup.
 */
package com.valdadex.hospital.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdadex.hospital.R;
import com.valdadex.hospital.model.DoctorPopBean;
import com.lib.image.ImageLoader;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class DoctorPopWindow extends PopupWindow{

    private View contentView;
    private OnPopWindowItemClickListener listener;
    private DoctorPopBean mPopBean;
    private QMUIRadiusImageView iv;
    private TextView tv_name;
    private TextView tv_dpts;
    private TextView tv_zc;
    private TextView tv_hospital;

    public DoctorPopWindow(final Activity context, DoctorPopBean popBean, OnPopWindowItemClickListener listener) {
        this.listener = listener;
        this.mPopBean = popBean;
        //设置layout布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout attributes are ignored; the popup's
        // size comes from setWidth and setHeight below instead.
        contentView = inflater.inflate(R.layout.pop_doctor_item, null);
        setContentView(contentView);
        //设置宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可获取焦点
        setFocusable(true);

        //设置可触摸弹出框以外的区域
        setOutsideTouchable(true);
        // 更新popupwindow的状态
        update();
        // PopupWindow needs a background set for outside-touch dismissal to work on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimationMainTitleMore);
        View pop_view = contentView.findViewById(R.id.view_pop);
        // The null check lets callers pass no listener; the tap still closes the popup.
        pop_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onDoctorViewClick();
                // Dismissing after the callback closes the card whether or not a listener handled
                // the tap.
                dismiss();
            }
        });
        iv = contentView.findViewById(R.id.iv);
        tv_name = contentView.findViewById(R.id.tv_name);
        tv_dpts = contentView.findViewById(R.id.tv_deps);
        tv_zc = contentView.findViewById(R.id.tv_zc);
        tv_hospital = contentView.findViewById(R.id.tv_hospital);

        // The bean must be non-null here; its values are copied into the views only once, so later
        // changes to the bean do not show until a new popup is built.
        ImageLoader.getInstance().displayImage(iv, mPopBean.getAvatar());
        tv_name.setText(mPopBean.getName());
        tv_dpts.setText(mPopBean.getDeps());
        tv_zc.setText(mPopBean.getThetitle());
        tv_hospital.setText(mPopBean.getHospital());
    }


    /**
     * 显示popupWindow，已显示时则关闭
     * @param parent 锚点视图
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: the anchor is used only when showing, placed directly below it with no
        // offset.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, 0, 0);
        }else {
            this.dismiss();
        }
    }

    /**
     * Callback for a tap on the card body; it runs before the popup dismisses itself.
     */
    public static interface OnPopWindowItemClickListener{
        public void onDoctorViewClick();
    }
}
