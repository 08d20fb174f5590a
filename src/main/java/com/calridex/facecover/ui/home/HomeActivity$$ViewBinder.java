/*
 * Uses ButterKnife to attach HomeActivity's tab bar and fragment container to its fields, and to
 * route tab and camera clicks to the activity. bind hands all the work to a ViewUnbinder, whose
 * constructor looks up every view by id, casts it and wires the click listeners. The unbinder
 * keeps the clickable views so that unbind can later null the activity's fields and detach those
 * listeners. After unbind has run once, a second call fails.
 */
package com.calridex.facecover.ui.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The lookups run in the ViewUnbinder constructor, so every view is bound as soon as bind
    // returns.
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound activity and the clickable views. The target field is set to null by unbind,
   * which marks the bindings as cleared.
   */
  protected static class ViewUnbinder<T extends HomeActivity> implements Unbinder {
    protected T target;

    /**
     * The five View fields keep the clickable views. unbind needs them to remove the listeners
     * after the activity's own fields have been nulled.
     */
    private View feedView;

    private View findView;

    private View cameraView;

    private View msgView;

    private View myView;

    /**
     * Each findRequired call fails if the id is missing from the source layout. The quoted
     * description names the field and method in that failure message.
     */
    protected ViewUnbinder(final T target, final Finder finder, Object source) {
      this.target = target;

      target.fragmentLayout = finder.findRequiredViewAsType(source, R.id.fragment_layout, "field 'fragmentLayout'", RelativeLayout.class);

      target.imgFeed = finder.findRequiredViewAsType(source, R.id.img_feed, "field 'imgFeed'", ImageView.class);

      // The feed, find, msg and my buttons all call switchPage with the clicked view. The target
      // tells the tabs apart by that view's id.
      View feedButton = finder.findRequiredView(source, R.id.btn_feed, "field 'btnFeed' and method 'switchPage'");
      target.btnFeed = (RelativeLayout) finder.castView(feedButton, R.id.btn_feed, "field 'btnFeed'");
      feedView = feedButton;
      // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not switch tabs
      // twice.
      feedButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.switchPage(clicked);
        }
      });

      target.imgFind = finder.findRequiredViewAsType(source, R.id.img_find, "field 'imgFind'", ImageView.class);

      View findButton = finder.findRequiredView(source, R.id.btn_find, "field 'btnFind' and method 'switchPage'");
      target.btnFind = (RelativeLayout) finder.castView(findButton, R.id.btn_find, "field 'btnFind'");
      findView = findButton;
      findButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.switchPage(clicked);
        }
      });

      // The camera button calls startPublishStatus, which takes no argument, so the clicked view
      // is not passed on.
      View cameraButton = finder.findRequiredView(source, R.id.btn_camera, "field 'btnCamera' and method 'startPublishStatus'");
      target.btnCamera = (ImageButton) finder.castView(cameraButton, R.id.btn_camera, "field 'btnCamera'");
      cameraView = cameraButton;
      cameraButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.startPublishStatus();
        }
      });

      target.imgMsg = finder.findRequiredViewAsType(source, R.id.img_msg, "field 'imgMsg'", ImageView.class);

      View msgButton = finder.findRequiredView(source, R.id.btn_msg, "field 'btnMsg' and method 'switchPage'");
      target.btnMsg = (RelativeLayout) finder.castView(msgButton, R.id.btn_msg, "field 'btnMsg'");
      msgView = msgButton;
      msgButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.switchPage(clicked);
        }
      });

      target.tvUnreadMsg = finder.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'tvUnreadMsg'", TextView.class);

      target.imgMy = finder.findRequiredViewAsType(source, R.id.img_my, "field 'imgMy'", ImageView.class);

      View myButton = finder.findRequiredView(source, R.id.btn_my, "field 'btnMy' and method 'switchPage'");
      target.btnMy = (RelativeLayout) finder.castView(myButton, R.id.btn_my, "field 'btnMy'");
      myView = myButton;
      myButton.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.switchPage(clicked);
        }
      });

      target.tabBar = finder.findRequiredViewAsType(source, R.id.tab_bar, "field 'tabBar'", LinearLayout.class);
    }

    /**
     * Clears the references in the reverse direction of the constructor: fields, then listeners,
     * then the target.
     */
    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of touching views
      // that were released.
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      target.fragmentLayout = null;
      target.imgFeed = null;
      target.btnFeed = null;
      target.imgFind = null;
      target.btnFind = null;
      target.btnCamera = null;
      target.imgMsg = null;
      target.btnMsg = null;
      target.tvUnreadMsg = null;
      target.imgMy = null;
      target.btnMy = null;
      target.tabBar = null;

      // Removing the listener lets go of the anonymous listener, which still holds the target
      // activity.
      feedView.setOnClickListener(null);
      feedView = null;

      findView.setOnClickListener(null);
      findView = null;

      cameraView.setOnClickListener(null);
      cameraView = null;

      msgView.setOnClickListener(null);
      msgView = null;

      myView.setOnClickListener(null);
      myView = null;

      this.target = null;
    }
  }
}
