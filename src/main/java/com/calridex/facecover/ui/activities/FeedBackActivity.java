/*
 * Lets the user type feedback and send it from a menu action. While the screen is resumed, two
 * text watchers run: one enables the send item when the text is non-empty, the other shows the
 * length as "n / 150". Sending opens a progress dialog and builds a request from device info, the
 * session phone and the trimmed text, then posts it through DataManager. A successful reply closes
 * the screen with a thank-you toast; a failed or negative reply shows a failure toast and keeps
 * the text.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.util.DeviceInfoUtils;
import com.calridex.facecover.util.DialogUtils;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.request.FeedBackRequest;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.view.SimpleTextWatcher;

import rx.Subscriber;

public class FeedBackActivity extends BaseActivity2 {

    private static final String TAG = "FeedBackActivity";

    @BindView(R.id.et_feedback) EditText etFeedback;
    @BindView(R.id.tv_counter) TextView tvCounter;

    /**
     * Whitespace alone counts as non-empty here, although the content sent later is trimmed.
     */
    private SimpleTextWatcher sendEnabler = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            String content = s.toString();
            if (TextUtils.isEmpty(content)) {
                sendMenuItem.setEnabled(false);
            } else {
                sendMenuItem.setEnabled(true);
            }
        }
    };
    /**
     * Assigned in onCreateOptionsMenu and started disabled there; sendEnabler toggles it
     * afterwards.
     */
    MenuItem sendMenuItem;
    private SimpleTextWatcher counterWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);

            // For example, 12 characters show "12 / 150"; the 150 is fixed text and this code does
            // not cap the length.
            tvCounter.setText(String.format("%s / 150",s.length()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watchers are attached only while resumed, and onPause removes both.
        etFeedback.addTextChangedListener(sendEnabler);
        etFeedback.addTextChangedListener(counterWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        etFeedback.removeTextChangedListener(sendEnabler);
        etFeedback.removeTextChangedListener(counterWatcher);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_feed_back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        sendMenuItem = menu.findItem(R.id.action_send);
        // Disabled until text is typed, so an empty form cannot be sent.
        sendMenuItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send) {
            // The progress dialog opens before the request. It is dismissed when the request
            // ends or in onStop.
            DialogUtils.showProgress(this, "提交中...");
            submitFeedback();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also covers a request that is still running when the screen stops.
        DialogUtils.dismissProgress();
    }

    private void submitFeedback() {
        // The request starts from device details, and the phone and content are then set on it.
        FeedBackRequest request = DeviceInfoUtils.buildFeedbackRequest(this);
        SessionManager sessionMgr = SessionManager.getInstance(getApplicationContext());
        request.setPhone(sessionMgr.getPhone());
        request.setContent(etFeedback.getText().toString().trim());
        DataManager dataMgr = DataManager.getInstance(getApplicationContext());
        addSubscription(dataMgr.sendFeedback(request).subscribe(new Subscriber<SuccessEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // The dialog is closed before the toast so the user can act on the screen again.
                DialogUtils.dismissProgress();
                Toast.makeText(FeedBackActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(SuccessEntity successEntity) {
                onSubmitSuccess(successEntity);
            }

            private void onSubmitSuccess(SuccessEntity success) {
                if (success.isSuccess()) {
                    DialogUtils.dismissProgress();
                    // finish runs before the toast; the toast still uses this activity as its
                    // context.
                    finish();
                    Toast.makeText(FeedBackActivity.this, R.string.toast_feedback, Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtils.dismissProgress();
                    Toast.makeText(FeedBackActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
}
