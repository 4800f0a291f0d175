/*
 * Lets the user create a new shipping address, or edit or delete an existing one, depending on
 * whether an AddressBean arrives in the intent extra "address". initData reads that extra and
 * configures a three-wheel province, city and district picker. initView themes the screen and, in
 * edit mode, fills the form from the bean. onConstructUnitData wires the area field, the submit
 * button and the title-bar delete action. Save and delete both send a JSON body through doApi, and
 * on success they return RESULT_OK to the caller and navigate back.
 */
package com.pririlor.zhidian.units.address.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.AddressBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.address.Address
import com.pririlor.zhidian.units.address.viewmodel.AddressViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.KeyboardUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.dialog.HAlertDialog
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class AddAddressActivity : BaseActivity() {
    /**
     * Address being edited. Null means the screen is in add mode, and every later branch keys off
     * this value.
     */
    private var address: AddressBean? = null
    lateinit var viewModel: AddressViewModel
    /**
     * Created with the activity, but usable only after the init(context) and setConfig calls in
     * initData.
     */
    var cityPicker = CityPickerView()

    /**
     * Supplies a new Address unit to BaseActivity each time it is asked.
     */
    override fun unitInstance(): BaseUnit {
        return Address()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = AddressViewModel()

        // A missing extra gives null and therefore add mode. An extra of another type would throw
        // ClassCastException.
        address = intent.getSerializableExtra("address") as AddressBean?
        cityPicker.init(context)
        // Preselects 重庆市 / 重庆市 / 南岸区 on non-cyclic wheels showing five items each, with rows built
        // from item_area and its item_city_name_tv text view.
        val cityConfig = CityConfig.Builder().title("所在地区")
                .titleTextSize(18)
                .titleTextColor("#333333")
                .titleBackgroundColor("#ffffff")
                .confirTextColor("#333333")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#999999")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(5)
                .province("重庆市")
                .city("重庆市")
                .district("南岸区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(true)
                .setLineColor("#EEEEEE")
                .setCustomItemLayout(R.layout.item_area)
                .setCustomItemTextViewId(R.id.item_city_name_tv)
                .setLineHeigh(3)
                .build()
        cityPicker.setConfig(cityConfig)
    }

    /**
     * Reads address, so initData must already have run for edit mode to prefill the form.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.setTextColor(Theme.instance().color(R.color.primary))

        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setUseShape()
        ThemeShapeUtils.setSwitchColor(findViewById<SwitchCompat>(R.id.switch_default))
        // Add mode blanks and hides the right-side delete text. Edit mode labels it and copies the
        // bean's consignee, phone, area text, address and default flag into the form.
        if (address == null) {
            findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "新增地址"
            findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.text = ""
            findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.visibility = View.INVISIBLE
        } else {
            findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = "编辑地址"
            findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.text = "删除"
            findViewById<EditText>(R.id.et_name).setText(address!!.consignee)
            findViewById<EditText>(R.id.et_mobile).setText(address!!.phone)
            findViewById<TextView>(R.id.tv_area).text = address!!.text
            findViewById<EditText>(R.id.et_address).setText(address!!.address)
            findViewById<SwitchCompat>(R.id.switch_default).isChecked = address!!.isDefault
        }
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            @SuppressLint("SetTextI18n")
            override fun onSelected(
                    province: ProvinceBean?,
                    city: CityBean?,
                    district: DistrictBean?) {
                super.onSelected(province, city, district)
                // Names are joined with no separator, so 重庆市, 重庆市 and 南岸区 become 重庆市重庆市南岸区. A null
                // level would throw here.
                findViewById<TextView>(R.id.tv_area).text = province!!.name + city!!.name + district!!.name
            }
        })
    }





    override fun bindLayout(): Int {
        return R.layout.activity_add_address
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Closes the soft keyboard, then shows the picker configured in initData.
        findViewById<TextView>(R.id.tv_area).setOnClickListener {
            KeyboardUtil.closeKeyboard(this@AddAddressActivity)
            cityPicker.showCityPicker()
        }
        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener {
            // Checks run in form order and stop at the first failure, showing a single alert.
            // Nothing is sent until all four pass.
            if (HUtil.ValueOf(findViewById<EditText>(R.id.et_name)).isNullOrEmpty()) {
                Alert.open("请输入收货人姓名")
                return@setOnClickListener
            }
            // The phone must pass HUtil.hasMobile, not merely be non-empty.
            if (!HUtil.hasMobile(HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile)))) {
                Alert.open("请输入正确的手机号码")
                return@setOnClickListener
            }
            if (HUtil.ValueOf(findViewById<TextView>(R.id.tv_area)).isNullOrEmpty()) {
                Alert.open("请选择所在地区")
                return@setOnClickListener
            }
            if (HUtil.ValueOf(findViewById<EditText>(R.id.et_address)).isNullOrEmpty()) {
                Alert.open("请输入详细地址")
                return@setOnClickListener
            }
            // LinkedHashMap keeps insertion order, so the JSON keys come out as id, consignee,
            // phone, text, address, default.
            val data: MutableMap<String, String> = LinkedHashMap()
            // An empty id marks a new address. In edit mode, a bean whose id is null throws here.
            data["id"] = if (address == null) "" else address!!.id!!
            data["consignee"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_name))
            data["phone"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_mobile))
            data["text"] = HUtil.ValueOf(findViewById<TextView>(R.id.tv_area))
            data["address"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_address))
            // The switch is sent as the string "1" when on and "0" when off.
            data["default"] = if (findViewById<SwitchCompat>(R.id.switch_default).isChecked) "1" else "0"
            // Add and edit share this endpoint and differ only in the id value. On success the
            // activity hands RESULT_OK back before leaving.
            doApi("address/save_add", JSON.toJSONString(data), object : ApiResult {
                override fun onSuccess(str: String?) {
                    setResult(RESULT_OK)
                    routeHelper.backward()
                }
            })
        }
        // Only the right-text action is handled. In add mode that text is empty and invisible, and
        // this path dereferences address with !!.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { view, action, url ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                // Deletion runs only after the user confirms. The request body carries just the
                // address id, and success returns RESULT_OK the same way a save does.
                HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否确认删除该地址？").setSubmitButton(object : HAlertDialog.OnButtonClickListener {
                    override fun onClick(alertDialog: HAlertDialog) {
                        val values: MutableMap<String, String> = LinkedHashMap()
                        values["id"] = address!!.id!!
                        doApi("address/del_address", JSON.toJSONString(values), object : ApiResult {
                            override fun onSuccess(str: String?) {
                                setResult(RESULT_OK)
                                routeHelper.backward()
                            }
                        })
                    }
                }).build().show()
            }
        }
    }

    override fun reload(options: String?) {

    }
}
