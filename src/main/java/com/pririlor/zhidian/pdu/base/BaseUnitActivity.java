package com.pririlor.zhidian.pdu.base;

/**
 * The construct modes of a unit: LOCAL builds a page from the data pool's u.&lt;unitKey&gt;, SERVER from
 * the reply of &lt;unitKey&gt;/init. base.BaseActivity does the building.
 */
public final class BaseUnitActivity {
    public static final String LOCAL = "local";
    public static final String SERVER = "server";

    private BaseUnitActivity() {
    }
}
