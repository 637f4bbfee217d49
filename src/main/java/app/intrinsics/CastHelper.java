/*
 * Checked casts to Kotlin collection and function types. Each failure is raised as a
 * ClassCastException whose stack trace is passed through Intrinsics.sanitizeStackTrace with this
 * class's name.
 */
package app.intrinsics;

import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class CastHelper {
    public static Map asMutableMap(Object obj) {
        // KMappedMarker marks a read-only Kotlin collection, so such an object is rejected here
        // even if it implements Map.
        if (obj instanceof KMappedMarker) {
            throwCastFailure(obj, "kotlin.collections.MutableMap");
        }

        return castToMap(obj);
    }

    public static Object asFunctionOfArity(Object obj, int arity) {
        // Null passes unchanged; any other value must be a Function whose arity equals the
        // requested arity.
        if (obj != null && !isFunctionOfArity(obj, arity)) {
            throwCastFailure(obj, "kotlin.jvm.functions.Function" + arity);
        }

        return obj;
    }

    public static Map castToMap(Object obj) {
        try {
            return (Map)obj;
        } catch (ClassCastException e) {
            throw wrapClassCast(e);
        }
    }

    public static int getFunctionArity(Object obj) {
        // FunctionBase reports its own arity. The others are matched against Function0 to
        // Function4, so an object that is only a Function5 gets -1 and fails every arity check.
        if (obj instanceof FunctionBase) {
            return ((FunctionBase)obj).getArity();
        } else if (obj instanceof Function0) {
            return 0;
        } else if (obj instanceof Function1) {
            return 1;
        } else if (obj instanceof Function2) {
            return 2;
        } else if (obj instanceof Function3) {
            return 3;
        } else {
            return obj instanceof Function4 ? 4 : -1;
        }
    }

    public static boolean isFunctionOfArity(Object obj, int arity) {
        return obj instanceof Function && getFunctionArity(obj) == arity;
    }

    private static Throwable filterStackTrace(Throwable throwable) {
        return Intrinsics.sanitizeStackTrace(throwable, CastHelper.class.getName());
    }

    public static ClassCastException wrapClassCast(ClassCastException e) {
        // This always throws; the ClassCastException return type lets callers write "throw
        // wrapClassCast(e)", as castToMap does.
        throw (ClassCastException)filterStackTrace(e);
    }

    public static void throwCastFailure(Object obj, String targetType) {
        // For example, a String checked for arity 2 gives "java.lang.String cannot be cast to
        // kotlin.jvm.functions.Function2".
        String typeName = obj == null? "null" : obj.getClass().getName();
        throwCastException(typeName + " cannot be cast to " + targetType);
    }

    public static void throwCastException(String message) {
        throw wrapClassCast(new ClassCastException(message));
    }
}
