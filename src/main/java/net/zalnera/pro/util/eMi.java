/*
 * Asks the package manager whether apps are installed, and returns the first installed package
 * from the configured download app list in array order, or an empty string if none is installed.
 */
package net.zalnera.pro.util;

import android.content.Context;
import android.content.pm.PackageManager;

import net.zalnera.pro.config.Config;

public class eMi {

    private Context context;

    public eMi(Context context) {
        this.context = context;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false.
     */
    public boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public String getDownloadManagerPackageName() {
        try {
            for (int i = 0; i < Config.DOWNLOAD_APP_PACKAGE_NAME.length; i++) {
                if (appInstalledOrNot(Config.DOWNLOAD_APP_PACKAGE_NAME[i])) {
                    return Config.DOWNLOAD_APP_PACKAGE_NAME[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Leaves context null, so appInstalledOrNot throws, while getDownloadManagerPackageName
     * catches that and returns an empty string.
     */
    public eMi() {
    }
}
