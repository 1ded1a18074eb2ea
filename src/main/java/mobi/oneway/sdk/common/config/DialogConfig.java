package mobi.oneway.sdk.common.config;

/**
 * The texts of the dialog that asks whether to go on despite a page's SSL error.
 */
public class DialogConfig {
    private static final DialogConfig instance = new DialogConfig();

    /**
     * Public and on one shared instance: a change here applies to every later dialog.
     */
    public String message = "该网页的安全证书有问题，是否继续访问？";
    public String positiveText = "继续";
    public String negativeText = "取消";

    public static DialogConfig get() {
        return instance;
    }
}
