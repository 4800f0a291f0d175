/*
 * Shows a list of subject groups and lets the user pick one. initData creates the view model and
 * adapter, and initView attaches the adapter to the RecyclerView. onConstructUnitData fills the
 * adapter from the view model and wires item clicks. A click sends the chosen child's key to the
 * subjectgroup/submit API. On success it posts a sticky SubjectGroupEvent and routes back.
 */
package com.pririlor.zhidian.units.subjectgroup.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.SubjectGroupEvent
import com.pririlor.zhidian.model.SubjectGroupBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.subjectgroup.Subjectgroup
import com.pririlor.zhidian.units.subjectgroup.adapter.SubjectGroupAdapter
import com.pririlor.zhidian.units.subjectgroup.viewmodel.SubjectGroupViewModel
import com.pririlor.zhidian.utils.StatusBarHelper

import kotlinx.android.synthetic.main.activity_subject_group.*

import org.greenrobot.eventbus.EventBus

class SubjectGroupActivity : BaseActivity() {

    /**
     * Assigned only in initData, like adapter below; reading either before initData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SubjectGroupViewModel

    lateinit var adapter: SubjectGroupAdapter

    /**
     * Supplies the unit this activity hosts; each call builds a new Subjectgroup.
     */
    override fun unitInstance(): BaseUnit {
        return Subjectgroup()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_subject_group
    }

    override fun initData(bundle: Bundle?) {
        viewModel = SubjectGroupViewModel()
        adapter = SubjectGroupAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        img_close.setOnClickListener { finish() }
    }

    /**
     * Ignores isServer and unitData; rows come only from viewModel.load. Clearing before addAll
     * makes a repeated call replace the rows rather than append duplicates.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        adapter.clear()
        adapter.addAll(viewModel.list)
        adapter.setOnSubjectGroupClickListener(object :
            SubjectGroupAdapter.OnSubjectGroupClickListener {
            override fun onSubjectGroupClick(bean: SubjectGroupBean, child: SubjectGroupBean.ChildBean) {
                // The map holds a single entry, so the request body is a one-field JSON object
                // keyed sg_key with the child's key.
                val map = linkedMapOf<String, String>()
                map["sg_key"] = child.key

                doApi(
                    "subjectgroup/submit",
                    JSON.toJSONString(map),
                    object : ApiResult {
                        override fun onSuccess(result: String?) {
                            // Sticky posting lets a subscriber that registers after this point
                            // still receive the event; only the success path posts it and
                            // navigates back.
                            EventBus.getDefault().postSticky(SubjectGroupEvent(true))
                            routeHelper.backward()
                        }
                    }
                )
            }
        })
    }

    override fun reload(options: String?) {

    }

}
