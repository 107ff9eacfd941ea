/*
 * Requests a prepay id for an order number by posting it to the teacher wxpay endpoint through the
 * inherited postHttpUtils, and returns the HttpUtils that call produces.
 */
package com.telnerel.network.teacher.service;

import android.app.Activity;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.service.BaseService;

import java.util.HashMap;
import java.util.Map;

public class WxPayService extends BaseService {

    public static WxPayService me = new WxPayService();

    public HttpUtils getprepayid(Activity context, String OrderNum) {
        Map<String, Object> rawMap = new HashMap<>();
        rawMap.put("OrderNum",OrderNum);
        return postHttpUtils(context, "api/teacher/wxpay/getprepayid", rawMap);
    }
}
