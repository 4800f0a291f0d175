/*
 * Holds the data of one order's detail view as plain public fields: the status code and name, the
 * order number, the total amount and the creation time. It also nests a delivery address, a list
 * of products and a shipping record. The nested types carry no logic, and every value except
 * status is a String.
 */
package com.pririlor.zhidian.units.user_order.model;

import java.util.List;

public class OrderDetailsBean {
    /**
     * status : 0
     * status_name : 同意支付
     * no : LB2014704177165C3A653
     * products : [{"img":"http://pic2.ooopic.com/11/75/16/89b1OOOPiC7f.jpg","name":"十万个冷笑话","number":"x1","type":"咖啡","amount":"10.00"},{"img":"http://pic2.ooopic.com/11/75/16/89b1OOOPiC7f.jpg","name":"第五重","number":"x1","type":"底料：微甜唛唛唛唛唛","amount":"10.00"}]
     * amount : 120.00
     * created : 2016-04-25 16:05
     */

    public int status;
    public String status_name;
    public String no;
    public Address address;
    public List<Product> products;
    public String amount;
    public String created;
    public Logistics logistics;

    public static class Address {
        public String consignee;
        public String mobile;
        public String text;
    }

    public static class Product {
        /**
         * img : http://pic2.ooopic.com/11/75/16/89b1OOOPiC7f.jpg
         * name : 十万个冷笑话
         * number : x1
         * type : 咖啡
         * amount : 10.00
         */

        public String img;
        public String name;
        /**
         * number and amount are text, so a count such as "x1" or a price such as "10.00" is kept
         * as written rather than parsed.
         */
        public String number;
        public String type;
        public String amount;
    }

    public static class Logistics {
        /**
         * logistics : 韵达快递
         * delevery_time : 2016-04-25 16:10
         */

        public String logistics_order;
        public String logistics;
        public String delevery_time;
    }
}
