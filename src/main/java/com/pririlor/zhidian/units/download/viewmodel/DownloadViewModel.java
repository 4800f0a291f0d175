/*
 * Loads the download screen title and a product parsed from JSON kept under a key built from the
 * product number.
 */
package com.pririlor.zhidian.units.download.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

public class DownloadViewModel extends ApiStructure {
    public ProductBean product;
    public String productNo;
    public String title;
    /**
     * Stores the number first because the no-argument load reads it to build the lookup key.
     */
    public void load(String productNo){
        this.productNo = productNo;
        this.load();
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.download.choose.topbar.title");
        product =  JsonUtil.toJSONObject(Pdu.dp.get("p.product."+this.productNo), ProductBean.class);
    }
}
