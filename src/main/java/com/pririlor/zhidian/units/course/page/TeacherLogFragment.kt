/*
 * Lists the teachers of a product that is passed as a serializable fragment argument. newInstance
 * stores the product in the arguments bundle, initData reads it back and creates the adapter, and
 * initView attaches the adapter to a vertical list and adds product.teachers, so initData must run
 * before initView.
 */
package com.pririlor.zhidian.units.course.page

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.units.course.adapter.CourseTeacherAdapter

class TeacherLogFragment : BaseFragment() {
    private lateinit var product: ProductBean
    private lateinit var adapter: CourseTeacherAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // The cast fails unless the arguments hold a "product" entry, so only fragments built
        // through newInstance work.
        this.product = requireArguments().getSerializable("product") as ProductBean
        adapter = CourseTeacherAdapter(activity)
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter.addAll(product.teachers)
    }

    override fun initListener() {

    }

    companion object {

        /**
         * The product goes into the arguments rather than a constructor, so it survives when the
         * system recreates the fragment.
         */
        fun newInstance(product: ProductBean): TeacherLogFragment {
            val fragment = TeacherLogFragment()

            val bundle = Bundle()
            bundle.putSerializable("product", product)
            fragment.arguments = bundle

            return fragment
        }
    }
}
