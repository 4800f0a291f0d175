/*
 * Shows a promotion summary page. On unit construction it loads FactorViewModel, copies its titles
 * and labels into the views and builds the pager tabs from the model's tab keys. It then shows a
 * loading state and requests "factor/info", filling three totals on success or switching to a
 * timeout view on error. The add-user button opens FactorAddPromoteActivity for a result, and an
 * OK result refreshes the first tab when that tab is a PromoteInfoFragment.
 */
package com.pririlor.zhidian.units.factor.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.factor.Factor
import com.pririlor.zhidian.units.factor.viewmodel.FactorViewModel
import com.pririlor.zhidian.utils.ImageLoad
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.activity_factor.*

class FactorActivity : BaseActivity() {

    private val viewModel: FactorViewModel by lazy { FactorViewModel() }

    private val adapter: FragmentTitlePagerAdapter by lazy { FragmentTitlePagerAdapter(context, supportFragmentManager) }

    override fun bindLayout(): Int  = R.layout.activity_factor

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_share.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_share.setTextColor(Theme.instance().color(R.color.primary))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
        btn_add_user.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun loadingTarget(): View = loading_target

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.pageTitle
        btn_share.text = viewModel.shareBtn
        tv_num_label_1.text = viewModel.numText1
        tv_num_label_2.text = viewModel.numText2
        tv_num_label_3.text = viewModel.numText3
        btn_add_user.text = viewModel.bottomButton
        // Clearing before adding keeps a second call from duplicating tabs.
        adapter.clear()
        // A null tab list returns here, so the pager, profile, API request and both click
        // listeners are skipped as well.
        val tabs = viewModel.tab ?: return
        for (tab in tabs) {
            // Only the keys "my" and "record" produce pages; other keys are ignored, and the tab
            // order follows the model's list.
            if (tab.key == "my") adapter.add(PromoteInfoFragment.newInstance(), tab.text)
            if (tab.key == "record") adapter.add(IncomeInfoFragment.newInstance(), tab.text)
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Keeping as many offscreen pages as there are tabs retains every page, so the fragment
        // refreshed in onActivityResult stays alive.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)

        btn_add_user.visibility = if (viewModel.canShowAddUserBtn()) View.VISIBLE else View.GONE
        ImageLoad.loadCircle(context, iv_user_avatar, viewModel.factor.avatar)
        tv_user_name.text = viewModel.factor.name
        tv_user_tag.text = viewModel.factor.text
        // The loading view stays until the request below succeeds or fails.
        loadService.showCallback(LoadingCallback::class.java)

        doApi("factor/info", object : ApiErrorResult() {
            override fun onSuccess(it: String) {
                loadService.showSuccess()
                // Each total is read from a dotted path inside the response JSON.
                tv_share_total.text = JsonUtil.getJsonData(it, "rt.d.data.number")
                tv_month_amount.text = JsonUtil.getJsonData(it, "rt.d.data.month")
                tv_total_amount.text = JsonUtil.getJsonData(it, "rt.d.data.total")
            }

            override fun onError(error: String?) {
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
        btn_add_user.setOnClickListener {
            // Uses request code 0. The result is handled in onActivityResult, which does not check
            // the code.
            routeHelper.forward(FactorAddPromoteActivity::class.java, 0)
        }
        btn_share.setOnClickListener {
            XPopup.Builder(context)
                    .asCustom(ShareDialog(activity, "share", "", "")
                            .setShareSuccessListener {
                            })
                    .show()
        }
    }

    override fun reload(options: String?) {}

    override fun unitInstance(): BaseUnit = Factor()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only position 0 is checked, so the refresh happens only when the "my" tab was listed
            // first.
            if (adapter.getItem(0) is PromoteInfoFragment) {
                (adapter.getItem(0) as PromoteInfoFragment).refresh()
            }
        }
    }

}
