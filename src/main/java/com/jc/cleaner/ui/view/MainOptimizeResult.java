/*
 * Result panel that inflates a layout with four guide entries, a result icon, a head area, a
 * scroll view and a native ad slot, then animates them and fills the ad slot. Ads come from
 * Facebook first, and when that load fails, from loadDuAd. Both paths write into the same ad views
 * and differ in whether the media view or the cover image is shown. playEnterAnimation and
 * playIconAnimation reveal the panel, hideResult resets and hides it, and release tears down the
 * shimmer animations and the ad objects.
 */
package com.jc.cleaner.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duapps.ad.banner.view.ShimmerLJYFrameLayout;
import com.duapps.ad.f;
import com.facebook.ads.MediaView;
import com.facebook.ads.l;
import com.google.android.gms.ads.formats.NativeAd;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.DuAdListener;
import com.jc.cleaner.utils.ads.FacebookAdListener;
import com.jc.cleaner.utils.ads.FacebookNativeAdBean;

public class MainOptimizeResult extends FrameLayout {

    private LinearLayout ignoreListGuide;
    private LinearLayout phoneBoostGuide;
    private LinearLayout junkCleanGuide;
    private LinearLayout cpuCoolerGuide;
    private LinearLayout adContainer;
    private FrameLayout adPlaceholder;
    private ImageView optimizeResultIcon;
    private ObjectAnimator iconAnimator;
    private LinearLayout adMainLayout;
    private MediaView adMediaView;
    private ImageView adIcon;
    private TextView adTitle;
    private TextView adActionText;
    private TextView adSummary;
    private ImageView adChoiceIcon;

    /**
     * Ad objects are kept after loading so release can tear them down; facebookAd and duAd are set
     * by the load callbacks.
     */
    private l facebookAd;
    private NativeAd admobAd;
    private f duAd;
    private ShimmerLJYFrameLayout shimmerLayout;
    private ShimmerLJYFrameLayout adShimmerLayout;
    private ImageView adCoverImage;

    public MainOptimizeResult(Context context) {
        super(context);
        initViews(context);
    }

    public MainOptimizeResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainOptimizeResult(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater in = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so rootView.findViewById and
        // the plain findViewById calls below search the same tree.
        View rootView = in.inflate(R.layout.include_optimize_all_result, this, true);

        ignoreListGuide = (LinearLayout) rootView.findViewById(R.id.guide_ignore_list);
        phoneBoostGuide = (LinearLayout) rootView.findViewById(R.id.guide_phone_boost);
        junkCleanGuide = (LinearLayout) rootView.findViewById(R.id.guide_junk_clean);
        cpuCoolerGuide = (LinearLayout) rootView.findViewById(R.id.guide_cpu_cooler);
        adContainer = (LinearLayout) rootView.findViewById(R.id.ad_container_ll);
        adPlaceholder = (FrameLayout) rootView.findViewById(R.id.fl_adplaceholder);
        optimizeResultIcon = (ImageView) findViewById(R.id.optimize_result_icon);
        findAdViews();
    }

    private void findAdViews() {
        adMainLayout = (LinearLayout) findViewById(R.id.ad_main_ll);
        // The media view is found by tag, not id, so the layout must tag it native_media_view.
        // Otherwise adMediaView is null and the Facebook path throws when it uses it.
        adMediaView = (MediaView) findViewWithTag("native_media_view");
        adIcon = (ImageView) findViewById(R.id.simple_locker_ad_icon);
        adTitle = (TextView) findViewById(R.id.simple_locker_ad_title);
        adActionText = (TextView) findViewById(R.id.ad_action_tv);
        adSummary = (TextView) findViewById(R.id.ad_summary);
        adChoiceIcon = (ImageView) findViewById(R.id.ad_choice);
        adShimmerLayout = (ShimmerLJYFrameLayout) findViewById(R.id.ad_shimmer_layout);
        adCoverImage = (ImageView) findViewById(R.id.ad_cover_img);
    }

