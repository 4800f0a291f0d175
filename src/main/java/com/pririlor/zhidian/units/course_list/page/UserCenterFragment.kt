/*
 * User centre tab. Each load reads UserCenterViewModel and fills the avatar, nickname, sign, an
 * optional identity label and the menu rows. onResume runs the load again each time the fragment
 * resumes. A row whose type is SHARE opens ShareDialog, and every other row runs its own Pdu
 * command. The avatar and nickname open the user-info settings, and the identity label opens its
 * identity page.
 */
package com.pririlor.zhidian.units.course_list.page

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseMainFragment
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.user_center.User_center
import com.pririlor.zhidian.units.user_center.adapter.UserCenterLineButtonAdapter
import com.pririlor.zhidian.units.user_center.viewmodel.UserCenterViewModel
import com.pririlor.zhidian.utils.ImageLoad
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.dialog.ShareDialog

import kotlinx.android.synthetic.main.fragment_user_center.*

/**
 * The user centre tab: avatar, nickname, the sign line, the user's identity product and the menu
 * of "u.user_center.main.list"; a menu row runs its command, the share row opens the share sheet,
 * the avatar and the nickname open the profile page.
 * It is read again each time the tab comes back, since the pages it opens change the profile.
 */
class UserCenterFragment : BaseMainFragment() {
    private val viewModel = UserCenterViewModel()
    private lateinit var adapter: UserCenterLineButtonAdapter

    override fun getLayout(): Int = R.layout.fragment_user_center

    override fun unitInstance(): BaseUnit = User_center()

    override fun loadingTarget(): View? = null

    override fun initData() {
        adapter = UserCenterLineButtonAdapter(context)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_nickname.setTextColor(Theme.instance().color(R.color.common333))
        tv_sign.setTextColor(Theme.instance().color(R.color.common999))
        tv_identity.setTextColor(Theme.instance().color(R.color.primary))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        adapter.setOnItemClickListener {
            val button = adapter.getItem(it)
            // Share rows are handled here and never run a command.
            if (TextUtils.equals(button.type, UserCenterViewModel.LineButton.SHARE)) {
                XPopup.Builder(context).asCustom(ShareDialog(this, "share", "", "")).show()
            } else {
                Pdu.cmd.run(context, button.cmd)
            }
        }
        iv_avatar.setOnClickListener { Pdu.cmd.run(context, "openUnit://settings?action=userinfo") }
        tv_nickname.setOnClickListener { Pdu.cmd.run(context, "openUnit://settings?action=userinfo") }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        // A null profile passes a null icon and leaves the nickname empty.
        ImageLoad.loadCircle(context, iv_avatar, viewModel.userProfile?.icon)
        tv_nickname.text = viewModel.userProfile?.nickname
        tv_sign.text = viewModel.sign
        val identity = viewModel.identity()
        // Without an identity the label is hidden. Its click handler is still attached, but it
        // cannot be tapped while hidden.
        tv_identity.visibility = if (identity == null) View.GONE else View.VISIBLE
        tv_identity.text = identity?.name
        // The handler is set again on each load, so it captures the identity number from that
        // load.
        tv_identity.setOnClickListener { Pdu.cmd.run(context, "openUnit://identity?no=" + identity?.no) }
        // Clearing first keeps the repeated loads from onResume from stacking up duplicate menu
        // rows.
        adapter.clear()
        adapter.addAll(viewModel.list)
    }

    override fun onResume() {
        super.onResume()
        // Runs the whole load again on every resume, including the first one.
        constructUnitData()
    }
}
