/*
 * Serves a fixed list of ready-made views as ViewPager pages. instantiateItem attaches the view at
 * a position and returns that view as the page key, which isViewFromObject then matches by
 * identity.
 */
package com.pririlor.zhidian.units.startup_first.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> list;

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public ViewPagerAdapter(List<View> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));

        return list.get(position);
    }

    public View getItem(int position) {
        return list.get(position);
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page on each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

}
