/*
 * Lists which of the phone's mobile contacts the server reports as friends. loadFriends first
 * reads the contacts into contactsByPhone, keyed by formatted number. It sends the numbers as a
 * Gson JSON array through dataManager.checkContactPhones. A non-empty result becomes an adapter
 * that gets both the friend list and the contact map. Tapping a row opens the personal page of the
 * friend at that position, and onDestroy asks the adapter to cancel its request.
 */
package com.calridex.facecover.ui.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.data.model.ContactEntity;
import com.calridex.facecover.data.model.ContactFriendEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.adapters.ContactFriendAdapter;
import com.google.gson.Gson;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactFriendActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {

    @BindView(R.id.listView) ListView           listView;
    private DataManager               dataManager;
    /**
     * Filled during collectPhoneNumbers, before the request is sent, and handed to the adapter
     * together with the server's friend list.
     */
    private Map<String, ContactEntity> contactsByPhone;
    /**
     * Set only when the server returns a non-empty list; onItemClick reads it by row position.
     */
    private List<ContactFriendEntity>  friends;
    private ContactFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        dataManager = DataManager.getInstance(getApplicationContext());

        listView.setOnItemClickListener(this);
        loadFriends();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after a non-empty result arrived, so it can still be null here.
        if (adapter != null) {
            adapter.cancelRequest();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_friend;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_contact_friend);
    }

    private void loadFriends() {
        // The argument of just is evaluated at once, so the contact query and photo decoding run
        // on the thread calling loadFriends, before any subscription.
        addSubscription(Observable.<List<String>>just(collectPhoneNumbers())
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> phones) {
                        return toJson(phones);
                    }

                    // For example, two numbers become a two-element JSON string array, and an
                    // empty list becomes "[]".
                    private String toJson(List<String> phones) {
                        Gson gson = new Gson();
                        return gson.toJson(phones);
                    }
                })
                .flatMap(new Func1<String, Observable<List<ContactFriendEntity>>>() {
                    @Override
                    public Observable<List<ContactFriendEntity>> call(String jsonPhones) {
                        return fetchFriends(jsonPhones);
                    }

                    private Observable<List<ContactFriendEntity>> fetchFriends(String jsonPhones) {
                        return dataManager.checkContactPhones(jsonPhones);
                    }
                }).subscribe(new Subscriber<List<ContactFriendEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; no adapter is set and the list stays empty.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<ContactFriendEntity> contactFriendEntities) {
                        showFriends(contactFriendEntities);
                    }

                    private void showFriends(List<ContactFriendEntity> friends) {
                        // An empty or null result leaves the list without an adapter, so rows
                        // cannot be tapped.
                        if (!CollectionUtils.isEmpty(friends)) {
                            ContactFriendActivity.this.friends = friends;
                            adapter = new ContactFriendAdapter(
                                    ContactFriendActivity.this,
                                    0,
                                    ContactFriendActivity.this.friends,
                                    contactsByPhone,
                                    Glide.with(ContactFriendActivity.this),
                                    dataManager);
                            listView.setAdapter(adapter);
                        }
                    }
                }));
    }

    private List<String> collectPhoneNumbers() {
        contactsByPhone = readContacts();
        // The keys are the formatted numbers in HashMap order, so numbers that format alike are
        // sent only once.
        return new ArrayList<>(contactsByPhone.keySet());
    }

    private Map<String, ContactEntity> readContacts() {
        Map<String, ContactEntity> contactsByPhone = new HashMap<>();

        ContentResolver cr = getContentResolver();
        // The cursor is read by position below, so this order fixes the indexes: 0 name, 1 number,
        // 2 photo ID, 3 contact ID.
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人名字
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 电话号码
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID, //头像ID
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,//联系人ID
        };
        Cursor cursor = null;
        // 获取手机联系人
        boolean canReadContacts = AppUtils.hasPermission(this, Manifest.permission.READ_CONTACTS);
        // Without READ_CONTACTS the cursor stays null, the map stays empty and the request is sent
        // with "[]".
        if (canReadContacts) {
            cursor = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    ContactsContract.CommonDataKinds.Phone.TYPE + "=" + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                    null,
                    null);
        }
        if (cursor != null) {
            Bitmap contactPhoto;
            while (cursor.moveToNext()) {
                ContactEntity contact = new ContactEntity();
                String phone = cursor.getString(1);//手机号
                // Rows with no number are skipped, so they never get a map entry.
                if (!TextUtils.isEmpty(phone)) {//过滤掉没有填手机号的联系人
                    contact.setContactNum(AppUtils.formatPhone(phone));//格式化手机号
                    contact.setContactName(cursor.getString(0));//姓名
                    Long contactID = cursor.getLong(3); //获取联系人ID
                    Long photoID = cursor.getLong(2); //获取头像ID
                    contactPhoto = null;
                    // A photo is loaded only when the row has a photo ID above zero; otherwise
                    // contactPhoto stays null.
                    if (photoID > 0) {
                        //通过联系人ID 获取 头像图片
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactID);
                        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
                        contactPhoto = BitmapFactory.decodeStream(input);
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    contact.setContactPhoto(contactPhoto);//头像
                    // A later row whose number formats to the same key replaces the earlier
                    // contact.
                    contactsByPhone.put(AppUtils.formatPhone(phone), contact);
                }
            }
            cursor.close();
        }

        return contactsByPhone;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!CollectionUtils.isEmpty(friends)) {
            // Row positions map straight onto friends indexes, since the list has no header.
            StatusNavigator.openPersonalPage(this, friends.get(position).getUserId());
        }
    }
}
