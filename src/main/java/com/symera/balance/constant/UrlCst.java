/*
 * Collects the HTTP endpoints the app calls. Each one is built once, at class load, by appending a
 * relative path to BASE_URL, so changing BASE_URL moves every endpoint together.
 */
package com.symera.balance.constant;

/**
 * http 请求地址
 */

public class UrlCst {
    /**
     * Keeps its trailing slash because every path below is appended with no separator, e.g. LOGIN
     * becomes BASE_URL followed directly by app/login.
     */
    public static final String BASE_URL = "https://app.scooter.example/";
    public static final String LOGIN = BASE_URL+"app/login"; // 登录
    public static final String LOGIN_THREE = BASE_URL+"app/loginthree"; // 第三方账号登录
    public static final String CHECK_TOKEN = BASE_URL+"app/virifyToken"; // 校验登录状态
    public static final String QUERY_STORE_INFO = BASE_URL + "app/queryStoreInfo"; // 获取店铺信息
    public static final String SEARCH_ADVERT = BASE_URL+"app/searchAdvet"; // 获取广告图片列表
    public static final String ME = BASE_URL+"app/me"; // 主页内容
    public static final String REVOKE_USER = BASE_URL+"app/revokeUser"; // 不属于这个人

    /**
     * Sits under the third-party login path, so it belongs with LOGIN_THREE rather than with the
     * plain password calls.
     */
    public static final String SET_PASSWORD = BASE_URL+"app/loginthree/setPassword"; // 设置密码

    public static final String APP_VERSION = BASE_URL + "app/checkAppVersion"; // 检查app版本
    public static final String FIRMWARE_VERSION = BASE_URL + "app/checkFirmVersion"; // 检查固件版本

    public static final String CHANGE_PASSWORD = BASE_URL + "app/modifyPwd"; // 修改密码
    public static final String CHANGE_USERNAME = BASE_URL + "app/motifyUserName"; // 修改用户名
    public static final String BOUND_TELEPHONE = BASE_URL + "app/motifyUserTel"; // 绑定手机
    public static final String BOUND_EMAIL = BASE_URL + "app/motifyUserEmail"; // 绑定邮箱
    public static final String FILL_SERIAL_NO = BASE_URL + "app/motifyUserCar"; // 设备和用户绑定
    public static final String PHONE_RESET_PSWD = BASE_URL + "app/forgetPwdInland"; // 手机找回密码
    public static final String EMAIL_RESET_PSWD = BASE_URL + "app/forgetPwd"; // 邮箱找回密码
    public static final String PHONE_REGISTER = BASE_URL + "app/registerChina"; // 手机注册
    public static final String EMAIL_REGISTER = BASE_URL + "app/registerAbroad"; // 邮箱注册

    public static final String PHONE_VERIFYCODE = BASE_URL + "app/getVerifyCode"; // 获取手机验证码
    public static final String EMAIL_VERIFYCODE = BASE_URL + "app/getEmailVerifyCode"; // 获取邮箱验证码
    public static final String LOGOUT = BASE_URL + "app/logout"; // 退出登录
    public static final String FEEDBACK = BASE_URL + "app/addFeebackInfo"; // 意见反馈
    public static final String UPLOAD = BASE_URL + "app/file/upload"; // 上传头像
    /**
     * Unlike the others, this path has an extra user/ segment.
     */
    public static final String CITY_SET = BASE_URL + "app/user/citySet";
    public static final String Fill_USER_INFO = BASE_URL + "app/motifyUserInfo";

    /**
     * Unlike the rest, this path lies outside app/ and names a JSON file.
     */
    public static final String PROTOCOL_URL = BASE_URL + "dex/conf/protocols.json"; // 服务协议和隐私政策
}
