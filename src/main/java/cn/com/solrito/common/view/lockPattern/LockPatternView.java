/*
 * Turns touches on a 3x3 grid into an ordered list of cells and draws that list. onTouchEvent
 * passes each touch point through moveTo and detectAndAddHit, including the historical points
 * batched into a move event. hitCell finds an uncrossed dot, and addCell records it in both
 * pattern and drawn, which must stay in step. The listener hears when a pattern starts, when it is
 * cleared, each added cell and the finished list, always as copies. onDraw reads the same state,
 * and displayMode, showPath and the last touch point decide the colours and whether a line trails
 * to the finger.
 */
package cn.com.solrito.common.view.lockPattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture lock grid. The user draws through the dots; on release the listener gets the cells
 * in the order they were crossed. A dot jumped over between two crossed dots is added too.
 * Display modes: 0 correct, 1 animate (drawn like correct), 2 wrong (red).
 */
public class LockPatternView extends View {

    public static final int DISPLAY_MODE_CORRECT = 0;
    public static final int DISPLAY_MODE_ANIMATE = 1;
    public static final int DISPLAY_MODE_WRONG = 2;

    private static final int COLOR_NORMAL = 0xffcccccc;
    private static final int COLOR_SELECTED = 0xffff6612;
    private static final int COLOR_WRONG = 0xfff54a4a;

    /**
     * One dot of the grid. There is one shared instance per position, so lists of cells can be
     * compared with equals.
     */
    public static final class Cell {
        /**
         * Built once in the static block, and of() hands out only these instances, so identity and
         * equals agree; a row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * Called from onTouchEvent: onPatternCleared on every down and cancel, and onPatternStart when
     * the first cell is crossed. onPatternCellAdded follows each added cell, jumped-over cells
     * included, and onPatternDetected fires on a release with at least one cell. Each call gets a
     * fresh copy of the list.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Cells in crossing order; never more than nine, because drawn keeps a cell from being added
     * twice.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * drawn[row][column] is true exactly for the cells in pattern; hitCell uses it to refuse
     * repeats and onDraw uses it to colour dots.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private OnPatternListener onPatternListener;
    private int displayMode = DISPLAY_MODE_CORRECT;
    private boolean inputEnabled = true;
    private boolean showPath = true;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from the first crossed cell until release or reset; only while it is true does onDraw
     * extend the path to the finger.
     */
    private boolean patternInProgress;
    /**
     * Last touch point, the free end of the trailing line; -1 until a touch arrives.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp times density, so at density 2 the dot outline is 3 px and the path 6 px.
        dotPaint.setStrokeWidth(1.5f * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(3 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        onPatternListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * Any int is accepted, but onDraw only tells DISPLAY_MODE_WRONG apart from the rest;
     * resetPattern and startPattern set it back to correct.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * With false the path and the crossed dots are not drawn, except in the wrong mode.
     */
    public void setShowPath(boolean showPath) {
        this.showPath = showPath;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        resetPattern();
    }

    /**
     * Empties both pattern and drawn and returns to correct mode, so a wrong pattern still on
     * screen is wiped. It does not call the listener; the touch handler does that itself.
     */
    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                drawn[row][column] = false;
            }
        }
        displayMode = DISPLAY_MODE_CORRECT;
        patternInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // When the height is unconstrained, the view takes its width as its height; the smaller
        // side is then used for both, keeping the grid square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // Each cell is a third of the padded area and its centre sits in the middle; a width of
        // 300 with no padding puts the column centres at 50, 150 and 250.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * column + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * row + cellHeight() / 2f;
    }

    private float dotRadius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    private Cell hitCell(float x, float y) {
        // The hit circle is 35% of the cell's smaller side, a little larger than the drawn 30%
        // ring, so with 100 px cells a touch within 35 px of a centre counts. A hit on an already
        // drawn cell gives null.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return drawn[row][column] ? null : Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (onPatternListener != null) {
            // The listener gets a copy, so it cannot change the internal list.
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    /**
     * Adds the cell under (x, y) if it is new, with the dot jumped over on the way from the last
     * cell. Returns whether a cell was added.
     */
    private boolean detectAndAddHit(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowDelta = cell.getRow() - last.getRow();
            int columnDelta = cell.getColumn() - last.getColumn();
            // Only two-step moves with both deltas even have a dot between them. (0,0) to (2,2)
            // passes (1,1) and (0,0) to (0,2) passes (0,1), while (0,0) to (2,1) has an odd delta
            // and adds nothing. The middle dot is added first so that the list keeps the path
            // order.
            if ((Math.abs(rowDelta) == 2 || Math.abs(columnDelta) == 2)
                    && rowDelta % 2 == 0 && columnDelta % 2 == 0) {
                int middleRow = last.getRow() + rowDelta / 2;
                int middleColumn = last.getColumn() + columnDelta / 2;
                if (!drawn[middleRow][middleColumn]) {
                    addCell(Cell.of(middleRow, middleColumn));
                }
            }
        }
        addCell(cell);
        // The flag makes the feedback ignore the system touch-feedback setting, so only
        // setTactileFeedbackEnabled turns it off.
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with input off leaves the gesture to other views.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new attempt, so the previous pattern and any wrong mode are
                // cleared before the first hit test.
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                if (detectAndAddHit(x, y)) {
                    startPattern();
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points are tested one by one, so a fast swipe that passes over a dot
                // between two move events still crosses it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(x, y);
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A release with no crossed cell reports nothing. Otherwise the finished pattern
                // stays drawn, with no trailing line, until the next down, cancel or clearPattern.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x, float y) {
        // A move can begin the pattern when the down landed between dots; wasEmpty is read first
        // because detectAndAddHit fills the list.
        boolean wasEmpty = pattern.isEmpty();
        if (detectAndAddHit(x, y) && wasEmpty) {
            startPattern();
        }
    }

    private void startPattern() {
        patternInProgress = true;
        displayMode = DISPLAY_MODE_CORRECT;
        if (onPatternListener != null) {
            onPatternListener.onPatternStart();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = displayMode == DISPLAY_MODE_WRONG;
        boolean showSelection = showPath || wrong;
        int selectedColor = wrong ? COLOR_WRONG : COLOR_SELECTED;
        float radius = dotRadius();

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = showSelection && drawn[row][column];
                dotPaint.setColor(selected ? selectedColor : COLOR_NORMAL);
                dotPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centerX(column), centerY(row), radius, dotPaint);
                dotPaint.setStyle(Paint.Style.FILL);
                // Crossed dots get a larger filled centre, 35% of the ring radius instead of 15%.
                canvas.drawCircle(centerX(column), centerY(row), radius * (selected ? 0.35f : 0.15f), dotPaint);
            }
        }

        if (showSelection && !pattern.isEmpty()) {
            pathPaint.setColor(selectedColor);
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                } else {
                    path.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
                }
            }
            if (patternInProgress) {
                path.lineTo(inProgressX, inProgressY);
            }
            canvas.drawPath(path, pathPaint);
        }
    }
}
