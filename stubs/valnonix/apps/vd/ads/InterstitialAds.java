/*
 * STAND-IN: the interstitial ad service, which is not rebuilt here. Every call shows no ad and
 * does nothing.
 */
package valnonix.apps.vd.ads;

public final class InterstitialAds {

    public static void load() {
    }

    public static void show() {
    }

    public static void tryShow() {
    }

    public static void restartDelay() {
    }

    public static void destroy() {
    }
}
