// Stand-in for the DU Ad Platform error (AdError, obfuscated as a_2); b() is its message.
package com.duapps.ad;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
