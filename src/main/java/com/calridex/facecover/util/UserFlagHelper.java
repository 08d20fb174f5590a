/*
 * Picks a single badge for a user and shows it on an ImageView.
 */
package com.calridex.facecover.util;

import android.view.View;
import android.widget.ImageView;

import com.calridex.facecover.R;
import com.calridex.facecover.data.model.UserFlagEntity;

public class UserFlagHelper {
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ADMIN = 1;
    public static final int FLAG_HOT = 2;

    public static int getFlagType(UserFlagEntity user) {
        int flagType = FLAG_NONE;
        if (user == null) {
            return flagType;
        }
        // Admin takes precedence: a user with positive admin and recommend values gets FLAG_ADMIN,
        // while a null user or values of zero or below give FLAG_NONE.
        if (user.getAdmin() > 0) {
            flagType = FLAG_ADMIN;
        } else if (user.getRecommend() > 0) {
            flagType = FLAG_HOT;
        }
        return flagType;
    }

    public static void applyFlagMark(ImageView imageView, UserFlagEntity user) {
        // FLAG_NONE hides the view with GONE so it takes no layout space; the other flags make it
        // visible and set the matching mark drawable.
        switch (getFlagType(user)) {
            case FLAG_NONE:
                imageView.setVisibility(View.GONE);
                break;
            case FLAG_ADMIN:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_mark_admin);
                break;
            case FLAG_HOT:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_mark_hot);
                break;
        }
    }
}
