/*
 * Lets the user type a coupon code, mirrors it one character per cell across eight TextViews and
 * sends it to "coupon/exchange". The hidden EditText edt_code is the only input: its watcher
 * redraws the cells through setCode and enables btn_sure only at exactly eight characters. On
 * success the screen closes with RESULT_OK. On failure it shows or hides tv_error_tip. initData
 * must have run before initView and onConstructUnitData, because both lateinit fields are assigned
 * only there.
 */
package com.pririlor.zhidian.units.coupon.page

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.coupon.Coupon
import com.pririlor.zhidian.units.coupon.viewmodel.CouponViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class CouponAddActivity : BaseActivity() {
    /**
     * Holds the eight code cells in tv_code1..tv_code8 order, so index i shows the code's
     * character i.
     */
    lateinit var  textViewList: ArrayList<TextView>;
    override fun initData(bundle: Bundle?){
        textViewList = ArrayList()
        viewmodel = CouponViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?){
        this.findViewById<SuperButton>(R.id.btn_sure).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        this.findViewById<TextView>(R.id.tv_error_tip).setTextColor(Theme.instance().color(R.color.secondary))

        textViewList.add(this.findViewById(R.id.tv_code1))
        textViewList.add(this.findViewById(R.id.tv_code2))
        textViewList.add(this.findViewById(R.id.tv_code3))
        textViewList.add(this.findViewById(R.id.tv_code4))
        textViewList.add(this.findViewById(R.id.tv_code5))
        textViewList.add(this.findViewById(R.id.tv_code6))
        textViewList.add(this.findViewById(R.id.tv_code7))
        textViewList.add(this.findViewById(R.id.tv_code8))

        // The field still takes the input, but with no cursor and no long-press menu it cannot be
        // selected or pasted into.
        this.findViewById<EditText>(R.id.edt_code).isCursorVisible = false;
        this.findViewById<EditText>(R.id.edt_code).isLongClickable = false;
        this.findViewById<EditText>(R.id.edt_code).requestFocus();

        this.findViewById<EditText>(R.id.edt_code).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                // Reads the whole current text rather than the changed span, so every cell is
                // redrawn and a deletion clears the trailing cells.
                var  code:String = HUtil.ValueOf(this@CouponAddActivity.findViewById<EditText>(R.id.edt_code))
                setCode(code)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // For example, seven characters leave the button disabled and the eighth enables
                // it.
                this@CouponAddActivity.findViewById<SuperButton>(R.id.btn_sure).isEnabled = p0 != null && p0.length == 8;
            }

        })

        this.findViewById<SuperButton>(R.id.btn_sure).setOnClickListener(View.OnClickListener {
            var  code:String = HUtil.ValueOf(this.findViewById<EditText>(R.id.edt_code))
            // invalidCode is true when the code is rejected, and then the click does nothing.
            var  invalidCode = TextUtils.isEmpty(code) || code.length != 8;

            if(!invalidCode) {
                // Every request path finishes the loading indicator: onSuccess and onError each
                // call finish.
                loading.start();
                var  hashMap = HashMap<String, String>();
                hashMap.put("code", code)
                doApi("coupon/exchange",JSON.toJSONString(hashMap),  object : ApiErrorResult(){
                    override fun onSuccess(result :String?){
                        loading.finish();
                        // Tells the calling screen that the exchange succeeded before this one
                        // closes.
                        this@CouponAddActivity.setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(error :String?){
                        loading.finish();
                        // A missing or empty message hides the tip, so text left from an earlier
                        // failed attempt does not linger.
                        var errorMessage = JsonUtil.getJsonData(error, "rt.d.msg")
                        if(errorMessage == null || errorMessage.isEmpty()){
                            this@CouponAddActivity.findViewById<TextView>(R.id.tv_error_tip).visibility = View.GONE
                        } else {
                            this@CouponAddActivity.findViewById<TextView>(R.id.tv_error_tip).text = errorMessage
                            this@CouponAddActivity.findViewById<TextView>(R.id.tv_error_tip).visibility = View.VISIBLE
                        }

                    }
                })
            }
        })
    }

    fun setCode(code:String ){
        // splitting on "" yields a leading empty element, so characters start at index 1
        var  codes = code.split("")
        for(i in 0 until  textViewList.size){
            // For "AB", split("") gives ["", "A", "B", ""], so cell 0 shows "A", cell 1 shows "B",
            // cell 2 gets the trailing "" and cells 3 to 7 fall to the else branch. Characters
            // past the eighth are never shown.
            if(!codes.isEmpty() && codes.size > (i + 1))
                textViewList[i].setText(codes[i+1]);
            else
                textViewList[i].setText("");
        }
    }

    lateinit var viewmodel: CouponViewModel;
    /**
     * Creates a new Coupon on every call.
     */
    override fun  unitInstance(): BaseUnit {
        return Coupon();
    }

    /**
     * Does nothing, so a reload request leaves the screen unchanged.
     */
    override fun  reload(options: String?){

    }

    override fun  bindLayout(): Int{
        return  R.layout.activity_coupon_add;
    }

    override fun  onConstructUnitData(isServer :Boolean, unitData: String?){
        // load must come first, because the title, button, rule label and rule text below are all
        // read from the view model afterwards. isServer and unitData are not used.
        viewmodel.load();
        this.findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewmodel.exchange_title
        this.findViewById<SuperButton>(R.id.btn_sure).text = viewmodel.exchange_btn
        this.findViewById<TextView>(R.id.tv_rule_label).text = viewmodel.explain_title
        this.findViewById<TextView>(R.id.tv_rule).text = viewmodel.explainContent
    }
}
