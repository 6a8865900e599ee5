package unnamed;

import java.util.Comparator;

public class AppUsageSorter {

    /** Least recently used first, so the most recent entry comes last. */
    public static class UsageTimeComparator implements Comparator<AppUsageEntry> {
        @Override
        public int compare(AppUsageEntry a, AppUsageEntry b) {
            return Long.compare(a.time, b.time);
        }
    }
}
