/*
 * Shows the About screen: initViews looks up the toolbar, back button, title and version views,
 * tints the toolbar with the inherited primaryColor, and fills the version line from the installed
 * package's version name. The back button finishes the activity, and each resume records a screen
 * view.
 */
package com.jc.cleaner.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.ui.activity.BaseActivity;
import com.jc.cleaner.utils.SystemInfoUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout toolBar;
    private FrameLayout backButton;
    private String pageTitle;
    private TextView titleView;
    private TextView versionView;
    private String versionLabel;

    /**
     * Starts the screen with the caller's context and adds no intent flags, unlike the start
     * methods of the other settings screens.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        toolBar=(LinearLayout)findViewById(R.id.tool_bar_main_ll);
        backButton=(FrameLayout)findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView=(TextView)findViewById(R.id.enter_title_tv);
        versionView=(TextView)findViewById(R.id.about_versions);
        pageTitle =getResources().getString(R.string.about_page_title);
        versionLabel = getResources().getString(R.string.versions);

        toolBar.setBackgroundColor(primaryColor);
        titleView.setText(pageTitle);
        String versionName = SystemInfoUtils.getVersionName(this,getPackageName());
        // The label resource and the version name are joined with no separator, so any space
        // between them must be part of the label string.
        versionView.setText(versionLabel + versionName);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("about_page");
    }
}
