/*
 * Lists SubjectBean rows in item_choose, each showing its name in the theme's primary colour when
 * its check flag is set and in common333 otherwise. The nested decoration keeps its parent
 * decoration's gap between rows and paints that gap in the theme's divider colour.
 */
package com.pririlor.zhidian.widget.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.utils.theme.Theme;

/** Rows of subjects by name; the checked one in primary. */
public class SubjectChooseAdapter extends RecyclerArrayAdapter<SubjectBean> {

    public SubjectChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<SubjectBean>(parent, R.layout.item_choose) {
            @Override
            public void setData(SubjectBean data) {
                TextView name = itemView.findViewById(R.id.tv_name);
                name.setText(data.name);
                // The colour is set on every bind, so a recycled row that showed a checked subject
                // turns back to common333 when it is bound to an unchecked one.
                name.setTextColor(Theme.instance().color(data.check ? R.color.primary : R.color.common333));
            }
        };
    }

    /** The space below each row is a divider line. */
    public static class SpaceItemDecoration extends CaseChooseAdapter.SpaceItemDecoration {
        private final Paint paint = new Paint();

        public SpaceItemDecoration(Context context, int space) {
            super(context, space);
            paint.setColor(Theme.instance().color(R.color.divider));
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The loop stops one short of the child count, so the last visible row gets no line
            // below it. Each rectangle spans the row's width and is the inherited space tall,
            // starting at the row's bottom edge.
            for (int i = 0; i < parent.getChildCount() - 1; i++) {
                View child = parent.getChildAt(i);
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
