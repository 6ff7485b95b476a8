// Stand-in for the Mobvista ad frame (obfuscated as c). None is ever loaded here.
package com.mobvista.msdk.out;

public class c {
}
