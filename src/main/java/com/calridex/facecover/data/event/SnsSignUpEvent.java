package com.calridex.facecover.data.event;

/**
 * Profile from an SNS login, posted sticky for the sign-up screen. SnsAuthHelper passes the
 * platform type ("wx", "qq", "wb") as openType and the platform open id as openId, the pair
 * LoginInfoActivity turns into a SnsRequest. gender is 1 male, 2 female, 3 unknown.
 */
public class SnsSignUpEvent {
    public String openType;
    public String openId;
    public String nick;
    public int gender;
    public String avatarUrl;

    public SnsSignUpEvent(String openType, String openId, String nick, int gender,
                          String avatarUrl) {
        this.openType = openType;
        this.openId = openId;
        this.nick = nick;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
    }
}
