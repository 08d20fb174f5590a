/*
 * Runs the coin screen in this order: onCreate sends logged-out users to login and stops,
 * otherwise it builds four TaskRow helpers and wires their buttons. Every onResume starts
 * loadCoinInfo, whose result showCoinInfo writes into the balance texts and rows and caches in
 * coinInfo. checkIn reads that cache for the reward it toasts, and a reload follows on success and
 * on failure. A withdrawal's result writes the remaining balance straight into the total text
 * until the next reload replaces it.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.CoinInfoEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorCodes;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.response.MetaEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.login.LoginEntryActivity;

import rx.Subscriber;

/**
 * The coin screen: balance, coins earned today and the daily tasks (check in, post a status,
 * share a tag, invite a friend) with their state. Check-in is done here; the other tasks lead to
 * where they are done, and the server credits them there. From here the history
 * (CoinDetailActivity) and withdrawal (WithdrawActivity) are reached. The data is reloaded on
 * every resume, so coins earned elsewhere show on return.
 */
public class ZCoinActivity extends BaseActivity2 {

    /**
     * Task types of user/coin/daily.
     */
    private static final String TASK_CHECKIN = "checkin";

    /**
     * Request code that onActivityResult matches to recognise the withdrawal screen's answer; it
     * only has to differ from other request codes this activity uses.
     */
    private static final int REQUEST_WITHDRAW = 24;

    private TextView tvTotalCoin;
    private TextView tvTodayCoin;
    private TaskRow checkinRow;
    private TaskRow statusRow;
    private TaskRow shareTopicRow;
    private TaskRow inviteRow;

    private DataManager dataManager;
    /**
     * Last entity shown, null until the first load succeeds; checkIn reads the check-in reward
     * from it.
     */
    private CoinInfoEntity coinInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reached from push jumps and event banners too, where no login was asked for.
        if (!StatusNavigator.isLoggedIn(this)) {
            startActivity(LoginEntryActivity.createIntent(this, false));
            // Finishing here keeps this screen from being left under the login screen.
            finish();
            // Returning before any view is bound leaves dataManager null, and onResume checks for
            // that before it loads.
            return;
        }
        dataManager = DataManager.getInstance(getApplicationContext());

        tvTotalCoin = (TextView) findViewById(R.id.tv_total_coin);
        tvTodayCoin = (TextView) findViewById(R.id.tv_today_coin);
        // The constructor writes the title and the default action label; bind later replaces the
        // label once server data arrives.
        checkinRow = new TaskRow(findViewById(R.id.task_checkin), R.string.task_checkin, R.string.btn_task_checkin);
        statusRow = new TaskRow(findViewById(R.id.task_status), R.string.task_status, R.string.btn_task_post);
        shareTopicRow = new TaskRow(findViewById(R.id.task_share_topic), R.string.task_share_topic, R.string.btn_task_share);
        inviteRow = new TaskRow(findViewById(R.id.task_invite), R.string.task_invite, R.string.btn_task_invite);

