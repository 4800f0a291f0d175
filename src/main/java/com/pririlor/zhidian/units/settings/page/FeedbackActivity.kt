/*
 * Builds a feedback screen that shows customer-service contacts, selectable feedback-type labels
 * and a text box, then sends the feedback. initData creates the view model, and
 * onConstructUnitData reads it, so initData has to run first. initView only applies theme colours
 * and icons and wires the character counter. onConstructUnitData calls viewModel.load(), fills the
 * contact texts and labels from it, and attaches the three click handlers. Submitting posts a JSON
 * map to "settings/feedback" and goes back a page on success.
 */
package com.pririlor.zhidian.units.settings.page

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.donkingliang.labels.LabelsView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.settings.Settings
import com.pririlor.zhidian.units.settings.viewmodel.FeedbackViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils

class FeedbackActivity : BaseActivity() {

    /**
     * Set in initData; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: FeedbackViewModel

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = FeedbackViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        findViewById<ImageView>(R.id.iv_cs_online).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_feedback_online
            )
        )
        findViewById<ImageView>(R.id.iv_cs_phone).setImageBitmap(
            Theme.instance().icon(
                R.drawable.ic_feedback_phone
            )
        )

        findViewById<SuperButton>(R.id.btn_submit)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()

        // With the list from createColorStateList, a selected label uses the primary colour and
        // any other enabled label uses common999.
        findViewById<LabelsView>(R.id.labels)
            .setLabelTextColor(
                this.createColorStateList(
                    Theme.instance().color(R.color.common999),
                    Theme.instance().color(R.color.primary)
                )
            )
        findViewById<LabelsView>(R.id.labels).setLabelBackgroundDrawable(
            ThemeShapeUtils.getFeedBackLabel(
                this.context
            )
        )

        // All three callbacks write the counter. beforeTextChanged shows the old length, and
        // onTextChanged and afterTextChanged then replace it with the new one, so the counter
        // settles on the current length, for example "12/500". A null text would show "null/500".
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_content_max).text = s?.length.toString() + "/500"
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                findViewById<TextView>(R.id.tv_content_max).text = s?.length.toString() + "/500"
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_content_max).text = s?.length.toString() + "/500"
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The fields below are read straight after load() returns, so they rely on load() having
        // filled them by then.
        viewModel.load()

        findViewById<TextView>(R.id.tv_cs_online).text = viewModel.online.label
        findViewById<TextView>(R.id.tv_cs_online_time).text = viewModel.online.text
        findViewById<TextView>(R.id.tv_cs_phone).text = viewModel.call.label
        findViewById<TextView>(R.id.tv_cs_phone_time).text = viewModel.call.text

        // Hides the labels when the list is null or empty.
        if (viewModel.list?.isNotEmpty() == true) {
            findViewById<LabelsView>(R.id.labels).visibility = View.VISIBLE
            findViewById<LabelsView>(R.id.labels).setLabels(viewModel.list,
                object : LabelsView.LabelTextProvider<FeedbackViewModel.Content> {
                    override fun getLabelText(
                        label: TextView?,
                        position: Int,
                        data: FeedbackViewModel.Content?
                    ): CharSequence {
                        return data!!.text
                    }

                })

            // Preselects the first label, so a type is sent unless the user clears the selection.
            findViewById<LabelsView>(R.id.labels).setSelects(0)
        } else {
            findViewById<LabelsView>(R.id.labels).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.btn_cs_online).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {

                // A null or empty number shows an alert naming the service as not yet available
                // and stops.
                if (viewModel.online.number.isNullOrEmpty()) {
                    Alert.open("${viewModel.online.label}尚未开通")
                    return
                }

                // Passes the configured number as uin in the mqqwpa chat URL. If no app handles
                // the URL, startActivity throws, and the catch turns that into an alert that the
                // app is missing or too old.
                val url = "mqqwpa://im/chat?chat_type=wpa&uin=${viewModel.online.number}&version=1"
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    Alert.open("未安装手Q或安装的版本不支持")
                }
            }
        })

        findViewById<LinearLayout>(R.id.btn_cs_phone).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View?) {
                if (viewModel.call.number.isNullOrEmpty()) {
                    Alert.open("${viewModel.call.label}尚未开通")
                    return
                }

                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                var intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${viewModel.call.number}"))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)

            }

        })

        findViewById<SuperButton>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Empty content stops submission with a prompt, and no request is made.
                if (TextUtils.isEmpty(HUtil.ValueOf(findViewById<EditText>(R.id.et_content)))) {
                    Alert.open("请输入反馈内容")
                    return
                }
                val map = HashMap<String, String>()
                // Only the first selected label's type is sent; when nothing is selected the
                // "type" key is left out of the map.
                if (findViewById<LabelsView>(R.id.labels).selectLabels.isNotEmpty()) {
                    map["type"] =
                        (findViewById<LabelsView>(R.id.labels).selectLabelDatas[0] as FeedbackViewModel.Content).type
                }
                map["content"] = HUtil.ValueOf(findViewById<EditText>(R.id.et_content))
                // Only onSuccess is handled here; on success routeHelper.backward() leaves this
                // screen.
                doApi("settings/feedback", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(returnData: String?) {
                        routeHelper.backward()
                    }

                })
            }

        })

    }

    /**
     * 创建ColorStateList
     *
     * @param select 选中状态的颜色值
     * @param normal 未选中状态的颜色值
     */
    private fun createColorStateList(normal: Int, select: Int): ColorStateList {
        // colors pair with states by index: index 0 gives the select colour for state_selected and
        // index 1 gives the normal colour for state_enabled. ColorStateList takes the first
        // matching entry, so a label that is both selected and enabled gets the select colour. The
        // parameter order here is normal, then select.
        val colors = intArrayOf(select, normal)
        val states = Array(2) { IntArray(1) }


        // [选中状态]
        states[0] = intArrayOf(android.R.attr.state_selected)
        // [未选中状态]
        states[1] = intArrayOf(android.R.attr.state_enabled)
        return ColorStateList(states, colors)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_feedback
    }

    /**
     * The given options are ignored and nothing is reloaded.
     */
    override fun reload(options: String?) {

    }


}
