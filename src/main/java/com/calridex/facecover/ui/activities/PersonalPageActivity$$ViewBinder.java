/*
 * Wires the views of PersonalPageActivity's layout into the activity's fields and routes clicks on
 * ten of them to the activity's single onClick method, then undoes all of it when asked. bind does
 * no work itself: it builds a BindingUnbinder, and that constructor looks up each view in the
 * given source by resource id, casts it to the field's type and stores it on the target. Views
 * that also take clicks are kept in private fields, so unbind can later detach their listeners.
 * unbind runs once after bind and clears the target's fields, the kept listener views and finally
 * the target itself.
 */
package com.calridex.facecover.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.LockableViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Generic over T, so the same binder serves PersonalPageActivity and any subclass, as long as the
 * subclass keeps these fields reachable from this package.
 */
public class PersonalPageActivity$$ViewBinder<T extends PersonalPageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens inside the BindingUnbinder constructor, so the returned object is both
    // the result of binding and the handle that reverses it.
    return new BindingUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target between bind and unbind; a null target marks an unbinder whose bindings are
   * already cleared, which unbind checks first.
   */
  protected static class BindingUnbinder<T extends PersonalPageActivity> implements Unbinder {
    protected T target;

    /**
     * This field and the nine below each keep one clickable view, only so that unbind can remove
     * the listener set in the constructor.
     */
    private View avatarClickView;

    private View chatButtonView;

    private View nickView;

    private View descriptionView;

    private View attentionLayoutView;

    private View requestLayoutView;

    private View fansLayoutView;

    private View attentionButtonView;

    private View personalImgButtonView;

    private View personalInfoButtonView;

    /**
     * Each findRequired call fails if the id is missing from source; the quoted string only
     * describes the field, and the method where there is one, in that failure's message.
     */
    protected BindingUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
      target.vpPersonalPage = finder.findRequiredViewAsType(source, R.id.vp_personal_page, "field 'vpPersonalPage'", LockableViewPager.class);
      target.blurImg = finder.findRequiredViewAsType(source, R.id.blur_img, "field 'blurImg'", ImageView.class);
      // For views that are both fields and click targets, the view is looked up once as a plain
      // View and cast separately, so one instance feeds the field, the kept reference and the
      // listener.
      View viewAvatar = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
      target.ivAvatar = (CircleImageView) finder.castView(viewAvatar, R.id.iv_avatar, "field 'ivAvatar'");
      avatarClickView = viewAvatar;
      // DebouncingOnClickListener calls doClick and ignores further clicks that arrive too soon
      // after one it is already handling, so a fast double tap does not start two actions.
      viewAvatar.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Every listener forwards to the same target.onClick, and the activity tells the views
          // apart by their ids.
          target.onClick(v);
        }
      });
      target.ivMark = finder.findRequiredViewAsType(source, R.id.iv_mark, "field 'ivMark'", ImageView.class);
      View viewChat = finder.findRequiredView(source, R.id.btn_chat, "field 'btnChat' and method 'onClick'");
      target.btnChat = (ImageView) finder.castView(viewChat, R.id.btn_chat, "field 'btnChat'");
      chatButtonView = viewChat;
      viewChat.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      View viewNick = finder.findRequiredView(source, R.id.tv_nick, "field 'tvNick' and method 'onClick'");
      target.tvNick = (TextView) finder.castView(viewNick, R.id.tv_nick, "field 'tvNick'");
      nickView = viewNick;
      viewNick.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      View viewDescription = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription' and method 'onClick'");
      target.tvDescription = (TextView) finder.castView(viewDescription, R.id.tv_description, "field 'tvDescription'");
      descriptionView = viewDescription;
      viewDescription.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.tvAttentionNum = finder.findRequiredViewAsType(source, R.id.tv_attention_num, "field 'tvAttentionNum'", TextView.class);
      View viewAttentionLayout = finder.findRequiredView(source, R.id.layout_attention, "field 'layoutAttention' and method 'onClick'");
      target.layoutAttention = (LinearLayout) finder.castView(viewAttentionLayout, R.id.layout_attention, "field 'layoutAttention'");
      attentionLayoutView = viewAttentionLayout;
      viewAttentionLayout.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.tvRequestNum = finder.findRequiredViewAsType(source, R.id.tv_request_num, "field 'tvRequestNum'", TextView.class);
      View viewRequestLayout = finder.findRequiredView(source, R.id.layout_request_look, "field 'layoutRequestLook' and method 'onClick'");
      target.layoutRequestLook = (LinearLayout) finder.castView(viewRequestLayout, R.id.layout_request_look, "field 'layoutRequestLook'");
      requestLayoutView = viewRequestLayout;
      viewRequestLayout.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.tvFansNum = finder.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tvFansNum'", TextView.class);
      View viewFansLayout = finder.findRequiredView(source, R.id.layout_fans, "field 'layoutFans' and method 'onClick'");
      target.layoutFans = (LinearLayout) finder.castView(viewFansLayout, R.id.layout_fans, "field 'layoutFans'");
      fansLayoutView = viewFansLayout;
      viewFansLayout.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.tvAttentionText = finder.findRequiredViewAsType(source, R.id.tv_attention_text, "field 'tvAttentionText'", TextView.class);
      View viewAttentionButton = finder.findRequiredView(source, R.id.btn_attention, "field 'btnAttention' and method 'onClick'");
      target.btnAttention = (RelativeLayout) finder.castView(viewAttentionButton, R.id.btn_attention, "field 'btnAttention'");
      attentionButtonView = viewAttentionButton;
      viewAttentionButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The indicator is only moved by the activity, so it is stored as a plain View and needs no
      // cast.
      target.viewIndicator = finder.findRequiredView(source, R.id.view_indicator, "field 'viewIndicator'");
      target.ivImg = finder.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
      target.tvPersonalImgNum = finder.findRequiredViewAsType(source, R.id.tv_personal_img_num, "field 'tvPersonalImgNum'", TextView.class);
      View viewPersonalImg = finder.findRequiredView(source, R.id.btn_personal_img, "field 'btnPersonalImg' and method 'onClick'");
      target.btnPersonalImg = (LinearLayout) finder.castView(viewPersonalImg, R.id.btn_personal_img, "field 'btnPersonalImg'");
      personalImgButtonView = viewPersonalImg;
      viewPersonalImg.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.ivInfo = finder.findRequiredViewAsType(source, R.id.iv_info, "field 'ivInfo'", ImageView.class);
      target.tvPersonalInfoNewText = finder.findRequiredViewAsType(source, R.id.tv_personal_info_new_text, "field 'tvPersonalInfoNewText'", TextView.class);
      View viewPersonalInfo = finder.findRequiredView(source, R.id.btn_personal_info, "field 'btnPersonalInfo' and method 'onClick'");
      target.btnPersonalInfo = (LinearLayout) finder.castView(viewPersonalInfo, R.id.btn_personal_info, "field 'btnPersonalInfo'");
      personalInfoButtonView = viewPersonalInfo;
      viewPersonalInfo.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
      target.appbar = finder.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
      // Reads the field into a local so the null check and all the clearing below use one
      // reference.
      T target = this.target;
      // A second unbind throws here instead of passing silently and then failing on the already
      // nulled listener views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the target's fields drops its references to this layout's views; code that touches
      // them after unbind will get null.
      target.loadingLayout = null;
      target.vpPersonalPage = null;
      target.blurImg = null;
      target.ivAvatar = null;
      target.ivMark = null;
      target.btnChat = null;
      target.tvNick = null;
      target.tvDescription = null;
      target.tvAttentionNum = null;
      target.layoutAttention = null;
      target.tvRequestNum = null;
      target.layoutRequestLook = null;
      target.tvFansNum = null;
      target.layoutFans = null;
      target.tvAttentionText = null;
      target.btnAttention = null;
      target.viewIndicator = null;
      target.ivImg = null;
      target.tvPersonalImgNum = null;
      target.btnPersonalImg = null;
      target.ivInfo = null;
      target.tvPersonalInfoNewText = null;
      target.btnPersonalInfo = null;
      target.toolbar = null;
      target.collapsingToolbar = null;
      target.appbar = null;

      // Each listener is removed before its reference is dropped; the anonymous listeners capture
      // the target, so leaving them on the views would keep the activity reachable through them.
      avatarClickView.setOnClickListener(null);
      avatarClickView = null;
      chatButtonView.setOnClickListener(null);
      chatButtonView = null;
      nickView.setOnClickListener(null);
      nickView = null;
      descriptionView.setOnClickListener(null);
      descriptionView = null;
      attentionLayoutView.setOnClickListener(null);
      attentionLayoutView = null;
      requestLayoutView.setOnClickListener(null);
      requestLayoutView = null;
      fansLayoutView.setOnClickListener(null);
      fansLayoutView = null;
      attentionButtonView.setOnClickListener(null);
      attentionButtonView = null;
      personalImgButtonView.setOnClickListener(null);
      personalImgButtonView = null;
      personalInfoButtonView.setOnClickListener(null);
      personalInfoButtonView = null;

      // Cleared last so that any later unbind call stops at the check above.
      this.target = null;
    }
  }
}
