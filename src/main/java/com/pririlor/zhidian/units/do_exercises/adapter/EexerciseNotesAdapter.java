/*
 * Shows the notes of one question as rows of avatar, name with time, text and a like counter, all
 * coloured from the exercise theme. Like and edit taps go to the single OnOperateListener the host
 * sets. A like first changes the note in place and redraws its row, so the new count is on screen
 * before the listener is called.
 */
package com.pririlor.zhidian.units.do_exercises.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.model.TNotes;
import com.pririlor.zhidian.utils.ImageLoad;
import com.pririlor.zhidian.utils.theme.ThemeModel;

/**
 * Notes on a question: avatar, name and time, text, likes. A like tap toggles the note's like
 * before it is reported; the user's own note can be edited.
 */
public class EexerciseNotesAdapter extends RecyclerArrayAdapter<TNotes> {
    /**
     * Null until setOnOperateListener is called; until then a like tap still flips the note
     * locally and an edit tap does nothing.
     */
    private OnOperateListener onOperateListener;

    public EexerciseNotesAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TNotes> {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvContent;
        TextView tvPraise;
        TextView tvEdit;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_exercise_note);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvPraise = itemView.findViewById(R.id.tv_praise);
            tvEdit = itemView.findViewById(R.id.tv_edit);
        }

        @Override
        public void setData(TNotes data) {
            ImageLoad.loadCircle(getContext(), ivAvatar, data.portrait);
            tvName.setText(data.nickname + " " + data.addtime);
            tvContent.setText(data.content);
            // praised() picks both the label ("已赞 n" or "赞 n") and, below, the primary or grey
            // colour, so the two always agree.
            tvPraise.setText((data.praised() ? "已赞 " : "赞 ") + data.praise_number);
            tvName.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvContent.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getCommon333());
            tvPraise.setTextColor(data.praised() ? ThemeModel.Companion.instance().getExerciseColors().getPrimary()
                    : ThemeModel.Companion.instance().getExerciseColors().getCommon999());
            tvEdit.setTextColor(ThemeModel.Companion.instance().getExerciseColors().getPrimary());
            // The edit action appears only on the user's own note (self).
            tvEdit.setVisibility(data.self ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind, so each lambda holds the note the recycled
            // row shows now.
            tvPraise.setOnClickListener(v -> {
                // Toggle, then move the count by one: praise false with 5 likes becomes praise
                // true with 6, and a second tap returns it to false with 5.
                data.praise = !data.praise;
                data.praise_number += data.praise ? 1 : -1;
                // Redraws through the adapter so the new label and colour appear.
                notifyItemChanged(getDataPosition());
                if (onOperateListener != null) onOperateListener.onPraise(data);
            });
            tvEdit.setOnClickListener(v -> {
                if (onOperateListener != null) onOperateListener.onAddNote(data);
            });
        }
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        this.onOperateListener = onOperateListener;
    }

    public interface OnOperateListener {
        void onPraise(TNotes data);

        void onAddNote(TNotes data);
    }
}
