/*
 * Checks several screens reached from Home or built directly. fromTile presses a Home tile, checks
 * which activity its intent names and builds that activity from the same intent. stars reads a
 * CustomRatingBar back as one character per star, from the drawable each ImageView was created
 * from. The rating tests trace touch positions and set values to scores. The remaining tests check
 * that the contact, reminder and claim screens show their fragments or start the expected chooser.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.quanorix.custom.maxcare.fragment.ContactUs;
import com.quanorix.custom.maxcare.fragment.ReminderList;
import com.quanorix.custom.maxcare.util.CustomRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 26-29: customer satisfaction and CustomRatingBar, contact us, policy reminder and reminder list, register claim. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Building the target screen from the intent Home started means it gets the same extras a real
     * tap would pass.
     */
    private static Activity fromTile(int tile, Class<? extends Activity> screen) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(tile).performClick();
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Writes '+' for star_on, 'h' for star_half and '-' for anything else, so an unrecognised
     * drawable reads as an empty star.
     */
    private static String stars(CustomRatingBar bar) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            int res = shadowOf(((ImageView) bar.getChildAt(i)).getDrawable()).getCreatedFromResId();
            s.append(res == R.drawable.star_on ? '+' : res == R.drawable.star_half ? 'h' : '-');
        }
        return s.toString();
    }

    /**
     * Dispatches one event at x, with y fixed at 5 and down time 0, and returns whether the view
     * consumed it.
     */
    private static boolean touch(View v, int action, float x) {
        return v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0));
    }

    @Test
    public void customerSatisfactionRatesInHalfStepsByTouch() {
        Activity screen = fromTile(R.id.rl_customer_status, CustomerSatisfaction.class);
        for (int id : new int[]{R.id.sms_email_rating, R.id.overall_rating, R.id.timely_payment_rating}) {
            CustomRatingBar bar = screen.findViewById(id);
            assertEquals(0f, bar.getScore(), 0);
            assertEquals("-----", stars(bar));
        }
        CustomRatingBar bar = screen.findViewById(R.id.overall_rating);
        // The width comes from the activity's layout pass; the touches below are given as
        // fractions of it, so the checks hold at any width.
        float w = bar.getWidth();
        assertTrue(w > 0);
        float[] changed = {-1};
        bar.setOnScoreChanged(score -> changed[0] = score);
        // 0.52 of five stars is 2.6, which goes down to the half step 2.5: two full stars and a
        // half.
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 0.52f * w));
        assertEquals(2.5f, changed[0], 0);
        assertEquals("++h--", stars(bar));
        // 0.83 × 5 = 4.15 gives 4, and the score stays 4 after the up.
        touch(bar, MotionEvent.ACTION_MOVE, 0.83f * w);
        touch(bar, MotionEvent.ACTION_UP, 0.83f * w);
        assertEquals(4f, bar.getScore(), 0);
        assertEquals("++++-", stars(bar));
        // A new down at 0.43 × 5 = 2.15 gives 2. Moving to 1.3 of the width, past the end, stops
        // at the maximum of 5.
        touch(bar, MotionEvent.ACTION_DOWN, 0.43f * w);
        assertEquals(2f, changed[0], 0);
        touch(bar, MotionEvent.ACTION_MOVE, 1.3f * w);
        assertEquals(5f, changed[0], 0);
        assertEquals("+++++", stars(bar));
    }

    @Test
    public void ratingBarRoundsScoresAndDisplayOnlyIgnoresTouch() {
        // Four stars, three set, display only and whole stars, passed as attributes to the
        // constructor.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.maxStars, "4")
                .addAttribute(R.attr.stars, "3").addAttribute(R.attr.onlyForDisplay, "true")
                .addAttribute(R.attr.halfStars, "false").build();
        CustomRatingBar bar = new CustomRatingBar(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("+++-", stars(bar));
        // Measure and layout at 200 by 50 give the bar a width for touch positions to be read
        // against.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 50);
        // In display-only mode the down is consumed, yet the score stays 3.
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 30));
        assertEquals(3f, bar.getScore(), 0);
        // In whole-star mode, 2.2 becomes 2.
        bar.setScore(2.2f);
        assertEquals("++--", stars(bar));
        // With scroll-to-select on, the same touch at 30 of 200 px (0.6 of a star) sets the score
        // to 1.
        bar.setScrollToSelect(true);
        touch(bar, MotionEvent.ACTION_DOWN, 30);
        assertEquals(1f, bar.getScore(), 0);
        bar.setHalfStars(true);
        // With half stars, 3.3 becomes 3.5 while 3.2 becomes 3, so setScore takes the nearest half
        // step.
        bar.setScore(3.3f);
        assertEquals(3.5f, bar.getScore(), 0);
        assertEquals("+++h", stars(bar));
        bar.setScore(3.2f);
        assertEquals("+++-", stars(bar));
    }

    @Test
    public void contactUsShowsItsFragment() {
        Activity screen = fromTile(R.id.rl_contact_us, ContactUsActivity.class);
        assertTrue(((ContactUsActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container) instanceof ContactUs);
        // The visible texts of the container must name the page, a phone and an email; the
        // assertion message prints them all when it fails.
        String texts = visibleTexts(screen.findViewById(R.id.container));
        assertTrue(texts, texts.contains("Contact Us") && texts.contains("Phone") && texts.contains("Email"));
    }

    @Test
    public void policyReminderAndReminderTabShow() {
        Activity reminder = Robolectric.buildActivity(Policy_Reminder.class).setup().get();
        assertTrue(visibleTexts(reminder.getWindow().getDecorView()).contains("Policy Reminder"));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Selects the tab at index 6 and idles the main looper, so the fragment transaction has
        // run before the container is inspected.
        tabs.getTabAt(6).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ReminderList);
        // The container must show the single text "Reminders" and nothing else.
        assertEquals("Reminders\n", visibleTexts(home.findViewById(R.id.container)));
    }

    @Test
    public void registerClaimAttachOpensDocumentChooser() {
        Activity claim = Robolectric.buildActivity(RegisterClaim.class).setup().get();
        claim.findViewById(R.id.claim_file).performClick();
        Intent chooser = nextStarted(claim);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent doc = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, doc.getAction());
        assertEquals("application/*", doc.getType());
        assertTrue(doc.hasCategory(Intent.CATEGORY_OPENABLE));
        // From here Robolectric starts only intents that something resolves. None does, so the
        // second press must start nothing and must not fail the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        claim.findViewById(R.id.claim_file).performClick();
        assertNull(nextStarted(claim));
    }
}
