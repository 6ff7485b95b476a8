/*
 * Lets a spinner pick one of nine full-screen ad layouts and shows a freshly loaded native
 * app-install ad in it. Each selection clears the container and starts a new load. The load
 * callback frees the previous ad, inflates the chosen layout into the container, and binds the
 * headline, body, call to action, icon and image. Spinner positions index adLayouts directly, so
 * the layout_array resource has to list its entries in the same order.
 */
package com.jc.cleaner.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdmobAdListener;

import java.util.List;

public class TestAdLayoutActivity extends AppCompatActivity {
    /**
     * The order must match R.array.layout_array; a spinner position of 9 or more would fall
     * outside this array.
     */
    private static final int[] adLayouts = {
            R.layout.ad_full_boost_result_screen,
            R.layout.ad_style_full_screen_1,
            R.layout.ad_style_full_screen_2,
            R.layout.ad_junk_clean_full_screen,
            R.layout.ad_style_full_screen_4,
            R.layout.ad_style_full_screen_5,
            R.layout.ad_style_full_screen_6,
            R.layout.ad_style_full_screen_7,
            R.layout.ad_style_full_screen_8,
    };
    private NativeAppInstallAdView adView;
    private NativeAd nativeAd;
    private ArrayAdapter layoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_ad_layout);

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        // The container is itself the app-install ad view, so the chosen layout is inflated
        // straight into it.
        adView = (NativeAppInstallAdView) findViewById(R.id.layout_container);
        layoutAdapter = ArrayAdapter.createFromResource(
                this, R.array.layout_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        layoutAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(layoutAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clearing first keeps only one layout inside the container at a time.
                if (adView.getChildCount() != 0) {
                    adView.removeAllViews();
                }
                loadAdForLayout(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setVisibility(View.VISIBLE);
    }

    private void loadAdForLayout(final int position) {
        AdHelper.loadAdMobNativeAd(this, true, true,
                "YOUR_ADMOB_TEST_AD_UNIT_ID", new AdmobAdListener() {
                    @Override
                    public void onAdLoaded(NativeAd ad) {
                        // The previous ad is destroyed only if it is a different object, and is
                        // then replaced; onDestroy frees the last one.
                        if (nativeAd != null && nativeAd != ad) {
                            AdHelper.destroyNativeAd(nativeAd);
                        }
                        nativeAd = ad;
                        // The cast assumes the loader delivers an app-install ad.
                        populateAdView((NativeAppInstallAd) ad, adView, position);
                    }

                    @Override
                    public void onAdFailedToLoad() {

                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
    }

    private void populateAdView(NativeAppInstallAd ad, NativeAppInstallAdView appInstallAdView, int position) {
        // View.inflate with a non-null root attaches the layout and returns that root, so
        // adRootView is adView itself and the lookups below search the whole container.
        View adRootView = View.inflate(this, adLayouts[position], adView);
        ImageView icon = (ImageView) adRootView.findViewById(R.id.ad_icon);
        ImageView imageView1 = (ImageView) adRootView.findViewById(R.id.image1);
        ImageView imageView2 = (ImageView) adRootView.findViewById(R.id.image2);
        appInstallAdView.setHeadlineView(appInstallAdView.findViewById(R.id.title));
        appInstallAdView.setBodyView(appInstallAdView.findViewById(R.id.summary));
        appInstallAdView.setCallToActionView(appInstallAdView.findViewById(R.id.ad_open));
        appInstallAdView.setIconView(appInstallAdView.findViewById(R.id.ad_icon));
        // Layouts that have both image1 and image2 show the ad image in image2; otherwise image1
        // is used. Example: a layout with only image1 leaves imageView2 null and takes the else
        // branch.
        if (imageView1 != null && imageView2 != null) {
            appInstallAdView.setImageView(appInstallAdView.findViewById(R.id.image2));
        } else {
            appInstallAdView.setImageView(appInstallAdView.findViewById(R.id.image1));
        }

        ((TextView) appInstallAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) appInstallAdView.getBodyView()).setText(ad.getBody());
        ((TextView) appInstallAdView.getCallToActionView()).setText(ad.getCallToAction());
        Context context = appInstallAdView.getContext().getApplicationContext();

        // Only the first image is shown, if there is one.
        List<NativeAd.Image> images = ad.getImages();
        if (images.size() > 0) {
            Glide.with(context)
                    .load(images.get(0).getUri())
                    .into((ImageView) appInstallAdView.getImageView());
        }
        NativeAd.Image icon1 = ad.getIcon();
        Glide.with(context)
                .load(icon1.getUri())
                .into((ImageView) appInstallAdView.getIconView());

        // Assign native ad object to the native view.
        appInstallAdView.setNativeAd(ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last ad that the load callback kept.
        AdHelper.destroyNativeAd(nativeAd);
    }
}
