package mobi.oneway.sdk;

/**
 * The state of a placement, as the web app sets it.
 */
public enum OnewayPlacementState {
    NOT_AVAILABLE, UNDEFINED, READY, NO_FILL
}
