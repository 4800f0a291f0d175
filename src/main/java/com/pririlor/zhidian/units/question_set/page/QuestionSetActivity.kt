/*
 * Shows a question-set product page: initData reads the product number from the unit parameters
 * and creates the view model and adapters, initView applies theme colours, and onConstructUnitData
 * loads the product and binds the header, prices, tabs and bottom bar. onConstructUnitData runs
 * again on reload, when the countdown ends and when a sticky pay-result event arrives, so it
 * builds the tab pager only the first time and afterwards only refreshes the log fragment.
 * Ownership, as decided by isOwn(jump), sets the tab order and which bottom panels are visible.
 * For unowned products, the chosen price case is kept in caseId, and a mixed-type case triggers a
 * second request that fills the mixed list.
 */
package com.pririlor.zhidian.units.question_set.page

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.base.WebFragment
import com.pririlor.zhidian.event.PayResultEvent
import com.pririlor.zhidian.model.CouponBean
import com.pririlor.zhidian.model.MixedUserBean
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.course.Course
import com.pririlor.zhidian.units.course.adapter.ProductMixedAdapter
import com.pririlor.zhidian.units.question_set.viewmodel.QuestionSetViewModel
import com.pririlor.zhidian.units.user_transaction.page.ProductMixedSuccessActivity
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.NoScrollViewPager
import com.pririlor.zhidian.widget.TimeRunTextView
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.dialog.BottomCaseDialog
import com.pririlor.zhidian.widget.dialog.CouponDialog
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.umeng.socialize.UMShareAPI
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuestionSetActivity : BaseActivity() {

    /**
     * Value of "jump" from the unit parameters. It is passed to isOwn each time ownership decides
     * the tab order and the bottom panels.
     */
    private var jump = ""

    lateinit var viewModel: QuestionSetViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    lateinit var mixedAdapter: ProductMixedAdapter

    /**
     * Id of the case last passed to setCaseInfo. While it is empty, the buy button sends the id
     * from buildProductCase instead.
     */
    var caseId = ""

    /**
     * Both icons are assigned in initView from the title bar's right custom view and are then
     * shown, hidden and wired in onConstructUnitData.
     */
    private lateinit var buttonCollect: ImageView
    private lateinit var buttonShare: ImageView

    override fun bindLayout(): Int {
        return R.layout.activity_course
    }

    override fun unitInstance(): BaseUnit {
        return Course()
    }

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    /**
     * The bundle must carry a parcelable "unit" whose param JSON holds "jump" and "no". A null
     * bundle throws at the !! operator.
     */
    override fun initData(bundle: Bundle?) {
        viewModel = QuestionSetViewModel(routeHelper)
        baseUnit = bundle!!.getParcelable("unit")
        jump = JsonUtil.getJsonData(baseUnit.param, "jump")
        // productNo is also the key sent to share/unlock and stores_product/mixedInfo, to the
        // coupon dialog and to the mixed success page.
        viewModel.productNo = JSONObject.parseObject(baseUnit.param).getString("no")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)

        mixedAdapter = ProductMixedAdapter(context)
    }

    /**
     * Only colours, shapes and the mixed list's layout are applied here. No product data exists
     * yet; it is bound later in onConstructUnitData.
     */
    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val titleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        if(titleBar.rightCustomView != null){
            buttonCollect = titleBar.rightCustomView.findViewById(R.id.iv_menu_right_1)
            buttonShare = titleBar.rightCustomView.findViewById(R.id.iv_menu_right_2)

            buttonCollect.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_collect_normal))
            buttonShare.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        // The tag's background is the primary colour passed through getTranColor with 0.1, while
        // its text uses the full primary colour.
        findViewById<SuperButton>(R.id.tv_type).setShapeSolidColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f)).setUseShape()
        findViewById<SuperButton>(R.id.tv_type).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_my_mixed).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById<ImageView>(R.id.iv_my_mixed_arrow), Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_buy_number).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<TextView>(R.id.tv_name).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_amount_original).setTextColor(Theme.instance().color(R.color.common999))
        findViewById<SuperButton>(R.id.btn_coupon).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_coupon).setShapeStrokeColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<SuperButton>(R.id.btn_course_add).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // Colour state lists match the first state set that fits, so the selected state must come
        // first. Selected tabs get common333, and the empty set catches every other tab with
        // common666.
        findViewById<XTabLayout>(R.id.tabLayout).setTabTextColors(ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()),
            intArrayOf(
                Theme.instance().color(R.color.common333),
                Theme.instance().color(R.color.common666)
            )))
        findViewById<RecyclerView>(R.id.recycler_mixed).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_mixed).adapter = mixedAdapter
    }

    /**
     * Runs on first construction and again through reload, the countdown's end and the pay-result
     * event. Every view and listener is therefore re-bound on each call, and setOnClickListener
     * replaces any listener set by a previous call.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // The product is read right after load returns. A null product shows an alert, navigates
        // back and skips all binding below.
        viewModel.load()

        if (viewModel.product == null) {
            Alert.open("商品不存在")
            routeHelper.backward()
            return
        }

        // Adds the product to the history queue on every run, reloads included.
        ApiHelper.getInstance(this).addHistoryQueue(viewModel.product)

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        buttonCollect.visibility = if (viewModel.collect) View.VISIBLE else View.GONE
        buttonShare.visibility = if (viewModel.share) View.VISIBLE else View.GONE
        findViewById<SuperButton>(R.id.btn_coupon).visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        findViewById<SuperButton>(R.id.btn_coupon).text = viewModel.common.coupon
        // The icon reflects the view model's collect state. After a successful collect call it is
        // read again from getCollectBitmap.
        buttonCollect.setImageBitmap(viewModel.getCollectBitmap())

        // 点击收藏
        buttonCollect.setOnClickListener {
            ApiHelper.getInstance(activity).collect(viewModel.product, object : ApiResult{
                override fun onSuccess(result: String?) {
                    buttonCollect.setImageBitmap(viewModel.getCollectBitmap())
                }
            })
        }

        // 点击分享
        buttonShare.setOnClickListener {
            XPopup.Builder(context)
                .asCustom(ShareDialog(activity, viewModel.product))
                .show()
        }

        // 点击领取优惠卷
        findViewById<SuperButton>(R.id.btn_coupon).setOnClickListener {
            // Sends the product's coupon list to coupon/canGetCoupon and parses rt.d.data as
            // CouponBean. A null or empty result only shows an alert; otherwise the coupon dialog
            // opens for productNo.
            val params = mutableMapOf<String, Any>()
            params["coupons"] = viewModel.product.coupons
            doApi("coupon/canGetCoupon", JSON.toJSONString(params), object : ApiResult {
                override fun onSuccess(result: String?) {
                    val coupons = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), CouponBean::class.java)
                    if (coupons == null || coupons.isEmpty()) {
                        Alert.open("无可领取优惠券")
                        return
                    }

                    XPopup.Builder(this@QuestionSetActivity)
                        .asCustom(CouponDialog(this@QuestionSetActivity, viewModel.productNo, coupons))
                        .show()
                }
            })
        }

        findViewById<TextView>(R.id.tv_name).text = viewModel.product.name
        findViewById<SuperButton>(R.id.tv_type).visibility = if (viewModel.product.tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<SuperButton>(R.id.tv_type).text = viewModel.product.tag

        // The buy count is hidden when view_number is null, empty or "0". The text is still set
        // either way.
        findViewById<TextView>(R.id.tv_buy_number).visibility = if (viewModel.product.view_number.isNullOrEmpty() || TextUtils.equals(viewModel.product.view_number, "0")) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_buy_number).text = "${viewModel.product.view_number}人已购买"

        // Both price views start from buildPrice. For unowned products whose case row is shown,
        // setCaseInfo then overwrites them with the first case's amount.
        findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildPrice(
            baseUnit, viewModel.product
        )
        findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildPrice(
            baseUnit, viewModel.product
        )

        findViewById<TextView>(R.id.tv_amount_original).text = DataStructureHelper.getInstance(context).buildOriginalPrice(baseUnit, viewModel.product)
        findViewById<TextView>(R.id.tv_amount_original).paint.isAntiAlias = true
        // OR-ing the strike-through flag keeps the paint's existing flags while crossing out the
        // original price.
        findViewById<TextView>(R.id.tv_amount_original).paint.flags = findViewById<TextView>(R.id.tv_amount_original).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

        findViewById<TextView>(R.id.tv_validity_period_title).text = viewModel.common.expiry
        findViewById<TextView>(R.id.tv_validity_period_time).text = viewModel.product.getExpiry()
        findViewById<SuperButton>(R.id.btn_course_add).text = viewModel.getButtonAddText()

        // An empty adapter marks the first construction. Tab order depends on ownership: an owned
        // product with two intro entries gets [log, intro1, intro2], and an unowned one gets
        // [intro1, intro2, log]. The offscreen limit equals the page count, so every page stays
        // alive.
        if (adapter.count == 0) {
            if (viewModel.product.isOwn(jump)) {
                adapter.add(QuestionLogFragment.newInstance(viewModel.product), viewModel.source)
                viewModel.product.intro.forEach {
                    adapter.add(WebFragment.newInstance(it), it.name)
                }
            } else {
                viewModel.product.intro.forEach {
                    adapter.add(WebFragment.newInstance(it), it.name)
                }
                adapter.add(QuestionLogFragment.newInstance(viewModel.product), viewModel.source)
            }

            findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
            findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
            findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count

            findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        } else {
            // On later runs the tabs are not rebuilt. The adapter's log fragment, when present, is
            // refreshed so it picks up the new product state.
            if (adapter.questionLogFragment != null) {
                (adapter.questionLogFragment as QuestionLogFragment).refresh()
            }
        }

        // For owned products only the owned panel stays visible, and the bottom bar, un-owned,
        // mixed, case and active panels are all hidden.
        if (viewModel.product.isOwn(jump)) {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE

        } else {
            findViewById<LinearLayout>(R.id.linear_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linear_own).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linear_un_own).visibility = View.VISIBLE

            // When the countdown ends, the whole page is reconstructed so that prices and limits
            // are read again.
            findViewById<TimeRunTextView>(R.id.timeRunTextView).setTimeViewListener(object : TimeRunTextView.OnTimeViewListener{
                override fun onTimeStart() {
                }

                override fun onTimeEnd() {
                    constructUnitData()
                }
            })

            // 构造价格
            if (DataStructureHelper.getInstance(context).hideCase(baseUnit, viewModel.product)) {
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.GONE
            } else {
                // The first case is shown by default, which relies on case_list being non-empty
                // whenever hideCase returns false. The picker arrow appears only for more than one
                // case: three cases show it, one hides it.
                findViewById<LinearLayout>(R.id.ll_case).visibility = View.VISIBLE
                setCaseInfo(viewModel.product.case_list[0])

                if (viewModel.product.case_list.size > 1) {
                    findViewById<ImageView>(R.id.img_case).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_case).visibility = View.GONE
                }
            }

            if (DataStructureHelper.getInstance(context).isProductActive(viewModel.product)) {
                findViewById<LinearLayout>(R.id.ll_active).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE
            }

            // Fills the countdown view with the product's limited-time tips. Its end triggers the
            // listener set above.
            DataStructureHelper.getInstance(context).buildProductLimitTimeTips(viewModel.product, findViewById(R.id.timeRunTextView))

            // The mixed panel is handled only for unowned products; the owned branch has already
            // hidden it.
            disposeMixedProduct()
        }

        // Only the first matching branch runs: free products are added through
        // question_set/addVirtual; share products unlock through share/unlock after a successful
        // share; a user already in a mixed purchase opens the mixed success page; identity
        // products are added directly or send the user to the identity unit; everything else goes
        // to checkout. Each successful API call reloads the page.
        findViewById<SuperButton>(R.id.btn_course_add).setOnClickListener {
            if (viewModel.product.isFree()) {
                val params = mutableMapOf<String, Any>()
                params["no"] = viewModel.product.no
                params["item_no"] = viewModel.product.item_no

                doApi("question_set/addVirtual", JSON.toJSONString(params), object : ApiResult{
                    override fun onSuccess(result: String?) {
                        reload("")
                    }
                })
            } else if (viewModel.product.isShare()) {
                XPopup.Builder(context).asCustom(ShareDialog(activity, viewModel.product).setShareSuccessListener(object : ShareDialog.OnShareSuccessListener{
                    override fun onShareSuccess() {
                        val post = mutableMapOf<String, Any>()
                        post.put("no", viewModel.productNo)
                        doApi("share/unlock", JSON.toJSONString(post), object : ApiResult{
                            override fun onSuccess(result: String?) {
                                reload("")
                            }
                        })
                    }
                })).show()
            } else if (viewModel.mixed.mixed()) {
                routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                    .addParams("no", viewModel.productNo)
                    .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                    .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                    .build().forward()
            } else if(viewModel.product.isIdentitiyUse()) {
                // With an identity, the product is added together with associated_no. Without one,
                // the identity unit opens for that same associated_no.
                if(viewModel.product.hasIdentity()) {
                    val params = mutableMapOf<String, Any>()
                    params["no"] = viewModel.product.no
                    params["item_no"] = viewModel.product.item_no
                    params["associated_no"] = viewModel.product.associated_no
                    doApi("question_set/addVirtualIdentity", JSON.toJSONString(params), object : ApiResult{
                        override fun onSuccess(result: String?) {
                            reload("")
                        }
                    })
                }else {
                    Pdu.cmd.run(context, "openUnit://identity?no=" + viewModel.product.associated_no)
                }
            } else {
                // Checkout passes a one-element JSON array in the unit URL. For product P1 and
                // case C2 it reads products=[{"no":"P1","case":"C2","count":1}], where the case is
                // caseId or, if that is empty, the id from buildProductCase.
                val products = JSONArray()
                val productNoMap = mutableMapOf<String, Any>()
                productNoMap["no"] = viewModel.product.no
                productNoMap["case"] = if (TextUtils.isEmpty(caseId)) DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id else caseId
                productNoMap["count"] = 1
                products.add(JSON.toJSON(productNoMap))
                Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$products")
            }
        }

        // Opens a bottom dialog over all cases. Picking one updates the shown prices and validity
        // and sets caseId for the next checkout.
        findViewById<ImageView>(R.id.img_case).setOnClickListener {
            XPopup.Builder(activity).asCustom(BottomCaseDialog(activity, viewModel.product.case_list, object :
                BottomCaseDialog.MyClick {
                override fun onSelect(case: ProductBean.Case) {
                    setCaseInfo(case)
                }
            })).show()
        }

        // serverType picks the contact channel: 1 opens a chat URL with serverContent as the uin,
        // 2 opens the dialer, and 3 opens serverContent in the webview unit. Any other value shows
        // an alert. In each channel, empty content shows an alert and leaves the click handler.
        findViewById<LinearLayout>(R.id.ll_service).setOnClickListener {
            when(viewModel.serverType) {
                1 -> {
                    if(viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服qq尚未开通")
                        return@setOnClickListener
                    }else {
                        val qq = viewModel.serverContent
                        val url = "mqqwpa://im/chat?chat_type=wpa&uin=$qq&version=1"
                        // Starting the chat intent fails when no installed app handles the URL.
                        // Any exception is caught and turned into an alert, so the tap does not
                        // crash the page.
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: java.lang.Exception) {
                            Alert.open("未安装手Q或安装的版本不支持")
                        }
                    }
                }
                2 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服电话尚未开通")
                        return@setOnClickListener
                    } else {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+viewModel.serverContent))
                        // The dial intent is started with FLAG_ACTIVITY_NEW_TASK.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                }
                3 -> {
                    if (viewModel.serverContent.isNullOrEmpty()) {
                        Alert.open("客服链接尚未开通")
                        return@setOnClickListener
                    } else {
                        Pdu.cmd.run(context, "openUnit://webview?url=" + viewModel.serverContent)
                    }
                }
                else -> {
                    Alert.open("客服未设置")
                }
            }
        }
    }

    /**
     * Besides updating the prices and caseId, it formats validity by period type. For "period"
     * with value 30 the text reads 有效期30天, a count of days. Any other type shows value after 有效期至,
     * as an end point.
     */
    fun setCaseInfo(case: ProductBean.Case) {
        findViewById<TextView>(R.id.tv_amount).text = case.amount
        findViewById<TextView>(R.id.tv_pay_amount).text = case.amount
        findViewById<TextView>(R.id.tv_amount_original).text = case.amount_original
        caseId = case.id

        if (case.period.type == "period") {
            findViewById<TextView>(R.id.tv_time).text = "有效期${case.period.value}天"
        } else {
            findViewById<TextView>(R.id.tv_time).text = "有效期至${case.period.value}"
        }
    }

    /**
     * The options argument is ignored; any reload rebuilds the whole page through
     * constructUnitData.
     */
    override fun reload(options: String?) {
        constructUnitData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration follows super.onCreate and is undone in onDestroy. Because the subscriber
        // is sticky, a pay result posted before this activity registered is still delivered on
        // registration.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread because it rebuilds views. The sticky event is removed after
     * handling, so it is not delivered again to later registrations.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayResultEvent) {
        constructUnitData()
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the Umeng share API as well as to the base class.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only a case of type "mixed" shows the panel and triggers the stores_product/mixedInfo
     * request. The response sets selfMixedKey, which drives mixed(), and supplies the list of
     * mixers.
     */
    private fun disposeMixedProduct() {
        if (DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).type != "mixed") {
            findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
            return
        }

        findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.VISIBLE

        val map = HashMap<String, String>()
        map.put("no", viewModel.productNo)
        doApi(false, "stores_product/mixedInfo", JSON.toJSONString(map), object : ApiResult {
            override fun onSuccess(result: String?) {
                viewModel.mixed.selfMixedKey = JsonUtil.getJsonData(result, "rt.d.selfmixed")

                // "My mixed" shows only when mixed() reports true after selfMixedKey has been set
                // from rt.d.selfmixed.
                findViewById<LinearLayout>(R.id.btn_my_mixed).visibility = if (viewModel.mixed.mixed()) View.VISIBLE else View.GONE

                // A null or empty mixer list hides the whole mixed panel. Otherwise the adapter
                // gets the case's people count and the mixed flag before the rows are filled.
                val mixers = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.list"), MixedUserBean::class.java)
                if (mixers == null || mixers.isEmpty()) {
                    findViewById<LinearLayout>(R.id.linear_mixed).visibility = View.GONE
                } else {
                    mixedAdapter.setAllNumber(DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                    mixedAdapter.setMixed(viewModel.mixed.mixed())
                    // Clearing before addAll keeps rows from piling up when the page is
                    // reconstructed.
                    mixedAdapter.clear()
                    mixedAdapter.addAll(mixers)
                    mixedAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
                        // Tapping a row starts checkout for the product's default case, with that
                        // row's key sent as mixed_key in extras.
                        override fun onItemClick(position: Int) {
                            val products = JSONArray()
                            val product = mutableMapOf<String, Any>()
                            product["no"] = viewModel.product.no
                            product["case"] = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
                            product["count"] = 1
                            products.add(JSON.toJSON(product))

                            val extras = mutableMapOf<String, Any>()
                            extras["mixed_key"] = mixedAdapter.getItem(position).key

                            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=${JSON.toJSON(extras)}&products=$products")
                        }
                    })

                    // Called here only when the mixer list is non-empty, so an automatic checkout
                    // can follow the list being filled.
                    disposeMixedPay()
                }

                // This listener is set whenever the request succeeds, even if the list above
                // turned out empty.
                findViewById<LinearLayout>(R.id.btn_my_mixed).setOnClickListener {
                    routeHelper.builder().setCls(ProductMixedSuccessActivity::class.java)
                        .addParams("no", viewModel.productNo)
                        .addParams("mixedKey", viewModel.mixed.selfMixedKey)
                        .addParams("mixedPeople", DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).people)
                        .build().forward()
                }
            }
        })
    }

    /**
     * Starts checkout automatically when the unit was opened with a "mixedKey" parameter. It
     * returns early if that key is missing or empty, if isOwn() without arguments reports
     * ownership, or if the user is already in a mixed purchase.
     */
    fun disposeMixedPay() {
        val mixedKey = JsonUtil.getJsonData(baseUnit.param, "mixedKey")
        if (mixedKey.isNullOrEmpty()) {
            return
        }

        if (viewModel.product.isOwn()) {
            return
        }

        if (viewModel.mixed.mixed()) {
            return
        }

        // Builds the same single-product payload as the checkout paths above, using the default
        // case from buildProductCase. The key from the unit parameters is passed as mixed_key.
        val products = JSONArray()
        val product = mutableMapOf<String, Any>()
        product["no"] = viewModel.product.no
        product["case"] = DataStructureHelper.getInstance(context).buildProductCase(viewModel.product).id
        product["count"] = 1
        products.add(JSON.toJSON(product))

        val extras = mutableMapOf<String, Any>()
        extras["mixed_key"] = mixedKey

        Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&extras=${JSON.toJSON(extras)}&products=$products")
    }
}
