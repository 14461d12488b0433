/*
 * Holds the shared keys and codes for the intents exchanged with the app at com.a00123.aiyue:
 * OPEN_TYPE values choose the flow, the extra names label the request fields, and SHARE_RESULT
 * with its result codes describes the reply broadcast.
 */
package com.a00123.aiyuesdk;

public class Constant {

    public static final String OPEN_TYPE = "openType";
    /**
     * These are strings, not ints, so the receiving side must read OPEN_TYPE with a String getter.
     */
    public static final String AUTHORIZE_LOGIN = "1";
    public static final String AUTHORIZE_SHARE_MESSAGE = "2";
    public static final String AUTHORIZE_SHARE_DYNAMICS = "3";

    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String APP_NAME = "appName";
    public static final String IMAGE_URL = "imageUrl";
    public static final String LINK = "link";
    public static final String SCREENSHOT = "screenshot";

    public static final String ROOM_ID = "roomId";
    public static final String SECRET = "secret";
    public static final String VIDEO_URL = "videoUrl";
    public static final String HIDE_ROOM_ID = "hideRoomId";
    public static final String SHARE_EXT = "shareExt";
    public static final String GAME_BUNDLE = "gameBundle";
    public static final String FROM_TYPE = "from_type";
    public static final String SHARE_GAME = "SHARE_GAME";

    /**
     * The broadcast action that registerShareResultReceiver filters on.
     */
    public static final String SHARE_RESULT = "com.a00123.aiyue.share_result";
    public static final String SHARE_RESULT_CODE = "share_result_code";
    /**
     * Result codes; AiyueSDK also reports ERROR_CODE itself when the target activity cannot be
     * started.
     */
    public static final int SUCCESS_CODE = 200;
    public static final int CANCEL_CODE = 300;
    public static final int ERROR_CODE = 400;


    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ICON = "USER_ICON";
    public static final String USER_UID = "USER_UID";
    public static final String USER_OPENID = "USEROPENID";
    public static final String VIDEO_ID = "video_id";
}
