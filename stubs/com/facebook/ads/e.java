// Stand-in for the Facebook Audience Network settings (AdSettings, obfuscated as e); a(String)
// adds a test device, which means nothing without the network.
package com.facebook.ads;

public class e {
    public static void a(String deviceHash) {
    }
}
