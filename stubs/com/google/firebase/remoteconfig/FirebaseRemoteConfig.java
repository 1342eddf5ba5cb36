/*
 * Stand-in for Firebase Remote Config (a server). No config server is reachable, so a fetch fails,
 * unless a test's own call has set the server's values, which then become the current values.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> serverValues;
    private Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** A test's own call: the values the config server holds, or null when none is reachable. */
    public static void setServerValues(Map<String, String> values) {
        serverValues = values;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Stored only; unlike the real one, fetches here ignore the minimum interval.
        this.settings = settings;
        return Task.forResult(null);
    }

    /** Fetches the server's values and makes them current; the task completes once they are. */
    public Task<Boolean> fetchAndActivate() {
        if (serverValues == null) {
            return Task.forException(new IllegalStateException("No config server is reachable."));
        }
        Map<String, String> fetched = new HashMap<>(serverValues);
        boolean changed = !active.equals(fetched);
        active = fetched;
        return Task.forResult(changed);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
