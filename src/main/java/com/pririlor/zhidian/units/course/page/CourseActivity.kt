/*
 * Builds a course's product page from CourseViewModel, which is loaded from the unit's "no" param
 * in onConstructUnitData. The view model also closes the page when the product is unknown.
 * Ownership, checked with the "jump" param, decides between two bottom bars and the order of the
 * tabs, which are created only on the first pass. For a course that is not owned, the page also
 * shows cases, the limited-time offer and the group-buy section, which is filled by mixedInfo.
 * Reloads, pay results arriving on EventBus, and the end of the offer timer all rerun
 * constructUnitData.
 */
package com.pririlor.zhidian.units.course.page

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.base.WebFragment
import com.pririlor.zhidian.event.PayResultEvent
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.course.Course
import com.pririlor.zhidian.units.course.adapter.ProductMixedAdapter
import com.pririlor.zhidian.units.course.dialog.JoinQQGroupDialog
import com.pririlor.zhidian.units.course.viewmodel.CourseViewModel
import com.pririlor.zhidian.units.download.page.DownloadPrepareActivity
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.TimeRunTextView
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_course.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A course's page (unit course, param "no", optional "jump" and "mixedKey"): price, purchase
 * options, group buying and the tabs (contents, intro pages, teachers). The buttons' work is in
 * the *ClickListener classes and MixedProductApiResult. It rebuilds on reload, pay result and
 * the end of a limited-time offer.
 */
class CourseActivity : BaseActivity() {

    /**
     * Read once from the unit param. It is passed to isOwn, so it can change how ownership is
     * judged.
     */
    private var jump = ""

    lateinit var viewModel: CourseViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var mixedAdapter: ProductMixedAdapter

    /**
     * Holds the id of the case that setCaseInfo showed last. The purchase listener can read it
     * because the field is public.
     */
    var caseId = ""

    /**
     * This field is public so CollectClickListener can change its icon. Share and cache are used
     * only inside this page.
     */
    var buttonCollect: ImageView? = null
    private var buttonShare: ImageView? = null
    private var buttonCache: ImageView? = null

    override fun bindLayout(): Int = R.layout.activity_course

    override fun unitInstance(): BaseUnit = Course()

    override fun loadingTarget(): View? = findViewById(R.id.loading_target)

