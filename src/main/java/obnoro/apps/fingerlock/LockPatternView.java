/*
 * Turns touches on a 3 x 3 grid into an ordered list of shared Cell objects and draws that list.
 * Each touch position goes through addCellAt, which hit-tests with cellAt, fills in a skipped
 * middle cell and appends through addCell. The listener hears a gesture start, each added cell,
 * the finished pattern and any clear, and always receives copies of the list. onDraw reads the
 * same pattern, display mode, stealth flag and last finger position that the touch handling leaves
 * behind.
 */
package obnoro.apps.fingerlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots; the finger draws a pattern by joining them.
 */
public class LockPatternView extends View {

    /** One dot of the grid. There is one instance per row and column. */
    public static class Cell {
        /**
         * Cells are only made here, because the constructor is private, so each position has
         * exactly one instance; pattern.contains, which falls back to identity since Cell keeps
         * Object's equals, therefore finds a cell again.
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

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode { Correct, Wrong }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern, MotionEvent event);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The drawn cells in order; a cell is never in it twice because addCellAt checks contains
     * first.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean stealthMode;
    private boolean tactileFeedback = true;
    /**
     * True from the down event to the up event of a gesture; while it is set, onDraw also draws a
     * line from the last cell to the finger.
     */
    private boolean drawing;
    private float fingerX, fingerY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setInStealthMode(boolean stealthMode) {
        this.stealthMode = stealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedback) {
        this.tactileFeedback = tactileFeedback;
    }

    public void clearPattern() {
        pattern.clear();
        drawing = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for the down event means the rest of that gesture is not delivered here.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                // A new gesture drops the Wrong colouring of the previous attempt; the invalidate
                // at the end repaints it.
                displayMode = DisplayMode.Correct;
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event can batch several earlier positions, and feeding each one through
                // addCellAt keeps a fast swipe from passing over a cell without adding it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i), event);
                }
                addCellAt(event.getX(), event.getY(), event);
                break;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY(), event);
                drawing = false;
                // A release that never touched a cell sends no pattern.
                if (listener != null && !pattern.isEmpty()) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // clearPattern also tells the listener that the pattern was cleared.
                clearPattern();
                break;
            default:
                // Other actions are not consumed and leave the finger position and the drawing
                // unchanged.
                return false;
        }
        // Kept for the line that onDraw draws from the last cell to the finger.
        fingerX = event.getX();
        fingerY = event.getY();
        invalidate();
        return true;
    }

    /** Adds the cell under the finger, and first the cell halfway to it when that was skipped. */
    private void addCellAt(float x, float y, MotionEvent event) {
        Cell hit = cellAt(x, y);
        if (hit == null || pattern.contains(hit)) {
            return;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowGap = hit.row - last.row;
            int columnGap = hit.column - last.column;
            // Only even gaps in both directions have a cell halfway. From (0,0) to (2,2) the gaps
            // are 2 and 2, so the middle is (1,1). From (2,0) to (2,2) they are 0 and 2, so the
            // middle is (2,1). A jump of 1 row and 2 columns adds nothing. Negative gaps work too,
            // since -2 % 2 is 0 and -2 / 2 is -1.
            if (rowGap % 2 == 0 && columnGap % 2 == 0) {
                Cell middle = Cell.CELLS[last.row + rowGap / 2][last.column + columnGap / 2];
                if (!pattern.contains(middle)) {
                    // The middle cell goes in before the hit cell, so the order follows the
                    // finger.
                    addCell(middle, event);
                }
            }
        }
        addCell(hit, event);
    }

    private void addCell(Cell cell, MotionEvent event) {
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // Listeners get a copy, so a list they keep does not change with later additions.
            listener.onPatternCellAdded(new ArrayList<>(pattern), event);
        }
    }

    private Cell cellAt(float x, float y) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        // The cast truncates toward zero, so points just left of or above the view still map to
        // index 0; the radius test below rejects them because they lie far from that centre.
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // For a 300 x 300 view the cells are 100 pixels and the hit radius is 35. A touch at (180,
        // 150) is 30 from the centre (150, 150) and hits the middle cell. One at (190, 150) is 40
        // away and hits nothing, so the gaps between dots add no cell.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        return dx * dx + dy * dy <= radius * radius ? Cell.CELLS[row][column] : null;
    }

    private float centerX(int column) {
        return getWidth() / 3f * (column + 0.5f);
    }

    private float centerY(int row) {
        return getHeight() / 3f * (row + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke width and dot radii scale with a third of the shorter side: on a 300-pixel view
        // the line is 8 pixels wide and a chosen dot has a 14-pixel radius.
        float unit = Math.min(getWidth(), getHeight()) / 3f;
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(229, 57, 53) : Color.rgb(67, 160, 71);
        // Stealth mode hides both the path and the chosen dots unless the attempt is shown as
        // Wrong.
        boolean showPath = !stealthMode || displayMode == DisplayMode.Wrong;
        if (showPath && !pattern.isEmpty()) {
            pathPaint.setColor(color);
            pathPaint.setStrokeWidth(unit * 0.08f);
            for (int i = 1; i < pattern.size(); i++) {
                Cell from = pattern.get(i - 1);
                Cell to = pattern.get(i);
                canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
            }
            if (drawing) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, pathPaint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean chosen = showPath && pattern.contains(Cell.CELLS[row][column]);
                dotPaint.setColor(chosen ? color : Color.WHITE);
                canvas.drawCircle(centerX(column), centerY(row), unit * (chosen ? 0.14f : 0.08f), dotPaint);
            }
        }
    }
}
