package com.a00123.aiyuesdk.receiver;

import java.util.HashMap;

/**
 * 跳转方监听,由游戏实现并通过 AiyueSDK.addAiYueListener 传入。
 * code 为 Constant.SUCCESS_CODE、CANCEL_CODE 或 ERROR_CODE。
 */
public interface ShareResultImpl {

    /**
     * 登录结果,userInfo 以 Constant.USER_NAME、USER_ICON、USER_UID、USER_OPENID 为键
     */
    void login(int code, HashMap<String, String> userInfo);

    /**
     * 分享消息给好友的结果
     */
    void sendFriendsMessage(int code);

    /**
     * 分享到动态的结果
     */
    void sendShareCircle(int code);
}
