/*
 * Stand-in for the bottom-sheet menu library that the other version's DownloadBoyActivity imports
 * as menudialog/menulistener (not served; its real artifact is unknown). Written from that caller:
 * a builder for a bottom-sheet list with an optional title, rows of icon + text (each an
 * android.view.MenuItem with the given id) and dividers. Tapping a row dismisses the sheet and
 * passes the row's MenuItem to the listener. setStyle only records the style number (the caller
 * passes 0, shown here as a plain list).
 */
package menudialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import menulistener.OnMenuItemClickListener;

public class MenuDialogBuilder {
    private final Context context;
    private final MenuBuilder menu;
    // A null entry stands for a divider.
    private final List<MenuItem> rows = new ArrayList<>();
    private int style;
    private String title;
    private boolean cancelable = true;
    private OnMenuItemClickListener listener;

    public MenuDialogBuilder(Context context) {
        this.context = context;
        this.menu = new MenuBuilder(context);
    }

    public MenuDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public MenuDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MenuDialogBuilder addItem(int id, String title, @DrawableRes int icon) {
        MenuItem item = menu.add(0, id, rows.size(), title);
        item.setIcon(icon);
        rows.add(item);
        return this;
    }

    public MenuDialogBuilder addDivider() {
        rows.add(null);
        return this;
    }

    public MenuDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MenuDialogBuilder setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MenuDialog create() {
        final MenuDialog dialog = new MenuDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, dp(8), 0, dp(8));

        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setPadding(dp(16), dp(12), dp(16), dp(12));
            list.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TypedValue ripple = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);

        for (final MenuItem item : rows) {
            if (item == null) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.argb(31, 0, 0, 0));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2));
                params.setMargins(0, dp(8), 0, dp(8));
                list.addView(divider, params);
                continue;
            }
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(48));
            row.setPadding(dp(16), 0, dp(16), 0);
            if (ripple.resourceId != 0) row.setBackgroundResource(ripple.resourceId);

            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.getIcon());
            row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

            TextView text = new TextView(context);
            text.setText(item.getTitle());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            textParams.setMarginStart(dp(24));
            row.addView(text, textParams);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) listener.onMenuItemClick(item);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(list);
        dialog.setContentView(scrollView);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics()));
    }
}
