package mobi.oneway.sdk.common.model;

/**
 * The kinds of ad; the web app names them by id when it registers placements.
 */
public enum AdType {
    unknown(0), rewarded(1), interstitial(2), splash(3), interstitialimage(4);

    private final int id;

    AdType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * An id with no matching type gives unknown, not null or an exception.
     */
    public static AdType fromValue(int id) {
        for (AdType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return unknown;
    }
}
