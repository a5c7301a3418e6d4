/*
 * Binds article list entries into the home_home_news row, showing a bold title, a summary and a
 * cover image loaded through ImageLoader. A row tap is dropped when CommonUtil.onClick() returns
 * true. Otherwise it opens a page through AppManager.goWeb, titled with the article name, using
 * either the entry's own jump URL or the article detail URL.
 */
package com.valdadex.hospital.adaptor;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.ArticlesBean;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.utils.CommonUtil;

import java.util.List;

public class ArticlesAdapter extends BaseQuickAdapter<ArticlesBean.PageListBean.ListBean, BaseViewHolder> {
    public ArticlesAdapter(List<ArticlesBean.PageListBean.ListBean> list) {
        super(R.layout.home_home_news, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticlesBean.PageListBean.ListBean item) {
        // Bold is set on every bind because BaseQuickAdapter reuses row views across items, so a
        // recycled row's typeface is reset each time.
        TextView textView = helper.getView(R.id.tv_name);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_desc, item.getSummary());
        ImageLoader.getInstance().displayImage(helper.getView(R.id.iv), item.getCover());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.onClick()) {
                    return;
                }
                // Jump entries open getJumpurl() unchanged. All others build ARTICLE_DETAIL with
                // the id appended, so an id of 42 gives ARTICLE_DETAIL followed by "42".
                if (item.isJump()) {
                    String url = item.getJumpurl();
                    AppManager.getInstance()
                            .goWeb(getContext(), url, item.getName());
                } else {
                    AppManager.getInstance()
                            .goWeb(getContext(), WebUrlConfig.ARTICLE_DETAIL + item.getId(), item.getName());
                }

            }
        });
    }
}
