/*
 * Base activity for dashboard screens, where subclasses choose through two hooks whether to hide
 * the action bar and whether to load a content banner. When the bar is shown, onCreate finds this
 * activity's position in getActivityClassNames by comparing fully qualified class names. The
 * options menu gets a share action. Item selection goes first to share, then to AppIdResolver,
 * then to the framework. onDestroy releases backgroundView's drawables, and the other lifecycle
 * overrides only call super.
 */
package com.mivorio.dev730033.app813727;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView backgroundView;
    /**
     * -1 means not resolved; it stays -1 when the action bar is hidden or no listed name matches.
     */
    int activityIndex = -1;
    protected abstract boolean hideActionBar();
    protected abstract boolean showContentAd();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (hideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (activityIndex == -1) {
                String[] activityNames = getActivityClassNames();
                String className = getClass().getName();
                // List entries are relative to the package, so an entry "Main" matches the class
                // named package name + ".Main".
                String packageName = getPackageName() + ".";
                // i counts the entries, so the stored index is the position of the first match.
                int i = 0;
                for (String activityName : activityNames) {
                    if (className.equals(packageName + activityName)) {
                        activityIndex = i;
                        break;
                    }
                    i++;
                }
            }
        }

        if (showContentAd()) {
            AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdSize.CONTENT);
        }

        AdBannerHelper.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the menu resource is inflated, and it always shows
        // in the action bar.
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (backgroundView != null) {
			// The image, the background and the field are all cleared so the view's drawables are
			// no longer held through this activity.
			backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share is checked first, so AppIdResolver and the framework never see that id.
        if (id == R.id.share) {
            startActivity(DeviceCapabilities.createShareIntent(this));
            return true;
        }

        // Look for any active part id clicks
        if (AppIdResolver.handleMenuItem(this, item)) {
            return true;
        }

        // If above didn't trap for some reason, let Android try to handle it now
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
