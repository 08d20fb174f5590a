/*
 * Connects WithdrawActivity to its layout. It finds the Alipay nickname text, total-coin text,
 * amount input and withdraw button, and stores them in the activity's fields. Clicks on the
 * nickname and the button are routed to the activity's single onClick, which tells them apart by
 * view id. The unbinder keeps the two clickable views, so unbind can remove their listeners as
 * well as clear the fields. A second unbind throws because target is already null.
 */
package com.calridex.facecover.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class WithdrawActivity$$ViewBinder<T extends WithdrawActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new WithdrawUnbinder(target, finder, source);
  }

  protected static class WithdrawUnbinder<T extends WithdrawActivity> implements Unbinder {
    protected T target;

    private View aipayNickView;

    private View withdrawButtonView;

    protected WithdrawUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The view is found as a plain View so the click listener can be attached. It is then cast
      // to the field's type for the activity.
      view = finder.findRequiredView(source, R.id.tv_aipay_nick, "field 'tvAipayNick' and method 'onClick'");
      target.tvAipayNick = finder.castView(view, R.id.tv_aipay_nick, "field 'tvAipayNick'");
      aipayNickView = view;
      // The debouncing listener drops repeated taps that arrive in quick succession before
      // forwarding to target.onClick, which limits duplicate withdraw submissions from double
      // taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
      // The plain fields use typed required lookups, which throw if the id is missing or the view
      // type does not match.
      target.tvTotalCoin = finder.findRequiredViewAsType(source, R.id.tv_total_coin, "field 'tvTotalCoin'", TextView.class);
      target.tvWithdrawMoney = finder.findRequiredViewAsType(source, R.id.tv_withdraw_money, "field 'tvWithdrawMoney'", EditText.class);
      view = finder.findRequiredView(source, R.id.btn_withdraw, "field 'btnWithdraw' and method 'onClick'");
      target.btnWithdraw = finder.castView(view, R.id.btn_withdraw, "field 'btnWithdraw'");
      withdrawButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick(view);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvAipayNick = null;
      target.tvTotalCoin = null;
      target.tvWithdrawMoney = null;
      target.btnWithdraw = null;

      // Removing the listeners means the views no longer reference the target through the
      // anonymous listeners once unbound.
      aipayNickView.setOnClickListener(null);
      aipayNickView = null;
      withdrawButtonView.setOnClickListener(null);
      withdrawButtonView = null;

      this.target = null;
    }
  }
}
