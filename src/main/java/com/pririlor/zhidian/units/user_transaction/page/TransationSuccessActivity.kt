/*
 * Shows a result screen driven by two intent extras read in initData. "cmd" controls whether the
 * forward button appears and is run through Pdu.cmd when tapped. "data" is parsed as a
 * GiftDialogBean, and if its list is non-empty a GiftDialog pops up. Both buttons close the
 * screen.
 */
package com.pririlor.zhidian.units.user_transaction.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.net.liantigou.pdu.Pdu

import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.GiftDialogBean
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.webview.Webview
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.dialog.GiftDialog

import kotlinx.android.synthetic.main.activity_transation_success.*

class TransationSuccessActivity:BaseActivity() {
    // Null or empty hides the forward button; otherwise it is passed to Pdu.cmd.run.
    private var forwardCmd:String?= ""
    private var data:String?= null

    override fun bindLayout(): Int {
        return R.layout.activity_transation_success
    }

    override fun unitInstance(): BaseUnit {
        return Webview()
    }

    override fun initData(bundle: Bundle?) {
        // getStringExtra returns null when the extra is absent.
        this.forwardCmd=intent.getStringExtra("cmd")
        this.data=intent.getStringExtra("data")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        iv_cover.setImageBitmap(Theme.instance().icon(R.drawable.ic_transation_success))
        btn_forward.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f)).setUseShape() //设置按下状态的渐变色，和shape一起使用才有效果
        btn_back.setShapeSelectorNormalColor(Theme.instance().color(R.color.divider))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.divider, 0.5f)).setUseShape() //设置按下状态的渐变色，和shape一起使用才有效果

        titleBar.leftCustomView.findViewById<ImageView>(R.id.iv).setImageBitmap(
            Theme.instance().icon(R.drawable.ic_nav_close)
        )

        btn_forward.visibility =if (forwardCmd.isNullOrEmpty()) View.GONE else View.VISIBLE

        btn_forward.setOnClickListener {
            // The command runs first, then the screen closes.
            Pdu.cmd.run(context,forwardCmd)
            routeHelper.backward()
        }
        btn_back.setOnClickListener {
            routeHelper.backward()
        }

        // The buttons are wired above, so they still work when there is no gift data and this
        // returns early.
        if(data.isNullOrEmpty()){
            return
        }
        val giftRewardBean = JsonUtil.toJSONObject(data, GiftDialogBean::class.java)

        // The dialog appears only if parsing succeeded and the list has at least one item.
        if(giftRewardBean!=null && giftRewardBean.list!=null && giftRewardBean.list!!.size>0){
            XPopup.Builder(activity).asCustom(
                GiftDialog(activity
                    , "",giftRewardBean)).show()
        }

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

    }

    override fun reload(options: String?) {

    }
}
