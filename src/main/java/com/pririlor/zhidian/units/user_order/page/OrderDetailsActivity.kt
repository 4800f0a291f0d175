/*
 * Shows the details of one order. initData reads the order id and creates the view model and
 * product adapter, initView styles the fixed parts of the screen, and onConstructUnitData or
 * reload fetch the order from the "user_order/detail" API. The success callback parses the
 * response into an OrderDetailsBean and fills in the status, address, logistics, amount,
 * explanation text and product list, hiding sections whose data is null. loadService switches
 * between the loading, success and timeout states. Because id and adapter are lateinit, initData
 * has to run before any load.
 */
package com.pririlor.zhidian.units.user_order.page

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.user_order.User_order
import com.pririlor.zhidian.units.user_order.adapter.OrderDetailsProductItemAdapter
import com.pririlor.zhidian.units.user_order.model.OrderDetailsBean
import com.pririlor.zhidian.units.user_order.viewmodel.OrderDetailsViewModel
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.KeyboardUtil
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

class OrderDetailsActivity: BaseActivity(){
    private lateinit var viewmodel:OrderDetailsViewModel
    private lateinit var id:String
    lateinit var adapter: OrderDetailsProductItemAdapter
    override fun unitInstance(): BaseUnit {
        return User_order()
    }

    override fun initData(bundle: Bundle?) {
        viewmodel=OrderDetailsViewModel()
        // The order id comes from the "id" key of the unit's JSON parameter and is the only field
        // sent in the detail request.
        id=JsonUtil.getJsonData(baseUnit.param,"id")
        adapter= OrderDetailsProductItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // The loading area stays white while the loading or timeout callbacks cover it, and the
        // success handler turns it transparent.
        findViewById<SmartRefreshLayout>(R.id.loading_target).setBackgroundColor(
            ContextCompat.getColor(context, R.color.white)
        )
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)

        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))

        findViewById<RecyclerView>(R.id.recycler_product).layoutManager=LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_product).adapter=adapter
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                routeHelper.backward()
            }
        })
        var drawable:Drawable=findViewById<ImageView>(R.id.btn_back).drawable
        // The drawable is mutated before tinting so that the white tint changes only this back
        // button and not other users of the same drawable state.
        drawable=drawable.mutate()
        var compat=DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(compat,ContextCompat.getColor(this,android.R.color.white))
        findViewById<ImageView>(R.id.btn_back)?.setImageDrawable(compat)
        findViewById<ImageView>(R.id.iv_address_ico).setImageBitmap(Theme.instance().icon(R.drawable.ic_location_19x24))
        findViewById<ImageView>(R.id.iv_order_logistics).setImageBitmap(Theme.instance().icon(R.drawable.ic_order_logistics))
        findViewById<TextView>(R.id.tv_order_amount).setTextColor(Theme.instance().color(R.color.secondary))
    }

    /**
     * viewmodel.load runs before the request because the success handler reads viewmodel.ex_lable
     * and getExContent.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        viewmodel.load()
        loadDataFormApi()
    }

    /**
     * Fetches the order again, for example after the timeout callback was shown, and uses the same
     * id as the first load.
     */
    override fun reload(options: String?) {
        loadDataFormApi()
    }
    override fun bindLayout(): Int {
        return R.layout.activity_order_details
    }

    override fun loadingTarget(): View {
        return findViewById<SmartRefreshLayout>(R.id.loading_target)
    }

    private fun loadDataFormApi(){
        loadService?.showCallback(LoadingCallback::class.java)
        val map:MutableMap<String,String> = HashMap()
        map["id"]=id
        doApi("user_order/detail", JSON.toJSONString(map), object :ApiErrorResult(){
            override fun onSuccess(result: String?) {
                Log.d("order_debug",result)
                // The order object sits under the nested path "rt.d.data" of the response and is
                // mapped straight onto OrderDetailsBean.
                val orderDetail=JSON.parseObject(JsonUtil.getJsonData(JSON.parseObject(result),"rt.d.data"),OrderDetailsBean::class.java)
                findViewById<TextView>(R.id.tv_order_status).setText(orderDetail.status_name)
                findViewById<ImageView>(R.id.iv_order_status).visibility=View.VISIBLE
                // Status 1 and status 2 each get their own icon, and any other value, such as 0 or
                // 3, falls back to the third icon.
                when (orderDetail.status) {
                    1 -> {
                        findViewById<ImageView>(R.id.iv_order_status).setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_ywc))
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.iv_order_status).setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_yfh))
                    }
                    else -> {
                        findViewById<ImageView>(R.id.iv_order_status).setImageBitmap(Theme.instance().icon(R.drawable.ic_order_s_dfh))

                    }
                }

                // The outer logistics block is hidden only when both the address and the logistics
                // are null. If only one of them is present, the block stays visible and the inner
                // sections below decide what shows.
                findViewById<LinearLayout>(R.id.linear_logistics).visibility=if(orderDetail.address==null && orderDetail.logistics==null) View.GONE else View.VISIBLE

                if(orderDetail.address==null)
                    findViewById<LinearLayout>(R.id.linear_address).visibility=View.GONE
                else{
                    findViewById<LinearLayout>(R.id.linear_address).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_address_user).text=orderDetail.address.consignee
                    findViewById<TextView>(R.id.tv_address_mobile).text=orderDetail.address.mobile
                    findViewById<TextView>(R.id.tv_address_area).text=orderDetail.address.text
                }
                if(orderDetail.logistics==null) {
                    // The divider between address and logistics is shown only when logistics data
                    // exists.
                    findViewById<View>(R.id.line_address).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linear_log).visibility = View.GONE
                }else{
                    findViewById<View>(R.id.line_address).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linear_log).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_logistics_company).text=orderDetail.logistics.logistics
                    findViewById<TextView>(R.id.tv_logistics_no).text=orderDetail.logistics.logistics_order
                    // The listener is set again on every successful load and replaces the previous
                    // one.
                    findViewById<SuperButton>(R.id.btn_copy_no).setOnClickListener(object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            // Copies the text currently shown in tv_logistics_no, which is the
                            // logistics_order value set just above.
                            KeyboardUtil.clip(context,HUtil.ValueOf(findViewById<TextView>(R.id.tv_logistics_no)))
                            Alert.open("订单号已复制到粘贴板")
                        }
                    })
                }

                findViewById<TextView>(R.id.tv_order_no).text=orderDetail.no
                findViewById<TextView>(R.id.tv_order_time).text=orderDetail.created
                findViewById<TextView>(R.id.tv_order_amount).text=DataStructureHelper.getInstance(context).buildStoresPrice(orderDetail.amount)

                findViewById<TextView>(R.id.tv_explan_label).text=viewmodel.ex_lable
                findViewById<TextView>(R.id.tv_explan).text=viewmodel.getExContent()

                // Clearing first means a reload replaces the product list rather than appending to
                // it.
                adapter.clear()
                adapter.addAll(orderDetail.products)
                loadService?.showSuccess()
                findViewById<SmartRefreshLayout>(R.id.loading_target).setBackgroundColor(Color.parseColor("#00000000"))
            }

            // Every error, not only a timeout, shows the timeout callback.
            override fun onError(error: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
