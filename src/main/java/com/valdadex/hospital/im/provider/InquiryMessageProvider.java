/*
 * Renders an online-inquiry chat message as a patient card with name, sex, age, inquiry type and
 * description. bindView chooses between two layouts: when the message carries renewal JSON it
 * shows the requested drug, days of use and either an electronic prescription or a grid of offline
 * prescription images; otherwise it shows the patient's condition images. Tapping an image opens
 * ActivityImagePreview at that index, and tapping the card opens the patient-detail web page for
 * the consultId in the message extra. newView stores the views in a ViewHolder tag that bindView
 * reads back, and the list summary is the message content, or [在线问诊] when that is empty.
 */
package com.valdadex.hospital.im.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valdadex.hospital.R;
import com.valdadex.hospital.activity.ActivityImagePreview;
import com.valdadex.hospital.im.adapter.GridImgAdapter;
import com.valdadex.hospital.im.message.InquiryMessage;
import com.valdadex.hospital.im.message.RenewInfoBean;
import com.valdadex.hospital.manager.AppManager;
import com.lib.config.WebUrlConfig;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ScreenUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;

/**
 * Only the message type and the portrait are set here; the other ProviderTag flags keep their
 * defaults.
 */
@ProviderTag(messageContent = InquiryMessage.class,showPortrait = true)
public class InquiryMessageProvider extends IContainerItemProvider.MessageProvider<InquiryMessage> {

    /**
     * Views found once in newView; tv_renal carries the prescription line of a renewal, and
     * tv_products, tv_day_num and tv_renal are hidden outside renewals.
     */
    private class ViewHolder{
        TextView tv_name;
        TextView tv_sex_age;
        TextView tv_type;
        TextView tv_detail;
        RecyclerView rv;
        ConstraintLayout lay;
        TextView tv_products;
        TextView tv_day_num;
        TextView tv_renal;
    }

