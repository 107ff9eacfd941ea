/*
 * Posts order and authorisation requests to the teacher Alipay endpoints: each method packs its
 * arguments into a string-keyed map and returns the HttpUtils that the inherited postHttpUtils
 * builds for that map and path.
 */
package com.telnerel.network.teacher.service;

import android.app.Activity;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.service.BaseService;

import java.util.HashMap;
import java.util.Map;

public class AliPayService extends BaseService {

    public static AliPayService me = new AliPayService();

    public HttpUtils OrderInfo(Activity context, String OrderNum) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("OrderNum",OrderNum);
        return postHttpUtils(context, "api/teacher/alipay/OrderInfo", rawMap);
    }

    public HttpUtils AuthInfo(Activity context) {
        Map<String, Object> rawMap = new HashMap<>();
        // No parameters are added, so the request carries an empty map.
        return postHttpUtils(context, "api/teacher/alipay/AuthInfo", rawMap);
    }
}
