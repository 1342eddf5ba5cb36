/*
 * Stand-in for Firebase Remote Config (a server). No config server is reachable, so a fetch fails,
 * unless a test's own call has set the server's values; activate makes fetched values current.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static Map<String, String> serverValues;
    private Map<String, String> fetched = new HashMap<>();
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
        this.settings = settings;
        return Task.forResult(null);
    }

    public Task<Void> fetch() {
        if (serverValues == null) {
            return Task.forException(new IllegalStateException("No config server is reachable."));
        }
        fetched = new HashMap<>(serverValues);
        return Task.forResult(null);
    }

    public Task<Boolean> activate() {
        boolean changed = !active.equals(fetched);
        active = fetched;
        return Task.forResult(changed);
    }

    public String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }
}
