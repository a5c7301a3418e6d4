package com.valdadex.hospital.im.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;

import java.util.List;

/**
 * The tags of an appraise message, shown in the checked style of the evaluation dialog's tags.
 */
public class GridRaiseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GridRaiseAdapter(List<String> tags) {
        super(R.layout.im_grid_raise_item, tags);
    }

    @Override
    protected void convert(BaseViewHolder helper, String tag) {
        TextView textView = helper.getView(R.id.tv_grid_raise);
        textView.setText(tag);
        textView.setBackgroundResource(R.drawable.bg_txt_appraise);
        textView.setTextColor(Color.parseColor("#FFB167"));
    }
}
