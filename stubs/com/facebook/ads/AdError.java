// Stand-in for the Facebook Audience Network load error.
package com.facebook.ads;

public class AdError {
}
