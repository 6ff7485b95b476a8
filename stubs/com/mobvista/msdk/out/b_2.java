// Stand-in for the Mobvista campaign (one native ad, obfuscated as b_2). None is ever loaded here.
package com.mobvista.msdk.out;

public interface b_2 {
    /** Title. */
    String ar();

    /** Description. */
    String as();

    /** Icon URL. */
    String at();

    /** Image URL. */
    String au();

    /** Call to action. */
    String ao();

    /** Rating. */
    double am();
}
