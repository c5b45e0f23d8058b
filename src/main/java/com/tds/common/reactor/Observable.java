package com.tds.common.reactor;

import com.tds.common.reactor.functions.Action1;

import java.util.concurrent.Executor;

/**
 * A source of values that runs its work when subscribed: on the executor given to
 * {@link #subscribeOn(Executor)}, delivering on the one given to {@link #observeOn(Executor)}
 * (the calling thread for either when none is given).
 */
public class Observable<T> {

    public interface OnSubscribe<T> {
        void call(Subscriber<? super T> subscriber);
    }

    private final OnSubscribe<T> onSubscribe;
    private final Executor subscribeScheduler;
    private final Executor observeScheduler;

    private Observable(OnSubscribe<T> onSubscribe, Executor subscribeScheduler, Executor observeScheduler) {
        this.onSubscribe = onSubscribe;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<>(onSubscribe, null, null);
    }

    public Observable<T> subscribeOn(Executor scheduler) {
        return new Observable<>(onSubscribe, scheduler, observeScheduler);
    }

    public Observable<T> observeOn(Executor scheduler) {
        return new Observable<>(onSubscribe, subscribeScheduler, scheduler);
    }

    public Subscription subscribe(final Action1<? super T> onNext, final Action1<Throwable> onError) {
        final Subscriber<T> subscriber = new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                deliver(() -> onNext.call(t));
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                deliver(() -> onError.call(e));
            }

            // Nothing reaches the actions once unsubscribed, even what was already on its way.
            private void deliver(Runnable action) {
                run(observeScheduler, () -> {
                    if (!isUnsubscribed()) {
                        action.run();
                    }
                });
            }
        };
        run(subscribeScheduler, () -> {
            try {
                onSubscribe.call(subscriber);
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
        return subscriber;
    }

    private static void run(Executor scheduler, Runnable work) {
        if (scheduler == null) {
            work.run();
        } else {
            scheduler.execute(work);
        }
    }
}
