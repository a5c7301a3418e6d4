package com.valdadex.hospital.viewmodel.data;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Follows one source at a time and passes on each of its values through the mapping function.
 * setSource swaps the source; null drops it and sets the value to null.
 */
public class SingleSourceMapLiveData<S, T> extends MediatorLiveData<T> {
    private final Function<S, T> function;
    private LiveData<S> source;

    public SingleSourceMapLiveData(Function<S, T> function) {
        this.function = function;
    }

    public void setSource(LiveData<S> newSource) {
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
            addSource(newSource, new Observer<S>() {
                @Override
                public void onChanged(S value) {
                    setValue(function.apply(value));
                }
            });
        }
    }
}
