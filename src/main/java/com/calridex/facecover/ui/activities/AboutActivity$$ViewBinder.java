/*
 * Connects AboutActivity to its layout through ButterKnife. bind creates a Binding, which finds
 * the three buttons in the given source, stores them in the activity's fields and routes their
 * clicks to feedback, rateUs and toAgreement. The Binding keeps its own references to the clicked
 * views so that unbind can detach the listeners and null the activity fields. unbind can run only
 * once for each bind.
 */
package com.calridex.facecover.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new AboutActivity$$ViewBinder.Binding<>(target, finder, source);
  }

  /**
   * Holds the target and the three views whose listeners it set. target becomes null after unbind,
   * which is how a second unbind is detected.
   */
  protected static class Binding<T extends AboutActivity> implements Unbinder {
    protected T target;

    private View feedbackView;

    private View rateUsView;

    private View agreementView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws when the id is absent from source, and the description string
      // names the field and method in that error.
      view = finder.findRequiredView(source, R.id.btn_feedback, "field 'btnFeedback' and method 'feedback'");
      target.btnFeedback = finder.castView(view, R.id.btn_feedback, "field 'btnFeedback'");
      feedbackView = view;
      // DebouncingOnClickListener ignores rapid repeated taps, so a quick double tap calls
      // feedback only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.feedback();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_rate_us, "field 'btnRateUs' and method 'rateUs'");
      target.btnRateUs = finder.castView(view, R.id.btn_rate_us, "field 'btnRateUs'");
      rateUsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.rateUs();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_agreement, "field 'btnAgreement' and method 'toAgreement'");
      target.btnAgreement = finder.castView(view, R.id.btn_agreement, "field 'btnAgreement'");
      agreementView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toAgreement();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time finds target already null and throws instead of touching the
      // cleared views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnFeedback = null;
      target.btnRateUs = null;
      target.btnAgreement = null;

      feedbackView.setOnClickListener(null);
      feedbackView = null;
      rateUsView.setOnClickListener(null);
      rateUsView = null;
      agreementView.setOnClickListener(null);
      agreementView = null;

      this.target = null;
    }
  }
}
