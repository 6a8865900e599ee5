/*
 * A plain holder for one app's name, package name, icon string and store details, filled through
 * setters; only the name, package and icon can be read back.
 */
package unnamed;

/**
 * One app: an installed app for the app list, or an app offered on the exit screen.
 */
public class AppItem {
    /**
     * Package-private, unlike the other fields, so classes in this package can reach it directly.
     */
    String name;
    private String packageName;
    private String icon;
    private String banner;
    private String rate;
    private String download;

    public String getAppName() {
        return name;
    }

    public void setAppName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppIcon() {
        return icon;
    }

    public void setAppIcon(String icon) {
        this.icon = icon;
    }

    public void setAppBanner(String banner) {
        this.banner = banner;
    }

    public void setAppRate(String rate) {
        this.rate = rate;
    }

    public void setAppDownload(String download) {
        this.download = download;
    }
}
