/*
 * Launches activities of the app with package com.a00123.aiyue for login, sharing messages,
 * sharing to the dynamics feed, and sharing screenshots or videos. Each request goes as extras on
 * an explicit-component intent, keyed by names from Constant. Every public launcher works in the
 * same order: build the intent, tag it with an OPEN_TYPE value and the caller's secret, register
 * the shared result receiver, then start the activity. Results come back as a SHARE_RESULT
 * broadcast to one receiver, which is registered on the application context the first time any
 * launcher runs. A failed launch is reported straight to the static shareResult listener set
 * through addAiYueListener.
 */
package com.a00123.aiyuesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import com.a00123.aiyuesdk.Utils.PermissionUtils;
import com.a00123.aiyuesdk.receiver.ShareResultImpl;
import com.a00123.aiyuesdk.receiver.ShareResultReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static members and state, so the listener and receiver are shared by every caller in
 * the process.
 */
public class AiyueSDK {

    /**
     * Public and static, so it can also be assigned directly; the error paths below call it only
     * when it is non-null.
     */
    public static ShareResultImpl shareResult;
    /**
     * Set on the first registration and never reset here, so it also serves as the flag that stops
     * registerShareResultReceiver from registering twice.
     */
    private static ShareResultReceiver shareResultReceiver;

