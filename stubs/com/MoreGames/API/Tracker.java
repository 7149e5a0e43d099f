// Stand-in for the promo library's tracker: keeps the addresses pinged; nothing is sent.
package com.MoreGames.API;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private static final List<String> pinged = new ArrayList<>();

    public static void ping(Activity activity, String url) {
        pinged.add(url);
    }

    public static List<String> pinged() {
        return pinged;
    }
}
