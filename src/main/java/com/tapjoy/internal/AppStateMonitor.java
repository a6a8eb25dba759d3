/*
 * Singleton that keeps an app foreground flag and, once started, reports each change of that flag
 * by calling setState through reflection on every live tracked activity holder, then notifying an
 * optional listener. Repeated updates with an unchanged value do nothing.
 */
package com.tapjoy.internal;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.Collections;
import java.util.Iterator;

public final class AppStateMonitor {
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static AppStateMonitor instance = new AppStateMonitor();
    public ForegroundListener listener;
    public BroadcastReceiver receiver;
    public boolean foreground;
    public Context context;
    public boolean started;

    public interface ForegroundListener {
        void onForegroundChanged(boolean isForegrounded);
    }

    private AppStateMonitor() {
    }

    public static AppStateMonitor getInstance() {
        return instance;
    }

    // Pushes the current state to every tracked holder whose reference is still alive.
    public final void publishState() {
        boolean foregrounded = !foreground;
        // Walks a read-only view of the tracker's holders, so this loop cannot change that
        // collection.
        Iterator<ActivityHolder> iterator = Collections.unmodifiableCollection(ActivityTracker.getInstance().activityHolders).iterator();

        while (iterator.hasNext()) {
            ActivityHolder activityHolder = iterator.next();
            ReferenceHolder holder = activityHolder.holder;
            // Holders whose reference has been cleared are skipped rather than invoked.
            if (holder.reference.get() != null) {
                String state = foregrounded ? "foregrounded" : "backgrounded";
                ReflectionInvoker.getInstance().invoke(holder.getReferent(), "setState", state);
            }
        }

    }

    static void updateState(AppStateMonitor monitor, boolean foreground) {
        // An unchanged value returns at once, so duplicate updates fire no callbacks.
        if (monitor.foreground != foreground) {
            monitor.foreground = foreground;
            // Before started is set, the flag is still stored but nothing is published or
            // notified.
            if (monitor.started) {
                monitor.publishState();
                ForegroundListener listener = monitor.listener;
                if (listener != null) {
                    listener.onForegroundChanged(monitor.backgrounded());
                }
            }
        }
    }

    public final boolean backgrounded() {
        return !this.foreground;
    }
}
