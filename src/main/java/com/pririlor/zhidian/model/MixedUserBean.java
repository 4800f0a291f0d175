/*
 * Participant record whose need returns goodsQuantity minus number, or 0 when goodsQuantity is 0;
 * for example 5 and 2 give 3.
 */
package com.pririlor.zhidian.model;

public class MixedUserBean {
    public String key;
    public String nickname;
    public String portrait;
    public String id;
    public int number;



    public int need(int goodsQuantity){
        if(goodsQuantity==0){
            return 0;
        }
        return goodsQuantity-number;
    }
}
