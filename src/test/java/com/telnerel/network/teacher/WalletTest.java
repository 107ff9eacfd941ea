/*
 * Checks the wallet screens against the first teacher's wallet and the record tables in the test
 * backend. The wallet() helper logs in, opens the wallet and waits for a numeric balance. The
 * balance, record and recharge tests then go from that screen to the ledgers, recharge and
 * withdrawal, compare what they show with the backend, and read it again after each action. The
 * last two tests open the payout-target and bank-binding screens directly.
 */
package com.telnerel.network.teacher;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.telnerel.network.teacher.activity.BindBankActivity;
import com.telnerel.network.teacher.activity.CouponUseRecordActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.activity.MineWalletActivity;
import com.telnerel.network.teacher.activity.RechargeActivity;
import com.telnerel.network.teacher.activity.ReflectActivity;
import com.telnerel.network.teacher.activity.SelectBankActivity;
import com.telnerel.network.teacher.activity.UseRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet: balances, ledgers, recharge, withdrawal and bank cards.
 */
public class WalletTest extends AppTestBase {

    private static MineWalletActivity wallet() {
        MainActivity main = home("13800000001", "123456");
        click(main, R.id.rw_wallet);
        MineWalletActivity wallet = next(main);
        TextView balance = wallet.findViewById(R.id.wallet_currency);
        // A numeric text means the balance has arrived from the backend and replaced any
        // placeholder.
        waitFor(() -> balance.getText().toString().matches("\\d+"));
        return wallet;
    }

    private static long balance() {
        // Reads the live backend value, so the withdrawal test can compare before and after.
        return backend().mStore.getAsJsonArray("teachers").get(0).getAsJsonObject().getAsJsonObject("wallet").get("balance").getAsLong();
    }

