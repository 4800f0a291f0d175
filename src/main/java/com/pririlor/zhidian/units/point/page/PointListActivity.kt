/*
 * Builds one PointItemFragment tab per subject from PointViewModel and saves each tab change back
 * into the view model. initData creates the view model and pager adapter before initView attaches
 * the page listener. onConstructUnitData then loads the view model, fills the adapter and binds
 * the pager and tabs. When the activity comes back from the background, every point fragment
 * refreshes. Activity results are also passed on to UMShareAPI.
 */
package com.pririlor.zhidian.units.point.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.point.Point
import com.pririlor.zhidian.units.point.viewmodel.PointViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_question_set_list.*

/**
 * The knowledge points by subject: one PointItemFragment per subject of the user's group, opened at
 * the subject chosen last; a tab change is kept as the chosen subject.
 */
class PointListActivity : BaseActivity() {
    lateinit var viewModel: PointViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Point()

    override fun bindLayout(): Int = R.layout.activity_question_set_list

    override fun initData(bundle: Bundle?) {
        viewModel = PointViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The layout's order button and menu have no listener on this page, so both are hidden.
        btn_order.visibility = View.GONE
        img_menu.visibility = View.GONE
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Swipes and tab taps both end here, because setupWithViewPager drives the pager
                // from the tabs.
                viewModel.savePosition(position)
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Tabs follow the subject list order; the key picks each fragment's data and the short
        // name becomes the tab title.
        viewModel.subjectList.forEach { adapter.add(PointItemFragment.newInstance(it.key), it.shortname) }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // A limit equal to the page count keeps every subject's page alive while swiping, for
        // example four pages for four subjects.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        // Guarded because an empty pager has no item to select; otherwise it jumps to the saved
        // position without animation.
        if (adapter.count > 0) viewPager.setCurrentItem(viewModel.position, false)
    }

    // Back from an exercise: the rings show the new progress.
    override fun onRestart() {
        super.onRestart()
        // filterIsInstance picks out the PointItemFragment pages; anything else the adapter holds
        // is skipped.
        adapter.fragments.filterIsInstance<PointItemFragment>().forEach { it.refresh() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is passed to UMShareAPI after the activity's own handling.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    override fun reload(options: String?) {
    }
}
