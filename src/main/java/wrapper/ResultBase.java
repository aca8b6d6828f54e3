package wrapper;

import sql.SqlStatement;

import java.util.List;

/**
 * The parts of a call that come from its arguments, named as the arguments are: "sql" with its
 * "arguments", "suppressOutput", "statusCode", "internal" and "cacheEnabled".
 */
public abstract class ResultBase implements MethodCallSource {

    /**
     * Null when the call has no "sql" argument.
     */
    @Override
    @SuppressWarnings("unchecked")
    public SqlStatement getSql() {
        String sql = (String) getArgument("sql");
        return sql == null ? null : new SqlStatement(sql, (List<Object>) getArgument("arguments"));
    }

    @Override
    public boolean isSuppressOutput() {
        return Boolean.TRUE.equals(getArgument("suppressOutput"));
    }

    @Override
    public Integer getStatusCode() {
        return (Integer) getArgument("statusCode");
    }

    @Override
    public boolean isInternal() {
        return Boolean.TRUE.equals(getArgument("internal"));
    }

    @Override
    public Boolean isCacheEnabled() {
        return (Boolean) getArgument("cacheEnabled");
    }
}
