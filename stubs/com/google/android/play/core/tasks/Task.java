// Stands in for Play Core's Task: an already finished task whose listeners run on the main thread.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    private final ResultT mResult;
    private final Exception mException;

    /**
     * Play Core's Task is abstract; this one is constructed already complete.
     */
    public Task(ResultT result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public Exception getException() {
        return mException;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public ResultT getResult() {
        if (mException != null) {
            throw new IllegalStateException("The task failed.", mException);
        }
        return mResult;
    }
}
