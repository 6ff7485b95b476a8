// Stand-in for the DU Ad Platform click callback (DuClickCallback, obfuscated as e).
package com.duapps.ad;

public interface e {
    void a();

    void b();
}
