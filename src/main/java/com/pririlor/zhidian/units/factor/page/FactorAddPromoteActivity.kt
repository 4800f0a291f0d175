/*
 * Screen for adding a factor entry: it takes a name, a mobile number and a commission ratio,
 * checks that each is filled in, and posts them to the "factor/add" API. Labels and tips come from
 * FactorViewModel, which must be loaded in onConstructUnitData before they are read. On success it
 * returns RESULT_OK and goes back.
 */
package com.pririlor.zhidian.units.factor.page

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.factor.Factor
import com.pririlor.zhidian.units.factor.viewmodel.FactorViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.theme.Theme
import kotlinx.android.synthetic.main.activity_factor_add_promote.*

class FactorAddPromoteActivity: BaseActivity(){
    // Created lazily on first use, which happens in onConstructUnitData.
    private val viewModel by lazy { FactorViewModel() }
    override fun unitInstance(): BaseUnit = Factor()

    override fun bindLayout(): Int = R.layout.activity_factor_add_promote

    override fun initData(params: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Submit button uses the theme's primary color normally and primaryDark while pressed.
        this.btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(
            Theme.instance().color(R.color.primaryDark)).setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, dataJson: String?) {
        // Must run before the title, button and tip texts are read below.
        viewModel.load()
        titleBar.getCenterTextView().setText(viewModel.addPageTitle)
        btn_submit.setText(viewModel.addBottomButton)
        tv_rule_label.setText(viewModel.addTipsTitle)
        tv_rule.setText(viewModel.getAddTips())

        // Fields are checked in order, and the first empty one shows its prompt and cancels the
        // submit.
        this.btn_submit.setOnClickListener {
            val nickname = HUtil.ValueOf(et_nickname)
            if (nickname.isEmpty()){
                Alert.open("请填写姓名")
                return@setOnClickListener
            }
            val mobile = HUtil.ValueOf(et_mobile)
            if (mobile.isEmpty()){
                Alert.open("请填写手机号码")
                return@setOnClickListener
            }
            val incomeRate = HUtil.ValueOf(et_income_rate)
            if (incomeRate.isEmpty()){
                Alert.open("请填写提成比")
                return@setOnClickListener
            }

            // Values are read again from the inputs and sent under the keys name, mobile and scale
            // as a JSON string.
            val params = mutableMapOf<String, String>()
            params["name"] = HUtil.ValueOf(et_nickname)
            params["mobile"] = HUtil.ValueOf(et_mobile)
            params["scale"] = HUtil.ValueOf(et_income_rate)

            doApi("factor/add",JSON.toJSONString(params),object : ApiResult {
                override fun onSuccess(message: String?) {
                    // The caller gets RESULT_OK before this screen closes; no failure handler is
                    // given here.
                    setResult(Activity.RESULT_OK)
                    routeHelper.backward()
                }
            })
        }
    }

    override fun reload(options: String?) {

    }

}
