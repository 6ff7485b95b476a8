/*
 * Shows captured notifications as a swipeable list where the user can open, dismiss or clear them,
 * then plays a completion screen with a native ad. initViews copies the controller's items into
 * the list given to the adapter and starts one ad request. The ad source comes from remote config
 * and can fall back once to a configured default. Tapping or swiping away the last row ends in a
 * checkmark animation, and clean all makes this activity the item animator's callback. The ad
 * slides in only if some source reported a load. The adLoaded and destroyed flags are shared by ad
 * callbacks, animations and teardown.
 */
package com.jc.cleaner.notification_cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.duapps.ad.c_2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.formats.NativeAd;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.analytics.AnalyticsTracker;
import com.jc.cleaner.base.BaseActivity;
import com.jc.cleaner.utils.ads.AdHelper;
import com.jc.cleaner.utils.ads.AdmobAdListener;
import com.jc.cleaner.utils.prefs.RemoteConfigManager;
import com.mobvista.msdk.out.h;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the adapter's remove and click listener and as the NotificationItemAnimator callback,
 * so row taps, swipes and removal animations all return here.
 */
public class NotificationCleanerActivity extends BaseActivity implements NotificationItemAnimator.Callback, ItemRemovedListener, ItemMarker {

    private static final String TAG = "CleanerActivity";

    private SwipeMenuRecyclerView recyclerView;

    private NotificationListAdapter adapter;

    /**
     * Filled once in initViews from the controller and handed to the adapter. Positions from
     * adapter and swipe callbacks are used as indexes into it.
     */
    private List<NotificationItem> items = new ArrayList<>();
    private NotificationController notificationManager;

    private View cleanAllButton;

    /**
     * Set by whichever ad source delivers an ad. Once it is true, loadDuAd makes no request, and
     * the result animation shows the ad area only when it is true.
     */
    private boolean adLoaded;

