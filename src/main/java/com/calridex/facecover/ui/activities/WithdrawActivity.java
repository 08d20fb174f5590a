/*
 * Lets the user cash out coins to an Alipay account. onCreate shows the "total_coin" extra and
 * fetches cash info. With no Alipay account on file, it opens the binding screen and finishes.
 * Otherwise it shows the account and uses the cash count to decide whether withdrawing is allowed.
 * The withdraw button submits the typed amount when allowed, or shows an info dialog when not. A
 * successful order deducts amount×100 coins, returns the new total with RESULT_WITHDRAWN, and
 * finishes. Tapping the account nickname reopens the binding screen, and its result replaces the
 * stored account.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.CashInfoEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.view.SimpleTextWatcher;
import com.calridex.facecover.view.WithdrawDialog;

import rx.functions.Action1;

public class WithdrawActivity extends BaseActivity2 {
    /**
     * This request code must match together with AlipayRelatingActivity.RESULT_CODE_ALIPAY before
     * onActivityResult accepts a nickname.
     */
    public static final int REQUEST_BIND_ALIPAY = 23;
    /**
     * This result code is returned to the caller with the remaining coins as an int "total_coin"
     * extra.
     */
    public static final int RESULT_WITHDRAWN = 26;

    /**
     * canWithdraw is set only by updateWithdrawButton. It stays false until cash info arrives, so
     * early taps on the button show the dialog instead of submitting.
     */
    private boolean canWithdraw;
    /**
     * alipayAccount is sent with each order. It stays null until cash info loads or a binding
     * result arrives.
     */
    private String alipayAccount;
    private int totalCoin;

    @BindView(R.id.tv_aipay_nick)
    TextView tvAipayNick;
    @BindView(R.id.tv_total_coin)
    TextView tvTotalCoin;
    @BindView(R.id.tv_withdraw_money)
    EditText tvWithdrawMoney;
    @BindView(R.id.btn_withdraw)
    Button btnWithdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        ButterKnife.bind(this);
        // Integer.parseInt throws NumberFormatException if the extra is missing or not a plain
        // integer, which stops onCreate.
        totalCoin = Integer.parseInt(getIntent().getStringExtra("total_coin"));
        tvTotalCoin.setText(getIntent().getStringExtra("total_coin"));
        // The button starts unclickable, and amountWatcher enables it once the input has text.
        btnWithdraw.setClickable(false);

        loadCashInfo();
    }

    private void loadCashInfo() {
        addSubscription(DataManager.getInstance(getApplicationContext()).getCashInfo()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleCashInfo((CashInfoEntity) o);
                    }

                    public void handleCashInfo(CashInfoEntity cashInfo) {
                        // A null cash info is ignored, leaving the screen in its not-allowed
                        // state.
                        if (cashInfo != null) {
                            showCashInfo(cashInfo);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        e.printStackTrace();
                        // Any failure to load cash info shows a toast and closes the screen.
                        Toast.makeText(WithdrawActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }));
    }

    private void showCashInfo(CashInfoEntity cashInfo) {
        if (cashInfo.getCashAccount() == null
                || TextUtils.isEmpty(cashInfo.getCashAccount().getAlipay())) {
            startActivityForResult(AlipayRelatingActivity.newIntent(this, false, null)
                    , REQUEST_BIND_ALIPAY);
            finish();
        } else {
            alipayAccount = cashInfo.getCashAccount().getAlipay();
            tvAipayNick.setText(cashInfo.getCashAccount().getAlipay());
            // The cash count decides the state. For example, 12 allows withdrawing and 9 does not.
            updateWithdrawButton(cashInfo.getCashCount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, and a null intent or empty nickname is ignored, keeping the
        // previous account.
        if (requestCode == REQUEST_BIND_ALIPAY
                && resultCode == AlipayRelatingActivity.RESULT_CODE_ALIPAY) {
            if (data != null) {
                String nick = data.getStringExtra("alipay_nick");
                if (!TextUtils.isEmpty(nick)) {
                    alipayAccount = nick;
                    tvAipayNick.setText(alipayAccount);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Adding the watcher in onResume and removing it in onPause keeps exactly one watcher
        // attached while the screen is visible, instead of adding another on every resume.
        tvWithdrawMoney.addTextChangedListener(amountWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tvWithdrawMoney.removeTextChangedListener(amountWatcher);
    }

    private SimpleTextWatcher amountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Any non-empty text enables the button. The content is not checked to be numeric
            // here.
            if (s.length() > 0) {
                btnWithdraw.setClickable(true);
            } else {
                btnWithdraw.setClickable(false);
            }
        }
    };

    private void updateWithdrawButton(int cashAmount) {
        // The limit includes 10: a count of 10 enables withdrawing and shows the amount in the
        // hint, while 9 shows the not-allowed hint and a grey button.
        if (cashAmount >= 10) {
            canWithdraw = true;
        } else {
            canWithdraw = false;
        }
        if (canWithdraw) {
            tvWithdrawMoney.setHint(getString(R.string.text_can_withdraw_amount, cashAmount));
            btnWithdraw.setBackgroundColor(Color.parseColor("#F8E71C"));
        } else {
            tvWithdrawMoney.setHint(R.string.text_can_not_withdraw);
            btnWithdraw.setBackgroundColor(Color.parseColor("#AAB4C1"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_withdraw);
    }

    @OnClick({R.id.tv_aipay_nick, R.id.btn_withdraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_aipay_nick:
                // This reopens the binding screen in edit mode with the current account, which may
                // still be null if cash info has not loaded.
                startActivityForResult(AlipayRelatingActivity.newIntent(this, true, alipayAccount)
                        , REQUEST_BIND_ALIPAY);
                break;
            case R.id.btn_withdraw:
                // Only canWithdraw, from the loaded cash count, decides the path. The typed amount
                // is not compared with that count here.
                if (canWithdraw) {
                    submitWithdraw();
                } else {
                    new WithdrawDialog(this).show();
                }
                break;
            default:
                break;
        }
    }

    private void submitWithdraw() {
        // Integer.parseInt throws NumberFormatException if the input is not a plain integer.
        final int amount = Integer.parseInt(tvWithdrawMoney.getText().toString());
        addSubscription(DataManager.getInstance(getApplicationContext()).addCashOrder(amount, 1, alipayAccount)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSuccess((SuccessEntity) o);
                    }

                    public void handleSuccess(SuccessEntity result) {
                        // An unsuccessful result does nothing visible.
                        if (result.isSuccess()) {
                            new WithdrawDialog(WithdrawActivity.this).markSuccess()
                                    .setOkClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The new total is worked out only when OK is tapped.
                                            // For example, 1200 coins and an amount of 5 leave
                                            // 700, which is shown and returned.
                                            totalCoin -= amount * 100;
                                            tvTotalCoin.setText(String.valueOf(totalCoin));
                                            Intent result = new Intent();
                                            result.putExtra("total_coin", totalCoin);
                                            setResult(RESULT_WITHDRAWN, result);
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    // Order errors are only logged; the user sees no message.
                    public void handleError(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }
}
