/*
 * Shows a recharge screen whose content comes from the "rt.d" part of the unit data, loaded into
 * RechargeViewModel and then copied onto the views and the payment list. initData must run before
 * initView and onConstructUnitData, since it creates the adapter and view model those steps use
 * and sets up PayingHelper. The submit button sends a pay map to PayingHelper, and the listener
 * set just before it reacts to the result. When this activity is registered on EventBus, a
 * WechatPayEvent makes PayingHelper check the result. onDestroy drops the PayingHelper
 * subscription and the EventBus registration.
 */
package com.pririlor.zhidian.units.user_transaction.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.RechargeEvent
import com.pririlor.zhidian.event.WechatPayEvent
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.user_transaction.User_transaction
import com.pririlor.zhidian.units.user_transaction.adapter.PaymentAdapter
import com.pririlor.zhidian.units.user_transaction.viewmodel.PayingHelper
import com.pririlor.zhidian.units.user_transaction.viewmodel.RechargeViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_recharge.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity:BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_recharge
    }

    override fun unitInstance(): BaseUnit {
        return User_transaction()
    }

    /**
     * Assigned in initData; holds the payment options, and its check() supplies the chosen method
     * when submitting.
     */
    lateinit var adapter: PaymentAdapter

    lateinit var viewModel:RechargeViewModel

    override fun loadingTarget(): View {
        return refreshLayout
    }

    override fun initData(bundle: Bundle?) {
        adapter = PaymentAdapter(context)
        viewModel = RechargeViewModel()
        // Must come before any PayingHelper.getInstance() call, which happens in the click handler
        // and in onDestroy.
        PayingHelper.init(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter=adapter

        tv_balance.setTextColor(Theme.instance().color(R.color.secondary))
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()

        // Limits what can be typed as the amount; the button-enabling check below runs on top of
        // this.
        HUtil.setLimitInputDecimal(et_recharge_amount)
    }

    /**
     * Each call adds one more TextWatcher to the amount field and replaces the submit click
     * listener, after reloading and re-rendering all view model fields.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        //TODO----------数据组装-------------------
        viewModel.load(JsonUtil.getJsonData(unitData,"rt.d"))
        //TODO-----------渲染数据--------------
        titleBar.getCenterTextView().setText(viewModel.title)
        tv_title.setText(viewModel.amounts_label)
        tv_balance.setText("当前余额："+viewModel.balance )
        tv_payment_label.setText(viewModel.payment_label)
        // Clearing first keeps payment options from being listed twice when unit data is loaded
        // again.
        adapter.clear()
        adapter.addAll(viewModel.payment)
        btn_submit.setText(viewModel.btn_label)
        tv_explan_label.setText(viewModel.explan_label)
        tv_explan.setText(viewModel.explanContent)

        et_recharge_amount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs on every edit, so the submit button stays enabled only while HUtil.isNumber
                // accepts the current text.
                btn_submit.isEnabled = HUtil.isNumber(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {

            }
        })

        btn_submit.setOnClickListener {
            val payData = mutableMapOf<String, Any>()
            payData["reason"] = "recharge"
            payData["amount"] = HUtil.ValueOf(et_recharge_amount)
            payData["paymenttype"] = "OAP"
            payData["paymentmethod"] = adapter.check().type
            // The listener is set on the shared helper right before pay, so the most recent submit
            // decides how its result is handled.
            PayingHelper.getInstance().setPayCompleteListener(object :PayingHelper.OnPayCompleteListener{
                override fun onComplete(isSuccess: Boolean, data: String?) {
                    if (isSuccess) {
                        // Other screens can refresh on this event before this one closes.
                        EventBus.getDefault().post(RechargeEvent(true))
                        routeHelper.backward()
                    } else {
                        Alert.open("充值失败，请重试或联系我们")
                    }
                }
                override fun onError(message: String?) {
                    // An error closes the screen without an alert, unlike a failed result.
                    routeHelper.backward()
                }
            }).pay(payData)
        }
    }

    override fun reload(options: String?) {

    }

    override fun onResume() {
        super.onResume()
        // onResume can run many times, and the isRegistered check prevents registering this
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        PayingHelper.getInstance().unsubscribe()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The WeChat event carries no result here, so PayingHelper is asked to check the payment
     * status instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: WechatPayEvent) {
        //TODO-----------充值支付回调--------------
        PayingHelper.getInstance().checkPayResult()
    }
}
