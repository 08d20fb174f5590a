/*
 * Groups static helpers that screens call to open activities and report events. showPublishDialog
 * builds a bottom sheet with three publishing choices, and each choice closes the sheet before
 * starting its activity. The other methods start a profile or photo detail screen with extras,
 * treat a stored user id as a login, or send one event name to two analytics agents.
 */
package com.calridex.facecover.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.activities.PersonalPageActivity;
import com.calridex.facecover.ui.activities.PhotoDetailActivity;
import com.calridex.facecover.ui.publish.WordEditActivity;
import com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity;
import com.calridex.facecover.ui.publish.preview.VideoPreviewActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class StatusNavigator {

    public static String pendingTag;

    public static void showPublishDialog(final Activity activity) {
        // Inflated with a null parent, so the root's layout parameters are not applied; the window
        // size is set below instead.
        View view = activity.getLayoutInflater().inflate(R.layout.view_bottom_publish_dialog, null);
        LinearLayout videoStatusLayout = (LinearLayout) view.findViewById(R.id.layout_video_status);
        final TextView photoStatusView = (TextView) view.findViewById(R.id.tv_photo_status);
        final TextView wordStatusView = (TextView) view.findViewById(R.id.tv_word_status);
        final Dialog dialog = new Dialog(activity, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // MATCH_PARENT and WRAP_CONTENT: full width and content height, pinned to
        // the bottom edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The listeners are attached after show(); taps are still handled because they are
        // delivered later on the same main thread.
        dialog.show();

        photoStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the new screen starts, so it is not left open when
                // the user comes back.
                dialog.dismiss();
                Intent intent = new Intent(activity, PhotoPreviewActivity.class);
                activity.startActivity(intent);
            }
        });

        wordStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, WordEditActivity.class);
                activity.startActivity(intent);
            }
        });

        videoStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, VideoPreviewActivity.class));
            }
        });


    }

    public static void openPersonalPage(Activity activity, String userId) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalPageActivity.class);
        // The key userId has to match the key the personal page reads.
        intent.putExtra("userId", userId);
        activity.startActivity(intent);
    }

    public static boolean isLoggedIn(Context context) {
        // Uses the application context, so the session lookup holds no Activity. A null or empty
        // stored id counts as logged out.
        return !TextUtils.isEmpty(SessionManager.getInstance(context.getApplicationContext()).getUserId());
    }

    public static void trackEvent(Context context, String eventName) {
        // The same event name goes to both analytics agents, so renaming an event here changes it
        // in both reports.
        MobclickAgent.onEvent(context, eventName);
        TCAgent.onEvent(context, eventName);
    }


    public static void openPhotoDetail(Activity activity, StatusIdEntity item, @Nullable Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, PhotoDetailActivity.class);
        // The bundle's extras are merged after the item, so a bundle entry under status_id would
        // replace it.
        intent.putExtra("status_id", item);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
