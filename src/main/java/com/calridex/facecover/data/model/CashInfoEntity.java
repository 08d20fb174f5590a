package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Withdrawal info from cash/info: the amount that can be withdrawn and the bound payout account.
 */
public class CashInfoEntity {

    /**
     * The bound payout accounts; alipay is null or empty while none is bound.
     */
    public static class CashAccountEntity {

        @SerializedName("alipay")
        private String alipay;

        public String getAlipay() {
            return alipay;
        }
    }

    @SerializedName("cash_count")
    private int cashCount;

    @SerializedName("cash_account")
    private CashAccountEntity cashAccount;

    public int getCashCount() {
        return cashCount;
    }

    public CashAccountEntity getCashAccount() {
        return cashAccount;
    }
}
