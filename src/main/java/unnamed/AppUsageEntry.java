package unnamed;

/**
 * A running app: its package, whether it is in front, and when it was last used, to sort by.
 */
public class AppUsageEntry {
    public String packageName;
    public boolean foreground;
    public long time;

    public AppUsageEntry(String packageName, boolean foreground, long time) {
        this.packageName = packageName;
        this.foreground = foreground;
        this.time = time;
    }
}
