package com.pririlor.zhidian.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages with tab titles. Fragments get setUserVisibleHint as their page is shown or hidden.
 */
public class FragmentTitlePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final FragmentManager fm;

    @SuppressWarnings("deprecation")
    public FragmentTitlePagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fm = fm;
    }

    public void add(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        notifyDataSetChanged();
    }

    public void clear() {
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
    }

    /** Removes the pages' fragments from the FragmentManager too, so new pages at the same positions are created afresh. */
    public void clearFragment(ViewPager viewPager) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fragments) transaction.remove(fragment);
        transaction.commitNowAllowingStateLoss();
        clear();
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /** The first page that is a question_set QuestionLogFragment (found by name: widgets do not depend on units), or null. */
    public Fragment getQuestionLogFragment() {
        for (Fragment fragment : fragments) {
            if (fragment.getClass().getSimpleName().equals("QuestionLogFragment")) return fragment;
        }
        return null;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
