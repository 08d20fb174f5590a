/*
 * Connects a CoverShopRvAdapter pack-row holder to its six views. bind returns an unbinder whose
 * constructor looks up every view by id and stores it in the holder's fields, so the holder is
 * ready as soon as bind returns. unbind later sets those fields back to null. A second unbind
 * throws, because the first call drops the stored target.
 */
package com.calridex.facecover.ui.adapters;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CoverShopRvAdapter$NormalItemViewHolder$$ViewBinder<T extends CoverShopRvAdapter.NormalItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target,
      Object source) {
    return new CoverShopRvAdapter$NormalItemViewHolder$$ViewBinder.NormalItemViewHolderUnbinder<>(target, finder, source);
  }

  protected static class NormalItemViewHolderUnbinder<T extends CoverShopRvAdapter.NormalItemViewHolder> implements Unbinder {
    protected T mTarget;

    protected NormalItemViewHolderUnbinder(T target, Finder finder,
        Object source) {
      mTarget = target;
      // findRequiredViewAsType throws, naming the quoted field, when source lacks the id or the
      // view is not of the given class. So the row layout must contain all six ids.
      target.ivPackIcon = finder.findRequiredViewAsType(source, R.id.iv_pack_icon, "field 'ivPackIcon'", CircleImageView.class);
      target.tvPackTitle = finder.findRequiredViewAsType(source, R.id.tv_pack_title, "field 'tvPackTitle'", TextView.class);
      target.tvPackCount = finder.findRequiredViewAsType(source, R.id.tv_pack_count, "field 'tvPackCount'", TextView.class);
      target.tvDownCount = finder.findRequiredViewAsType(source, R.id.tv_down_count, "field 'tvDownCount'", TextView.class);
      target.btnDownloadPack = finder.findRequiredViewAsType(source, R.id.btn_download_pack, "field 'btnDownloadPack'", Button.class);
      target.packItem = finder.findRequiredViewAsType(source, R.id.pack_item, "field 'packItem'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = mTarget;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivPackIcon = null;
      target.tvPackTitle = null;
      target.tvPackCount = null;
      target.tvDownCount = null;
      target.btnDownloadPack = null;
      target.packItem = null;

      // Clearing mTarget is what makes the guard above reject a repeated unbind.
      mTarget = null;
    }
  }
}
