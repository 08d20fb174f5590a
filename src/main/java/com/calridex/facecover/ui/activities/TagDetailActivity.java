/*
 * Shows one tag's page: a collapsing header with banner, title, description and counts, and a
 * fragment with the tag's content below. onCreate binds views, reads the tag name from the intent,
 * starts the header collapsed and non-scrolling, and requests the tag detail from DataManager.
 * When the detail arrives, showTagDetail fills the header and unlocks scrolling only if a banner
 * exists. The loaded tagDetail is shared state: sharing and the download-pack button do nothing
 * until it is set, and a successful share from the bottom-sheet menu claims a daily coin.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.model.TagDetailEntity;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.fragments.TagDetailFragment;
import com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity;
import com.calridex.facecover.ui.shop.PackDetailActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.view.LockableCoordinatorLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import rx.Subscriber;

public class TagDetailActivity extends BaseActivity {
  /**
   * Null until loadTagDetail delivers a result; shareTo and the download-pack branch of onClick
   * both check it first.
   */
  private TagDetailEntity tagDetail;
  private DataManager dataManager;
  @BindView(R.id.backdrop) ImageView backdrop;
  @BindView(R.id.tv_tag_des) TextView tvTagDes;
  @BindView(R.id.tv_tag_title) TextView tvTagTitle;
  @BindView(R.id.tv_photo_count) TextView tvPhotoCount;
  @BindView(R.id.tv_view_count) TextView tvViewCount;
  @BindView(R.id.count_container) LinearLayout countContainer;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;
  @BindView(R.id.appbar) AppBarLayout appbar;
  /**
   * Tag name from the "tag" intent extra. It serves as the toolbar title, the fragment argument,
   * the share title and the share link parameter.
   */
  private String tag;
  @BindView(R.id.btn_download_pack) LinearLayout btnDownloadPack;
  @BindView(R.id.btn_join_tag) LinearLayout btnJoinTag;
  @BindView(R.id.main_content) LockableCoordinatorLayout mainContent;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tag_detail);
    ActivityHelper.init(this);
    // Must follow setContentView, since the lookups search the inflated layout; every @BindView
    // field is null before this call.
    ButterKnife.bind(this);
    tag = getIntent().getStringExtra("tag");
    dataManager = DataManager.getInstance(getApplicationContext());
    collapsingToolbar.setTitle(tag);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    // The header starts collapsed and locked; showTagDetail opens it only once a banner is known
    // to exist.
    mainContent.setScrollable(false);
    appbar.setExpanded(false);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
    // Stays hidden until the loaded detail names a linked pack.
    btnDownloadPack.setVisibility(View.GONE);
    TagDetailFragment fragment = TagDetailFragment.newInstance(tag);
    // The fragment is added before the detail request, so the content below does not wait on the
    // header data.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_tag_detail, fragment).commit();
    loadTagDetail();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results to the Umeng share SDK, which needs them to complete shares that passed
    // through another app.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_share, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    // Only the share action is handled here; every other item, including the toolbar's home entry,
    // goes to the superclass.
    if (item.getItemId() == R.id.action_share) {
      showShareMenu();
      result = true;
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private void loadTagDetail() {
    // The subscription is registered through BaseActivity.addSubscription, and its result is
    // applied on delivery by handleTagDetail.
    addSubscription(dataManager.getTagDetail(tag).subscribe(new Subscriber<TagDetailEntity>() {
      @Override public void onNext(TagDetailEntity tagDetailEntity) {
        handleTagDetail(tagDetailEntity);
      }

      @Override public void onCompleted() {

      }

      // Errors are only printed, so the header keeps its collapsed, locked state and tagDetail
      // stays null.
      @Override public void onError(Throwable e) {
        e.printStackTrace();
      }

      public void handleTagDetail(TagDetailEntity tagDetailEntity) {
        // A null item is ignored, leaving any earlier tagDetail in place.
        if (tagDetailEntity != null) {
          tagDetail = tagDetailEntity;
          showTagDetail(tagDetail);
          // Only a non-empty pack id reveals the button, and nothing here hides it again.
          if (!TextUtils.isEmpty(tagDetail.getTagLinkPack())) {
            btnDownloadPack.setVisibility(View.VISIBLE);
          }
        }
      }
    }));
  }

  private void showTagDetail(TagDetailEntity tagDetailEntity) {
    // A null or empty banner keeps the header collapsed and locked, since there is no image to
    // show. Otherwise the header expands and the page may scroll it.
    if (TextUtils.isEmpty(tagDetailEntity.getTagBanner())) {
      mainContent.setScrollable(false);
      appbar.setExpanded(false);
    } else {
      mainContent.setScrollable(true);
      appbar.setExpanded(true);
    }
    Glide.with(getApplicationContext())
        .load(tagDetailEntity.getTagBanner())
        .asBitmap()
        .into(backdrop);
    // Wraps the tag in hash marks, e.g. tag "cats" shows as #cats#.
    tvTagTitle.setText(String.format("#%s#", tag));
    tvTagDes.setText(tagDetailEntity.getTagDescription());
    countContainer.setVisibility(View.VISIBLE);
    // The view count goes through AppUtils.formatCount first, while the use count is passed to its
    // string unchanged.
    tvViewCount.setText(
        getString(R.string.text_tag_view_count,
            AppUtils.formatCount(tagDetailEntity.getTagViewCount())));
    tvPhotoCount.setText(
        getString(R.string.text_tag_photo_count, tagDetailEntity.getTagUseCount()));
  }

  /**
   * Each sheet item id maps to one Umeng platform in the listener below; an item with any other id
   * does nothing.
   */
  private void showShareMenu() {
    String title = getString(R.string.share_menu_title);
    new com.cocosw.bottomsheet.BottomSheet.Builder(this).title(title)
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
          @Override public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
              case R.id.action_share_qq:
                shareTo(SHARE_MEDIA.QQ);
                break;
              case R.id.action_share_qzone:
                shareTo(SHARE_MEDIA.QZONE);
                break;
              case R.id.action_share_wechat:
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
              case R.id.action_share_moment:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
              case R.id.action_share_weibo:
                shareTo(SHARE_MEDIA.SINA);
                break;
            }
            return false;
          }
        })
        .show();
  }

  private void shareTo(SHARE_MEDIA shareMedia) {
    // Tag details have not been loaded yet, nothing to share
    if (tagDetail == null) {
      return;
    }
    // Only a successful share gives feedback and claims the reward; errors and cancels are
    // silently ignored.
    UMShareListener shareListener = new UMShareListener() {
      @Override public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(TagDetailActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
        claimShareReward();
      }

      @Override public void onError(SHARE_MEDIA platform, Throwable t) {

      }

      @Override public void onCancel(SHARE_MEDIA platform) {

      }
    };
    // The share carries the tag as title, its description as text and the banner as image. The
    // link's tag parameter is URI-encoded, so spaces or # in the tag stay inside the query value.
    new ShareAction(this).setPlatform(shareMedia)
        .withTitle(tag)
        .withText(tagDetail.getTagDescription())
        .withMedia(new UMImage(this, tagDetail.getTagBanner()))
        .withTargetUrl("http://www.tagpage.example/#/tag/name?tag=" + Uri.encode(tag))
        .setCallback(shareListener)
        .share();
  }

  private void claimShareReward() {
    // Reports the "share_topic" task; a toast appears only when the response reports success, and
    // errors are only printed.
    addSubscription(DataManager.getInstance(getApplicationContext())
        .finishDailyCoin("share_topic")
        .subscribe(new Subscriber<SuccessEntity>() {
          @Override public void onNext(SuccessEntity successEntity) {
            handleSuccess(successEntity);
          }

          @Override public void onCompleted() {

          }

          @Override public void onError(Throwable e) {
            e.printStackTrace();
          }

          public void handleSuccess(SuccessEntity successEntity) {
            if (successEntity.isSuccess()) {
              Toast.makeText(TagDetailActivity.this, R.string.share_get_coin_success,
                  Toast.LENGTH_SHORT).show();
            }
          }
        }));
  }

  /**
   * Both buttons arrive here through the binder's debouncing listeners, and the view id picks the
   * action.
   */
  @OnClick({ R.id.btn_download_pack, R.id.btn_join_tag }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_download_pack:
        // Opens the pack screen only when the detail has loaded and names a pack, passing that id
        // as the "pack_id" extra.
        if (tagDetail != null) {
          if (!TextUtils.isEmpty(tagDetail.getTagLinkPack())) {
            startActivity(new Intent(TagDetailActivity.this, PackDetailActivity.class)
                .putExtra("pack_id", tagDetail.getTagLinkPack()));
          }
        }
        break;
      case R.id.btn_join_tag:
        startActivity(new Intent(TagDetailActivity.this,
            PhotoPreviewActivity.class));
        // Stores the tag in the static StatusNavigator.pendingTag. startActivity only queues the
        // launch, so the new activity is created after this assignment.
        StatusNavigator.pendingTag = tag;
        break;
    }
  }
}
