/*
 * Checks an Observable.create chain that works on the io scheduler and observes on the Android
 * main thread. A throw inside the OnSubscribe must arrive as onError, and a value emitted after
 * unsubscribe must not arrive, even though the work itself still runs. seen is a
 * CopyOnWriteArrayList because the io thread adds to it while the test thread reads it.
 */
package com.tds.common.reactor;

import static com.tapsdk.payment.Async.await;
import static org.junit.Assert.assertEquals;

import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ObservableTest {

    private final List<String> seen = new CopyOnWriteArrayList<>();

    private Subscription subscribe(Observable.OnSubscribe<String> work) {
        return Observable.create(work).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(seen::add, e -> seen.add("error " + e.getMessage()));
    }

    @Test
    public void aThrowReachesOnErrorAndNothingArrivesAfterUnsubscribe() throws Exception {
        subscribe(subscriber -> {
            throw new IllegalStateException("boom");
        });
        await(() -> !seen.isEmpty(), 5000);
        assertEquals(List.of("error boom"), seen);

        subscribe(subscriber -> {
            seen.add("ran");
            subscriber.onNext("late");
        }).unsubscribe();
        await(() -> seen.size() > 1, 5000);
        // The condition never holds, so this only waits 200, giving a late onNext time to arrive
        // before the check.
        await(() -> false, 200);
        assertEquals(List.of("error boom", "ran"), seen);
    }
}
