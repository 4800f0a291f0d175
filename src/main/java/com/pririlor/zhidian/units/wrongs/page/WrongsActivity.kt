/*
 * Hosts the wrong-answer section as a tab bar over a pager of fragments. Once unit data is
 * constructed, WrongsViewModel supplies the tabs: key "point" adds a PointFragment and "qv" adds a
 * QuestionListFragment. Tabs with any other key, or no key, are skipped. The tab indicator and
 * text colours come from the theme.
 */
package com.pririlor.zhidian.units.wrongs.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.androidkun.xtablayout.XTabLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.wrongs.Wrongs
import com.pririlor.zhidian.units.wrongs.viewmodel.WrongsViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.NoScrollViewPager
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

class WrongsActivity : BaseActivity() {
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var viewModel: WrongsViewModel
    override fun unitInstance(): BaseUnit {
        return Wrongs()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_wrongs
    }

    override fun initData(bundle: Bundle?) {
        viewModel = WrongsViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun loadingTarget(): View {
        return findViewById<NoScrollViewPager>(R.id.viewPager)
    }


    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList uses the first matching state set, so the selected state comes first and
        // the empty set acts as the fallback for every other tab.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common666))
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(states, colors))
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            routeHelper.backward()
        }
    }

    override fun reload(options: String?) {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The pages are rebuilt from a freshly loaded view model on each call, so clearing first
        // prevents duplicate tabs.
        viewModel.load()
        adapter.clear()
        if(viewModel.tabs == null){
            // With no tabs, the adapter is left cleared and is not attached to the pager.
            return
        }
        for(tab in viewModel.tabs!!){
            val key = tab.key ?: continue
            when(key){
                "point" -> adapter.add(PointFragment(), tab.name)
                "qv" -> adapter.add(QuestionListFragment(), tab.name)
            }
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Keeping every page alive means switching tabs does not recreate the fragments.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        // This runs after the adapter is attached, so the tabs take their titles from its pages.
        findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
    }
}
