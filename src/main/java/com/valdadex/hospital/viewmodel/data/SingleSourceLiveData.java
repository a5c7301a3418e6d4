package com.valdadex.hospital.viewmodel.data;

import androidx.arch.core.util.Function;

/**
 * Follows one source at a time and passes on its values as they are (see SingleSourceMapLiveData).
 */
public class SingleSourceLiveData<T> extends SingleSourceMapLiveData<T, T> {

    public SingleSourceLiveData() {
        super(new Function<T, T>() {
            @Override
            public T apply(T value) {
                return value;
            }
        });
    }
}
