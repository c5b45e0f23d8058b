/*
 * Observable.subscribe returns its Subscriber as this handle; unsubscribing stops later
 * deliveries.
 */
package com.tds.common.reactor;

public interface Subscription {

    void unsubscribe();

    boolean isUnsubscribed();
}
