/*
 * Shows a purchase page for one product taken from the arguments, with the chosen pricing case,
 * its validity period and intro tabs. initView fills the prices and selects the first case, then
 * setCaseInfo overwrites the amount texts and caseId whenever the user picks another case in the
 * bottom dialog. The buy button sends the product number and the current caseId as a one-item
 * products list to the transaction unit, then leaves this page. caseId is the state shared between
 * case selection and purchase, so the buy request always carries the case last shown.
 */
package com.pririlor.zhidian.units.identity.page

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.allen.library.SuperButton
import com.androidkun.xtablayout.XTabLayout
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.base.WebFragment
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.units.identity.Identity
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.NoScrollViewPager
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.dialog.BottomCaseDialog

class IdentityBuyFragment : BaseFragment() {

    /**
     * Read from the arguments in initData, so everything in initView depends on initData running
     * first.
     */
    private lateinit var identity: ProductBean
    lateinit var adapter: FragmentTitlePagerAdapter
    /**
     * Holds the id of the case last passed to setCaseInfo; the buy click sends it.
     */
    var caseId: String = ""

    companion object {
        fun newInstance(identity: ProductBean): IdentityBuyFragment {
            val args = Bundle()
            val fragment = IdentityBuyFragment()
            args.putSerializable("identity", identity)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_identity_buy
    }

    override fun initData() {

        identity = requireArguments().getSerializable("identity") as ProductBean
        // Uses childFragmentManager so the intro pages are owned by this fragment.
        adapter= FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {

        //  样式
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        requireView().findViewById<TextView>(R.id.tv_amount).setTextColor(Theme.instance().color(R.color.secondary))
        requireView().findViewById<TextView>(R.id.tv_pay_amount).setTextColor(Theme.instance().color(R.color.secondary))
        requireView().findViewById<SuperButton>(R.id.btn_buy).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f)).setUseShape()

        // An owned product reads as a renewal, anything else as an activation.
        requireView().findViewById<SuperButton>(R.id.btn_buy).text = if (identity.isOwn()) "    续费    " else "立即开通"

        requireView().findViewById<TextView>(R.id.tv_name).text = identity.title
        // These product-level prices are shown first and then replaced by the first case's amounts
        // at the setCaseInfo call below.
        requireView().findViewById<TextView>(R.id.tv_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        requireView().findViewById<TextView>(R.id.tv_pay_amount).text = DataStructureHelper.getInstance(context).buildStoresPrice(identity)
        requireView().findViewById<TextView>(R.id.tv_amount_original).text =
            DataStructureHelper.getInstance(context).buildOriginalPrice(Identity(), identity)
        //中划线
        requireView().findViewById<TextView>(R.id.tv_amount_original).getPaint().setAntiAlias(true)
        // Setting flags this way replaces any other paint flags, including the anti-alias set just
        // above.
        requireView().findViewById<TextView>(R.id.tv_amount_original).getPaint().flags = Paint.STRIKE_THRU_TEXT_FLAG

        // Requires at least one case; an empty case_list throws here. The picker icon is hidden
        // when there is just one case, since there is nothing to choose.
        setCaseInfo(identity.case_list[0] as ProductBean.Case)
        if (identity.case_list.size <= 1)
            requireView().findViewById<ImageView>(R.id.img_case).visibility = View.GONE
        else
            requireView().findViewById<ImageView>(R.id.img_case).visibility = View.VISIBLE

        if( DataStructureHelper.getInstance(context).isProductActive(identity) ){

            requireView().findViewById<LinearLayout>(R.id.ll_active).visibility = View.VISIBLE
        }else{

            requireView().findViewById<LinearLayout>(R.id.ll_active).visibility = View.GONE
        }

        // Adds one web page per intro entry, titled with its name.
        identity.intro.forEach {
            adapter.add(WebFragment.newInstance(it), it.name)
        }
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Keeps every intro page alive; for example, with 3 pages none is destroyed while
        // switching tabs.
        requireView().findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<NoScrollViewPager>(R.id.viewPager))
        // A single page needs no tab bar, so it is hidden unless there are at least two.
        requireView().findViewById<XTabLayout>(R.id.tabLayout).visibility = if (adapter.count > 1) View.VISIBLE else View.GONE

        requireView().findViewById<ImageView>(R.id.img_case).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                XPopup.Builder(activity)
                    .asCustom(BottomCaseDialog(activity, identity.case_list, object : BottomCaseDialog.MyClick {
                        override fun onSelect(item: ProductBean.Case) {
                            setCaseInfo(item)
                        }
                    }))
                    .show()
            }

        })
    }

    override fun initListener() {
        requireView().findViewById<SuperButton>(R.id.btn_buy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {

                // Builds a one-element JSON array, such as one object with no, case and count 1,
                // and puts its text into the products query parameter.
                val array = JSONArray()
                val map = mutableMapOf<String, Any?>(
                    "no" to identity.no,
                    "case" to caseId,
                    "count" to 1
                )

                array.add(JSON.toJSON(map))

                Pdu.cmd.run(context,"openUnit://user_transaction?action=transaction&products=${array}")
                // Goes back once the transaction unit has been launched, so this page is not left
                // on the stack.
                routeHelper.backward()
            }

        })
    }

    private fun setCaseInfo(item: ProductBean.Case) {
        requireView().findViewById<TextView>(R.id.tv_amount).text = item.amount
        requireView().findViewById<TextView>(R.id.tv_pay_amount).text = item.amount
        requireView().findViewById<TextView>(R.id.tv_amount_original).text = item.amount_original
        caseId = item.id
        // A "period" type takes value as a day count, e.g. 30 shows as valid for 30 days; any
        // other type takes value as an end point and shows it after "valid until".
        if (item.period.type == "period") {
            requireView().findViewById<TextView>(R.id.tv_time).text = "有效期${item.period.value}天"
        } else {
            requireView().findViewById<TextView>(R.id.tv_time).text = "有效期至${item.period.value}"
        }
    }
}
