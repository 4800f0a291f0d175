/*
 * Shows ErrorCorrectionViewModel.Option entries as toggle buttons and reports which ones are
 * selected. Each row paints its SuperButton with the primary colour when the option's check flag
 * is set, and grey-on-white otherwise. A tap flips that flag on the option object itself and
 * redraws the whole list, so the adapter's items hold the selection state. checked() reads that
 * state back as a comma-joined string of keys.
 */
package com.pririlor.zhidian.units.do_exercises.adapter.other;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allen.library.SuperButton;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.viewmodel.ErrorCorrectionViewModel;
import com.pririlor.zhidian.utils.theme.Theme;

public class ErrorCoeeectionAdapter extends RecyclerArrayAdapter<ErrorCorrectionViewModel.Option> {


    public ErrorCoeeectionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    class ViewHolder extends BaseViewHolder<ErrorCorrectionViewModel.Option> {
        @BindView(R.id.btn_subject_group)
        SuperButton btnSubjectGroup;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_subject_group_child);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(ErrorCorrectionViewModel.Option data) {
            btnSubjectGroup.setTextSize(12);
            btnSubjectGroup.setText(data.text);
            if (data.check){
                btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.primary))
                        .setShapeSolidColor(Theme.instance().color(R.color.primary,"10"))
                        .setUseShape();
            } else {
                btnSubjectGroup.setShapeStrokeColor(Theme.instance().color(R.color.common999))
                        .setShapeSolidColor(Theme.instance().color(R.color.white))
                        .setUseShape();
            }

            // The listener is replaced on every bind, so it always toggles the option this row
            // currently shows.
            btnSubjectGroup.setOnClickListener(v -> {
                data.check = !data.check;
                ErrorCoeeectionAdapter.this.notifyDataSetChanged();
            });
        }
    }

    /**
     * Joins the keys of checked options in list order. For example, keys a, b and c with only a
     * and c checked build ",a,c", and dropping the first character gives "a,c". With nothing
     * checked it returns an empty string.
     */
    public String checked(){
        String checked = "";
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).check)
                checked += "," + getItem(i).key;
        }
        if (!TextUtils.isEmpty(checked)){
            checked = checked.substring(1);
        }
        return checked;
    }
}
