package wrapper;

/**
 * Where a call's outcome goes.
 */
public interface ResultSink {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object data);
}
