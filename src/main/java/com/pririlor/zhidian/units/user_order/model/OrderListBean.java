package com.pririlor.zhidian.units.user_order.model;

import java.util.List;

/**
 * One order in the list. Its products carry only type, name and img, fewer fields than
 * OrderDetailsBean.Product.
 */
public class OrderListBean {
    /**
     * status : 0
     * status_name : 同意支付
     * no : LB2014704177165C3A65
     * number : x2
     * id : 1
     * amount : 20.00
     * products : [{"type":"咖啡","name":"第五重","img":"http://pic2.ooopic.com/11/75/16/89b1OOOPiC7f.jpg"},{"type":"底料：微甜唛唛唛唛唛，添料：Q版，装饰：巧克力多一点，主题：其他","name":"华都麻辣香锅","img":"http://pic2.ooopic.com/11/75/16/89b1OOOPiC7f.jpg"}]
     */

    public int status;
    public String status_name;
    public String no;
    /**
     * number is display text such as "x2", not a count.
     */
    public String number;
    public String id;
    public String amount;
    public List<Product> products;

    public static class Product {
        /**
         * type : 咖啡
         * name : 第五重
         * img : http://pic2.ooopic.com/11/75/16/89b1OOOPiC7f.jpg
         */

        public String type;
        public String name;
        public String img;
    }
}
