/*
 * Binds the home page's first row of function modules, showing a bold name, a description and an
 * icon, and routes taps. Every tap first passes the CommonUtil.onClick() gate. The module named 挂号
 * also needs AppPreferenceManager to report an existing patient; otherwise an AddPatientDialog is
 * shown instead. All other modules, and 挂号 once a patient exists, go through the private goWeb,
 * which may add an entryType parameter before handing the URL to AppManager.
 */
package com.valdadex.hospital.adaptor;

import android.graphics.Typeface;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.dialog.AddPatientDialog;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.AppPreferenceManager;
import com.valdadex.hospital.model.HomeBean;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.net.util.UrlFormatter;
import com.lib.utils.CommonUtil;

import java.util.List;
import java.util.Map;

public class HomeFirstModuleAdapter extends BaseQuickAdapter<HomeBean.FunctionModuleListBean, BaseViewHolder> {
    public HomeFirstModuleAdapter(List<HomeBean.FunctionModuleListBean> list) {
        super(R.layout.home_table_module1, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.FunctionModuleListBean item) {
        TextView textView = helper.getView(R.id.tv);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        helper.setText(R.id.tv, item.getModuleName())
                .setText(R.id.tv2, item.getDescription());
        ImageLoader.getInstance().displayImage(helper.getView(R.id.iv), item.getModuleIcon());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.onClick()) {
                    return;
                }
                // The match is on the exact display name, so a module whose name differs by even
                // one character skips the patient check and opens directly.
                if (item.getModuleName().equals("挂号")) {
                    if (AppPreferenceManager.getInstance().isExistPatient()) {
                        goWeb(item);
                    } else {
                        AddPatientDialog.Builder builder = new AddPatientDialog.Builder(view.getContext());
                        builder.setOnDialogClickListener(new AddPatientDialog.OnDialogClickListener() {
                            @Override
                            public void onAddClick() {
                                // The dialog callback only opens the ADDPATIENTS page titled
                                // 添加就诊人. It does not continue to the module's own jump URL.
                                String url = WebUrlConfig.ADDPATIENTS;
                                AppManager.getInstance()
                                        .goWeb(getContext(), url, "添加就诊人");
                            }
                        });
                        builder.build().show();
                    }
                } else {
                    goWeb(item);
                }
            }
        });
    }

    /**
     * Starts from getJumpUrl(). Id 2 gets entryType 1 and id 3 gets entryType 2, each merged in
     * through UrlFormatter.formatParams with a one-entry map, whose result replaces the URL. Any
     * other id keeps the URL unchanged, and the module name is passed on as the page title.
     */
    private void goWeb(HomeBean.FunctionModuleListBean item) {
        String baseUrl = item.getJumpUrl();
        if (item.getId() == 2) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("entryType", 1);
            baseUrl = UrlFormatter.formatParams(baseUrl, map);
        } else if (item.getId() == 3) {
            Map<String, Object> map = new ArrayMap<>();
            map.put("entryType", 2);
            baseUrl = UrlFormatter.formatParams(baseUrl, map);
        }
        AppManager.getInstance()
                .goWeb(getContext(), baseUrl, item.getModuleName());
    }
}
