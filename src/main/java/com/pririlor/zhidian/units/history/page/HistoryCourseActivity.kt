/*
 * Shows a user's history as a "this week" list and an "other" list, each with its own
 * HistoryCouresAdapter. initData creates both adapters before initView attaches them to their
 * RecyclerViews. onConstructUnitData sets the title, gives each adapter a click listener and
 * requests "history/listData". The response is parsed into a HistoryBean whose two lists fill the
 * adapters, with empty sections hidden, while loadService switches between loading, empty, success
 * and timeout states. Taps route through Pdu.cmd or routeHelper based on the item's type and its
 * source type.
 */
package com.pririlor.zhidian.units.history.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.do_exercises.page.cover.ExamCoverActivity
import com.pririlor.zhidian.units.history.History
import com.pririlor.zhidian.units.history.adapter.HistoryCouresAdapter
import com.pririlor.zhidian.units.history.model.HistoryBean
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class HistoryCourseActivity : BaseActivity() {
    /**
     * Both adapters are lateinit, so they must be assigned in initData before initView or
     * onConstructUnitData reads them, otherwise access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var weekAdapter: HistoryCouresAdapter
    private lateinit var otherAdapter: HistoryCouresAdapter


    /**
     * Creates the two adapters that initView attaches and the response handler fills.
     */
    override fun initData(bundle: Bundle?) {
        weekAdapter = HistoryCouresAdapter(context)
        otherAdapter = HistoryCouresAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Each list gets its own vertical LinearLayoutManager, since a RecyclerView lays out no
        // rows without one.
        findViewById<RecyclerView>(R.id.recyclerView_week).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView_week).adapter = weekAdapter
        findViewById<RecyclerView>(R.id.recyclerView_other).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView_other).adapter = otherAdapter

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text =
            Pdu.dp["u.history.topbar.title"]
        // Each adapter gets its own listener that captures listAdapter, so a position is resolved
        // against the list that was actually tapped.
        listOf(weekAdapter, otherAdapter).forEach { listAdapter -> listAdapter.setOnOperationListener(object : HistoryCouresAdapter.OnOperationListener {
            override fun onClick(position: Int) {
                var data =
                    listAdapter.getItem(position)
                when (data.type) {
                    "course" -> {
                        val options = "openUnit://course?no=" + data.no
                        Pdu.cmd.run(context, options)
                    }
                    "question_set" -> {
                        val options = "openUnit://question_set?no=" + data.no
                        Pdu.cmd.run(context, options)
                    }
                }
            }

            // Looks up the product info under "p.product." plus the item number; if that does not
            // parse into a ProductBean, the tap does nothing.
            override fun onItemClick(position: Int) {
                var data =
                    listAdapter.getItem(position)
                val productInfo = Pdu.dp["p.product." + data.no]
                val productBean = JsonUtil.toJSONObject(productInfo, ProductBean::class.java)
                if (productBean != null) {
                    // A product that is not owned opens its product unit only; the source-type
                    // dispatch below runs for owned products.
                    if (!productBean.isOwn) {
                        when (data.type) {
                            "course" -> {
                                val options = "openUnit://course?no=" + data.no
                                Pdu.cmd.run(context, options)
                            }
                            "question_set" -> {
                                val options = "openUnit://question_set?no=" + data.no
                                Pdu.cmd.run(context, options)
                            }
                        }
                        return
                    }
                    // An owned product dispatches on its source type; a null source throws here,
                    // and an unlisted source type does nothing.
                    when (data.source!!.type) {
                        "vod", "live", "voice" -> {
                            // With type "course", no "5" and item_no "7" this gives
                            // "&productType=course&productNo=5&productItemNo=7".
                            val exProductParam =
                                "&productType=${data.type}&productNo=${data.no}&productItemNo=${data.item_no}"

                            val mediaParam = "&live_status=3"
                            Pdu.cmd.run(
                                context,
                                "openUnit://study?id=${data.source!!.no}&type=${data.source!!.type}${exProductParam}$mediaParam"
                            )

                        }
                        "practice" -> {
                            val vdParam = mutableMapOf<String, Any>()
                            vdParam["type"] = "qv"
                            // Practice uses the source number as "no" and the product number as
                            // "item_no"; a null in any of these fields throws.
                            vdParam["no"] = data.source!!.no!!
                            vdParam["item_no"] = data.no!!
                            vdParam["title"] = data.source!!.name!!
                            // Hands the map and routeHelper to ApiHelper to open the exercise.
                            ApiHelper.getInstance(this@HistoryCourseActivity)
                                .toExercise(routeHelper, vdParam)
                        }
                        "exam" -> {
                            // Opens ExamCoverActivity with "no" set to the source number and "pno"
                            // set to the product number.
                            routeHelper.builder().setCls(ExamCoverActivity::class.java)
                                .addParams("no", data.source!!.no).addParams("pno", data.no).build().forward()
                        }
                    }
                }
            }

        }) }
        // The loading state stays up until onSuccess or onError replaces it.
        loadService.showCallback(LoadingCallback::class.java)
        doApi("history/listData", baseUnit.param, object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                // Only the object at path "rt.d.data" of the response is parsed.
                val beanJson = JsonUtil.getJsonData(result, "rt.d.data")
                val bean = JsonUtil.toJSONObject(beanJson, HistoryBean::class.java)
                // A failed parse, or both lists being null or empty, shows the empty state and
                // leaves both adapters untouched.
                if (bean == null || (bean.week.isNullOrEmpty() && bean.other.isNullOrEmpty())) {
                    loadService.showCallback(EmptyCallback::class.java)
                    return
                }
                loadService.showSuccess()
                // The empty check above ensured that at least one list has items, so other is
                // non-empty in this branch.
                if ( bean.week.isNullOrEmpty() ) {
                    // 没有本周记录时隐藏本周列表及分组标题，只显示其他记录
                    findViewById<TextView>(R.id.tv_week_label).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerView_week).visibility = View.GONE
                    // The other label is hidden as well, so the remaining list shows without any
                    // section heading.
                    findViewById<TextView>(R.id.tv_other_label).visibility = View.GONE
                    otherAdapter.apply {
                        // Clearing before addAll makes a repeated response replace the rows
                        // instead of appending to them.
                        clear()
                        addAll(bean.other)
                    }
                } else {
                    weekAdapter.apply {
                        clear()
                        addAll(bean.week)
                    }
                    // The week list is filled, and the other section is shown only if it has
                    // items.
                    if ( bean.other.isNullOrEmpty() ) {
                        // 没有其他记录时隐藏其他列表
                        findViewById<RecyclerView>(R.id.recyclerView_other).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_other_label).visibility = View.GONE
                    } else {
                        otherAdapter.apply {
                            clear()
                            addAll(bean.other)
                        }
                    }
                }
            }

            // Every error, whatever its text, shows the timeout state.
            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })

    }

    override fun reload(options: String?) {

    }

    override fun bindLayout(): Int {
        // Supplies the layout that holds the title bar, both labels, both lists and the refresh
        // layout.
        return R.layout.activity_history
    }

    override fun unitInstance(): BaseUnit {
        return History()
    }

    override fun loadingTarget(): View {
        // Returns the refresh layout as this activity's loading target.
        return findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }
}
