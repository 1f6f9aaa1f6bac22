/*
 * Shows a score as a horizontal row of star images and can let the user pick a score by touching
 * or dragging. The two constructors that take attributes read the XML settings first and then call
 * init, which builds mMaxStars star views, so the star count and images must be known before init
 * runs. A touch down or move turns the x position into a score, redraws the stars, tells the
 * callback and enlarges the star under the finger, and a release or cancel shrinks that star back.
 * setScore rounds to half steps without telling the callback.
 */
package com.quanorix.custom.maxcare.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.quanorix.custom.maxcare.R;

public class CustomRatingBar extends LinearLayout {

    /**
     * Fixed once init has run, since the star view array is sized from it.
     */
    private int mMaxStars = 5;

    private float mCurrentScore = 2.5f;

    private int mStarOnResource = R.drawable.star_on;
    private int mStarOffResource = R.drawable.star_off;
    private int mStarHalfResource = R.drawable.star_half;

    private float mStarPadding;

    /**
     * Only mHalfStars gets the initializer, so mOnlyForDisplay starts false.
     */
    private boolean mOnlyForDisplay, mHalfStars = true;

    /**
     * The x of the last ACTION_DOWN, used to measure how far a drag has moved sideways.
     */
    private double mLastX;

    /**
     * Index of the star currently scaled up; it is -1 after a release and also while the score is
     * 0.
     */
    private int mLastStarId;

    private ImageView[] mStarsViews;

    private IRatingBarCallbacks onScoreChanged;

    public CustomRatingBar(Context context) {

        super(context);

        init();

    }

    public CustomRatingBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        initializeAttributes(attrs, context);

        init();

    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initializeAttributes(attrs, context);

