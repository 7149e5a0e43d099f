// Stand-in for the promo library (the real one can't be had): keeps the banner's and the popup's
// visibility and counts the "more games" requests; nothing is shown or fetched.
package com.MoreGames.API;

public class PromoApi {
    private static boolean started;
    private static boolean bannerVisible;
    private static boolean popupVisible;
    private static int moreGamesShown;

    /** Starts the library: banners and popups may show from now on. */
    public static void start() {
        started = true;
    }

    public static void setBannerVisible(boolean visible) {
        bannerVisible = visible;
    }

    public static void setPopupVisible(boolean visible) {
        popupVisible = visible;
    }

    public static void showBanner() {
        bannerVisible = started;
    }

    public static void showPopup() {
        popupVisible = started;
    }

    public static void showMoreGames() {
        moreGamesShown++;
    }

    public static boolean isBannerVisible() {
        return bannerVisible;
    }

    public static boolean isPopupVisible() {
        return popupVisible;
    }

    public static int moreGamesShown() {
        return moreGamesShown;
    }
}
