/*
 * On each click, builds a new bottom popup listing the current product's case_list and passes the
 * case the user picks back to CourseActivity.setCaseInfo.
 */
package com.pririlor.zhidian.units.course.page

import android.view.View
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.widget.dialog.BottomCaseDialog

internal class CaseSelectClickListener(private val courseActivity: CourseActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        XPopup.Builder(courseActivity.activity)
            .asCustom(
                BottomCaseDialog(
                    courseActivity.activity,
                    courseActivity.viewModel.product.case_list,
                    object : BottomCaseDialog.MyClick {
                        // The activity, not this listener, decides how the picked case is applied.
                        override fun onSelect(c: ProductBean.Case) {
                            courseActivity.setCaseInfo(c)
                        }
                    }
                )
            )
            .show()
    }
}
