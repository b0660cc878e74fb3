/*
 * Defines seventeen constants; Java serializes each by its name, so renaming one stops earlier
 * stored values from loading.
 */
package net.zalnera.pro.model.help;

import java.io.Serializable;

public enum HelpModel implements Serializable {
    Download,
    Movie,
    Series,
    VideoQuality,
    Music,
    GenreAndSorting,
    Person,
    Wallpaper,
    CLip,
    WishList,
    Search,
    Share,

    Common,
    HomePage,
    Account,
    Registration,

    FilterAndGenre
}
