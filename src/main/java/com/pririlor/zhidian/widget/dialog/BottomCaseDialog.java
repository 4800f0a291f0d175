/*
 * Shows a full-width bottom sheet that lists a product's cases and lets the user pick one of them.
 * The constructor makes sure some entry is already marked chosen before the sheet opens. onCreate
 * binds that same list to a CaseChooseAdapter, and each row tap rewrites every entry's choose
 * flag. The confirm button then reports the chosen entry to MyClick and dismisses the sheet. The
 * caller's Case objects are changed in place, so the selection stays in them after the sheet
 * closes.
 */
package com.pririlor.zhidian.widget.dialog;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.SuperButton;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.theme.Theme;
import com.pririlor.zhidian.widget.adapter.CaseChooseAdapter;

import java.util.List;

public class BottomCaseDialog extends BottomPopupView {
    List<ProductBean.Case> list;
    MyClick click;

    public BottomCaseDialog(Activity activity, List<ProductBean.Case> list, MyClick click) {
        super(activity);
        this.click = click;
        this.list = list;

        // Checks whether any entry is already chosen; if one is, the caller's earlier selection is
        // kept unchanged.
        boolean init = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).choose) {
                init = true;
            }
        }

        // nothing chosen yet: preselect the first case
        if (init == false && list.size() > 0) {
            list.get(0).choose = true;
        }
    }

    CaseChooseAdapter adapter;

    TextView tvTitle;

    @Override
    protected void onCreate() {
        super.onCreate();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CaseChooseAdapter.SpaceItemDecoration(getContext(), DisplayUtil.dip2px(getContext(), 10)));
        recyclerView.setAdapter(adapter = new CaseChooseAdapter(getContext()));
        adapter.clear();
        adapter.addAll(list);
        // For example, with three cases and index 1 the flags become false, true, false.
        // notifyDataSetChanged then redraws every row, so the old check mark clears.
        adapter.setOnItemClickListener(index -> {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).choose = index == i;
            }
            adapter.notifyDataSetChanged();
        });


        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("规格选择");
        tvTitle.setTextColor(Theme.instance().color(R.color.common333));

        SuperButton button = findViewById(R.id.button);
        button.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape();

        // Only the first entry with choose set is passed on. With an empty list or a null callback
        // nothing is reported, but the sheet still dismisses.
        button.setOnClickListener(view -> {
            if (click != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).choose) {
                        click.onSelect(list.get(i));
                        break;
                    }
                }
            }
            dismiss();
        });
    }

    @Override
    protected int getPopupWidth() {
        // Width and max width both use the window width, so the sheet spans the screen edge to
        // edge.
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxWidth() {
        return DisplayUtil.getWindowWidth(getContext());
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 60% of screen height, for example 1200 px on a 2000 px screen; longer
        // lists scroll inside the RecyclerView.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * 0.6f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_case_list;
    }

    public interface MyClick {
        void onSelect(ProductBean.Case data);
    }

}
