// Stand-in for the Facebook Audience Network ad type, real-named; the same type as a_2.
package com.facebook.ads;

public interface Ad extends a_2 {
}
