/*
 * Builds the first-launch guide from the unit data. Each entry of rt.d.pages becomes one inflated
 * page with a title and a text, shown in a ViewPager. The enter button appears only on the last
 * page. Tapping it runs the command stored from rt.d.cmd and then goes back, which closes the
 * guide.
 */
package com.pririlor.zhidian.units.startup_first.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.net.liantigou.pdu.Pdu
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.startup_first.Startup_first
import com.pririlor.zhidian.units.startup_first.adapter.ViewPagerAdapter
import com.pririlor.zhidian.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_startup_first.*

/**
 * 首次启动引导页：页面来自 startup_first/init 的 rt.d.pages，最后一页进入 rt.d.cmd 指向的页面
 */
class StartupFirstActivity : BaseActivity() {

    private var cmd: String? = null

    override fun unitInstance(): BaseUnit = Startup_first()

    override fun bindLayout(): Int = R.layout.activity_startup_first

    override fun loadingTarget(): View? = viewPager

    override fun initData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The button stays hidden until page data arrives. If rt.d.pages can't be read as an
        // array, construction returns early and the button stays hidden.
        btn_enter.visibility = View.GONE
        btn_enter.setOnClickListener {
            Pdu.cmd.run(context, cmd)
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The command is stored before the page check, so it is set even when there are no pages.
        cmd = JsonUtil.getJsonData(unitData, "rt.d.cmd")
        val pages = JsonUtil.toJSONArray(JsonUtil.getJsonData(unitData, "rt.d.pages")) ?: return
        val views = (0 until pages.size).map { i ->
            LayoutInflater.from(context).inflate(R.layout.item_startup_first, viewPager, false).apply {
                findViewById<TextView>(R.id.tv_title)?.text = pages.getJSONObject(i).getString("title")
                findViewById<TextView>(R.id.tv_content)?.text = pages.getJSONObject(i).getString("text")
            }
        }
        viewPager.adapter = ViewPagerAdapter(views)
        // This covers guides with zero or one page, where no page change ever fires. With three
        // pages the button starts hidden and shows once position 2 is selected.
        btn_enter.visibility = if (views.size <= 1) View.VISIBLE else View.GONE
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                btn_enter.visibility = if (position == views.size - 1) View.VISIBLE else View.GONE
            }
        })
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
