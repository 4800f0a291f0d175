/*
 * Serves a list of BaseUnitFragment pages to a ViewPager by position. The behaviour flag makes the
 * pager call setUserVisibleHint as pages change. The list is stored and returned as given, not
 * copied, and setFragments refreshes the pager.
 */
package com.pririlor.zhidian.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.pririlor.zhidian.pdu.base.BaseUnitFragment;

import java.util.ArrayList;
import java.util.List;

/** The main page's unit pages. Fragments get setUserVisibleHint as their page is shown or hidden. */
public class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private List<BaseUnitFragment> fragments = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public FragmentPagerAdapter(Context context, FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT is deprecated, hence the suppressed warning.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public List<BaseUnitFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<BaseUnitFragment> fragments) {
        // Pages this adapter has already created are looked up by tag in the FragmentManager and
        // reused, so a new list does not replace a fragment already made at the same position.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseUnitFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