    /**
     * Scrolls the list to its end until it holds the count of rows.
     */
    private static void pageTo(RecyclerView list, int count) {
        // Each check scrolls to the last loaded row, which can make the list load its next page;
        // it stops once the adapter holds exactly count rows.
        waitFor(() -> {
            if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
    }

    @Test
    public void walletShowsBalancesAndTheLedgersPageThroughTheirRecords() {
        MineWalletActivity wallet = wallet();
        assertEquals(String.valueOf(balance()), ((TextView) wallet.findViewById(R.id.wallet_currency)).getText().toString());
        double coupon = backend().table("teachers").get(0).getAsJsonObject().getAsJsonObject("wallet").get("coupon").getAsDouble();
        // Both sides use Java's double formatting, so a coupon of 10 must show as "10.0".
        assertEquals(String.valueOf(coupon), ((TextView) wallet.findViewById(R.id.wallet_coupon)).getText().toString());
        click(wallet, R.id.wallet_currency_record);
        UseRecordActivity coins = next(wallet);
        int records = backend().mStore.getAsJsonArray("coin_records").size();
        pageTo(coins.findViewById(R.id.use_record_recycler_view), records);
        // Clicked on the wallet screen even though the coin ledger is on top; next(wallet) then
        // gives the coupon ledger, which should page to three rows.
        click(wallet, R.id.wallet_coupon_record);
        CouponUseRecordActivity coupons = next(wallet);
        pageTo(coupons.findViewById(R.id.coupon_use_record_recycler_view), 3);
    }

    @Test
    public void rechargeCreatesAnOrderAndTheUnpaidAnswerShows() {
        MineWalletActivity wallet = wallet();
        click(wallet, R.id.wallet_recharge);
        RechargeActivity recharge = next(wallet);
        RecyclerView amounts = recharge.findViewById(R.id.recharge_recycler_view);
        waitFor(() -> amounts.getChildCount() == 4);
        type(recharge, R.id.custom_currency, "25");
        click(recharge, R.id.recharge);
        // 25 is not a multiple of 10, so recharging is refused before any order is made.
        assertEquals("请输入10的倍数！", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.custom_currency, "");
        // With the custom field cleared, the second preset tile decides the amount; the order
        // check below expects 300 coins.
        amounts.getChildAt(1).performClick();
        int orders = backend().table("recharge_orders").size();
        click(recharge, R.id.recharge);
        ShadowDialog.getLatestDialog().findViewById(R.id.zfb_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The order appended after the earlier count is the one this recharge created, and it
        // stays unpaid when payment fails.
        JsonElement order = backend().table("recharge_orders").get(orders);
        assertEquals(300, order.getAsJsonObject().get("learn_currency").getAsInt());
        assertEquals(false, order.getAsJsonObject().get("paid").getAsBoolean());
        click(recharge, R.id.recharge);
        ShadowDialog.getLatestDialog().findViewById(R.id.wx_pay).performClick();
        // The WeChat attempt adds a second order, giving two new rows in total.
        waitFor(() -> backend().table("recharge_orders").size() == orders + 2);
    }

    @Test
    public void withdrawToTheBoundCardLowersTheBalance() {
        MineWalletActivity wallet = wallet();
        long before = balance();
        click(wallet, R.id.wallet_reflect);
        ReflectActivity reflect = next(wallet);
        click(reflect, R.id.bank_select);
        SelectBankActivity select = next(reflect);
        RecyclerView cards = select.findViewById(R.id.bank_recycler_view);
        waitFor(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).performClick();
        // Picking the card returns to the withdrawal screen with the card number filled in.
        assertEquals("6222020200001234567", ((TextView) reflect.findViewById(R.id.reflect_bank_no)).getText().toString());

        type(reflect, R.id.reflect_input, "15");
        click(reflect, R.id.reflect_btn);
        waitFor(() -> "提现学币数量请输入10的倍数！".equals(ShadowToast.getTextOfLatestToast()));
        // Ten more than the balance is still a multiple of 10, yet it gets the network error toast
        // and the balance is unchanged.
        type(reflect, R.id.reflect_input, String.valueOf(before + 10));
        click(reflect, R.id.reflect_btn);
        waitFor(() -> "网络错误，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, balance());
        type(reflect, R.id.reflect_input, "100");
        click(reflect, R.id.reflect_btn);
        waitFor(() -> "提现申请已提交，请耐心等待！".equals(ShadowToast.getTextOfLatestToast()));
        // A valid amount of 100 is taken straight off the stored balance.
        assertEquals(before - 100, balance());

        // Posting the event by hand switches the target to WeChat: the bank selector hides and a
        // WeChat label shows in its place.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.telnerel.network.teacher.event.SelectBankEvent(2, "wx-openid"));
        assertEquals(View.GONE, reflect.findViewById(R.id.reflect_bank_select).getVisibility());
        assertEquals("已选择提现至微信", ((TextView) reflect.findViewById(R.id.reflect_bank_no_select)).getText().toString());
        assertEquals(View.VISIBLE, reflect.findViewById(R.id.reflect_bank_no_select).getVisibility());
    }

    @Test
    public void weChatAndAlipayPayoutTargetsReachTheirServices() {
        SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class).setup().get();
        click(select, R.id.select_wx);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After each confirmation a toast must appear: one starting with the error prefix for
        // WeChat, and an authorization-failed toast for Alipay. The screen must stay open.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("错误"));
        click(select, R.id.select_zfb);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, select.isFinishing());
    }

    @Test
    public void aBoundCardShowsAmongThePayoutTargets() {
        // A fresh account starts with no bound cards, so the single row expected later is the one
        // bound here.
        String mobile = newAccount("card11");
        home(mobile, "card11");
        BindBankActivity bind = Robolectric.buildActivity(BindBankActivity.class).setup().get();
        type(bind, R.id.bank_num, "6217000010001234567");
        type(bind, R.id.bank_user_name, "李老师");
        click(bind, R.id.bind_bank);
        waitFor(() -> "请输入银行名称！".equals(ShadowToast.getTextOfLatestToast()));
        // The bank chooser is reopened until its list has loaded all three banks; item 1 is then
        // chosen.
        waitFor(() -> {
            click(bind, R.id.select_bank);
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length == 3;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(bind, R.id.bind_bank);
        // Binding is refused until the payment-agreement box is checked, and only then succeeds.
        waitFor(() -> "请阅读并同意《支付协议》！".equals(ShadowToast.getTextOfLatestToast()));
        click(bind, R.id.pay_agreement_cb);
        click(bind, R.id.bind_bank);
        waitFor(() -> "绑定成功！".equals(ShadowToast.getTextOfLatestToast()));
        SelectBankActivity select = Robolectric.buildActivity(SelectBankActivity.class).setup().get();
        RecyclerView cards = select.findViewById(R.id.bank_recycler_view);
        waitFor(() -> cards.getChildCount() == 1);
        // The new payout target must show the bank picked from the dialog.
        assertEquals("中国建设银行", ((TextView) cards.getChildAt(0).findViewById(R.id.item_bank_card_bank)).getText().toString());
    }
}