    /**
     * Both callbacks run their work through runOnUiThread before they touch views or switch
     * source.
     */
    c_2 duAdListener = new c_2() {
        @Override
        public void onError(com.duapps.ad.f ad, com.duapps.ad.a_2 adError) {
            Log.d(TAG, "onError : " + adError.b());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switchAdSource("du");
                }
            });
        }

        @Override
        public void onClick(com.duapps.ad.f ad) {
            Log.d(TAG, "onClick : click ad");
        }

        @Override
        public void onAdLoaded(final com.duapps.ad.f ad) {
            Log.d(TAG, "du onAdLoaded");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set before binding, so a load whose view binding throws below still counts
                    // as loaded and still gets the ad slide-in.
                    adLoaded = true;
                    try {
                        // This source shows its picture in mAdImage and hides the media view that
                        // the Facebook path fills.
                        mFbMedia.setVisibility(View.GONE);
                        mAdTitle.setText(ad.e());
                        mAdImage.setVisibility(View.VISIBLE);
                        mAdBody.setText(ad.f());
                        mAdCallActionBtn.setText(ad.j());

                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(mAdTitle);
                        clickViews.add(mAdTitle);
                        clickViews.add(mAdCallActionBtn);
                        clickViews.add(mAdIcon);
                        duAd.a(mAdContainer, clickViews);

                        Glide.with(getBaseContext()).load(ad.h()).into(mAdImage);
                        Glide.with(getBaseContext()).load(ad.g()).into(mAdIcon);
                    } catch (Exception e) {
                        // failures while binding the ad views are ignored
                    }
                }
            });
        }
    };
    private com.duapps.ad.f duAd;

    private com.facebook.ads.NativeAd fbAd;
    private com.mobvista.msdk.out.g mobvistaAd;
    private com.mobvista.msdk.out.b_2 mobvistaNativeAd;

    private com.google.android.gms.ads.formats.NativeAd admobNativeAd;

    @BindView(R.id.ad_container) LinearLayout mAdContainer;

    @BindView(R.id.clean_done_small) View mCleanDoneSmall;
    @BindView(R.id.clean_done_big) View mCleanDoneBig;
    @BindView(R.id.clean_done_des_container) View mCleanDoneDesContainer;
    @BindView(R.id.content_layout) View mContentLayout;

    @BindView(R.id.ad_layout) View mAdResultLayout;
    @BindView(R.id.native_ad_media) MediaView mFbMedia;
    @BindView(R.id.native_ad_image) ImageView mAdImage;
    @BindView(R.id.native_ad_title) TextView mAdTitle;
    @BindView(R.id.native_ad_body) TextView mAdBody;
    @BindView(R.id.native_ad_call_to_action) TextView mAdCallActionBtn;
    @BindView(R.id.native_ad_icon) ImageView mAdIcon;
    @BindView(R.id.empty_view) View mEmptyView;

    /**
     * A message whose what is 1 drops the first row. Returning false leaves the message not marked
     * as handled.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.removeNotification(0);
            }
            return false;
        }
    });
    private View adCloseView;
    private String adSource;
    /**
     * Set in onDestroy so that an AdMob ad arriving later is released instead of being bound to
     * views.
     */
    private boolean destroyed;
    /**
     * Screen density, used to turn the dp offsets in showResultAnimation into pixels.
     */
    private float density;
    @BindView(R.id.head_image) View mHeadImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_cleaner_layout;
    }

    @Override
    public void initViews() {
        // Must run first, because every @BindView field stays null until it is bound.
        ButterKnife.bind(this);
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.more_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));
            }
        });
        // The close icon finishes the activity. It only becomes visible when the ad slides in.
        adCloseView = findViewById(R.id.ad_close_ic);
        adCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If the controller is null, the list stays empty and the empty view is shown below.
        notificationManager = NotificationController.getInstance(getApplicationContext());
        if (notificationManager != null) {
            items.addAll(notificationManager.getItems());
        }
        Log.d(TAG, "onCreate: " + items.size());
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.notification_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        adapter = new NotificationListAdapter(getApplicationContext(), items);
        adapter.setRemoveListener(this);
        adapter.setClickListener(this);
        recyclerView.setItemViewSwipeEnabled(true);

        // Swiping removes rows, while returning false from onItemMove refuses any drag reordering.
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(int srcPosition, int targetPosition) {
                return false;
            }

            @Override
            public void onItemDismiss(int position) {
                // Only rows of view type 0 are removed from the data. Other row types are not
                // removed here, but the empty check below still runs for them.
                int type = adapter.getItemViewType(position);
                if (type == 0) {
                    onItemClosed(position);
                }

                // Emptying the list by swipe slides the button away and then opens the result
                // screen.
                if (adapter.getItemCount() == 0) {
                    animateCleanAllButton(true);
                    AnalyticsTracker.sendEvent("notification_cleaner", "list", "clean_last_item");
                    AppEventsLogger.newLogger(getApplicationContext()).logEvent("nof_cleaner_list_clear_last_item");
                }
            }
        });

        recyclerView.addItemDecoration(new RecyclerViewDecoration(getResources(), R.color.transparent, R.dimen.notification_divide_height, LinearLayoutManager.VERTICAL));

        recyclerView.setAdapter(adapter);

        cleanAllButton = findViewById(R.id.btn_clean_all);
        cleanAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanAllClicked = true;
                AnalyticsTracker.sendEvent("notification_cleaner", "list", "clean_all");
                AppEventsLogger.newLogger(getApplicationContext()).logEvent("notification_cleaner_list_clear_all");
                // With no rows, the click is only logged. Otherwise the activity becomes the item
                // animator's callback and the controller is cleared. The adapter rows are cleared
                // only after the button has slid off.
                if (adapter.getItemCount() > 0) {
                    NotificationItemAnimator animator = new NotificationItemAnimator(NotificationCleanerActivity.this);
                    recyclerView.setItemAnimator(animator);
                    notificationManager.clearAll();
                    animateCleanAllButton(false);
                }
            }
        });
        AnalyticsTracker.sendEventWithCategory("notification_cleaner", "list");
        // Decided once from the initial count; later removals do not switch the empty view on or
        // off.
        if (items.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        loadAds();
        density = getResources().getDisplayMetrics().density;
        Intent intent = getIntent();
        // The from extra only picks which origin event is logged. Any value other than menu or
        // notification logs nothing.
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if ("menu".equals(from)) {
                AppEventsLogger.newLogger(getApplicationContext()).logEvent("notification_cleaner_list_from_menu");
            } else if ("notification".equals(from)) {
                AppEventsLogger.newLogger(getApplicationContext()).logEvent("notification_cleaner_list_from_nof");
            }
        }
    }

    private boolean cleanAllClicked;

    /**
     * Slides the clean-all button down by twice its height over 350 ms; for example, a 60 px
     * button moves from 0 to 120 px. When it ends, showResult true opens the result screen and
     * false clears the adapter rows, so the rows disappear only after the slide.
     */
    private void animateCleanAllButton(final boolean showResult) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(cleanAllButton, View.TRANSLATION_Y, 0, cleanAllButton.getHeight() * 2);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (showResult) {
                    onRemoveAnimationsFinished();
                } else {
                    adapter.clearNotifications();
                }
            }
        });
        animator.setDuration(350);
        animator.start();
    }

    private void loadAds() {

        // The placement type picks the first source. The default source is kept as the one
        // fallback that switchAdSource may load.
        String adType = RemoteConfigManager.getInstance(this).getAdTypeForPlacement("notifi");
        adSource = RemoteConfigManager.getInstance(this).getAdDefault("notifi");
        // An empty type, and any type not listed below such as xyz, both end up in loadDuAd.
        if (TextUtils.isEmpty(adType)) {
            adType = "du";
        }
        switch (adType) {
            case "fb":
                loadFacebookAd();
                break;
            case "du":
                loadDuAd();
                break;
            case "admob":
                loadAdmobAd();
                break;
            case "mv":
                loadMobvistaAd();
                break;
            default:
                loadDuAd();
        }
    }

    // Falls back to the configured default source when the failed one differs from it.
    private void switchAdSource(String adSource) {
        // Example with type du and default fb: a du failure loads fb. If fb then fails,
        // switchAdSource(fb) matches the default and returns, so there is at most one fallback. A
        // default not named in the switch loads nothing.
        if (TextUtils.isEmpty(this.adSource) || this.adSource.equals(adSource)) {
            return;
        }
        switch (this.adSource) {
            case "fb":
                loadFacebookAd();
                break;
            case "du":
                loadDuAd();
                break;
            case "admob":
                loadAdmobAd();
                break;
            case "mv":
                loadMobvistaAd();
                break;
        }
    }

    private void loadMobvistaAd() {
        Map<String, Object> properties = com.mobvista.msdk.out.g.a("YOUR_MOBVISTA_UNIT_ID");
        // Asks for one ad, and only the first entry of the returned list is used.
        properties.put("ad_num", 1);
        mobvistaAd = new com.mobvista.msdk.out.g(properties, this);
        mobvistaAd.a(new h.a_2() {
            @Override
            public void onAdLoaded(List<com.mobvista.msdk.out.b_2> list, int type) {
                Log.d(TAG, "mv ad loaded success:" + (list != null ? list.size() : 0));
                // A null or empty list leaves the views untouched and adLoaded false, and it
                // triggers no fallback.
                if (list != null && list.size() > 0) {
                    adLoaded = true;
                    mobvistaNativeAd = list.get(0);
                    String title = mobvistaNativeAd.ar();
                    String coverImgUrl = mobvistaNativeAd.au();
                    String adIconUrl = mobvistaNativeAd.at();
                    String description = mobvistaNativeAd.as();
                    Log.d(TAG, "onAdLoaded:coverImgUrl " + coverImgUrl);
                    Log.d(TAG, "onAdLoaded:coverImgUrl " + adIconUrl);

                    mAdCallActionBtn.setText(mobvistaNativeAd.ao());
                    mAdTitle.setText(title);
                    mAdBody.setText(description);
                    // Hides the Facebook media view and shows the cover in mAdImage, as the du
                    // path does.
                    mFbMedia.setVisibility(View.GONE);
                    mAdImage.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(coverImgUrl).into(mAdImage);
                    Glide.with(getApplicationContext()).load(adIconUrl).into(mAdIcon);
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(mAdCallActionBtn);
                    clickViews.add(mAdImage);
                    clickViews.add(mAdTitle);
                    mobvistaAd.a(mAdCallActionBtn, clickViews, mobvistaNativeAd);

                }
                Log.e("", "onAdLoaded");
            }

            @Override
            public void onAdLoadError(String s) {
                Log.e(TAG, "onAdLoadError" + s);
                // The failure is reported as mv, so a fallback happens only when the default is
                // not mv.
                switchAdSource("mv");
            }

            @Override
            public void onAdClick(com.mobvista.msdk.out.b_2 ad) {
                Log.e(TAG, "onAdClick");
            }

            @Override
            public void onAdFramesLoaded(List<com.mobvista.msdk.out.c> list) {

            }

            @Override
            public void onLoggingImpression(int i) {

            }
        });
        mobvistaAd.b();
    }

    private void loadAdmobAd() {
        AdHelper.loadNativeAd(this, true, true, "YOUR_ADMOB_NATIVE_UNIT_ID", new AdmobAdListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                Log.d(TAG, "onNativeAdLoaded: load admob advance ad");
                // The load can finish after onDestroy. In that case the ad is released and nothing
                // is bound.
                if (destroyed) {
                    AdHelper.destroyNativeAd(nativeAd);
                    return;
                }
                adLoaded = true;
                admobNativeAd = nativeAd;
                View adView = AdHelper.inflateNativeAdView(getApplicationContext(), nativeAd);
                AdHelper.populateNativeAdView(adView, nativeAd);
                // Replaces the template children that the other sources fill inside mAdContainer
                // with the inflated AdMob view.
                mAdContainer.removeAllViews();
                mAdContainer.addView(adView);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdFailedToLoad() {
                // This falls back only when the default source is not admob.
                switchAdSource("admob");
            }
        });
    }


    /**
     * True until the first Facebook load, so the AdChoices view is added to its container only
     * once.
     */
    private boolean adChoicesPending = true;

    private void loadFacebookAd() {
        String placementId = "YOUR_FB_PLACEMENT_ID";
        fbAd = new com.facebook.ads.NativeAd(getApplicationContext(), placementId);
        fbAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d(TAG, "fb onError: ");
                switchAdSource("fb");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLoaded = true;
                Log.d(TAG, "fb onAdLoaded: ");
                mAdTitle.setText(fbAd.h());
                mAdBody.setText(fbAd.j());
                mAdCallActionBtn.setText(fbAd.k());
                com.facebook.ads.NativeAd.downloadAndDisplayImage(fbAd.e(), mAdIcon);
                // Unlike the du and Mobvista paths, this fills the media view and leaves the
                // visibility of mAdImage as it is.
                mFbMedia.setNativeAd(fbAd);
                if (adChoicesPending) {
                    Log.d(TAG, "init ad choices");
                    FrameLayout adChoicesContainer = (FrameLayout) findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(NotificationCleanerActivity.this, fbAd, true);
                    adChoicesContainer.addView(adChoicesView);
                }
                List<View> clickViews = new ArrayList<>();
                clickViews.add(mAdCallActionBtn);
                // Only the call-to-action button is registered for clicks on the container.
                fbAd.registerViewForInteraction(mAdContainer, clickViews);
                adChoicesPending = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        com.facebook.ads.e.a("YOUR_TEST_DEVICE_HASH");
        fbAd.b();
    }

    private void loadDuAd() {
        Log.d(TAG, "loadDuAd: ");
        // After any source has delivered an ad, a later fallback to du makes no new request.
        if (adLoaded) {
            return;
        }
        duAd = new com.duapps.ad.f(this, 147950);
        if (duAd != null) {
            duAd.a(duAdListener);
            duAd.c();
        }
    }

    /**
     * Handles a tap on a notification row. It fires the row's content intent, then removes the
     * row's item from both the adapter and the controller. Rows without a StatusBarNotification
     * are left in place.
     */
    @Override
    public void onItemRemoved(int position) {
        Log.d(TAG, "onChildItemClick: " + position);
        if (items.get(position).statusBarNotification != null) {
            // A failed send is logged and ignored, and the row is still removed.
            try {
                PendingIntent intent = items.get(position).statusBarNotification.getNotification().contentIntent;
                if (intent != null) {
                    intent.send(getApplicationContext(), 0, new Intent());
                }
                Log.d(TAG, "onChildItemClick: contentIntent-->" + intent);
            } catch (Exception e) {
                Log.d(TAG, "onChildItemClick: Exception");
            }

            // indexOf matches by equals. If the controller no longer holds the item, it returns
            // -1, and that is the value removeItem receives.
            notificationManager.removeItem(notificationManager.getItems().indexOf(items.get(position)));
            adapter.removeNotification(position);
            // Removing the last row by tap also ends in the result screen.
            if (adapter.getItemCount() == 0) {
                animateCleanAllButton(true);
                AnalyticsTracker.sendEvent("notification_cleaner", "list", "clean_last_item");
                AppEventsLogger.newLogger(getApplicationContext()).logEvent("nof_cleaner_list_clear_last_item");
            }
        }
    }

    @Override
    public void onRemoveAnimationsFinished() {
        // The keyframes 0.2, 1, 0.5, 0.9 and 0.7 are spread evenly over 1300 ms with a linear
        // interpolator. Each of the four steps takes 325 ms, and the big checkmark ends at 70
        // percent size.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mCleanDoneBig,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2f, 1f, 0.5f, 0.9f, 0.7f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.2f, 1f, 0.5f, 0.9f, 0.7f));
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Without a loaded ad, the screen stays on the big checkmark and the close icon
                // never appears.
                if (adLoaded) {
                    showResultAnimation();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCleanDoneBig.setScaleX(0.2f);
                mCleanDoneBig.setScaleY(0.2f);
                // The list is swapped for the result layout when the bounce starts.
                mAdResultLayout.setVisibility(View.VISIBLE);
                mContentLayout.setVisibility(View.GONE);
            }
        });
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(1300);
        objectAnimator.setStartDelay(200);
        objectAnimator.start();
    }

    private void showResultAnimation() {
        // Moves up 280 dp; at density 2.0 the description rises 560 px.
        ObjectAnimator animatorMoveUp = ObjectAnimator.ofFloat(mCleanDoneDesContainer, View.TRANSLATION_Y, 0, -280 * density);
        animatorMoveUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The big checkmark is replaced by the small one as the text starts to rise.
                mCleanDoneBig.setVisibility(View.GONE);
                mCleanDoneSmall.setVisibility(View.VISIBLE);
            }
        });
        animatorMoveUp.setDuration(500);

        // Runs after the move-up. The ad fades from 0 to 1 while rising from 90 dp to 30 dp below
        // its place. The whole sequence takes a 200 ms delay plus 500 ms plus 400 ms, which is
        // 1100 ms.
        ObjectAnimator alphaAndMoveAnimation = ObjectAnimator.ofPropertyValuesHolder(mAdContainer,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 90 * density, 30 * density),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1.0f));
        alphaAndMoveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Resets alpha and offset before the container is made visible, so it appears from
                // the animation's starting state.
                mAdContainer.setAlpha(0f);
                mAdContainer.setTranslationY(90 * density);
                mAdContainer.setVisibility(View.VISIBLE);
                adCloseView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        alphaAndMoveAnimation.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorMoveUp, alphaAndMoveAnimation);
        animatorSet.setStartDelay(200);
        animatorSet.start();
    }

    /**
     * Handles a swipe-dismiss of a notification row: the row's item leaves the adapter and the
     * controller, whose list may hold newer items at other positions.
     */
    public void onItemClosed(final int position) {
        notificationManager.removeItem(notificationManager.getItems().indexOf(items.get(position)));
        adapter.removeNotification(position);
        Log.d(TAG, "onItemClosed: position" + position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once this is set, AdMob loads that arrive later are released rather than bound.
        destroyed = true;
        adapter.reset();
        // Each ad object that was created is released. admobNativeAd is passed as it is, which may
        // be null when AdMob never loaded.
        if (duAd != null) {
            duAd.d();
        }
        if (fbAd != null) {
            fbAd.c();
        }
        if (mobvistaAd != null) {
            mobvistaAd.c();
        }
        AdHelper.destroyNativeAd(admobNativeAd);
    }
}
