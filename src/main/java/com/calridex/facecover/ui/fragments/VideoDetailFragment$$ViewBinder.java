/*
 * Connects VideoDetailFragment's annotated view fields to the views of an inflated layout, and
 * later clears them. bind only creates a FragmentUnbinder. Its constructor looks up each id
 * through the Finder and assigns the matching field on the fragment. Calling unbind on that object
 * sets the same twelve fields back to null and drops its target, so each bind can be undone once.
 */
package com.calridex.facecover.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;
import com.calridex.facecover.view.LoadingLayout;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;

public class VideoDetailFragment$$ViewBinder<T extends VideoDetailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new FragmentUnbinder<>(target, finder, source);
  }

  /**
   * Holds the fragment between bind and unbind. A null target marks bindings that were already
   * cleared.
   */
  protected static class FragmentUnbinder<T extends VideoDetailFragment> implements Unbinder {
    protected T target;

    /**
     * The lookups run in the constructor, so every field is filled by the time bind returns the
     * unbinder.
     */
    protected FragmentUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and cast to the named class. If a view is missing, the lookup
      // fails and reports this field name, so the field is never left null.
      target.ivEmoticonsNormal = finder.findRequiredViewAsType(source, R.id.iv_emoticons_normal, "field 'ivEmoticonsNormal'", ImageView.class);
      target.ivEmoticonsThumb = finder.findRequiredViewAsType(source, R.id.iv_emoticons_thumb, "field 'ivEmoticonsThumb'", ImageView.class);
      target.etComment = finder.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
      target.btnAddComment = finder.findRequiredViewAsType(source, R.id.btn_add_comment, "field 'btnAddComment'", ImageButton.class);
      target.commentToolBar = finder.findRequiredViewAsType(source, R.id.comment_tool_bar, "field 'commentToolBar'", LinearLayout.class);
      target.emoticonMenu = finder.findRequiredViewAsType(source, R.id.emoticon_menu, "field 'emoticonMenu'", EaseEmojiconMenu.class);
      target.emoticonContainer = finder.findRequiredViewAsType(source, R.id.emoticon_menu_container, "field 'emoticonContainer'", LinearLayout.class);
      target.commentContainer = finder.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", LinearLayout.class);
      target.recyclerView = finder.findRequiredViewAsType(source, R.id.comment_rv, "field 'recyclerView'", RecyclerView.class);
      target.commentListContainer = finder.findRequiredViewAsType(source, R.id.comment_list_container, "field 'commentListContainer'", RelativeLayout.class);
      target.videoContent = finder.findRequiredViewAsType(source, R.id.video_content, "field 'videoContent'", RelativeLayout.class);
      target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target null and throws, rather than doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivEmoticonsNormal = null;
      target.ivEmoticonsThumb = null;
      target.etComment = null;
      target.btnAddComment = null;
      target.commentToolBar = null;
      target.emoticonMenu = null;
      target.emoticonContainer = null;
      target.commentContainer = null;
      target.recyclerView = null;
      target.commentListContainer = null;
      target.videoContent = null;
      target.loadingLayout = null;

      // Clearing target here is what makes the check above fail on a repeated call.
      this.target = null;
    }
  }
}
