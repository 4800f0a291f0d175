/*
 * Builds the data for the my-question-set page. load reads the top-bar title and turns the user's
 * question_set virtual goods into ProductBean entries, each carrying the expiry of its purchase.
 */
package com.pririlor.zhidian.units.myquestion_set.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionSetViewModel extends ApiStructure {
    @Override
    public void load() {
        title=Pdu.dp.get("u.myquestion_set.topbar.title");
        // A new list is made on each load, so calling load again replaces the entries rather than
        // appending to them. When the goods entry is absent or cannot be parsed, the list stays
        // empty.
        myQuestion=new ArrayList<>();
        List<Virtual> virtualList=JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods.question_set"),Virtual.class);
        if(virtualList!=null){
            for(Virtual virtual : virtualList){
                // A good whose p.product entry is missing is dropped, so myQuestion may be shorter
                // than virtualList.
                ProductBean product=JsonUtil.toJSONObject(Pdu.dp.get("p.product."+virtual.key),ProductBean.class);
                if(product==null){
                    continue;
                }
                product.expiry=virtual.expiry;
                myQuestion.add(product);
            }
        }
    }

    public String title;

    public List<ProductBean> myQuestion;

    /**
     * Filled by JSON parsing: key names the product to look up, and expiry is copied onto it.
     */
    private static class Virtual{
        public String key;

        public String expiry;
    }
}
