package com.syvaria.brick.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string PayTask.pay returns: resultStatus={9000};memo={...};result={...}. resultStatus
 * "9000" is paid, "8000" is waiting for confirmation, anything else failed or was cancelled.
 */
public class PayResult {

    // A value runs up to the "}" that ends the string or comes before the next ";key={".
    private static final Pattern ITEM = Pattern
            .compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    /**
     * rawResult must not be null. Example: "resultStatus={9000};memo={};result={ok}" gives status
     * "9000" and result "ok". memo is matched but not kept, a missing key leaves its getter null,
     * and a repeated key keeps the last value.
     */
    public PayResult(String rawResult) {
        Matcher matcher = ITEM.matcher(rawResult);
        while (matcher.find()) {
            if ("resultStatus".equals(matcher.group(1))) {
                resultStatus = matcher.group(2);
            } else if ("result".equals(matcher.group(1))) {
                result = matcher.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
