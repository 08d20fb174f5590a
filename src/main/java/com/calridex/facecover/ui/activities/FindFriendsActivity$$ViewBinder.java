/*
 * Binds the four disclosure bars of a FindFriendsActivity and sends their clicks to its onClick.
 * bind() returns a FindFriendsBinding whose constructor does every lookup. For each bar it writes
 * the view into the activity's field, keeps its own reference and attaches a debouncing click
 * listener. unbind() undoes all of this, clearing the activity fields, detaching each listener and
 * dropping the kept views and the target, so a binding can be cleared only once.
 */
package com.calridex.facecover.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.CommonDisclosureBar;

public class FindFriendsActivity$$ViewBinder<T extends FindFriendsActivity> implements ViewBinder<T> {
  @Override public butterknife.Unbinder bind(Finder finder, T target, Object source) {
    return new FindFriendsBinding<T>(target, finder, source);
  }

  /**
   * Keeps each bound view privately because unbind() must detach its listener after the activity
   * field has already been set to null.
   */
  protected static class FindFriendsBinding<T extends FindFriendsActivity> implements Unbinder {
    protected T target;

    private View contactView;
    private View wechatView;
    private View qqView;
    private View weiboView;

    protected FindFriendsBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method that need this view, and Butter Knife
      // puts it in the error it throws when the id is absent from the layout.
      view = finder.findRequiredView(source, R.id.contact_bar, "field 'contactBar' and method 'onClick'");
      target.contactBar = finder.castView(view, R.id.contact_bar, "field 'contactBar'");
      contactView = view;
      // All four bars share the one onClick handler, which tells them apart by view id; the
      // debouncing listener drops rapid repeat taps.
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.wechat_bar, "field 'wechatBar' and method 'onClick'");
      target.wechatBar = finder.castView(view, R.id.wechat_bar, "field 'wechatBar'");
      wechatView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.qq_bar, "field 'qqBar' and method 'onClick'");
      target.qqBar = finder.castView(view, R.id.qq_bar, "field 'qqBar'");
      qqView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.weibo_bar, "field 'weiboBar' and method 'onClick'");
      target.weiboBar = finder.castView(view, R.id.weibo_bar, "field 'weiboBar'");
      weiboView = view;
      view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      final T target = this.target;
      // A null target marks a binding that is already cleared, so a second unbind() fails here
      // instead of touching null views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.contactBar = null;
      target.wechatBar = null;
      target.qqBar = null;
      target.weiboBar = null;

      contactView.setOnClickListener(null);
      contactView = null;
      wechatView.setOnClickListener(null);
      wechatView = null;
      qqView.setOnClickListener(null);
      qqView = null;
      weiboView.setOnClickListener(null);
      weiboView = null;

      this.target = null;
    }
  }
}
