/*
 * Process-wide holder of the current Session, built on the first getInstance call. The constructor
 * loads the stored user on an io thread and picks a mail, third-party or phone session from it.
 * Until that load sets a session, or after clear, the getters return defaults: 0, an empty string
 * or a blank user.
 */
package com.calridex.facecover.data.session;

import android.content.Context;
import android.text.TextUtils;

import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.local.MaterialUserDao;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.model.UserFlagEntity;

/**
 * 处理用户session
 */
public final class SessionManager {

    private volatile static SessionManager instance;

    /**
     * volatile so that a session written on the io thread is seen by other threads' getters
     * without locking.
     */
    private volatile Session session;

    private SessionManager(Context context) {

        if (session == null) {
            // Both preference values are read once, before the load starts, and captured by the
            // subscriber.
            final String openType = AppPreferences.getInstance(context).getOpenType();
            final String openId = AppPreferences.getInstance(context).getOpenId();

            MaterialUserDao.getInstance(context).loadUser()
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            bindSession((UserEntity) o);
                        }

                        public void bindSession(UserEntity userEntity) {
                            // A non-empty mail wins. Otherwise both open id and open type must be
                            // non-empty for a third-party session, and anything else becomes a
                            // phone session. Example: empty mail, open id set, open type empty
                            // gives a PhoneSession.
                            if (!TextUtils.isEmpty(userEntity.getUserMail())) {
                                session = new MailSession(userEntity);
                            } else if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openType)) {
                                session = new ThirdPartySession(userEntity, openType, openId);
                            } else {
                                session = new PhoneSession(userEntity);
                            }

                        }
                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            // A load error only prints a stack trace and leaves the session null,
                            // so the getters keep returning defaults.
                            printError((Throwable) o);
                        }

                        public void printError(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });

        }
    }

    public static SessionManager getInstance(Context context) {
        // Double-checked locking on the volatile field builds a single manager. Only the first
        // call's context is used, and later contexts are ignored.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
        return instance;
    }

    public int getType() {
        return session != null ? session.getType() : 0;
    }

    public String getNickName() {
        return session != null ? session.getNickName() : "";
    }

    public String getUserId() {
        return session != null ? session.getUserId() : "";
    }


    public String getOpenType() {
        return session != null && session instanceof ThirdPartySession
                ? ((ThirdPartySession) session).getOpenType()
                : "";
    }

    public String getOpenId() {
        return session != null && session instanceof ThirdPartySession
                ? ((ThirdPartySession) session).getOpenId()
                : "";
    }

    public String getPhone() {
        if (session != null) {
            // A mail session gives an empty phone even if its user holds one, while a third-party
            // session reads the number from its user.
            if (session instanceof PhoneSession) {
                return ((PhoneSession) session).getPhone();
            } else if (session instanceof ThirdPartySession) {
                return session.getUser().getUserPhone();
            }
        }
        return "";
    }

    public String getMail() {
        return session != null && session instanceof MailSession
                ? ((MailSession) session).getMail()
                : "";
    }

    public UserEntity getUser() {
        UserEntity userEntity;
        if (session != null) {
            userEntity = session.getUser();
        } else {
            // With no session, each call returns a new blank UserEntity with an empty flag, so
            // callers can read the flag without a null check.
            UserFlagEntity flag = new UserFlagEntity();
            userEntity = new UserEntity();
            userEntity.setUserFlag(flag);
        }

        return userEntity;
    }


    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Only drops the in-memory session, leaving stored preferences and the saved user untouched.
     */
    public void clear() {
        this.session = null;
    }
}
