/*
 * Checkout screen for a transaction: it shows the delivery address, product and bill rows, payment
 * methods and a pay button, then either pays through PayingHelper or calls the buy API directly.
 * initData builds the view models and adapters, initView styles the views and attaches the lists,
 * and onConstructUnitData fills everything from the loaded unit data and installs the click
 * listeners. The address and coupon pickers answer through onActivityResult with request codes 0
 * and 1. Chosen coupons live in couponChecks, feed every request and are written back into
 * baseUnit.param before a reload. EventBus events reach PayingHelper while the screen is
 * registered, and paySuccess cleans the cart and routes to a success screen.
 */
package com.pririlor.zhidian.units.user_transaction.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.PayResultEvent
import com.pririlor.zhidian.event.WechatPayEvent
import com.pririlor.zhidian.model.AddressBean
import com.pririlor.zhidian.model.CouponBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.address.page.AddressListActivity
import com.pririlor.zhidian.units.coupon.page.CouponUseActivity
import com.pririlor.zhidian.units.stores_product.viewmodel.StroesCartViewModel
import com.pririlor.zhidian.units.user_transaction.User_transaction
import com.pririlor.zhidian.units.user_transaction.adapter.PaymentAdapter
import com.pririlor.zhidian.units.user_transaction.adapter.TransationItemAdapter
import com.pririlor.zhidian.units.user_transaction.viewmodel.PayingHelper
import com.pririlor.zhidian.units.user_transaction.viewmodel.TransactionViewModel
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_transaction.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TransactionActivity : BaseActivity() {
    lateinit var viewModel: TransactionViewModel
    lateinit var paymentAdapter: PaymentAdapter
    lateinit var transationAdapter : TransationItemAdapter
    lateinit var cartViewModel: StroesCartViewModel
    /**
     * Coupons picked in CouponUseActivity; replaced only by the request-code-1 result, so they
     * survive reloads, and buildCouponParam turns them into the ID list sent with each request.
     */
    var couponChecks: MutableList<CouponBean> = mutableListOf()

    override fun bindLayout(): Int {
        return R.layout.activity_transaction
    }

    override fun unitInstance(): BaseUnit {
        return User_transaction()
    }

    override fun reload(extrasJSON: String?) {
    }

    override fun loadingTarget(): View {
        return refreshLayout
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Runs before the view models are built; PayingHelper is later reached only through
        // getInstance() in the pay click, onMessageEvent and onDestroy.
        PayingHelper.init(this)
        viewModel = TransactionViewModel(context)
        paymentAdapter = PaymentAdapter(context)
        transationAdapter = TransationItemAdapter(context)
        cartViewModel = StroesCartViewModel(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        iv_address_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        tv_amount.setTextColor(Theme.instance().color(R.color.secondary))
        tv_pay_amount.setTextColor(Theme.instance().color(R.color.secondary))
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()
        recycler_payment.layoutManager = LinearLayoutManager(context)
        recycler_payment.adapter = paymentAdapter
        recycler_product.layoutManager = LinearLayoutManager(context)
        recycler_product.adapter = transationAdapter
    }

    /**
     * Runs whenever unit data arrives, including after the coupon branch calls
     * constructUnitData(), so every list is cleared before refilling and the listeners are set
     * again each time.
     */
    override fun onConstructUnitData(isServer: Boolean, data: String?) {
        cartViewModel.load()
        // All later viewModel reads come from the payload under rt.d.
        viewModel.load(JsonUtil.getJsonData(data, "rt.d"))
        titleBar.centerTextView.text = viewModel.title
        // When the server returns commands, they run and the screen closes before any view is
        // bound.
        if (viewModel.cmds != null && viewModel.cmds.isNotEmpty()) {
            Pdu.cmd.run(context, viewModel.cmds)
            finish()
            return
        }
        // address
        if (viewModel.address == null) {
            linear_address.visibility = View.GONE
        } else {
            linear_address.visibility = View.VISIBLE
            // An address section without a chosen address shows only address.text in the user line
            // and hides the area line.
            if (viewModel.addressInfo == null) {
                tv_address_area.visibility = View.GONE
                tv_address_user.text = viewModel.address.text
            } else {
                tv_address_area.visibility = View.VISIBLE
                tv_address_user.text = viewModel.addressInfo.consignee
                tv_address_mobile.text = viewModel.addressInfo.privacyMobile()
                tv_address_area.text = "${viewModel.addressInfo.text}${viewModel.addressInfo.address}"
            }
        }
        if (viewModel.transation == null) {
            linear_products.visibility = View.GONE
        } else {
            linear_products.visibility = View.VISIBLE
            // Cleared first because this method reruns after coupon changes; bills are appended
            // after the products.
            transationAdapter.clear()
            transationAdapter.addAll(viewModel.transation.products)
            transationAdapter.addAll(viewModel.transation.bills)

            tv_product_label.text = viewModel.transation.products_label

            tv_amount.text = DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.transation.payment_bill.amount)
            tv_amount_label.text = viewModel.transation.payment_bill.text
            tv_product_total.text = viewModel.transation.payment_bill.number
        }
        // Cleared on the null branch too, so rows from an earlier load don't stay visible.
        if (viewModel.payments == null) {
            paymentAdapter.clear()
            linear_payment.visibility = View.GONE
        } else {
            linear_payment.visibility = View.VISIBLE
            paymentAdapter.clear()
            paymentAdapter.addAll(viewModel.payments)
        }

        tv_explan_label.text = viewModel.explan_label
        tv_explan.text = viewModel.explanContent
        // Safe calls here, unlike the amount above, because transation may be null at this point.
        tv_pay_amount.text = DataStructureHelper.getInstance(context).buildStoresPrice(viewModel.transation?.payment_bill?.amount)
        btn_submit.text = viewModel.pay_button_label
        // Compared as text: "0" or "0.00" hides the row but keeps its space, while "0.0" would
        // still show.
        linear_pay_amount.visibility = if (viewModel.transation?.payment_bill?.amount == "0" || viewModel.transation?.payment_bill?.amount == "0.00") View.INVISIBLE else View.VISIBLE

        linear_address.setOnClickListener {
            // Request code 0 matches the address branch in onActivityResult.
            AddressListActivity.choose(routeHelper, 0)
        }
        transationAdapter.setOnCouponUseListener(object : TransationItemAdapter.OnCouponUseListener{
            override fun couponUse() {
                // Request code 1; the picker gets both the available coupons and the current
                // choices.
                CouponUseActivity.choose(routeHelper, 1, viewModel.coupons, couponChecks)
            }
        })
        btn_submit.setOnClickListener {
            // Both paths send coupons, address, products and extras; the PayingHelper path adds
            // reason, amount, payment type and method, while the buy API path sends mode instead.
            if (viewModel.needTripPay) {
                // 支付
                val params = mutableMapOf<String, Any>()
                params["reason"] = "transaction"
                params["coupons"] = buildCouponParam()
                params["amount"] = viewModel.transation.payment_bill.amount
                // An address is only needed when the view model has an address section; if nothing
                // has been chosen, the alert shows and no request is made.
                if (viewModel.address != null) {
                    if (viewModel.addressInfo == null) {
                        Alert.open("请选择收货地址")
                        return@setOnClickListener
                    }
                    val addressJSON = JSON.toJSONString(viewModel.addressInfo)
                    params["address_data"] = JsonUtil.toJSONObject(addressJSON)
                }
                // Products come from the unit's own param, not the view model; the !! throws if
                // the key is missing.
                val products = JSON.parseObject(baseUnit.param).get("products")
                params["products"] = products!!
                params["paymenttype"] = "OAP"
                // The payment method is the type of the adapter's checked entry and must not be
                // null.
                params["paymentmethod"] = paymentAdapter.check().type!!

                val extras = JsonUtil.getJsonData(baseUnit.param, "extras")
                val jsonObject = JsonUtil.toJSONObject(extras)
                // Extras are sent only when they parse to a non-empty object, so "{}" is left out.
                if (jsonObject != null && jsonObject.isNotEmpty()) {
                    params["extras"] = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                }
                // A new listener is set on every click before pay: success hands the message to
                // paySuccess as its data, failure only alerts, and onError leaves the screen.
                PayingHelper.getInstance().setPayCompleteListener(object : PayingHelper.OnPayCompleteListener {
                    override fun onComplete(success: Boolean, message: String?) {
                        if (success) {
                            paySuccess(message)
                        } else {
                            Alert.open("支付失败，请重试或联系我们")
                        }
                    }

                    override fun onError(message: String?) {
                       routeHelper.backward()
                    }
                }).pay(params)
            } else {
                val params = mutableMapOf<String, Any>()
                params["mode"] = "transaction"
                params["coupons"] = buildCouponParam()
                if (viewModel.address != null) {
                    if (viewModel.addressInfo == null) {
                        Alert.open("请选择收货地址")
                        return@setOnClickListener
                    }
                    val addressJSON = JSON.toJSONString(viewModel.addressInfo)
                    params["address_data"] = JsonUtil.toJSONObject(addressJSON)
                }
                val products = JSON.parseObject(baseUnit.param).get("products")
                params["products"] = products!!
                val extras = JsonUtil.getJsonData(baseUnit.param, "extras")
                val jsonObject = JsonUtil.toJSONObject(extras)
                if (jsonObject != null && jsonObject.isNotEmpty()) {
                    params["extras"] = JsonUtil.toJSONObject(JsonUtil.getJsonData(baseUnit.param, "extras"))
                }
                // On success the value at rt.d.data becomes the data passed to paySuccess.
                doApi("user_transaction/buy",
                    JSON.toJSONString(params),
                    object : ApiResult {
                        override fun onSuccess(data: String?) {
                            paySuccess(JsonUtil.getJsonData(data, "rt.d.data"))
                        }
                    })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled pickers change nothing.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                0 -> {
                    // Stores the chosen address and refreshes only the address views, without
                    // reloading unit data.
                    viewModel.addressInfo = data!!.getSerializableExtra("address") as AddressBean
                    tv_address_area.visibility = View.VISIBLE
                    tv_address_user.text = viewModel.addressInfo.consignee
                    tv_address_mobile.text = viewModel.addressInfo.privacyMobile()
                    tv_address_area.text = "${viewModel.addressInfo.text}${viewModel.addressInfo.address}"
                }
                1 -> {
                    // The new selection replaces the old one rather than merging with it.
                    couponChecks.clear()
                    couponChecks.addAll(data!!.getSerializableExtra("coupon") as MutableList<CouponBean>)
                    // 重新构建data
                    val jsonObject = JsonUtil.toJSONObject(baseUnit.param)
                    jsonObject["coupons"] = buildCouponParam()
                    baseUnit.param = jsonObject.toJSONString()
                    constructUnitData()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Guarded because onResume runs each time the screen returns to the front, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun doBusiness() {
       super.doBusiness()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases PayingHelper's subscription when the screen is destroyed.
        PayingHelper.getInstance().unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * On the main thread, a WechatPayEvent asks PayingHelper to check the payment; the outcome
     * arrives at the listener set in the pay click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        PayingHelper.getInstance().checkPayResult()
    }

    /**
     * Maps couponChecks to their IDs in order; with no coupons chosen it returns an empty list,
     * and a null id throws.
     */
    private fun buildCouponParam() : MutableList<String> {
        val coupons = mutableListOf<String>()
        for (couponBean in couponChecks) {
            coupons.add(couponBean.id!!)
        }
        return coupons
    }


    private fun paySuccess(data: String?) {
        // With jump equal to "cart", the bought product numbers are removed from the cart through
        // a freshly loaded StroesCartViewModel.
        if (TextUtils.equals(JsonUtil.getJsonData(baseUnit.param, "jump"), "cart")) {
            val productNos = mutableListOf<String>()
            JSON.parseObject(baseUnit.param).getJSONArray("products").forEach {
                it as JSONObject
                productNos.add(it.getString("no"))
            }

            // 清理购物车
            cartViewModel = StroesCartViewModel(context)
            cartViewModel.load()
            cartViewModel.remove2Cart(productNos)
        }
        // Posted as sticky, so subscribers that register later still receive the success event.
        EventBus.getDefault().postSticky(PayResultEvent(true))
        // For the "mixed" case, the success screen gets the first product's no, which needs at
        // least one product in param.
        if (TextUtils.equals(viewModel.case_type, "mixed")) {
            val array = JsonUtil.toJSONArray(JsonUtil.getJsonData(baseUnit.param, "products"))
            routeHelper.builder()
                .setCls(ProductMixedSuccessActivity::class.java)
                .addParams("no", (array.get(0) as JSONObject).getString("no"))
                .addParams("mixedKey", JsonUtil.getJsonData(baseUnit.param, "extras.mixed_key"))
                .addParams("mixedPeople", viewModel.case_people)
                .addParams("endTime", viewModel.case_endtime)
                .addParams("data", data)
                .build()
                .forward()
        } else {
            routeHelper.builder()
                .setCls(TransationSuccessActivity::class.java)
                .addParams("cmd", viewModel.result_cmd)
                .addParams("data", data)
                .build()
                .forward()
        }
        // Runs after either forward call, in both branches.
        routeHelper.backward()
    }
}
