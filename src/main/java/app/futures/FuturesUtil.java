/*
 * Attaches success and failure callbacks to a ListenableFuture. addCallback registers a
 * CallbackRunnable as a completion listener on the given executor, and when it runs, the runnable
 * reads the finished result through getDone and routes it to exactly one of onSuccess or
 * onFailure.
 */
package app.futures;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class FuturesUtil {
    public static <V> void addCallback(
            final ListenableFuture<V> future, final FutureCallback<? super V> callback, Executor executor) {
        // Checked here so that a null callback fails when it is registered rather than later on
        // the executor thread.
        Preconditions.checkNotNull(callback);
        future.addListener(new CallbackRunnable(future, callback), executor);
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // getDone never waits: on an unfinished future it throws IllegalStateException. Listeners
        // run only after completion, so the call from run() always passes this check.
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    public static final class CallbackRunnable<V> implements Runnable {
        public final FutureCallback<? super V> callback;
        public final Future<V> future;

        public CallbackRunnable(Future<V> future, FutureCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override public void run() {
            V value;
            try {
                value = getDone(future);
            } catch (ExecutionException e) {
                // An ExecutionException is unwrapped so the callback receives the exception the
                // computation actually threw.
                callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                callback.onFailure(e);
                return;
            }
            // onSuccess sits outside the try, so an exception thrown by the callback itself is not
            // reported back to onFailure; it propagates to whatever runs the listener.
            callback.onSuccess(value);
        }
        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(callback).toString();
        }
    }
}
