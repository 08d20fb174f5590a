/*
 * Lets the user turn three kinds of push notification on or off. onCreate attaches the check
 * listeners and then loads the current settings from DataManager. The loaded values are applied to
 * the comment, mention and follow switches. Each toggle sends its type string with 1 for on or 0
 * for off. Every request is added through addSubscription.
 */
package com.calridex.facecover.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.PushSetEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.ui.base.BaseToolbarActivity;

import rx.Subscriber;

public class PushSettingActivity extends BaseToolbarActivity
    implements CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.switch_comment) SwitchCompat switchComment;
  @BindView(R.id.switch_at) SwitchCompat switchAt;
  @BindView(R.id.switch_follow) SwitchCompat switchFollow;

  private static final String COMMENT_TYPE = "comment";
  private static final String AT_TYPE = "at";
  private static final String FAN_TYPE = "fan";
  private static final String SYSTEM_TYPE = "system";
  private static final String UNCOVER_TYPE = "uncover";

  /**
   * Status values sent to the server: 1 when a switch is checked, 0 when it is not.
   */
  private static final int ENABLED = 1;
  private static final int DISABLED = 0;

  private DataManager dataManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Binding runs after super.onCreate, so the switches must already be in the content view by
    // then.
    ButterKnife.bind(this);
    dataManager = DataManager.getInstance(getApplicationContext());

    switchComment.setOnCheckedChangeListener(this);
    switchAt.setOnCheckedChangeListener(this);
    switchFollow.setOnCheckedChangeListener(this);

    addSubscription(dataManager.getPushSettings()
        .subscribe(new Subscriber<PushSetEntity>() {
          @Override public void onCompleted() {

          }

          // On a load error the switches keep their layout defaults.
          @Override public void onError(Throwable throwable) {

          }

          @Override public void onNext(PushSetEntity entity) {
            handleSettings(entity);
          }

          public void handleSettings(PushSetEntity entity) {
            showSettings(entity);
          }
        }));
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_push_setting;
  }

  @Override protected CharSequence getToolbarTitle() {
    return getString(R.string.title_push_setting);
  }

  private void showSettings(@NonNull PushSetEntity entity) {
    switchComment.setChecked(entity.isComment());
    switchAt.setChecked(entity.isAt());
    switchFollow.setChecked(entity.isFan());
  }

  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // Dispatch is by view id. Only the three bound switches send an update.
    switch (compoundButton.getId()) {
      case R.id.switch_comment:
        updatePushSetting(COMMENT_TYPE, isChecked ? ENABLED : DISABLED);
        break;
      case R.id.switch_at:
        updatePushSetting(AT_TYPE, isChecked ? ENABLED : DISABLED);
        break;
      case R.id.switch_follow:
        updatePushSetting(FAN_TYPE, isChecked ? ENABLED : DISABLED);
        break;
    }
  }

  /**
   * Sends one setting change. Errors are only printed, and the switch stays in its new position
   * whatever the outcome.
   */
  private void updatePushSetting(String type, int status) {
    addSubscription(dataManager.updatePushSetting(type, status)
        .subscribe(new Subscriber<SuccessEntity>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable throwable) {
            throwable.printStackTrace();
          }

          @Override public void onNext(SuccessEntity entity) {
            handleResult(entity);
          }

          public void handleResult(SuccessEntity entity) {

          }
        }));
  }
}
