/*
 * Shows a paged list of FactorPromoterBean items for the id passed in the "fid" extra, and lets
 * the user cancel the named person's promotion status. After unit data is constructed, the view
 * model is loaded, the title and bottom button are set, and reload fetches the first page behind a
 * loading view. Refresh, reload and load-more all go through loadData, which shares the page
 * counter with them: refresh and reload reset it to 1, and load-more reuses its current value. The
 * cancel button asks for confirmation, posts the id to "factor/del", then sets RESULT_OK and goes
 * back.
 */
package com.pririlor.zhidian.units.factor.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.factor.Factor
import com.pririlor.zhidian.units.factor.adapter.PromoteItemAdapter
import com.pririlor.zhidian.units.factor.model.FactorPromoterBean
import com.pririlor.zhidian.units.factor.viewmodel.FactorViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.dialog.HAlertDialog
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class FactorPromoteActivity : BaseActivity() {
    private val viewModel by lazy { FactorViewModel() }
    private val adapter by lazy { PromoteItemAdapter(context) }
    /**
     * Next page to request; it is reset to 1 on refresh or reload and advanced only after a
     * non-empty batch arrives.
     */
    var page = 1
    override fun unitInstance(): BaseUnit {
        return Factor()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_promote_list
    }

    /**
     * Read lazily from the "fid" extra and sent both as "fid" in list requests and as "id" in the
     * delete request.
     */
    private val id by lazy {
        intent.getStringExtra("fid")
    }

    override fun initData(extras: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SuperButton>(R.id.btn_cancel_user).setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        // With this off, load-more does not fire while the rows do not yet fill the screen.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Registers the empty-state image and text that loadData shows when the adapter has no
        // rows.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(
            R.drawable.ic_no_content, "暂无推广信息"))

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = intent.getStringExtra("name")+"的团队"
        findViewById<SuperButton>(R.id.btn_cancel_user).text = viewModel.lowerBottomButton

        // The button is hidden when lowerBottomButton is null or empty; it is read after
        // viewModel.load() runs.
        findViewById<SuperButton>(R.id.btn_cancel_user).visibility = if (viewModel.lowerBottomButton?.isNotEmpty() == true) View.VISIBLE else View.GONE

        // The first fetch goes through reload so the loading view appears before page 1 is
        // requested.
        reload("")

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            loadData()
        }

        // Page is not reset here; because it was already advanced past the last non-empty batch,
        // this requests the following page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            loadData()
        }

        findViewById<SuperButton>(R.id.btn_cancel_user).setOnClickListener {
            val builder = HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否确认取消"+intent.getStringExtra("name")+"的推广资格").setSubmitButton(object : HAlertDialog.OnButtonClickListener{
                override fun onClick(dialog: HAlertDialog?) {
                    val params = JSONObject()
                    params["id"] = id
                    doApi("factor/del", JSON.toJSONString(params), object : ApiResult {
                        override fun onSuccess(response: String?) {
                            // Tells the calling screen that the deletion succeeded before this
                            // screen closes.
                            setResult(RESULT_OK)
                            routeHelper.backward()
                        }
                    })
                }
            })
            builder.build().show()
        }
    }

    override fun loadingTarget(): View {
        return findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun reload(options: String) {
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["fid"] = id
        params["page"] = page
        // The rows are parsed from the "rt.d.data" path of the response.
        doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(response: String?) {
                val data = JsonUtil.toJSONArray(
                    JsonUtil.getJsonData(
                        response,
                        "rt.d.data"
                    ), FactorPromoterBean::class.java
                )
                // Page 1 replaces the list and later pages append: after a refresh returns 10
                // rows, the adapter holds those 10 and page becomes 2.
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(data)
                loadService.showSuccess()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // A null or empty batch stops further load-more and leaves page unchanged, so a
                // later load-more asks for the same page again.
                if (data == null || data.isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // The empty view depends on the adapter's total row count, not on this batch, so
                // an empty later page keeps the rows already loaded.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                // The timeout view appears only when the first page fails; a failed later page
                // keeps the rows already shown.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        })
    }
}
