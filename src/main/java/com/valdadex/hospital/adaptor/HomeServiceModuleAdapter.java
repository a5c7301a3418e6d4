/*
 * Binds the home page's service module grid and routes its taps. An entry with id -1 is drawn as a
 * 'more' tile, with iv_more shown and the icon hidden, and it opens ServiceManageFragment inside
 * HolderActivity. Every other id shows its remote icon and opens a page through the private goWeb.
 * Taps are ignored when CommonUtil.onClick() returns true.
 */
package com.valdadex.hospital.adaptor;

import android.graphics.Typeface;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.activity.HolderActivity;
import com.valdadex.hospital.fragment.ServiceManageFragment;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.HomeBean;
import com.lib.image.ImageLoader;
import com.lib.net.util.UrlFormatter;
import com.lib.utils.CommonUtil;

import java.util.List;
import java.util.Map;

public class HomeServiceModuleAdapter extends BaseQuickAdapter<HomeBean.SiteModuleListBean.ModuleListBean, BaseViewHolder> {
    public HomeServiceModuleAdapter(List<HomeBean.SiteModuleListBean.ModuleListBean> list) {
        super(R.layout.home_table_module2, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeBean.SiteModuleListBean.ModuleListBean item) {
        TextView textView = helper.getView(R.id.tv);
        ImageView more = helper.getView(R.id.iv_more);
        ImageView ivv = helper.getView(R.id.iv);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        helper.setText(R.id.tv, item.getModuleName());
        // Both branches set both views because rows are recycled: without the reset, a normal
        // module could inherit the hidden icon of an earlier -1 tile. INVISIBLE keeps the more
        // icon's space on normal tiles, while GONE removes the icon entirely on the -1 tile.
        if (item.getId() == -1) {
            more.setVisibility(View.VISIBLE);
            ivv.setVisibility(View.GONE);
        } else {
            more.setVisibility(View.INVISIBLE);
            ivv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ivv, item.getModuleIcon());
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.onClick()) {
                    return;
                }
                // The id -1 entry has no jump URL: it opens the module manager instead.
                if (item.getId() == -1) {
                    getContext().startActivity(HolderActivity.of(getContext(), ServiceManageFragment.class));
                    // The return keeps the -1 tile from also falling through to goWeb.
                    return;
                }
                goWeb(item);
            }
        });
    }

    /**
     * Maps the module id to the entryType added to getJumpUrl(): id 3 gives 2, 9 gives 3, 10 gives
     * 6, 11 gives 4 and 12 gives 5. For example, id 10 passes the URL and a map holding entryType
     * 6 to UrlFormatter.formatParams and uses what it returns. Ids outside this set keep the URL
     * as it is, and the module name becomes the page title.
     */
    private void goWeb(HomeBean.SiteModuleListBean.ModuleListBean item) {
        String baseUrl = item.getJumpUrl();
        if (item.getId() == 3) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("entryType", 2);
            baseUrl = UrlFormatter.formatParams(baseUrl, map);
        } else if (item.getId() == 9) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("entryType", 3);
            baseUrl = UrlFormatter.formatParams(baseUrl, map);
        } else if (item.getId() == 10) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("entryType", 6);
            baseUrl = UrlFormatter.formatParams(baseUrl, map);
        }else if (item.getId() == 11) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("entryType", 4);
            baseUrl = UrlFormatter.formatParams(baseUrl, map);
        }else if (item.getId() == 12) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("entryType", 5);
            baseUrl = UrlFormatter.formatParams(baseUrl, map);
        }
        AppManager.getInstance()
                .goWeb(getContext(), baseUrl, item.getModuleName());
    }
}
