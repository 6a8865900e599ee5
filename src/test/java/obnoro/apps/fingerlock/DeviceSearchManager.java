package obnoro.apps.fingerlock;

import android.app.SearchManager;
import android.app.SearchableInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's search manager answers null where a device answers a list (empty when no app
 * offers global search); AppList's search setup reads that list. Set in robolectric.properties.
 */
@Implements(SearchManager.class)
public class DeviceSearchManager extends ShadowSearchManager {
    @Implementation
    protected List<SearchableInfo> getSearchablesInGlobalSearch() {
        return new ArrayList<>();
    }
}
