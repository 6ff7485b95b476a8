/*
 * Shows a rate-us dialog whose like, dislike and close buttons all go through onClick. Like logs
 * the click to both analytics trackers and then opens the store listing through openStore. Dislike
 * logs the click, opens the feedback screen, resets the optimize-all count to 0 and increments the
 * rate-cancel counter. Close only dismisses, and every path ends by dismissing the dialog.
 */
package com.jc.cleaner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.ui.activity.settings.FeedbackActivity;
import com.jc.cleaner.utils.CommonUtils;
import com.jc.cleaner.utils.PreferenceHelper;

public class RateUsDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public RateUsDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_us_layout);

        findViewById(R.id.like_it).setOnClickListener(this);
        findViewById(R.id.dislike).setOnClickListener(this);
        findViewById(R.id.close_dialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.like_it:
                FacebookEventLogger.INSTANCE.logEvent("rate_us_like_click");
                AnalyticsTracker.sendEventWithCategory("rate_us_category", "rate_us_like_click");
                openStore();
                this.dismiss();
                break;
            case R.id.dislike:
                FacebookEventLogger.INSTANCE.logEvent("rate_us_dislike_click");
                AnalyticsTracker.sendEventWithCategory("rate_us_category", "rate_us_dislike_click");
                // Any exception here is swallowed. If startActivity throws, the two preference
                // updates after it are skipped, but the dialog is still dismissed.
                try {
                    Intent intent = new Intent(context, FeedbackActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not
                    // be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    PreferenceHelper.setOptimizeAllTimes(getContext(), 0);
                    PreferenceHelper.incrementRateCancelTimes(getContext());

                } catch (Exception ignored) {

                }
                this.dismiss();
                break;
            case R.id.close_dialog:
                this.dismiss();
                break;

        }
    }

    /**
     * Tries the store URL restricted to the Play Store package first. If that start throws, the
     * catch retries the same URL with no package so any handler can take it, and a second failure
     * is ignored. The finally block marks rate-us as shown whatever the outcome.
     */
    private void openStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.getPlayStoreUrl(context.getApplicationContext())));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            // Play Store app unavailable: open the same URL with any handler
            Uri uri = Uri.parse(CommonUtils.getPlayStoreUrl(context.getApplicationContext()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {

            }
        } finally {
            PreferenceHelper.setShowRateUs(getContext().getApplicationContext(), true);
        }
    }
}
