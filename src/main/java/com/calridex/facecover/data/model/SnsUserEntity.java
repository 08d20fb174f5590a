package com.calridex.facecover.data.model;

/**
 * Profile of a Weixin, QQ or Weibo login as SnsAuthHelper builds it. type is "wx", "qq" or "wb";
 * sex is 1 male, 2 female, 3 unknown.
 */
public class SnsUserEntity {

    private String type;

    private String openid;

    private String nickName;

    private int sex;

    private String headImgUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
