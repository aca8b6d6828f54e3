/*
 * Checks the two method-call wrappers as plain JUnit, with no Robolectric runner.
 * MethodCallWrapper reads its settings from a live call's arguments and passes answers on to the
 * live result. MapMethodCall, built from a bare argument map, keeps its answer and turns it into a
 * result map or an error map for a batch.
 */
package wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WrapperTest {
  static Map<String, Object> call(Object... pairs) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      map.put((String) pairs[i], pairs[i + 1]);
    }
    return map;
  }

  /** A live channel result that keeps what it was answered. */
  static final class Answer implements MethodChannel.Result {
    final List<Object> answers = new ArrayList<>();
    @Override public void success(Object result) { answers.add(result); }
    @Override public void error(String code, String message, Object details) { answers.add(code + " " + message + " " + details); }
    @Override public void notImplemented() { answers.add("notImplemented"); }
  }

  @Test
  public void methodCallWrapperAnswersTheLiveCall() {
    Answer answer = new Answer();
    MethodCallWrapper wrapper = new MethodCallWrapper(new MethodCall("query",
        call("sql", "SELECT 1 WHERE ? = ?", "arguments", Arrays.asList(1, 2), "suppressOutput", true, "statusCode", 7)), answer);
    // Flags that are absent read as isInternal false and isCacheEnabled null; statusCode 7 comes
    // back as an Integer.
    assertEquals("query", wrapper.getMethod());
    assertTrue(wrapper.isSuppressOutput());
    assertEquals(Integer.valueOf(7), wrapper.getStatusCode());
    assertEquals(false, wrapper.isInternal());
    assertNull(wrapper.isCacheEnabled());
    wrapper.success(42);
    wrapper.error("E", "bad", null);
    assertEquals(Arrays.asList(42, "E bad null"), answer.answers);
  }

  @Test
  public void mapMethodCallRecordsAndBatches() {
    List<Object> batch = new ArrayList<>();
    // Each add appends one map: {result: 3} for the success, then {error: {code, message, data}}
    // for the error. sendError later hands the kept error to a live result.
    MapMethodCall call = new MapMethodCall(call("method", "update", "sql", "UPDATE t SET a = ?"), false);
    call.success(3);
    call.addResultMap(batch);
    call.error("E", "bad", "details");
    call.addErrorMap(batch);
    assertEquals("update", call.getMethod());
    assertEquals(Arrays.asList(call("result", 3), call("error", call("code", "E", "message", "bad", "data", "details"))), batch);

    Answer live = new Answer();
    call.sendError(live);
    assertEquals(Arrays.asList("E bad details"), live.answers);

    // With true as the second argument, neither add appends anything, so the batch stays at 2.
    MapMethodCall quiet = new MapMethodCall(call("method", "update"), true);
    quiet.success(1);
    quiet.addResultMap(batch);
    quiet.addErrorMap(batch);
    assertEquals(2, batch.size());
  }

  @Test
  public void sqlMapWithAndWithoutStatement() {
    MapMethodCall withSql = new MapMethodCall(call("sql", "SELECT * FROM t WHERE a = ?", "arguments", Arrays.asList("x")), false);
    // toSqlMap keeps sql and arguments as given, and gives null when the call has no sql.
    assertEquals(call("sql", "SELECT * FROM t WHERE a = ?", "arguments", Arrays.asList("x")), SqlMapBuilder.toSqlMap(withSql));
    assertNull(SqlMapBuilder.toSqlMap(new MapMethodCall(call("method", "noop"), false)));
  }
}
