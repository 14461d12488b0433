/*
 * Checks that result broadcasts from the Aiyue app reach the game's listener through the SDK's
 * receiver. Setup clears the SDK's static state, builds an Activity and registers a
 * RecordingListener. Each test then starts a launch as a game would, broadcasts results through
 * aiyueSends and compares the recorded calls. Idling the main looper after each broadcast makes
 * delivery happen before the assertions run.
 */
package com.a00123.aiyuesdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Results that the Aiyue app broadcasts back, as they reach the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareResultReceiverTest {

    Activity activity;
    /**
     * A fresh listener for every test, since JUnit builds a new instance of the class for each
     * test method.
     */
    RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        AiyueSDKTest.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiyueSDK.addAiYueListener(listener);
    }

    /**
     * A result as the Aiyue app sends it.
     */
    void aiyueSends(String openType, int code, String... userExtras) {
        Intent result = new Intent(Constant.SHARE_RESULT);
        result.putExtra(Constant.OPEN_TYPE, openType);
        result.putExtra(Constant.SHARE_RESULT_CODE, code);
        // Extras come as key-value pairs, for example four strings give two extras, so the count
        // must be even.
        for (int i = 0; i < userExtras.length; i += 2) {
            result.putExtra(userExtras[i], userExtras[i + 1]);
        }
        // The broadcast is queued on the main looper. Without the idle below, onReceive would not
        // yet have run when the test asserts.
        activity.sendBroadcast(result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginResultReachesTheListener() {
        AiyueSDK.getLogin(activity, "s3cret");
        // A success result, which shows as 200 in the expected list, with all four user extras
        // set.
        aiyueSends(Constant.AUTHORIZE_LOGIN, Constant.SUCCESS_CODE,
                Constant.USER_NAME, "Ann", Constant.USER_ICON, "http://icon",
                Constant.USER_UID, "17", Constant.USER_OPENID, "open-17");

        HashMap<String, String> expected = new HashMap<String, String>();
        expected.put(Constant.USER_NAME, "Ann");
        expected.put(Constant.USER_ICON, "http://icon");
        expected.put(Constant.USER_UID, "17");
        expected.put(Constant.USER_OPENID, "open-17");
        assertEquals(Arrays.asList("login 200"), listener.calls);
        assertEquals(expected, listener.userInfo);
    }

    @Test
    public void shareResultsGoToTheirCallbacks() {
        AiyueSDK.sendShareCircle(activity, "content", "title", "http://link", "http://img", "s3cret");
        // The callback follows the openType in the broadcast, not the launch made before it, so a
        // message result still reaches sendFriendsMessage. The cancel code shows as 300.
        aiyueSends(Constant.AUTHORIZE_SHARE_MESSAGE, Constant.CANCEL_CODE);
        aiyueSends(Constant.AUTHORIZE_SHARE_DYNAMICS, Constant.SUCCESS_CODE);
        assertEquals(Arrays.asList("sendFriendsMessage 300", "sendShareCircle 200"), listener.calls);
    }
}
