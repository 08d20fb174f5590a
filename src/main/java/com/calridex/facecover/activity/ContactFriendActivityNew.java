/*
 * Sends the device's contact phone numbers to the server and lists the users it returns.
 * loadContacts shows a progress dialog and runs Tools.loadContactMap on a worker thread, which
 * posts a map from phone number to contact name to handler as message 9. The callback passes the
 * map's keys to uploadContacts. On success each returned user gets its contact name from that map
 * before ContactFriendAdapterNew fills the list; on failure or an empty map a toast is shown.
 */
package com.calridex.facecover.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.ContactFriendAdapterNew;
import com.calridex.facecover.bean.UserContactBody;
import com.calridex.facecover.entity.PhoneFriendEntity;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.JsonBinder;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactFriendActivityNew extends BaseActivity {
    private ListView listView;
    private CustomProgressDialog progressDialog;
    private ContactFriendAdapterNew adapter;
    private HashMap<String,String> contactNames;
    private List<String> phoneNumbers;
    private List<PhoneFriendEntity.UsersEntity> users;

    /**
     * handlerCallback must be declared above handler: field initializers run in source order, so
     * moving it below would hand the Handler a null callback.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    contactNames = (HashMap<String, String>) msg.obj;
                    // For an empty map nothing is uploaded and the progress dialog stays up until
                    // onPause.
                    if (!contactNames.keySet().isEmpty()) {
                        // Only the keys, the phone numbers, are uploaded, in the HashMap's
                        // unspecified order; the names stay in contactNames for the response.
                        phoneNumbers = new ArrayList<String>(contactNames.keySet());
                        uploadContacts(phoneNumbers);
                    } else {
                        Toast.makeText(ContactFriendActivityNew.this, R.string.get_contacts_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Built with the activity on the main thread, so message 9 and the upload it starts run on the
     * UI thread.
     */
    private Handler handler = new Handler(handlerCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_contact_friend_new);
        initViews();

        // initViews runs first so listView is assigned before any server response can reach it.
        loadContacts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {
        initToolbar();

        initListView();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contact_friend);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactFriendActivityNew.this.finish();
            }
        });
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.contact_friend_lv);
    }

    private void loadContacts() {
        phoneNumbers = new ArrayList<>();
        users = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Tools.loadContactMap(ContactFriendActivityNew.this, handler);
            }
        }).start();

        progressDialog = Tools.createProgressDialog(this);
        progressDialog.show();
    }

    private void uploadContacts(List<String> numList) {
        UserContactBody user = new UserContactBody();
        user.setUserId(Tools.getUserID());
        user.setToken(Tools.getUserToken());
        // The numbers go to the server as one JSON array string, not as a list field.
        user.setPhones(JsonBinder.getInstance().toJson(numList));
        Tools.getRetrofitService(ContactFriendActivityNew.this).isPhones(user, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResponse((PhoneFriendEntity)o, response);
            }

            // A returned phone that is not a key in contactNames gets a null contact name, because
            // HashMap.get returns null for a missing key.
            public void handleResponse(PhoneFriendEntity responseBody, Response response) {
                if (responseBody.getUsers() != null) {
                    List<PhoneFriendEntity.UsersEntity> newUsers = responseBody.getUsers();
                    for (PhoneFriendEntity.UsersEntity newUser : newUsers) {
                        newUser.setContactName(contactNames.get(newUser.getPhone()));
                    }
                    // The new list replaces users, and a fresh adapter is built over it.
                    users = newUsers;

                    adapter = new ContactFriendAdapterNew(ContactFriendActivityNew.this, users);
                    listView.setAdapter(adapter);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    // The progress dialog stays up here until onPause.
                    Toast.makeText(ContactFriendActivityNew.this, R.string.get_contacts_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Dismisses the dialog only if it is still showing, then reports the failure with
                // the same toast as an empty result.
                HlLog.i("hanlan", error.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ContactFriendActivityNew.this, R.string.get_contacts_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
