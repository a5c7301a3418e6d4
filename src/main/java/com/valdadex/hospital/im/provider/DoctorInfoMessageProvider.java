/*
 * Renders a recommended-doctor chat message as a card with avatar, name, title, department,
 * hospital and speciality. newView inflates the layout and stores the views in a ViewHolder tag
 * that bindView reads back to fill them from the message. A tap opens the doctor's home page in
 * the app's web screen, built from WebUrlConfig.DOCTOR_HOME and the doctor id. The list summary is
 * the fixed label [推荐医生], and the card keeps the width its layout gives it.
 */
package com.valdadex.hospital.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.valdadex.hospital.R;
import com.valdadex.hospital.im.message.DoctorInfoMessage;
import com.valdadex.hospital.manager.AppManager;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.roundview.RoundTextView;
import com.lib.utils.CommonUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = DoctorInfoMessage.class,
        showProgress = false,centerInHorizontal = false,showPortrait = true)
public class DoctorInfoMessageProvider extends IContainerItemProvider.MessageProvider<DoctorInfoMessage> {

    /**
     * Holds the card's views, found once in newView and reused by each bindView on the same row.
     */
    private class ViewHolder{
        QMUIRadiusImageView iv_head;
        TextView tv_name;
        RoundTextView tv_techtitle;
        TextView tv_dept;
        TextView tv_hospital;
        TextView tv_special;
        ConstraintLayout lay;
    }

    @Override
    public void bindView(View view, int position, DoctorInfoMessage message, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        view.getContext();
        Log.e("aaa", "DoctorInfoMessageProvider: bindView:  line:36  "+
                JSON.toJSONString(message));

        ImageLoader.getInstance().displayImage(holder.iv_head, message.getAvatar(),
                R.mipmap.ic_touxiang_doctor);

        holder.tv_name.setText(message.getName());
        holder.tv_techtitle.setText(message.getTechnicalTitles());
        holder.tv_dept.setText(message.getDeptName());
        holder.tv_hospital.setText(message.getHospitalName());
        // Only the speciality gets a prefix (擅长); the other fields are set bare.
        holder.tv_special.setText("擅长："+message.getSpeciality());


    }

    @Override
    public Spannable getContentSummary(DoctorInfoMessage data) {
        return null;

    }
    @Override
    public Spannable getContentSummary(Context context, DoctorInfoMessage data) {
        return new SpannableString("[推荐医生]");
    }
    @Override
    public void onItemClick(View view, int i, DoctorInfoMessage message, UIMessage uiMessage) {


        // When CommonUtil.onClick() returns true the tap is dropped before any page is opened.
        if (CommonUtil.onClick()){
            return;
        }

        String doctorId = message.getDoctorId();
        // The URL is DOCTOR_HOME with the doctor id appended directly, and 医生主页 is passed as the
        // page title.
        AppManager.getInstance().goWeb(view.getContext(),
                WebUrlConfig.DOCTOR_HOME+doctorId,"医生主页");
    }
    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.im_msg_doctor_info, group, false);
        ViewHolder holder = new ViewHolder();
        holder.iv_head = view.findViewById(R.id.iv);
        holder.tv_name = view.findViewById(R.id.tv_name);
        holder.tv_techtitle = view.findViewById(R.id.tv_techtitle);
        holder.tv_dept = view.findViewById(R.id.tv_dept);
        holder.tv_hospital = view.findViewById(R.id.tv_hospital);
        holder.tv_special = view.findViewById(R.id.tv_special);
        holder.lay = view.findViewById(R.id.lay);

        view.setTag(holder);

        return view;

    }
}
