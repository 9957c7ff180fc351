package com.mivorio.dev730033.app813727;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: the theme from the manifest, then on set-up the layout, the title
 * and, where supported, the ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isAdSupported();
    protected abstract String[] getActivityClassNames();
    protected abstract String getActivityName();
    protected abstract String getActivityTitle();
    protected abstract boolean isNoticeNeeded();
    protected abstract void initLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * The theme that the manifest gives this activity, or else the application's. Public, as the
     * framework's own hidden method of this name is.
     */
    public int getThemeResId() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    protected void setUpActivity() {
        initLayout();
        setTitle(getActivityTitle());
        if (isAdSupported()) {
            loadAds();
        }
    }

    /**
     * Subclasses put their banners in place after calling this.
     */
    public void loadAds() {
        AdBannerHelper.initialize();
    }

    static class ActivityFlagChecker {
        /**
         * True unless the notice is "none".
         */
        boolean check(Activity activity, String notice) {
            return !"none".equals(notice);
        }
    }
}
