/*
 * Connects the cover shop screen's eight views to the activity's fields and releases them again.
 * bind returns a holder whose constructor finds each view by id in source, checks its class and
 * assigns it to the target: the shop list, the cloud image, both tree images, the shop image, the
 * toolbar, the collapsing toolbar and the app bar. unbind sets the same eight fields back to null
 * and forgets the target, so a second call throws IllegalStateException.
 */
package com.calridex.facecover.ui.shop;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class CoverShopActivity$$ViewBinder<T extends com.calridex.facecover.ui.shop.CoverShopActivity> implements ViewBinder<T> {

  @Override public butterknife.Unbinder bind(final Finder finder, final T target, Object source) {
    return new CoverShopBindingHolder<>(target, finder, source);
  }

  protected static class CoverShopBindingHolder<T extends com.calridex.facecover.ui.shop.CoverShopActivity> implements butterknife.Unbinder {
    protected T target;

    protected CoverShopBindingHolder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails at once if the id is missing from the layout or the view is not of the
      // stated class, and the quoted field name is used in that error.
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.shop_rv, "field 'recyclerView'", RecyclerView.class);
      target.ivCloud = finder.findRequiredViewAsType(source, R.id.iv_cloud, "field 'ivCloud'", ImageView.class);
      target.leftTree = finder.findRequiredViewAsType(source, R.id.left_tree, "field 'leftTree'", ImageView.class);
      target.rightTree = finder.findRequiredViewAsType(source, R.id.right_tree, "field 'rightTree'", ImageView.class);
      target.ivShop = finder.findRequiredViewAsType(source, R.id.iv_shop, "field 'ivShop'", ImageView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.collapsingToolbar = finder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
      target.appbar = finder.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.recyclerView = null;
      target.ivCloud = null;
      target.leftTree = null;
      target.rightTree = null;
      target.ivShop = null;
      target.toolbar = null;
      target.collapsingToolbar = null;
      target.appbar = null;

      this.target = null;
    }
  }
}
