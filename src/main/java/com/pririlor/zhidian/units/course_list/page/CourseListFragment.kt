/*
 * Shows a course list screen: a themed header, a horizontal strip of live courses and a tabbed
 * pager with one CourseItemFragment per subject taken from CourseListViewModel. initData builds
 * the two adapters, initView styles the views and attaches the live adapter, and initListener
 * wires clicks and page changes. onConstructUnitData loads the view model, fills the header,
 * builds or refreshes the pages, fetches live courses and registers for EventBus. The selected tab
 * index goes into the view model on each page change and is restored when the fragment becomes
 * visible again.
 */
package com.pririlor.zhidian.units.course_list.page

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseMainFragment
import com.pririlor.zhidian.event.PayResultEvent
import com.pririlor.zhidian.model.LiveCourseBean
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.utils.SubjectHelper
import com.pririlor.zhidian.units.course_list.Course_list
import com.pririlor.zhidian.units.course_list.adapter.CourseLiveAdapter
import com.pririlor.zhidian.units.course_list.dialog.OrderFilterDialog
import com.pririlor.zhidian.units.course_list.viewmodel.CourseListViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.NoScrollViewPager
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 课程列表
 */
class CourseListFragment : BaseMainFragment() {

    override fun getLayout(): Int = R.layout.fragment_course_list

    override fun unitInstance(): BaseUnit = Course_list()

    /**
     * Toggled by the img_menu button and pushed into every page; it also picks the button tint,
     * primary when true and common666 when false, so the first click turns tags on.
     */
    var showTag = false

    /**
     * Created with the fragment; title, subject list, position, order, identity, mine and cmd are
     * read from it after load() or refreshSubjectDate() has run.
     */
    var viewModel = CourseListViewModel()

    /**
     * Assigned in initData, so initViewPager, the listeners and the pay event handler all depend
     * on initData having run first.
     */
    lateinit var adapter: FragmentTitlePagerAdapter