        init();

    }

    public IRatingBarCallbacks getOnScoreChanged() {

        return onScoreChanged;

    }

    public void setOnScoreChanged(IRatingBarCallbacks onScoreChanged) {

        this.onScoreChanged = onScoreChanged;

    }

    public float getScore() {

        return mCurrentScore;

    }

    /**
     * Example: 3.3 doubles to 6.6, rounds to 7 and halves to 3.5; with half stars off,
     * Math.round(3.5) makes it 4. The value is not clamped, and a score above the star count just
     * turns every star on.
     */
    public void setScore(float score) {

        //round to the closest .5f value

        score = (Math.round(score * 2)) / 2f;

        mCurrentScore = (mHalfStars ? score : Math.round(score));

        refreshStars();

    }

    /**
     * Disable ability to click or scroll and select stars
     *
     * @param scrollToSelect
     */
    public void setScrollToSelect(boolean scrollToSelect) {

        // Only changes touch handling; setScore still redraws the stars.
        mOnlyForDisplay = !scrollToSelect;

    }

    /**
     * Must run before init, because init builds the stars from mMaxStars, mStarPadding and the
     * star image resources set here.
     */
    private void initializeAttributes(AttributeSet attrs, Context context) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);

        int attr_length = a.getIndexCount();

        // indices into the CustomRatingBar styleable
        for (int i = 0; i < attr_length; i++) {

            int attr = a.getIndex(i);

            if (attr == R.styleable.CustomRatingBar_maxStars) {

                mMaxStars = a.getInt(attr, 5);

            } else if (attr == R.styleable.CustomRatingBar_stars) {

                mCurrentScore = a.getFloat(attr, 2.5f);

            } else if (attr == R.styleable.CustomRatingBar_starHalf) {

                mStarHalfResource = a.getResourceId(attr, android.R.drawable.star_on);

            } else if (attr == R.styleable.CustomRatingBar_starOn) {

                mStarOnResource = a.getResourceId(attr, android.R.drawable.star_on);

            } else if (attr == R.styleable.CustomRatingBar_starOff) {

                mStarOffResource = a.getResourceId(attr, android.R.drawable.star_off);

            } else if (attr == R.styleable.CustomRatingBar_starPadding) {

                mStarPadding = a.getDimension(attr, 0);

            } else if (attr == R.styleable.CustomRatingBar_onlyForDisplay) {

                mOnlyForDisplay = a.getBoolean(attr, false);

            } else if (attr == R.styleable.CustomRatingBar_halfStars) {

                mHalfStars = a.getBoolean(attr, true);

            }

        }

        // Returns the TypedArray for reuse; it must not be read after this.
        a.recycle();

    }

    /**
     * Appends mMaxStars new star views each time it runs, so it is meant to run once per instance.
     */
    void init() {

        mStarsViews = new ImageView[mMaxStars];

        for (int i = 0; i < mMaxStars; i++) {

            ImageView iv = createStar();

            addView(iv);

            mStarsViews[i] = iv;

        }

        refreshStars();

    }

    /**
     * Converts a touch x in view pixels into a score, using third-of-a-star steps when half stars
     * are on and whole stars otherwise.
     */
    private float getScoreForPosition(float x) {

        if (mHalfStars) {

            // Each star's width is split into thirds. For example, width 300 with 5 stars gives 20
            // per segment. x=130 gives 130/20/3*2 ≈ 4.33, which rounds to 4, so the score is 2.0.
            // Past either edge the score stays between 0 and the star count.
            float scorePerStar = (getWidth() / (mMaxStars * 3f));

            float score = (float) Math.round(x / scorePerStar / 3f * 2) / 2;

            return score < 0 ? 0 : score > mMaxStars ? mMaxStars : score;

        } else {

            float scorePerStar = ((float) getWidth() / mMaxStars);

            // For example, width 300 with 5 stars gives 60 per star, so x=100 gives 1.67, which
            // rounds to 2. A negative result becomes 1, but 0 stays 0; past the right edge it is
            // the star count.
            float score = Math.round(x / scorePerStar);

            return score < 0 ? 1 : score > mMaxStars ? mMaxStars : score;

        }

    }

    /**
     * Example: a score of 2.5 rounds to 3 and gives index 2, the third star; 2.0 gives index 1; 0
     * gives -1, meaning no star.
     */
    private int getImageForScore(float f) {

        return (f > 0 ? Math.round(f) - 1 : -1);

    }

    private void refreshStars() {

        // Every multiple of 0.5 passes the % test, including whole numbers, but for a whole score
        // the half branch never matches. Example: with 2.5 and five stars, stars 1 and 2 are on,
        // star 3 is half, and stars 4 and 5 are off.
        boolean halfStar = mCurrentScore != 0 && (mCurrentScore % 0.5 == 0 && mHalfStars);

        for (int i = 1; i <= mMaxStars; i++)
            if (i <= mCurrentScore)
                mStarsViews[i - 1].setImageResource(mStarOnResource);
            else if (halfStar && i - .5 <= mCurrentScore)
                mStarsViews[i - 1].setImageResource(mStarHalfResource);
            else
                mStarsViews[i - 1].setImageResource(mStarOffResource);

    }

    private ImageView createStar() {

        ImageView iv = new ImageView(getContext());

        // With weight 1 every star gets an equal share of the row's width.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        lp.weight = 1;

        // mStarPadding is applied to the left and right only, and only when it was read before
        // init created the star.
        iv.setPadding((int) mStarPadding, 0, (int) mStarPadding, 0);

        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(lp);
        iv.setImageResource(mStarOffResource);

        return iv;

    }

    /**
     * An index out of range, such as -1, returns null, and both animate methods skip a null view.
     */
    private ImageView getImageView(int index) {

        try {

            return mStarsViews[index];

        } catch (Exception ex) {

            return null;

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The event is still reported as consumed, so touches never pass through a display-only
        // bar.
        if (mOnlyForDisplay)
            return true;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                mLastX = event.getX();

                float lastScore = mCurrentScore;

                mCurrentScore = getScoreForPosition(event.getX());

                animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
                mLastStarId = getImageForScore(mCurrentScore);

                // The callback fires only when the touch actually changes the score.
                if (lastScore != mCurrentScore) {

                    refreshStars();

                    if (onScoreChanged != null)
                        onScoreChanged.scoreChanged(mCurrentScore);

                }

                break;

            case MotionEvent.ACTION_MOVE:

                // After more than 50 pixels of sideways drag, parents are asked to stop
                // intercepting, so a scrolling parent does not take the gesture.
                if (Math.abs(event.getX() - mLastX) > 50) {

                    requestDisallowInterceptTouchEvent(true);

                }

                float lastScore2 = mCurrentScore;

                mCurrentScore = getScoreForPosition(event.getX());

                if (lastScore2 != mCurrentScore) {

                    // Shrinks the previously enlarged star before enlarging the one under the
                    // finger.
                    animateStarRelease(getImageView(mLastStarId));
                    animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
                    mLastStarId = getImageForScore(mCurrentScore);

                    refreshStars();

                    if (onScoreChanged != null)
                        onScoreChanged.scoreChanged(mCurrentScore);

                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                animateStarRelease(getImageView(mLastStarId));
                // Cleared so the next release finds no star to shrink.
                mLastStarId = -1;

                break;

        }

        return true;

    }

    private void animateStarPressed(ImageView imageView) {

        if (imageView != null) {

            ViewCompat.animate(imageView).scaleX(1.2f).scaleY(1.2f).setDuration(100).start();

        }

    }

    private void animateStarRelease(ImageView imageView) {

        if (imageView != null) {

            ViewCompat.animate(imageView).scaleX(1f).scaleY(1f).setDuration(100).start();

        }

    }

    public boolean isHalfStars() {
        return mHalfStars;
    }

    public void setHalfStars(boolean halfStars) {
        mHalfStars = halfStars;
    }

    /**
     * Taking every event here means the star ImageViews never see touches, and all input goes
     * through onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return true;
    }

    /**
     * Called only for score changes caused by touch.
     */
    public interface IRatingBarCallbacks {

        void scoreChanged(float currentScore);

    }
}
