/*
 * Stand-in for the bottom-sheet menu library that the other version's DownloadBoyActivity imports
 * as menudialog/menulistener (not served; its real artifact is unknown). Written from that caller:
 * the listener a MenuDialogBuilder calls with the tapped item.
 */
package menulistener;

import android.view.MenuItem;

public interface OnMenuItemClickListener {
    void onMenuItemClick(MenuItem item);
}
