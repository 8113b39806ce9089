// Stand-in for the Flurry analytics SDK: sessions are not reported anywhere.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
