/*
 * Fills the home_table_doctor card for each entry of a home-page doctor list with a bold name, the
 * technical title and the avatar. Tapping a card opens the doctor's home page through AppManager,
 * unless CommonUtil.onClick() returns true.
 */
package com.valdadex.hospital.adaptor;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.manager.AppManager;
import com.valdadex.hospital.model.HomeBean;
import com.lib.config.WebUrlConfig;
import com.lib.image.ImageLoader;
import com.lib.utils.CommonUtil;

import java.util.List;

public class HomeDoctorAdapter extends BaseQuickAdapter<HomeBean.SiteDoctorListBean.DoctorListBean, BaseViewHolder> {
    public HomeDoctorAdapter(List<HomeBean.SiteDoctorListBean.DoctorListBean> list) {
        super(R.layout.home_table_doctor, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.SiteDoctorListBean.DoctorListBean item) {
        TextView textView = helper.getView(R.id.tvName);
        // Bold is applied on each bind because recycled views keep whatever typeface they had
        // before.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        helper.setText(R.id.tvName, item.getName());
        helper.setText(R.id.tv_type, item.getTechnicalTitles());
        ImageLoader.getInstance().displayImage(helper.getView(R.id.ivImage), item.getAvatar());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.onClick()) {
                    return;
                }
                // This goWeb overload gets no title argument. The URL is DOCTOR_HOME with
                // getDoctorId() appended, so doctor 15 gives DOCTOR_HOME followed by "15".
                AppManager.getInstance()
                        .goWeb(getContext(), WebUrlConfig.DOCTOR_HOME + item.getDoctorId());
            }
        });
    }
}
