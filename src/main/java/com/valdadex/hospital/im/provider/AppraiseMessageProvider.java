/*
 * Renders a service-appraisal chat message as a centred card without the sender portrait. newView
 * inflates the layout and keeps its views in a ViewHolder tag, and bindView reads that tag back to
 * fill a fixed title, the level text, the content and a four-column grid of tags. The list summary
 * is the fixed label [服务评价], and taps on the card do nothing.
 */
package com.valdadex.hospital.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdadex.hospital.R;
import com.valdadex.hospital.im.adapter.GridRaiseAdapter;
import com.valdadex.hospital.im.message.AppraiseMessage;
import com.lib.utils.ScreenUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = AppraiseMessage.class,
        showProgress = false,centerInHorizontal = true,showPortrait = false)
public class AppraiseMessageProvider extends IContainerItemProvider.MessageProvider<AppraiseMessage> {

    /**
     * Holds the card's views found in newView; bindView casts the view tag back to this type.
     */
    private class ViewHolder{
        TextView tv_title;
        TextView tv_level;
        TextView tv_detail;
        RecyclerView rv;
        ConstraintLayout lay;

    }

    @Override
    public void bindView(View view, int position, AppraiseMessage message, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        Context context = view.getContext();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.lay.getLayoutParams();
        // The card spans 90% of the screen width, truncated to whole pixels; a 1080-pixel screen
        // gives 972.
        params.width = (int) (0.9 * ScreenUtil.getScreenWidth(context));
        // 切记这一句，否则宽度修改不生效。
        holder.lay.setLayoutParams(params);

        holder.tv_title.setText("服务评价:");

        // The level is shown exactly as the message carries it, with no mapping.
        holder.tv_level.setText(message.getLevel());

        holder.tv_detail.setText(message.getContent());


        //评价信息Tag
        final GridLayoutManager manager = new GridLayoutManager(context, 4);
        holder.rv.setLayoutManager(manager);
        GridRaiseAdapter adapter = new GridRaiseAdapter(message.getTags());
        holder.rv.setAdapter(adapter);

    }


    @Override
    public Spannable getContentSummary(AppraiseMessage data) {

        return  null;
    }

    @Override
    public Spannable getContentSummary(Context context, AppraiseMessage data) {
        return new SpannableString("[服务评价]");
    }
    @Override
    public void onItemClick(View view, int i, AppraiseMessage message, UIMessage uiMessage) {
    }
    @Override
    public View newView(Context context, ViewGroup group) {

        View view = LayoutInflater.from(context).inflate(R.layout.im_msg_appraise, group, false);
        ViewHolder holder = new ViewHolder();
        // The title view sits under the id v1 in the layout.
        holder.tv_title = view.findViewById(R.id.v1);
        holder.tv_level = view.findViewById(R.id.tv_level);
        holder.tv_detail = view.findViewById(R.id.tv_detail);
        holder.rv = view.findViewById(R.id.rv);
        holder.lay = view.findViewById(R.id.lay);

        view.setTag(holder);

        return view;

    }
}
