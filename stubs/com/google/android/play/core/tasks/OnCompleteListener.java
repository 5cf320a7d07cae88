// Stands in for Play Core's OnCompleteListener: called once a Play Core task has finished.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
