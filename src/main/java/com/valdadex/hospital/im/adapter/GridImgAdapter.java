package com.valdadex.hospital.im.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.lib.image.ImageLoader;

import java.util.List;

/**
 * Image urls of a message card shown in a grid; taps go to the listener set with
 * setOnItemClickListener.
 */
public class GridImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GridImgAdapter(List<String> images) {
        super(R.layout.im_grid_img_item, images);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        ImageView imageView = helper.getView(R.id.iv_grid_img);
        ImageLoader.getInstance().displayImage(imageView, url);
    }
}
