/*
 * Stand-in for the Facebook Android SDK class of the same name (sign-in and Graph requests).
 * Sign-in is a plain stand-in: authorize() makes the session valid and answers onComplete.
 * request("me/feed", parameters, "POST") keeps the post's parameters on a wall held here and
 * answers with the new post's id, as the Graph server does.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {

    /** The posts made through any instance, oldest first. */
    public static final List<Bundle> WALL = new ArrayList<Bundle>();

    private final String appId;
    private boolean sessionValid = false;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        sessionValid = true;
        listener.onComplete(new Bundle());
    }

    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        if (!sessionValid) {
            return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token is required\"}}";
        }
        if (!"me/feed".equals(graphPath) || !"POST".equals(httpMethod)) {
            throw new IOException("not served by this stand-in: " + httpMethod + " " + graphPath);
        }
        synchronized (WALL) {
            WALL.add(new Bundle(parameters));
            return "{\"id\":\"" + appId + "_" + WALL.size() + "\"}";
        }
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
