/*
 * Builds the list of identity products for the identity course screens. `load()` reads the top-bar
 * titles and the product map from `Pdu.dp`, keeps only visible identity-type products sorted by
 * `indexid`, and then publishes itself through the static `instance`. `getCurrentIndex` maps a
 * product number to a position in that list. `getSourse` separately resolves a list of product
 * keys into beans that may be shown in a subject group.
 */
package com.pririlor.zhidian.units.identity.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IdentityCourseViewModel extends ApiStructure {
    /**
     * Filled only by `load()`, so it stays null until `load()` has run; the list is in ascending
     * `indexid` order.
     */
    public List<ProductBean> identitys;
    public String title;
    public String buyTitle;
   
    /**
     * Assigned at the end of `load()`, so `getInstance()` returns null before the first load and
     * the most recently loaded model after that.
     */
    private  static  IdentityCourseViewModel instance;

    public static IdentityCourseViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        title=Pdu.dp.get("u.identity.topbar.title");
        buyTitle=Pdu.dp.get("u.identity.buy.topbar.title");
        identitys=new ArrayList<>();
        String product=Pdu.dp.get("p.product");
        // An empty string or a literal "{}" means there are no products, which leaves `identitys`
        // as an empty list.
        if(!TextUtils.isEmpty(product)&&!TextUtils.equals("{}",product)){
            // Each map value is itself a JSON string for one product; the map's key order only
            // sets the order in which entries are parsed, because the list is re-sorted below.
            LinkedHashMap<String,String> temp= JSON.parseObject(product, new TypeReference<LinkedHashMap<String,String>>(){});
            Iterator<Map.Entry<String, String>> it = temp.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                ProductBean productBean=JSON.parseObject(entry.getValue(),ProductBean.class);
                if(productBean.isTypeTrue("identity")&&productBean.canShow()){
                    identitys.add(productBean);
                }
            }
            // Ascending by `indexid`, e.g. 3, 1, 2 becomes 1, 2, 3; the sort is stable, so equal
            // ids keep their map order.
            Collections.sort(identitys, (o1, o2) -> Integer.compare(o1.indexid, o2.indexid));
        }
        instance=this;
    }
    /**
     * Falls back to index 0 when productNo is empty, the list is empty, or no product's no matches.
     */
    public int getCurrentIndex(String productNo){
        if(!TextUtils.isEmpty(productNo)&&identitys!=null&&identitys.size()>0){
            for (int i = 0; i <identitys.size() ; i++) {
                if(identitys.get(i).no.equals(productNo)){
                    // The first match wins if two products share a `no`; e.g. with nos [a, b, c],
                    // "b" returns 1.
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 获取产品列表
     */
  public List<ProductBean>getSourse(List<String>products){
      List<ProductBean> productBeans=new ArrayList<>();
        List<ProductBean>temp=new ArrayList<>();
      for (String product:products) {
          // Each key is looked up under "p.product." + key; keys with no parseable entry are
          // skipped by the null check below.
          ProductBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + product), ProductBean.class);
          if(bean!=null){
              temp.add(bean);
          }
      }
      if(temp.size()<=0){
          return productBeans;
      }

      for (ProductBean product:temp) {
          // The result keeps the order of the `products` argument, and a key that is repeated
          // there yields a repeated bean.
          if(product.canShowInSubjectGroup()){
              productBeans.add(product);
          }
      }
     return productBeans;
  }
}
