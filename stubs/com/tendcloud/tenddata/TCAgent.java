// Stand-in for TalkingData analytics (not served by any registry): every call is a no-op; nothing is recorded or sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    private TCAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }
}
