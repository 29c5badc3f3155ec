/*
 * Base RxJava observer for network calls. Each emitted item is forwarded to onResponse. An error
 * that carries an HTTP response is forwarded to onFailture with its reason phrase and status code.
 * Completion is ignored.
 */
package com.prilenex.callcenter.customer.rxbus;

import retrofit.RetrofitError;

import rx.Observer;

import timber.log.Timber;

public abstract class BaseNetWorkObserver<T> implements Observer<T> {
    public abstract void onFailture(String Reason, int code);
    public abstract void onResponse(T t);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors without a response, such as connection failures, are only logged, and onFailture
        // is not called for them.
        if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null) {
            int status = ((RetrofitError) e).getResponse().getStatus();
            onFailture(((RetrofitError) e).getResponse().getReason(), status);
        }
        Timber.e(e, "onError");
    }

    @Override
    public void onNext(T t) {
        onResponse(t);
    }

}
