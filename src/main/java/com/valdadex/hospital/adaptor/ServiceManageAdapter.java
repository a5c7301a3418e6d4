/*
 * Shows module beans as draggable rows and reorders the list passed to the constructor in place.
 * An ItemTouchHelper is attached whenever the adapter joins a RecyclerView. Its callback pins row
 * 4: that row cannot be dragged, and moves across it are rewritten so the item at index 4 stays
 * put. Rows whose id equals -100 show a placeholder layout instead of a name and icon. Row clicks
 * go to the listener, which is called without a null check, so it must be set before rows can be
 * clicked.
 */
package com.valdadex.hospital.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valdadex.hospital.R;
import com.valdadex.hospital.model.ServiceModuleBean;
import com.lib.image.ImageLoader;

import java.util.Collections;
import java.util.List;

public class ServiceManageAdapter extends RecyclerView.Adapter<ServiceManageAdapter.VH> {
    protected final String TAG = "aaa ";

    private List<ServiceModuleBean.ShowModuleListBean> mData;
    /**
     * Id value that marks a placeholder row in onBindViewHolder.
     */
    private int NO = -100;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public ServiceManageAdapter(Context mContext, List<ServiceModuleBean.ShowModuleListBean> data) {
        mData = data;
        this.mContext = mContext;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching here gives drag handling to each RecyclerView this adapter is set on;
        // ImageDragCallback then edits mData as rows move.
        new ItemTouchHelper(new ImageDragCallback()).attachToRecyclerView(recyclerView);
    }


    /**
     * True for the header, load-more, footer and empty view types defined by BaseQuickAdapter.
     */
    private boolean isViewCreateByAdapter(RecyclerView.ViewHolder holder) {
        int viewType = holder.getItemViewType();
        if (viewType == BaseQuickAdapter.HEADER_VIEW
                || viewType == BaseQuickAdapter.LOAD_MORE_VIEW
                || viewType == BaseQuickAdapter.FOOTER_VIEW
                || viewType == BaseQuickAdapter.EMPTY_VIEW) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's, which is the one used for
        // inflation.
        mContext = parent.getContext();
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draggable_view, parent, false));
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        ServiceModuleBean.ShowModuleListBean bean = mData.get(position);
        ConstraintLayout rlName = holder.getView(R.id.cc_title);
        ConstraintLayout rlNo = holder.getView(R.id.cc_no);
        // Placeholder rows hide the title block and skip loading text and image.
        if (bean.getId() == NO) {
            rlName.setVisibility(View.GONE);
            rlNo.setVisibility(View.VISIBLE);
        } else {
            rlNo.setVisibility(View.GONE);
            rlName.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_name, bean.getModuleName());
            ImageView iv = holder.getView(R.id.iv);
            ImageLoader.getInstance().displayImage(iv, bean.getModuleIcon());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from bind, so it stays
                // correct after drag moves shift the row.
                mOnItemClickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        });
    }


    /**
     * Subclassing BaseViewHolder gives the getView and setText lookups by view id used in
     * onBindViewHolder.
     */
    class VH extends BaseViewHolder {
        VH(View view) {
            super(view);
        }
    }

    private class ImageDragCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Index 4 gets no drag or swipe flags; every other row may be dragged up or down but
            // never swiped.
            if (viewHolder.getAdapterPosition() == 4) {
                return makeMovementFlags(0, 0);
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Accepts every target without touching the data; the reorder is done in onMoved,
            // which ItemTouchHelper calls after this returns true.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // 不做处理
        }

        //item 放到正确的位置
        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // With fromPos=5 and toPos=3, items x3,y4,z5 end as z3,y4,x5: the list follows the
            // moves told to the view, so row 4 keeps its item.
            if (fromPos > 4 && toPos == 3) {
                mData.add(3, mData.remove(fromPos));
                notifyItemMoved(fromPos, 3);
                Collections.swap(mData, 4, 5);
                notifyItemMoved(4, 5);
            }
            // With fromPos=3 and toPos=5, items x3,y4,z5 end as z3,y4,x5. A move whose target is 4
            // matches no branch and changes nothing.
            if (fromPos < 4 && toPos == 5) {
                Collections.swap(mData, 4, 5);
                notifyItemMoved(4, 5);
                mData.add(5, mData.remove(fromPos));
                notifyItemMoved(fromPos, 5);
            }
            // Moves that stay on one side of index 4 are plain remove-and-insert shifts. A move
            // from below 4 to past 5, or from past 4 to below 3, matches no branch and leaves the
            // list as it was.
            if (fromPos < 4 && toPos <4) {
                mData.add(toPos, mData.remove(fromPos));
                notifyItemMoved(fromPos, toPos);
            }
            if (fromPos > 4 && toPos > 4) {
                mData.add(toPos, mData.remove(fromPos));
                notifyItemMoved(fromPos, toPos);
            }

            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }
    }


}
