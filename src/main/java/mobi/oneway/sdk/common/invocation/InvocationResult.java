package mobi.oneway.sdk.common.invocation;

/**
 * What a port method answers the web app: OK or an error name, with its values.
 */
public class InvocationResult {
    private final String status;
    private final Object[] params;

    private InvocationResult(String status, Object[] params) {
        this.status = status;
        this.params = params;
    }

    public static InvocationResult success(Object... params) {
        return new InvocationResult("OK", params);
    }

    /**
     * The status is the constant's declared name, so renaming an error constant changes what the
     * web app receives.
     */
    public static InvocationResult error(Enum<?> error, Object... params) {
        return new InvocationResult(error.name(), params);
    }

    public String getStatus() {
        return status;
    }

    public Object[] getParams() {
        return params;
    }
}
