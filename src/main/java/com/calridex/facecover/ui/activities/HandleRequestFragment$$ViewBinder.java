/*
 * Binds HandleRequestFragment's annotated view fields and sends clicks on its refuse, agree-all
 * and agree buttons to the fragment's onClick. bind returns an unbinder that keeps references to
 * the three clickable views, so unbind can later remove their listeners and clear the fragment's
 * fields. The field names and the ids must match those used in the fragment and its layout.
 */
package com.calridex.facecover.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;
import com.calridex.facecover.view.swipecards.SwipeCardView;

public class HandleRequestFragment$$ViewBinder<T extends HandleRequestFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewBinderUnbinder<>(target, finder, source);
  }

  protected static class ViewBinderUnbinder<T extends HandleRequestFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View refuseButton;

    private View passButton;

    private View agreeButton;

    /**
     * Each required lookup fails with an exception naming the field if the id is missing from the
     * inflated view. The swipe card view and the loading layout are bound without click listeners.
     */
    protected ViewBinderUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.swipeCardView = finder.findRequiredViewAsType(source, R.id.swipe_card_view, "field 'swipeCardView'", SwipeCardView.class);
      View view;
      view = finder.findRequiredView(source, R.id.btn_refuse, "field 'btnRefuse' and method 'onClick'");
      target.btnRefuse = (ImageView) finder.castView(view, R.id.btn_refuse, "field 'btnRefuse'");
      refuseButton = view;
      // The debouncing listener drops further clicks until the main thread re-enables it, so a
      // quick double tap does not call onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_all_pass, "field 'btnAllPass' and method 'onClick'");
      target.btnAllPass = (ImageView) finder.castView(view, R.id.btn_all_pass, "field 'btnAllPass'");
      passButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_agree, "field 'btnAgree' and method 'onClick'");
      target.btnAgree = (ImageView) finder.castView(view, R.id.btn_agree, "field 'btnAgree'");
      agreeButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    /**
     * Because target is set to null at the end, a second call reaches the exception on the next
     * line.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.swipeCardView = null;
      target.btnRefuse = null;
      target.btnAllPass = null;
      target.btnAgree = null;
      target.loadingLayout = null;

      // Listeners are removed before the view references are dropped, so the views no longer call
      // back into the fragment.
      refuseButton.setOnClickListener(null);
      refuseButton = null;
      passButton.setOnClickListener(null);
      passButton = null;
      agreeButton.setOnClickListener(null);
      agreeButton = null;

      this.target = null;
    }
  }
}
