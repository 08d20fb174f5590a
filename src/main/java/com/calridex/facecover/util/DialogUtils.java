/*
 * Static dialog helpers: a login gate that prompts when no one is signed in, one shared progress
 * dialog, and a text input dialog that checks length before confirming. The progress dialog is
 * held in a static field shared by all screens. showProgress creates the dialog once and later
 * calls reuse it. Dismissal, whether through dismissProgress or any other route, clears the field,
 * so the next showProgress builds a new dialog.
 */
package com.calridex.facecover.util;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.login.LoginEntryActivity;
import com.calridex.facecover.view.MessageDialog;

public class DialogUtils {
    /**
     * At most one progress dialog is held; it belongs to the context passed to the showProgress
     * call that built it.
     */
    private static ProgressDialog progressDialog = null;

    public DialogUtils() {
    }

    public static boolean requireLogin(final Context context) {
        // Same check as showLoginPrompt with a fixed prompt text.
        return showLoginPrompt(context, "想看更多,去登录吧~");
    }

    /**
     * Returns the login state; on false it has also shown the prompt, so callers stop their action
     * when the result is false.
     */
    public static boolean showLoginPrompt(final Context context, CharSequence message) {
        boolean loggedIn = StatusNavigator.isLoggedIn(context);
        if (!loggedIn) {
            (new MessageDialog(context, R.style.NoTitleDialogStyle)).setMessage(message).setPositiveButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The false argument is passed unchanged to LoginEntryActivity.createIntent.
                    context.startActivity(LoginEntryActivity.createIntent(context, false));
                }
            }).show();
        }

        return loggedIn;
    }

    public static void showProgress(Context context, CharSequence message) {
        // Only a missing dialog is rebuilt; later calls just replace the message, even when they
        // come from another context.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // The identity check keeps the dismissal of an older dialog from clearing a
                    // newer one.
                    if (progressDialog == dialog) {
                        progressDialog = null;
                    }
                }
            });
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * The reference is also cleared when the dialog is dismissed or cancelled by any other route,
     * so the next showProgress builds a dialog on its own screen.
     */
    public static void dismissProgress() {
        // A held dialog that is not showing stays referenced and is reused by the next
        // showProgress.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    public static void showInputDialog(final Context context, String title, @android.support.annotation.Nullable String text, final boolean allowEmpty, final InputCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_input_dialog, (ViewGroup)null);
        final TextInputEditText input = (TextInputEditText)view.findViewById(R.id.et_input);
        input.setText(text);
        // The positive button starts with no listener and is rewired in onShow, because
        // AlertDialog's own handler would close the dialog on every click; the button exists only
        // once the dialog is shown.
        final AlertDialog dialog = (new AlertDialog.Builder(context)).setTitle(title).setView(view).setPositiveButton(R.string.ok, null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View button) {
                        String value = input.getText().toString();
                        // With allowEmpty the text may be 0 to 18 characters; without it, 1 to 18.
                        // For example, "" is accepted only with allowEmpty, and 19 characters are
                        // rejected either way.
                        if (allowEmpty) {
                            if (value.length() > 18) {
                                // shake the field to reject the input
                                ObjectAnimator.ofFloat(input, "translationX", new float[]{0.0F, 25.0F, -25.0F, 25.0F, -25.0F, 15.0F, -15.0F, 6.0F, -6.0F, 0.0F}).setDuration(700L).start();
                            } else {
                                DisplayUtils.hideKeyboard(context, input);
                                dialog.dismiss();
                                // The callback runs after the keyboard is hidden and the dialog
                                // dismissed, and receives the field's text.
                                callback.onInputConfirmed(input.getText().toString());
                            }
                        } else if (!TextUtils.isEmpty(value) && value.length() <= 18) {
                            DisplayUtils.hideKeyboard(context, input);
                            dialog.dismiss();
                            callback.onInputConfirmed(input.getText().toString());
                        } else {
                            ObjectAnimator.ofFloat(input, "translationX", new float[]{0.0F, 25.0F, -25.0F, 25.0F, -25.0F, 15.0F, -15.0F, 6.0F, -6.0F, 0.0F}).setDuration(700L).start();
                        }

                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Receives the confirmed text from showInputDialog.
     */
    public interface InputCallback {
        void onInputConfirmed(String text);
    }
}
