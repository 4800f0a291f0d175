/*
 * Selectable product type with an id, a name and a checked flag.
 */
package com.pririlor.zhidian.model;

public class ProductTypeBean {
    public String id;
    public String name;
    public boolean checked;
}
