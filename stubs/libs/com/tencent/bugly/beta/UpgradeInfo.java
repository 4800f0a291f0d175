// Stand-in for Bugly's upgrade information (com.tencent.bugly.beta); the stand-in never has any.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
