/*
 * Shows the detail screen for one status: the activity hosts a VideoDetailFragment for the status
 * id passed in the intent, under a toolbar with a share action. The status entity reaches the
 * activity only through a StatusDetailHolder event on the event bus, received between onStart and
 * onStop. That event stores the status and enables or disables the share item. The share item
 * opens a bottom sheet with five share targets plus either delete (for the author) or report (for
 * others). Each of these paths reads the stored status, and delete and report send requests
 * through DataManager observables.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.StatusDetailHolder;
import com.calridex.facecover.data.model.StatusDetailEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.fragments.VideoDetailFragment;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.EventBusHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Looked up once in onCreate and afterwards only enabled or disabled by onStatusDetailEvent.
     * It is assigned before onStart registers for events, so the handler never sees it unset.
     */
    private MenuItem shareMenuItem;

    /**
     * Read from the "status_id" intent extra; the fragment is created from it, while the share and
     * delete paths use the id inside the received status entity instead.
     */
    private String statusId;
    /**
     * Filled only by onStatusDetailEvent from the event's detail. It stays null until the first
     * event, and while it is null the share sheet does not open.
     */
    private StatusDetailEntity status;
    private VideoDetailFragment fragment;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Binding must follow setContentView, because the toolbar lookup searches the inflated
        // layout.
        ButterKnife.bind(this);
        ActivityHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.z_brown));

        toolbar.setTitle("视频详情");
        toolbar.setBackgroundResource(R.color.z_brown);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The navigation icon acts like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        });

        // The share item exists only after this inflation, so the findItem call below has to come
        // after it.
        toolbar.inflateMenu(R.menu.menu_share);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( MenuItem item ) {
                // Reports only the share item as handled; any other item id returns false.
                boolean isHandledEvent = false;
                if ( item.getItemId() == R.id.action_share ) {
                    showShareSheet();
                    isHandledEvent = true;
                }
                return isHandledEvent;
            }
        });
        shareMenuItem = toolbar.getMenu().findItem(R.id.action_share);

        statusId = getIntent().getStringExtra("status_id");
        // With a null or empty extra no fragment is added, and the fragment container stays empty.
        if ( !TextUtils.isEmpty(statusId) ) {
            fragment = VideoDetailFragment.newInstance(statusId, 0);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_layout, fragment)
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lives in onStart and onStop, so status events are received only while the
        // activity is started; an event posted while it is stopped is not delivered here.
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    /**
     * Runs on the main thread because it changes a menu item. The share action is enabled exactly
     * when holder.failed is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusDetailEvent( StatusDetailHolder holder ) {
        // The status is overwritten before the flag is checked, so a failed event still replaces
        // the stored detail with whatever holder.detail carries.
        this.status = holder.detail;
        if ( holder.failed ) {
            shareMenuItem.setEnabled(false);
        } else {
            shareMenuItem.setEnabled(true);
        }
    }

    private void showShareSheet() {
        // Nothing happens until a status event has arrived. This guard also keeps isAuthor and the
        // share, report and delete paths from reading a null status.
        if ( status == null ) {
            return;
        }
        String title = getString(R.string.share_menu_title);

        // Five share rows are added here and one more is appended below depending on authorship,
        // so every sheet has six rows. The listener handles both action_delete and action_report,
        // though a given sheet carries only one of them.
        BottomSheet.Builder bottomSheet = new BottomSheet.Builder(this)
                .title(title)
                .sheet(
                        R.id.action_share_qq, R.drawable.ic_share_qq, R.string.share_to_qq)
                .sheet(
                        R.id.action_share_qzone, R.drawable.ic_share_qzone, R.string.share_to_qzone)
                .sheet(
                        R.id.action_share_wechat, R.drawable.ic_share_wechat, R.string.share_to_wechat)
                .sheet(
                        R.id.action_share_moment, R.drawable.ic_share_moment, R.string.share_to_moment)
                .sheet(
                        R.id.action_share_weibo, R.drawable.ic_share_weibo, R.string.share_to_weibo)
                .listener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick( MenuItem menuItem ) {
                        switch ( menuItem.getItemId() ) {
                            case R.id.action_share_qq: {
                                shareToPlatform(SHARE_MEDIA.QQ);
                                break;
                            }

                            case R.id.action_share_qzone: {
                                shareToPlatform(SHARE_MEDIA.QZONE);
                                break;
                            }

                            case R.id.action_share_wechat: {
                                shareToPlatform(SHARE_MEDIA.WEIXIN);
                                break;
                            }

                            case R.id.action_share_moment: {
                                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                                break;
                            }

                            case R.id.action_share_weibo: {
                                shareToPlatform(SHARE_MEDIA.SINA);
                                break;
                            }


                            case R.id.action_delete: {
                                showDeleteDialog();
                                break;
                            }

                            case R.id.action_report: {
                                showReportDialog();
                                break;
                            }
                        }
                        return false;
                    }
                });
        // Authors get a delete row and everyone else a report row; the status's own isUserIsAuthor
        // flag decides which.
        if ( isAuthor() ) {
            bottomSheet.sheet(R.id.action_delete, R.drawable.ic_delete_photo, R.string.delete).build()
                    .show();
        } else {
            bottomSheet.sheet(R.id.action_report, R.drawable.ic_report, R.string.report).build()
                    .show();
        }
    }

    private boolean isAuthor() {
        // Callers must make sure status is non-null; the only caller reaches this after
        // showShareSheet's null check.
        return status.isUserIsAuthor();
    }

    /**
     * Reporting takes two steps: this confirmation dialog opens the reason list only from the
     * positive button, and cancel just dismisses it.
     */
    private void showReportDialog() {
        final Context context = VideoDetailActivity.this;
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle).setTitle(getString(R.string.dialog_report_text))
                .setMessage(getString(R.string.confirm_report_video))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        showReportReasons();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                })
                .create();

        // The negative button exists only once the dialog is shown, so its grey text color is
        // applied in the show listener rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow( DialogInterface dialogInterface ) {
                Button btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btn.setTextColor(ContextCompat.getColor(context, R.color.color_999));
            }
        });
        dialog.show();
    }

    private void showReportReasons() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.title_report_reason))
                .setItems(getResources().getStringArray(R.array.array_options_photo_report),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog, int which ) {
                                // Maps the chosen list index to a one-based reason code: index 0
                                // sends 1, index 2 sends 3, and so on up to index 5, which sends
                                // 6. Any later index sends nothing.
                                switch ( which ) {
                                    case 0: {
                                        reportVideo(1);
                                        break;
                                    }

                                    case 1: {
                                        reportVideo(2);
                                        break;
                                    }

                                    case 2: {
                                        reportVideo(3);
                                        break;
                                    }

                                    case 3: {
                                        reportVideo(4);
                                        break;
                                    }

                                    case 4: {
                                        reportVideo(5);
                                        break;
                                    }

                                    case 5: {
                                        reportVideo(6);
                                        break;
                                    }
                                }
                            }
                        })
                .show();
    }

    private void reportVideo( int reason ) {
        // Reads the stored status when the report is sent. It is non-null here because this path
        // starts from the share sheet, which opens only once status is set.
        StatusDetailEntity status = VideoDetailActivity.this.status;
        addSubscription(DataManager.getInstance(getApplicationContext())
                .reportStatus(status.getStatusId(), reason)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError( Throwable e ) {
                        // The server's error code separates a repeat report from other failures.
                        // Only the exact code ReportAlreadyExistsError gets the already-reported
                        // message; every other code gets the generic failure message.
                        if ( ErrorMetaParser.parse(e).getCode().equals("ReportAlreadyExistsError") ) {
                            Toast.makeText(VideoDetailActivity.this, R.string.message_has_report, Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VideoDetailActivity.this, R.string.message_report_fail, Toast
                                    .LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext( SuccessEntity result ) {
                        handleReportResult(result);
                    }

                    public void handleReportResult( SuccessEntity result ) {
                        // A result whose isSuccess is false shows no message at all.
                        if ( result.isSuccess() ) {
                            Toast.makeText(VideoDetailActivity.this, R.string.message_report_success, Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void showDeleteDialog() {
        // Captured when the dialog opens, so the positive button deletes the status that was
        // stored at that moment, even if a later event replaces the field.
        StatusDetailEntity detail = status;
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle).setTitle(getString(R.string.title_delete_dialog))
                .setMessage(getString(R.string.confirm_delete))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        String statusId = detail.getStatusId();
                        deleteStatus(statusId);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow( DialogInterface dialogInterface ) {
                Button btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btn.setTextColor(ContextCompat.getColor(VideoDetailActivity.this, R.color.color_999));
            }
        });

        dialog.show();
    }

    /**
     * delete the status
     */
    private void deleteStatus( String statusId ) {
        // The activity closes only when the server reports success. Errors and unsuccessful
        // results leave the screen open with no message.
        addSubscription(DataManager.getInstance(getApplicationContext()).deleteStatus(statusId).subscribe(new Subscriber<SuccessEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError( Throwable e ) {

            }

            @Override
            public void onNext( SuccessEntity successEntity ) {
                handleDeleteResult(successEntity);
            }

            public void handleDeleteResult( SuccessEntity result ) {
                if ( result.isSuccess() ) {
                    VideoDetailActivity.this.finish();
                }
            }
        }));
    }

    /**
     * Only a completed share shows a toast; errors and cancellations are silent.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult( SHARE_MEDIA platform ) {
            Toast.makeText(VideoDetailActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError( SHARE_MEDIA platform, Throwable t ) {
        }

        @Override
        public void onCancel( SHARE_MEDIA platform ) {
        }
    };

    private void shareToPlatform( SHARE_MEDIA platform ) {
        // The field is read once, so every share field comes from the same status object.
        final StatusDetailEntity status = this.status;
        if ( status != null ) {
            // String.replace swaps every '#' in the template for the nickname. For example, the
            // template "# shared a video" with nick "user1" gives "user1 shared a video".
            String title = getString(R.string.share_video_sns_title).replace("#", status.getStatusUserNick());
            UMImage image = new UMImage(this, status.getStatusThumbnail());
            // A null or empty status text falls back to a fixed slogan.
            String text = TextUtils.isEmpty(status.getStatusText()) ? "遮遮--做更有趣的自己" : status.getStatusText();
            // The share link is a fixed page prefix followed by the status id; for example, id 42
            // gives the prefix plus "42".
            String targetUrl = "http://www.sharesite.example/#/status/" + status.getStatusId();

            // SINA gets no separate title or target URL. Instead, the title and link are
            // concatenated into its text with no separator, so title "T" is followed directly by
            // the link.
            if ( platform == SHARE_MEDIA.SINA ) {
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withText(title + targetUrl)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
            } else if ( platform == SHARE_MEDIA.WEIXIN_CIRCLE ) {
                // WEIXIN_CIRCLE gets the same title, text, link and image as the default branch;
                // only the order of the builder calls differs.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle(title)
                        .withText(text)
                        .withTargetUrl(targetUrl)
                        .withMedia(image)
                        .setCallback(shareListener)
                        .share();
            } else {
                new ShareAction(this).setPlatform(platform)
                        .withTitle(title)
                        .withText(text)
                        .withMedia(image)
                        .withTargetUrl(targetUrl)
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    /**
     * Adds nothing beyond the superclass; event unregistration happens in onStop, not here.
     */
    @Override protected void onPause() {
        super.onPause();
    }
}
