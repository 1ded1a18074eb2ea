package mobi.oneway.sdk.base;

import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

/**
 * What the SDK reports of the ads of one type.
 */
public interface AdMonitor {

    /**
     * The one callback here without an ad id.
     */
    void onAdReady();

    void onAdShow(String adId);

    void onAdClick(String adId);

    void onAdClose(String adId, OnewayAdCloseType closeType);

    void onAdFinish(String adId, OnewayAdCloseType closeType, String closeInfo);

    void onSdkError(OnewaySdkError error, String message);
}
