/*
 * Shows one store product, looked up by the "no" in the unit param, and wires every action on it.
 * initData builds the product and cart view models and the two adapters. initView themes the views
 * and registers for EventBus. onConstructUnitData loads the product, fills the page and sets all
 * click handlers, which close over that loaded product. The cart count is read when the page is
 * built and again on each CartEvent, so a cart change made anywhere updates the label here.
 */
package com.pririlor.zhidian.units.stores_product.page

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.CartEvent
import com.pririlor.zhidian.model.CouponBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.stores_product.Stores_product
import com.pririlor.zhidian.units.stores_product.adapter.RecommendItemAdapter
import com.pririlor.zhidian.units.stores_product.viewmodel.ProductViewModel
import com.pririlor.zhidian.units.stores_product.viewmodel.StroesCartViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.ImageLoad
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.dialog.CouponDialog
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_product.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A store product (?no=): price, coupons to collect, a package's members, one intro tab each;
 * contact service, favourite, the cart, add to cart, buy now.
 */
class ProductActivity : BaseActivity() {

    lateinit var viewModel: ProductViewModel
    lateinit var cartViewModel: StroesCartViewModel
    lateinit var pagerAdapter: FragmentTitlePagerAdapter
    lateinit var packageAdapter: RecommendItemAdapter

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_product

    override fun initData(bundle: Bundle?) {
        viewModel = ProductViewModel(routeHelper)
        cartViewModel = StroesCartViewModel(context)
        pagerAdapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        packageAdapter = RecommendItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Theme colors are fetched at run time, so these views follow the current theme rather
        // than fixed layout colors.
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        tv_price.setTextColor(Theme.instance().color(R.color.secondary))
        tv_coupon.setTextColor(Theme.instance().color(R.color.primary))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.primary))
        btn_add.setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()
        btn_buy.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        recycler_package.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_package.adapter = packageAdapter
        packageAdapter.setOnItemClickListener {
            // A package member opens as its own product page through the unit command, using its
            // product no.
            Pdu.cmd.run(context, "openUnit://stores_product?no=" + packageAdapter.getItem(it).no)
        }
        // This is paired with the unregister in onDestroy. Without it, onMessageEvent never runs.
        EventBus.getDefault().register(this)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(JsonUtil.getJsonData(baseUnit.param, "no"))
        // An unknown product has already closed the page.
        val product = viewModel.product ?: return
        titleBar.centerTextView.text = viewModel.title
        // An empty label leaves nothing to tap. The listener below also checks share, so a tap
        // does nothing when sharing is off.
        titleBar.rightTextView.text = if (viewModel.share) "分享" else ""
        ImageLoad.loadRound(context, iv_cover, product.img)
        tv_name.text = product.name
        tv_price.text = DataStructureHelper.getInstance(context).buildStoresPrice(product)
        tv_coupon.visibility = if (viewModel.getCoupon) View.VISIBLE else View.GONE
        tv_coupon.text = viewModel.common.coupon
        linear_package.visibility = if (viewModel.productPackage.show) View.VISIBLE else View.GONE
        tv_package_label.text = viewModel.productPackage.title
        if (viewModel.productPackage.show) packageAdapter.addAll(viewModel.productPackage.products)
        product.intro?.forEach { pagerAdapter.add(PackageOnceFragment.newInstance(it, viewModel.recommend), it.name) }
        viewPager.adapter = pagerAdapter
        // Every intro page is kept alive, so switching tabs never rebuilds a fragment.
        viewPager.offscreenPageLimit = pagerAdapter.count
        tabLayout.setupWithViewPager(viewPager)
        // With a single intro there is nothing to switch, so the tab strip is hidden.
        tabLayout.visibility = if (pagerAdapter.count > 1) View.VISIBLE else View.GONE
        tv_service.text = viewModel.service
        btn_add.text = viewModel.common.usability.add
        btn_buy.text = viewModel.common.usability.buy
        showCartNumber()

        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT && viewModel.share) {
                XPopup.Builder(context).asCustom(ShareDialog(activity, product)).show()
            }
        }
        tv_coupon.setOnClickListener {
            // Sends the product's coupon list to the server as {"coupons": [...]}, and reads the
            // reply's rt.d.data as the coupons the user can still collect. A null or empty list
            // shows the alert "no coupons to collect" instead of the dialog.
            doApi("coupon/canGetCoupon", JSON.toJSONString(mapOf("coupons" to product.coupons)), object : ApiResult {
                override fun onSuccess(result: String?) {
                    val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), CouponBean::class.java)
                    if (list.isNullOrEmpty()) {
                        Alert.open("无可领取优惠券")
                    } else {
                        XPopup.Builder(context).asCustom(CouponDialog(activity, product.no, list)).show()
                    }
                }
            })
        }
        tv_service.setOnClickListener { contactService() }
        tv_collect.text = if (product.isCollect) "已收藏" else "收藏"
        tv_collect.setOnClickListener {
            ApiHelper.getInstance(activity).collect(product, object : ApiResult {
                override fun onSuccess(result: String?) {
                    // The label is read again from product.isCollect after the call returns, so it
                    // shows whatever state the collect call leaves on the product.
                    tv_collect.text = if (product.isCollect) "已收藏" else "收藏"
                }
            })
        }
        tv_cart.setOnClickListener { routeHelper.forward(StoresCartActivity::class.java) }
        btn_add.setOnClickListener {
            // "Added to cart" is confirmed right after the call. The count label itself updates
            // through CartEvent.
            cartViewModel.add2Cart(true, product)
            Alert.open("已加入购物车")
        }
        btn_buy.setOnClickListener {
            val products = JSONArray()
            // Buy now skips the cart. It builds one entry with the product no, the case id built
            // for it and count 1, and puts it as a JSON array into the transaction unit's products
            // parameter.
            products.add(JSON.toJSON(mapOf("no" to product.no, "case" to DataStructureHelper.getInstance(context).buildProductCase(product).id, "count" to 1)))
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&products=$products")
        }
    }

    /**
     * serverType 1 opens a QQ chat, 2 the dialer, 3 a web page.
     */
    private fun contactService() {
        // A null or empty content shows "service not set" before any type is checked, so no intent
        // is ever built from an empty value. Any type other than 1 or 2 falls through to the web
        // page.
        val content = viewModel.serverContent
        if (content.isNullOrEmpty()) {
            Alert.open("客服未设置")
        } else if (viewModel.serverType == 1) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=$content&version=1")))
            } catch (e: Exception) {
                // Starting the chat intent throws when no installed app handles the scheme. The
                // alert then says QQ is missing or too old.
                Alert.open("未安装手Q或安装的版本不支持")
            }
        } else if (viewModel.serverType == 2) {
            // ACTION_DIAL only puts the number into the dialer; it places no call.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$content")))
        } else {
            Pdu.cmd.run(context, "openUnit://webview?url=$content")
        }
    }

    private fun showCartNumber() {
        cartViewModel.load()
        val number = cartViewModel.getCartNumber()
        // With 3 items the label is the cart text followed by "(3)". With none it is the plain
        // cart text.
        tv_cart.text = if (number > 0) "${viewModel.cart}($number)" else viewModel.cart
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CartEvent) {
        showCartNumber()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun reload(options: String?) {
    }
}
