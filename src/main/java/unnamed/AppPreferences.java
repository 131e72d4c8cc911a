/*
 * Persists three settings in the private preferences file "application": the latest item id, a
 * check-latest flag and a version number. Each setter opens its own editor and calls apply, so
 * getters see the new value at once while the disk write runs in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(final Context context) {
        this.preferences = context.getSharedPreferences("application", Context.MODE_PRIVATE);
    }

    public final void setLatestItemId(final int latestItemId) {
        this.preferences.edit().putInt("key_latest_item_id", latestItemId).apply();
    }

    public final void setCheckLatest(final boolean checkLatest) {
        this.preferences.edit().putBoolean("key_check_latest", checkLatest).apply();
    }

    public final boolean isCheckLatest() {
        // Defaults to true when the key was never written, so checking stays on until false is
        // stored.
        return this.preferences.getBoolean("key_check_latest", true);
    }

    public final int getLatestItemId() {
        return this.preferences.getInt("key_latest_item_id", 0);
    }

    public final void setVersion(int version) {
        this.preferences.edit().putInt("key_version", version).apply();
    }

    public final int getVersion() {
        return this.preferences.getInt("key_version", 0);
    }
}
