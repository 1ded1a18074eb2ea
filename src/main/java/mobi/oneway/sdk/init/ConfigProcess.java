package mobi.oneway.sdk.init;

/**
 * Config state machine process
 */
abstract class ConfigProcess {

    /**
     * Run next step.
     *
     * @return Next process to run.
     */
    public abstract ConfigProcess nextStep();
}
