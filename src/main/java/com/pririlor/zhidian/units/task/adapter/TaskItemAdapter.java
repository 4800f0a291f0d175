/*
 * Shows TaskBean rows in two view types, chosen by whether type is empty. Typed tasks use
 * item_task with title, income text and a themed button, whose texts come from buildInCome and
 * buildBtnText. Untyped ones get an anonymous holder on item_line_button_line that binds nothing.
 */
package com.pririlor.zhidian.units.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.task.model.TaskBean;
import com.pririlor.zhidian.utils.theme.Theme;

/**
 * Clock-in tasks: title, date range and the action of the row's type. A task with no type is the
 * separator between the doing and the waiting ones.
 */
public class TaskItemAdapter extends RecyclerArrayAdapter<TaskBean> {

    public TaskItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Gives 1 for a null or empty type, otherwise 0; OnCreateViewHolder checks only for 0, so
        // any other value builds the separator.
        return TextUtils.isEmpty(getItem(position).type) ? 1 : 0;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The separator holder has an empty body, so its layout stays as inflated whatever the
        // bean holds.
        return viewType == 0 ? new ViewHolder(parent) : new BaseViewHolder<TaskBean>(parent, R.layout.item_line_button_line) {
        };
    }

    class ViewHolder extends BaseViewHolder<TaskBean> {
        TextView tvTitle, tvIncome;
        SuperButton btnHandle;

        ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_task);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvIncome = itemView.findViewById(R.id.tv_income);
            btnHandle = itemView.findViewById(R.id.btn_handle);
            // Shape and colours are set once per holder rather than per bind, because they do not
            // depend on the task.
            btnHandle.setShapeSolidColor(Theme.instance().color(R.color.primary)).setShapeCornersRadius(50f).setUseShape();
            btnHandle.setTextColor(Theme.instance().color(R.color.white));
        }

        @Override
        public void setData(TaskBean data) {
            tvTitle.setText(data.title);
            tvIncome.setText(data.buildInCome());
            btnHandle.setText(data.buildBtnText());
        }
    }
}
