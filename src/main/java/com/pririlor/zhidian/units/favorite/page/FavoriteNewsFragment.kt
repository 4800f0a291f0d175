/*
 * Sets up a list page on fragment_list with only a vertical linear layout manager, and it loads no
 * data and attaches no adapter or listeners.
 */
package com.pririlor.zhidian.units.favorite.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_list.*

class FavoriteNewsFragment : BaseFragment() {

    override fun initData() {

    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initListener() {

    }

    companion object {
        /**
         * The factory passes an empty arguments bundle.
         */
        fun newInstance() =
            FavoriteNewsFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
