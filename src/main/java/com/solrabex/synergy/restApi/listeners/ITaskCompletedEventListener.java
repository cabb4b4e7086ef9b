/*
 * Callback pair that delivers a task's typed result and signals that the task has ended.
 */
package com.solrabex.synergy.restApi.listeners;

public interface ITaskCompletedEventListener<T> {
    void onTaskSuccess(T result);
    void onTaskFinished();
}
