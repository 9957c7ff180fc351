package com.mivorio.dev730033.app813727;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MenuItem;

/**
 * The app's id, and the menu items that open the parts of the app.
 */
final class AppIdResolver {
    private AppIdResolver() {
    }

    /**
     * The number in the package's last segment, e.g. 813727 for "com.example.app813727".
     */
    static int resolve(Context context) {
        String packageName = context.getPackageName();
        return Integer.parseInt(packageName.substring(packageName.lastIndexOf('.') + 1).replaceAll("\\D", ""));
    }

    /**
     * Opens the part whose name in activity_000_classes is the item's id name. Returns false for
     * any other item.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        String itemName;
        try {
            itemName = activity.getResources().getResourceEntryName(item.getItemId());
        } catch (Resources.NotFoundException e) {
            return false;
        }
        for (String part : activity.getResources().getStringArray(R.array.activity_000_classes)) {
            if (part.equals(itemName)) {
                activity.startActivity(new Intent().setClassName(activity, activity.getPackageName() + "." + part));
                return true;
            }
        }
        return false;
    }
}
