/*
 * Wraps a Flutter MethodCall and its channel Result. Arguments and the method name are read
 * straight from the wrapped call. Replies pass through ChannelResultAdapter to the original Result
 * as soon as they are made, instead of being recorded for later the way MapMethodCall does.
 */
package wrapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallWrapper extends ResultDelegate {

    public final MethodCall call;
    public final ChannelResultAdapter resultAdapter;

    public MethodCallWrapper(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        resultAdapter = new ChannelResultAdapter(result);
    }

    @Override
    public Object getArgument(String name) {
        return call.argument(name);
    }

    @Override
    public boolean hasArgument(String name) {
        return call.hasArgument(name);
    }

    @Override
    public String getMethod() {
        return call.method;
    }

    @Override
    public ResultSink getResult() {
        return resultAdapter;
    }

    /**
     * Adapter to be able to use a normal result as a ResultSink.
     */
    public class ChannelResultAdapter implements ResultSink {

        /**
         * Each success or error call is forwarded unchanged and at once to this channel Result.
         */
        public final MethodChannel.Result result;

        public ChannelResultAdapter(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object data) {
            result.error(errorCode, errorMessage, data);
        }

        @Override
        public void success(Object results) {
            result.success(results);
        }
    }
}
