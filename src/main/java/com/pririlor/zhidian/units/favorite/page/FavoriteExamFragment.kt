/*
 * Lists the user's favorited question sets, which come from FavoriteViewModel under the
 * "question_set" key rather than from a request. initData builds the adapter, and initView then
 * wires the list, fills it and switches loadService between its empty state and the list. Tapping
 * a row opens that question set as a unit. Removing a row sends a collect call and drops the row
 * at once.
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
import com.pririlor.zhidian.units.favorite.adapter.FavoriteExamAdapter
import com.pririlor.zhidian.units.favorite.viewmodel.FavoriteViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.fragment_list.*

class FavoriteExamFragment : BaseFragment() {
    // This is lateinit and is assigned in initData, so reading it in initView before initData has
    // run would throw.
    private lateinit var adapter: FavoriteExamAdapter

    companion object {
        /**
         * The factory passes an empty arguments bundle, so the fragment takes no parameters.
         */
        fun newInstance() =
            FavoriteExamFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun initData() {
        adapter = FavoriteExamAdapter(context)
    }

    // Gives BaseFragment the recyclerView as the view that loadService's empty and success states
    // apply to.
    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun initView() {
        // Registers the empty state's icon and text before the showCallback(EmptyCallback) calls
        // below use it.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            FavoriteExamAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(
                    context,
                    16f
                )
            )
        )
        recyclerView.adapter = adapter
        // Clearing before filling stops a second initView from adding duplicate rows.
        adapter.clear()
        adapter.addAll(FavoriteViewModel().getFavorite("question_set"))
        // Zero favorites shows the empty state, and any other count shows the list.
        if (adapter.count==0){
            loadService?.showCallback(EmptyCallback::class.java)
        }else{
            loadService?.showSuccess()
        }
        adapter.setOnOperationListener(object : FavoriteCouresAdapter.OnOperationListener{
            override fun onClickStart(position: Int) {
                Pdu.cmd.run(
                    context,
                    "openUnit://question_set?no=${adapter.getItem(position).no}"
                );
            }

            override fun onClick(position: Int) {
                Pdu.cmd.run(
                    context,
                    "openUnit://question_set?no=${adapter.getItem(position).no}"
                );
            }

            override fun onRemove(position: Int) {
                // The success callback is empty, so the row below is removed at once instead of
                // after the reply.
                ApiHelper.getInstance(instance).collect(adapter.getItem(position),object : ApiResult{
                    override fun onSuccess(response: String?) {

                    }
                })
                adapter.remove(position)
                // Removing the last row switches the page to the empty state.
                if (adapter.count==0){
                    loadService?.showCallback(EmptyCallback::class.java)
                }else{
                    loadService?.showSuccess()
                }
            }

        })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initListener() {

    }
}