    /**
     * One listener serves all four guide entries, so it has to tell them apart by the clicked
     * view, for example by its id.
     */
    public void setOpenClickListener(View.OnClickListener clickListener) {
        phoneBoostGuide.setOnClickListener(clickListener);
        junkCleanGuide.setOnClickListener(clickListener);
        ignoreListGuide.setOnClickListener(clickListener);
        cpuCoolerGuide.setOnClickListener(clickListener);
    }

    public void clearClickListeners() {
        phoneBoostGuide.setOnClickListener(null);
        junkCleanGuide.setOnClickListener(null);
        ignoreListGuide.setOnClickListener(null);
        cpuCoolerGuide.setOnClickListener(null);
    }

    /**
     * Requests a Facebook native ad. On success its fields fill the shared ad views; on failure
     * loadDuAd is tried with the same context.
     */
    public void loadNativeAd(final Context context) {
         AdHelper.loadFacebookNativeAd(context, AdHelper.getOaPlacement(context, "oa_f"), new FacebookAdListener() {
            @Override
            public void onAdLoaded(FacebookNativeAdBean bean) {
                // A null bean leaves every ad view as it was and starts no fallback.
                if(bean == null) return;
                adContainer.setVisibility(View.VISIBLE);
                adMainLayout.setVisibility(View.VISIBLE);
                facebookAd = bean.nativeAd;
                String facebookAdTitle = bean.title;
                String facebookAdIconUrl = bean.iconImageUrl;
                String facebookAdSummary = bean.body;
                adActionText.setText(bean.callToAction);
                adTitle.setText(facebookAdTitle);
                adSummary.setText(facebookAdSummary);
                // The Facebook path shows the media view and hides the cover image, and the Du
                // path does the reverse. After either callback, exactly one of the two is visible.
                adMediaView.setVisibility(View.VISIBLE);
                adCoverImage.setVisibility(View.GONE);
                adMediaView.setNativeAd(facebookAd);
                // Images load through the application context, so these Glide requests are not
                // tied to the lifecycle of the context passed in.
                Glide.with(context.getApplicationContext()).load(facebookAd.o().a()).into(adChoiceIcon);
               Glide.with(context.getApplicationContext()).load(facebookAdIconUrl).into(adIcon);
                bean.nativeAd.a(adMainLayout); // 注册view
            }

            @Override
            public void onAdFailed() {
                Log.d("MainOptimizeResult", "onNativeAdLoadError: -->");
                loadDuAd(context);
            }

            @Override
            public void onAdClicked(com.facebook.ads.a_2 ad) {
                Log.d("MainOptimizeResult", "onNativeAdClick: -->");
            }
        });
    }

