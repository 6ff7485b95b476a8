/*
 * Shows a full-screen dialog that presents the native ad held by NativeAdLoader and animates its
 * main layout in along an arc. onCreate binds the ad and sizes the window to the screen. The
 * sequence starts at fadeOutView, which shrinks and fades a caller's view and then shows this
 * dialog and runs playEntryAnimation. That method resets the layout through prepareInitialState
 * and plays a fade-in, an arc move and an expand in turn. Dismissing by any route releases the
 * loader's ad.
 */
package com.jc.cleaner.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.MediaView;
import com.facebook.ads.b_2;
import com.facebook.ads.l;
import com.jc.booster.cleaner.R;
import com.jc.cleaner.ui.activity.ads.NativeAdLoader;
import com.jc.cleaner.utils.ArcPointEvaluator;
import com.jc.cleaner.utils.CommonUtils;

public class SplashAdDialog extends Dialog {
    private Context context;
    /**
     * Both points share one coordinate space. Translation is always measured from the end point,
     * so the end point is where the layout rests with zero translation.
     */
    private PointF animStartPoint;
    private PointF animEndPoint;
    /**
     * The scale the layout reaches after the first step and keeps during the arc move; the
     * constructor always overwrites the 0.2 default.
     */
    private float animScale = 0.2f;

    public SplashAdDialog(Context context, PointF startF, PointF endF, float scale) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        animStartPoint = startF;
        animEndPoint = endF;
        this.animScale = scale;

