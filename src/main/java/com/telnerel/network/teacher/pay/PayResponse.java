package com.telnerel.network.teacher.pay;

/**
 * The result text of a paid Alipay order.
 */
public class PayResponse {
}