    public void loadDuAd(final Context context) {
        // duAd is assigned before c() is called on it below, so release can reach it even if no ad
        // ever loads.
        duAd = AdHelper.initDuNativeAd(context, 139700, new DuAdListener() {
            @Override
            public void onAdLoaded(f duNativeAd) {
                try {
                    Log.d("MainOptimizeResult", "onNativeAdLoaded: ");
                    String duAdTitle = duNativeAd.e();
                    String duAdCoverUrl = duNativeAd.h();
                    String duAdIconUrl = duNativeAd.g();
                    String duAdSummary = duNativeAd.f();
                    String actionText = duNativeAd.j();
                    adContainer.setVisibility(View.VISIBLE);
                    adMainLayout.setVisibility(View.VISIBLE);
                    adTitle.setText(duAdTitle);
                    // A null or empty action text hides the action view rather than showing an
                    // empty label.
                    if (TextUtils.isEmpty(actionText))
                        adActionText.setVisibility(GONE);
                    else
                        adActionText.setText(actionText);
                    adSummary.setText(duAdSummary);
                    adMediaView.setVisibility(GONE);
                    adCoverImage.setVisibility(VISIBLE);
                    Glide.with(context.getApplicationContext()).load(duAdCoverUrl).into(adCoverImage);
                    Glide.with(context.getApplicationContext()).load(duAdIconUrl).into(adIcon);
                    duNativeAd.a(adMainLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        duAd.c();
    }

    public void playIconAnimation() {
        // The animator is built once and reused. The slide start is read from the icon height at
        // the first call: a 120 px icon slides from -120 to 0. A height of 0 at that moment,
        // before layout, gives no slide on this or any later call.
        if (iconAnimator == null) {
            iconAnimator = ObjectAnimator.ofPropertyValuesHolder(optimizeResultIcon,
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                    PropertyValuesHolder.ofFloat("translationY", -optimizeResultIcon.getHeight(), 0f)
            );
            iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Applies the start state before the first frame, so the icon, once visible, does
                // not appear at its end position for a moment.
                optimizeResultIcon.setVisibility(VISIBLE);
                optimizeResultIcon.setAlpha(0f);
                optimizeResultIcon.setTranslationY(-optimizeResultIcon.getHeight());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel, as hideResult does, snaps the icon to its final place and full opacity
                // instead of leaving it mid-way.
                optimizeResultIcon.setTranslationY(0);
                optimizeResultIcon.setAlpha(1f);
            }
        });
        }
        // Duration and interpolator are reapplied on every call, so each play lasts 300 ms.
        iconAnimator.setDuration(300);
        iconAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        iconAnimator.start();
    }

    public void playEnterAnimation(Animator.AnimatorListener animatorListener) {

        final ScrollView scrollView = (ScrollView) findViewById(R.id.optimize_all_scroll_view);

        final RelativeLayout head = (RelativeLayout) findViewById(R.id.optimize_all_result_head);
        // Start offset for the scroll view is two thirds of the screen height in integer math. A
        // 1920 px screen gives 1920 * 2 / 3 = 1280, so the list rises from 1280 px below its
        // place.
        final int offsetY = this.getContext().getResources().getDisplayMetrics().heightPixels * 2 / 3;

        ObjectAnimator anim = ObjectAnimator.ofFloat(head, "alpha", 0f, 1f);

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                head.setAlpha(0f);
            }
        });
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator(0.8f));

        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(scrollView,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("translationY", offsetY, 0f));
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // As with the head, the start state is set when the animation begins, so the
                // scroll view does not show in place before the first frame.
                scrollView.setTranslationY(offsetY);
                scrollView.setAlpha(0f);
            }
        });
        anim2.setDuration(600);
        anim2.setInterpolator(new AccelerateInterpolator());

        // The caller's listener, if not null, is attached to the set. Its end callback fires when
        // both animations are done, which is after the 600 ms scroll animation.
        AnimatorSet animatorSet = new AnimatorSet();
        if (animatorListener != null)
            animatorSet.addListener(animatorListener);
        animatorSet.playTogether(anim, anim2);

        animatorSet.start();

    }

    public void hideResult() {

        // Cancelling goes through onAnimationCancel, which resets the icon's offset and alpha
        // before the icon is made invisible below.
        if (iconAnimator != null && iconAnimator.isRunning()) {
            iconAnimator.cancel();
        }
        stopShimmer();
        optimizeResultIcon.setVisibility(INVISIBLE);
        adContainer.setVisibility(GONE);
        adPlaceholder.setVisibility(GONE);
        // adContainer's grandparent must be the ScrollView, or the cast throws. Scrolling to the
        // top makes the next showing start at the head.
        final ViewParent scrollViewParent = adContainer.getParent().getParent();
        final ScrollView scrollView = (ScrollView) scrollViewParent;
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        setVisibility(GONE);
    }

    public void stopShimmer() {
        if (shimmerLayout != null) {
            shimmerLayout.clearAnimation();
        }
    }

    /**
     * Clears both shimmer animations and releases the loaded ad objects. All steps share one try
     * block, so an exception ends the remaining steps and is discarded.
     */
    public void release() {
        try {
            if (shimmerLayout != null)
                shimmerLayout.clearAnimation();
            if (adShimmerLayout != null)
                adShimmerLayout.clearAnimation();
            if(facebookAd != null)
                facebookAd.c();
            if(duAd != null)
                duAd.d();
            AdHelper.destroyNativeAd(admobAd);
        } catch (Exception e) {
        }
    }
}
