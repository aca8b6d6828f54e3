/*
 * Holds a static method that does nothing when called.
 */
package push.bridge;

public abstract class PushNoOp {
    public static void noOp() {
    }
}
