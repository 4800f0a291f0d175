package com.pririlor.zhidian;

import java.math.BigDecimal;

/** App-wide constants. */
public class Config {
    /** Bytes in a megabyte, for file sizes shown in M. */
    public static final BigDecimal byte_format_mb = new BigDecimal(1024 * 1024);
}
