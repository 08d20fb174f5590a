/*
 * Shows a swipeable pager of statuses, starting at the index given in the launch intent, with
 * share, report and delete actions for the visible page. onCreate builds the id list from intent
 * extras. For every pager index it places an empty detail entity and a false ready flag. Details
 * arrive later as StatusDetailHolder events on the main thread and replace the entity at their
 * index. The toolbar title and share menu item always follow whichever entry is at
 * currentPosition. EventBus registration is held between onStart and onStop, and the page listener
 * between onResume and onPause. The share sheet branches into Umeng platform shares or into report
 * and delete dialogs that call DataManager.
 */
package com.calridex.facecover.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.StatusDetailHolder;
import com.calridex.facecover.data.model.StatusDetailEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.ui.adapters.StatusDetailPagerAdapter;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.base.BaseFragment;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoDetailActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.vp_photo_detail) ViewPager viewPager;

  /**
   * Built once in onCreate over statusList. onKeyDown also asks it for the fragment at the current
   * pager index.
   */
  private StatusDetailPagerAdapter adapter;
  /**
   * Status ids in pager order, so the page at index i shows statusList.get(i). Built from the
   * intent, and never empty after onCreate.
   */
  private ArrayList<StatusIdEntity> statusList;

  /**
   * Single status id from the intent. It is used as the only page when no list extra is given.
   */
  private StatusIdEntity statusId;

  /**
   * Starts as an empty entity per page. It is replaced when a StatusDetailHolder event whose position
   * equals that page index arrives.
   */
  private SparseArray<StatusDetailEntity> statusDetails;
  /**
   * True at an index only after a non-failed detail event for that index. It gates the share menu
   * item.
   */
  private SparseBooleanArray readyFlags;
  private MenuItem shareMenuItem;

  /**
   * Pager index whose detail drives the toolbar and actions. It starts from the intent extra and
   * is then updated by onPageSelected.
   */
  private int currentPosition;

  private String userNick;

  /**
   * Shows a toast only on a successful share. Errors and cancels do nothing.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override public void onResult(SHARE_MEDIA platform) {
      Toast.makeText(PhotoDetailActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
    }

    @Override public void onError(SHARE_MEDIA platform, Throwable throwable) {

    }

    @Override public void onCancel(SHARE_MEDIA platform) {

    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo_detail);
    ButterKnife.bind(this);
    ActivityHelper.init(this);
    DisplayUtils.init(this);

    // These must exist before the intent loop below fills them and before any event or page
    // callback reads them.
    statusDetails = new SparseArray<>();
    statusList = new ArrayList<>();
    readyFlags = new SparseBooleanArray();

    toolbar.setTitle("照片详情");
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });
    toolbar.inflateMenu(R.menu.menu_share);
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the share item is consumed. Any other id reports false.
        boolean handled = true;
        if (menuItem.getItemId() == R.id.action_share) {
          // status data type 2 marks a video
          showShareSheet(statusDetails.get(currentPosition).isUserIsAuthor(), currentPosition,
              statusDetails.get(currentPosition).getStatusDataType() == 2);
        } else {
          handled = false;
        }
        return handled;
      }
    });
    shareMenuItem = toolbar.getMenu().findItem(R.id.action_share);
    // Disabled until the current page's detail has loaded without failure.
    shareMenuItem.setEnabled(false);

    // Falls back to page 0 when the extra is absent.
    currentPosition = getIntent().getIntExtra("position", 0);
    statusId = getIntent().getParcelableExtra("status_id");
    userNick = getIntent().getStringExtra("user_nick");

    // A non-empty nick from the intent replaces the default title. A later detail event or page
    // selection then overwrites it with that status's user nick.
    if (!TextUtils.isEmpty(userNick)) {
      toolbar.setTitle(userNick);
    }

    ArrayList<StatusIdEntity> list = getIntent().getParcelableArrayListExtra("status_list");
    // With no list, the pager has exactly one page, for statusId. With a list of three ids, keys
    // 0, 1 and 2 each get an empty entity and a false flag.
    if (CollectionUtils.isEmpty(list)) {
      statusList.add(statusId);
      statusDetails.put(0, new StatusDetailEntity());
      readyFlags.put(0, false);
    } else {
      for (int i = 0; i < list.size(); i++) {
        statusList.add(list.get(i));
        statusDetails.put(i, new StatusDetailEntity());
        readyFlags.put(i, false);
      }
    }

    // Created only after statusList is filled, so the adapter sees every page.
    adapter = new StatusDetailPagerAdapter(getSupportFragmentManager(), statusList);
    viewPager.setAdapter(adapter);
  }

  @Override protected void onStart() {
    super.onStart();
    // Detail events posted while the activity is stopped are not delivered here.
    EventBusHelper.register(this);
  }

  @Override protected void onResume() {
    super.onResume();
    // The listener is added before the jump so that, when setCurrentItem changes the page,
    // onPageSelected refreshes the title and menu.
    viewPager.addOnPageChangeListener(this);
    viewPager.setCurrentItem(currentPosition);
  }

  @Override protected void onPause() {
    super.onPause();
    // Removed while paused. onResume re-adds it and jumps back to the stored currentPosition.
    viewPager.removeOnPageChangeListener(this);
  }

  @Override protected void onStop() {
    super.onStop();
    EventBusHelper.unregister(this);
  }

  /**
   * holder.position is a pager index. Only the visible page updates the toolbar now; other pages are
   * applied when they become selected.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onStatusDetailEvent(StatusDetailHolder holder) {
    // The detail is stored even on failure. The flag below records whether the page may be shared.
    statusDetails.put(holder.position, holder.detail);
    readyFlags.put(holder.position, !holder.failed);

    // Events for other pages are only stored. onPageSelected applies them when that page becomes
    // visible.
    if (holder.position == currentPosition) {
      toolbar.setTitle(statusDetails.get(currentPosition).getStatusUserNick());
      if (readyFlags.get(currentPosition)) {
        shareMenuItem.setEnabled(true);
      } else {
        shareMenuItem.setEnabled(false);
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The cast requires every fragment from the adapter to be a BaseFragment.
    BaseFragment currentFragment =
        (BaseFragment) adapter.getFragment(viewPager.getCurrentItem());
    boolean isHandled = currentFragment.handleKeyDown(keyCode, event);
    // The visible fragment gets the key first. The activity's default handling runs only when the
    // fragment returns false.
    return !isHandled ? super.onKeyDown(keyCode, event) : isHandled;
  }

  @Override public void onPageScrolled(int position, float positionOffset,
      int positionOffsetPixels) {

  }

  /**
   * Reads whatever is stored for the new index. If that page's event has not arrived, the title
   * comes from the empty entity and sharing stays disabled.
   */
  @Override public void onPageSelected(int position) {
    currentPosition = position;
    toolbar.setTitle(statusDetails.get(currentPosition).getStatusUserNick());
    if (readyFlags.get(currentPosition)) {
      shareMenuItem.setEnabled(true);
    } else {
      shareMenuItem.setEnabled(false);
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  /**
   * Builds a bottom sheet with five share platforms, plus exactly one extra item: delete when the
   * viewer is the author, report otherwise. The chosen item maps to a dialog or a platform share.
   * position is captured at the time the sheet opens.
   */
  public void showShareSheet(final boolean isAuthor, final int position,
      final boolean isVideo) {
    String menuTitle = getString(R.string.share_menu_title);
    com.cocosw.bottomsheet.BottomSheet.Builder shareSheet = new com.cocosw.bottomsheet.BottomSheet.Builder(this).title(menuTitle)
        .sheet(R.id.action_share_qq, R.drawable.ic_share_qq, R.string.share_to_qq)
        .sheet(R.id.action_share_qzone, R.drawable.ic_share_qzone,
            R.string.share_to_qzone)
        .sheet(R.id.action_share_wechat, R.drawable.ic_share_wechat,
            R.string.share_to_wechat)
        .sheet(R.id.action_share_moment, R.drawable.ic_share_moment,
            R.string.share_to_moment)
        .sheet(R.id.action_share_weibo, R.drawable.ic_share_weibo,
            R.string.share_to_weibo)
        .listener(new MenuItem.OnMenuItemClickListener() {
          @Override public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
              case R.id.action_delete:
                showDeleteDialog();
                break;
              case R.id.action_report:
                showReportDialog(isVideo);
                break;
              case R.id.action_share_moment:
                shareToPlatform(position, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
              case R.id.action_share_qq:
                shareToPlatform(position, SHARE_MEDIA.QQ);
                break;
              case R.id.action_share_qzone:
                shareToPlatform(position, SHARE_MEDIA.QZONE);
                break;
              case R.id.action_share_wechat:
                shareToPlatform(position, SHARE_MEDIA.WEIXIN);
                break;
              case R.id.action_share_weibo:
                shareToPlatform(position, SHARE_MEDIA.SINA);
                break;
              default:
                break;
            }
            return false;
          }
        });
    // Only one of delete or report is added, so the listener's other case never fires for this
    // sheet.
    if (isAuthor) {
      shareSheet.sheet(R.id.action_delete, R.drawable.ic_delete_photo,
          R.string.delete).build().show();
    } else {
      shareSheet.sheet(R.id.action_report, R.drawable.ic_report, R.string.report)
          .build()
          .show();
    }
  }

  /**
   * First step of reporting. Confirming opens the reason list. The message text differs for
   * videos.
   */
  private void showReportDialog(boolean isVideo) {
    final AlertDialog reportDialog = new AlertDialog.Builder(PhotoDetailActivity.this, R.style.MyAlertDialogStyle)
        .setTitle(getString(R.string.dialog_report_text))
        .setMessage(getString(isVideo ? R.string.confirm_report_video : R.string.confirm_report))
        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            showReportReasons();
          }
        })
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        })
        .create();
    // The negative button is recolored in onShow because AlertDialog's buttons can be fetched only
    // once the dialog is shown.
    reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialogInterface) {
        reportDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(PhotoDetailActivity.this, R.color.color_999));
      }
    });
    reportDialog.show();
  }

  /**
   * Maps list index i to reason code i + 1. For example, the third item (i = 2) sends reason 3.
   * Indexes above 5 send nothing.
   */
  private void showReportReasons() {
    new AlertDialog.Builder(PhotoDetailActivity.this).setTitle(getString(R.string.title_report_reason))
        .setItems(getResources().getStringArray(R.array.array_options_photo_report),
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                  case 0:
                    reportStatus(1);
                    break;
                  case 1:
                    reportStatus(2);
                    break;
                  case 2:
                    reportStatus(3);
                    break;
                  case 3:
                    reportStatus(4);
                    break;
                  case 4:
                    reportStatus(5);
                    break;
                  case 5:
                    reportStatus(6);
                    break;
                  default:
                    break;
                }
              }
            })
        .show();
  }

  private void reportStatus(int reason) {
    // Uses the current page at the moment a reason is picked, not the position captured when the
    // sheet opened.
    final StatusDetailEntity entity = statusDetails.get(currentPosition);
    addSubscription(DataManager.getInstance(getApplicationContext())
        .reportStatus(entity.getStatusId(), reason)
        .subscribe(new Subscriber<SuccessEntity>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable throwable) {
            String code = ErrorMetaParser.parse(throwable).getCode();
            // The server's existing-report error code gets its own message. Any other failure
            // shows the generic report-failed toast.
            if (code.equals("ReportAlreadyExistsError")) {
              Toast.makeText(PhotoDetailActivity.this, R.string.message_has_report,
                  Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(PhotoDetailActivity.this, R.string.message_report_fail,
                  Toast.LENGTH_SHORT).show();
            }
          }

          @Override public void onNext(SuccessEntity entity) {
            handleReport(entity);
          }

          public void handleReport(SuccessEntity entity) {
            // A response with isSuccess false shows no message.
            if (entity.isSuccess()) {
              Toast.makeText(PhotoDetailActivity.this, R.string.message_report_success,
                  Toast.LENGTH_SHORT).show();
            }
          }
        }));
  }

  private void showDeleteDialog() {
    // The detail is captured when the dialog opens, so confirming deletes that status even if the
    // page changes in between.
    final StatusDetailEntity detail = statusDetails.get(currentPosition);
    if (detail.getStatusDataType() == 2) {

    }
    final AlertDialog deleteDialog = new AlertDialog.Builder(PhotoDetailActivity.this, R.style.MyAlertDialogStyle).setTitle(
        getString(R.string.title_delete_dialog))
        .setMessage(getString(R.string.confirm_delete))
        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            String id = detail.getStatusId();
            deleteStatus(id);
          }
        })
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        })
        .create();
    deleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialogInterface) {
        deleteDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(PhotoDetailActivity.this, R.color.color_999));
      }
    });
    deleteDialog.show();
  }

  private void deleteStatus(String id) {
    // Nothing is shown on error or on an unsuccessful result. The activity closes only when the
    // server reports success.
    addSubscription(DataManager.getInstance(getApplicationContext())
        .deleteStatus(id)
        .subscribe(new Subscriber<SuccessEntity>() {
          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable throwable) {

          }

          @Override public void onNext(SuccessEntity entity) {
            handleDelete(entity);
          }

          public void handleDelete(SuccessEntity entity) {
            if (entity.isSuccess()) {
              finish();
            }
          }
        }));
  }

  private void shareToPlatform(int position, SHARE_MEDIA platform) {
    StatusDetailEntity entity = statusDetails.get(position);
    boolean isVideo = entity.getStatusDataType() == 2;
    // Every '#' in the string resource is replaced by the user's nick. For example, a template of
    // "# shared" with nick "Amy" gives "Amy shared".
    String title = getString(isVideo ? R.string.share_video_sns_title : R.string.share_sns_title)
        .replace("#", entity.getStatusUserNick());
    UMImage image = new UMImage(this, entity.getStatusThumbnail());
    String text;
    // An empty status text falls back to a fixed line, so the share body is never empty.
    if (TextUtils.isEmpty(statusDetails.get(position).getStatusText())) {
      text = "示例--做更有趣的自己";
    } else {
      text = statusDetails.get(position).getStatusText();
    }
    // The link is the status id appended to a fixed page address.
    String shareUrl = "http://www.sharepage.example/#/status/" + statusDetails.get(position).getStatusId();

    // Weibo gets only the title as text plus the thumbnail, with no separate body or link. Moments
    // and the other platforms receive title, text, image and link.
    if (platform == SHARE_MEDIA.SINA) {
      new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
          .withText(title)
          .withMedia(image)
          .setCallback(shareListener)
          .share();
    } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
      new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
          .withTitle(title)
          .withText(text)
          .withTargetUrl(shareUrl)
          .withMedia(image)
          .setCallback(shareListener)
          .share();
    } else {
      new ShareAction(this).setPlatform(platform)
          .withTitle(title)
          .withText(text)
          .withMedia(image)
          .withTargetUrl(shareUrl)
          .setCallback(shareListener)
          .share();
    }
  }
}
