/*
 * Shows the locally kept cart from the cart view model. Each resume reloads the view model and
 * refills the adapter, so changes made elsewhere, such as a purchase, show on return. The adapter
 * reports ticks, quantity changes, taps and deletes through one listener. Every change that
 * affects the amount calls showTotal, which shows the adapter's total and syncs the select-all
 * icon. Buying sends only the ticked products, with their chosen counts, to the transaction unit.
 */
package com.pririlor.zhidian.units.stores_product.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.stores_product.Stores_product
import com.pririlor.zhidian.units.stores_product.adapter.CartItemAdapter
import com.pririlor.zhidian.units.stores_product.viewmodel.StroesCartViewModel
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_stores_cart.*

/**
 * The shopping cart: tick products, change their numbers, delete them, and buy the ticked ones.
 * Read again on every return, since a purchase from here empties the bought products.
 */
class StoresCartActivity : BaseActivity() {

    lateinit var viewModel: StroesCartViewModel
    lateinit var adapter: CartItemAdapter

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_stores_cart

    override fun loadingTarget(): View? = recyclerView

    override fun initData(bundle: Bundle?) {
        viewModel = StroesCartViewModel(context)
        adapter = CartItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // This state is shown whenever the list is empty after a load or a delete, with the text
        // "the cart is empty".
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "购物车是空的"))
        tv_total.setTextColor(Theme.instance().color(R.color.secondary))
        btn_buy.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Puts 10 dp between items, converted to pixels for this screen.
        recyclerView.addItemDecoration(CartItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 10f)))
        recyclerView.adapter = adapter
        adapter.setCartOperateListener(object : CartItemAdapter.CartOperateListener {
            override fun onCheck(product: ProductBean) {
                showTotal()
            }

            override fun onQuantityChanged(increase: Boolean, product: ProductBean) {
                // The adapter writes back only an increase.
                if (!increase) product.buyNumber--
                viewModel.add2Cart(false, product)
                // The count is already saved at this point. For example, a count of 3 with a
                // decrease was written as 2, and the redraw shows that value in the row.
                adapter.notifyDataSetChanged()
                showTotal()
            }

            override fun onItemClick(product: ProductBean) {
                Pdu.cmd.run(context, "openUnit://stores_product?no=" + product.no)
            }

            override fun onDelete(product: ProductBean) {
                viewModel.remove2Cart(product.no)
                viewModel.getCartProducts()
                // The view model drops the product by its no first. The row is then removed at the
                // product's index in the adapter's data.
                adapter.remove(adapter.allData.indexOf(product))
                showTotal()
                // Deleting the last item switches straight to the empty view without a reload.
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
            }
        })
        iv_check_all.setOnClickListener {
            // This works as a toggle: when everything is ticked, a tap unticks it all.
            adapter.checkAll(!adapter.isCheckAll)
            showTotal()
        }
        btn_buy.setOnClickListener {
            val checks = adapter.checks
            // With nothing ticked, the alert asks the user to choose products and no unit opens.
            if (checks.isEmpty()) {
                Alert.open("请选择商品")
                return@setOnClickListener
            }
            val products = JSONArray()
            checks.forEach {
                products.add(JSON.toJSON(mapOf("no" to it.no, "case" to DataStructureHelper.getInstance(context).buildProductCase(it).id, "count" to it.buyNumber)))
            }
            // The products parameter lists each ticked product's no, case id and count. Unlike buy
            // now on the product page, this command adds jump=cart.
            Pdu.cmd.run(context, "openUnit://user_transaction?action=transaction&jump=cart&products=$products")
        }
    }

    override fun doBusiness() {
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        btn_buy.text = viewModel.cart_buy
        adapter.clear()
        adapter.addAll(viewModel.cartProducts)
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
        showTotal()
    }

    private fun showTotal() {
        // The sum is formatted to two decimals before pricing, so a total of 12.5 is passed as
        // "12.50".
        tv_total.text = "合计：" + DataStructureHelper.getInstance(context).buildStoresPrice(String.format("%.2f", adapter.total()))
        iv_check_all.setImageBitmap(Theme.instance().icon(if (adapter.isCheckAll) R.drawable.ic_btn_select else R.drawable.ic_btn_normal))
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
