/*
 * Collects a feedback message and an email field and POSTs them as JSON with Volley. Typing
 * toggles the submit button. A click logs analytics, shows a progress dialog and calls
 * submitFeedback. submitFeedback sets feedbackUrl, builds the body through buildParams (the text,
 * the email, a formatted time and a device query string from buildDeviceUrl) and queues the
 * request. The Volley callbacks dismiss the dialog and toast the outcome, finishing only on
 * success, and onDestroy stops the shared request queue.
 */
package com.jc.cleaner.ui.activity.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.analytics.FacebookEventLogger;
import com.jc.cleaner.ui.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText feedbackInput;
    private ProgressDialog progressDialog;
    private String feedbackUrl;
    /**
     * Fetched lazily and cached by buildDeviceUrl, as is packageInfo below.
     */
    private TelephonyManager telephonyManager;
    private PackageInfo packageInfo;
    /**
     * Overwritten by every buildDeviceUrl call and sent there as the os query parameter.
     */
    private int versionCode;
    private EditText emailInput;
    private TextView submitButton;
    private RequestQueue requestQueue;

    @Override
    public int getLayoutId() {
        return R.layout.feedback_activity;
    }

    private Toolbar toolbar;

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.feedback_title));
        initInputViews();
    }

    private void initInputViews() {
        feedbackInput = (EditText) findViewById(R.id.feedback_info);
        emailInput = (EditText) findViewById(R.id.feedback_email);
        submitButton = (TextView) findViewById(R.id.feedback_submit);

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled first, then disabled again if the field is empty, so after
                // each edit its state follows whether any text remains; before the first edit it
                // keeps its layout state.
                submitButton.setEnabled(true);
                if (TextUtils.isEmpty(feedbackInput.getText()))
                    submitButton.setEnabled(false);
            }
        });

        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // The home case still reaches super after finish, so the base class also sees the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.sendScreenView("feedback_page");
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, and nulling it makes submitFeedback build a
        // new queue if it runs again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private void submitFeedback() {
        // Must be set before buildParams runs, because buildDeviceUrl puts feedbackUrl at the
        // start of the urlInfo string.
        feedbackUrl = "http://service.example/feedback";
        JSONObject object = new JSONObject(buildParams());
        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST, feedbackUrl,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley delivers both callbacks on the main thread, so the dialog and
                        // toast can be touched directly. onClick always calls showProgressDialog
                        // before submitFeedback, so progressDialog is non-null here.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.menu_feedback_submit_success), Toast
                                .LENGTH_SHORT).show();
                        // Only success closes the screen; on failure below, the typed text stays
                        // so the user can submit again through the same queue.
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.menu_feedback_submit_fail), Toast
                                .LENGTH_SHORT).show();
                    }
                });
        // The request queue is created on the first submission and reused afterwards.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }


    private Map<String, String> buildParams() {
        String submitTime = getSubmitTime();
        // All four values are strings, so the JSON body is a flat object with the keys
        // feedbackInfo, email, submitTime and urlInfo.
        Map<String, String> params = new HashMap<>();
        params.put("feedbackInfo", feedbackInput.getText().toString());
        params.put("email", emailInput.getText().toString());
        params.put("submitTime", submitTime);
        // buildDeviceUrl returns null when any step in its try block throws, and urlInfo then
        // carries null.
        params.put("urlInfo", buildDeviceUrl());
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data == null || data.getData() == null) {
                    return;
                }
                try {

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void showProgressDialog() {
        // The dialog is built once and reused, so repeated submissions show the same instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(FeedbackActivity.this, R.style.CustomProgressDialogTheme);
            progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progressDialog.setMessage(getString(R.string.menu_feedback_submit_dialog));
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.feedback_submit:
                // Checked again here because the button's enabled state is updated only after an
                // edit.
                if (TextUtils.isEmpty(feedbackInput.getText())) {

                    return;
                }

                // The analytics events fire before the request is sent, so a submission is counted
                // even if it later fails.
                FacebookEventLogger.INSTANCE.logEvent("feedback_submit");
                AnalyticsTracker.sendEventWithCategory("feedback_category", "feedback_submit");

                showProgressDialog();
                submitFeedback();
                break;

        }

    }

    private String getSubmitTime() {
        // The pattern gives the year, month and day, each followed by a literal character, then
        // two spaces and a 24-hour time to the second, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    private String buildDeviceUrl() {
        String result = null;
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        try {
            // getDeviceId throws a SecurityException when the phone-state permission is not
            // granted; the catch below then leaves result null.
            String indicator = telephonyManager.getDeviceId();
            if (packageInfo == null) {
                packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext()
                        .getPackageName(), 0);
            }
            String versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            String fecturer = android.os.Build.MANUFACTURER;
            String brand = android.os.Build.BRAND;
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // A random value in [0, 1) ends the query string, so two submissions of the same text
            // still produce different urlInfo values.
            double random = Math.random();
            // The parameters are imei, ver, os (carrying the version code), facturer, brand, alias
            // fixed to gp, lang, country and r, in that order.
            result = feedbackUrl + "?" + "imei=" + indicator + "&" + "ver=" + versionName + "&" + "os=" + versionCode
                    + "&" + "facturer=" + fecturer + "&"
                    + "brand=" + brand + "&" + "alias=" + "gp" + "&" + "lang=" + language + "&" + "country=" + country
                    + "&" + "r=" + random;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, FeedbackActivity.class);
            // NEW_TASK lets callers start the screen from a non-activity context; any failure to
            // start is printed and swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
