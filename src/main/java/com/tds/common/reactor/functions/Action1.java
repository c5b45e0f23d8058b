/*
 * One-argument callback that Observable.subscribe uses for both the value path and the error path.
 */
package com.tds.common.reactor.functions;

public interface Action1<T> {

    void call(T t);
}