    override fun initData(bundle: Bundle?) {
        viewModel = CourseViewModel(routeHelper)
        jump = JsonUtil.getJsonData(baseUnit.param, "jump")
        // The view model needs the product number before load() runs in onConstructUnitData.
        viewModel.productNo = JsonUtil.getJsonData(baseUnit.param, "no")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        mixedAdapter = ProductMixedAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The title bar's custom right view holds collect and share; the cache button joins them.
        val right = titleBar.rightCustomView
        // Without a custom right view, the collect, share and cache buttons stay null and the ?.
        // calls below skip them.
        if (right != null) {
            buttonCollect = right.findViewById(R.id.iv_menu_right_1)
            buttonShare = right.findViewById(R.id.iv_menu_right_2)
            buttonShare!!.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
            // The cache button is added at index 0 with collect's layout params, so it sits first
            // and matches its size. It stays hidden until setVideoCache(true) shows it.
            buttonCache = ImageView(context)
            buttonCache!!.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download))
            buttonCache!!.visibility = View.GONE
            buttonCache!!.setOnClickListener {
                routeHelper.builder().setCls(DownloadPrepareActivity::class.java)
                    .addParams("productNo", viewModel.productNo).build().forward()
            }
            (right as ViewGroup).addView(buttonCache, 0, ViewGroup.LayoutParams(buttonCollect!!.layoutParams))
        }

        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tv_type.setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)).setUseShape()
        tv_type.setTextColor(Theme.instance().color(R.color.primary))
        tv_my_mixed.setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(iv_my_mixed_arrow, Theme.instance().color(R.color.primary))
        tv_buy_number.setTextColor(Theme.instance().color(R.color.common999))
        tv_name.setTextColor(Theme.instance().color(R.color.common333))
        tv_amount.setTextColor(Theme.instance().color(R.color.secondary))
        tv_amount_original.setTextColor(Theme.instance().color(R.color.common999))
        btn_coupon.setTextColor(Theme.instance().color(R.color.secondary))
        btn_coupon.setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        tv_pay_amount.setTextColor(Theme.instance().color(R.color.secondary))
        btn_course_add.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))))
        recycler_mixed.layoutManager = LinearLayoutManager(context)
        recycler_mixed.adapter = mixedAdapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // An unknown product has already been announced and closed by the view model.
        viewModel.load()
        // Nothing below runs for a null product, which avoids reading fields of null.
        if (viewModel.product == null) return

        // Each pass that finds the product adds it to the history queue again.
        ApiHelper.getInstance(this).addHistoryQueue(viewModel.product)
        val product = viewModel.product
        // Ownership is computed once per pass and drives the tabs, the bottom bars and the
        // sections below.
        val own = product.isOwn(jump)

        titleBar.centerTextView.text = viewModel.title
        buttonCollect?.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonShare?.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        buttonCollect?.setImageBitmap(viewModel.getCollectBitmap())
        // A new listener is set on each pass so it sees the reloaded view model.
        buttonCollect?.setOnClickListener(CollectClickListener(this))
        buttonShare?.setOnClickListener {
            XPopup.Builder(context).asCustom(ShareDialog(activity, product)).show()
        }

        btn_coupon.visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        btn_coupon.text = viewModel.common.coupon
        btn_coupon.setOnClickListener(CouponClickListener(this))

        tv_name.text = product.name
        tv_type.visibility = if (product.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        tv_type.text = product.tag
        // A null, empty or "0" count hides the line. For example, "12" shows "12人已购买".
        tv_buy_number.visibility = if (product.view_number.isNullOrEmpty() || TextUtils.equals(product.view_number, "0")) View.GONE else View.VISIBLE
        tv_buy_number.text = "${product.view_number}人已购买"

        // The sale and payable prices come from the same call. setCaseInfo may overwrite all three
        // prices below with a case's own values.
        tv_amount.text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, product)
        tv_pay_amount.text = DataStructureHelper.getInstance(context).buildPrice(baseUnit, product)
        tv_amount_original.text = DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, product)
        tv_amount_original.paint.isAntiAlias = true
        tv_amount_original.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_validity_period_title.text = viewModel.common.expiry
        tv_validity_period_time.text = product.getExpiry()
        btn_course_add.text = viewModel.getButtonAddText()

        // Tabs are built once: owners see the contents first, others the intro pages first.
        if (adapter.count == 0) {
            if (own) adapter.add(CourseLogFragment.newInstance(product), viewModel.source)
            product.intro?.forEach { adapter.add(WebFragment.newInstance(it), it.name) }
            if (!own) adapter.add(CourseLogFragment.newInstance(product), viewModel.source)
            if (!product.teachers.isNullOrEmpty()) adapter.add(TeacherLogFragment.newInstance(product), "讲师")
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // All pages are kept alive, so switching tabs never rebuilds a fragment.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
        } else {
            // On later passes only the contents fragments refresh, so a change in ownership after
            // payment does not reorder the tabs.
            adapter.fragments.filterIsInstance<CourseLogFragment>().forEach { it.refresh() }
        }

        // An owner sees only the owned bar; cases, offers and group buying are hidden.
        if (own) {
            linear_bottom.visibility = View.GONE
            linear_own.visibility = View.VISIBLE
            linear_un_own.visibility = View.GONE
            linear_mixed.visibility = View.GONE
            ll_case.visibility = View.GONE
            ll_active.visibility = View.GONE
        } else {
            linear_bottom.visibility = View.VISIBLE
            linear_own.visibility = View.GONE
            linear_un_own.visibility = View.VISIBLE

            timeRunTextView.setTimeViewListener(object : TimeRunTextView.OnTimeViewListener {
                override fun onTimeStart() {
                }

                override fun onTimeEnd() {
                    // When the offer ends, the whole page is rebuilt, so the price and tips
                    // reflect the new state.
                    constructUnitData()
                }
            })

            if (DataStructureHelper.getInstance(context).hideCase(baseUnit, product)) {
                ll_case.visibility = View.GONE
            } else {
                ll_case.visibility = View.VISIBLE
                // The first case is shown by default. The selector icon appears only when there is
                // more than one case to switch to.
                setCaseInfo(product.case_list[0])
                img_case.visibility = if (product.case_list.size > 1) View.VISIBLE else View.GONE
            }
            ll_active.visibility = if (DataStructureHelper.getInstance(context).isProductActive(product)) View.VISIBLE else View.GONE
            // This call fills the countdown view; its end triggers the listener set above.
            DataStructureHelper.getInstance(context).buildProductLimitTimeTips(product, timeRunTextView)

            // The group-buy section is handled only when the course is not owned; for an owner it
            // was hidden above.
            disposeMixedProduct()
        }

        // These listeners are set for both owners and non-owners, on every pass.
        btn_course_add.setOnClickListener(PurchaseClickListener(this))
        img_case.setOnClickListener(CaseSelectClickListener(this))
        ll_service.setOnClickListener { contactService() }
    }

    /** Customer service by the configured channel: 1 QQ chat, 2 dialer, 3 web page. */
    private fun contactService() {
        val content = viewModel.serverContent
        when (viewModel.serverType) {
            // Types 1, 2 and 3 show an alert when the content is empty. Any other type reports
            // that no service is set.
            1 -> if (content.isNullOrEmpty()) Alert.open("客服qq尚未开通")
                 else openUri("mqqwpa://im/chat?chat_type=wpa&uin=$content&version=1")
            2 -> if (content.isNullOrEmpty()) Alert.open("客服电话尚未开通")
                 else startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$content")))
            3 -> if (content.isNullOrEmpty()) Alert.open("客服链接尚未开通")
                 else Pdu.cmd.run(context, "openUnit://webview?url=$content")
            else -> Alert.open("客服未设置")
        }
    }

    /**
     * When no installed app can open the URI, the exception becomes an alert instead of a crash.
     */
    private fun openUri(uri: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: Exception) {
            Alert.open("未安装手Q或安装的版本不支持")
        }
    }

    /** Shows the chosen case's prices and validity; the purchase button then buys this case. */
    fun setCaseInfo(case: ProductBean.Case) {
        tv_amount.text = case.amount
        tv_pay_amount.text = case.amount
        tv_amount_original.text = case.amount_original
        caseId = case.id
        // A "period" case shows a number of days, for example value 365 gives "有效期365天". Any other
        // type shows value as an end date.
        if (case.period.type == "period") {
            tv_time.text = "有效期${case.period.value}天"
        } else {
            tv_time.text = "有效期至${case.period.value}"
        }
    }

    /**
     * After the course was added: invites the user into the course's QQ group (qq.type "group",
     * joined by its android key) or to its QQ contact.
     */
    fun showOpenQQDialog() {
        // A product without QQ info shows no dialog.
        val qq = viewModel.product?.qq ?: return
        val group = qq.type == "group"
        val succeed = viewModel.common.succeed
        XPopup.Builder(context).asCustom(
            JoinQQGroupDialog(context, succeed.text, if (group) succeed.btn.group else succeed.btn.qq)
                .setOnClickListener(object : JoinQQGroupDialog.OnClickListener {
                    override fun onClick() {
                        // A group is joined by the URL-encoded key in qq.android. Otherwise a chat
                        // opens with qq.value.
                        if (group) openUri("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qq.android)
                        else openUri("mqqwpa://im/chat?chat_type=wpa&uin=${qq.value}&version=1")
                    }
                })
        ).show()
    }

    /** Shows the cache button when the contents hold a downloadable video. */
    fun setVideoCache(cache: Boolean) {
        // The contents fragment calls this, using canCache() on its list.
        buttonCache?.visibility = if (cache) View.VISIBLE else View.GONE
    }

    /** The group-buy section appears only for a "mixed" default case; its rows come from mixedInfo. */
    private fun disposeMixedProduct() {
        // The group-buy section depends on the default case that buildProductCase picks, not on a
        // case the user chose with setCaseInfo.
        if (DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).type != "mixed") {
            linear_mixed.visibility = View.GONE
            return
        }
        linear_mixed.visibility = View.VISIBLE
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(mapOf("no" to viewModel.productNo)), MixedProductApiResult(this))
    }

    /**
     * Opened with a mixedKey (a shared group link): goes straight to the transaction that joins that
     * group, unless the course is owned or the user is already in a group.
     */
    fun disposeMixedPay() {
        val mixedKey = JsonUtil.getJsonData(baseUnit.param, "mixedKey")
        // The method returns without acting when there is no key, when the course is owned, or
        // when viewModel.mixed reports the user already in a group. It reads viewModel.mixed,
        // which the mixedInfo reply fills in.
        if (mixedKey.isNullOrEmpty() || viewModel.product.isOwn() || viewModel.mixed.mixed()) {
            return
        }
        val products = JSONArray()
        val product = mutableMapOf<String, Any>()
        product["no"] = viewModel.product.no
        // A single item is ordered: one unit of the default case. The group key travels in extras
        // as mixed_key.
        product["case"] = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
        product["count"] = 1
        products.add(JSON.toJSON(product))
        val extras = mutableMapOf<String, Any>()
        extras["mixed_key"] = mixedKey
        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=${JSON.toJSON(extras)}&products=$products")
    }

    override fun reload(options: String?) {
        constructUnitData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate and unregistering in onDestroy keeps pay events coming for the
        // page's whole life, even while it is in the background.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The event is sticky, so a pay result posted before this page registered is still delivered.
     * Removing it stops the same result from reaching later registrations again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        constructUnitData()
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the share SDK, which the share dialog may use to finish a
        // share.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }
}
