/*
 * Memoizes a javax.inject Provider. The first get calls the wrapped provider under double-checked
 * locking, stores the result in a volatile field, and drops the provider. Every later get returns
 * the stored object without locking. of avoids wrapping a provider that is already a DoubleCheck.
 */
package app.inject;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DoubleCheck implements Provider {
    /**
     * UNINITIALIZED is a private sentinel rather than null, so a provider that legitimately
     * returns null is still cached and never called twice.
     */
    public static final Object UNINITIALIZED = new Object();
    /**
     * The provider is cleared after the first successful get, so it is invoked at most once and
     * can then be collected.
     */
    public volatile Provider provider;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheck(Provider provider) {
        this.provider = provider;
    }

    public static Provider of(Provider provider) {
        Preconditions.checkNotNull(provider);
        // Wrapping a DoubleCheck again would only add another lock and cache around the same
        // single value, so it is returned unchanged.
        if (provider instanceof DoubleCheck) {
            return provider;
        }
        return new DoubleCheck(provider);
    }

    @Override
    public Object get() {
        Object result = instance;
        // Fast path: once instance is set, the volatile read returns it without entering the
        // monitor.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, because another thread may have finished initialization
                // between the first check and acquiring the monitor.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    // If provider.get() re-entered this same get on the same thread, the inner
                    // call has already stored a value. Passing that value to reentrantCheck lets
                    // the two results be compared before one overwrites the other.
                    instance = reentrantCheck(instance, result);
                    provider = null;
                }
            }
        }
        return result;
    }

    /**
     * Checks for reentrant calls by verifying that the placeholder isn't set. Returns the new object that
     * should be set to instance.
     */
    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        // Example: a reentrant inner call stored object A and the outer call produced B. If A ==
        // B, B is returned and stored. If they differ, the scoped provider would yield two
        // objects, so an IllegalStateException is thrown.
        if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentInstance + " & " + newInstance + ". This is likely "
                    + "due to a circular dependency.");
        }
        return newInstance;
    }

}
