package unnamed;

import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * True when at least one permission was asked for and every one of them was granted.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
