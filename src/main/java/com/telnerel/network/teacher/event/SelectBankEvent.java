package com.telnerel.network.teacher.event;

import com.telnerel.network.teacher.model.MineWalletModel;

/**
 * The payout target chosen: way 1 a bank card, 2 WeChat (its openid), 3 Alipay (its user id).
 */
public class SelectBankEvent {
    private final int way;
    private MineWalletModel.DataBean.UserBanksBean bank;
    private String openId;

    public SelectBankEvent(int way, MineWalletModel.DataBean.UserBanksBean bank) {
        this.way = way;
        this.bank = bank;
    }

    public SelectBankEvent(int way, String openId) {
        this.way = way;
        this.openId = openId;
    }

    public int getWay() {
        return way;
    }

    public MineWalletModel.DataBean.UserBanksBean getBank() {
        return bank;
    }

    public String getOpenId() {
        return openId;
    }
}
