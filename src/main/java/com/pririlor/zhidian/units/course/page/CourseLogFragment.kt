/*
 * Shows a product's course content as one flat list loaded from the course source-list API, and
 * sends each tapped entry to the matching study, ebook, exercise or exam screen. initData reads
 * the arguments put in by newInstance and builds the adapter with an ownership flag. initView
 * wraps the RecyclerView in a LoadSir state view and starts the load, and initListener wires the
 * taps. The adapter is a lateinit set only in initData, so initView, initListener, refresh and
 * onResume all need initData to have run first.
 */
package com.pririlor.zhidian.units.course.page

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.model.ProductSourceBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.units.course.adapter.CourseLogAdapter
import com.pririlor.zhidian.units.do_exercises.page.cover.ExamCoverActivity
import com.pririlor.zhidian.units.study.page.EbookStudyActivity
import com.pririlor.zhidian.units.study.page.VideoStudyActivity
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

class CourseLogFragment : BaseFragment() {
    private lateinit var adapter: CourseLogAdapter
    private lateinit var product: ProductBean
    lateinit var loadSir: LoadService<Any>
    /**
     * Starts empty, but becomes null after initData when the one-argument newInstance was used,
     * because getString returns null for a missing key. TextUtils.isEmpty treats null and "" the
     * same.
     */
    private var focusId: String? = ""
    private var focusType: String? = ""
    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // The cast throws if the bundle has no "product", so the fragment must be built through
        // one of the newInstance methods.
        product = requireArguments().getSerializable("product") as ProductBean
        focusId = requireArguments().getString("focusId")
        focusType = requireArguments().getString("focusType")
        val fgActivity = activity
        // Inside CourseActivity, ownership is checked against the "jump" value from that
        // activity's unit param. Anywhere else, isOwn is called with no argument.
        if (fgActivity is CourseActivity) {
            val own: Boolean = product.isOwn(JsonUtil.getJsonData(fgActivity.baseUnit.param, "jump"))
            adapter = CourseLogAdapter(context, own, focusId, focusType)
        } else {
            adapter = CourseLogAdapter(
                context,
                product.isOwn(),
                focusId,
                focusType
            )
        }
    }

    override fun initView() {

        // The reload listener reruns loadFormApi, so retrying from the timeout or empty screen
        // sends the same request again.
        loadSir = LoadSir.getDefault().register(
            requireView().findViewById<RecyclerView>(R.id.recyclerView),
            Callback.OnReloadListener { loadFormApi() })
        // The empty state uses a no-content image with a "no courses" message instead of the
        // default empty view.
        loadSir.setCallBack(
            EmptyCallback::class.java, EmptyTransport(
                R.drawable.ic_no_content, "暂无课程"
            )
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The loading screen stays up until loadFormApi's callbacks switch to the success, empty
        // or timeout state.
        loadSir.showCallback(LoadingCallback::class.java)
        loadFormApi()
    }

    override fun initListener() {

        adapter.setOnItemOperateListener(object : CourseLogAdapter.OnItemOperateListener {
            override fun onItemClick(it: ProductSourceBean) {
                // Audio, video and live entries open through a Pdu command URL that carries both
                // the entry ids and the product ids. Ebooks open their path directly, practice
                // asks first through a dialog, and exams open the cover screen.
                when (it.type) {
                    "vod", "live", "voice" -> {
                        val url = "openUnit://study?id=${it.no}&type=${it.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${it.live_status}"
                        Pdu.cmd.run(context, url)
                    }

                    "ebook" -> {
                        routeHelper.builder()
                            .setCls(EbookStudyActivity::class.java)
                            .addParams("path", it.url)
                            .addParams("name", it.name)
                            .build()
                            .forward()
                    }

                    "practice" -> {
                        // Ask whether to reset progress before starting the exercise
                        val builder = XPopup.Builder(context)
                        // The second bindData argument is true when the entry has progress (done
                        // is not 0), which lets the dialog offer a reset.
                        builder.asCustom(ResetProgressDialog(context).bindData(it.name, it.done != 0).setOnOperateListener(object :
                            ResetProgressDialog.OnOperateListener {
                            override fun onReset() {

                                // If the entry number or product number is null, the !! throws
                                // before any request is sent.
                                val h = linkedMapOf<String, String>()
                                h["type"] = "qv"
                                h["no"] = it.no!!
                                h["item_no"] = product.no!!
                                doApi(
                                    "do_exercises/resetSchedule",
                                    JSON.toJSONString(h),
                                    object : ApiResult {
                                        override fun onSuccess(s: String?) {
                                            // Counts are reloaded only after the server confirms
                                            // the reset, so the list shows the cleared progress.
                                            adapter.refreshCount(product.no)
                                        }
                                    }
                                )
                            }

                            override fun onStart() {
                                // Uses the same body as the reset request plus the title, and is
                                // handed to ApiHelper to open the exercise screen.
                                val h = linkedMapOf<String, Any>()
                                h["type"] = "qv"
                                h["no"] = it.no!!
                                h["item_no"] = product.no!!
                                h["title"] = it.name!!
                                ApiHelper.getInstance(this@CourseLogFragment)
                                    .toExercise(routeHelper, h)
                            }

                        })).show()
                    }

                    "exam" -> {
                        routeHelper.builder().setCls(
                            ExamCoverActivity::class.java
                        ).addParams("no", it.no).addParams("pno", product.no).build().forward()
                    }

                    else -> {}
                }
                // Runs after every branch, including unknown types. In focus mode, opening one
                // entry closes the host activity.
                if (!TextUtils.isEmpty(focusId))
                    requireActivity().finish()
            }

            // The button mirrors onItemClick, with two differences. Practice opens the exercise
            // directly without the reset dialog. Ebook and other types open nothing, yet still
            // close the host in focus mode.
            override fun onItemButtonClick(it: ProductSourceBean) {
                when (it.type) {
                    "vod", "live", "voice" -> {
                        val url = "openUnit://study?id=${it.no}&type=${it.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=${it.live_status}"
                        Pdu.cmd.run(context, url)
                    }


                    "practice" -> {
                        val h = linkedMapOf<String, Any>()
                        h["type"] = "qv"
                        h["no"] = it.no!!
                        h["item_no"] = product.no!!
                        h["title"] = it.name!!
                        ApiHelper.getInstance(this@CourseLogFragment).toExercise(routeHelper, h)
                    }

                    "exam" -> {
                        routeHelper.builder().setCls(
                            ExamCoverActivity::class.java
                        ).addParams("no", it.no).addParams("pno", product.no).build().forward()
                    }

                }
                if (!TextUtils.isEmpty(focusId))
                    requireActivity().finish()
            }
        })

    }

    /**
     * Recomputes ownership the same way initData does, so the adapter can switch between owned and
     * not-owned display after a purchase or a change of access.
     */
    fun refresh() {
        if (adapter != null) {
            if (activity is CourseActivity) {
                val access = JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
                adapter.refresh(product.isOwn(access))
            } else {
                adapter.refresh(product.isOwn())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads progress counts each time the fragment is shown again, so work done in the study
        // or exercise screens appears on return.
        adapter.refreshCount(product.no)
    }

    private fun loadFormApi() {
        // Outside CourseActivity, the literal "identity" is passed to isOwn as the access value.
        val access = if (activity is CourseActivity) {
            JsonUtil.getJsonData((activity as CourseActivity).baseUnit.param, "jump")
        } else "identity"

        val h = hashMapOf<String, String>()
        h.put("no", product.no!!)
        h.put("item_no", product.item_no!!)
        // Owned products request the "detail" list, and all others request the "buy" list.
        h.put("type", if (product.isOwn(access)) "detail" else "buy")

        doApi(
            "course/sourceList",
            JSON.toJSONString(h),
            object : ApiErrorResult() {
                override fun onSuccess(s: String?) {

                    Logger.d(s)


                    // Reads the list from the rt.d.data path. If it is missing or empty, the empty
                    // state is shown and the adapter keeps its old items.
                    val rt = Pdu.dp.getJsonData(JSON.parseObject(s), "rt.d.data")
                    if (TextUtils.isEmpty(rt)) {
                        loadSir.showCallback(EmptyCallback::class.java)
                        return
                    }
                    val group = JSON.parseArray(rt, ProductSourceBean::class.java)
                    val ls = arrayListOf<ProductSourceBean>()
                    // Flatten group entries followed by their children
                    group.forEach { item ->
                        ls.add(item)
                        // A group entry is followed by its children. For example, [G(children a,
                        // b), c] becomes [G, a, b, c]. Children of entries whose group is not 1
                        // are dropped.
                        if (item.group == 1 && item.child.size > 0) {
                            ls.addAll(item.child)
                        }
                    }
                    // Clearing before adding keeps a reload from duplicating items.
                    adapter.clear()
                    adapter.addAll(ls)
                    adapter.refreshCount(product.no)
                    // A data value of "[]" parses to no items and lands here on the empty state,
                    // not the list.
                    if (adapter.count == 0) loadSir.showCallback(EmptyCallback::class.java)
                    else {
                        loadSir.showSuccess()
                        // Whichever host activity is present is told whether the loaded entries
                        // allow video caching.
                        if (activity is CourseActivity) {
                            (activity as CourseActivity).setVideoCache(adapter.canCache())
                        }
                        if (activity is VideoStudyActivity) {
                            (activity as VideoStudyActivity).setVideoCache(adapter.canCache())
                        }
                    }

                }

                override fun onError(error: String?) {
                    // Any request error shows the timeout screen, whose reload calls loadFormApi
                    // again.
                    loadSir.showCallback(TimeoutCallback::class.java)
                }
            })
    }

    companion object {

        /**
         * Without focus arguments, focusId stays null, so taps never close the host activity.
         */
        fun newInstance(product: ProductBean): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            fragment.arguments = args
            return fragment
        }

        /**
         * Adds focusId and focusType, which the adapter receives. A non-empty focusId makes any
         * tap finish the host activity after navigating.
         */
        fun newInstance(product: ProductBean, focusId: String, focusType: String): CourseLogFragment {
            val args = Bundle()
            val fragment = CourseLogFragment()
            args.putSerializable("product", product)
            args.putString("focusId", focusId)
            args.putString("focusType", focusType)
            fragment.arguments = args
            return fragment
        }
    }

}
