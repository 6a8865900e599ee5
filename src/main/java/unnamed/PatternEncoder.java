package unnamed;

import java.util.List;

import obnoro.apps.fingerlock.LockPatternView;

public class PatternEncoder {

    /**
     * One digit per cell, 1 to 9 row by row, in the order the cells were drawn.
     */
    public static String encode(List<LockPatternView.Cell> pattern) {
        StringBuilder code = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            code.append(cell.getRow() * 3 + cell.getColumn() + 1);
        }
        return code.toString();
    }
}
