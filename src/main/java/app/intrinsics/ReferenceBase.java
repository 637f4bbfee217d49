/*
 * Base for callable references. It stores the receiver, owner class, name, signature and a
 * top-level flag. The reflective KCallable is built by the subclass's computeReflected on first
 * use and cached in a transient field, so it is not serialized and is built again after
 * deserialization. NO_RECEIVER is a serializable single-instance marker for references that have
 * no bound receiver.
 */
package app.intrinsics;

import java.io.Serializable;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KDeclarationContainer;

public abstract class ReferenceBase implements KCallable, Serializable {
    public static final Object NO_RECEIVER;
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final boolean isTopLevel;
    private transient KCallable reflected;

    protected ReferenceBase(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    protected abstract KCallable computeReflected();

    public KCallable getReflected() {
        KCallable result = this.reflected;
        // computeReflected runs on the first call, or on the first call after deserialization, and
        // its result is reused from then on.
        if (result == null) {
            result = this.computeReflected();
            this.reflected = result;
        }

        return result;
    }

    public Object getReceiver() {
        return this.receiver;
    }

    public String getName() {
        return this.name;
    }

    public KDeclarationContainer getOwner() {
        // A null owner gives null, a top-level owner maps to a Kotlin package, and any other owner
        // maps to a Kotlin class.
        return this.owner == null?null:(this.isTopLevel?Reflection.getOrCreateKotlinPackage(this.owner):Reflection.getOrCreateKotlinClass(this.owner));
    }

    public String getSignature() {
        return this.signature;
    }

    static {
        NO_RECEIVER = ReferenceBase.NoReceiverHolder.instance;
    }

    private static class NoReceiverHolder implements Serializable {
        private static final ReferenceBase.NoReceiverHolder instance;

        private NoReceiverHolder() {
        }

        /**
         * Deserializing yields the same single instance, so a NO_RECEIVER receiver keeps its
         * identity across serialization and can still be compared with ==.
         */
        private Object readResolve() {
            return instance;
        }

        static {
            instance = new ReferenceBase.NoReceiverHolder();
        }
    }
}
