package com.tds.common.reactor;

/**
 * Receives what an {@link Observable} emits until it is unsubscribed.
 */
public abstract class Subscriber<T> implements Subscription {

    private volatile boolean unsubscribed;

    public abstract void onNext(T t);

    public abstract void onCompleted();

    public abstract void onError(Throwable e);

    @Override
    public void unsubscribe() {
        unsubscribed = true;
    }

    @Override
    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
