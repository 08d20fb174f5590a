/*
 * Sets up the EaseUI chat library through a single shared instance and plugs in the app's user
 * profile, settings and notification providers. The providers are installed only inside init, and
 * only when EaseUI reports a successful start, so init must run before chat screens or
 * notifications need user data. The profile provider and the notification callbacks all resolve a
 * sender id through getEaseUser. getEaseUser returns a user object at once and fills in its nick
 * and avatar later, when the profile request through DataManager delivers, putting it into the
 * shared in-memory cache at that point.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.BaseUserEntity;
import com.calridex.facecover.ui.chat.ChatActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import rx.Subscriber;

import java.util.HashMap;

public class ChatHelper {
    private static final String TAG = "EMChatHelper";
    private static final ChatHelper instance = new ChatHelper();
    /**
     * Filled only from a profile response, keyed by the id inside that response; entries are never
     * removed.
     */
    private HashMap<String, EaseUser> userCache = new HashMap();

    private ChatHelper() {
    }

    public static ChatHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setRequireAck(true);
        options.setNumberOfMessagesLoaded(1);
        // When EaseUI's init returns false, no providers are set and chat lookups fall back to
        // EaseUI's own behaviour.
        if (EaseUI.getInstance().init(context.getApplicationContext(), options)) {
            this.setupProviders(context);
        }

    }

    private void setupProviders(final Context context) {
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            public EaseUser getUser(String userId) {
                // EaseUI's views receive the same object the cache later holds, so a nick or
                // avatar that arrives afterwards shows up on that object.
                return ChatHelper.this.getEaseUser(context, userId);
            }
        });
        // Notification, sound and vibration are allowed for every message; the speaker is reported
        // as off.
        EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return true;
            }

            public boolean isMsgSoundAllowed(EMMessage message) {
                return true;
            }

            public boolean isMsgVibrateAllowed(EMMessage message) {
                return true;
            }

            public boolean isSpeakerOpened() {
                return false;
            }
        });
        EaseUI.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            public String getDisplayedText(EMMessage message) {
                String text = EaseCommonUtils.getMessageDigest(message, context);
                if (message.getType() == EMMessage.Type.TXT) {
                    // Emoticon codes in text messages, a bracket pair around two or three
                    // characters such as "[ab]", are replaced by one fixed label so the preview
                    // shows no raw codes.
                    text = text.replaceAll("\\[.{2,3}\\]", "[表情]");
                }

                // The preview becomes "nick: text"; for a sender not yet cached, each getEaseUser
                // call here starts its own profile request.
                if (ChatHelper.this.getEaseUser(context, message.getFrom()) != null) {
                    text = ChatHelper.this.getEaseUser(context, message.getFrom()).getNick() + ": " + text;
                } else {
                    text = message.getFrom() + ": " + text;
                }

                return text;
            }

            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            public String getTitle(EMMessage message) {
                return null;
            }

            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            public Intent getLaunchIntent(EMMessage message) {
                Intent intent = new Intent(context, ChatActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may be a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Only one-to-one chats put the sender's id and nick into the intent; other chat
                // types open ChatActivity without these extras.
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    intent.putExtra("userId", message.getFrom());
                    intent.putExtra("userNick", ChatHelper.this.getEaseUser(context, message.getFrom()).getNick());
                }

                return intent;
            }
        });
    }

    // Returns the cached user, or a bare user that is filled in once the profile has loaded.
    public EaseUser getEaseUser(Context context, String userId) {
        // A cache miss does not block: each call for an uncached id creates a new bare user and
        // starts a new request.
        EaseUser user;
        if (this.userCache.get(userId) != null) {
            user = this.userCache.get(userId);
        } else {
            final EaseUser newUser = new EaseUser(userId);
            user = newUser;
            DataManager.getInstance(context.getApplicationContext()).getBaseUserInfo(userId).subscribe(new Subscriber() {
                public void onCompleted() {
                }

                public void onError(Throwable error) {
                    // On failure the user stays bare and uncached, so the next call for that id
                    // tries again.
                    Log.e("EMChatHelper", error.getMessage(), error);
                }

                private void applyUserInfo(BaseUserEntity entity) {
                    newUser.setAvatar(entity.getUserAvatar());
                    newUser.setNick(entity.getUserNick());
                    // Caching happens only here, after the nick and avatar are set, so a cached
                    // entry is always a filled one.
                    ChatHelper.this.userCache.put(entity.getUserId(), newUser);
                }

                public void onNext(Object result) {
                    this.applyUserInfo((BaseUserEntity)result);
                }
            });
        }

        return user;
    }
}
