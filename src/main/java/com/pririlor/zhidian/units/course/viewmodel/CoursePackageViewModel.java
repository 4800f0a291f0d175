/*
 * Builds a course package view by parsing a package ProductBean from JSON, taking its name as the
 * title, reading an overflow text, and turning each listed product number into a ProductBean
 * through the Pdu.dp store. Call load(String) first, because load() alone returns early while
 * productPackage is null.
 */
package com.pririlor.zhidian.units.course.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CoursePackageViewModel extends ApiStructure {

    public String title;

    public ProductBean productPackage;

    public List<ProductBean> courses;

    public String overflow;

    public void load(String data) {
        productPackage = JsonUtil.toJSONObject(data, ProductBean.class);
        load();
    }

    @Override
    public void load() {
        if (productPackage == null) return;
        title = productPackage.name;
        overflow = Pdu.dp.get("u.course_list.common.overflow");
        getCourse();
    }

    public void getCourse() {
        // The list is replaced before the null check, so a package without product_nos yields an
        // empty list instead of a stale one.
        courses = new ArrayList<>();
        if (productPackage.product_nos == null) return;

        for (String productNo : productPackage.product_nos) {
            ProductBean productBean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + productNo), ProductBean.class);
            // Numbers whose lookup yields null are skipped, so courses can be shorter than
            // product_nos.
            if (productBean != null) {
                courses.add(productBean);
            }
        }
    }
}
