package com.telnerel.network.teacher.pay;

import java.util.Map;

/**
 * What Alipay's authV2 answers: its status ("9000" authorised) and the result text, whose
 * "user_id" part is the Alipay user.
 */
public class AuthResult {
    private final String resultStatus;
    private final String result;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result != null) {
            for (String part : result.split("&")) {
                if (part.startsWith("user_id=")) {
                    userId = part.substring("user_id=".length());
                    if (removeBrackets) userId = userId.replace("\"", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getUserId() {
        return userId;
    }
}
