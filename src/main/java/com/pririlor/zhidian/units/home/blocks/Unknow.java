/*
 * Supplies the holder and binding for a home block with no data of its own: getViewHolder inflates
 * blocks_un_know into an empty holder, and bindUI passes false to ViewHolderHelper.setRvVisibility
 * for that item view rather than filling anything in.
 */
package com.pririlor.zhidian.units.home.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.ViewHolderHelper;

public class Unknow
{
    private Context context;

    public Unknow(Context context)
    {
        this.context = context;
    }

    public ViewHolder getViewHolder(@NonNull ViewGroup parent)
    {

        // The false flag takes layout params from parent without attaching, because the
        // RecyclerView adds the item view itself.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.blocks_un_know, parent, false));
    }


    public boolean bindUI(RecyclerView.ViewHolder viewHolder)
    {
        ViewHolderHelper.setRvVisibility(false, viewHolder.itemView);
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
