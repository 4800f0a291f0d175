/*
 * Holds a block id and its options, whose only setting is overflow.
 */
package com.pririlor.zhidian.units.home.model;

public class BlockType
{

    public String blockID;

    public Option options;

    public static class Option
    {

        public String overflow;
    }
}
