/*
 * On click, asks coupon/canGetCoupon which of the product's coupons can be claimed. When none come
 * back it opens an alert with a fixed message; otherwise it shows a CouponDialog for the product
 * number with the returned list.
 */
package com.pririlor.zhidian.units.course.page

import android.view.View
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.model.CouponBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.dialog.CouponDialog

internal class CouponClickListener(private val courseActivity: CourseActivity): View.OnClickListener {

    override fun onClick(v: View?) {

        // LinkedHashMap keeps insertion order, so the JSON body lists keys as added; here it holds
        // only coupons.
        val map: MutableMap<String, Any> = java.util.LinkedHashMap()
        map["coupons"] = courseActivity.viewModel.product.coupons

        courseActivity.doApi("coupon/canGetCoupon", JSON.toJSONString(map),
            object : ApiResult {
                override fun onSuccess(s: String) {
                    // Reads the array at rt.d.data of the response as CouponBean items; a missing
                    // or empty array takes the early return below.
                    val list = JsonUtil.toJSONArray(
                        JsonUtil.getJsonData(s, "rt.d.data"),
                        CouponBean::class.java
                    )
                    if (list == null || list.isEmpty()) {
                        Alert.open("无可领取优惠券")
                       return
                    }
                    // The builder gets the activity itself as context, while the other listeners
                    // pass courseActivity.activity.
                    XPopup.Builder(courseActivity)
                        .asCustom(
                            CouponDialog(
                                courseActivity,
                                courseActivity.viewModel.productNo,
                                list
                            )
                        )
                        .show()
                }
            })
    }
}
