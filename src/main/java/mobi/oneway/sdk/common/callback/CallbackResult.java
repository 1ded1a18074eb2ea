package mobi.oneway.sdk.common.callback;

/**
 * The web app's answer to a call of the SDK.
 */
public enum CallbackResult {
    /**
     * The same words as the status strings handleInvocation writes into its answers.
     */
    OK, ERROR
}
