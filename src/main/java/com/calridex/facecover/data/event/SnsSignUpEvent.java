package com.calridex.facecover.data.event;

/**
 * Profile from an SNS login, posted sticky for the sign-up screen. SnsAuthHelper passes the
 * platform type ("wx", "qq", "wb") as openId and the platform open id as accessToken, the pair
 * LoginInfoActivity turns into a SnsRequest. gender is 1 male, 2 female, 3 unknown.
 */
public class SnsSignUpEvent {
    public String openId;
    public String accessToken;
    public String nick;
    public int gender;
    public String avatarUrl;

    public SnsSignUpEvent(String openId, String accessToken, String nick, int gender,
                          String avatarUrl) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.nick = nick;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
    }
}
