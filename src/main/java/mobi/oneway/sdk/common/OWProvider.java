package mobi.oneway.sdk.common;

import android.support.v4.content.FileProvider;

/**
 * The SDK's provider: file URIs of its downloads for other apps. The SDK starts only when the host
 * declares it.
 */
public class OWProvider extends FileProvider {
}
