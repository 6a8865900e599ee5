package unnamed;

import android.widget.TextView;

import obnoro.apps.fingerlock.LockPatternView;

/**
 * Base of the screens that draw a pattern: it binds the pattern view and its info text.
 */
public class BasePatternActivity extends BaseActivity {
    protected LockPatternView patternView;
    protected TextView infoText;

    protected void initInfoText(int id) {
        infoText = findViewById(id);
    }

    protected void initPatternView(int id) {
        patternView = findViewById(id);
    }
}
