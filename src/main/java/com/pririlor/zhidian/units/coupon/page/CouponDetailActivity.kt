/*
 * Shows a single coupon passed in through the launching intent and lets the user redeem it.
 * initData takes the coupon from the intent and creates the viewmodel, and initView styles the
 * type badge. onConstructUnitData then loads the viewmodel, colours the backgrounds and button
 * with the coupon's normalColor, and fills the labels from both objects. Tapping the use button
 * posts the coupon id to the coupon/useCoupon endpoint and closes the screen when the call
 * succeeds.
 */
package com.pririlor.zhidian.units.coupon.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.CouponBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.coupon.Coupon
import com.pririlor.zhidian.units.coupon.viewmodel.CouponViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

/**
 * Screen bound to a Coupon unit and the activity_coupon_detail layout.
 */
class CouponDetailActivity : BaseActivity() {

    override fun unitInstance(): BaseUnit {
        return Coupon()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_coupon_detail
    }


    override fun onConstructUnitData(
        isServer: Boolean,
        unitData: String?
    ) {
        // load runs before detail_title, detail_btn, notes_title and notesContent are read below,
        // so whatever it sets is in place for them.
        viewmodel.load()
        val layout_bg = findViewById<LinearLayout>(R.id.linear_bg_1)
        // Both themed backgrounds and the button text colour take the same normalColor, so they
        // always match for a given coupon.
        layout_bg.background = ThemeShapeUtils.getCouponBg(context, data.normalColor)

        val layout_btn = findViewById<LinearLayout>(R.id.linear_bg_2)
        layout_btn.background = ThemeShapeUtils.getRoundDrawable(context, 10, data.normalColor)

        val tv_use = findViewById<TextView>(R.id.btn_use)
        tv_use.setTextColor(data.normalColor)
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        titleBar.centerTextView.text = viewmodel.detail_title

        val tv_button = findViewById<TextView>(R.id.btn_use)
        tv_button.text = viewmodel.detail_btn

        val tv_rule_label = findViewById<TextView>(R.id.tv_rule_label)
        tv_rule_label.text = "使用规则"
        val tv_rule = findViewById<TextView>(R.id.tv_rule)
        tv_rule.text = data.desc
        val tv_attention_label = findViewById<TextView>(R.id.tv_attention_label)
        tv_attention_label.text = viewmodel.notes_title
        val tv_attention = findViewById<TextView>(R.id.tv_attention)
        tv_attention.text = viewmodel.notesContent

        // The use button is only shown for "exp" coupons
        val btn_use = findViewById<TextView>(R.id.btn_use)
        // TextUtils.equals also accepts null, so a coupon with no type hides the button.
        btn_use.visibility = if (TextUtils.equals(data.type, "exp")) View.VISIBLE else View.GONE

        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = data.name
        val tv_desc = findViewById<TextView>(R.id.tv_desc)
        tv_desc.text = data.intro

        val tv_type = findViewById<SuperButton>(R.id.tv_type)
        tv_type.text = data.showType
        val tv_time = findViewById<TextView>(R.id.tv_time)
        tv_time.text = data.showPeriod
        val tv_amount = findViewById<TextView>(R.id.tv_amount)
        tv_amount.text = data.value
        val tv_unit = findViewById<TextView>(R.id.tv_unit)
        tv_unit.text = data.showUnit
        val tv_condition = findViewById<TextView>(R.id.tv_condition)
        // TextUtils.isEmpty counts both null and "" as empty, so a coupon with no limit text hides
        // the condition line.
        tv_condition.visibility = if (TextUtils.isEmpty(data.showLimit)) View.GONE else View.VISIBLE
        tv_condition.text = data.showLimit

        findViewById<TextView>(R.id.btn_use).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val params = LinkedHashMap<String, String>()
                params["id"] = data.id
                // The request body is a JSON object holding only the id. The onSuccess parameter
                // named data shadows the coupon field, and the response body is not read.
                doApi("coupon/useCoupon", JSON.toJSONString(params), object : ApiResult {
                    override fun onSuccess(data: String?) {
                        finish()
                    }

                })
            }

        })
    }

    override fun initView(
        savedInstanceState: Bundle?,
        mRootView: View?
    ) {
        val tv_type = findViewById<SuperButton>(R.id.tv_type)
        // Gives the badge a pill shape: white at 0.3 alpha, no stroke and a 50f corner radius,
        // with solid white text.
        tv_type.setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.white, 0.3f))
            .setShapeStrokeWidth(0).setShapeCornersRadius(50f).setUseShape()
        tv_type.setTextColor(Theme.instance().color(R.color.white))
    }

    lateinit var data: CouponBean
    override fun initData(bundle: Bundle?) {
        // The cast throws if the extra is missing or is not a CouponBean.
        data = intent.getSerializableExtra("data") as CouponBean
        viewmodel = CouponViewModel()
    }


    /**
     * Assigned in initData. Reading it or data before initData runs throws, since both are
     * lateinit.
     */
    lateinit var viewmodel: CouponViewModel

    override fun reload(options: String?) {

    }
}
