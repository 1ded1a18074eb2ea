package mobi.oneway.sdk.common.request;

import java.util.List;
import java.util.Map;

/**
 * The answer to an HttpFileFetcher request; for a failed one, what there was of it.
 */
public class HttpResponse {
    private final int responseCode;
    private final String body;
    private final Map<String, List<String>> headers;
    private final boolean cancelled;

    /**
     * Only HttpFileFetcher makes these. A failed exchange has code -1 and a null body, and
     * cancelled marks an interrupted wait.
     */
    HttpResponse(int responseCode, String body, Map<String, List<String>> headers, boolean cancelled) {
        this.responseCode = responseCode;
        this.body = body;
        this.headers = headers;
        this.cancelled = cancelled;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
