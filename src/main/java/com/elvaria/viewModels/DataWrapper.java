package com.elvaria.viewModels;

/**
 * A loaded value, or the error that stopped its loading.
 */
public class DataWrapper<T> {
    private T data;
    private Throwable throwable;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
