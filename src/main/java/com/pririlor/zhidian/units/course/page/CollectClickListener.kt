/*
 * On click, sends the current product to the collect API and, on success, redraws the collect
 * button from the view model's collect bitmap.
 */
package com.pririlor.zhidian.units.course.page

import android.view.View
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.utils.ApiHelper

internal class CollectClickListener(private val courseActivity: CourseActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        ApiHelper.getInstance(courseActivity.activity).collect(
            courseActivity.viewModel.product,
            object : ApiResult {
                override fun onSuccess(s: String?) {
                    // buttonCollect is force-unwrapped, so it must be set before a collect call
                    // returns.
                    courseActivity.buttonCollect!!.setImageBitmap(courseActivity.viewModel.getCollectBitmap())
                }
            })
    }
}
