package com.calridex.facecover.view.dialogs;

/**
 * Outcome of a share started from ShareBottomSheet or ShareBottomSheetFragment.
 */
public interface ShareCallback {

    void onShareSuccess();

    void onShareCancel();

    void onShareError(Throwable throwable);
}