        Log.d("XXXXX", "SplashAdDialog:animEndF " + endF.x + "," + endF.y + "  mAnimStartF: " + animStartPoint.x + "," + animStartPoint.y + "  animScale" + scale);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_splash_ad_layout);
        // Binding comes right after setContentView because bindNativeAd looks up views in this
        // layout; a null ad leaves them unbound.
        bindNativeAd(NativeAdLoader.getInstance().getAd());

        // Until the entry animation runs, the skip layout is the visible dismiss control;
        // prepareInitialState later hides it.
        findViewById(R.id.skip_text).setVisibility(View.GONE);
        findViewById(R.id.skip_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.skip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashAdDialog.this.dismiss();
            }
        });

        int deviceHeight = CommonUtils.getScreenHeight(context);
        int deviceWidth = CommonUtils.getScreenWidth(context);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = deviceWidth;
        params.height = deviceHeight;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        // The skip layout, the delete button and any other dismiss all end here, so the loader's
        // ad is released each time.
        super.dismiss();
        NativeAdLoader.getInstance().release();
    }

    /**
     * Puts the layout in its pre-animation state: fully transparent and zero-scaled but VISIBLE,
     * and offset so it sits at the start point. For example, start (100, 800) and end (540, 960)
     * give a translation of (-440, -160). It also hides the skip controls and logo and shows the
     * delete button as the dismiss control.
     */
    private void prepareInitialState(View view) {
        view.setAlpha(0f);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setVisibility(View.VISIBLE);

        // Start offset by the distance from the end point to the start point.
        view.setTranslationX(animStartPoint.x - animEndPoint.x);
        view.setTranslationY(animStartPoint.y - animEndPoint.y);

        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.skip_text).setVisibility(View.INVISIBLE);
        findViewById(R.id.skip_layout).setVisibility(View.INVISIBLE);

        findViewById(R.id.img_delete_ad).setVisibility(View.VISIBLE);
        findViewById(R.id.img_delete_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashAdDialog.this.dismiss();
            }
        });
        findViewById(R.id.logo_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Fades out and shrinks the given view; when that ends, shows this dialog
     * and plays the entry animation.
     *
     * @param mainLayout view to fade out
     */
    public void fadeOutView(final View mainLayout) {
        // The view shrinks and fades over 300 ms. The dialog is shown only in onAnimationEnd, so
        // the two animations never overlap.
        mainLayout.animate()
                .alphaBy(1f)
                .alpha(0f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(300)
                .scaleX(0)
                .scaleY(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // The first show() runs onCreate, which inflates splash_main_ll and binds
                        // the ad before playEntryAnimation looks it up.
                        SplashAdDialog.this.show();
                        playEntryAnimation();

                    }
                })
                .start();
    }

    /**
     * Fades in the main layout while scaling it up to the start scale, moves it
     * from the start point to the end point, then expands it to full size.
     */
    private void playEntryAnimation() {

        final View mainLayout = findViewById(R.id.splash_main_ll);
        prepareInitialState(mainLayout);
        // Final scale of the expand step, so the layout ends at its natural size.
        final int scale = 1;

        ObjectAnimator iconFadeInScaleUp =
                ObjectAnimator.ofPropertyValuesHolder(mainLayout,
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, animScale),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, animScale)
                );
        iconFadeInScaleUp.setDuration(300);
        iconFadeInScaleUp.setInterpolator(new AccelerateInterpolator());

        // The evaluator receives both endpoints as well as the animator's start and end values;
        // the shape of the path is computed inside it.
        TypeEvaluator<PointF> typeEvaluator = new ArcPointEvaluator(animStartPoint, animEndPoint);
        ValueAnimator layerTranslateAnimator =
                ValueAnimator.ofObject(typeEvaluator, animStartPoint, animEndPoint);
        layerTranslateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                // The evaluated point, taken relative to the end point, is written as the
                // translation, replacing the offset set in prepareInitialState.
                mainLayout.setTranslationY(pointF.y - animEndPoint.y);
                mainLayout.setTranslationX(pointF.x - animEndPoint.x);
            }
        });
        layerTranslateAnimator.setInterpolator(new LinearInterpolator());
        layerTranslateAnimator.setDuration(400);

        ObjectAnimator layerExpandAnimator =
                ObjectAnimator.ofPropertyValuesHolder(mainLayout,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, animScale, scale),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, animScale, scale)
                );
        layerExpandAnimator.setDuration(300);
        layerExpandAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // The steps run one after another: 300 ms fade and scale to animScale, 400 ms arc move,
        // then 300 ms expand to 1, for 1000 ms in all. The expand starts from animScale, where the
        // first step left it, so the scale does not jump.
        animatorSet.playSequentially(iconFadeInScaleUp, layerTranslateAnimator,
                layerExpandAnimator);
        animatorSet.start();

    }

    /**
     * Fills the ad views from the native ad's accessors, registers adUnitLayout with it, then
     * fades the unit in over one second. A null ad returns with nothing bound. Any exception
     * during binding, such as a view that is not found, is printed, and the remaining steps are
     * left undone.
     */
    public void bindNativeAd(l referenceNativeAd) {
        if (referenceNativeAd == null) {
            return;
        }
        try {

            View adUnitLayout = findViewById(R.id.splash_ad_layout);

            MediaView mediaView;

            TextView adBody;
            TextView adCallToAction;
            TextView adTitle;
            ImageView adIcon;

            adTitle = (TextView) findViewById(R.id.native_ad_title);
            adBody = (TextView) findViewById(R.id.native_ad_summary);
            adCallToAction = (TextView) findViewById(R.id.native_ad_action);
            adIcon = (ImageView) findViewById(R.id.native_ad_icon);
            mediaView = (MediaView) adUnitLayout.findViewWithTag("native_media_view");
            LinearLayout adChoicesContainer;

            adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choice_layout);
            // A new choices view is added to the container on each call, so binding twice adds a
            // second one.
            b_2 adChoicesView = new b_2(getContext(), referenceNativeAd, true);
            adChoicesContainer.addView(adChoicesView);

            adTitle.setText(referenceNativeAd.h());
            adBody.setText(referenceNativeAd.j());
            adCallToAction.setText(referenceNativeAd.k());
            mediaView.setNativeAd(referenceNativeAd);

            Glide
                    .with(getContext())
                    .load(referenceNativeAd.e().a())
                    .into(adIcon);

            referenceNativeAd.a(adUnitLayout);

            // Alpha is zeroed before the unit is made visible, so the fade starts from fully
            // transparent.
            adUnitLayout.setAlpha(0f);
            adUnitLayout.setVisibility(View.VISIBLE);
            adUnitLayout.animate()
                    .alphaBy(0f)
                    .alpha(1f)
                    .setDuration(1000)
                    .setInterpolator(new LinearInterpolator())
                    .start();
        } catch (Exception ment) {
            ment.printStackTrace();
        }
    }
}
