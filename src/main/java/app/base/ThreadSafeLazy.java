/*
 * Holds a value that is built once on first use. get reads the volatile field without locking, and
 * on a miss it checks again inside the lock before running the initializer with the given
 * argument. It then stores the result and drops the initializer. Arguments passed on later calls
 * are ignored.
 */
package app.base;

import kotlin.jvm.functions.Function1;

public class ThreadSafeLazy<T, A> {

    public volatile T value;

    public Function1<? super A, ? extends T> initializer;

    public ThreadSafeLazy(Function1<? super A, ? extends T> initializer) {
        this.initializer = initializer;
    }

    public final T get(A arg) {
        T cached = value;
        if (cached != null) {
            return cached;
        }

        synchronized (this) {
            T result = value;
            if (result == null) {
                Function1<? super A, ? extends T> localInitializer = initializer;
                if (localInitializer == null) {
                    throw null;
                }

                // If invoke throws, value and initializer are both left as they were, so the next
                // get runs the initializer again.
                result = localInitializer.invoke(arg);
                value = result;
                initializer = null;
            }

            return result;
        }
    }
}