        checkinRow.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.trackEvent(ZCoinActivity.this, "check");
                checkIn();
            }
        });
        statusRow.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.trackEvent(ZCoinActivity.this, "To_post");
                // Posting happens elsewhere, and the coins it earns show when onResume reloads
                // after the return.
                StatusNavigator.showPublishDialog(ZCoinActivity.this);
            }
        });
        shareTopicRow.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.trackEvent(ZCoinActivity.this, "To_share");
                startActivity(new Intent(ZCoinActivity.this, HotTagActivity.class));
            }
        });
        inviteRow.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatusNavigator.trackEvent(ZCoinActivity.this, "To_invite");
                startActivity(new Intent(ZCoinActivity.this, FindFriendsActivity.class));
            }
        });

        findViewById(R.id.btn_coin_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the displayed text, so before the first load finishes it carries
                // whatever the layout shows initially.
                startActivity(new Intent(ZCoinActivity.this, CoinDetailActivity.class)
                        .putExtra("total_coin", tvTotalCoin.getText().toString()));
            }
        });
        findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so the balance left after a withdrawal comes back to
                // onActivityResult.
                startActivityForResult(new Intent(ZCoinActivity.this, WithdrawActivity.class)
                        .putExtra("total_coin", tvTotalCoin.getText().toString()), REQUEST_WITHDRAW);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zcoin;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_zcoin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // dataManager is null only when onCreate redirected to login and returned early.
        if (dataManager != null) {
            loadCoinInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WithdrawActivity reports the balance left after a withdrawal; onResume reloads it too.
        if (requestCode == REQUEST_WITHDRAW && resultCode == WithdrawActivity.RESULT_WITHDRAWN && data != null) {
            // A missing extra reads as 0 here.
            tvTotalCoin.setText(String.valueOf(data.getIntExtra("total_coin", 0)));
        }
    }

    private void loadCoinInfo() {
        // Each resume and each finished check-in starts a new request, and addSubscription ties it
        // to the activity so it is cancelled on destroy. When loads overlap, the last onNext to
        // arrive decides what is shown.
        addSubscription(dataManager.getCoinInfo()
                .subscribe(new Subscriber<CoinInfoEntity>() {
                    @Override
                    public void onNext(CoinInfoEntity entity) {
                        showCoinInfo(entity);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // After a failed load, the values already on screen stay as they were.
                        Toast.makeText(ZCoinActivity.this, R.string.coin_info_fail, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void showCoinInfo(CoinInfoEntity entity) {
        // A null entity leaves both the screen and the cached coinInfo unchanged.
        if (entity == null) {
            return;
        }
        coinInfo = entity;
        tvTotalCoin.setText(String.valueOf(entity.getCoin()));
        tvTodayCoin.setText(String.valueOf(entity.getCoinDay()));
        CoinInfoEntity.DailyEntity daily = entity.getCoinDaily();
        // Without daily data, the rows keep whatever the previous bind gave them.
        if (daily != null) {
            checkinRow.bind(daily.getCheckin());
            statusRow.bind(daily.getStatus());
            shareTopicRow.bind(daily.getShareTopic());
            inviteRow.bind(daily.getInvite());
        }
    }

    private void checkIn() {
        // Disabled to block repeat taps while the request runs. It is re-enabled only through
        // TaskRow.bind after a reload reports the task as not fixed.
        checkinRow.button.setEnabled(false);
        addSubscription(dataManager.finishDailyCoin(TASK_CHECKIN)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onNext(SuccessEntity result) {
                        // The reward comes from the last loaded data and falls back to 0 if
                        // nothing loaded. With a rule of 5, checkin_success is formatted with 5.
                        int rule = 0;
                        if (coinInfo != null && coinInfo.getCoinDaily() != null
                                && coinInfo.getCoinDaily().getCheckin() != null) {
                            rule = coinInfo.getCoinDaily().getCheckin().getRule();
                        }
                        Toast.makeText(ZCoinActivity.this, getString(R.string.checkin_success, rule), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCompleted() {
                        // Reloads so the row turns to done and the balance includes the reward.
                        loadCoinInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MetaEntity meta = ErrorMetaParser.parse(e);
                        // Only the server's already-finished code gets its own message; the
                        // comparison is called on the constant, so a null code falls to the
                        // generic message.
                        if (ErrorCodes.TASK_ALREADY_FINISH_ERROR.equals(meta.getCode())) {
                            Toast.makeText(ZCoinActivity.this, R.string.task_already_done, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ZCoinActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
                        }
                        // Reloading after a failure lets the row take the server's real state,
                        // which either re-enables the button or marks it done.
                        loadCoinInfo();
                    }
                }));
    }

    /**
     * One task row of view_zcoin_task: title, coins paid, times done and its button, which is
     * disabled and reads "Done" once the task was done today.
     */
    private class TaskRow {
        final TextView tvCount;
        final TextView tvRule;
        final Button button;
        /**
         * Kept so bind can restore the action label when the task is not fixed.
         */
        final int actionRes;

        TaskRow(View row, int titleRes, int actionRes) {
            this.actionRes = actionRes;
            ((TextView) row.findViewById(R.id.tv_task_title)).setText(titleRes);
            tvRule = (TextView) row.findViewById(R.id.tv_task_rule);
            tvCount = (TextView) row.findViewById(R.id.tv_task_count);
            button = (Button) row.findViewById(R.id.btn_task);
            // Until bind runs, the button is enabled and shows this action label.
            button.setText(actionRes);
        }

        void bind(CoinInfoEntity.TaskEntity task) {
            // A null task leaves the row exactly as it was.
            if (task == null) {
                return;
            }
            tvRule.setText(getString(R.string.task_rule, task.getRule()));
            tvCount.setText(getString(R.string.task_count, task.getCount()));
            // isFixed true disables the button and shows btn_task_done. False re-enables it with
            // actionRes, so a task done on an earlier load becomes available again once the server
            // reports it unfixed.
            button.setEnabled(!task.isFixed());
            button.setText(task.isFixed() ? R.string.btn_task_done : actionRes);
        }
    }
}