    @Override
    public void bindView(View view, int position, InquiryMessage message, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final Context context = view.getContext();


        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.lay.getLayoutParams();
        // 70% of the screen width, truncated to whole pixels; a 1080-pixel screen gives 756.
        params.width = (int) (0.7*ScreenUtil.getScreenWidth(context));
// 切记这一句，否则宽度修改不生效。
        holder.lay.setLayoutParams(params);

        holder.tv_name.setText(message.getName());
        holder.tv_name.setTypeface(Typeface.DEFAULT_BOLD);// 加粗

        // Unlike the drug-application card, the gender is shown raw, with no code mapping.
        String sex = ""+message.getGender();

        // Age, months and days arrive as strings and must parse as integers, or Integer.parseInt
        // throws NumberFormatException and the bind fails; CommonUtil.getAgeStr turns the three
        // numbers into one age text.
        String age = CommonUtil.getAgeStr(Integer.parseInt(message.getAge()),
                Integer.parseInt(message.getPatientMonths()),Integer.parseInt(message.getPatientDays()));

        holder.tv_sex_age.setText("("+sex+" "+age+")");
        holder.tv_type.setText(message.getTypeName());
        holder.tv_detail.setText(message.getContent());


        // A non-null renewInfo JSON string selects the renewal layout. Otherwise the card shows
        // the patient's condition images. Each branch sets the visibility of the renewal rows,
        // because a reused row keeps what the last message set.
        if (message.getRenewInfo()!=null){
            // RenewInfoBean is parsed from the JSON string on every bind, and the drug, days and
            // prescription fields below come from it, not from the message.
            RenewInfoBean renewInfo = JSON.parseObject(message.getRenewInfo(),
                    RenewInfoBean.class);
            holder.tv_products.setVisibility(View.VISIBLE);
            holder.tv_renal.setVisibility(View.VISIBLE);
            holder.tv_products.setText("预购药品："+renewInfo.getDrugName());
            // A missing drug-day value hides the row; otherwise a value of 30 shows 用药天数：30天.
            if (renewInfo.getDrugDay()!=null){
                holder.tv_day_num.setVisibility(View.VISIBLE);
                holder.tv_day_num.setText("用药天数："+renewInfo.getDrugDay()+"天");
            }else {
                holder.tv_day_num.setVisibility(View.GONE);
            }
            // A non-empty electronic prescription is shown as text after 电子处方; an empty one
            // switches to the offline label with the prescription images below it.
            if (!TextUtils.isEmpty(renewInfo.getOnlinePrescription())){
                holder.tv_renal.setText("电子处方："+renewInfo.getOnlinePrescription());
                // no images: the grid keeps none of a previous message's
                holder.rv.setAdapter(null);
            }else {
                holder.tv_renal.setText("线下处方：");
                final GridLayoutManager manager = new GridLayoutManager(context, 3);
                holder.rv.setLayoutManager(manager);
                // The grid shows prescriptionList instead of the message images, and the click
                // handler captures renewInfo, so a tap previews that same list.
                GridImgAdapter adapter = new GridImgAdapter(renewInfo.getPrescriptionList());
                holder.rv.setAdapter(adapter);

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @androidx.annotation.NonNull View view, int i) {
                        // Preview opens only when DataUtil.getSize2 accepts the list. The whole
                        // list and the tapped index are passed.
                        if (DataUtil.getSize2(renewInfo.getPrescriptionList())){
                            Intent intent = new Intent(context,ActivityImagePreview.class);
                            Bundle bundle = new Bundle();
                            // The cast needs the list to be an ArrayList at runtime, because the
                            // bundle only takes an ArrayList<String>; the tapped position goes
                            // under POS.
                            bundle.putStringArrayList(ActivityImagePreview.PATH, (ArrayList<String>) renewInfo.getPrescriptionList());
                            bundle.putInt(ActivityImagePreview.POS, i);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }

                    }
                });
            }

        }else {
            holder.tv_products.setVisibility(View.GONE);
            holder.tv_day_num.setVisibility(View.GONE);
            holder.tv_renal.setVisibility(View.GONE);

            final GridLayoutManager manager = new GridLayoutManager(context, 3);
            holder.rv.setLayoutManager(manager);
            GridImgAdapter adapter = new GridImgAdapter(message.getImages());
            holder.rv.setAdapter(adapter);

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @androidx.annotation.NonNull View view, int i) {
                    // Same preview flow as the renewal branch, but on the message's own condition
                    // images.
                    if (DataUtil.getSize2(message.getImages())){
                        Intent intent = new Intent(context,ActivityImagePreview.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList(ActivityImagePreview.PATH, (ArrayList<String>) message.getImages());
                        bundle.putInt(ActivityImagePreview.POS, i);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                }
            });
        }

    }


    @Override
    public Spannable getContentSummary(InquiryMessage data) {

        return  null;
    }

    @Override
    public Spannable getContentSummary(Context context, InquiryMessage data) {
        // Example: content "headache" gives headache as the summary, while null or empty content
        // gives [在线问诊].
        String title = "";

        if (!TextUtils.isEmpty(data.getContent())){
            title = data.getContent();
        }else {
            title = "[在线问诊]";
        }

        return new SpannableString(title);
    }

    @Override
    public void onItemClick(View view, int i, InquiryMessage message, UIMessage uiMessage) {


        // A tap is dropped when CommonUtil.onClick() returns true, before extra is parsed.
        if (CommonUtil.onClick()){
            return;
        }

        // extra is parsed as a JSON object. A missing or empty extra, or a missing consultId,
        // leaves the URL as the bare PATIENTDETAIL base.
        JSONObject extra = JSON.parseObject(message.getExtra());
        String consultId = extra != null && extra.containsKey("consultId")?extra.getString("consultId")
                :"";
        // Example: extra {"consultId":"42"} gives PATIENTDETAIL followed directly by 42.
        String url = WebUrlConfig.PATIENTDETAIL+consultId;

        // Unlike the doctor card, no page title is passed to goWeb.
        AppManager.getInstance().goWeb(view.getContext(),url);
    }
    @Override
    public View newView(Context context, ViewGroup group) {

        // Inflated with attachToRoot false, so the IM kit adds the returned view to the list
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.im_msg_inquiry, group, false);
        ViewHolder holder = new ViewHolder();
        holder.tv_name = view.findViewById(R.id.tv_name);
        holder.tv_sex_age = view.findViewById(R.id.tv_sex_age);
        holder.tv_type = view.findViewById(R.id.tv_type);
        holder.tv_detail = view.findViewById(R.id.tv_detail);
        holder.rv = view.findViewById(R.id.rv_img);
        holder.lay = view.findViewById(R.id.lay);
        holder.tv_products = view.findViewById(R.id.tv_products);
        holder.tv_day_num = view.findViewById(R.id.tv_day_num);
        holder.tv_renal = view.findViewById(R.id.tv_renal);

        view.setTag(holder);

        return view;

    }
}
