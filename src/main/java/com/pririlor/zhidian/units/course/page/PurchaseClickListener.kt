/*
 * Decides what the purchase button does from the product's state, tested in a fixed order. Free
 * products are added directly, shareable ones unlock after a reported share, and a mixed user
 * opens the mixed success page. Identity-use products are activated or routed to the identity
 * unit, and all others start a transaction for one unit. Each API success path reloads the page
 * and then calls showOpenQQDialog.
 */
package com.pririlor.zhidian.units.course.page

import android.text.TextUtils
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.units.user_transaction.page.ProductMixedSuccessActivity
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.widget.dialog.ShareDialog
import java.util.LinkedHashMap

internal class PurchaseClickListener(private val courseActivity: CourseActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Branch order sets priority: a product where both isFree() and isShare() hold takes this
        // path and never shows the share dialog.
        if (courseActivity.viewModel.product.isFree()) {
            // The free path sends both no and item_no to course/addVirtual.
            val postMap: MutableMap<String, Any> = java.util.LinkedHashMap()
            postMap["no"] = courseActivity.viewModel.product.no
            postMap["item_no"] = courseActivity.viewModel.product.item_no
            courseActivity.doApi("course/addVirtual", JSON.toJSONString(postMap),
                    object : ApiResult {
                        override fun onSuccess(s: String) {
                            // This reload-then-dialog sequence is the same in the share and
                            // identity success paths, each passing an empty string to reload.
                            courseActivity.reload("")
                            courseActivity.showOpenQQDialog()
                        }
                    })
        } else if (courseActivity.viewModel.product.isShare()) {
            XPopup.Builder(courseActivity.context)
                    .asCustom(
                            ShareDialog(courseActivity.activity, courseActivity.viewModel.product)
                                    .setShareSuccessListener(object : ShareDialog.OnShareSuccessListener {
                                        // share/unlock is requested only after ShareDialog reports
                                        // a successful share.
                                        override fun onShareSuccess() {
                                            val postMap: MutableMap<String, Any> = java.util.LinkedHashMap()
                                            // This path uses viewModel.productNo, where the free
                                            // path uses product.no.
                                            postMap["no"] = courseActivity.viewModel.productNo
                                            courseActivity.doApi("share/unlock", JSON.toJSONString(postMap),
                                                    object : ApiResult {
                                                        override fun onSuccess(s: String) {
                                                            courseActivity.reload("")
                                                            courseActivity.showOpenQQDialog()
                                                        }
                                                    })
                                        }
                                    })
                    ).show()
        } else if (courseActivity.viewModel.mixed.mixed()) {
            // Sends the same three params as the my-mixed button in MixedProductApiResult,
            // including the built case's people count.
            courseActivity.routeHelper.builder()
                    .setCls(ProductMixedSuccessActivity::class.java)
                    .addParams("no", courseActivity.viewModel.productNo)
                    .addParams("mixedKey", courseActivity.viewModel.mixed.selfMixedKey)
                    .addParams("mixedPeople", DataStructureHelper.getInstance(courseActivity.context).buildProductCase(courseActivity.viewModel.product).people)
                    .build().forward()
        } else if (courseActivity.viewModel.product.isIdentitiyUse()) {
            //激活身份卡
            if(courseActivity.viewModel.product.hasIdentity()){
                // With an identity present, activation also sends associated_no alongside no and
                // item_no.
                val postMap: MutableMap<String, Any> = LinkedHashMap()
                postMap["no"] = courseActivity.viewModel.product.no
                postMap["item_no"] = courseActivity.viewModel.product.item_no
                postMap["associated_no"] = courseActivity.viewModel.product.associated_no
                courseActivity.doApi("course/addVirtualIdentity", JSON.toJSONString(postMap),
                        object : ApiResult {
                            override fun onSuccess(s: String) {
                                courseActivity.reload("")
                                courseActivity.showOpenQQDialog()
                            }
                        })
            }else{
                // Without an identity, no API call is made; the identity unit opens keyed by
                // associated_no.
                Pdu.cmd.run(courseActivity.context,"openUnit://identity?no="+ courseActivity.viewModel.product.associated_no)
            }
        } else {
            val productArr = JSONArray()
            val postMap: MutableMap<String, Any> = java.util.LinkedHashMap()
            postMap["no"] = courseActivity.viewModel.product.no
            // A null or empty caseId falls back to the built case's id; a non-empty caseId is sent
            // as is.
            postMap["case"] = if (TextUtils.isEmpty(courseActivity.caseId))
                DataStructureHelper.getInstance(courseActivity.context).buildProductCase(courseActivity.viewModel.product).id
             else
               courseActivity.caseId
            postMap["count"] = 1
            productArr.add(JSON.toJSON(postMap))

            // The products array goes into the route as its JSON text, e.g.
            // products=[{"no":…,"case":…,"count":1}].
            Pdu.cmd.run(courseActivity.context, "openUnit://user_transaction?action=transaction&products=" + productArr)
        }
    }
}
