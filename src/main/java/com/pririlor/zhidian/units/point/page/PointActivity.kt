/*
 * Shows the points of one subject in a list and sends each tap to an exercise, a progress reset,
 * or a share-to-unlock flow. The base activity drives the flow: initData creates the adapter and
 * view model, initView wires the list and its empty state, and onConstructUnitData fills the list
 * from the view model. A successful share calls the unlock API and then reload, which runs
 * constructUnitData again and rebuilds the list. onResume refreshes the adapter on every resume.
 */
package com.pririlor.zhidian.units.point.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.PointItemBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.point.Point
import com.pririlor.zhidian.units.point.adapter.PointItemAdapter
import com.pririlor.zhidian.units.point.viewmodel.PointViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_point.*

class PointActivity : BaseActivity() {

    // Assigned in initData. initView and onResume use it, so initData has to run before them.
    lateinit var adapter: PointItemAdapter
    lateinit var viewModel: PointViewModel

    override fun bindLayout(): Int {
        return R.layout.activity_point
    }

    override fun unitInstance(): BaseUnit {
        return Point()
    }

    override fun initData(bundle: Bundle?) {
        adapter = PointItemAdapter(context)
        viewModel = PointViewModel()
    }

    // The view the base class uses as the target of loadService, whose empty or success state is
    // chosen in onConstructUnitData.
    override fun loadingTarget(): View = recyclerView

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Registers the empty state with an icon and the text "No question information yet". It is
        // shown only when the adapter ends up with zero items.
        loadService?.setCallBack(EmptyCallback::class.java,
            EmptyTransport(
                R.drawable.ic_no_content,
                "暂无题目信息"
            )
        )

        btn_subject_tag.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun onResume() {
        super.onResume()
        adapter.refresh()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Called before title, subjectList and position are read on the following lines.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Cleared before filling with the chosen subject's points so the count checked below
        // reflects only this load; zero items shows the empty state instead of the list.
        adapter.clear()
        // getOrNull covers an out-of-range position. For example, position 3 with two subjects
        // adds nothing, so the count stays 0 and the empty state is shown.
        viewModel.subjectList.getOrNull(viewModel.position)?.let { adapter.addAll(viewModel.getPointData(it.key)) }
        adapter.refresh()
        if(adapter.count==0){
            loadService?.showCallback(EmptyCallback::class.java)
        }else{
            loadService?.showSuccess()
        }
        // Set again on every construct, replacing the previous listener.
        adapter.setOnOperationListener(object : PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {
                // Locked items go straight to the share dialog. The progress dialog is shown only
                // for unlocked items.
                if (data.needShare()) {
                    callShare2lock(data)
                } else {
                    // The second bindData argument is true whenever the item's exercise value is
                    // non-zero.
                    XPopup.Builder(context)
                        .asCustom(ResetProgressDialog(context)
                            .bindData(data.name, data.exercise!=0)
                            .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                override fun onReset() {
                                    // Builds a body such as {"type":"point","no":key}. On success
                                    // only the adapter is refreshed; the view model is not
                                    // reloaded.
                                    var map = mutableMapOf<String, Any>()
                                    map["type"] = "point"
                                    map["no"] = data.key
                                    doApi("do_exercises/resetSchedule", JSON.toJSONString(map),object : ApiResult {
                                        override fun onSuccess(s: String?) {
                                            adapter.refresh()
                                        }
                                    })
                                }

                                override fun onStart() {
                                    var map = mutableMapOf<String,Any>()
                                    map["type"] = "point"
                                    map["no"] = data.key
                                    map["title"] = data.name
                                    // Builds the same type, no and title map as onExrciseClick, so
                                    // both paths open the same exercise.
                                    ApiHelper.getInstance(activity).toExercise(routeHelper,map)
                                }
                            })
                        ).show()
                }
            }

            // Skips the progress dialog and opens the exercise directly, unless the item still
            // needs a share.
            override fun onExrciseClick(data: PointItemBean) {
                if (data.needShare()) {
                    callShare2lock(data)
                } else {
                    var map = mutableMapOf<String, Any>()
                    map["type"] = "point"
                    map["no"] = data.key
                    map["title"] = data.name
                    ApiHelper.getInstance(activity).toExercise(routeHelper, map)
                }
            }
        })

        linear_subject.setOnClickListener { }
    }

    override fun reload(options: String?) {
        // options is ignored. Every reload rebuilds through constructUnitData.
        constructUnitData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to the share SDK so it can finish a share that returned through an
        // activity result.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }


    // Opens the share dialog for a locked item. After a successful share it posts {"no":key} to
    // share/point_unlock, and on success it reloads the whole list.
    fun callShare2lock(data: PointItemBean) {
        XPopup.Builder(context)
                .asCustom(ShareDialog(activity, "share", "", "")
                        .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                            override fun onShareSuccess() {
                                var map = mutableMapOf<String, Any>()
                                map["no"] = data.key
                                doApi(
                                    "share/point_unlock", JSON.toJSONString(map),
                                    object : ApiResult {
                                        override fun onSuccess(s: String?) {
                                            reload("")
                                        }
                                    })
                            }
                        })
                ).show()
    }

}
