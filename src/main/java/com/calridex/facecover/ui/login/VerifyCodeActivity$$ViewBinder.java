/*
 * Binds VerifyCodeActivity's toolbar, code field and get-code button to views found through a
 * Finder, and routes clicks on that button to the activity's onClick. bind creates a BoundViews,
 * whose constructor does every lookup and listener setup in one pass. Its unbind clears those same
 * three fields and the listener, then nulls target, so a second unbind throws
 * IllegalStateException.
 */
package com.calridex.facecover.ui.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

// Generated code from Butter Knife. Do not modify!
public class VerifyCodeActivity$$ViewBinder<T extends com.calridex.facecover.ui.login.VerifyCodeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new BoundViews<>(target, finder, source);
  }

  protected static class BoundViews<T extends com.calridex.facecover.ui.login.VerifyCodeActivity> implements Unbinder {
    protected T target;

    private View clickView;

    protected BoundViews(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.etVcCode = finder.findRequiredViewAsType(source, R.id.et_vc_code, "field 'etVcCode'", EditText.class);
      // One lookup serves both the button field and the click binding, so the same view is cast
      // for the field and kept for the listener.
      view = finder.findRequiredView(source, R.id.btn_get_vc_code, "field 'btnGetVcCode' and method 'onClick'");
      target.btnGetVcCode = (Button) finder.castView(view, R.id.btn_get_vc_code, "field 'btnGetVcCode'");
      // clickView is kept only so that unbind can detach the listener later.
      clickView = view;
      // The debouncing listener forwards clicks to the activity's no-argument onClick, which asks
      // for a new verification code.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.etVcCode = null;
      target.btnGetVcCode = null;

      clickView.setOnClickListener(null);
      clickView = null;
      this.target = null;
    }
  }
}
