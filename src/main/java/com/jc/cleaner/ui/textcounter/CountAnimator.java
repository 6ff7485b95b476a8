/*
 * Shows values on a counter view from start toward end in fixed steps, posting itself again
 * through view.postDelayed after each delay and clamping the last shown value to end.
 */
package com.jc.cleaner.ui.textcounter;

/**
 * Animates the text counter between 2 values.
 */
class CountAnimator implements Runnable {
    final CounterView view;
    final float endValue, startValue, step;
    final long delayMillis;
    float previous, current;

    CountAnimator(CounterView view, float startValue, float endValue,
                  long delayMillis, float step) {
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
        this.delayMillis = delayMillis;
        this.step = step;

        current = this.startValue;
        // Because the check reads previous rather than current, one extra run shows end: start 0,
        // end 10, step 3 shows 0, 3, 6, 9, then 10.
        previous = current - this.step;
    }

    @Override
    public void run() {
        if (shouldContinue()) {
            view.setCurrentTextValue(step >= 0 ? (current <= endValue ? current : endValue) : (current >= endValue ? current : endValue));
            previous = current;
            current += step;
            // Drops any pending post so only one run stays queued.
            view.removeCallbacks(this);
            view.postDelayed(this, this.delayMillis);
        }
    }

    private boolean shouldContinue() {
        if (step >= 0)
            return previous < endValue;
        else
            return previous > endValue;
    }
}
