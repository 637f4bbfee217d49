package app.intrinsics;

/**
 * The two checks of Kotlin's kotlin.jvm.internal.Intrinsics that this package calls; the stack
 * trimming is package-private there.
 */
final class Intrinsics {
    private Intrinsics() {
    }

    static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * Drops the stack frames up to the last one of the given class, so the trace starts at its caller.
     */
    static Throwable sanitizeStackTrace(Throwable throwable, String classNameToDrop) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        // Stays -1 when no frame is of the class, so the copy starts at 0 and the trace is kept
        // whole.
        int last = -1;
        for (int i = 0; i < stackTrace.length; i++) {
            if (classNameToDrop.equals(stackTrace[i].getClassName())) {
                last = i;
            }
        }
        // Example: with frames [A, X, X, B] and X dropped, last is 2 and the trace becomes [B]. If
        // the last frame is X, the trace becomes empty.
        throwable.setStackTrace(java.util.Arrays.copyOfRange(stackTrace, last + 1, stackTrace.length));
        return throwable;
    }
}
