package com.pririlor.zhidian.utils.alipay;

import java.util.Map;

/** Alipay's answer: resultStatus 9000 paid, 8000/6004 being processed, 6001 left unpaid, others failed. */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> raw) {
        resultStatus = raw.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
