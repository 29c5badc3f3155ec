package com.prilenex.callcenter.customer.model;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, "resultStatus={9000};result={...};memo={...}", split
 * into its parts (without the braces). resultStatus 9000 = paid, 8000 = still being confirmed.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // Null or empty input leaves both resultStatus and result null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Parts are split on ";", and parts with any other key are ignored.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * The text between "key={" and the last "}" (or the end when the brace is missing).
     */
    private static String getValue(String content, String key) {
        // Skips past "key={". For "resultStatus={9000}", start is 12+2=14 and the last "}" is at
        // 18, which gives "9000".
        int start = key.length() + 2;
        int end = content.lastIndexOf("}");
        if (end < start) {
            end = content.length();
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
