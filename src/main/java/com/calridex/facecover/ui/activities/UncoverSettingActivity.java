/*
 * Shows a switch that mirrors and edits the AppPreferences flag for showing the uncover message
 * dialog. onCreate binds the switch, attaches this activity as its checked-change listener, then
 * loads the stored value into it. Every later toggle writes the new state straight back to
 * preferences, with no separate save step.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.ui.base.BaseActivity2;

/**
 * Uncover 设置界面
 */
public class UncoverSettingActivity extends BaseActivity2 implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.switch_uncover_msg_dialog)
    SwitchCompat switchUncoverMsgDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        switchUncoverMsgDialog.setOnCheckedChangeListener(this);
        // Because the listener is attached first, setChecked fires onCheckedChanged only if the
        // stored value differs from the switch's current state, and then it writes back the value
        // just read.
        syncSwitchState();
    }

    private void syncSwitchState() {
        boolean showMsgDialog = AppPreferences.getInstance(getApplicationContext()).isShowUncoverMsgDialog();
        switchUncoverMsgDialog.setChecked(showMsgDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uncover_setting;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_uncover_setting);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.getInstance(getApplicationContext()).setShowUncoverMsgDialog(isChecked);
    }

}
