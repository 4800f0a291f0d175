// Stand-in for Bugly's upgrade service (com.tencent.bugly.beta): there is never an upgrade to offer.
package com.tencent.bugly.beta;

public class Beta {
    public static boolean enableHotfix;

    public static void checkUpgrade() {
    }

    /** Null: no upgrade information. */
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
