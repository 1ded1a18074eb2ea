package mobi.oneway.sdk;

/**
 * Why the SDK could not do what was asked.
 */
public enum OnewaySdkError {
    INITIALIZE_FAILED, INVALID_ARGUMENT, INIT_SANITY_CHECK_FAIL, SHOW_ERROR, INTERNAL_ERROR, NOT_CONFIGURED,
    NOT_INITIALIZED
}
