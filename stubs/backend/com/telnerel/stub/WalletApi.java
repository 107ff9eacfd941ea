/*
 * Part of the backend stand-in (see Backend): the wallet, its ledgers, recharge orders, payout
 * and bank cards, and the configuration values the wallet screens read.
 */
package com.telnerel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class WalletApi {
    private static final String P = "api/teacher/";

    static void register(final Backend b) {
        b.on(P + "mineWallet", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            JsonObject data = new JsonObject();
            data.add("fr", teacher.get("wallet"));
            data.add("userBanks", b.rowsOf("bank_cards", teacher));
            return Backend.reply(200, "", data);
        });
        b.on(P + "learnCurrencyRecord", params -> ledger(b, params, "coin_records"));
        b.on(P + "couponRecord", params -> ledger(b, params, "coupon_records"));
        b.on(P + "recharge", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            int rmb = Integer.parseInt(params.get("rmbMoney"));
            int currency = Integer.parseInt(params.get("learnCurrency"));
            if (rmb <= 0 || currency != rmb * 10) return Backend.reply(500, "充值金额有误", null);
            JsonObject order = new JsonObject();
            String number = "R" + System.currentTimeMillis() + teacher.get("id").getAsInt();
            order.addProperty("order_num", number);
            order.addProperty("teacher_id", teacher.get("id").getAsInt());
            order.addProperty("learn_currency", currency);
            order.addProperty("rmb", rmb);
            order.addProperty("paid", false);
            b.table("recharge_orders").add(order);
            return Backend.reply(200, "", new JsonPrimitive(number));
        });
        b.on(P + "alipay/OrderInfo", params -> {
            JsonObject order = b.find("recharge_orders", "order_num", params.get("OrderNum"));
            if (order == null) return Backend.reply(500, "订单不存在", null);
            // The order string carries only the trade number, amount and subject, with no app id
            // or sign, whereas Alipay's app payment expects a signed order string, so the Alipay
            // SDK would refuse to pay with it.
            return Backend.reply(200, "", new JsonPrimitive("out_trade_no=" + order.get("order_num").getAsString()
                    + "&total_amount=" + order.get("rmb").getAsInt() + "&subject=recharge"));
        });
        b.on(P + "wxpay/getprepayid", params -> {
            JsonObject order = b.find("recharge_orders", "order_num", params.get("OrderNum"));
            if (order == null) return Backend.reply(500, "订单不存在", null);
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
            pay.addProperty("partnerid", "partner");
            pay.addProperty("prepayid", "wx" + order.get("order_num").getAsString());
            pay.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("packagestr", "Sign=WXPay");
            // The sign is a fixed text rather than a signature computed over the other fields with
            // the merchant key, as WeChat Pay requires, so WeChat would reject a payment request
            // built from this reply.
            pay.addProperty("sign", "unsigned");
            return Backend.reply(200, "", pay);
        });
        b.on(P + "alipay/AuthInfo", params -> Backend.reply(200, "", new JsonPrimitive("apiname=com.alipay.account.auth&scope=kuaijie")));
        b.on(P + "reflect", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            int amount = Integer.parseInt(params.get("learnCurrency"));
            int way = Integer.parseInt(params.get("way"));
            JsonObject wallet = teacher.getAsJsonObject("wallet");
            if (amount <= 0 || amount % 10 != 0) return Backend.reply(500, "提现数量有误", null);
            if (amount > wallet.get("balance").getAsLong()) return Backend.reply(500, "学币余额不足", null);
            if (way == 1 && b.find("bank_cards", "id", params.get("bankId")) == null) return Backend.reply(500, "银行卡不存在", null);
            if (way != 1 && (params.get("openId") == null || params.get("openId").isEmpty())) return Backend.reply(500, "未授权的提现账户", null);
            wallet.addProperty("balance", wallet.get("balance").getAsLong() - amount);
            JsonObject record = new JsonObject();
            record.addProperty("teacher_id", teacher.get("id").getAsInt());
            record.addProperty("type", 3);
            record.addProperty("type_text", "提现");
            record.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            record.addProperty("learn_currency", amount);
            b.table("coin_records").add(record);
            return Backend.reply(200, "提现申请已提交", null);
        });
        b.on(P + "getBank", params -> Backend.reply(200, "", b.table("banks")));
        b.on(P + "getBankCard", params -> {
            JsonObject card = b.find("bank_cards", "id", params.get("bankId"));
            return card == null ? Backend.reply(500, "银行卡不存在", null) : Backend.reply(200, "", card);
        });
        b.on(P + "bindBankCard", params -> {
            JsonObject teacher = b.teacherOf(params.get("key"));
            if (teacher == null) return Backend.reply(401, "请重新登录", null);
            String cardNo = params.get("cardNo");
            if (cardNo == null || !cardNo.matches("\\d{12,19}")) return Backend.reply(500, "银行卡号有误", null);
            JsonObject card = b.find("bank_cards", "id", params.get("bankId"));
            if (card == null) {
                card = new JsonObject();
                card.addProperty("id", b.nextId("bank_cards"));
                card.addProperty("teacher_id", teacher.get("id").getAsInt());
                b.table("bank_cards").add(card);
            }
            card.addProperty("cardNo", cardNo);
            card.addProperty("bankName", params.get("bankName"));
            card.addProperty("name", params.get("name"));
            card.addProperty("userName", params.get("userName"));
            return Backend.reply(200, "绑定成功", null);
        });
        b.on(P + "delBankCard", params -> {
            JsonObject card = b.find("bank_cards", "id", params.get("bankId"));
            if (card == null) return Backend.reply(500, "银行卡不存在", null);
            b.table("bank_cards").remove(card);
            return Backend.reply(200, "已删除", null);
        });
        b.on("getConfig", params -> {
            JsonObject config = b.mStore.getAsJsonObject("config");
            if (!config.has(params.get("type"))) return Backend.reply(500, "没有该配置", null);
            JsonObject data = new JsonObject();
            data.add("value", config.get(params.get("type")));
            return Backend.reply(200, "", data);
        });
        b.on("getGroupConfig", params -> {
            JsonObject groups = b.mStore.getAsJsonObject("group_config");
            return groups.has(params.get("group")) ? Backend.reply(200, "", groups.get(params.get("group"))) : Backend.reply(500, "没有该配置", null);
        });
    }

    /**
     * A page of the key's teacher's ledger, newest first.
     */
    private static JsonObject ledger(Backend b, Map<String, String> params, String table) {
        JsonObject teacher = b.teacherOf(params.get("key"));
        if (teacher == null) return Backend.reply(401, "请重新登录", null);
        JsonArray rows = b.rowsOf(table, teacher);
        JsonArray sorted = new JsonArray();
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        rows.forEach(list::add);
        list.sort((x, y) -> y.getAsJsonObject().get("add_time").getAsString().compareTo(x.getAsJsonObject().get("add_time").getAsString()));
        list.forEach(sorted::add);
        return Backend.reply(200, "", Backend.page(sorted, params));
    }
}
