/*
 * Holds one income record as strings, shown by IncomeItemAdapter rows.
 */
package com.pririlor.zhidian.units.factor.model;

public class FactorIncomeBean {

    public String money;
    public String description;
    public String nickname;
    public String no;
    public String time;
}
