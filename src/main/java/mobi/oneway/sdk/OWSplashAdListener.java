package mobi.oneway.sdk;

/**
 * What the host hears of its splash ad.
 */
public interface OWSplashAdListener {

    /**
     * Unlike AdMonitor, these callbacks carry no ad id.
     */
    void onAdShow();

    void onAdClick();

    void onAdFinish();

    void onAdError(OnewaySdkError error, String message);
}
