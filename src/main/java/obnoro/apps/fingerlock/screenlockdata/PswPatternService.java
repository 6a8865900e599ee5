package obnoro.apps.fingerlock.screenlockdata;

import obnoro.apps.fingerlock.PatternSecond;

/**
 * Opens the pattern check the way PswService opens the PIN check.
 */
public class PswPatternService extends PswService {

    @Override
    protected Class<?> verifier() {
        return PatternSecond.class;
    }
}
