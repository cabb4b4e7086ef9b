/*
 * Republishes the LiveData from a subclass's load() through a MediatorLiveData. The first value is
 * always passed on, and later ones only when equals(T, T) says they changed. load() runs inside
 * this base constructor, before subclass fields are set.
 */
package com.solrabex.synergy.db;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public abstract class DistinctLiveData<T> {
    private final MediatorLiveData<T> result = new MediatorLiveData<>();

    public DistinctLiveData() {
        result.addSource(load(), new Observer<T>() {
            T lastObj;
            boolean initialized = false;

            @Override
            public void onChanged(final T obj) {
                if (!initialized) {
                    initialized = true;
                    lastObj = obj;
                    result.postValue(lastObj);
                } else if ((obj == null && lastObj != null) || !DistinctLiveData.this.equals(obj, lastObj)) {
                    lastObj = obj;
                    result.postValue(lastObj);
                }
            }
        });
    }

    public LiveData<T> asLiveData() {
        return result;
    }

    protected abstract LiveData<T> load();

    /**
     * Reference identity by default, so a freshly built but equal object still counts as a change.
     */
    protected boolean equals(T t1, T t2) {
        return t1 == t2;
    }
}
