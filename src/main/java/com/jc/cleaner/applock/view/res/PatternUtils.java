package com.jc.cleaner.applock.view.res;

import com.jc.cleaner.applock.view.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into the string that is stored as the app lock password.
 */
public class PatternUtils {

    /**
     * Each dot gives its id (row * dotCount + column), so a 3x3 "L" down the left and along the
     * bottom reads "03678". A null pattern gives "".
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getId());
        }
        return builder.toString();
    }
}
