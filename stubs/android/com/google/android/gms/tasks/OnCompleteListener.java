/*
 * Stand-in: Google Play services' task listener (no registry here serves Play services).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
