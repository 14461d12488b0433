/*
 * Tests each AiyueSDK launch method on a Robolectric Activity, calling it as a game would and
 * reading back the Intent the shadow Activity recorded. The started helper checks the parts every
 * launch shares, so each test asserts only its own extras. Native graphics mode gives real PNG
 * encoding and decoding, which lets the bitmap tests compare pixels. Static SDK state is cleared
 * before each Activity is built. The last test turns on activity checking to cover the case where
 * the Aiyue app is absent.
 */
package com.a00123.aiyuesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The launch jobs, called as a game calls them from its Activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiyueSDKTest {

    /**
     * Package of the Aiyue app: every launch targets its screens, and the install check looks for
     * it.
     */
    static final String AIYUE = "com.a00123.aiyue";

    Activity activity;

    @Before
    public void setUp() throws Exception {
        // Cleared before the Activity is built, so no listener or receiver from an earlier test
        // reaches this one.
        resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Robolectric gives each test a new application while AiyueSDK's static fields stay.
     */
    static void resetSdk() throws Exception {
        AiyueSDK.shareResult = null;
        // The field is reached by reflection. Setting it to null means the next use of the SDK
        // starts without a receiver left over from an earlier application.
        Field receiver = AiyueSDK.class.getDeclaredField("shareResultReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /**
     * The screen started last, checked for its component, flag, openType and secret.
     */
    Intent started(String screen, String openType) {
        // getNextStartedActivity removes the Intent it returns, so a second call sees the launch
        // after it, or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AIYUE, intent.getComponent().getPackageName());
        assertEquals("com.a00123.aiyue.Acitivity." + screen, intent.getComponent().getClassName());
        // Masked because the launch may set other flags as well; only NEW_TASK is required to be
        // on.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(openType, intent.getStringExtra(Constant.OPEN_TYPE));
        assertEquals("s3cret", intent.getStringExtra(Constant.SECRET));
        return intent;
    }

    static Bitmap redBitmap() {
        // Four by three, so a swapped width and height would fail the size checks.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    static void assertRedBitmap(Bitmap decoded) {
        assertEquals(4, decoded.getWidth());
        assertEquals(3, decoded.getHeight());
        // Pixel (2, 1) lies inside the image, and since PNG is lossless it must come back exactly
        // red.
        assertEquals(Color.RED, decoded.getPixel(2, 1));
    }

    @Test
    public void getLoginOpensAuthorizeLogin() {
        AiyueSDK.getLogin(activity, "s3cret");
        started("AuthorizeLoginActivity", Constant.AUTHORIZE_LOGIN);
    }

    @Test
    public void sendFriendsMessageWithMapCarriesEveryField() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("level", "7");
        AiyueSDK.sendFriendsMessage(activity, "content", "title", "http://img", "http://link", map, "s3cret");
        Intent intent = started("GameShareSelectedActivity", Constant.AUTHORIZE_SHARE_MESSAGE);
        assertEquals("content", intent.getStringExtra(Constant.CONTENT));
        assertEquals("title", intent.getStringExtra(Constant.TITLE));
        assertEquals("http://img", intent.getStringExtra(Constant.IMAGE_URL));
        assertEquals("http://link", intent.getStringExtra(Constant.LINK));
        // The map travels as a Serializable extra and is compared with equals, so every entry must
        // survive the trip.
        assertEquals(map, intent.getSerializableExtra(Constant.SHARE_EXT));
    }

    @Test
    public void sendGameRoomWithIntRoomId() {
        AiyueSDK.sendGameRoomToFriendsMessage(activity, "content", "title", "http://img", "http://link", 42, "s3cret");
        Intent intent = started("GameShareSelectedActivity", Constant.AUTHORIZE_SHARE_MESSAGE);
        // Comparing with the Integer 42 checks that the room id is stored as an int extra, not as
        // text.
        assertEquals(42, intent.getExtras().get(Constant.ROOM_ID));
        assertEquals("http://img", intent.getStringExtra(Constant.IMAGE_URL));
        assertEquals("http://link", intent.getStringExtra(Constant.LINK));
    }

    @Test
    public void sendShareCircleOpensShareActivity() {
        // This method takes the link before the image URL, the opposite order from the message
        // methods, so each extra is checked to catch a swap.
        AiyueSDK.sendShareCircle(activity, "content", "title", "http://link", "http://img", "s3cret");
        Intent intent = started("ShareActivity", Constant.AUTHORIZE_SHARE_DYNAMICS);
        assertEquals("content", intent.getStringExtra(Constant.CONTENT));
        assertEquals("http://link", intent.getStringExtra(Constant.LINK));
        assertEquals("http://img", intent.getStringExtra(Constant.IMAGE_URL));
    }

    @Test
    public void sendImageMessageWithPath() {
        AiyueSDK.sendImageMessage(activity, "/sdcard/shot.png", "s3cret");
        Intent intent = started("GameShareSelectedActivity", Constant.AUTHORIZE_SHARE_MESSAGE);
        assertEquals("/sdcard/shot.png", intent.getStringExtra(Constant.SCREENSHOT));
    }

    @Test
    public void sendVideoMessageCarriesVideoId() {
        AiyueSDK.sendVideoMessage(activity, "content", "title", "http://img", "http://link", "v9", "s3cret");
        Intent intent = started("GameShareSelectedActivity", Constant.AUTHORIZE_SHARE_MESSAGE);
        assertEquals("v9", intent.getStringExtra(Constant.VIDEO_ID));
        assertEquals("http://img", intent.getStringExtra(Constant.IMAGE_URL));
    }

    @Test
    public void bitmapShareSendsBase64Png() {
        // When a Bitmap is passed in place of an image URL, the IMAGE_URL extra holds the PNG as
        // Base64 text, which is decoded here to compare pixels.
        AiyueSDK.sendFriendsMessage(activity, "content", "title", redBitmap(), "http://link", "s3cret");
        Intent intent = started("GameShareSelectedActivity", Constant.AUTHORIZE_SHARE_MESSAGE);
        byte[] png = Base64.decode(intent.getStringExtra(Constant.IMAGE_URL), Base64.DEFAULT);
        assertRedBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Test
    public void bitmapScreenshotWaitsForStoragePermission() throws Exception {
        AiyueSDK.sendImageMessage(activity, redBitmap(), "s3cret");
        // Robolectric records a permission request as a started Activity with this action. The
        // null on the next line shows that no share screen was launched.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 0 is what this method passes when it asks for the permission.
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Once the permission is granted, the same call saves the bitmap and sends its file path
        // in the SCREENSHOT extra.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AiyueSDK.sendImageMessage(activity, redBitmap(), "s3cret");
        Intent intent = started("GameShareSelectedActivity", Constant.AUTHORIZE_SHARE_MESSAGE);
        String path = intent.getStringExtra(Constant.SCREENSHOT);
        // The file is read back from disk, which shows a complete, decodable PNG was written.
        byte[] png = Files.readAllBytes(new File(path).toPath());
        assertRedBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    @Test
    public void isHaveAiyueInstallFindsThePackage() {
        // The Aiyue package is absent until installPackage adds it to the shadow package manager.
        assertFalse(AiyueSDK.isHaveAiyueInstall(activity));
        PackageInfo info = new PackageInfo();
        info.packageName = AIYUE;
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(AiyueSDK.isHaveAiyueInstall(activity));
    }

    @Test
    public void missingAiyueReportsErrorToTheListener() {
        Application application = activity.getApplication();
        // With activity checking on, starting an Intent that no installed Activity resolves
        // throws, just as when the Aiyue app is missing.
        shadowOf(application).checkActivities(true);
        // This call is made before any listener is set, so it must fail without throwing.
        AiyueSDK.getLogin(activity, "s3cret");

        RecordingListener listener = new RecordingListener();
        AiyueSDK.addAiYueListener(listener);
        AiyueSDK.getLogin(activity, "s3cret");
        AiyueSDK.sendFriendsMessage(activity, "content", "title", "http://img", "http://link", "s3cret");
        AiyueSDK.sendShareCircle(activity, "content", "title", "http://link", "http://img", "s3cret");
        // Each failed launch reports 400 to its matching callback, in call order.
        assertEquals(Arrays.asList("login 400", "sendFriendsMessage 400", "sendShareCircle 400"), listener.calls);
        // The failed login passes null user info.
        assertNull(listener.userInfo);
        // None of the failed launches was recorded as started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
