/*
 * Configures the app's launcher screen for the shared dashboard base. It keeps the action bar,
 * asks for the content banner and uses dashboard_main as its layout. It reports no ad support and
 * no notice. It titles itself with the app name and takes its list of parts from
 * activity_000_classes.
 */
package com.mivorio.dev730033.app813727;

/**
 * The app's launcher screen: action bar and content banner shown.
 */
public class Dashboard extends DashboardActivity {
    @Override
    protected boolean hideActionBar() {
        return false;
    }

    @Override
    protected boolean showContentAd() {
        return true;
    }

    @Override
    protected boolean isAdSupported() {
        return false;
    }

    @Override
    protected String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityName() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isNoticeNeeded() {
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dashboard_main);
    }
}
