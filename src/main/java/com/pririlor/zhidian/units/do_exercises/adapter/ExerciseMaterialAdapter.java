/*
 * Shows the reading materials attached to a question, one rich-text row per TQuestion.Material.
 * Each bind applies the theme text colour and the user's font scale. It then passes the material
 * text, after ExercisePageBuildHelper's buildUrl, to RichText, which renders it into the row's
 * TextView with images stretched to fit. Tapping an image opens PhotoBrowse on it.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.model.ExercisePageBuildHelper;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.model.TQuestion;
import com.pririlor.zhidian.units.do_exercises.widget.CusImageFixCallback;
import com.pririlor.zhidian.utils.theme.ThemeModel;
import com.pririlor.zhidian.widget.PhotoBrowse;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;

public class ExerciseMaterialAdapter extends RecyclerArrayAdapter<TQuestion.Material> {

    public ExerciseMaterialAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TQuestion.Material> {
        @BindView(R.id.tv_material)
        TextView tvMaterial;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_material);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(TQuestion.Material data) {
            // Colour and size are applied on every bind rather than once per holder, so a changed
            // theme or font scale shows as soon as rows are rebound.
            tvMaterial.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon666());
            float scale = TPConfig.Menu.getFontScale(getContext());
            // The base size is 15sp multiplied by the font scale; a scale of 1.2 gives 18sp.
            tvMaterial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15 * scale);
            RichText.from(ExercisePageBuildHelper.Companion.buildUrl(data.getText())).
                    scaleType(ImageHolder.ScaleType.fit_xy).
                    size(Integer.MIN_VALUE, Integer.MIN_VALUE). // image placeHolder
                    resetSize(false).
                    autoFix(false).
                    fix(CusImageFixCallback.Companion.create(getContext())).
                    imageClick((s, i) -> {
                        // s holds the image sources found in this material and i is the tapped
                        // index, so only the tapped image is shown.
                        PhotoBrowse.showSingle(getContext(), s.get(i)).show();
                    }).into(tvMaterial);
        }
    }

}
