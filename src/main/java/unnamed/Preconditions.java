/*
 * Static null checks that throw with a descriptive message and with the Preconditions frames
 * trimmed from the stack trace, so the trace starts at the code that made the check, plus a
 * null-safe equality test.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class Preconditions {

    private Preconditions() {
    }

    private static Throwable cleanStackTrace(Throwable throwable) {
        String newName = Preconditions.class.getName();
        return cutStackTraceAt(throwable, newName);
    }

    /**
     * Drops every frame up to and including the last one from className. Example: a trace of
     * requireNotNull, then the constructor that called it, then that constructor's caller is cut
     * to the last two frames. With no matching frame the index stays -1 and the trace is kept
     * whole.
     */
    private static Throwable cutStackTraceAt(Throwable throwable, String className) {
        StackTraceElement[] elements = throwable.getStackTrace();
        int length = elements.length;
        int index = -1;

        for(int i = 0; i < length; ++i) {
            if (className.equals(elements[i].getClassName())) {
                index = i;
            }
        }

        List<StackTraceElement> asList = Arrays.asList(elements);
        int fromIndex = index + 1;
        int toIndex = length;
        List<StackTraceElement> subList = asList.subList(fromIndex, toIndex);
        int size = subList.size();
        elements = (StackTraceElement[])subList.toArray(new StackTraceElement[size]);

        throwable.setStackTrace(elements);
        return throwable;
    }

    public static void requireNotNull(Object value, String name) {
        if (value == null) {
            IllegalStateException throwable = new IllegalStateException(name + " must not be null");

            throw (IllegalStateException) cleanStackTrace(throwable);
        }
    }

    /**
     * Two nulls are equal, a null and a non-null never are, and otherwise the first object's
     * equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null?second == null:first.equals(second);
    }

    /**
     * The message names the class and method of the frame at a fixed depth of 3 in the current
     * thread's stack trace.
     */
    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            Thread thread = Thread.currentThread();
            StackTraceElement[] stackTrace = thread.getStackTrace();
            StackTraceElement caller = stackTrace[3];

            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            IllegalArgumentException throwable = new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + name);

            throw (IllegalArgumentException) cleanStackTrace(throwable);
        }
    }

}
