package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the coin history from user/coin/details. coinState is 0 success, 1 awaiting review,
 * 2 paid out, 3 failed; coinCreateAt is in epoch milliseconds.
 */
public class CoinDetailEntity {

    @SerializedName("coin_text")
    private String coinText;

    @SerializedName("coin_count")
    private int coinCount;

    @SerializedName("coin_state")
    private int coinState;

    @SerializedName("coin_create_at")
    private long coinCreateAt;

    public String getCoinText() {
        return coinText;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public int getCoinState() {
        return coinState;
    }

    public long getCoinCreateAt() {
        return coinCreateAt;
    }
}
