/*
 * Turns a result broadcast from the Aiyue app into one call on the game's listener, choosing the
 * callback from the openType extra. The listener is read from AiyueSDK's static field each time a
 * broadcast arrives, so a listener set after registration still gets results.
 */
package com.a00123.aiyuesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a00123.aiyuesdk.AiyueSDK;
import com.a00123.aiyuesdk.Constant;

import java.util.HashMap;

/**
 * 接收爱约广播回来的结果(action Constant.SHARE_RESULT),转给游戏的监听
 */
public class ShareResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the result is dropped.
        ShareResultImpl shareResult = AiyueSDK.shareResult;
        if (shareResult == null) {
            return;
        }
        // A broadcast that carries no code counts as ERROR_CODE.
        int code = intent.getIntExtra(Constant.SHARE_RESULT_CODE, Constant.ERROR_CODE);
        String openType = intent.getStringExtra(Constant.OPEN_TYPE);
        // Calling equals on the constant keeps a missing openType from throwing. Any openType
        // other than the three handled here is ignored.
        if (Constant.AUTHORIZE_LOGIN.equals(openType)) {
            // Extras the app left out become null values under their keys, so the map always holds
            // all four keys.
            HashMap<String, String> userInfo = new HashMap<String, String>();
            userInfo.put(Constant.USER_NAME, intent.getStringExtra(Constant.USER_NAME));
            userInfo.put(Constant.USER_ICON, intent.getStringExtra(Constant.USER_ICON));
            userInfo.put(Constant.USER_UID, intent.getStringExtra(Constant.USER_UID));
            userInfo.put(Constant.USER_OPENID, intent.getStringExtra(Constant.USER_OPENID));
            shareResult.login(code, userInfo);
        } else if (Constant.AUTHORIZE_SHARE_MESSAGE.equals(openType)) {
            shareResult.sendFriendsMessage(code);
        } else if (Constant.AUTHORIZE_SHARE_DYNAMICS.equals(openType)) {
            shareResult.sendShareCircle(code);
        }
    }
}
