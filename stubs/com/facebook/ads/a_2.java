// Stand-in for the Facebook Audience Network ad type (Ad, obfuscated as a_2).
package com.facebook.ads;

public interface a_2 {
}
