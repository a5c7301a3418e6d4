/*
 * Renders a drug-application chat message as a card in the IM kit's message list. newView inflates
 * the layout and stores a ViewHolder in the view's tag, and bindView reads that holder back to
 * fill each row, so bindView only works on views made by newView. Coded fields become labels:
 * gender "1" and "2" become 男 and 女, the liver and renal flags become 异常 or 正常, pregnancy codes
 * "1" to "4" become text, and the allergy flag chooses between 无, the history text or 有. The list
 * summary for this message type is the fixed label [申请用药].
 */
package com.valdadex.hospital.im.provider;

import android.content.Context;
import android.graphics.Typeface;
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

import com.valdadex.hospital.R;
import com.valdadex.hospital.im.adapter.GridImgAdapter;
import com.valdadex.hospital.im.message.ApplyDrugMessage;
import com.lib.utils.ScreenUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The tag binds this provider to ApplyDrugMessage content and asks for the sender portrait, no
 * send progress, and a card that is not centred.
 */
@ProviderTag(messageContent = ApplyDrugMessage.class,
        showProgress = false,centerInHorizontal = false,showPortrait = true)
public class ApplyDrugMessageProvider extends IContainerItemProvider.MessageProvider<ApplyDrugMessage> {

    /**
     * Caches the views found once in newView, so bindView can refill a reused row without
     * searching the layout again.
     */
    private class ViewHolder{
        TextView tv_name;
        TextView tv_sex_age;
        TextView tv_detail;
        RecyclerView rv;
        ConstraintLayout lay;
        TextView tv_renal;
        TextView tv_dis_name;
        TextView tv_liver;
        TextView tv_pregnancy;
        TextView tv_allergy;

    }

    @Override
    public void bindView(View view, int position, ApplyDrugMessage message, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        Context context = view.getContext();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.lay.getLayoutParams();
        // The card takes 70% of the screen width, truncated to whole pixels; a 1080-pixel-wide
        // screen gives 756. The cast to FrameLayout.LayoutParams requires the card's parent to be
        // a FrameLayout.
        params.width = (int) (0.7*ScreenUtil.getScreenWidth(context));
        // 切记这一句，否则宽度修改不生效。
        holder.lay.setLayoutParams(params);

        holder.tv_name.setText(message.getName());
        holder.tv_name.setTypeface(Typeface.DEFAULT_BOLD);// 加粗

        // Any gender other than "1" or "2" is shown as it arrives; for example "0" with age 35
        // shows (0 35).
        String sex = ""+message.getGender();
        if (message.getGender().equals("1")){
            sex = "男";
        }else if (message.getGender().equals("2")){
            sex = "女";
        }


        holder.tv_dis_name.setText(""+message.getDiseaseName());
        holder.tv_sex_age.setText("("+sex+" "+message.getAge()+")");
        holder.tv_detail.setText(message.getContent());

        //病情描述图片
        final GridLayoutManager manager = new GridLayoutManager(context, 3);
        holder.rv.setLayoutManager(manager);
        // No preview listener is attached here, unlike the inquiry card, so tapping an image opens
        // nothing from this provider.
        GridImgAdapter adapter = new GridImgAdapter(message.getImages());
        holder.rv.setAdapter(adapter);



        // Only the literal "false" shows 异常. Any other non-empty value shows 正常. An empty value
        // clears the text, so a reused row shows nothing of the previous message.
        if (!TextUtils.isEmpty(message.getLiverFunctionStatus())){
            holder.tv_liver.setText("肝功能："+
                    (message.getLiverFunctionStatus().equals("false")?"异常":"正常"));
        }else {
            holder.tv_liver.setText("");
        }
        if (!TextUtils.isEmpty(message.getRenalFunctionStatus())){
            holder.tv_renal.setText("肾功能："+
                    (message.getRenalFunctionStatus().equals("false")?"异常":"正常"));
        }else {
            holder.tv_renal.setText("");
        }
        if (!TextUtils.isEmpty(message.getPregnancyStatus())){

            // unknown codes are shown as they are
            String pr = message.getPregnancyStatus();
            switch (message.getPregnancyStatus()){
                case "1":
                    pr = "无";
                    break;
                case "2":
                    pr = "备孕";
                    break;
                case "3":
                    pr = "怀孕中";
                    break;
                case "4":
                    pr = "哺乳中";
                    break;
            }

            // For example code "3" shows 备孕情况：怀孕中, and an unmapped code such as "9" shows 备孕情况：9.
            holder.tv_pregnancy.setText("备孕情况："+
                    pr);
        }else {
            holder.tv_pregnancy.setText("");
        }
        // An empty flag clears the row; "true" shows the history text, or 有 when no history is
        // given; any other value shows 无, so flag "false" gives 过敏史：无.
        if (!TextUtils.isEmpty(message.getAllergyFunctionStatus())){

            String al = "无";
            if (message.getAllergyFunctionStatus().equals("true")){
                if (!TextUtils.isEmpty(message.getAllergyHistory())){
                    al = message.getAllergyHistory();
                }else {
                    al = "有";
                }
            }

            holder.tv_allergy.setText("过敏史："+
                    al);
        }else {
            holder.tv_allergy.setText("");
        }

    }


    @Override
    public Spannable getContentSummary(ApplyDrugMessage data) {

        // The list summary for this type comes from the Context overload below.
        return  null;
    }

    @Override
    public Spannable getContentSummary(Context context, ApplyDrugMessage data) {
        return new SpannableString("[申请用药]");
    }
    /**
     * Taps on this card do nothing.
     */
    @Override
    public void onItemClick(View view, int i, ApplyDrugMessage message, UIMessage uiMessage) {
    }
    @Override
    public View newView(Context context, ViewGroup group) {

        // Inflated with attachToRoot false, so the IM kit adds the returned view to the list
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.im_msg_apply_drug, group, false);
        ViewHolder holder = new ViewHolder();
        holder.tv_name = view.findViewById(R.id.tv_name);
        holder.tv_sex_age = view.findViewById(R.id.tv_sex_age);
        holder.tv_detail = view.findViewById(R.id.tv_detail);
        holder.tv_dis_name = view.findViewById(R.id.tv_dis_name);
        holder.tv_liver = view.findViewById(R.id.tv_liver);
        holder.tv_renal = view.findViewById(R.id.tv_renal);
        holder.tv_pregnancy = view.findViewById(R.id.tv_pregnancy);
        holder.tv_allergy = view.findViewById(R.id.tv_allergy);
        holder.rv = view.findViewById(R.id.rv_img);
        holder.lay = view.findViewById(R.id.lay);

        view.setTag(holder);

        return view;

    }
}
