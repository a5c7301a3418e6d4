/*
 * Shows a paged list of health articles under a top bar with a back button. onCreateView binds the
 * views, then initView sets up the adapter and the pull listeners before initData sends the first
 * JSON POST for pageIndex. Pull-to-refresh resets pageIndex to 1 and load-more raises it, each
 * calling initData again. A response replaces the list on page 1 and appends to it on later pages,
 * and a failure steps pageIndex back so that page is asked for again.
 */
package com.valdadex.hospital.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdadex.hospital.R;
import com.valdadex.hospital.adaptor.ArticlesListAdapter;
import com.valdadex.hospital.base.BaseFragment;
import com.valdadex.hospital.model.ArticlesListBean;
import com.lib.config.UrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.DataUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.List;
import java.util.Map;

public class HealthKnowledgeFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar topbar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.fresh)
    SmartRefreshLayout fresh;

    /**
     * One-based page number shared by the listeners that change it and initData that sends it,
     * with pageSize fixing ten items per request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private ArticlesListAdapter mArticlesListAdapter;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_health_knowledge, null, false);
        // Binding must come first because initView uses topbar, rv and fresh.
        ButterKnife.bind(this, view);

        // initView runs before initData because the response callback uses the adapter and refresh
        // layout that initView sets up.
        initView();
        initData();

        return view;
    }

    public void initData() {
        HttpParam httpParam = new HttpParam(UrlConfig.SELECT_PAGE)
                .param("pageNum", pageIndex)
                .param("pageSize", pageSize)
                .json(true)
                .post();

        HttpTask.with(this)
                .param(httpParam)
                .netHandle(this)
                .request(new SimpleCallback<ArticlesListBean>() {
                    @Override
                    public void onSuccess(ArticlesListBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);

                        // Both indicators are finished on every response, since one callback
                        // serves refresh and load-more alike.
                        fresh.finishLoadMore();
                        fresh.finishRefresh();

                        // A null data object throws on getList and ends in the catch, leaving the
                        // adapter as it was.
                        try {
                            List<ArticlesListBean.ListBean> list = data.getList();

                            // Only a list that DataUtil.getSize2 accepts changes the adapter, so a
                            // later page it rejects leaves the shown items in place.
                            if (DataUtil.getSize2(list)) {
                                if (pageIndex == 1) {
                                    mArticlesListAdapter.setNewInstance(list);
                                } else {
                                    mArticlesListAdapter.addData(list);
                                }
                                mArticlesListAdapter.notifyDataSetChanged();
                            }
                        } catch (NullPointerException e) {

                        }
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        // The failed page is asked for again by the next load more.
                        fresh.finishLoadMore();
                        fresh.finishRefresh();
                        // If page 3 fails, pageIndex drops to 2 and the next load-more asks for 3
                        // again; a failed page 1 keeps it at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                    }
                });
    }

    public void initView() {
        topbar.setTitle("健康知识");

        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        fresh.setOnMultiListener(new SimpleMultiListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                initData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                initData();
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with no items; the first successful response fills it through setNewInstance.
        mArticlesListAdapter = new ArticlesListAdapter(null);
        rv.setAdapter(mArticlesListAdapter);
    }
}
