package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of user/coin/info: the balance, the coins earned today and the state of each daily task.
 */
public class CoinInfoEntity {

    @SerializedName("coin")
    private int coin;

    @SerializedName("coin_day")
    private int coinDay;

    @SerializedName("coin_daily")
    private DailyEntity coinDaily;

    public int getCoin() {
        return coin;
    }

    public int getCoinDay() {
        return coinDay;
    }

    public DailyEntity getCoinDaily() {
        return coinDaily;
    }

    /**
     * The daily tasks, keyed by the type names user/coin/daily takes.
     */
    public static class DailyEntity {

        @SerializedName("checkin")
        private TaskEntity checkin;

        @SerializedName("status")
        private TaskEntity status;

        @SerializedName("share_topic")
        private TaskEntity shareTopic;

        @SerializedName("invite")
        private TaskEntity invite;

        public TaskEntity getCheckin() {
            return checkin;
        }

        public TaskEntity getStatus() {
            return status;
        }

        public TaskEntity getShareTopic() {
            return shareTopic;
        }

        public TaskEntity getInvite() {
            return invite;
        }
    }

    /**
     * count: times the task was done; rule: coins it pays; fixed: already done today.
     */
    public static class TaskEntity {

        @SerializedName("count")
        private int count;

        @SerializedName("rule")
        private int rule;

        @SerializedName("fixed")
        private boolean fixed;

        public int getCount() {
            return count;
        }

        public int getRule() {
            return rule;
        }

        public boolean isFixed() {
            return fixed;
        }
    }
}
