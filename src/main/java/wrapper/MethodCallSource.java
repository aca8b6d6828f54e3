/*
 * Describes what a method call exposes to callers: its method name, named arguments, an optional
 * SQL statement and several flags, plus the reply methods inherited from ResultSink.
 */
package wrapper;

import sql.SqlStatement;

public interface MethodCallSource extends ResultSink {

    public abstract Object getArgument(String name);
    public abstract SqlStatement getSql();
    public abstract boolean hasArgument(String key);
    public abstract boolean isSuppressOutput();
    public abstract Integer getStatusCode();
    public abstract boolean isInternal();
    public abstract String getMethod();
    public abstract Boolean isCacheEnabled();
}
