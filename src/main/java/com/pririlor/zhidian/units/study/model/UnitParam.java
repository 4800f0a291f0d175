/*
 * Carries the parameters a unit is opened with and can turn its product fields into a ProductBean.
 */
package com.pririlor.zhidian.units.study.model;

import android.text.TextUtils;

import com.pririlor.zhidian.model.ProductBean;

public class UnitParam {
    public String id;

    public String type;

    public String productNo;

    public String productItemNo;

    public String productType;


    public ProductBean buildProduct() {

        // Without a product number no product is built and callers get null, while the item number
        // and type may still be empty.
        if (TextUtils.isEmpty(productNo)) {

            return null;
        }

        ProductBean productBean = new ProductBean();

        productBean.no = productNo;

        productBean.item_no = productItemNo;

        productBean.type = productType;

        return productBean;
    }

}
