/*
 * Drives the SlidingUpPanelLayout inside NetworkPlainActivity with synthetic touch sequences and
 * records what its PanelSlideListener hears. Slide offsets are stored as whole percents and state
 * changes as previous>now, both in one list. heard() condenses that list into first,
 * second..second-to-last, last, while asserting the offsets move in one direction only. drag()
 * idles the main looper after each gesture, so the settle animation and its callbacks finish
 * before any assertion. The first test covers drags and the scroll view inside the panel; the
 * second covers the anchor point, flicks and the hidden state.
 */
package com.quanorix.custom.maxcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.quanorix.custom.maxcare.slidingpannel.SlidingUpPanelLayout;
import com.quanorix.custom.maxcare.slidingpannel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 23's sliding panel: dragging it between its states, its listeners, and the scrollable view in it. */
@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest {
    /**
     * Filled by the listener added in panel(). heard() clears it, and the anchor test also clears
     * it directly to drop earlier events.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Builds a fresh activity on each call, so each test starts from a collapsed panel.
     */
    private SlidingUpPanelLayout panel() {
        NetworkPlainActivity a = Robolectric.buildActivity(NetworkPlainActivity.class).setup().get();
        SlidingUpPanelLayout panel = a.findViewById(R.id.sliding_layout);
        panel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View p, float offset) {
                // Offsets are rounded to percent strings, so 0.06 is heard as 6.
                heard.add("" + Math.round(offset * 100));
            }

            @Override
            public void onPanelStateChanged(View p, PanelState previous, PanelState now) {
                heard.add(previous + ">" + now);
            }
        });
        return panel;
    }

    /**
     * Sends a down at fromY, ten evenly spaced moves over ms, one more move at toY after holdMs,
     * then the up. With a hold, the release follows a pause; with 0 ms and a short ms, it follows
     * fast motion. Two seconds of looper time then let the panel settle.
     */
    private static void drag(View v, float fromY, float toY, long ms, long holdMs) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 10, MotionEvent.ACTION_MOVE, 160, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms + holdMs, MotionEvent.ACTION_MOVE, 160, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms + holdMs, MotionEvent.ACTION_UP, 160, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Assumes the list opens and ends with a state change, with offsets in between. Each step
     * between offsets is multiplied by the overall change from first to last offset; a negative
     * product means the offsets turned back, and the failure message is the summary.
     */
    private String heard() {
        String out = heard.get(0) + " " + heard.get(1) + ".." + heard.get(heard.size() - 2) + " " + heard.get(heard.size() - 1);
        for (int i = 2; i < heard.size() - 1; i++) {
            int step = Integer.parseInt(heard.get(i)) - Integer.parseInt(heard.get(i - 1));
            assertTrue(out, step * (Integer.parseInt(heard.get(heard.size() - 2)) - Integer.parseInt(heard.get(1))) >= 0);
        }
        heard.clear();
        return out;
    }

    @Test
    public void userDragsThePanelUpAndDown() {
        SlidingUpPanelLayout panel = panel();
        View dragView = panel.findViewById(R.id.dragView);
        // The scroll view is the drag view's second child.
        ScrollView scroll = (ScrollView) ((ViewGroup) dragView).getChildAt(1);
        // Starts at y 200, above the collapsed panel, so nothing moves and the listener hears
        // nothing.
        drag(panel, 200, 50, 400, 300);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertTrue(heard.isEmpty());
        // Dragged from below the collapsed top to 150, the panel expands fully, with its offsets
        // rising from 6 to 100.
        drag(panel, 376, 150, 400, 300);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        assertEquals(0, dragView.getTop());
        assertEquals("COLLAPSED>DRAGGING 6..100 DRAGGING>EXPANDED", heard());
        // Once the panel is expanded, drags inside it scroll the list instead: 200 px up leaves
        // scrollY at 159, then 100 px down brings it to 79, and the panel neither moves nor
        // reports.
        drag(panel, 300, 100, 400, 300);
        assertEquals(159, scroll.getScrollY());
        drag(panel, 100, 200, 400, 300);
        assertEquals(79, scroll.getScrollY());
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        assertTrue(heard.isEmpty());
        // 79 is less than this drag's 100 px. After it, the next drag moves the panel itself,
        // ending collapsed with its top back at 346.
        drag(panel, 100, 200, 400, 300);
        drag(panel, 100, 300, 400, 300);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(346, dragView.getTop());
        assertEquals("EXPANDED>DRAGGING 94..0 DRAGGING>COLLAPSED", heard());
    }

    @Test
    public void panelStopsAtAnchorOrEndsAndIgnoresTouchesWhenHidden() {
        SlidingUpPanelLayout panel = panel();
        View dragView = panel.findViewById(R.id.dragView);
        // 0 and 1.5 are rejected, leaving 0.7.
        panel.setAnchorPoint(0.7f);
        panel.setAnchorPoint(0);
        panel.setAnchorPoint(1.5f);
        assertEquals(0.7f, panel.getAnchorPoint(), 0);
        // A 76 px flick in 40 ms from collapsed stops at the anchor: top 104 is 346 × 0.3 = 103.8
        // rounded, and the offsets rise from 2 to 70.
        drag(panel, 376, 300, 40, 0);
        assertEquals(PanelState.ANCHORED, panel.getPanelState());
        assertEquals(104, dragView.getTop());
        assertEquals("COLLAPSED>DRAGGING 2..70 DRAGGING>ANCHORED", heard());
        // From the anchor, an upward flick expands the panel, and a downward flick from y 30
        // brings it back to the anchor rather than collapsing it.
        drag(panel, 134, 60, 40, 0);
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        drag(panel, 30, 100, 40, 0);
        assertEquals(PanelState.ANCHORED, panel.getPanelState());
        // A slow 116 px drag down leaves the panel anchored, while the 166 px drag after it
        // collapses it.
        drag(panel, 134, 250, 400, 300);
        assertEquals(PanelState.ANCHORED, panel.getPanelState());
        // Cleared here so heard() sees only the collapsing drag.
        heard.clear();
        drag(panel, 134, 300, 400, 300);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals("ANCHORED>DRAGGING 65..0 DRAGGING>COLLAPSED", heard());

        // DRAGGING is not taken as a target. Only COLLAPSED>HIDDEN and a single offset of −20 are
        // heard, and the drag view's top moves down to the panel height.
        panel.setPanelState(PanelState.DRAGGING);
        panel.setPanelState(PanelState.HIDDEN);
        assertEquals(panel.getHeight(), dragView.getTop());
        assertEquals("[COLLAPSED>HIDDEN, -20]", heard.toString());
        // While hidden, a drag up from near the bottom leaves the panel hidden; setting EXPANDED
        // directly still brings its top to 0.
        drag(panel, panel.getHeight() - 30, 50, 400, 300);
        assertEquals(PanelState.HIDDEN, panel.getPanelState());
        panel.setPanelState(PanelState.EXPANDED);
        assertEquals(0, dragView.getTop());
    }
}
