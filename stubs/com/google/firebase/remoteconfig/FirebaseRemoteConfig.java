/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config and its server are not
 * served here), with only the members that MainActivity calls. fetch reads key=value lines from
 * the URL in the system property remoteconfig.url (a file: URL, or a server on 127.0.0.1).
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private FirebaseRemoteConfigSettings settings;
    private Map<String, Object> defaults = new HashMap<>();
    private Properties fetched, active = new Properties();
    private long lastFetchMillis;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults = defaults;
    }

    /** Succeeds without reading when the last successful fetch is younger than the expiration. */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        if (lastFetchMillis != 0 && now - lastFetchMillis < cacheExpirationSeconds * 1000) {
            return Tasks.forResult(null);
        }
        String url = System.getProperty("remoteconfig.url");
        if (url == null) {
            return Tasks.forException(new IOException("remoteconfig.url is not set"));
        }
        Properties read = new Properties();
        try (InputStream in = new URL(url).openStream()) {
            read.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetched = read;
        lastFetchMillis = now;
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public long getLong(String key) {
        String value = getString(key);
        return value.isEmpty() ? 0 : Long.parseLong(value.trim());
    }

    public synchronized String getString(String key) {
        String value = active.getProperty(key);
        if (value == null && defaults.get(key) != null) {
            value = String.valueOf(defaults.get(key));
        }
        return value == null ? "" : value;
    }
}
