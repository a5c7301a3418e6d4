package com.valdadex.hospital.viewmodel.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Follows one source at a time and passes on its values. setSource swaps the source; null drops it
 * and sets the value to null.
 */
public class SingleSourceLiveData<T> extends MediatorLiveData<T> {
    private LiveData<T> source;

    public void setSource(LiveData<T> newSource) {
        // Setting the same source again keeps the current subscription.
        if (newSource == source) {
            return;
        }
        if (source != null) {
            removeSource(source);
        }
        source = newSource;
        if (newSource == null) {
            setValue(null);
        } else {
            addSource(newSource, this::setValue);
        }
    }
}
