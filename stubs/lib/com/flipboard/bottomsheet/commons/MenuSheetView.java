// Stand-in for Flipboard's bottomsheet-commons MenuSheetView, which no registry serves: a sheet that
// shows the visible items of a menu resource as rows (icon and title) and hands a tapped item to its
// listener. A title changed on an item after inflateMenu shows in its row.
package com.flipboard.bottomsheet.commons;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuSheetView extends LinearLayout {

    public enum MenuType { LIST }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final CharSequence title;
    private final OnMenuItemClickListener listener;
    private final MenuBuilder menu;

    public MenuSheetView(Context context, MenuType menuType, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        setOrientation(VERTICAL);
        this.title = title;
        this.listener = listener;
        // A MenuBuilder reports every added item and every title change through onItemsChanged.
        this.menu = new MenuBuilder(context) {
            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                updateMenu();
            }
        };
    }

    public Menu getMenu() {
        return menu;
    }

    public void inflateMenu(int menuRes) {
        new SupportMenuInflater(getContext()).inflate(menuRes, menu);
        updateMenu();
    }

    private void updateMenu() {
        removeAllViews();
        if (title != null) {
            addView(row(title));
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView itemView = row(item.getTitle());
            itemView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            itemView.setEnabled(item.isEnabled());
            itemView.setOnClickListener(v -> listener.onMenuItemClick(item));
            addView(itemView);
        }
    }

    private TextView row(CharSequence text) {
        return row(getContext(), text, 48, 32);
    }

    /** A sheet row of the text, at least minHeightDp high, with its icon drawablePaddingDp from the text. */
    static TextView row(Context context, CharSequence text, int minHeightDp, int drawablePaddingDp) {
        int padding = dp(context, 16);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMinHeight(dp(context, minHeightDp));
        view.setPadding(padding, 0, padding, 0);
        view.setCompoundDrawablePadding(dp(context, drawablePaddingDp));
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
