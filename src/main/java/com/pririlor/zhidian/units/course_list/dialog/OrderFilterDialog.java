/*
 * Bottom sheet that lists the course sort options under the title "排序". onCreate fills an inner
 * adapter with the list given to the constructor. A tap looks up the tapped option in that same
 * list by position, passes it to the optional listener and then dismisses the sheet. The listener
 * can be set at any time before a tap, because it is read only when the tap happens.
 */
package com.pririlor.zhidian.units.course_list.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lxj.xpopup.core.BottomPopupView;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course_list.viewmodel.CourseListViewModel;
import com.pririlor.zhidian.utils.theme.Theme;

import java.util.List;

/**
 * Bottom sheet of the course sort options; tapping one reports it and closes the sheet.
 */
public class OrderFilterDialog extends BottomPopupView {
    /**
     * This list fills the adapter and is also used to resolve taps, so both must keep the same
     * order and size.
     */
    private final List<CourseListViewModel.Order.Content> list;
    private OnItemSelectedListener onItemSelectedListener;

    public OrderFilterDialog(@NonNull Context context, List<CourseListViewModel.Order.Content> list) {
        super(context);
        this.list = list;
    }

    /**
     * Returns the dialog so the call can be chained while the popup is being built.
     */
    public OrderFilterDialog setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain tv_title and recyclerView, which onCreate looks up by id.
        return R.layout.pop_bottom_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("排序");
        tvTitle.setTextColor(Theme.instance().color(R.color.common333));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ContentAdapter adapter = new ContentAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.addAll(list);
        // The position indexes the list directly. This is correct because the adapter was filled
        // with addAll(list) and has no header.
        adapter.setOnItemClickListener(position -> {
            if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(list.get(position));
            // The sheet closes on every tap, even when no listener is set.
            dismiss();
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CourseListViewModel.Order.Content data);
    }

    static class ContentAdapter extends RecyclerArrayAdapter<CourseListViewModel.Order.Content> {
        ContentAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // The cast requires the root of item_order_filter to be a TextView.
            return new BaseViewHolder<CourseListViewModel.Order.Content>(parent, R.layout.item_order_filter) {
                @Override
                public void setData(CourseListViewModel.Order.Content data) {
                    ((TextView) itemView).setText(data.name);
                }
            };
        }
    }
}
