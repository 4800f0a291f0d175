/*
 * Shows the user's question sets in a list taken from a MyQuestionSetViewModel, with an
 * empty-state placeholder when there are none. initData creates the view model and adapter, and
 * initView and onConstructUnitData both use them, so it must run first. onConstructUnitData loads
 * the view model, puts its title in the title bar and its items in the adapter, then picks the
 * empty or success state. A tapped row opens the question-set unit for that item's no.
 */
package com.pririlor.zhidian.units.mycourse.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.myquestion_set.Myquestion_set
import com.pririlor.zhidian.units.myquestion_set.adapter.MyQuestionSetItemAdapter
import com.pririlor.zhidian.units.myquestion_set.viewmodel.MyQuestionSetViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_list.*

class MyQuestionSetActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Myquestion_set()
    }

    lateinit var viewModel: MyQuestionSetViewModel
    lateinit var adapter: MyQuestionSetItemAdapter
    override fun initData(savedInstanceState: Bundle?) {
        viewModel = MyQuestionSetViewModel()
        adapter = MyQuestionSetItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))
        // Registers the icon and message that showCallback(EmptyCallback) displays when the list
        // turns out empty.
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无我的题集")
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Clearing first makes each call replace the rows rather than append to those from an
        // earlier load.
        adapter.clear()
        adapter.addAll(viewModel.myQuestion)
        // The count is checked after addAll, so a view model with zero items shows the placeholder
        // and one or more shows the list.
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // The item is read from the adapter when the tap happens, so the no in the command
                // matches the row as currently listed.
                Pdu.cmd.run(context,"openUnit://question_set?no=${adapter.getItem(position).no}")
            }

        })

    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    override fun reload(options: String?) {

    }

}
