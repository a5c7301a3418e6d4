/*
 * Loads the user's service modules and shows them in one list: the modules already shown come
 * first, then a separator row, then the modules that can still be added. Tapping any row except
 * the separator opens that row's jump url as a web page, with the module name as its title. The
 * back button calls freshList, which saves the first four non-separator rows as the user's modules
 * and then closes the screen. The list field is shared by three parts: the load callback fills it,
 * and the click listener and freshList read it.
 */
package com.valdadex.hospital.fragment;

import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdadex.hospital.R;
import com.valdadex.hospital.adaptor.ServiceManageAdapter;
import com.valdadex.hospital.base.BaseFragment;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.ModuleBean;
import com.valdadex.hospital.model.ServiceModuleBean;
import com.valdadex.hospital.util.BeanCoverUtils;
import com.lib.config.Constant;
import com.lib.config.UrlConfig;
import com.lib.event.RefreshDataEvent;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.net.error.Error;
import com.lib.net.util.UrlFormatter;
import com.lib.utils.DataUtil;
import com.lib.utils.ToastUtils;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServiceManageFragment extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.topbar)
    QMUITopBar topBar;

    /**
     * Null until the module list loads; freshList treats a null adapter as "nothing loaded" and
     * closes without saving.
     */
    private ServiceManageAdapter mAdapter;
    protected final String TAG = "aaa ";
    /**
     * Rows in display order: shown modules, an optional separator, then addable modules. Rows are
     * only appended here, never cleared.
     */
    List<ServiceModuleBean.ShowModuleListBean> list = new ArrayList<>();
    /**
     * Id given to the separator row so the click handler and freshList can skip it; module rows
     * from the server are compared against it.
     */
    private int NO = -100;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_service_manage, null, false);
        // Binding must come before initData and initView, since both reach mRecyclerView and
        // initView also sets topBar.
        ButterKnife.bind(this, rootView);
        initData();
        initView();
        return rootView;
    }

    public void initData() {
        // JSON POST to the module-list endpoint, answered with a ServiceModuleBean holding both
        // the shown and the addable lists.
        final HttpParam param = new HttpParam(UrlConfig.MODULE_LIST)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<ServiceModuleBean>() {
                    @Override
                    public void onSuccess(ServiceModuleBean data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        // Shown modules are appended first, so they hold the leading positions
                        // that freshList saves.
                        if (DataUtil.getSize2(data.getShowModuleList())){
                            list.addAll(data.getShowModuleList());
                        }
                        // The separator is appended only together with the addable modules. It
                        // carries nothing but the NO id, and BeanCoverUtils converts the addable
                        // entries into the same row type.
                        if (DataUtil.idNotNull(data.getAddModuleList())){
                            ServiceModuleBean.ShowModuleListBean separator = new ServiceModuleBean.ShowModuleListBean();
                            separator.setId(NO);
                            list.add(separator);
                            List<ServiceModuleBean.ShowModuleListBean> addModuleList = BeanCoverUtils.addModuleList(data.getAddModuleList());
                            list.addAll(addModuleList);
                        }
                        // The adapter is created only after list is filled. Assigning mAdapter
                        // here is also what lets freshList save on back.
                        mAdapter = new ServiceManageAdapter(context,list);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new ServiceManageAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Taps on the separator do nothing.
                                if (list.get(position).getId() != NO){
                                    String url = list.get(position).getJumpUrl();
                                    String title = list.get(position).getModuleName();
                                    // some modules need an entryType parameter on their url
                                    if (list.get(position).getId() == 9){
                                        Map<String,Object> map = new ArrayMap<>();
                                        map.put("entryType",3);
                                        url = UrlFormatter.formatParams(url,map);
                                    }else if (list.get(position).getId() == 10){
                                        Map<String,Object> map = new ArrayMap<>();
                                        map.put("entryType",6);
                                        url = UrlFormatter.formatParams(url,map);
                                    }
                                    else if (list.get(position).getId() == 11){
                                        Map<String,Object> map = new ArrayMap<>();
                                        map.put("entryType",4);
                                        url = UrlFormatter.formatParams(url,map);
                                    }
                                    else if (list.get(position).getId() == 12){
                                        Map<String,Object> map = new ArrayMap<>();
                                        map.put("entryType",5);
                                        url = UrlFormatter.formatParams(url,map);
                                    }
                                    AppManager.getInstance().goWeb(getContext(),url,title);
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        // A failed load only shows a toast, so mAdapter stays null and back closes
                        // the screen without a save request.
                        ToastUtils.showToast(error.getMessage());
                    }
                });
    }

    public void initView() {
        topBar.setTitle("服务管理");
        // Back saves the order first. Once loaded, the fragment is popped only in the save callback.
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freshList();
            }
        });
        // A vertical linear layout; the adapter itself is attached later, in the load callback.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void freshList(){
        // Before a successful load there is nothing to save: the screen closes and the saved
        // modules stay as they are.
        if (mAdapter == null) {
            popBackStack();
            return;
        }
        // Payload for the save request, built from list in its current order.
        List<ModuleBean> moduleList = new ArrayList<>();
        // Both branches skip separator rows and stop at four modules. With list [A, B, sep, C, D]
        // (size 5), the result is A, B, C. With [A, sep, C] (size 3), it is A, C. Addable rows
        // after the separator are therefore included when fewer than four modules are shown.
        if (list.size() >= 4){
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() != NO){
                    // Stops before a fifth module is added.
                    if (moduleList.size() == 4) break;
                    ModuleBean module = new ModuleBean();
                    module.setModuleId(list.get(i).getId());
                    module.setModuleLocation(list.get(i).getModuleLocation());
                    module.setModuleSource(list.get(i).getModuleSource());
                    module.setModuleType(list.get(i).getModuleType());
                    moduleList.add(module);
                }
            }
        }else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() != NO){
                    ModuleBean module = new ModuleBean();
                    module.setModuleId(list.get(i).getId());
                    module.setModuleLocation(list.get(i).getModuleLocation());
                    module.setModuleSource(list.get(i).getModuleSource());
                    module.setModuleType(list.get(i).getModuleType());
                    moduleList.add(module);
                }
            }
        }
        // Sort equals the position in moduleList: 0 for the first saved module, up to 3 at most.
        for (int i = 0; i < moduleList.size(); i++) {
            moduleList.get(i).setSort(i);
        }
        // Sends the modules as a JSON POST under the key moduleUserDtoList.
        final HttpParam param = new HttpParam(UrlConfig.MODULE_CUSTOM)
                .param("moduleUserDtoList",moduleList)
                .json(true)
                .post();
        HttpTask.with(this)
                .param(param)
                .netHandle(this)
                .request(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String s, Map<String, String> headers) {
                        super.onSuccess(s, headers);
                        // Tells subscribers the service modules may have changed before the screen
                        // closes.
                        EventBus.getDefault().post(new RefreshDataEvent(Constant.TAG_SERVICE_MODEL));
                        popBackStack();
                    }

                    @Override
                    public void onError(Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        ToastUtils.showToast(error.getMessage());
                        // A failed save still posts the refresh event and closes the screen, after
                        // showing the error message as a toast.
                        EventBus.getDefault().post(new RefreshDataEvent(Constant.TAG_SERVICE_MODEL));
                        popBackStack();
                    }
                });
    }
}
