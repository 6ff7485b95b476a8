/*
 * Plays a clean animation in which junk icons and bubbles fall from above the view toward a point
 * just below its centre. startAnimation builds one icon and three bubbles per drawable in
 * junkIconIds, each with a per-frame velocity aimed at the middle. dispatchDraw then draws and
 * advances them beneath the child views and invalidates again, so every redraw is one animation
 * step. Sizes and the target line baseY come from onMeasure, which is why startAnimation does
 * nothing until the view has a size.
 */
package com.jc.cleaner.ui.view.junkprocess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jc.booster.cleaner.R;
import com.jc.cleaner.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class JunkAnimView extends RelativeLayout {
    private List<Bubble> bubbles;
    private List<JunkIcon> icons;
    private int width;
    private int height;
    private Paint paint;
    /**
     * Both speeds are replaced in init() by dimension resources and are in pixels per frame.
     */
    private float iconSpeed = 18;
    private float bubbleSpeed = 16;
    private int[] junkIconIds = {R.drawable.junk_1, R.drawable.junk_2, R.drawable.junk_3, R.drawable.junk_4, R.drawable.junk_5, R.drawable.junk_6};
    private final int iconCount = junkIconIds.length;
    /**
     * leftBound and rightBound enclose a span half an icon wide, centred in the view; icon targets
     * are picked from leftBound.
     */
    private float leftBound;
    private float rightBound;
    /**
     * Line past which elements are no longer drawn and against which the end of the run is judged.
     */
    private float baseY;
    /**
     * Starting radius of every bubble, and half the width of the band around the centre that
     * bubbles aim for.
     */
    private float margin = 20;
    private Random random = new Random();
    /**
     * Set by a successful startAnimation and cleared when the run ends; dispatchDraw draws and
     * re-invalidates only while it is true.
     */
    private boolean running = false;
    private AnimationListener animatorListener;

    public JunkAnimView(Context context) {
        super(context);
        init();
    }

    public JunkAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JunkAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xB3FFFFFF);
        bubbleSpeed = getContext().getResources().getDimensionPixelSize(R.dimen.clean_anim_bubble_speed);
        iconSpeed = getContext().getResources().getDimensionPixelSize(R.dimen.clean_anim_icon_speed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Elements are drawn before super.dispatchDraw, so child views appear on top of them.
        if (running) {
            drawBubbles(canvas);
            drawIcons(canvas);
        }
        super.dispatchDraw(canvas);
        // Requesting another draw from inside the draw pass keeps the animation stepping one frame
        // per redraw until running turns false.
        if (running) {
            invalidate();
        }
    }

    private void drawBubbles(Canvas canvas) {
        if (bubbles != null) {
            for (Bubble bubble : bubbles) {
                // A bubble is drawn only until its lower edge passes baseY, but it keeps stepping
                // afterwards.
                if(!bubble.isVisible(baseY))
                    bubble.draw(canvas, paint);
                bubble.step();
            }
        }
    }

    private void drawIcons(Canvas canvas) {
        if (icons != null) {
            for (JunkIcon icon : icons) {
                // An icon is drawn while its top edge is above baseY; after isVisible turns true
                // it is still updated but no longer drawn.
                if(!icon.isVisible(baseY)) icon.draw(getContext(), canvas);
                icon.update();
            }
            // the animation ends once the last icon and the last bubble have passed baseY
            if(icons.get(icons.size()-1).isVisible(baseY) && bubbles.get(bubbles.size()-1).isVisible(baseY)) {
                // Clearing running stops the redraw loop; the extra invalidate lets one last frame
                // draw only the children.
                running = false;
                invalidate();
                if(animatorListener != null ) animatorListener.onAnimationEnd();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        int iconWidth = getResources().getDrawable(R.drawable.junk_1).getIntrinsicWidth();
        // Example: width 1080, height 1920 and a 120-pixel icon give trashWidth 60, leftBound 510,
        // rightBound 570 and baseY 960 + 60 + 30 = 1050.
        float trashWidth = iconWidth * 0.5f;
        leftBound = width / 2 - trashWidth / 2;
        rightBound = width / 2 + trashWidth / 2;
        baseY = height / 2 + iconWidth / 2 + trashWidth / 2;
    }

    public void setAnimatorListener(AnimationListener listener){
        this.animatorListener = listener;
    }

    public void startAnimation() {
        // Ignored while a run is in progress or before the view has been measured.
        if(running || width == 0 || height == 0)return;
        try {
            // onAnimationStart fires before the elements exist, so a listener sees a start even if
            // creation then fails.
            if(animatorListener != null)animatorListener.onAnimationStart();
            createElements();
            running = true;
        } catch (Exception e){
            if(bubbles != null)bubbles.clear();
            if(icons != null)icons.clear();
            running = false;
            if(animatorListener != null)animatorListener.onAnimationEnd();
        }
        // postInvalidate starts the dispatchDraw loop and can be called from any thread.
        postInvalidate();
    }

    private void createElements() {
        // Lists are reused across runs and cleared first, so elements from a previous run never
        // mix with new ones.
        if (bubbles == null) {
            bubbles = new ArrayList<>();
        } else {
            bubbles.clear();
        }
        if (icons == null) {
            icons = new ArrayList<>();
        } else {
            icons.clear();
        }


        float centerX, centerY, dx, dy, radius, distance, speed, ds = 0;
        // radius is half the icon drawable's height; ds, half of that, is the radius icons shrink
        // toward, and distance, equal to radius, is the spread of their horizontal targets.
        radius = getResources().getDrawable(R.drawable.junk_1).getIntrinsicHeight()/2;
        if(radius <=0)
            radius = 8552448;
        ds = radius*0.5f;

        distance = ds * 2f;
        speed = iconSpeed;

        // The cast applies to -ds before doubling: with radius 60 and ds 30 the first icon's
        // centre starts at -60, so its lower edge sits at the top of the view.
        int startY = (int) -ds * 2;
        if (baseY ==0)
            baseY = CommonUtils.getScreenHeight(getContext());
        // Each further icon is placed a random gap of baseY/3 up to just under 2*baseY/3 above the
        // previous one.
        int maxDist = (int) (baseY / 3);

        if (width == 0){
            width = CommonUtils.getScreenWidth(getContext());
        }

        int x;
        int y;
        for (int i = 1; i <= iconCount; i++) {
            JunkIcon icon = new JunkIcon();
            // Start x lies in the middle half of the view, from width/4 up to just under
            // 3*width/4.
            x = width / 4 + random.nextInt(width / 2);

            // each further icon starts higher above the view
            if (i != 1) {
                startY += -(maxDist + random.nextInt(maxDist));
            }
            y =startY;

            icon.setIconRes(junkIconIds[i - 1]);
            icon.setBounds(new Rect(x - (int) radius, y - (int) radius, x + (int) radius, y + (int) radius));

            // Target x runs from leftBound + ds up to just under leftBound + ds + distance; target
            // y is one radius below baseY, where the icon's top edge meets baseY.
            centerX = leftBound + ds + random.nextInt((int) distance);

            centerY = baseY + radius;
            // dt is the number of frames needed to reach the target at speed pixels per frame, and
            // dx and the shrink rate are spread over the same frames. Example: y -60, baseY 1050,
            // radius 60 and speed 18 give dt = 1170 / 18 = 65, and a move from x 400 to 560 gives
            // dx of about 2.46.
            float dt = Math.abs(centerY - y);
            dt = dt / speed;
            dx = (centerX - x) / dt;
            icon.setShrink((radius - ds)/dt);
            dy = speed;
            icon.setDx(dx);
            icon.setDy(dy);


            // The three bubbles start at the icon's height, so each wave falls with its icon, and
            // the last bubble added belongs to the last icon, which the end check relies on.
            bubbles.add(createLeftBubble(i, y));
            bubbles.add(createRightBubble(i, y));
            bubbles.add(createCenterBubble(i, y));
            icons.add(icon);
        }
    }

    private Bubble createLeftBubble(int i, float y) {
        // Starts left of the view, further out for higher i; the target x lies within margin of
        // the centre.
        float cx = -random.nextInt(width / 2)*i - margin;
        float cy = y;
        float ddx = random.nextInt((int) (margin * 2)) + width / 2 - margin;
        // Frames needed to fall to margin below baseY; over that time the radius loses margin/2,
        // counted only while the bubble is on screen.
        float dt = (baseY - cy + margin) / bubbleSpeed;
        float rds = margin/2/dt;
        Bubble bubble = new Bubble(cx, cy, margin);
        bubble.setVelocityX((ddx - cx) / dt);
        bubble.setVelocityY(bubbleSpeed);
        bubble.setShrinkRate(rds);
        return bubble;
    }

    private Bubble createRightBubble(int i, float y) {
        // Starts beyond the right edge, further out for higher i, and 2*margin lower than its
        // icon.
        float cx = width + margin + i*random.nextInt(width / 6)+width/9;
        float cy = y + margin * 2;
        float ddx = random.nextInt((int) (margin * 2)) + width / 2 - margin;
        float dt = (baseY - cy + margin) / bubbleSpeed;
        float rds = margin/2/dt;
        Bubble bubble = new Bubble(cx, cy, margin);
        bubble.setVelocityX((ddx - cx) / dt);
        bubble.setVelocityY(bubbleSpeed);
        bubble.setShrinkRate(rds);
        return bubble;
    }

    private Bubble createCenterBubble(int i, float y) {
        // Starts anywhere across the width; its dt leaves out the extra margin used by the side
        // bubbles.
        float cx = random.nextInt(width);
        float cy = y;
        float ddx = random.nextInt((int) (margin * 2)) + width / 2 - margin;
        float dt = (baseY - cy) / bubbleSpeed;
        float rds = Math.abs(margin*0.5f)/dt;

        Bubble bubble = new Bubble(cx, cy, margin);
        bubble.setVelocityX((ddx - cx) / dt);
        bubble.setVelocityY(bubbleSpeed);
        bubble.setShrinkRate(rds);
        return bubble;
    }

    /**
     * Reports the start and end of a run; the end is also sent when element creation fails.
     */
    public interface AnimationListener{
        void onAnimationStart();
        void onAnimationEnd();
    }
}
