/*
 * Backs a GridView with a list of image URLs plus one trailing add cell while there is room.
 * getCount and getView both decide between image and add cell by comparing the position with
 * urls.size(). Clicks go to one OnHandleListener: an image cell sends onClick or onRemove with its
 * position, and the add cell sends onAdd. Every mutator ends with notifyDataSetChanged so the grid
 * redraws.
 */
package com.pririlor.zhidian.units.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.ImageLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * The clock-in's uploaded images (URLs), each with a remove button, followed by an add cell while
 * fewer than max are there.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int max;
    private final List<String> urls = new ArrayList<>();
    private OnHandleListener onHandleListener;

    public ImageGridAdapter(Context context, GridView gridView, int max) {
        this.context = context;
        this.max = max;
    }

    public List<String> getAllData() {
        return urls;
    }

    /**
     * How many more images fit: max 9 with 4 URLs gives 5. addAllToString does not cap, so callers
     * pass at most this many or the value goes below zero.
     */
    public int getSurplus() {
        return max - urls.size();
    }

    public void addAllToString(List<String> list) {
        if (list != null) urls.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // position must index a URL; the add cell's position is past the list end and would throw
        // here.
        urls.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        urls.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra cell for the add button while below max: 3 URLs with max 9 gives 4 cells, and
        // 9 URLs gives 9 cells with no add cell.
        return urls.size() < max ? urls.size() + 1 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no backing item, so its position yields null.
        return position < urls.size() ? urls.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so each visibility, image and listener below is set
        // again on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        ImageView image = view.findViewById(R.id.itemImage_image);
        View add = view.findViewById(R.id.itemImage_add);
        View remove = view.findViewById(R.id.itemImage_remove);
        boolean isImage = position < urls.size();
        add.setVisibility(isImage ? View.GONE : View.VISIBLE);
        remove.setVisibility(isImage ? View.VISIBLE : View.GONE);
        if (isImage) {
            ImageLoad.load(context, image, urls.get(position));
        } else {
            // Clears an image a recycled image cell may still hold.
            image.setImageDrawable(null);
        }
        // The listener captures this bind's position and isImage, so it is replaced on every bind.
        view.setOnClickListener(v -> {
            if (onHandleListener == null) return;
            if (isImage) onHandleListener.onClick(position);
            else onHandleListener.onAdd();
        });
        remove.setOnClickListener(v -> {
            if (onHandleListener != null) onHandleListener.onRemove(position);
        });
        return view;
    }

    public void setOnHandleListener(OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    public interface OnHandleListener {
        void onClick(int position);

        void onRemove(int position);

        void onAdd();
    }
}
