/*
 * Callbacks for pattern input: the start of a pattern, each change to the dot list, the finished
 * pattern, and clearing.
 */
package com.jc.cleaner.applock.view.listener;

import com.jc.cleaner.applock.view.PatternLockView;

import java.util.List;

public interface PatternLockListener {
    void onPatternStart();
    void  onPatternDetected(List<PatternLockView.Dot> nodes);

    void onPatternCleared();

    void onPatternChanged(List<PatternLockView.Dot> nodes);
}
