package tds.androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app broadcast bus: intents sent with {@link #d(Intent)} reach the receivers registered here
 * whose filter matches, on the main thread, and never leave the application.
 */
public final class b_2 {

    private static b_2 instance;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private b_2(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized b_2 c(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new b_2(appContext);
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Sends the intent. Receivers are matched when it is delivered, so one unregistered in the
     * meantime gets nothing.
     */
    public void d(final Intent intent) {
        mainHandler.post(() -> {
            List<BroadcastReceiver> matched = new ArrayList<>();
            synchronized (b_2.this) {
                for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
                    if (entry.getValue().match(appContext.getContentResolver(), intent, false, "b_2") >= 0) {
                        matched.add(entry.getKey());
                    }
                }
            }
            // A receiver may unregister itself while it handles the intent.
            for (BroadcastReceiver receiver : matched) {
                receiver.onReceive(appContext, intent);
            }
        });
    }
}
