/*
 * Turns a source's SQL statement into a map with the keys "sql" and "arguments". It returns null
 * when getSql gives null, so callers must handle a null map.
 */
package wrapper;

import sql.SqlStatement;

import java.util.HashMap;
import java.util.Map;

public abstract class SqlMapBuilder {

    public static Map toSqlMap(MethodCallSource methodCallSource) {
        final Map result;
        final SqlStatement statement = methodCallSource.getSql();
        if (statement != null) {
            result = new HashMap();
            result.put("sql", statement.getSql());
            result.put("arguments", statement.getArguments());
        } else {
            result = null;
        }
        return result;
    }
}
