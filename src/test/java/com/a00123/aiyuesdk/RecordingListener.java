/*
 * Records each callback as its name and code in one list, in the order they arrive, so a test can
 * check the whole sequence with a single assertEquals. login also keeps the map it was given.
 */
package com.a00123.aiyuesdk;

import com.a00123.aiyuesdk.receiver.ShareResultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A game's listener that writes down each call it gets.
 */
class RecordingListener implements ShareResultImpl {

    final List<String> calls = new ArrayList<String>();
    HashMap<String, String> userInfo;

    @Override
    public void login(int code, HashMap<String, String> userInfo) {
        calls.add("login " + code);
        // Kept by reference and replaced by each later login; it stays null if login is given
        // null.
        this.userInfo = userInfo;
    }

    @Override
    public void sendFriendsMessage(int code) {
        calls.add("sendFriendsMessage " + code);
    }

    @Override
    public void sendShareCircle(int code) {
        calls.add("sendShareCircle " + code);
    }
}
