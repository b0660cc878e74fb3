/*
 * Stand-in for the bottom-sheet menu library that the other version's DownloadBoyActivity imports
 * as menudialog/menulistener (not served; its real artifact is unknown). Written from that caller:
 * the dialog a MenuDialogBuilder creates. It is a Material BottomSheetDialog, so show, dismiss and
 * setOnCancelListener are the dialog's own.
 */
package menudialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class MenuDialog extends BottomSheetDialog {
    public MenuDialog(Context context) {
        super(context);
    }
}
