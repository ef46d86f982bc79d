// Stand-in for Flipboard's bottomsheet-commons IntentPickerSheetView, which no registry serves: a sheet
// with a title and one row (icon and label) for each activity that resolves the intent; a tapped row
// is handed to the listener, whose ActivityInfo makes the intent for that activity.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IntentPickerSheetView extends LinearLayout {

    public interface OnIntentPickedListener {
        void onIntentPicked(ActivityInfo activityInfo);
    }

    public static class ActivityInfo {
        public final Drawable icon;
        public final CharSequence label;
        public final ComponentName componentName;

        ActivityInfo(ResolveInfo resolveInfo, PackageManager packageManager) {
            icon = resolveInfo.loadIcon(packageManager);
            label = resolveInfo.loadLabel(packageManager);
            componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        }

        public Intent createIntent(Intent intent) {
            Intent concreteIntent = new Intent(intent);
            concreteIntent.setComponent(componentName);
            return concreteIntent;
        }
    }

    public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
        super(context);
        setOrientation(VERTICAL);
        addView(row(title));
        PackageManager packageManager = context.getPackageManager();
        // Each resolving activity becomes a full-width row in one vertical column, in the order
        // the PackageManager returns them. The library's sheet lays them out as a grid.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            final ActivityInfo activityInfo = new ActivityInfo(resolveInfo, packageManager);
            TextView activityView = row(activityInfo.label);
            int iconSize = MenuSheetView.dp(getContext(), 40);
            activityInfo.icon.setBounds(0, 0, iconSize, iconSize);
            activityView.setCompoundDrawables(activityInfo.icon, null, null, null);
            activityView.setOnClickListener(v -> listener.onIntentPicked(activityInfo));
            addView(activityView);
        }
    }

    private TextView row(CharSequence text) {
        return MenuSheetView.row(getContext(), text, 56, 24);
    }
}
