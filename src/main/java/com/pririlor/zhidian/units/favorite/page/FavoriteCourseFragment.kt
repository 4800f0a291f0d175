/*
 * Lists favourite courses read once from FavoriteViewModel().getFavorite("course") in initView.
 * The start button and a row tap both open the course unit by its no through a Pdu command.
 * Removing a row sends the collect request and drops the row at once. showState switches between
 * the empty view and the list after the first fill and after each removal.
 */
package com.pririlor.zhidian.units.favorite.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.units.favorite.adapter.FavoriteCouresAdapter
import com.pririlor.zhidian.units.favorite.viewmodel.FavoriteViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.fragment_list.*

/**
 * Favourite courses, p.user.favorite.course joined to p.product; as FavoriteExamFragment, but a
 * row opens the course unit.
 */
class FavoriteCourseFragment : BaseFragment() {
    private lateinit var adapter: FavoriteCouresAdapter

    companion object {
        fun newInstance() = FavoriteCourseFragment()
    }

    override fun initData() {
        // The adapter has to exist before initView fills it.
        adapter = FavoriteCouresAdapter(context)
    }

    // The loading and empty states are drawn over the recycler view.
    override fun loadingTarget(): View = recyclerView

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Rows are spaced by 16dp.
        recyclerView.addItemDecoration(FavoriteCouresAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        recyclerView.adapter = adapter
        // The list comes from a fresh view model, read once here and not refreshed later in this
        // fragment.
        adapter.addAll(FavoriteViewModel().getFavorite("course"))
        showState()
        adapter.setOnOperationListener(object : FavoriteCouresAdapter.OnOperationListener {
            override fun onClickStart(position: Int) {
                // The course's no goes into the openUnit command; the start button and row tap do
                // the same thing.
                Pdu.cmd.run(context, "openUnit://course?no=${adapter.getItem(position).no}")
            }

            override fun onClick(position: Int) {
                Pdu.cmd.run(context, "openUnit://course?no=${adapter.getItem(position).no}")
            }

            override fun onRemove(position: Int) {
                // The row leaves the list at once; the reply is not read.
                ApiHelper.getInstance(instance).collect(adapter.getItem(position), ApiResult { })
                // The item is read for the request before its position is removed.
                adapter.remove(position)
                // Checked after every removal, so removing the last course shows the empty view.
                showState()
            }
        })
    }

    private fun showState() {
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }
    }

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initListener() {
    }
}
