/*
 * Lists SubjectBean rows for reordering by drag. Each row shows the bean's name, and touching a
 * row asks the registered drag listener to start a drag. itemMove keeps a second list, datas, in
 * the dragged order, seeded from the adapter data when it is empty or out of sync. getItem and
 * getSortDatas read from that list once its size matches the item count. A move never reorders the
 * adapter's own data, so callers read the new order through getSortDatas.
 */
package com.pririlor.zhidian.units.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.SubjectBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubjectEditAdapter extends RecyclerArrayAdapter<SubjectBean> {
    /**
     * Set through setDragListener; while it is null, touches on a row start no drag.
     */
    ItemDragCallback.OnStartDragListener dragListener;

    /**
     * Dragged order; empty until the first itemMove, then the same beans as the adapter data in
     * moved order.
     */
    List<SubjectBean> datas = new ArrayList<>();
    public  void  setDragListener(ItemDragCallback.OnStartDragListener listener) {
        this.dragListener = listener;
    }

    public SubjectEditAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    @Override
    public void addAll(Collection<? extends SubjectBean> collection) {
        super.addAll(collection);
    }

    /**
     * Rows are bound in the dragged order once there is one, so a rebind keeps what the drag showed.
     */
    @Override
    public SubjectBean getItem(int position) {
        return datas.size() == getCount() ? datas.get(position) : super.getItem(position);
    }

    public List<SubjectBean> getSortDatas(){
        return datas;
    }

    public void itemMove(int fromPosition, int toPosition) {
        // Refill the sort list when it is empty or out of sync with the adapter data
        if(datas.size() <= 0 || (datas.size() != getAllData().size())){
            datas.clear();
            datas.addAll(getAllData());
        }
        // Move by removing the bean and reinserting it at toPosition: moving from 0 to 2 in
        // [A,B,C] gives [B,C] and then [B,C,A].
        SubjectBean subjectBean = datas.get(fromPosition);
        datas.remove(subjectBean);
        datas.add(toPosition, subjectBean);
        for(int i = 0; i< datas.size(); i++){
            Log.e("ok","datas  name  = "+datas.get(i).name);
        }
        // Only animates the row move; rows rebound later go through getItem, which then reads
        // datas.
        notifyItemMoved(fromPosition, toPosition);
    }

    class ViewHolder extends BaseViewHolder<SubjectBean> {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_edit);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(SubjectBean data) {
            tvTitle.setText(data.name);
            // The listener is set again on each bind so that it reports this holder at its current
            // position.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (dragListener != null) {
                        dragListener.onStartDrag(ViewHolder.this);
                    }
                    // Returning true consumes every touch, so any touch on a row, not only a long
                    // press, starts a drag when a listener is set.
                    return true;
                }
            });
        }
    }
}
