// Stand-in (stubs/) for Play services Tasks: an already finished task holding its result or its failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) return result;
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        throw new IllegalStateException(exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        // Called at once here; the SDK calls it on the main thread later.
        if (exception == null) listener.onSuccess(result);
        return this;
    }
}
