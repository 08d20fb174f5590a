/*
 * Lets the user bind an Alipay account, or replace the one already bound, and returns the new
 * account name to the caller. onCreate reads is_bind to choose the icon, text and hint. The
 * toolbar's submit item stays disabled until the trimmed input is non-empty. Submitting calls
 * DataManager.bindAccount through an Rx subscription. A successful SuccessEntity sets
 * RESULT_CODE_ALIPAY and finishes the screen, while a failed entity or an error only shows a
 * toast.
 */
package com.calridex.facecover.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.view.SimpleTextWatcher;

import rx.functions.Action1;

public class AlipayRelatingActivity extends BaseActivity {

    /**
     * Result code set on a successful bind, alongside an alipay_nick extra that holds the
     * submitted account.
     */
    public static final int RESULT_CODE_ALIPAY = 22;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_bind_alipay)
    ImageView ivBindAlipay;

    @BindView(R.id.tv_bind_alipay)
    TextView tvBindAlipay;

    @BindView(R.id.et_bind_alipay)
    EditText etBindAlipay;

    /**
     * Submit item found in initToolbar. The text watcher enables it, so initToolbar must run
     * before onResume first calls the watcher.
     */
    MenuItem menuSubmit;

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher(){

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Only whether the trimmed text is empty matters, so input of just spaces keeps submit
            // disabled.
            String alipay = etBindAlipay.getText().toString().trim();
            if(TextUtils.isEmpty(alipay)){
                menuSubmit.setEnabled(false);
            }else{
                menuSubmit.setEnabled(true);
            }
        }
    };

    /**
     * alipay_nick is added only when non-empty, so otherwise getStringExtra returns null for it.
     */
    public static Intent newIntent(Activity context, boolean isBind, @Nullable String alipayNick) {
        Intent intent = new Intent(context, AlipayRelatingActivity.class);
        intent.putExtra("is_bind", isBind);
        if(!TextUtils.isEmpty(alipayNick))
            intent.putExtra("alipay_nick", alipayNick);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_relating);
        ActivityHelper.init(this);
        ButterKnife.bind(this);
        initToolbar();
        // is_bind defaults to false, so an intent without it shows the first-time bind state.
        updateBindState(getIntent().getBooleanExtra("is_bind", false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        etBindAlipay.addTextChangedListener(textWatcher);
        // The watcher fires only on edits, so it is called once by hand to set the submit item
        // from text already in the field, such as text kept while the screen was paused.
        textWatcher.afterTextChanged(etBindAlipay.getText());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the watcher here pairs with adding it in onResume, so repeated resume cycles
        // never register it twice.
        etBindAlipay.removeTextChangedListener(textWatcher);
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_alipay_relating);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_submit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_submit:
                        submitBinding();
                        return true;
                }
                return false;
            }
        });
        menuSubmit = toolbar.getMenu().findItem(R.id.action_submit);
        // Starts disabled until onResume runs the watcher against the current text.
        menuSubmit.setEnabled(false);
    }

    private void submitBinding() {
        String account = etBindAlipay.getText().toString().trim();
        // The raw Action1 callbacks cast their argument. The first expects a SuccessEntity and the
        // second a Throwable.
        addSubscription(DataManager.getInstance(getApplicationContext())
                .bindAccount(1, account)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onBindResult((SuccessEntity) o);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onBindError((Throwable) o);
                    }
                }));
    }

    private void onBindResult(SuccessEntity entity) {
        if(entity.isSuccess()){
            // is_bind chooses between the change-account and first-bind success messages. The
            // request is the same in both cases.
            if(getIntent().getBooleanExtra("is_bind", false))
                Toast.makeText(this, "更改支付宝账号成功!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, "绑定支付宝账号成功!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // Sends back the trimmed field text as alipay_nick with RESULT_CODE_ALIPAY before
            // finishing.
            intent.putExtra("alipay_nick", etBindAlipay.getText().toString().trim());
            setResult(RESULT_CODE_ALIPAY, intent);
            finish();
        }else{
            Toast.makeText(this, "绑定支付宝账号失败!请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void onBindError(Throwable throwable) {
        throwable.printStackTrace();
        Toast.makeText(this, "绑定支付宝账号失败!请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * When true, shows the change icon, the current account from alipay_nick in the status text
     * and the new-account hint. When false, shows the first-time icon, text and hint.
     */
    private void updateBindState(boolean alreadyBind) {
        if(alreadyBind){
            ivBindAlipay.setImageResource(R.drawable.icon_change_bind_alipay);
            tvBindAlipay.setText(getString(R.string.text_current_bind_alipay, getIntent().getStringExtra("alipay_nick")));
            etBindAlipay.setHint(R.string.text_bind_new_alipay_hint);
        }else{
            ivBindAlipay.setImageResource(R.drawable.icon_bind_alipay);
            tvBindAlipay.setText(getString(R.string.text_not_yet_bind_alipay));
            etBindAlipay.setHint(R.string.text_bind_alipay_hint);
        }
    }

}
