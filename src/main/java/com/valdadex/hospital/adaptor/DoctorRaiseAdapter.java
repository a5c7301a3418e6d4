/*
 * Shows selectable appraisal tags whose look follows each TagBean's check flag. Checked tags get
 * the bg_txt_appraise background and #FFB167 text; unchecked ones get the default background and
 * #CCCCCC text. Tapping a row flips the flag on the bean itself, so the selection state lives in
 * the list data.
 */
package com.valdadex.hospital.adaptor;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.model.TagBean;

import java.util.List;

public class DoctorRaiseAdapter extends BaseQuickAdapter<TagBean, BaseViewHolder> {
    public DoctorRaiseAdapter(List<TagBean> datas) {
        super(R.layout.doctor_im_msg_appraise_item, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TagBean item) {
        TextView textView = helper.getView(R.id.tv);
        // Appending "" turns the title into text, so setText always receives a string, and a null
        // title shows as "null".
        textView.setText(item.getTitle() + "");
        if (item.isCheck()) {
            textView.setBackgroundResource(R.drawable.bg_txt_appraise);
            textView.setTextColor(Color.parseColor("#FFB167"));
        } else {
            textView.setBackgroundResource(R.drawable.bg_txt_appraise_defaut);
            textView.setTextColor(Color.parseColor("#CCCCCC"));
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setCheck(!item.isCheck());
                // The full refresh rebinds every row, which is what repaints the toggled tag.
                // Several tags can be checked at once because no other flag is cleared.
                notifyDataSetChanged();
            }
        });
    }


}
