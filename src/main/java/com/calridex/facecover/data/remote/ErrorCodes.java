/*
 * Holds the string error codes, grouped by area: video purchases, basic limits, SMS verification,
 * account and permissions, parameters, not-found lookups and relationship conflicts. Each value is
 * its constant's name written in upper camel case, e.g. NO_COIN_ERROR is "NoCoinError", so
 * matching must use the exact string.
 */
package com.calridex.facecover.data.remote;

/**
 * All members are static final String constants, which Java inlines at compile time into every
 * class that reads them, so changing a value requires recompiling those classes.
 */
public class ErrorCodes {
    // 错误码表

    // 视频 start
    public static final String PACK_ALREADY_BUY_ERROR = "PackAlreadyBuyError";
    public static final String STATUS_ALREADY_BUY_ERROR = "StatusAlreadyBuyError";       // 判断是否购买过
    public static final String VIDEO_ALREADY_EXISTS_ERROR = "VideoAlreadyExistsError";  // 已经存在此视频
    // 视频 end


    // 基础 start
    public static final String NO_COIN_ERROR = "NoCoinError";             // coin不足
    public static final String TOO_MANY_REQUESTS_ERROR = "TooManyRequestsError";  // 要求过于频繁
    public static final String SERVER_ERROR = "ServerError";
    // 基础 end


    // SMS start
    public static final String SMS_SERVER_ERROR = "SmsServerError";       // Sms服务器error
    /**
     * A separate code from TOO_MANY_REQUESTS_ERROR; a check for one does not match the other.
     */
    public static final String SMS_REQUEST_MANY_ERROR = "SmsRequestManyError";            // 短信请求发送过于频繁
    public static final String SMS_IS_ALREADY_USE_ERROR = "SmsIsAlreadyUseError";         // 短信验证码已被使用
    public static final String SMS_NOT_VERIFY_ERROR = "SmsNotVerifyError";              // 短信验证码没有验证通过
    public static final String SMS_NO_PHONE_ERROR = "SmsNoPhoneError";                // 短信没有申请绑定的手机号
    public static final String SMS_WRONG_CODE_ERROR = "SmsWrongCodeError";              // 短信验证码错误
    public static final String SMS_EXPIRES_ERROR = "SmsExpiresError";                 // 短信验证码过期
    // SMS end


    // ACCOUNT start
    public static final String USER_PASSWORD_ERROR = "UserPasswordError";           // 用户名或密码错误
    public static final String CANT_SHIELD_ADMIN_ERROR = "CantShieldAdminError";          // 不能屏蔽管理员
    public static final String CANT_DEL_ADMIN_FAN_ERROR = "CantDelAdminFanError";
    /**
     * One of the three codes ErrorCodeFilter treats as ignorable.
     */
    public static final String SYSTEM_VERSION_ERROR = "SystemVersionError";
    /**
     * Not in ErrorCodeFilter's ignorable set, unlike SYSTEM_VERSION_ERROR, so isIgnorable returns
     * false for it.
     */
    public static final String SYSTEM_UPDATE_ERROR = "SystemUpdateError";
    /**
     * Also ignorable according to ErrorCodeFilter.
     */
    public static final String ACCESS_TOKEN_ERROR = "AccessTokenError";              // AccessToken 相关错误
    /**
     * Not ignorable, unlike ACCESS_TOKEN_ERROR; the two are different strings and ErrorCodeFilter
     * does not treat them alike.
     */
    public static final String AUTH_TOKEN_ERROR = "AuthTokenError";
    public static final String PERMISSION_DENIED_ERROR = "PermissionDeniedError";       // 权限错误
    /**
     * The third ignorable code in ErrorCodeFilter; the similar TARGET_IS_SHIELD_ERROR and
     * SHIELD_BY_TARGET_USER_ERROR below are not ignorable.
     */
    public static final String SHIELD_BY_TARGET_ADMIN_ERROR = "ShieldByTargetAdminError";
    public static final String TARGET_IS_SHIELD_ERROR = "TargetIsShieldError";        // 此人已被屏蔽
    public static final String SHIELD_BY_TARGET_USER_ERROR = "ShieldByTargetUserError";   // 你在该用户的屏蔽范围内
    // ACCOUNT end


    // 参数错误 start
    public static final String PARAMS_INVALID_ERROR = "ParamsInvalidError";          // 参数错误
    public static final String ENCRYPT_KEY_ERROR = "EncryptKeyError";              // 加密密钥错误
    // 参数错误 end


    // 未找到 start
    public static final String NO_MORE_DATA_ERROR = "NoMoreDataError";           // 没有更多数据
    public static final String USER_NOT_FOUND_ERROR = "UserNotFoundError";          // 该用户不存在
    public static final String STATUS_NOT_FOUND_ERROR = "StatusNotFoundError";        // 该分享不存在
    public static final String COMMENT_NOT_FOUND_ERROR = "CommentNotFoundError";       // 不存在该评论
    public static final String PACK_NOT_FOUND_ERROR = "PackNotFoundError";
    public static final String TAG_NOT_FOUND_ERROR = "TagNotFoundError";            // 不存在该tagging
    public static final String NOTIFICATION_NOT_FOUND_ERROR = "NotificationNotFoundError";  // 这条消息不存在
    // 未找到 end


    // 关联错误 start
    public static final String PHONE_NOT_BIND_ERROR = "PhoneNotBindError";          // 未绑定该手机
    public static final String NO_IDOL_ERROR = "NoIdolError";                 // 你的偶像中没有此人
    public static final String USER_ALREADY_BIND_ERROR = "UserAlreadyBindError";       // 该用户已经绑定
    public static final String PHONE_ALREADY_BIND_ERROR = "PhoneAlreadyBindError";      // 已绑定手机账户
    public static final String SNS_ALREADY_BIND_ERROR = "SnsAlreadyBindError";        // 已绑定第三方账户
    public static final String REPORT_ALREADY_EXISTS_ERROR = "ReportAlreadyExistsError";  // 用户已举报该信息
    public static final String TASK_ALREADY_FINISH_ERROR = "TaskAlreadyFinishError";     // 此次任务已完成
    public static final String TARGET_ALREADY_FAN_ERROR = "TargetAlreadyFanError";      // 已在粉丝中
    /**
     * Differs in value from TARGET_IS_SHIELD_ERROR, so each must be matched separately.
     */
    public static final String TARGET_ALREADY_SHIELD_ERROR = "TargetAlreadyShieldError";  // 已被屏蔽
    public static final String IDOL_LIMIT_ERROR = "IdolLimitError";               // 已达到最大偶像数
    // 关联错误 end
}
