/*
 * Plain holder for one wallet record. Every field, money and amount included, is a String, and
 * nothing is checked or converted.
 */
package com.pririlor.zhidian.units.user_wallet.model;

public class RecordBean {

    public String id;
    public String userid;
    public String paymenttype;
    public String money;
    public String created;
    public String reference_no;
    public String description;
    public String addition;
    public String reason;
    public String amount;
}
