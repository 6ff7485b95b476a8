/*
 * Draws a square grid of dots, dotCount by dotCount and 3 by default, and turns one touch stroke
 * into an ordered list of Dots. Each touch is tested against the hit circle of every dot. addDot
 * records each new dot in both pattern and the selected matrix, and first inserts any dot that was
 * skipped over in the middle. Listeners hear onPatternStart, onPatternChanged for each dot,
 * onPatternDetected on lift and onPatternCleared. onDraw reads the same pattern, selected, drawing
 * and touch fields to paint the path and dots in the colour of the view mode. Every reset rebuilds
 * pattern and selected together.
 */
package com.jc.cleaner.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.jc.cleaner.applock.view.listener.PatternLockListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of dots the user joins with one stroke. Listeners hear the start, each dot joined
 * (onPatternChanged), the finished stroke (onPatternDetected) and a clear.
 */
public class PatternLockView extends View {

    /**
     * VIEW_MODE_WRONG paints in wrongStateColor and shows the pattern even in stealth mode; any
     * other value paints in correctStateColor.
     */
    public static final int VIEW_MODE_CORRECT = 0;
    public static final int VIEW_MODE_WRONG = 2;

    /**
     * These apply only while aspectRatioEnabled is set: square takes the smaller side, width bias
     * takes the width and height bias takes the height.
     */
    public static final int ASPECT_RATIO_SQUARE = 0;
    public static final int ASPECT_RATIO_WIDTH_BIAS = 1;
    public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;

    /**
     * One dot of the grid; its id is row * dotCount + column.
     */
    public static class Dot {
        private final int row;
        private final int column;
        private final int dotCount;

        public Dot(int row, int column, int dotCount) {
            this.row = row;
            this.column = column;
            this.dotCount = dotCount;
        }

        /**
         * On a 3x3 grid, row 2 column 1 gives 7; ids are unique only among dots of the same
         * dotCount.
         */
        public int getId() {
            return row * dotCount + column;
        }
    }

    private int dotCount = 3;
    private int pathWidth;
    private boolean aspectRatioEnabled;
    private int aspectRatio = ASPECT_RATIO_SQUARE;
    private int viewMode = VIEW_MODE_CORRECT;
    private int dotAnimationDuration;
    private int pathEndAnimationDuration;
    private int normalStateColor = Color.argb(128, 255, 255, 255);
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled = true;
    private boolean inputEnabled = true;

    private final List<PatternLockListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    /**
     * Indexed [row][column] and kept in step with pattern, so a repeated dot is found without a
     * list search.
     */
    private boolean[][] selected = new boolean[dotCount][dotCount];
    private boolean drawing;
    /**
     * The last touch point, -1 until the first touch; while drawing, the path's trailing segment
     * ends here.
     */
    private float touchX = -1;
    private float touchY = -1;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is 3 dp in pixels, so a density of 2 gives 6 px.
        pathWidth = (int) (3 * getResources().getDisplayMetrics().density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        // The matrix is rebuilt at the new size, because the old one could be indexed out of range
        // once the count grows.
        selected = new boolean[dotCount][dotCount];
        pattern.clear();
        requestLayout();
        invalidate();
    }

