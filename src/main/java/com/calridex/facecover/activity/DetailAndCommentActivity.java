/*
 * Shows a swipeable pager of photo details built by PhotoDetailAdapter from a list of
 * LauncherEntity. That list either arrives ready in the launching intent or is converted from
 * FindPhotoEntity items. Selecting a page logs a swipe event, retitles the toolbar with the
 * owner's nick and, on the last page, posts GetMoreDetailDataEvent. Further pages come back
 * through onEvent(DetailDataUpdateEvent), which only runs while the activity is registered with
 * EventBus between onResume and onPause. The more button opens a bottom sheet for sharing,
 * deleting or reporting the current photo; deletions and edits are handed back to the caller
 * through setResult.
 */
package com.calridex.facecover.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.PhotoDetailAdapter;
import com.calridex.facecover.bean.ReportUser;
import com.calridex.facecover.entity.BaseStatus;
import com.calridex.facecover.entity.FindPhotoEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.event.ChangeDetailDataEvent;
import com.calridex.facecover.event.DetailDataUpdateEvent;
import com.calridex.facecover.event.GetMoreDetailDataEvent;
import com.calridex.facecover.fragment.PhotoDetailFragment;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.util.UMShareInstance;
import com.calridex.facecover.view.CustomOneKeyDialog;
import com.calridex.facecover.view.CustomViewPage;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailAndCommentActivity extends BaseActivity {

    /**
     * Report reason codes sent to the server by reportPhoto; showReportReasonDialog maps list rows
     * 0 to 5 onto codes 1 to 6.
     */
    public static final int REPORT_REASON_1 = 1;
    public static final int REPORT_REASON_2 = 2;
    public static final int REPORT_REASON_3 = 3;
    public static final int REPORT_REASON_4 = 4;
    public static final int REPORT_REASON_5 = 5;
    public static final int REPORT_REASON_6 = 6;

    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    private PhotoDetailAdapter photoAdapter;
    private CustomViewPage viewPager;
    /**
     * Backing list of the pager; its index matches the pager position, and the adapter is built
     * with this same list instance.
     */
    private ArrayList<LauncherEntity> entities;
    private Toolbar toolbar;
    private ImageView moreButton;
    /**
     * Index of the page the user is on; it drives the toolbar title and selects the entity that
     * delete, report and the menu act on.
     */
    private int currentPosition;
    private ArrayList<FindPhotoEntity> findPhotoEntities;
    /**
     * Id of the photo the user opened; it is used only to find that photo's position again after
     * FindPhotoEntity items are filtered.
     */
    private String statusId = "";
    /**
     * Origin code from the intent, passed back in GetMoreDetailDataEvent so the sender knows which
     * list to extend.
     */
    private int fromSource;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The direction is judged against the previous currentPosition, so it must run before
            // the assignment below updates it. A lower index is logged as "right_slide" and a
            // higher one as "left_slide".
            if (position < currentPosition) {
                MobclickAgent.onEvent(DetailAndCommentActivity.this, "right_slide");
                TCAgent.onEvent(DetailAndCommentActivity.this, "right_slide");
            } else if (position > currentPosition) {
                MobclickAgent.onEvent(DetailAndCommentActivity.this, "left_slide");
                TCAgent.onEvent(DetailAndCommentActivity.this, "left_slide");
            }
            currentPosition = position;
            toolbar.setTitle(entities.get(position).getNick());
            // Reaching the last index asks for more data; for example, with 10 entities, selecting
            // position 9 posts the event.
            if (position >= entities.size() - 1) {
                EventBus.getDefault().post(new GetMoreDetailDataEvent(fromSource));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_detail_comment);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        moreButton = (ImageView) findViewById(R.id.ivRight);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setBackgroundResource(R.drawable.btn_blacklist_selector);
        // An intent without "position" opens at page 0, and one without "from" sends 0 as the
        // origin code.
        statusId = getIntent().getStringExtra("statusID");
        currentPosition = getIntent().getIntExtra("position", 0);
        fromSource = getIntent().getIntExtra("from", 0);

        entities = (ArrayList<LauncherEntity>) getIntent().getSerializableExtra("launcherEntities");

        // Without a LauncherEntity list the screen falls back to FindPhotoEntity items. If that
        // list is missing too, onCreate returns before the pager and adapter exist, and onResume,
        // onPause and onKeyDown each check for that case and do nothing.
        if (entities == null) {
            findPhotoEntities = (ArrayList<FindPhotoEntity>) getIntent().getSerializableExtra("findPhotoEntities");
            if (!loadEntitiesFromFindPhotos()) {
                return;
            }

        }

        viewPager = (CustomViewPage) findViewById(R.id.vpDetailAndComment);
        // The adapter receives the entities list itself, so clearing and refilling that list later
        // is enough for notifyDataSetChanged to show new pages.
        photoAdapter = new PhotoDetailAdapter(getSupportFragmentManager(), entities);
        viewPager.setAdapter(photoAdapter);

    }

    /**
     * Rebuilds entities from findPhotoEntities, keeping only items of type 0 to 3 and copying only
     * id and nick. The list instance is reused when present so the adapter keeps its reference.
     * Returns false only when findPhotoEntities is null, leaving entities untouched.
     */
    private boolean loadEntitiesFromFindPhotos() {
        boolean isOk = false;
        if (findPhotoEntities != null) {
            if (entities == null) {
                entities = new ArrayList<>();
            }
            entities.clear();
            int index = 0;
            for (FindPhotoEntity entity : findPhotoEntities) {
                int type = entity.getType();
                if (type == 0
                        || type == 1
                        || type == 2
                        || type == 3) {
                    LauncherEntity launcherEntity = new LauncherEntity();
                    // Filtering shifts indices, so currentPosition, an index into the unfiltered
                    // list, is remapped when the opened photo is found there. Example: types [5, 1
                    // with id A, 2], currentPosition 1 and statusId A; item A is added at index 0,
                    // so currentPosition becomes 0.
                    if (statusId != null && statusId.equals(entity.getId()) && index == currentPosition) {
                        currentPosition = entities.size();
                    }
                    launcherEntity.setID(entity.getId());
                    launcherEntity.setNick(entity.getNick());
                    entities.add(launcherEntity);
                }
                // The index counts every item, including skipped ones, so it stays comparable with
                // the unfiltered currentPosition.
                index++;
            }

            isOk = true;
        }
        return isOk;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guards the failed setup in onCreate and a position the filtering left beyond the list,
        // which would otherwise make the get() calls below fail.
        if (entities == null || currentPosition >= entities.size()) {
            return;
        }
        // The swipe tip is a one-time hint; saving false under "photo_detail_slide" makes it show
        // at most once.
        if (Tools.shouldShowTips(this, "photo_detail_slide")) {
            new CustomOneKeyDialog(this, R.style.Theme_dialog)
                    .setImageResource(R.drawable.tips_right_slide)
                    .setMessage(R.string.tips_right_slide)
                    .setPositiveButton(getString(R.string.dialog_ok), null)
                    .show();
            Tools.saveBooleanToPeference(this, Constants.IS_SHOW_TIPS_1, "photo_detail_slide", false);
        }
        if (entities.get(currentPosition) != null) {
            toolbar.setTitle(entities.get(currentPosition).getNick());
            // Share availability is read once per resume; the click listener reads currentPosition
            // when clicked, so the menu always targets the visible page.
            final boolean canShare = Tools.isZh(this);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreMenu(canShare, entities.get(currentPosition).isAuthor(), currentPosition);
                }
            });
        }
        // The pager is moved to the starting page before the listener is attached, so this jump
        // logs no swipe event and posts no load request.
        viewPager.setCurrentItem(currentPosition);
        // The listener and the EventBus registration are added on each resume and removed in
        // onPause, so they are never attached twice.
        viewPager.addOnPageChangeListener(pageChangeListener);
        CustomViewPage.isViewPageScrollFalse = false;//设置允许滑动
        EventBus.getDefault().register(DetailAndCommentActivity.this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager == null) {
            return;
        }
        // The pager check above also covers the case where onResume returned early and never
        // registered, so there is nothing to remove.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        EventBus.getDefault().unregister(DetailAndCommentActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (photoAdapter == null || viewPager == null) {
            return super.onKeyDown(keyCode, event);
        }
        // The current page's fragment gets the key first; the activity's default handling, such as
        // Back closing the screen, runs only when the fragment does not consume it.
        PhotoDetailFragment fragment = (PhotoDetailFragment) photoAdapter.getFragment(viewPager.getCurrentItem());
        boolean isOk = fragment != null && fragment.handleBackKey(keyCode, event);
        if (!isOk) {
            return super.onKeyDown(keyCode, event);
        } else {
            return isOk;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can complete share flows that returned through
        // another app.
        UMShareInstance.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the menu with five share rows at indices 0 to 4 (Facebook, WeChat, Moments, QQ,
     * Weibo), then adds delete for the author or report for others at index 5. With enableShare
     * only Facebook is hidden; otherwise QQ and Weibo are hidden. Sharing uses the position
     * argument, while delete and report read currentPosition.
     */
    public void showMoreMenu(final boolean enableShare, boolean isAuthor, final int position) {
        String shareTitle = getString(R.string.share_menu_title);
        BottomSheet.Builder builder = new BottomSheet.Builder(this).title(shareTitle)
                .sheet(R.id.action_share_facebook, R.drawable.ic_share_facebook, R.string.share_to_facebook)
                .sheet(R.id.action_share_wechat, R.drawable.ic_share_wechat, R.string.share_to_wechat)
                .sheet(R.id.action_share_moment, R.drawable.ic_shre_moment, R.string.share_to_moment)
                .sheet(R.id.action_share_qq, R.drawable.ic_share_qq, R.string.share_to_qq)
                .sheet(R.id.action_share_weibo, R.drawable.ic_share_weibo, R.string.share_to_weibo)
                .listener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {
                            case R.id.action_delete:
                                showDeleteDialog();
                                break;
                            case R.id.action_report:
                                showReportDialog();
                                break;
                            case R.id.action_share_facebook:
                                shareEntity(position, SHARE_MEDIA.FACEBOOK);
                                break;
                            case R.id.action_share_moment:
                                shareEntity(position, SHARE_MEDIA.WEIXIN_CIRCLE);
                                break;
                            case R.id.action_share_qq:
                                shareEntity(position, SHARE_MEDIA.QQ);
                                break;
                            case R.id.action_share_wechat:
                                shareEntity(position, SHARE_MEDIA.WEIXIN);
                                break;
                            case R.id.action_share_weibo:
                                shareEntity(position, SHARE_MEDIA.SINA);
                                break;
                            default:
                                break;
                        }

                        // Returning false reports that the item click was not consumed.
                        return false;
                    }
                });
        if (isAuthor) {
            BottomSheet sheet = builder.sheet(R.id.action_delete, R.drawable.ic_delete_photo, R.string.delete).build();
            if (enableShare) {
                sheet.getMenu().getItem(0).setVisible(false);
            } else {
                sheet.getMenu().getItem(3).setVisible(false);
                sheet.getMenu().getItem(4).setVisible(false);
            }
            sheet.show();
        } else {
            BottomSheet sheet = builder.sheet(R.id.action_report, R.drawable.ic_report, R.string.inform).build();
            if (enableShare) {
                sheet.getMenu().getItem(0).setVisible(false);
            } else {
                sheet.getMenu().getItem(3).setVisible(false);
                sheet.getMenu().getItem(4).setVisible(false);
            }
            sheet.show();
        }
    }

    /**
     * The entity comes from the position argument, but the bitmap comes from the fragment of the
     * pager's current item.
     */
    private void shareEntity(int position, SHARE_MEDIA shareMedia) {
        LauncherEntity entity = entities.get(position);
        UMShareInstance instance = UMShareInstance.getInstance();
        instance.shareWithImage(this, ((PhotoDetailFragment) photoAdapter.getFragment(viewPager.getCurrentItem())).getPhotoBitmap(), entity.getID(), entity.getNick(), entity.getDescription());
        instance.postShare(shareMedia);
    }

    /**
     * First step of reporting: a confirmation dialog whose OK button opens the reason list.
     */
    private void showReportDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(this ,R.style.MyAlertDialogStyle)
                .setTitle(getString(R.string.dialog_report_text))
                .setMessage(getString(R.string.confirm_inform))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showReportReasonDialog();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();

        // The button color is set in the show listener because AlertDialog creates its buttons
        // only when it is shown; getButton returns null before that.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                   @Override
                   public void onShow(DialogInterface dialogInterface) {
                       dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff999999); //设置取消按钮的颜色；
                   }
        });
        dialog.show();

    }

    private void showDeleteDialog() {
        // The entity is captured when the dialog opens, so the confirmation deletes the photo that
        // was visible at that moment.
        final LauncherEntity entity = entities.get(currentPosition);
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle).setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.confirm_delete))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String idName = entity.getID();
                        // Sends the id as a one-element JSON array, for example ["abc"]; the
                        // screen closes without waiting for the request to finish.
                        ParseJson.deleteMySpaceImages(DetailAndCommentActivity.this, ((CustomApplication) getApplication()).getmQueue(), new JSONArray().put(idName).toString(), new Handler());
                        // Result type 1 with the position tells the caller which item was deleted;
                        // type 0, set in onEvent, carries the whole updated list instead.
                        setResult(RESULT_CANCELED, new Intent().putExtra("type", 1).putExtra("position", currentPosition));
                        finish();
                    }
                })

                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xff999999); //设置取消按钮的颜色；
                }
        });
        dialog.show();
    }

    private void showReportReasonDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_report_reason))
                .setItems(getResources().getStringArray(R.array.array_options_photo_report), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {

                            case 0:
                                reportPhoto(REPORT_REASON_1);
                                break;

                            case 1:
                                reportPhoto(REPORT_REASON_2);
                                break;

                            case 2:
                                reportPhoto(REPORT_REASON_3);
                                break;

                            case 3:
                                reportPhoto(REPORT_REASON_4);
                                break;

                            case 4:
                                reportPhoto(REPORT_REASON_5);
                                break;
                            case 5:
                                reportPhoto(REPORT_REASON_6);
                                break;

                            default:
                                break;
                        }

                    }
                }).show();

    }

    /**
     * Sends a report for the current page's photo with the user's id, token and reason code, and
     * shows one of three toasts depending on the reply.
     */
    private void reportPhoto(int reportType) {

        LauncherEntity entity = entities.get(currentPosition);
        ReportUser user = new ReportUser();
        user.setUserId(Tools.getUserID());
        user.setToken(Tools.getUserToken());
        user.setReportype(reportType);
        Tools.getRetrofitService(this).reportStatus(entity.getID(), user, new Callback<BaseStatus>() {
            @Override
            public void success(BaseStatus baseStatus, Response response) {
                handleReportResponse(baseStatus, response);
            }

            public void handleReportResponse(BaseStatus baseStatus, Response response) {

                HlLog.d("appdev", baseStatus.toString());

                // Error 5002 is checked before the status, so a photo the user has already
                // reported shows its own message instead of success or failure.
                if (baseStatus.getError() == 5002) {

                    Toast.makeText(DetailAndCommentActivity.this, R.string.message_has_report, Toast.LENGTH_SHORT)
                            .show();

                } else if (baseStatus.getStatus() == 1) {

                    Toast.makeText(DetailAndCommentActivity.this, R.string.message_report_success, Toast.LENGTH_SHORT)
                            .show();

                } else {
                    Toast.makeText(DetailAndCommentActivity.this, R.string.message_report_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void failure(RetrofitError error) {

                HlLog.d("appdev", error.getMessage());

                Toast.makeText(DetailAndCommentActivity.this, R.string.message_report_fail, Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Replaces one entity after a page changes it and stores the whole list as the result. Each
     * call overwrites the previous result, so the caller always receives the latest list.
     */
    public void onEvent(@Nullable ChangeDetailDataEvent event) {
        if (event == null) {
            return;
        }
        if (event.entity != null) {
            entities.set(event.position, event.entity);
            setResult(RESULT_CANCELED, new Intent().putExtra("type", 0).putExtra("data", entities));
        }
    }

    /**
     * Refills the pager after a load request. Page codes 1 and 3 to 8 carry LauncherEntity lists
     * that replace entities directly; code 2 carries FindPhotoEntity items that go through the
     * same filtering as onCreate; any other code is ignored.
     */
    public void onEvent(@Nullable DetailDataUpdateEvent event) {
        if (event.page == 1
                || event.page == 5
                || event.page == 6
                || event.page == 4
                || event.page == 3
                || event.page == 8
                || event.page == 7
                ) {
            // The list is cleared and refilled in place, not reassigned, because the adapter holds
            // this same instance.
            entities.clear();
            entities.addAll(event.launcherEntities);
            photoAdapter.notifyDataSetChanged();
        } else if (event.page == 2) {
            findPhotoEntities = event.findPhotoEntities;
            if (loadEntitiesFromFindPhotos()) {
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
