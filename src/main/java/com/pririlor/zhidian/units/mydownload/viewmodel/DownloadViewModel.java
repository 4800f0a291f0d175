/*
 * Supplies the download screens with their top-bar texts and with the list of downloaded courses.
 * load fills the four title and menu strings from Pdu.dp keys. getDownloadCourses groups every
 * finished download task by product number and attaches each group to that product's stored data.
 * getDownloadCourse searches that freshly built list for one product number.
 */
package com.pririlor.zhidian.units.mydownload.viewmodel;

import android.text.TextUtils;
import android.util.ArrayMap;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.units.download.model.DownloadModule;
import com.pririlor.zhidian.units.download.model.VCacheBean;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadViewModel extends ApiStructure {
    @Override
    public void load() {
        title=Pdu.dp.get("u.mydownload.main.topbar.title");
        menu=Pdu.dp.get("u.mydownload.main.topbar.right.title");
        detailTitle=Pdu.dp.get("u.mydownload.detail.topbar.title");
        detailMenu=Pdu.dp.get("u.mydownload.detail.topbar.right.title");
    }

    public String title;
    public String menu;

    public String detailTitle;
    public String detailMenu;

    public List<ProductBean> getDownloadCourses(){
        List<ProductBean> records=new ArrayList<>();
        List<VCacheBean> vCacheBeanList=DownloadModule.getInstance().getAllCompleteTask2VCache();
        // Returns an empty list rather than null when no task has finished, so callers can iterate
        // the result directly.
        if(vCacheBeanList==null || vCacheBeanList.size()<=0){
            return records;
        }
        // group the finished cache entries by product number
        Map<String,List<VCacheBean>> productVcaches=new ArrayMap<>();

        for(VCacheBean vCacheBean:vCacheBeanList){
            if(vCacheBean==null){
                continue;
            }
            List<VCacheBean> temp;
            // Example: tasks A and B with productNo P1 and task C with P2 give {P1=[A, B],
            // P2=[C]}. The put below stores the new list for a first entry and only re-stores the
            // same list afterwards.
            if(productVcaches.get(vCacheBean.productNo)==null){
                temp=new ArrayList<>();
            }else{
                temp=productVcaches.get(vCacheBean.productNo);
            }
            temp.add(vCacheBean);
            productVcaches.put(vCacheBean.productNo,temp);
        }

        // A product whose p.product entry is missing or cannot be parsed is skipped, and its
        // cached videos are then not listed. Records follow the map's iteration order, not the
        // order of the tasks.
        for(Map.Entry<String,List<VCacheBean>> entry: productVcaches.entrySet()){
            ProductBean product=JsonUtil.toJSONObject(Pdu.dp.get("p.product."+entry.getKey()),ProductBean.class);
            if(product==null){
                continue;
            }
            product.cacheVideos=entry.getValue();
            records.add(product);
        }

        return records;
    }

    public ProductBean getDownloadCourse(String productNo){
        // Rebuilds the whole grouped list on every call. TextUtils.equals lets a null productNo
        // match only a product whose no is also null, and null is returned when nothing matches.
        List<ProductBean> products=getDownloadCourses();
        for(ProductBean product:products){
            if(TextUtils.equals(productNo,product.no)){
                return product;
            }
        }
        return null;
    }

}
