/*
 * Broadcast receiver whose onReceive has an empty body, so each received broadcast is ignored.
 */
package ru.selletor.developers_life.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
