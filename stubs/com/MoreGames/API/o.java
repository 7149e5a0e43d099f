// Stand-in for the promo library's short-named start.
package com.MoreGames.API;

public class o {
    /** Starts the library: banners and popups may show from now on. */
    public static void b() {
        PromoApi.started = true;
    }
}
