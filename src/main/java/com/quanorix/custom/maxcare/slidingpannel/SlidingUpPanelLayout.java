/*
 * A ViewDragHelper moves the panel, and its DragCallback clamps the panel between the collapsed
 * and expanded tops. The callback reports each move through onSlide and picks a resting place on
 * release, and the settle runnable then animates the panel there frame by frame. Positions are
 * kept as a slide offset, 0 collapsed and 1 expanded, and topFor and offsetFor convert it to and
 * from panel tops using the current height. State changes pass through setState, so listeners hear
 * each real change once. Touch handling routes each gesture to the fade click listener, the
 * scrollable view inside the panel or the drag helper.
 */
package com.quanorix.custom.maxcare.slidingpannel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two children: the main content and a panel. The panel shows its top 68dp at the bottom
 * (collapsed) and can be dragged up over the content to the anchor point or the full height
 * (expanded). While expanded, a scrolled-down list or scroll view in the panel keeps the gesture.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    /**
     * 68dp in pixels, rounded to nearest: at density 3.0 that is 204 + 0.5 = 204.5, truncated to
     * 204.
     */
    private final int panelHeight = (int) (68 * getResources().getDisplayMetrics().density + 0.5f);
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();
    /**
     * One Paint reused on every draw; drawChild sets its colour each frame.
     */
    private final Paint fadePaint = new Paint();
    private final ViewDragHelper dragHelper;
    /**
     * Children 0 and 1 are taken in onMeasure, so these are null until the first measure;
     * scrollableView is searched once and then kept.
     */
    private View mainView, panel, scrollableView;
    private OnClickListener fadeOnClickListener;
    /**
     * setPanelState before the first layout only changes this value, and onLayout then places the
     * panel from it.
     */
    private PanelState state = PanelState.COLLAPSED;
    /**
     * With the default 1.0, ANCHORED and EXPANDED share the same top until setAnchorPoint is
     * called.
     */
    private float anchorPoint = 1.0f;
    /**
     * Can be negative: a HIDDEN panel with height 1000 and panelHeight 200 gives -0.25, and
     * drawChild then draws no fade.
     */
    private float slideOffset;
    /**
     * Recorded on each ACTION_DOWN in onInterceptTouchEvent; later events in the gesture use them
     * as the start point.
     */
    private float downX, downY;

    // Moves the panel on towards where onViewReleased let it go, one frame at a time.
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // continueSettling(false) moves one step and returns true until the panel arrives;
            // after that the helper goes idle and onViewDragStateChanged sets the final state.
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, this);
            }
        }
    };

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1.0 keeps the platform's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        // Nothing checks for duplicates, so a listener added twice is called twice per event.
        listeners.add(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are ignored silently; requestLayout moves an anchored panel to the
        // new anchor.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
            requestLayout();
        }
    }

    public PanelState getPanelState() {
        return state;
    }

    /** Before the first layout only records the state; after it moves the panel there at once. */
    public void setPanelState(PanelState newState) {
        // DRAGGING can only come from a drag, so a request for it is ignored.
        if (newState == null || newState == PanelState.DRAGGING) {
            return;
        }
        // Before layout the height is 0, so topFor would give nonsense; only the state is
        // recorded.
        if (panel == null || !ViewCompat.isLaidOut(this)) {
            state = newState;
            return;
        }
        // abort can report a last move and go idle, and both set the state through DragCallback;
        // calling setState after it makes newState the final one.
        dragHelper.abort();
        setState(newState);
        int top = topFor(newState);
        // offsetTopAndBottom moves the panel without a layout pass, and onSlide then updates
        // slideOffset, tells listeners and redraws the fade.
        if (top != panel.getTop()) {
            panel.offsetTopAndBottom(top - panel.getTop());
            onSlide(top);
        }
    }

    private void setState(PanelState newState) {
        PanelState previous = state;
        // Same-state calls are dropped, so during a drag listeners hear DRAGGING once even though
        // every move calls this.
        if (newState != previous) {
            state = newState;
            for (PanelSlideListener l : listeners) {
                l.onPanelStateChanged(panel, previous, newState);
            }
        }
    }

    private void onSlide(int top) {
        slideOffset = offsetFor(top);
        for (PanelSlideListener l : listeners) {
            l.onPanelSlide(panel, slideOffset);
        }
        invalidate();
    }

    // Panel top for a slide offset: 0 is collapsed, 1 is expanded (top of this layout).
    private int topFor(float offset) {
        // With height 1000 and panelHeight 200, offset 0 gives 800, 1 gives 0 and 0.5 gives 400;
        // the (int) cast truncates the distance travelled.
        return getHeight() - panelHeight - (int) (offset * (getHeight() - panelHeight));
    }

    private int topFor(PanelState s) {
        switch (s) {
            case EXPANDED:
                return topFor(1.0f);
            case ANCHORED:
                return topFor(anchorPoint);
            case HIDDEN:
                // The panel's top sits at the bottom edge, so none of it is on screen.
                return getHeight();
            default:
                return topFor(0.0f);
        }
    }

    private float offsetFor(int top) {
        // Inverse of topFor: top 400 with height 1000 and panelHeight 200 gives 600 / 800 = 0.75,
        // and top 800 gives 0.
        return (float) (getHeight() - panelHeight - top) / (getHeight() - panelHeight);
    }

    /**
     * Depth-first in child order, so the first match wins; a matching view is returned without
     * searching inside it.
     */
    private static View findScrollableView(View v) {
        if (v instanceof ListView || v instanceof ScrollView || v instanceof RecyclerView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findScrollableView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Moves x and y from this layout's coordinates into v's by the difference of their screen
     * positions, then tests v's bounds; a null v gives false, so a panel without a scrollable view
     * never gives up the gesture.
     */
    private boolean isUnder(View v, float x, float y) {
        if (v == null) {
            return false;
        }
        int[] viewLocation = new int[2];
        int[] location = new int[2];
        v.getLocationOnScreen(viewLocation);
        getLocationOnScreen(location);
        x += location[0] - viewLocation[0];
        y += location[1] - viewLocation[1];
        return x >= 0 && x < v.getWidth() && y >= 0 && y < v.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the spec sizes whatever their mode, so the layout fills whatever size it is
        // offered.
        setMeasuredDimension(width, height);
        // Expects exactly two children in this order: content first, then the panel.
        mainView = getChildAt(0);
        panel = getChildAt(1);
        // Only the first measure searches, so a scrollable view added to the panel later is not
        // found.
        if (scrollableView == null) {
            scrollableView = findScrollableView(panel);
        }
        // The content is the full height minus the peek strip, so its bottom is not covered when
        // the panel is collapsed: 1000 high gives 800. The panel is full height so it fills the
        // layout when expanded.
        mainView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mainView.layout(0, 0, r - l, Math.max(0, b - t - panelHeight));
        // During a drag the helper owns the position, so the panel keeps its current top;
        // otherwise the state decides it, which is how a layout applies a new anchor point.
        int top = state == PanelState.DRAGGING ? panel.getTop() : topFor(state);
        panel.layout(0, top, r - l, top + panel.getMeasuredHeight());
        slideOffset = offsetFor(top);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawn after the content and before the panel, so the black dim covers only the content
        // above the panel. Alpha is 0x99 (153) at offset 1 and (int)(153 * 0.5) = 76 at offset
        // 0.5.
        if (child == mainView && slideOffset > 0) {
            fadePaint.setColor((int) (0x99 * slideOffset) << 24);
            canvas.drawRect(0, 0, getWidth(), panel.getTop(), fadePaint);
        }
        return result;
    }

    // A touch on the faded content above an expanded or anchored panel goes to the fade click listener.
    private boolean isFadeTouch(float y) {
        return fadeOnClickListener != null && y < panel.getTop()
                && (state == PanelState.EXPANDED || state == PanelState.ANCHORED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A hidden panel takes no touches, so all of them reach the children.
        if (panel == null || state == PanelState.HIDDEN) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Intercepting the down sends the rest of the gesture to onTouchEvent, which turns it
            // into a click or swallows it.
            if (isFadeTouch(downY)) {
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == PanelState.EXPANDED
                && isUnder(scrollableView, downX, downY) && (ev.getY() < downY
                || scrollableViewHelper.getScrollableViewScrollPosition(scrollableView, true) > 0)) {
            // Scrolling the content up, or back up while it is scrolled down: the scrollable view takes it.
            dragHelper.cancel();
            // cancel clears the helper's tracking of this gesture, and returning false leaves the
            // events to the children.
            return false;
        }
        // Otherwise the helper intercepts once a drag on the panel passes the touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (panel == null || state == PanelState.HIDDEN) {
            return super.onTouchEvent(ev);
        }
        // Decided from the down position, so a gesture that started on the fade is consumed whole;
        // it counts as a click only if the up lands within touch slop of the down on both axes.
        if (isFadeTouch(downY)) {
            int slop = dragHelper.getTouchSlop();
            if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                playSoundEffect(SoundEffectConstants.CLICK);
                fadeOnClickListener.onClick(this);
            }
            return true;
        }
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the gesture coming here so the helper can capture and move the
        // panel.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel is draggable; the content never moves.
            return child == panel;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The distance between the collapsed and expanded tops; a non-zero range lets the
            // helper treat vertical movement as a drag.
            return getHeight() - panelHeight;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Clamps the top between topFor(1.0), the expanded top, and topFor(0.0), the collapsed
            // top, so a drag can neither hide the panel nor push it past the top edge.
            return Math.min(Math.max(top, topFor(1.0f)), topFor(0.0f));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Every move, including settle steps, reports DRAGGING, and setState drops the
            // repeats.
            setState(PanelState.DRAGGING);
            onSlide(top);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling goes on to the next stop in its direction, otherwise the nearest stop wins.
            float offset = offsetFor(releasedChild.getTop());
            float target;
            // Negative yvel is upward. With anchor 0.5, a fling up from 0.3 stops at 0.5 and from
            // 0.7 at 1. A fling down from 0.7 stops at 0.5 and from 0.3 at 0. Without velocity,
            // above 0.75 goes to 1, above 0.25 to 0.5, and anything else to 0.
            if (yvel < 0) {
                target = offset < anchorPoint ? anchorPoint : 1.0f;
            } else if (yvel > 0) {
                target = offset > anchorPoint ? anchorPoint : 0.0f;
            } else {
                target = offset > (1 + anchorPoint) / 2 ? 1.0f : offset > anchorPoint / 2 ? anchorPoint : 0.0f;
            }
            // When the panel is already at the target this returns false and the helper goes idle
            // at once, so onViewDragStateChanged still sets the state without the settle runnable.
            if (dragHelper.settleCapturedViewAt(0, topFor(target))) {
                ViewCompat.postOnAnimation(SlidingUpPanelLayout.this, settle);
            }
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only a DRAGGING state is resolved, by exact top: the expanded top is tested first,
            // then the collapsed top, and any other position counts as ANCHORED.
            if (dragState == ViewDragHelper.STATE_IDLE && state == PanelState.DRAGGING) {
                int top = panel.getTop();
                setState(top == topFor(1.0f) ? PanelState.EXPANDED
                        : top == topFor(0.0f) ? PanelState.COLLAPSED : PanelState.ANCHORED);
            }
        }
    }
}
