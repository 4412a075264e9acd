package com.project.mengquan.androidbase.model;

import java.util.Map;

/**
 * The result map that Alipay's PayTask.payV2 returns; resultStatus "9000" means paid, "8000"
 * pending, anything else failed.
 */
public class PayResult {
    /**
     * Null when the map has no "resultStatus" key.
     */
    private String resultStatus;

    /**
     * rawResult must not be null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
