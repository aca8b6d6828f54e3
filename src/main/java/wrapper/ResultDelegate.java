package wrapper;

/**
 * Used to delegate a [Result] instance to another [Result] instance.
 */
public abstract class ResultDelegate extends ResultBase {

    public ResultDelegate() {
    }
    /**
     * Subclasses pick the sink; success and error are forwarded to it unchanged.
     */
    public abstract ResultSink getResult();
    @Override
    public void error(String errorCode, String errorMessage, Object data) {
        getResult().error(errorCode, errorMessage, data);
    }

    @Override
    public void success(Object response) {
        getResult().success(response);
    }
}
