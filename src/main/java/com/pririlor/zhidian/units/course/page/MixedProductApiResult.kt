/*
 * Handles a mixed-list response for CourseActivity. It stores the user's own mixed key from
 * rt.d.selfmixed and shows the my-mixed button when the view model's mixed() holds. It then fills
 * mixedAdapter from rt.d.list, or hides the list section when that list is empty. Tapping a list
 * row starts a transaction for one unit of the product's built case and carries the row's key as
 * mixed_key. Tapping the my-mixed button opens ProductMixedSuccessActivity.
 */
package com.pririlor.zhidian.units.course.page

import android.view.View
import android.widget.LinearLayout
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.pririlor.zhidian.R
import com.pririlor.zhidian.model.MixedUserBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.units.user_transaction.page.ProductMixedSuccessActivity
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.JsonUtil
import java.util.LinkedHashMap

internal class MixedProductApiResult(private val activity: CourseActivity) : ApiResult {
    override fun onSuccess(s: String) {
        // The my-mixed button handler at the end reads selfMixedKey when clicked, so it always
        // forwards the latest stored value.
        activity.viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(s, "rt.d.selfmixed")

        activity.findViewById<LinearLayout>(R.id.btn_my_mixed).visibility = if (activity.viewModel.mixed.mixed()) View.VISIBLE else View.GONE

        val list = JsonUtil.toJSONArray<MixedUserBean>(
                JsonUtil.getJsonData(s, "rt.d.list"),
                MixedUserBean::class.java

        )
        if (list == null || list.isEmpty()) {
            activity.findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
        } else {
            // Total count is the people value of the case built from the product; the item and
            // button handlers below repeat the same buildProductCase call.
            activity.mixedAdapter
                    .setAllNumber(DataStructureHelper.getInstance(activity.context).buildProductCase(activity.viewModel.product).people)
            activity.mixedAdapter.setMixed(activity.viewModel.mixed.mixed())
            // Clearing before addAll replaces rows from an earlier response instead of appending
            // to them.
            activity.mixedAdapter.clear()
            activity.mixedAdapter.addAll(list)
            // position indexes the adapter to find the tapped MixedUserBean.
            activity.mixedAdapter.setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener { position: Int ->
                val productArr = JSONArray()
                val postMap: MutableMap<String, Any> = LinkedHashMap()
                postMap["no"] = activity.viewModel.product.no
                postMap["case"] = DataStructureHelper.getInstance(activity.context).buildProductCase(activity.viewModel.product).id
                postMap["count"] = 1
                productArr.add(JSON.toJSON(postMap))

                val extraMap: MutableMap<String, Any> = LinkedHashMap()
                extraMap["mixed_key"] = (activity.mixedAdapter.getItem(position) as MixedUserBean).key

                // Both JSON values go into the route's query string as their JSON text.
                Pdu.cmd.run(activity.context, "openUnit://user_transaction?action=transaction&extras=" + JSON.toJSON(extraMap) +
                        "&products=" + productArr)
            })
            // disposeMixedPay runs only when the list has entries.
            activity.disposeMixedPay()
        }

        // This listener is set on every response, whether or not the list was empty.
        activity.findViewById<LinearLayout>(R.id.btn_my_mixed).setOnClickListener {
            activity.routeHelper.builder()
                    .setCls(ProductMixedSuccessActivity::class.java)
                    .addParams("no", activity.viewModel.productNo)
                    .addParams("mixedKey", activity.viewModel.mixed.selfMixedKey)
                    .addParams("mixedPeople", DataStructureHelper.getInstance(activity.context).buildProductCase(activity.viewModel.product).people)
                    .build().forward()
        }

    }
}
