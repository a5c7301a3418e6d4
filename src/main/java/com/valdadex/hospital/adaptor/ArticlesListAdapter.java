/*
 * Renders ArticlesListBean entries in the same home_home_news row as ArticlesAdapter, with a bold
 * name, a summary and a cover image. Taps pass the CommonUtil.onClick() gate and then open a
 * titled page via AppManager. The only differences from ArticlesAdapter are the bean type and its
 * jump flag getter, isIsJump().
 */
package com.valdadex.hospital.adaptor;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.ArticlesListBean;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.utils.CommonUtil;

import java.util.List;

public class ArticlesListAdapter extends BaseQuickAdapter<ArticlesListBean.ListBean, BaseViewHolder> {
    public ArticlesListAdapter(List<ArticlesListBean.ListBean> list) {
        super(R.layout.home_home_news, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticlesListBean.ListBean item) {
        TextView textView = helper.getView(R.id.tv_name);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_desc, item.getSummary());
        ImageLoader.getInstance().displayImage(helper.getView(R.id.iv), item.getCover());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true result from CommonUtil.onClick() drops the tap before any navigation
                // happens.
                if (CommonUtil.onClick()) {
                    return;
                }
                // When the flag is set, the stored jumpurl is opened as is. Otherwise the URL is
                // ARTICLE_DETAIL with the numeric id appended, so id 7 gives ARTICLE_DETAIL plus
                // "7".
                if (item.isIsJump()) {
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
