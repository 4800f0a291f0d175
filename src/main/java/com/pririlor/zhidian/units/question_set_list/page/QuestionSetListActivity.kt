/*
 * Shows one pager tab per subject from QuestionSetListViewModel, each holding a
 * QuestionSetItemFragment, and keeps all of those fragments in step. Every onResume calls
 * constructUnitData, and onConstructUnitData reloads the view model. The first time, while the
 * adapter is still empty, it builds the tabs, the order button and the pager. Later calls only
 * refresh the existing fragments. The tag toggle, the chosen order and the tab selection go out
 * from this activity to every fragment, or through the view model and a sticky SubjectSortEvent.
 */
package com.pririlor.zhidian.units.question_set_list.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.SubjectSortEvent
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.course_list.dialog.OrderFilterDialog
import com.pririlor.zhidian.units.course_list.viewmodel.CourseListViewModel
import com.pririlor.zhidian.units.question_set_list.Question_set_list
import com.pririlor.zhidian.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

//题库板块-题库列表
class QuestionSetListActivity : BaseActivity() {
    /**
     * Flipped by the menu icon, sent to every fragment and also used to pick the icon's tint.
     */
    var showTag: Boolean = false
    lateinit var viewModel: QuestionSetListViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    /**
     * Rebuilds unit data each time the screen returns, so the list refreshes after leaving and
     * coming back, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }
    override fun bindLayout(): Int= R.layout.activity_question_set_list

    override fun unitInstance(): BaseUnit=Question_set_list()

    override fun doBusiness() {

    }

    override fun initData(bundle: Bundle?) {
        // Both are lateinit and are read by onConstructUnitData and the listeners, so they must be
        // set here before any of those run.
        viewModel= QuestionSetListViewModel()
        adapter= FragmentTitlePagerAdapter(context,supportFragmentManager)
    }


    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first state set that matches, and an empty array matches
        // anything, so selected tabs get common333 and all other tabs get common666.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf() )
        //定义颜色
        val colors = intArrayOf(Theme.instance().color(R.color.common333),Theme.instance().color(R.color.common666))
        //将两个数组传入ColorStateList
        tabLayout.setTabTextColors(ColorStateList(states, colors))
        btn_order.setTextColor(Theme.instance().color(R.color.primary))
        // 设置指示器初始属性值
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        // The indicator is 4 high and 20 wide, after toPx converts each value.
        indicator.setHeight(4.toPx()).setWidth(20.toPx()).bind()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                // The stored position is what setCurrentItem restores when the tabs are built, and
                // a sticky post stays available to subscribers that register after it.
                viewModel.savePosition(position)
                EventBus.getDefault().postSticky(SubjectSortEvent(true))

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        img_menu.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                showTag=!showTag
                // Casts every adapter fragment directly, unlike the is-check used when refreshing
                // further down.
                adapter.fragments.forEach {
                    (it as QuestionSetItemFragment).showTag(showTag)
                }
                if(showTag){
                    img_menu.setColorFilter(Theme.instance().color(R.color.primary))
                }else{
                    img_menu.setColorFilter(Theme.instance().color(R.color.common666))
                }
            }
        })
    }

    override fun reload(options: String?) {

    }

    override fun loadingTarget(): View? {
        return null
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Loads first, so the title, order options and subject list read below are current.
        viewModel.load()
        titleBar.centerTextView.setText(viewModel.title)
        // An empty adapter marks the first build, so the click listener and tabs are set up once,
        // and every later resume takes the refresh branch.
        if(adapter.count<=0){
            btn_order.text = viewModel.order?.label
            btn_order.setOnClickListener {
                XPopup.Builder(context).asCustom(OrderFilterDialog(context, viewModel.order?.content)
                    .setOnItemSelectedListener(object : OrderFilterDialog.OnItemSelectedListener {
                        override fun onItemSelected(data: CourseListViewModel.Order.Content) {
                            btn_order.text = data.name
                            // Each fragment reloads with the newly chosen order content.
                            adapter.fragments.forEach { (it as QuestionSetItemFragment).refresh(data) }
                        }
                    })).show()
            }
            viewModel.subjectList.forEach {
                // Adds one tab per subject, with the key passed to the fragment and shortname as
                // the title, so three subjects give three tabs.
                adapter.add(QuestionSetItemFragment.newInstance(it.key),it.shortname)
            }
            viewPager.setAdapter(adapter)
            viewPager.setScroll(true)
            // A limit equal to the page count keeps every fragment alive, so the forEach calls
            // reach pages that are not on screen.
            viewPager.setOffscreenPageLimit(adapter.count)
            tabLayout.setupWithViewPager(viewPager)

            // 指示器联动
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(tabLayout)
            // Selected tab text is bold at 17 and other tabs are normal at 15.
            text.setSelectTextBold(true).setNormalTextBold(false)
                .setNormalTextSize(15F).setSelectTextSize(17F).bind()

            // Passing false jumps straight to the saved page without the scroll animation.
            viewPager.setCurrentItem(viewModel.position,false)

        }else{
            adapter.fragments.forEach {
                if(it is QuestionSetItemFragment){
                    // A refresh with no arguments reloads each page without changing the chosen
                    // order.
                    it.refresh()
                }
            }

        }
    }

}
