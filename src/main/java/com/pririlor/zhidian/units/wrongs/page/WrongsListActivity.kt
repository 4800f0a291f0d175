/*
 * Shows the wrong-question lists as one tab per subject, with a ViewPager of WrongsItemFragment
 * pages under a styled TabLayout. initData creates the view model and pager adapter, and initView
 * styles the tabs and listens for page changes. Each onResume calls constructUnitData. When
 * onConstructUnitData runs, it reloads the view model, builds the tabs from the subject list the
 * first time, and only refreshes the existing fragments after that. The selected page index goes
 * back into the view model, so the same tab can be restored later.
 */
package com.pririlor.zhidian.units.wrongs.page

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.SubjectSortEvent
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.wrongs.Wrongs
import com.pririlor.zhidian.units.wrongs.viewmodel.WrongsListViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class WrongsListActivity : BaseActivity() {

    lateinit var viewModel: WrongsListViewModel

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit =  Wrongs()

    override fun bindLayout(): Int = R.layout.activity_question_set_list

    override fun initData(bundle: Bundle?) {
        viewModel = WrongsListViewModel()
        adapter =
            FragmentTitlePagerAdapter(context, supportFragmentManager)

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList uses the first state set that matches, so the selected state must come
        // before the empty catch-all: selected tabs get common333 and all others get common666.
        val states: Array<IntArray> = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333),
            Theme.instance().color(R.color.common666)
        )
        val colorList = ColorStateList(states, colors)
        tabLayout.setTabTextColors(colorList)
        btn_order.setTextColor(Theme.instance().color(R.color.primary))

            // The indicator is attached to tabLayout before it is sized and bound, so the 4 by 20
            // line follows that layout's tabs.
            val indicator = LinearIndicator::class.java.newInstance()
            indicator.bindTabLayout(tabLayout)
            indicator
                .setHeight(4.toPx())
                .setWidth(20.toPx())
                .bind()

        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The index is saved so it can be restored after a reload, and the event is posted as
            // sticky so subscribers that register later still get the last SubjectSortEvent.
            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

        })
    }

    override fun doBusiness() {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load runs first because the title, subjectList and position read below all come from the
        // view model.
        viewModel.load()

        titleBar.centerTextView.text = viewModel.title

        btn_order.visibility = View.GONE

        // A non-empty adapter means the tabs were already built on an earlier call, so each
        // WrongsItemFragment is refreshed in place instead of adding duplicate pages; the early
        // return also skips restoring the position.
        if (adapter.count > 0) {
            adapter.fragments.forEach {
                if (it is WrongsItemFragment) {
                    it.refresh()
                }
            }
            return
        }

        // Adds one page per subject, with the subject key as the fragment argument and shortname
        // as the tab title; an empty list leaves the adapter at zero pages.
        viewModel.subjectList.forEach {
            adapter.add(WrongsItemFragment.newInstance(it.key), it.shortname)
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // Setting the limit to the page count keeps every subject page alive, so a page is not
        // recreated when it scrolls out of view.
        viewPager.offscreenPageLimit = adapter.count

        // 注意只有在viewpager设置之后才有效
        tabLayout.setupWithViewPager(viewPager)

        // Tab text is styled after setupWithViewPager has created the tabs: the selected tab is
        // bold at size 17 and the others are regular at 15.
        val textView = BaseText::class.java.newInstance()
        textView.bindTabLayout(tabLayout)
        textView
            .setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15f)
            .setSelectTextSize(17f)
            .bind()

        // With no pages there is no item to select, so restoring the saved position is skipped.
        if (adapter.count > 0) {
            viewPager.setCurrentItem(viewModel.position, false)
        }
    }

    override fun loadingTarget(): View? = null

    /**
     * Rebuilding on every resume means that returning to this screen refreshes the lists.
     */
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on to UMShareAPI so that share flows started from this screen
        // receive their callbacks.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    override fun reload(options: String?) {

    }
}
