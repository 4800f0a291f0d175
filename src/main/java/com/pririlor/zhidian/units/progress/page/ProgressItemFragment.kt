package com.pririlor.zhidian.units.progress.page

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.units.progress.viewmodel.ProgressViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.fragment_progress_item.*

/**
 * One subject's tab of the progress list: the study report (progress/getReport) of that subject,
 * its total from ProgressViewModel.getQuestionTotal.
 */
class ProgressItemFragment : BaseFragment() {
    lateinit var subjectKey: String

    companion object {
        fun newInstance(subjectKey: String): ProgressItemFragment {
            val fragment = ProgressItemFragment()
            fragment.arguments = Bundle().apply { putString("subjectKey", subjectKey) }
            return fragment
        }
    }

    override fun getLayout(): Int = R.layout.fragment_progress_item

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun loadingTarget(): View = linear_report

    override fun initView() {
        loadService?.showCallback(LoadingCallback::class.java)
        refresh()
    }

    override fun initListener() {
    }

    override fun reload() {
        super.reload()
        loadService?.showCallback(LoadingCallback::class.java)
        refresh()
    }

    /**
     * Fetches the report again. The host calls it on every resume, also for pages whose view does
     * not exist yet; those fetch in initView.
     */
    fun refresh() {
        view ?: return
        val map = LinkedHashMap<String, String>()
        map["subject_key"] = subjectKey
        doApi("progress/getReport", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                view ?: return
                loadService?.showSuccess()
                val exercise = JsonUtil.getJsonData(result, "rt.d.data.exercise").toIntOrNull() ?: 0
                val wrong = JsonUtil.getJsonData(result, "rt.d.data.wrong").toIntOrNull() ?: 0
                val total = ProgressViewModel.getInstance().getQuestionTotal(subjectKey)
                tv_exercise.text = "已练：$exercise/$total"
                // As on the report page: the wrong share is truncated before it is taken from 100.
                tv_right.text = "正确率：" + (if (exercise > 0) 100 - wrong * 100 / exercise else 0) + "%"
                tv_mistake.text = "错题：$wrong"
                tv_collect.text = "收藏：" + JsonUtil.getJsonData(result, "rt.d.data.favorite")
                tv_mark.text = "笔记：" + JsonUtil.getJsonData(result, "rt.d.data.note")
            }

            override fun onError(error: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
