/*
 * Looks up each view field of a PhotoProcessActivity in the activity's layout, casts it to the
 * field's type and assigns it. It also routes clicks on the cover button, the blur button and the
 * cancel-cover icon to the activity's onClick. bind hands back a ViewBindings object that holds
 * the target and those three clickable views. Calling its unbind later nulls every assigned field
 * and detaches the three listeners.
 */
package com.calridex.facecover.ui.publish.process;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.SquareRelativeLayout;
import com.calridex.facecover.view.touchimage.TouchImageLayout;
import com.fivehundredpx.android.blur.BlurringView;

public class PhotoProcessActivity$$ViewBinder<T extends PhotoProcessActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Every lookup and listener assignment happens inside the ViewBindings constructor, so the
    // returned Unbinder is the only handle for undoing this binding.
    return new PhotoProcessActivity$$ViewBinder.ViewBindings<>(target, finder, source);
  }

  /**
   * Keeps the target and the three views that received listeners, because unbind needs those views
   * to detach their listeners after the activity's fields have been cleared.
   */
  protected static class ViewBindings<T extends PhotoProcessActivity> implements Unbinder {
    protected T target;

    private View btnCoverView;

    private View btnBlurView;

    private View ivCancelCoverView;

    /**
     * Each find-required call gets a description string for its failure message. A missing id, or
     * a view of the wrong type, makes this constructor fail, so the layout must contain every id
     * listed here.
     */
    protected ViewBindings(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.ivPicture = finder.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
      target.tvWatermarkNick = finder.findRequiredViewAsType(source, R.id.tvWatermarkNick, "field 'tvWatermarkNick'", TextView.class);
      target.watermarkContainer = finder.findRequiredViewAsType(source, R.id.watermark_container, "field 'watermarkContainer'", LinearLayout.class);
      target.coverContainer = finder.findRequiredViewAsType(source, R.id.cover_container, "field 'coverContainer'", TouchImageLayout.class);
      target.blurringView = finder.findRequiredViewAsType(source, R.id.blurringView, "field 'blurringView'", BlurringView.class);
      target.etContent = finder.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
      target.blurContainer = finder.findRequiredViewAsType(source, R.id.blur_container, "field 'blurContainer'", FrameLayout.class);
      target.pictureContainer = finder.findRequiredViewAsType(source, R.id.picture_container, "field 'pictureContainer'", SquareRelativeLayout.class);
      target.processMenu = finder.findRequiredViewAsType(source, R.id.process_menu, "field 'processMenu'", LinearLayout.class);
      // The raw view is kept in a field before casting because the listener is set on this same
      // view and must later be removed from it; the cast only fills the target's typed field.
      btnCoverView = finder.findRequiredView(source, R.id.btn_cover, "field 'btnCover' and method 'onClick'");
      target.btnCover = finder.castView(btnCoverView, R.id.btn_cover, "field 'btnCover'");
      // The debouncing listener ignores clicks that come in quick succession and forwards the view
      // to onClick, which switches on the view's id.
      btnCoverView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      btnBlurView = finder.findRequiredView(source, R.id.btn_blur, "field 'btnBlur' and method 'onClick'");
      target.btnBlur = finder.castView(btnBlurView, R.id.btn_blur, "field 'btnBlur'");
      btnBlurView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.faceRv = finder.findRequiredViewAsType(source, R.id.face_rv, "field 'faceRv'", RecyclerView.class);
      ivCancelCoverView = finder.findRequiredView(source, R.id.iv_cancel_cover, "field 'ivCancelCover' and method 'onClick'");
      target.ivCancelCover = finder.castView(ivCancelCoverView, R.id.iv_cancel_cover, "field 'ivCancelCover'");
      ivCancelCoverView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.packRv = finder.findRequiredViewAsType(source, R.id.pack_rv, "field 'packRv'", RecyclerView.class);
      target.coverMenu = finder.findRequiredViewAsType(source, R.id.cover_menu, "field 'coverMenu'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of passing silently, since target is nulled at the end of
      // the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.toolbar = null;
      target.ivPicture = null;
      target.tvWatermarkNick = null;
      target.watermarkContainer = null;
      target.coverContainer = null;
      target.blurringView = null;
      target.etContent = null;
      target.blurContainer = null;
      target.pictureContainer = null;
      target.processMenu = null;
      target.btnCover = null;
      target.btnBlur = null;
      target.faceRv = null;
      target.ivCancelCover = null;
      target.packRv = null;
      target.coverMenu = null;

      // Listeners are cleared before the view references are dropped, so the views no longer hold
      // anonymous listeners that capture the target.
      btnCoverView.setOnClickListener(null);
      btnCoverView = null;
      btnBlurView.setOnClickListener(null);
      btnBlurView = null;
      ivCancelCoverView.setOnClickListener(null);
      ivCancelCoverView = null;

      // Nulling target last marks this binding as spent for the check at the top.
      this.target = null;
    }
  }
}