    /**
     * Both adapters must exist before initView, which sets liveAdapter on the RecyclerView.
     */
    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
        liveAdapter = CourseLiveAdapter(activity)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(requireView().findViewById(R.id.view_status_bar))
        requireView().findViewById<TextView>(R.id.tv_title)
            .setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<TextView>(R.id.tv_profession_name)
            .setTextColor(Theme.instance().color(R.color.common333))
        requireView().findViewById<ImageView>(R.id.btn_vip)
            .setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_vip))
        requireView().findViewById<ImageView>(R.id.btn_mine)
            .setImageBitmap(Theme.instance().icon(R.drawable.ic_course_menu_my))
        requireView().findViewById<TextView>(R.id.btn_order)
            .setTextColor(Theme.instance().color(R.color.primary))
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // A ColorStateList uses the first matching state, so selected tabs get common333 and the
        // empty array catches every other tab with common666; reversing the order would make every
        // tab common666.
        val colorStates = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666)
        )
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .tabTextColors = ColorStateList(colorStates, colors)
        // The indicator is built through its no-argument constructor and only takes effect on
        // bind(), after its size is set to 4dp high and 20dp wide in pixels.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(requireView().findViewById(R.id.tabLayout))
        indicator.setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = liveAdapter
    }

    /**
     * Rebuilds the subject pages: it refreshes subject data, drops old pages and adds one
     * CourseItemFragment per subject keyed by its key with its shortname as tab title. It then
     * links the tabs and jumps to the saved position.
     */
    fun initViewPager() {
        viewModel.refreshSubjectDate()
        // Old fragments are removed first, otherwise a rebuild would add a second set of tabs next
        // to the first.
        if (adapter.count > 0) adapter.clearFragment(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))
        viewModel.subjectList.forEach {
            adapter.add(CourseItemFragment.newInstance(it.key), it.shortname)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // The limit equals the page count, so every subject page stays loaded; with six subjects
        // all six are kept. ViewPager raises a value below 1, such as zero subjects, to 1.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))
        // Styled after setupWithViewPager has created the tabs from the adapter: the selected tab
        // is bold at 17 and the others regular at 15.
        val text = BaseText::class.java.newInstance()
        text.bindTabLayout(requireView().findViewById(R.id.tabLayout))
        text.setSelectTextBold(true)
            .setNormalTextBold(false)
            .setNormalTextSize(15f)
            .setSelectTextSize(17f)
            .bind()
        // Passing false jumps straight to the saved page without a scroll animation.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setCurrentItem(viewModel.position, false)
    }

    /**
     * 当前页面显示隐藏判断
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // the view may not be created yet
            if (view?.findViewById<NoScrollViewPager>(R.id.viewPager) != null) {
                // "1" marks a changed subject order, so pages are rebuilt and the flag reset to
                // "0". Any other value only restores the saved page.
                if ("1" == SubjectHelper.getUserSortChanged()) {
                    initViewPager()//排序有变化
                    SubjectHelper.saveUserSortChanged("0")
                } else {
                    // Reloads the stored index before jumping, since another screen may have
                    // changed it while this one was hidden.
                    viewModel.refreshPosition()
                    requireView().findViewById<NoScrollViewPager>(R.id.viewPager)
                        .setCurrentItem(viewModel.position, false)
                }
            }
        }
    }

    override fun loadingTarget(): View? {
        return requireView().findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun initListener() {
        // The name and the tag icon both run the same command from the view model.
        requireView().findViewById<TextView>(R.id.tv_profession_name).setOnClickListener {
            Pdu.cmd.run(context, viewModel.cmd)
        }
        requireView().findViewById<ImageView>(R.id.iv_profession_tag).setOnClickListener {
            Pdu.cmd.run(context, viewModel.cmd)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Stores the index so initViewPager and setUserVisibleHint can return to the same
                // subject later.
                override fun onPageSelected(position: Int) {
                    viewModel.savePosition(position)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
        requireView().findViewById<ImageView>(R.id.img_menu).setOnClickListener {
            showTag = !showTag
            // Every page gets the new state, so switching subjects keeps the same tag display.
            adapter.fragments.forEach {
                val fragment = it as CourseItemFragment
                fragment.showTag(showTag)
            }
            if (showTag) {
                requireView().findViewById<ImageView>(R.id.img_menu).setColorFilter(Theme.instance().color(R.color.primary))
            } else {
                requireView().findViewById<ImageView>(R.id.img_menu).setColorFilter(Theme.instance().color(R.color.common666))
            }
        }
        // Looks up the product JSON stored under "p.product." plus the item number; item no 12
        // gives key "p.product.12". A missing or empty entry makes the click do nothing. An owned
        // product opens the live study unit, a free one is first added through course/addVirtual,
        // and any other product is passed to forwardCourse.
        liveAdapter.setOnItemClickListener {
            val item = liveAdapter.getItem(it) as LiveCourseBean
            val productStr = Pdu.dp.get("p.product." + item.no)
            if (TextUtils.isEmpty(productStr)) {
                return@setOnItemClickListener
            }
            val product = JSON.parseObject(productStr, ProductBean::class.java)
            if (product.isOwn()) {
                val uri = "openUnit://study?id=${item.id}&type=live&productType=" +
                        "${product.type}&productNo=${product.no}&productItemNo=${product.item_no}" +
                        "&live_status=${item.live_status}"
                Pdu.cmd.run(activity, uri)
            } else if (product.isFree()) {
                // The request body is the JSON of this map with no and item_no. The study unit
                // opens only when the call reports success.
                LinkedHashMap<String, String>().apply {
                    put("no", product.no)
                    put("item_no", product.item_no)
                    doApi("course/addVirtual", JSON.toJSONString(this), object : ApiResult {
                        override fun onSuccess(data: String?) {
                            val uri = "openUnit://study?id=${item.id}&type=live&productType=" +
                                    "${product.type}&productNo=${product.no}&productItemNo=${product.item_no}" +
                                    "&live_status=${item.live_status}"
                            Pdu.cmd.run(activity, uri)
                        }
                    })
                }
            } else {
                routeHelper.forwardCourse(product)
            }
        }
    }

    /**
     * Can run more than once. The first call builds the pages; later calls keep them and only
     * refresh each page.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        requireView().findViewById<TextView>(R.id.tv_title).text = viewModel.title
        requireView().findViewById<TextView>(R.id.tv_profession_name).text = viewModel.title
        // The VIP and mine buttons are hidden when their view model entry is null, while their
        // click listeners are still set.
        requireView().findViewById<ImageView>(R.id.btn_vip).visibility =
            if (viewModel.identity == null) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_vip).setOnClickListener {
            Pdu.cmd.run(context, viewModel.identity.cmd)
        }
        requireView().findViewById<ImageView>(R.id.btn_mine).visibility =
            if (viewModel.mine == null) View.GONE else View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_mine).setOnClickListener {
            Pdu.cmd.run(context, viewModel.mine.cmd)
        }
        requireView().findViewById<TextView>(R.id.btn_order).text = viewModel.order.label
        requireView().findViewById<TextView>(R.id.btn_order).setOnClickListener {
            // Opens the order popup with the view model's options. Picking one shows its name on
            // the button and makes every page refresh with that option.
            XPopup.Builder(context)
                .asCustom(
                    OrderFilterDialog(context, viewModel.order.content)
                        .setOnItemSelectedListener(object :
                            OrderFilterDialog.OnItemSelectedListener {
                            override fun onItemSelected(data: CourseListViewModel.Order.Content) {
                                requireView().findViewById<TextView>(R.id.btn_order).text = data.name
                                for (item in adapter.fragments) {
                                    (item as CourseItemFragment).refresh(data)
                                }
                            }
                        })
                )
                .show()
        }
        // The is check skips any page that is not a CourseItemFragment, and refresh(null) reloads
        // a page without passing an order option.
        if (adapter.count <= 0) {
            initViewPager()
        } else {
            adapter.fragments.forEach {
                if (it is CourseItemFragment) {
                    it.refresh(null)
                }
            }
        }
        getLiveData()
        // EventBus throws when the same subscriber registers twice, so the check is needed because
        // this method can be called repeatedly. The matching unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Unregistered together with the view, since the handler reads views through
        // requireView().
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * 直播课Adapter
     */
    lateinit var liveAdapter: CourseLiveAdapter

    /**
     * 付款成功，刷新界面
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        // The subscription is sticky, so a payment result posted before registration is still
        // delivered on register. Removing it stops it from being delivered again on a later
        // register. Only the page currently shown is refreshed.
        EventBus.getDefault().removeStickyEvent(event)
        (adapter.getItem(requireView().findViewById<NoScrollViewPager>(R.id.viewPager).currentItem) as CourseItemFragment).refresh()
    }

    /**
     * Posts an empty JSON object, reads the array at rt.d.data as LiveCourseBean items and
     * replaces the strip's contents.
     */
    fun getLiveData() {
        doApi("course_list/livingCourse", JSON.toJSONString(
            hashMapOf<String, Any>()
        ), object : ApiResult {
            override fun onSuccess(data: String?) {
                val list = JsonUtil.toJSONArray(
                    JsonUtil.getJsonData(data, "rt.d.data"),
                    LiveCourseBean::class.java
                )
                // Clearing first keeps repeated loads from piling up duplicate entries. The strip
                // is shown only when at least one live course came back.
                liveAdapter.clear()
                liveAdapter.addAll(list)
                if (liveAdapter.count > 0) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                }
            }
        })
    }

}
