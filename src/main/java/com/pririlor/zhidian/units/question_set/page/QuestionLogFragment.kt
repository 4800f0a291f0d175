/*
 * Shows a product's source entries as a list and routes row taps to exam or practice screens. The
 * product and adapter are lateinit fields shared by every method. initData reads the product from
 * the arguments that newInstance stores and builds the adapter. initView flattens the sources into
 * rows, and initListener wires the clicks, so initData must run before the other methods. A
 * practice row tap opens a dialog that either starts the exercise or resets its progress through
 * the API and then re-queries the adapter.
 */
package com.pririlor.zhidian.units.question_set.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.model.ProductSourceBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.units.do_exercises.page.cover.ExamCoverActivity
import com.pririlor.zhidian.units.question_set.adapter.QuestionSetLogAdapter
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog

class QuestionLogFragment : BaseFragment() {

    /**
     * Set only in initData from the "product" argument, so reading it any earlier throws.
     */
    private lateinit var product: ProductBean
    private lateinit var adapter: QuestionSetLogAdapter

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initData() {
        product = requireArguments().getSerializable("product") as ProductBean
        // The second argument is product.isOwn applied to the "jump" value of the hosting
        // QuestionSetActivity's baseUnit.param, or to an empty string under any other activity.
        adapter = QuestionSetLogAdapter(
            context,
            product.isOwn(if (activity is QuestionSetActivity) JsonUtil.getJsonData((activity as QuestionSetActivity).baseUnit.param, "jump") else "")
        )
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val items = ArrayList<ProductSourceBean>()
        // With a null source, items stays empty and the adapter ends up cleared.
        if (product.source != null) {
            // Grouped entries are followed directly by their children
            for (productSource in product.source) {
                items.add(productSource)
                // Example: sources [A(group 1, children a1, a2), B(group 0)] become rows A, a1,
                // a2, B; a group with no children adds only itself.
                if (productSource.group == 1 && productSource.child.size > 0) {
                    items.addAll(productSource.child)
                }
            }
        }
        // Clearing first keeps a repeated initView from duplicating rows.
        adapter.clear()
        adapter.addAll(items)
    }

    override fun onResume() {
        super.onResume()
        // Re-queries by product number on every resume, so progress made in a screen opened from
        // here shows on return.
        adapter.refresh(product.no)
    }

    override fun initListener() {
        adapter.setOnItemOperateListener(object : QuestionSetLogAdapter.OnItemOperateListener {
            override fun onItemClick(data: ProductSourceBean) {
                // Only "exam" and "practice" react to a row tap; any other type does nothing.
                when (data.type) {
                    "exam" -> routeHelper.builder().setCls(ExamCoverActivity::class.java).addParams("no", data.no).addParams("pno", product.no).build().forward()
                    "practice" -> {
                        // The second bindData argument is true when data.done is nonzero.
                        XPopup.Builder(context).asCustom(ResetProgressDialog(context).bindData(data.name, data.done != 0).setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                            override fun onStart() {
                                val map = LinkedHashMap<String, Any>()
                                map["type"] = "qv"
                                map["no"] = data.no
                                map["item_no"] = product.no
                                map["title"] = data.name
                                ApiHelper.getInstance(this@QuestionLogFragment).toExercise(routeHelper, map)
                            }

                            override fun onReset() {
                                val map = LinkedHashMap<String, Any>()
                                map["type"] = "qv"
                                map["no"] = data.no
                                map["item_no"] = product.no
                                // The reset request carries no title, and only onSuccess is
                                // overridden, so the list is re-queried only after a successful
                                // reset.
                                doApi("do_exercises/resetSchedule", JSON.toJSONString(map), object : ApiResult {
                                    override fun onSuccess(data: String?) {
                                        adapter.refresh(product.no)
                                    }
                                })
                            }
                        })).show()
                    }
                }
            }

            // Button taps skip the dialog: practice starts the exercise at once, while voice, live
            // and vod are matched but do nothing.
            override fun onItemButtonClick(data: ProductSourceBean) {
                when (data.type) {
                    "practice" -> {
                        val map = LinkedHashMap<String, Any>()
                        map["type"] = "qv"
                        map["no"] = data.no
                        map["item_no"] = product.no
                        map["title"] = data.name
                        ApiHelper.getInstance(this@QuestionLogFragment).toExercise(routeHelper, map)
                    }
                    "exam" -> routeHelper.builder().setCls(ExamCoverActivity::class.java).addParams("no", data.no).addParams("pno", product.no).build().forward()
                    "voice" -> {}
                    "live" -> {}
                    "vod" -> {}
                }
            }
        })
    }

    fun refresh() {
        if (adapter != null) {
            // Recomputes the same ownership flag as initData and hands it to the adapter.
            adapter.refresh(product.isOwn(if (activity is QuestionSetActivity) JsonUtil.getJsonData((activity as QuestionSetActivity).baseUnit.param, "jump") else ""))
        }
    }

    companion object {
        fun newInstance(product: ProductBean): QuestionLogFragment {
            val fragment = QuestionLogFragment()
            val args = Bundle()
            // Stored under "product", the key initData reads back and casts to ProductBean.
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }
    }
}
