/*
 * Shows the outcome of a group-purchase course order. initData reads the launch extras and looks
 * up the product under a key built from the order number. initView then fills a grid with one slot
 * per required member, in one of two ways. Without a mixedKey it builds the slots locally from the
 * current user's profile. With a key it asks the server for the members and switches to the
 * completed state once the group is full. initData must run first, because initView dereferences
 * the fields it sets.
 */
package com.pririlor.zhidian.units.user_transaction.page

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.GiftDialogBean
import com.pririlor.zhidian.model.MixedUserBean
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.user_transaction.adapter.MixedUserAdapter
import com.pririlor.zhidian.units.webview.Webview
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.TimeRunTextView
import com.pririlor.zhidian.widget.dialog.GiftDialog
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

class ProductMixedSuccessActivity : BaseActivity() {
    private lateinit var adapter: MixedUserAdapter
    private var data: String? = null
    private var product: ProductBean? = null
    private var mixedKey: String? = ""
    /**
     * Defaults to 0 when the extra is absent; it sets both the number of slots and the grid's
     * column count.
     */
    private var mixedPeople: Int? = 0
    private var no: String? = ""
    private var endTime: String? = ""
    override fun unitInstance(): BaseUnit = Webview()

    public override fun initData(extra: Bundle?) {
        adapter = MixedUserAdapter(context)
        mixedKey = intent.getStringExtra("mixedKey")
        mixedPeople = intent.getIntExtra("mixedPeople", 0)
        no = intent.getStringExtra("no")
        endTime = intent.getStringExtra("endTime")
        data = intent.getStringExtra("data")
        // The product comes from the data store entry keyed by the order number, so it is null if
        // nothing was stored under that key.
        product = JsonUtil.toJSONObject(Pdu.dp["p.product.$no"], ProductBean::class.java)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_product_mixed_success
    }

    override fun loadingTarget(): View {
        return findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TimeRunTextView>(R.id.tv_rest_of).setTextColor(
            Theme.instance().color(R.color.secondary)
        )
        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        // Columns are capped at 5, so 3 members give 3 columns and 8 members give 5 columns over
        // two rows.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(context, if (mixedPeople!! < 5) mixedPeople!! else 5)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            // The action is chosen by comparing the button's current label, so the label strings
            // set below must match this literal exactly; any other label navigates back.
            if (findViewById<SuperButton>(R.id.btn_submit).text == "邀请好友拼课") {
                XPopup.Builder(context).asCustom(
                    ShareDialog(activity, "share_mixed", product?.no, product?.name)
                ).show()
            } else {
                routeHelper.backward()
            }
        }
        // The queue entry is added only when an end time was passed.
        if (!endTime.isNullOrEmpty()) {
            ApiHelper.getInstance(activity).addProductMixedQueue(no!!, endTime!!)
        }

        // Loading is shown before either branch; the local branch clears it at once, while the
        // remote branch clears it only from its callbacks.
        loadService?.showCallback(LoadingCallback::class.java)
        if (mixedKey.isNullOrEmpty()) {
            findViewById<SuperButton>(R.id.btn_submit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_tips).text = "开团成功"
            findViewById<TextView>(R.id.tv_desc).text = "再邀请${mixedPeople!! - 1}个朋友拼课，即可开始学习"
            findViewById<SuperButton>(R.id.btn_submit).text = "邀请好友拼课"
            val userBean = MixedUserBean()
            userBean.nickname = Pdu.dp["p.user.profile.nickname"]
            userBean.portrait = Pdu.dp["p.user.profile.icon"]
            adapter.add(userBean)
            // The current user fills the first slot and the rest stay blank, so a group of 3 shows
            // the user plus 2 empty slots.
            for (index in 0 until mixedPeople!! - 1) {
                adapter.add(MixedUserBean())
            }

            DataStructureHelper.getInstance(context)
                .buildProductLimitTimeTips(product, findViewById(R.id.tv_rest_of))
            loadService?.showSuccess()
        } else {
            val params = mutableMapOf("key" to mixedKey!!)
            doApi("stores_product/mixedSuccess", JSON.toJSONString(params),
                object : ApiErrorResult() {
                    override fun onSuccess(result: String?) {
                        findViewById<SuperButton>(R.id.btn_submit).visibility = View.VISIBLE
                        loadService?.showSuccess()
                        val userList = JsonUtil.toJSONArray(
                            JsonUtil.getJsonData(result, "rt.d.data"),
                            MixedUserBean::class.java
                        )
                        // Clearing first makes the grid show only the server's members and not the
                        // placeholders from a previous fill.
                        adapter.clear()
                        adapter.addAll(userList)
                        // Pads with blank slots up to the group size, so 2 members of 4 adds 2
                        // blanks; a list already at or above the size adds none.
                        for (index in userList.size until mixedPeople!!) {
                            adapter.add(MixedUserBean())
                        }
                        // The check uses >= so an over-full list also counts as complete.
                        if (userList.size >= mixedPeople!!) {
                            findViewById<TextView>(R.id.tv_tips).text = "拼团成功"
                            findViewById<TextView>(R.id.tv_desc).text = "恭喜您，快去开始学习吧"
                            findViewById<SuperButton>(R.id.btn_submit).text = "返回"
                        } else {
                            findViewById<TextView>(R.id.tv_tips).text = "开团成功"
                            findViewById<TextView>(R.id.tv_desc).text =
                                "再邀请${mixedPeople!! - userList.size}个朋友拼课，即可开始学习"
                            findViewById<SuperButton>(R.id.btn_submit).text = "邀请好友拼课"
                        }

                        DataStructureHelper.getInstance(context)
                            .buildProductLimitTimeTips(product, findViewById(R.id.tv_rest_of))
                    }

                    // On failure the timeout view replaces the loading view, and the button stays
                    // at its layout visibility.
                    override fun onError(errorMsg: String?) {
                        loadService?.showCallback(TimeoutCallback::class.java)
                    }
                })
        }

        // The gift popup runs regardless of branch, so it can appear while the member request is
        // still pending.
        if (data.isNullOrEmpty()) return
        val giftBean = JsonUtil.toJSONObject(data, GiftDialogBean::class.java)
        // A popup appears only if the parsed extra has a non-null, non-empty list.
        if (giftBean != null && giftBean.list != null && giftBean.list!!.size > 0) {
            XPopup.Builder(activity).asCustom(GiftDialog(activity, "", giftBean)).show()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