    /**
     * 登录授权,运行获取登录信息一系列字段(跳转界面由爱约提供登录信息)
     */
    public static void getLogin(Activity activity, String secret) {
        try {
            Intent intent = new Intent();
            // Explicit component; if that package or activity is absent, startActivity throws
            // ActivityNotFoundException, which is handled below.
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.AuthorizeLoginActivity");
            // OPEN_TYPE selects the flow in the target: AUTHORIZE_LOGIN here,
            // AUTHORIZE_SHARE_MESSAGE or AUTHORIZE_SHARE_DYNAMICS in the share launchers.
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_LOGIN);
            intent.putExtra(Constant.SECRET, secret);
            // NEW_TASK starts the target activity in its own task; setFlags replaces any earlier
            // flags, so a later setFlags call would drop it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Registered before startActivity so the receiver is in place before the other app can
            // broadcast a result; it stays registered even if the launch then fails.
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                // A login failure reports ERROR_CODE (400) with null data, because no login fields
                // exist.
                shareResult.login(Constant.ERROR_CODE, null);
            }
        }
    }

    /**
     * 分享游戏信息给好友，称之为分享消息,运行分享简单消息
     */
    public static void sendFriendsMessage(Activity activity, String content, String title, String imageUrl, String link, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            // The image goes as a URL string under IMAGE_URL; the Bitmap overloads put a converted
            // string under the same key, so the receiving side reads one key either way.
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.SECRET, secret);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                // All message-share failures report through sendFriendsMessage with ERROR_CODE,
                // including the room, screenshot and video launchers.
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }

    }

    /**
     * 分享游戏信息给好友，称之为分享消息,运行分享简单消息
     */
    public static void sendFriendsMessage(Activity activity, String content, String title, Bitmap image, String link, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            // FeatureFunction.convertIconToString turns the Bitmap into a String before it goes in
            // as an extra under IMAGE_URL.
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            intent.putExtra(Constant.LINK, link);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.SECRET, secret);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏房间信息给好友，称之为分享消息
     */
    public static void sendGameRoomToFriendsMessage(Activity activity, String content, String title, Bitmap image, String link, String roomId, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            // roomId is a String extra here but an int extra in the next overload; getStringExtra
            // returns null for the int form and getIntExtra returns its default for the String
            // form, so the receiving side must read the type that was sent.
            intent.putExtra(Constant.ROOM_ID, roomId);
            intent.putExtra(Constant.SECRET, secret);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏房间信息给好友，称之为分享消息
     */
    public static void sendGameRoomToFriendsMessage(Activity activity, String content, String title, String imageUrl, String link, int roomId, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            // Stored as an int extra; see the String overload above.
            intent.putExtra(Constant.ROOM_ID, roomId);
            intent.putExtra(Constant.SECRET, secret);
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏信息给好友，称之为分享消息,运行分享简单消息
     *
     * @param map 追加字段
     */
    public static void sendFriendsMessage(Activity activity, String content, String title, String imageUrl, String link, HashMap map, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            // HashMap goes in as a Serializable extra, so its keys and values must also be
            // serializable or writing the intent fails.
            intent.putExtra(Constant.SHARE_EXT, map);
            intent.putExtra(Constant.SECRET, secret);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏信息给好友，称之为分享消息,运行分享简单消息
     *
     * @param map 追加字段
     */
    public static void sendFriendsMessage(Activity activity, String content, String title, Bitmap image, String link, HashMap map, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            // Same conversion as the other Bitmap overloads; the extras map rides along under
            // SHARE_EXT.
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.SHARE_EXT, map);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.SECRET, secret);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏信息到动态
     */
    public static void sendShareCircle(Activity activity, String content, String title, String link, String imageUrl, String secret) {
        // Here link comes before imageUrl, the reverse of the sendFriendsMessage overloads; both
        // are Strings, so swapped arguments still compile.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.ShareActivity");
            // Feed sharing targets ShareActivity with AUTHORIZE_SHARE_DYNAMICS, while message
            // sharing uses GameShareSelectedActivity.
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_DYNAMICS);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            intent.putExtra(Constant.SECRET, secret);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                // Feed-share failures report through sendShareCircle, not sendFriendsMessage.
                shareResult.sendShareCircle(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏信息到动态
     *
     * @param map 追加字段
     */
    public static void sendShareCircle(Activity activity, String content, String title, String link, Bitmap image, HashMap map, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.ShareActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_DYNAMICS);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            intent.putExtra(Constant.SECRET, secret);
            // Extra fields for the feed share, subject to the same serializable rule as the
            // message overloads.
            intent.putExtra(Constant.SHARE_EXT, map);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendShareCircle(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏信息到动态
     */
    public static void sendShareCircle(Activity activity, String content, String title, String link, Bitmap image, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.ShareActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_DYNAMICS);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            intent.putExtra(Constant.SECRET, secret);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendShareCircle(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 快速分享截屏图片到好友，运行分享截屏图片到消息
     * 需要写存储权限，未授权时直接返回
     */
    public static void sendImageMessage(Activity activity, Bitmap screenshot, String secret) {
        // When requestWriteSDCardPermissions returns false, the method returns with no intent sent
        // and no listener callback, so the caller must call again to share.
        if (!PermissionUtils.getInstance(activity).requestWriteSDCardPermissions(0)) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            // The screenshot travels as the value FeatureFunction.saveBitmap returns, not as image
            // data; only this overload checks the permission first.
            intent.putExtra(Constant.SCREENSHOT, FeatureFunction.saveBitmap(screenshot));
            intent.putExtra(Constant.SECRET, secret);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 快速分享截屏图片到好友，运行分享截屏图片到消息
     */
    public static void sendImageMessage(Activity activity, String screenshotUrl, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            // Takes the screenshot as a ready String and does no permission check.
            intent.putExtra(Constant.SCREENSHOT, screenshotUrl);
            intent.putExtra(Constant.SECRET, secret);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏视频信息到好友
     */
    public static void sendVideoMessage(Activity activity, String content, String title, String imageUrl, String link, String vid, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            // Video shares reuse the message flow and differ only by the VIDEO_ID extra.
            intent.putExtra(Constant.VIDEO_ID, vid);
            intent.putExtra(Constant.SECRET, secret);
            intent.putExtra(Constant.IMAGE_URL, imageUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 分享游戏视频信息到好友
     */
    public static void sendVideoMessage(Activity activity, String content, String title, Bitmap image, String link, String vid, String secret) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.a00123.aiyue", "com.a00123.aiyue.Acitivity.GameShareSelectedActivity");
            intent.putExtra(Constant.OPEN_TYPE, Constant.AUTHORIZE_SHARE_MESSAGE);
            intent.putExtra(Constant.CONTENT, content);
            intent.putExtra(Constant.TITLE, title);
            intent.putExtra(Constant.LINK, link);
            intent.putExtra(Constant.VIDEO_ID, vid);
            intent.putExtra(Constant.SECRET, secret);
            intent.putExtra(Constant.IMAGE_URL, FeatureFunction.convertIconToString(image));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            registerShareResultReceiver(activity);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (shareResult != null) {
                shareResult.sendFriendsMessage(Constant.ERROR_CODE);
            }
        }
    }

    /**
     * 添加跳转方监听
     */
    public static void addAiYueListener(ShareResultImpl shareResult) {
        // A null argument is ignored and leaves any earlier listener in place; a non-null one
        // replaces it for all later results and failures.
        if (shareResult != null) {
            AiyueSDK.shareResult = shareResult;
        }
    }

    /**
     * 注册接收爱约返回结果的广播,只注册一次
     */
    private static void registerShareResultReceiver(Activity activity) {
        // The early return means registration happens once per process, whichever launcher runs
        // first.
        if (shareResultReceiver != null) {
            return;
        }
        shareResultReceiver = new ShareResultReceiver();
        // Only broadcasts with the SHARE_RESULT action reach the receiver.
        IntentFilter filter = new IntentFilter(Constant.SHARE_RESULT);
        // The application context ties the registration to the process rather than to this
        // activity, which may finish while the other app is in front.
        Context context = activity.getApplicationContext();
        // The result comes from another app, so the receiver is exported; apps targeting
        // Android 14 must say so, with the flag that exists from Android 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(shareResultReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(shareResultReceiver, filter);
        }
    }

    /**
     * 进入之前确认是否已经安装爱约
     */
    public static boolean isHaveAiyueInstall(Context context) {
        // Collects every installed package name and checks for the target package; on Android 11
        // and later the list holds only packages visible to this app, so the manifest's
        // package-visibility entries decide whether it can appear.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        ArrayList<String> pName = new ArrayList<String>();
        // A null list counts as empty, which gives false.
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                pName.add(packages.get(i).packageName);
            }
        }
        return pName.contains("com.a00123.aiyue");
    }
}
