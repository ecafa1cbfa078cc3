// Stand-in (stubs/) for Play services Tasks: listener for a task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
