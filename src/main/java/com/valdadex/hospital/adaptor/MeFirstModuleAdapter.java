/*
 * Binds the personal-center first module row, an icon and a name in me_moudle_item_first, and
 * handles taps. Only modules with jump type 1 respond; for any other jump type a tap does nothing.
 * The module named 挂号 first checks AppPreferenceManager for an existing patient and otherwise
 * shows an AddPatientDialog. Other type-1 modules open their jump URL directly through
 * AppManager's five-argument goWeb, with "" and true as the extra arguments.
 */
package com.valdadex.hospital.adaptor;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.dialog.AddPatientDialog;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.manager.AppPreferenceManager;
import com.valdadex.hospital.model.PersonalCenterListBean;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.utils.CommonUtil;

import java.util.List;

public class MeFirstModuleAdapter extends BaseQuickAdapter<PersonalCenterListBean.FunctionModuleListBean, BaseViewHolder> {

    public MeFirstModuleAdapter(List<PersonalCenterListBean.FunctionModuleListBean> list) {
        super(R.layout.me_moudle_item_first, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalCenterListBean.FunctionModuleListBean item) {
        ImageLoader.getInstance()
                .displayImage(helper.getView(R.id.me_rv_first_item_img), item.getModuleIcon());
        helper.setText(R.id.me_rv_first_item_name, item.getModuleName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When CommonUtil.onClick() reports true, the tap stops here before the jump type
                // is read.
                if (CommonUtil.onClick()) {
                    return;
                }
                //跳转类型 1 跳转链接
                if (item.getJumpType() == 1) {
                    String url = item.getJumpUrl();
                    // This is an exact name match: only a module whose display name is precisely
                    // 挂号 is gated on an existing patient.
                    if (item.getModuleName().equals("挂号")) {
                        if (AppPreferenceManager.getInstance().isExistPatient()) {
                            AppManager.getInstance()
                                    .goWeb(getContext(), url, item.getModuleName(), "", true);
                        } else {
                            AddPatientDialog.Builder builder = new AddPatientDialog.Builder(view.getContext());
                            builder.setOnDialogClickListener(new AddPatientDialog.OnDialogClickListener() {
                                @Override
                                public void onAddClick() {
                                    // This local url shadows the outer jump URL, so the dialog's
                                    // add button always opens ADDPATIENTS titled 添加就诊人, never the
                                    // module's own link.
                                    String url = WebUrlConfig.ADDPATIENTS;
                                    AppManager.getInstance()
                                            .goWeb(getContext(), url, "添加就诊人");
                                }
                            });
                            builder.build().show();
                        }
                    } else {
                        AppManager.getInstance()
                                .goWeb(getContext(), url, item.getModuleName(), "", true);
                    }
                }
            }
        });
    }
}
