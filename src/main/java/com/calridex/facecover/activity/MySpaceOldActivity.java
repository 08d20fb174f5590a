/*
 * Shows a user's space: a profile header followed by a paged list of that user's images, either
 * the signed-in user's own (intent extra "fromMy") or another user's, taken from the static
 * entities in Tools. onCreate picks the entity, initView builds the list with header and loading
 * footer, and initData fills the header and starts the first load through getEntities(0).
 * getEntities fetches on a worker thread and posts the result to handler, which shows the list or
 * the retry view and adds or removes the footer. Scrolling to the bottom calls getOld, which pages
 * on from the last entry's creation time. In own-space mode, an edit mode lets entries be checked
 * and deleted, and handlerDelete applies the server's answer.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.MySpaceGridAdapter;
import com.calridex.facecover.chat.activity.ChatActivity;
import com.calridex.facecover.entity.MySpaceImageEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;

public class MySpaceOldActivity extends Activity {
    private CustomApplication app;

    private View headView;

    private RelativeLayout headEdit;

    private CircleImageView ivHead;

    private ImageView ivGender;

    private TextView tvNick;

    private TextView tvEdit;

    private LinearLayout btnEdit;

    private Button btnDelete;

    private Button btnChat;

    private TextView tvPlace;

    private ImageView ivEdit;

    private ImageView ivHeadEdit;

    private ImageView ivMark;

    private ImageView ivError;

    private TextView tvBeRequest;

    private TextView tvBeLike;

    private TextView tvImgCount;

    private ProgressBar progressBar;

    private ListView gv;

    private RelativeLayout layoutRefresh;

    private RelativeLayout layoutList;

    private ImageLoader imageLoader;

    private MySpaceGridAdapter adapter;

    private ArrayList<MySpaceImageEntity> mySpaceImageEntities;

    /**
     * Read from the "fromMy" intent extra; true means the signed-in user's own space, which
     * enables avatar editing and the image edit/delete controls and hides the chat button.
     */
    private boolean fromMy = false;

    /**
     * Stays true until a non-empty first load reaches handler case 1; while true, getEntities
     * replaces the whole list, so a tap on the retry view after an empty first load repeats the
     * full load.
     */
    private boolean firstTime = true;

    private UserEntity entity;

    private Click click = new Click();

    /**
     * Loading footer; it stays while more pages may exist and is removed once isEnd is set or
     * fewer than 20 entries are loaded.
     */
    private View footer;

    /**
     * Gate for paging: getOld fetches only when this is true, onScroll clears it right after
     * calling getOld, and handler sets it back at the end of every message, so repeated onScroll
     * callbacks start at most one request at a time.
     */
    private boolean getOldFinish = false;

    /**
     * Time cursor written on the UI thread by getEntities and read by its worker thread when
     * building the request.
     */
    private long time;

    /**
     * Set on the worker thread when a later page comes back null or empty; after that onScroll
     * stops paging and handler keeps the footer removed.
     */
    private boolean isEnd = false;

    /**
     * Message code for an empty next page; handler has no branch body for it, so only its footer
     * handling and the getOldFinish reset run.
     */
    private static final int NO_UPDATE = 100;

    /**
     * Runs on the main thread. what 0 means the first load was null or empty and shows the retry
     * view with the error icon; what 1 means data arrived, with obj holding a later page or null
     * for a first load whose list was already assigned on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Puts the footer back if an earlier message removed it while more pages may still
            // come.
            if (!isEnd && gv.getFooterViewsCount() == 0) {
                gv.addFooterView(footer);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            if (msg.what == 0) {
                layoutRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                layoutList.setVisibility(View.VISIBLE);

                ivError.setVisibility(View.VISIBLE);
                gv.setAdapter(adapter);

                btnEdit.setVisibility(View.GONE);
            } else if (msg.what == 1) {
                if (msg.obj != null) {
                    // Later pages are appended; a first load arrives with obj null because the
                    // worker thread already stored the list in mySpaceImageEntities.
                    mySpaceImageEntities.addAll((ArrayList<MySpaceImageEntity>) msg.obj);
                }
                firstTime = false;

                layoutRefresh.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ivError.setVisibility(View.GONE);

                if (adapter == null) {
                    adapter = new MySpaceGridAdapter(imageLoader, MySpaceOldActivity.this,
                            mySpaceImageEntities);
                    gv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                layoutList.setVisibility(View.VISIBLE);

                if (fromMy) {
                    btnEdit.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == NO_UPDATE) {

            }

            // Checks the total loaded count, not the page size: a first load of 12 entries removes
            // the footer at once, while 20 or more keeps it until a page comes back empty.
            if (isEnd || mySpaceImageEntities == null || mySpaceImageEntities.size() < 20) {
                gv.removeFooterView(footer);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // Re-opens the gate for the next scroll-triggered fetch, whatever the outcome.
            getOldFinish = true;
        }
    };

    /**
     * Handles the delete result. ParseJson.COMPLETE removes the checked entries and leaves edit
     * mode. Any other value only shows a retry toast, and the entries stay checked.
     */
    private Handler handlerDelete = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == ParseJson.COMPLETE) {
                // Walks the stored positions from the end because removing by index shifts later
                // entries: with positions [1, 3], removing 3 and then 1 hits both checked items,
                // while going forward would remove 1 and then what was 4.
                for (int i = deletePostion.size() - 1; i >= 0; i--) {
                    // intValue() makes this remove(int index) rather than remove(Object), which
                    // would look for an Integer inside the entity list.
                    mySpaceImageEntities.remove(deletePostion.get(i).intValue());
                    deletePostion.remove(i);
                }

                // Leaving edit mode clears both the checkbox visibility and the checked state on
                // every remaining entry.
                for (MySpaceImageEntity entity : mySpaceImageEntities) {
                    entity.setCheckedShow(false);
                    entity.setChecked(false);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                ivEdit.setImageResource(R.drawable.edit);
                tvEdit.setText(getString(R.string.edit));
                btnDelete.setVisibility(View.GONE);
                isEdit = false;
            } else {
                Toast.makeText(MySpaceOldActivity.this, R.string.operation_failure_retry,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * True while checkboxes are shown; also passed to ParseJson.getMySpaceImage on every fetch.
     */
    private boolean isEdit = false;

    private boolean isDialogShow = false;

    private Dialog dialog;

    /**
     * Ascending list positions of the checked entries from the last delete tap, built in the same
     * order as the IDs sent to the server and consumed by handlerDelete.
     */
    private ArrayList<Integer> deletePostion = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space);

        app = (CustomApplication) getApplication();

        // Image requests share the application's Volley queue and go through a BitmapCache.
        imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());

        fromMy = getIntent().getBooleanExtra("fromMy", false);

        // The entity comes from static fields in Tools; if it is null, initData fills nothing and
        // no load starts.
        if (fromMy) {
            entity = Tools.userEntity;
        } else {
            entity = Tools.otherEntity;
        }

        initView();
    }

    private void initView() {
        // The profile header is a separate layout added as a list header so it scrolls with the
        // images; the views below are looked up inside it rather than in the activity layout.
        headView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.my_space_title, null,
                false);

        headEdit = (RelativeLayout) headView.findViewById(R.id.headEdit);
        ivHead = (CircleImageView) headView.findViewById(R.id.ivHead);
        ivGender = (ImageView) headView.findViewById(R.id.ivGender);
        tvNick = (TextView) headView.findViewById(R.id.tvNick);
        tvPlace = (TextView) headView.findViewById(R.id.tvPlace);
        tvEdit = (TextView) headView.findViewById(R.id.tvEdit);
        ivEdit = (ImageView) headView.findViewById(R.id.ivEdit);
        ivHeadEdit = (ImageView) headView.findViewById(R.id.ivHeadEdit);
        ivMark = (ImageView) headView.findViewById(R.id.ivMark);

        if (!fromMy) {
            ivHeadEdit.setVisibility(View.GONE);
        }

        ivError = (ImageView) headView.findViewById(R.id.ivError);
        ivError.setVisibility(View.GONE);

        tvBeRequest = (TextView) headView.findViewById(R.id.tvBeRequest);
        tvBeLike = (TextView) headView.findViewById(R.id.tvBeLike);
        tvImgCount = (TextView) headView.findViewById(R.id.tvImgCount);
        btnEdit = (LinearLayout) headView.findViewById(R.id.btnEdit);
        // The delete and chat buttons live in the activity layout, not in the scrolling header.
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnChat = (Button) findViewById(R.id.btnChat);

        // Chat is offered only on another user's space and only when a login is present.
        if (!fromMy) {
            if (Tools.checkLogin(this)) {
                btnChat.setVisibility(View.VISIBLE);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        gv = (ListView) findViewById(R.id.gvImg);
        // A transparent selector removes the row highlight on press.
        gv.setSelector(new ColorDrawable(0));
        footer = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.foot_refresh, null,
                false);
        // Footer and header are added before any adapter is set, which older ListView versions
        // require.
        gv.addFooterView(footer);
        gv.addHeaderView(headView);

        gv.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // True whenever the last row, which may be the footer, is on screen;
                // totalItemCount counts header and footer, so header + 10 images + footer = 12,
                // and rows 5 to 11 visible gives 5 + 7 = 12 and triggers a load.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // No paging before the first data arrives, on an empty list or after the end
                    // is reached.
                    if (mySpaceImageEntities != null && mySpaceImageEntities.size() > 0 && !isEnd) {
                        getOld();

                        getOldFinish = false;
                    }
                }
            }
        });

        layoutList = (RelativeLayout) findViewById(R.id.layoutList);
        layoutList.setVisibility(View.GONE);

        layoutRefresh = (RelativeLayout) headView.findViewById(R.id.layoutRefresh);
        layoutRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry tap; while firstTime is still true this repeats the full first load.
                getEntities(0);
            }
        });

        headEdit.setOnClickListener(click);
        btnEdit.setOnClickListener(click);
        btnDelete.setOnClickListener(click);
        btnChat.setOnClickListener(click);

        initData();
    }

    private void initData() {
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHead,
                R.drawable.default_head, R.drawable.default_head);

        if (entity != null) {
            // Avatar URL plus a size suffix computed from 91dp converted to pixels; the default
            // head image shows while loading and on error.
            imageLoader.get(entity.getAvatar()
                    + Tools.get7NImageSuffix(Tools.dip2px(this, 91)),
                    listener);

            // Only gender values 1 and 2 set an icon; any other value leaves the layout's image.
            if (entity.getGender() == 1) {
                ivGender.setImageResource(R.drawable.icon_boy);
            } else if (entity.getGender() == 2) {
                ivGender.setImageResource(R.drawable.icon_girl);
            }
            tvNick.setText(entity.getNick());

            tvImgCount.setText(shortCount(entity.getStatusCount()));
            tvBeRequest.setText(shortCount(entity.getUncoverCount()));
            tvBeLike.setText(shortCount(entity.getLikeCount()));

            if (fromMy) {
                btnEdit.setVisibility(View.VISIBLE);
            } else {
                btnEdit.setVisibility(View.GONE);
            }

            // The mark is shown only on other users' spaces, with a different drawable for user
            // types 1 and 2 and none otherwise.
            if (!fromMy) {
                if (entity.getUserType() == 1) {
                    ivMark.setVisibility(View.VISIBLE);
                    ivMark.setImageResource(R.drawable.space_mark_g);
                } else if (entity.getUserType() == 2) {
                    ivMark.setVisibility(View.VISIBLE);
                    ivMark.setImageResource(R.drawable.space_mark_hot);
                } else {
                    ivMark.setVisibility(View.GONE);
                }
            }

            // The place is shown only when both a province and a city name come back.
            String[] district = ParseJson.getDistrictName(entity.getProvinceID(),
                    entity.getCityID());
            if (district != null && district.length >= 2) {
                tvPlace.setText(district[0] + " " + district[1]);
            }

            getEntities(0);
        }
    }

    /**
     * Truncates by integer division and adds no unit: 25300 gives "2", 4500 gives "4" and 999
     * gives "999".
     */
    private static String shortCount(int count) {
        if ((count / 10000) >= 1) {
            return (count / 10000) + "";
        } else if ((count / 1000) >= 1) {
            return (count / 1000) + "";
        } else {
            return count + "";
        }
    }

    /**
     * Uses the creation time of the last loaded entry as the cursor for the next page; onScroll
     * calls this only when the list is non-empty.
     */
    private void getOld() {
        if (getOldFinish) {
            getEntities(mySpaceImageEntities.get(mySpaceImageEntities.size() - 1).getCreatAt());
        }
    }

    /**
     * lastTime 0 restarts from the current time. Any other value is used as the time cursor for the
     * next page.
     */
    private void getEntities(final long lastTime) {
        // A first load shows the spinner, hides the list and always uses the current time.
        if (firstTime) {
            ivError.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            layoutList.setVisibility(View.GONE);

            time = System.currentTimeMillis();
        } else {
            if (lastTime == 0) {
                time = System.currentTimeMillis();
            } else {
                time = lastTime;
            }
        }

        // The network call runs on a worker thread and results return through handler, so UI
        // changes stay on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The first load replaces the whole list and always asks from the current time,
                // whatever lastTime was.
                if (firstTime) {
                    // Assigns the list field directly; the handler then gets what 1 with no obj,
                    // or what 0 if the result is null or empty.
                    mySpaceImageEntities = ParseJson.getMySpaceImage(entity.getId(),
                            Tools.userEntity.getId(), System.currentTimeMillis() + "",
                            isEdit);
                } else {
                    ArrayList<MySpaceImageEntity> newImages = ParseJson.getMySpaceImage(
                            entity.getId(),
                            Tools.userEntity.getId(), time + "", isEdit);
                    // A null or empty later page ends paging for good, since isEnd is never
                    // cleared.
                    if (newImages != null && newImages.size() > 0) {
                        handler.obtainMessage(1, newImages).sendToTarget();

                        return;
                    } else {
                        isEnd = true;
                        handler.sendEmptyMessage(NO_UPDATE);

                        return;
                    }
                }

                if (mySpaceImageEntities != null && mySpaceImageEntities.size() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Re-reads the static entity and reloads the avatar on every resume, so a changed avatar
        // is shown; the other header fields are not refreshed here.
        if (fromMy) {
            entity = Tools.userEntity;
        } else {
            entity = Tools.otherEntity;
        }
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHead,
                R.drawable.default_head, R.drawable.default_head);
        if (entity != null) {
            imageLoader.get(entity.getAvatar()
                    + Tools.get7NImageSuffix(Tools.dip2px(this, 91)),
                    listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result whose "type" extra is 1 and "position" extra is non-negative removes that entry
        // from the list and refreshes the adapter.
        if (data != null) {
            if (data.getIntExtra("type", -1) == 1 && data.getIntExtra("position", -1) >= 0) {
                mySpaceImageEntities.remove(data.getIntExtra("position", -1));
                adapter.notifyDataSetChanged();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Full-screen popup showing the other user's larger avatar; kept in a field so its listeners
     * can dismiss it.
     */
    private PopupWindow mPopupWindow;

    /**
     * One listener shared by the header, edit, delete and chat buttons, dispatching on the view
     * id.
     */
    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.headEdit:
                    // On the own space the avatar opens HeadEditCameraActivity; on another user's
                    // space it opens the large-avatar popup instead.
                    if (fromMy) {
                        MobclickAgent.onEvent(MySpaceOldActivity.this, "head");
                        startActivity(new Intent().setClass(MySpaceOldActivity.this,
                                HeadEditCameraActivity.class));
                    } else {
                        View popupView = getLayoutInflater().inflate(
                                R.layout.activity_larger_head, null);

                        ImageView iv = (ImageView) popupView.findViewById(R.id.ivLargerHead);
                        final ProgressBar progressBar = (ProgressBar) popupView
                                .findViewById(R.id.progressBar);

                        // The spinner stays until a non-null bitmap arrives; the loading drawable
                        // shows meanwhile.
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,
                                new ImageLoader.GetImageNullListener() {

                                    @Override
                                    public void handle(boolean isNull) {
                                        if (!isNull) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                }, R.drawable.loading);

                        imageLoader.get(Tools.otherEntity.getAvatar()
                                + Tools.get7NImageSuffix(MySpaceOldActivity.this),
                                listener);

                        // The final true makes the popup focusable so it can receive key events.
                        mPopupWindow = new PopupWindow(popupView,
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT, true);

                        mPopupWindow.setTouchable(true);
                        mPopupWindow.setOutsideTouchable(true);

                        // textView1 serves only as an anchor giving the window token; the popup is
                        // placed at the top with no offset.
                        mPopupWindow.showAtLocation(
                                (View) MySpaceOldActivity.this.findViewById(R.id.textView1),
                                Gravity.TOP, 0, 0);
                        // The content view must be focusable in touch mode for the key listener
                        // below to receive the back key.
                        mPopupWindow.getContentView().setFocusableInTouchMode(true);
                        mPopupWindow.getContentView().setFocusable(true);
                        mPopupWindow.getContentView().setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mPopupWindow.dismiss();
                                    }
                                });

                        // Back closes the popup and consumes the event; other keys pass through.
                        mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                boolean isBack = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow != null
                                        && mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();

                                    isBack = true;
                                }

                                return isBack;
                            }
                        });

                    }
                    break;
                case R.id.btnEdit:
                    MobclickAgent.onEvent(MySpaceOldActivity.this, "picedit");
                    // A second tap leaves edit mode, clearing checkbox visibility and checked
                    // state and hiding the delete button.
                    if (isEdit) {
                        for (MySpaceImageEntity entity : mySpaceImageEntities) {
                            entity.setCheckedShow(false);
                            entity.setChecked(false);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        ivEdit.setImageResource(R.drawable.edit);
                        tvEdit.setText(getString(R.string.edit));
                        btnDelete.setVisibility(View.GONE);
                        isEdit = false;
                    } else {
                        // Edit mode is entered only when entries exist; it shows checkboxes
                        // without checking anything.
                        if (mySpaceImageEntities != null && mySpaceImageEntities.size() > 0) {
                            for (MySpaceImageEntity entity : mySpaceImageEntities) {
                                entity.setCheckedShow(true);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            ivEdit.setImageResource(R.drawable.edit_canel);
                            tvEdit.setText(getString(R.string.cancel));
                            btnDelete.setVisibility(View.VISIBLE);
                            isEdit = true;
                        }
                    }
                    break;
                case R.id.btnDelete:
                    // positions left over from a failed earlier request must not be reused
                    deletePostion.clear();
                    JSONArray deleteArray = new JSONArray();
                    // IDs and positions are collected in one pass so deletePostion stays ascending
                    // and matches the order of the IDs sent.
                    for (int i = 0; i < mySpaceImageEntities.size(); i++) {
                        if (mySpaceImageEntities.get(i).isChecked()) {
                            deleteArray.put(mySpaceImageEntities.get(i).getID());
                            deletePostion.add(i);
                        }
                    }

                    // The request uses the app's Volley queue, and its result is delivered to
                    // handlerDelete.
                    ParseJson.deleteMySpaceImages(
                            MySpaceOldActivity.this, app.getmQueue(),
                            deleteArray.toString(), handlerDelete);

                    break;
                case R.id.btnChat:
                    // Opens a chat with the other user, passing their id, nick and avatar URL from
                    // Tools.otherEntity.
                    Intent intent = new Intent(MySpaceOldActivity.this, ChatActivity.class);
                    intent.putExtra("userId", Tools.otherEntity.getId());
                    intent.putExtra("chatName", Tools.otherEntity.getNick());
                    intent.putExtra("headOtherUrl", Tools.otherEntity.getAvatar());
                    startActivity(intent);
                    break;
            }
        }
    }
}
