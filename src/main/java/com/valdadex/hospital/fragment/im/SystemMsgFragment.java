/*
 * Shows a paged list of system notices fetched by POST, ten per page, with pull-to-refresh and
 * load-more. The shared page counter is reset by refresh and raised by load-more. initData reads
 * it to choose between replacing and appending rows, and to decide whether an empty or failed
 * result clears the list. Tapping a row marks it read on screen, opens a consultation detail web
 * page, reports the read to the server and clears the system-service unread count.
 */
package com.valdadex.hospital.fragment.im;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.base.BaseFragment;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.SystemMsgBean;
import com.valdadex.hospital.net.SimpleNetHandler;
import com.valdadex.hospital.util.ImTimeUtils;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.config.WebUrlConfig;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.other.DateTimeUtil;
import com.lib.utils.CommonUtil;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

public class SystemMsgFragment extends BaseFragment {
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    private MsgAdapter mAdapter;

    /**
     * One-based page number. It is 1 on first load and after refresh, and increases by one per
     * load-more.
     */
    private int page = 1;

    @Override
    protected View onCreateView() {
        // Inflated without a parent, so root layout params from the XML are not applied until the
        // fragment framework attaches the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_sys_info, null);
        ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        topbar.setTitle("消息中心");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data. The first successful page fills it through setNewInstance.
        mAdapter = new MsgAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The counter is raised before the request and is not lowered if the request
                // fails.
                page++;
                initData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Load-more is re-enabled here because an empty page or an error turns it off.
                refreshLayout.setEnableLoadMore(true);
                page = 1;
                initData();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

            }
        });
    }

    private void initData() {
        // noticeType is fixed at 1. pageSize 10 pairs with the page counter, so page 3 asks for
        // items 21 to 30.
        HttpParam httpParam = new HttpParam(UrlConfig.NOTICE_LIST)
                .param("noticeType", 1)
                .param("pageNum", page)
                .param("pageSize", 10)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<SystemMsgBean>() {
                    @Override
                    public void onSuccess(SystemMsgBean result, Map<String, String> header) {
                        super.onSuccess(result, header);
                        // Both finish calls run whichever gesture started the request, so the
                        // indicator always stops.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // When DataUtil.getSize2 accepts the list, page 1 replaces the rows and
                        // later pages append.
                        if (DataUtil.getSize2(result.getList())) {
                            if (page == 1) {
                                mAdapter.setNewInstance(result.getList());
                            } else {
                                mAdapter.addData(result.getList());
                            }
                        } else {
                            if (null != refreshLayout) {
                                // A rejected list ends paging until the next refresh. A later page
                                // keeps the rows already shown.
                                refreshLayout.setEnableLoadMore(false);
                            }
                            if (page == 1) {
                                mAdapter.setList(null);
                                mAdapter.setEmptyView(getEmptyDataView());
                            }
                        }
                    }

                    @Override
                    public void onError(Error error, Map<String, String> map) {
                        super.onError(error, map);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Any error blocks load-more until the next refresh. Only a failed page 1
                        // clears the list and shows the empty view; a later page keeps what is shown.
                        refreshLayout.setEnableLoadMore(false);
                        if (page == 1) {
                            mAdapter.setList(null);
                            mAdapter.setEmptyView(getEmptyDataView());
                        }
                    }
                });
    }

    private View getEmptyDataView() {
        // Inflated against the RecyclerView for layout params but not attached. The adapter
        // attaches it as its empty view.
        View noDataView = getLayoutInflater().inflate(R.layout.layout_no_data, mRecyclerView, false);
        return noDataView;
    }

    /**
     * 标记为已读
     */
    private void msgRead (String id) {
        // Posts the notice id as JSON. On success nothing is updated, because the row was already
        // marked read locally before this call.
        HttpParam httpParam = new HttpParam(UrlConfig.NOTICE_READ)
                .param("id", id)
                .json(true)
                .post();
        // Uses the fragment itself as network handler rather than SimpleNetHandler as initData
        // does.
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String result, Map<String, String> header) {
                        super.onSuccess(result, header);
                    }

                    @Override
                    public void onError(Error error, Map<String, String> map) {
                        super.onError(error, map);
                        // A failure only shows a toast. The row stays marked read on screen even
                        // if the server did not record it.
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    /**
     * Binds each notice to rc_item_sys. The unread dot, the formatted time and the click handling
     * all come from the item's fields.
     */
    class MsgAdapter extends BaseQuickAdapter<SystemMsgBean.ListBean, BaseViewHolder> {
        public MsgAdapter(@Nullable List<SystemMsgBean.ListBean> data) {
            super(R.layout.rc_item_sys, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SystemMsgBean.ListBean item) {
            ImageView ivRead = helper.getView(R.id.rc_unread_message_icon);

            // Read status 0 shows the unread dot. Any other value hides it.
            if (item.getReadStatus() == 0) {
                ivRead.setVisibility(View.VISIBLE);
            } else {
                ivRead.setVisibility(View.GONE);
            }

            // The timestamp is converted to a date string first. ImTimeUtils reformats it only
            // when that string is not empty, so an empty result shows as blank text.
            String create = DateTimeUtil.stampToDateStr(item.getTime());
            if (!TextUtils.isEmpty(create)) {
                create = ImTimeUtils.getTime(create);
            }
            helper.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getContent())
                    .setText(R.id.tv_time, create);
            // A new listener is set on every bind, so a recycled row always acts on the item it
            // currently shows.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtil.onClick()) {
                        return;
                    }

                    //设置为已读
                    ivRead.setVisibility(View.GONE);
                    // Setting the status on the item keeps the dot hidden when the row is bound
                    // again, without reloading the list.
                    item.setReadStatus(1);

                    // Opens the detail page for this notice's consultation id, passed as a query
                    // parameter.
                    String url = WebUrlConfig.CONSULTDETAIL + "?consultId=" + item.getConsultId();
                    AppManager.getInstance().goWeb(v.getContext(), url, "咨询详情");

                    //标记为已读信息
                    msgRead(item.getId() + "");

                    //清空系统消息
                    CommonUtil.clearUnread(Constant.SY_SERVICE);
                }
            });
        }
    }
}
