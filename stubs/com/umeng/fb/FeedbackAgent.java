// Stand-in for Umeng feedback (com.umeng.fb), not served by any registry: there is no feedback server here, so
// the feedback screen it would open is not there.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
    }
}
