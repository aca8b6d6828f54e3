/*
 * Represents a method call held in a plain Map, where the method name sits under the key "method"
 * and every entry can be read as an argument. Replies are not sent anywhere; RecordingResult
 * stores them so the caller can turn them into maps later. A success becomes {"result": value} and
 * an error becomes {"error": {code, message, data}}. These maps are appended to a shared results
 * list unless suppressOutput is set, and a recorded error can also be replayed to a channel
 * Result.
 */
package wrapper;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMethodCall extends ResultDelegate {

    public final Map arguments;
    public final boolean suppressOutput;
    /**
     * Each success or error call overwrites the earlier recorded values. Neither call clears the
     * fields of the other, so a success followed by an error leaves both recorded.
     */
    public final RecordingResult result = new RecordingResult();
    
    public MapMethodCall(Map arguments, boolean suppressOutput) {
        this.arguments = arguments;
        this.suppressOutput = suppressOutput;
    }

    @Override
    public Object getArgument(String name) {
        return arguments.get(name);
    }

    @Override
    public String getMethod() {
        return (String)arguments.get("method");
    }

    @Override
    public boolean hasArgument(String name) {
        return arguments.containsKey(name);
    }

    @Override
    public boolean isSuppressOutput() {
        return suppressOutput;
    }

    @Override
    public ResultSink getResult() {
        return result;
    }

    /**
     * For example, error("E", "bad", null) produces {"error": {"code": "E", "message": "bad",
     * "data": null}}.
     */
    public Map toErrorMap() {
        final Map<String, Object> rst = new HashMap<>();
        final Map<String, Object> error = new HashMap<>();
        error.put("code", result.errorCode);
        error.put("message", result.errorMessage);
        error.put("data", result.errorDetails);
        rst.put("error", error);
        return rst;
    }

    public Map toResultMap() {
        final Map<String, Object>rst  = new HashMap<>();
        rst.put("result", result.value);
        return rst;
    }

    public class RecordingResult implements ResultSink {

        public String errorCode;
        public String errorMessage;
        public Object errorDetails;
        public Object value;

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        @Override
        public void success(Object value) {
            this.value = value;
        }
    }

    /**
     * Replays whatever error was recorded; if none was recorded, all three arguments passed on are
     * null.
     */
    public void sendError(MethodChannel.Result result) {
        RecordingResult recorded = this.result;
        result.error(recorded.errorCode, recorded.errorMessage, recorded.errorDetails);
    }

    /**
     * With suppressOutput true, neither this method nor addResultMap changes the list.
     */
    public void addErrorMap(List<Object> results) {
        if (!isSuppressOutput()) {
            results.add(toErrorMap());
        }
    }

    public void addResultMap(List<Object> results) {
        if (!isSuppressOutput()) {
            results.add(toResultMap());
        }
    }
}