    public void setPathWidth(int pathWidth) {
        this.pathWidth = pathWidth;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDotAnimationDuration(int dotAnimationDuration) {
        this.dotAnimationDuration = dotAnimationDuration;
    }

    public void setPathEndAnimationDuration(int pathEndAnimationDuration) {
        this.pathEndAnimationDuration = pathEndAnimationDuration;
    }

    public void setCorrectStateColor(int correctStateColor) {
        this.correctStateColor = correctStateColor;
        invalidate();
    }

    public void setWrongStateColor(int wrongStateColor) {
        this.wrongStateColor = wrongStateColor;
        invalidate();
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void addPatternLockListener(PatternLockListener listener) {
        listeners.add(listener);
    }

    public List<Dot> getPattern() {
        // A copy, so a listener that keeps it is not changed by later strokes.
        return new ArrayList<>(pattern);
    }

    /**
     * Removes the drawn pattern and goes back to the correct state.
     */
    public void clearPattern() {
        pattern.clear();
        selected = new boolean[dotCount][dotCount];
        drawing = false;
        viewMode = VIEW_MODE_CORRECT;
        invalidate();
        // Listeners hear the clear even when nothing had been drawn.
        for (PatternLockListener listener : listeners) {
            listener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int side;
        switch (aspectRatio) {
            case ASPECT_RATIO_WIDTH_BIAS:
                side = width;
                break;
            case ASPECT_RATIO_HEIGHT_BIAS:
                side = height;
                break;
            default:
                // Square mode trims to the smaller side, so 600x800 becomes 600x600.
                side = Math.min(width, height);
                break;
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        // With a width of 600, no padding and 3 dots, each cell is 200 wide and the centres lie at
        // 100, 300 and 500.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * The dot whose hit circle (a third of a cell around its centre) holds the point, or null.
     */
    private Dot hitDot(float x, float y) {
        // With 200-pixel cells the radius is about 66.7, so a finger passing between dots selects
        // nothing.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new Dot(row, column, dotCount);
                }
            }
        }
        return null;
    }

    /**
     * Adds a dot once; a dot lying exactly between the last one and the new one is joined first.
     */
    private void addDot(Dot dot) {
        // A dot already in the pattern is ignored, with no listener call and no vibration.
        if (selected[dot.row][dot.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int rowDiff = dot.row - last.row;
            int columnDiff = dot.column - last.column;
            // A middle dot exists only when both differences are even. From (0,0) to (2,2) the
            // middle is (1,1), which is joined first unless it is already taken. From (0,0) to
            // (2,1) no dot lies between, so nothing is added.
            if (rowDiff % 2 == 0 && columnDiff % 2 == 0) {
                int midRow = last.row + rowDiff / 2;
                int midColumn = last.column + columnDiff / 2;
                if ((midRow != last.row || midColumn != last.column) && !selected[midRow][midColumn]) {
                    addSelected(new Dot(midRow, midColumn, dotCount));
                }
            }
        }
        addSelected(dot);
        if (tactileFeedbackEnabled) {
            // Vibrates once per addDot, even when a middle dot was also added, and ignores the
            // system haptic setting.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    private void addSelected(Dot dot) {
        selected[dot.row][dot.column] = true;
        pattern.add(dot);
        // Every listener receives the same snapshot copy of the pattern so far.
        List<Dot> progress = getPattern();
        for (PatternLockListener listener : listeners) {
            listener.onPatternChanged(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the rest of the gesture is not delivered to this view.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a fresh pattern, even one that misses every dot.
                pattern.clear();
                selected = new boolean[dotCount][dotCount];
                viewMode = VIEW_MODE_CORRECT;
                Dot first = hitDot(x, y);
                // The stroke counts as started only when the press lands on a dot; otherwise the
                // first dot reached while moving starts it.
                drawing = first != null;
                if (drawing) {
                    for (PatternLockListener listener : listeners) {
                        listener.onPatternStart();
                    }
                    addDot(first);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Dot dot = hitDot(x, y);
                if (dot != null) {
                    if (!drawing) {
                        drawing = true;
                        for (PatternLockListener listener : listeners) {
                            listener.onPatternStart();
                        }
                    }
                    addDot(dot);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Listeners hear onPatternDetected only for a stroke that joined at least one dot;
                // the pattern stays visible until the next press or clearPattern.
                if (drawing && !pattern.isEmpty()) {
                    drawing = false;
                    invalidate();
                    List<Dot> complete = getPattern();
                    for (PatternLockListener listener : listeners) {
                        listener.onPatternDetected(complete);
                    }
                }
                drawing = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture wipes the pattern and notifies onPatternCleared.
                drawing = false;
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int stateColor() {
        return viewMode == VIEW_MODE_WRONG ? wrongStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(cellWidth(), cellHeight());
        // Stealth mode hides both the path and the selected dots, except in the wrong state so the
        // mistake shows.
        boolean showPattern = !inStealthMode || viewMode == VIEW_MODE_WRONG;
        if (showPattern && !pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(dot.column), centerY(dot.row));
                } else {
                    path.lineTo(centerX(dot.column), centerY(dot.row));
                }
            }
            if (drawing) {
                // The trailing segment to the finger is drawn only while the stroke is still in
                // progress.
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(stateColor());
            pathPaint.setStrokeWidth(pathWidth);
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean on = showPattern && selected[row][column];
                dotPaint.setColor(on ? stateColor() : normalStateColor);
                // Selected dots use a radius of cell/8 and the others cell/12, so a 200-pixel cell
                // gives 25 against about 16.7.
                canvas.drawCircle(centerX(column), centerY(row), on ? cell / 8f : cell / 12f, dotPaint);
            }
        }
    }
}
