/*
 * Carries a Gson-parsed result made of a success flag and a coin amount, read from the is_success
 * and unlock_coin keys.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

public class ChatLockEntity {
    @SerializedName(value = "is_success")
    private boolean isSuccess;
    @SerializedName(value = "unlock_coin")
    private int unlockCoin;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getUnlockCoin() {
        return unlockCoin;
    }

    /**
     * Writes the unlockCoin field, which is the same field getUnlockCoin returns.
     */
    public void setUnblockCoin(int unlockCoin) {
        this.unlockCoin = unlockCoin;
    }
}
