/*
 * Lists contacts loaded by Tools.loadContacts and sends each one an invite SMS on request.
 * initToolbar starts the loader on a worker thread and shows a progress dialog. The loader's
 * message with what 9 arrives through handler, whose callback appends the list, installs the
 * adapter and hides the dialog. doItemButtonClick reads a row position from the clicked view's tag
 * and calls sendInviteSms for that contact's number. smsResultReceiver is registered in onResume
 * and unregistered in onPause, so send results are toasted and reported to ParseJson.addUserPoint
 * only while this screen is in front.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.ContactFriendAdapter;
import com.calridex.facecover.entity.ContactFriendEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactFriendActivity extends BaseActivity {

    private ListView listView;
    private ContactFriendAdapter adapter;
    private List<ContactFriendEntity> contacts;
    private CustomProgressDialog progressDialog;
    private Handler handler;
    /**
     * These action strings tie the PendingIntents built in sendInviteSms to the receiver filter.
     * Only sendAction is added in onResume, so delivery reports reach no receiver on this screen.
     */
    private String sendAction = "SMS_SEND_ACTIOIN";
    private String deliveredAction = "SMS_DELIVERED_ACTION";
    private BroadcastReceiver smsResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A multipart message reports only its last part here, so the toast and ParseJson
            // request 8 run once per invite.
            switch (getResultCode()) {
                // The SMS service sets RESULT_OK on the sent intent when the message left the
                // device; any other code, such as a radio error, takes the failure branch.
                case Activity.RESULT_OK:
                    Toast.makeText(context, R.string.send_sms_success, Toast.LENGTH_SHORT).show();
                    ParseJson.addUserPoint(ContactFriendActivity.this, ZCoinActivity.CODE_INVITE, null);
                    break;
                default:
                    Toast.makeText(context, R.string.send_sms_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Runs on the main thread because handler is built there from this callback. Returning false
     * also lets the Handler's own handleMessage run, which does nothing for a plain Handler.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    List<ContactFriendEntity> contactList = (List<ContactFriendEntity>) msg.obj;
                    // Appends to the existing list rather than replacing it, and the adapter is
                    // built over that same list.
                    contacts.addAll(contactList);
                    HlLog.i("hanlan", "ContactFriendActivity mlist =" + contacts);
                    if (contacts.size() > 0) {
                        adapter = new ContactFriendAdapter(ContactFriendActivity.this, contacts);
                        listView.setAdapter(adapter);
                    } else {
                        Toast.makeText(ContactFriendActivity.this, R.string.get_contacts_fail, Toast.LENGTH_SHORT).show();
                    }
                    // hide keeps the dialog object; onPause later dismisses it.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.hide();
                    }

                    break;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_contactfriend);
        initListView();
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new filter is registered on every resume, matching the unregister in every onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(sendAction);
        registerReceiver(smsResultReceiver, filter);

    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.cf_lv);
    }

    private void initToolbar() {
        // contacts and handler must exist before the loader thread starts, since its message is
        // handled by handler and appended to contacts.
        contacts = new ArrayList<ContactFriendEntity>();
        handler = new Handler(handlerCallback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contact_friend);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFriendActivity.this.finish();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                Tools.loadContacts(ContactFriendActivity.this, handler);
            }
        }).start();

        // Shown after the thread starts; the callback checks isShowing before hiding it.
        progressDialog = Tools.createProgressDialog(this);
        progressDialog.show();
    }

    public void doItemButtonClick(View v) {

        HlLog.i("hanlan", "OnItemButtonClick" + v.getId());
        Button button = (Button) ((RelativeLayout) v.getParent())
                .findViewById(R.id.cflv_invite);
        // The position is unboxed from the view's tag and indexes contacts directly, so the tag
        // must follow the order of the list given to the adapter.
        int position = (Integer) v.getTag();
        HlLog.i("hanlan", position + " ^^ " + v.getId());
        sendInviteSms(contacts.get(position).getContactNum());

    }

    private void sendInviteSms(String phoneNumber) {

        String inviteMsg = getResources().getString(R.string.find_me_in_zhezhe);
        String zhezheNick = Tools.userEntity.getNick();
        HlLog.i("hanlan", "zhezheNick = " + zhezheNick);

        // The user's nick replaces the XXXX placeholder in the string resource, and
        // Constants.inviteSmsPrefix plus two spaces goes in front.
        String content = Constants.inviteSmsPrefix + "  " + inviteMsg.replace("XXXX", zhezheNick);
        SmsManager smsManager = SmsManager.getDefault();
        // Both intents use request code 0 but have different actions, so they stay separate
        // PendingIntents. Only the last part of a multipart message carries them.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
                sendAction), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
                new Intent(deliveredAction), 0);

        // 70 characters is the single-SMS limit for UCS-2 text. Longer content is split and sent
        // as one multipart text.
        if (content.length() > 70) {
            ArrayList<String> msgs = smsManager.divideMessage(content);
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
            // For three parts the lists become [null, null, sentPI] and [null, null, deliveredPI].
            for (int i = 0; i < msgs.size(); i++) {
                boolean last = i == msgs.size() - 1;
                sentIntents.add(last ? sentPI : null);
                deliveryIntents.add(last ? deliveredPI : null);
            }
            smsManager.sendMultipartTextMessage(phoneNumber, null, msgs, sentIntents,
                    deliveryIntents);
        } else {
            smsManager.sendTextMessage(phoneNumber, null, content, sentPI,
                    deliveredPI);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // dismiss here also covers the case where the contact load never finished.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The receiver field is set at construction, so this check always passes; each onResume
        // registered it, so this call undoes exactly one registration.
        if (smsResultReceiver != null) {
            unregisterReceiver(smsResultReceiver);
        }

    }
}
