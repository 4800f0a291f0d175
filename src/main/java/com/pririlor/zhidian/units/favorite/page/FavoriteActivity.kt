/*
 * Builds the favourites screen from FavoriteViewModel: load() must run before its title and tab
 * are read. Each known tab key adds its fragment to a FragmentTitlePagerAdapter in tab order. The
 * view pager then keeps all pages alive, and the tab layout takes its tabs from that pager.
 */
package com.pririlor.zhidian.units.favorite.page

import android.os.Bundle
import android.view.View

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.favorite.Favorite
import com.pririlor.zhidian.units.favorite.viewmodel.FavoriteViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

/**
 * My favourites: one tab per entry of u.favorite.tab, by key: course, question_set, question,
 * news. Tabs with another key are left out.
 */
class FavoriteActivity : BaseActivity() {
    lateinit var viewModel: FavoriteViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Favorite()

    override fun bindLayout(): Int = R.layout.activity_question_set_list

    override fun initData(bundle: Bundle?) {
        // Created here because onConstructUnitData reads it after initView.
        viewModel = FavoriteViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The shared layout also carries an order button and a menu icon, hidden on this page.
        btn_order.visibility = View.GONE
        img_menu.visibility = View.GONE
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // Unselected tabs use common666 and the selected tab uses common333.
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() fills title and tab, so it has to come before both reads below.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // A null tab list leaves the pager without pages, and unknown keys add nothing; for
        // example, tabs [course, video, news] give two pages.
        viewModel.tab?.forEach {
            when (it.key) {
                "course" -> adapter.add(FavoriteCourseFragment.newInstance(), it.name)
                "question_set" -> adapter.add(FavoriteExamFragment.newInstance(), it.name)
                "question" -> adapter.add(FavoriteQuestionFragment.newInstance(), it.name)
                "news" -> adapter.add(FavoriteNewsFragment.newInstance(), it.name)
            }
        }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        // The limit equals the number of pages, so no favourites fragment is destroyed when
        // switching tabs; four tabs give a limit of 4.
        viewPager.offscreenPageLimit = adapter.count
        // Runs after the adapter is set, so the tabs take their titles from it.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun reload(options: String?) {
    }
}
