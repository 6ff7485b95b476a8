// Stand-in for the Firebase Remote Config fetch info.
package com.google.firebase.remoteconfig;

/**
 * Reads the wrapped config's current fetch status and settings.
 */
public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfig config;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfig config) {
        this.config = config;
    }

    public int getLastFetchStatus() {
        return config.lastFetchStatus;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return config.settings;
    }
}
