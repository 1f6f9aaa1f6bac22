/*
 * Robolectric checks of the screens that show a member's card and profile: CardStatus, Webview1,
 * CardStatusIndividual, AfterLogin, MemberDetailActivity and Home's profile tabs, all against the
 * fake backend started in setUp. Each screen is started through start(), which first stores the
 * card_id it should load. The fetched profile travels through the "personal_json" preference: a
 * screen that fetches it stores it, and Webview1, AfterLogin and Home's tabs read it back.
 * Counting GetMemberProfile requests tells a fresh fetch from a cached read.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.answer;
import static com.quanorix.custom.maxcare.AppTestSupport.click;
import static com.quanorix.custom.maxcare.AppTestSupport.dialogSaying;
import static com.quanorix.custom.maxcare.AppTestSupport.error;
import static com.quanorix.custom.maxcare.AppTestSupport.last;
import static com.quanorix.custom.maxcare.AppTestSupport.nextStarted;
import static com.quanorix.custom.maxcare.AppTestSupport.opened;
import static com.quanorix.custom.maxcare.AppTestSupport.pickDate;
import static com.quanorix.custom.maxcare.AppTestSupport.server;
import static com.quanorix.custom.maxcare.AppTestSupport.syncProviders;
import static com.quanorix.custom.maxcare.AppTestSupport.tap;
import static com.quanorix.custom.maxcare.AppTestSupport.text;
import static com.quanorix.custom.maxcare.AppTestSupport.type;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 16: card status, the member card, policy members' cards, AfterLogin, the profile screen and Home's profile tabs. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {
    private final Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        server();
    }

    /**
     * card_id must be stored before the activity is built, because loading starts during setup; a
     * null intent gives the default launch.
     */
    private <T extends Activity> T start(Class<T> screen, String card, Intent intent) {
        prefs.storeString("card_id", card);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String rowText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The count of recorded GetMemberProfile calls; if it does not change, a screen used cached
     * JSON instead of fetching.
     */
    private static int profileRequests() {
        return server().requests("GetMemberProfile").size();
    }

    /**
     * Waits for the latest dialog (the loading dialog) to close; a dialog must already have been
     * shown, since the result is dereferenced.
     */
    private static void settle() {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * With a card id stored, CardStatus skips its form, opens Webview1 and finishes. A fresh
     * Webview1 is then built to read the profile just stored.
     */
    private Webview1 card(String card) {
        CardStatus status = start(CardStatus.class, card, null);
        assertEquals(Webview1.class.getName(), opened(status));
        assertTrue(status.isFinishing());
        return Robolectric.buildActivity(Webview1.class).setup().get();
    }

    @Test
    public void cardStatusChecksItsTabsAndOpensTheFetchedCard() {
        int before = profileRequests();
        // An empty card id still fetches once and toasts "Member not found". That request plus the
        // form submit below explain waiting for before + 2.
        CardStatus status = start(CardStatus.class, "", null);
        waitFor(() -> ShadowToast.showedToast("Member not found"));
        // The corporate tab hides the Emirates fields, and validation runs email first, then
        // format.
        click(status, R.id.txt_corporate);
        assertEquals(View.GONE, status.findViewById(R.id.layout_emirates).getVisibility());
        click(status, R.id.btn_getdetail);
        assertEquals("Please enter email ID", error(status, R.id.userid));
        ((EditText) status.findViewById(R.id.userid)).setText("aster");
        ((EditText) status.findViewById(R.id.password)).setText("Aster#2024");
        click(status, R.id.btn_getdetail);
        assertEquals("Please enter valid email", error(status, R.id.userid));
        // The other tab hides the email fields, and checks birth date first, then Emirates ID.
        click(status, R.id.txt_other);
        assertEquals(View.GONE, status.findViewById(R.id.layout_email).getVisibility());
        click(status, R.id.btn_getdetail);
        assertEquals("Please enter DOB", error(status, R.id.edt_first));
        pickDate(status, R.id.edt_first, 1990, 6, 2);
        click(status, R.id.btn_getdetail);
        assertEquals("Please enter Emirates ID", error(status, R.id.edt_second));
        type(status.findViewById(R.id.edt_second), "784199023456782");
        assertEquals("784-1990-2345678-2", text(status, R.id.edt_second));
        click(status, R.id.btn_getdetail);
        waitFor(() -> profileRequests() == before + 2);
        assertEquals(Webview1.class.getName(), opened(status));
        // The form lookup sends the ISO birth date and the dashed ID, and the result lands in
        // personal_json.
        assertEquals("1990-07-02|784-1990-2345678-2", last("GetMemberProfile").get("dob") + "|" + last("GetMemberProfile").get("emirate_id"));
        assertTrue(prefs.getString("personal_json").contains("\"CardNumber\":\"MC-100-0002\""));
        // No log line may contain "members_profile" after the lookup.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("members_profile")));

        CardStatus byEmail = start(CardStatus.class, "", null);
        click(byEmail, R.id.txt_corporate);
        ((EditText) byEmail.findViewById(R.id.userid)).setText("cyra@example.test");
        ((EditText) byEmail.findViewById(R.id.password)).setText("Cyra#2024");
        click(byEmail, R.id.btn_getdetail);
        assertEquals(Webview1.class.getName(), opened(byEmail));
        assertTrue(prefs.getString("personal_json").contains("\"CardNumber\":\"MC-100-0003\""));

        // Opening each card directly overwrites personal_json with that member's profile.
        for (String card : new String[]{"MC-100-0002", "MC-100-0001"}) {
            card(card);
            assertTrue(prefs.getString("personal_json").contains("\"CardNumber\":\"" + card + "\""));
        }
    }

    @Test
    public void cardStatusDatePickersOpenOnTodayAndWriteEnglishMonthsInAnyLocale() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            CardStatus status = start(CardStatus.class, "", null);
            // Shown directly, the fragment's picker must open on the current month.
            new CardStatus.DatePickerFragment().show(status.getFragmentManager(), "dob");
            shadowOf(Looper.getMainLooper()).idle();
            DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
            assertEquals(Calendar.getInstance().get(Calendar.MONTH), picker.getMonth());
            ShadowDialog.getLatestDialog().dismiss();

            pickDate(status, R.id.edt_first, 1990, 6, 2);
            // Even under a French default locale, the field shows the English month "Jul".
            assertEquals("02-Jul-1990", text(status, R.id.edt_first).trim());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void memberCardShowsTheProfileWithItsLogoAndSharesAnImage() {
        // With no stored profile, the card renders with an empty name.
        Webview1 empty = Robolectric.buildActivity(Webview1.class).setup().get();
        assertEquals("", text(empty, R.id.name));

        Webview1 card = card("MC-100-0002");
        assertEquals("Brio Placeholder", text(card, R.id.name));
        assertEquals("MC-100-0002", text(card, R.id.card_no));
        assertEquals("E-502", text(card, R.id.employee_id));
        assertEquals("Category B", text(card, R.id.category));
        assertEquals("RN1 / RN1", text(card, R.id.network_ip_op));
        assertEquals("01-Jan-2024", text(card, R.id.pol_effective_date));
        assertEquals("31-Dec-2024", text(card, R.id.expiry));
        assertEquals("Pretend Health Assurance", text(card, R.id.insurancecompany));
        // The logo follows the member's profile: two2 here and one for MC-100-0001 below.
        assertEquals(R.drawable.two2, shadowOf(((ImageView) card.findViewById(R.id.user_image)).getDrawable()).getCreatedFromResId());
        click(card, R.id.share);
        Intent share = nextStarted(card);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // Sharing writes a non-empty JPEG into a directory named Maxcare and passes its Uri as
        // EXTRA_STREAM.
        File image = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.getParentFile().getName().equals("Maxcare") && image.length() > 0);

        card = card("MC-100-0001");
        assertEquals("Aster Examplewood", text(card, R.id.name));
        assertEquals(R.drawable.one, shadowOf(((ImageView) card.findViewById(R.id.user_image)).getDrawable()).getCreatedFromResId());

        ShadowLog.clear();
        // With INS_ID blanked in the cached JSON, the card must still render its number, and no
        // log line may carry the card number.
        prefs.storeString("personal_json", prefs.getString("personal_json").replace("\"INS_ID\":\"1\"", "\"INS_ID\":\"\""));
        card = Robolectric.buildActivity(Webview1.class).setup().get();
        assertEquals("MC-100-0001", text(card, R.id.card_no));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("MC-100-0001")));
    }

    @Test
    public void policyMembersAreListedAndATapOpensThatMembersCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardStatusIndividual.class);
        // The same intent is reused; putExtra replaces policy_no for the second start.
        start(CardStatusIndividual.class, "", intent.putExtra("policy_no", "POL-0000"));
        waitFor(() -> ShadowToast.showedToast("Somthing wrong!."));

        CardStatusIndividual members = start(CardStatusIndividual.class, "", intent.putExtra("policy_no", "POL-7001"));
        AdapterView<?> list = members.findViewById(R.id.policylist);
        waitFor(() -> list.getAdapter() != null);
        // POL-7001 lists three members; row 2 shows name and max id.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Cyra Mockingham", rowText(row, R.id.text1));
        assertEquals("MX1003", rowText(row, R.id.text2));
        // Only rows 1 and 2 are tapped. Each sends cardStatus with MemberMaxID "MX100" + (i + 1),
        // so MX1002 and MX1003, then opens that member's card.
        String[] names = {"", "Brio Placeholder", "Cyra Mockingham"};
        for (int i = 1; i < 3; i++) {
            tap(list, i);
            assertEquals(Webview1.class.getName(), opened(members));
            assertEquals("MX100" + (i + 1), last("cardStatus").get("MemberMaxID"));
            Webview1 card = Robolectric.buildActivity(Webview1.class).setup().get();
            assertEquals(names[i], text(card, R.id.name));
        }
    }

    @Test
    public void afterLoginOpensItsTilesOnceTheProfileLoadedAndLogsOut() {
        // For an unknown card the profile never loads, so a tile tap only toasts and starts
        // nothing.
        AfterLogin unknown = start(AfterLogin.class, "MC-999-9999", null);
        settle();
        tap(unknown.findViewById(R.id.grid), 0);
        assertTrue(ShadowToast.showedToast("Please reopen page. Page is not loaded because of slow internet."));
        assertNull(shadowOf(unknown).peekNextStartedActivity());

        // Fills the provider table so the logout assertion on readprovider has rows to clear.
        syncProviders();
        AfterLogin home = start(AfterLogin.class, "MC-100-0001", null);
        settle();
        assertTrue(prefs.getString("personal_json").contains("Aster Examplewood"));
        tap(home.findViewById(R.id.grid), 0);
        assertEquals(MemberDetailActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tap(home.findViewById(R.id.grid), 1);
        assertEquals(Webview1.class.getName(), nextStarted(home).getComponent().getClassName());

        // Logout confirmation opens SplashActivity, empties card_id and personal_json, and clears
        // the provider table. It also stores login_key as 0; the default of -1 separates a stored
        // 0 from a removed key.
        click(home, R.id.logout);
        answer(dialogSaying("Do you want to logout?"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SplashActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", prefs.getString("card_id") + prefs.getString("personal_json"));
        assertEquals(0, prefs.getInt("login_key", -1));
        assertEquals(0, new DatabaseHandler(home).readprovider().size());
    }

    @Test
    public void memberProfileFillsBothPanelsAndOpensChangePassword() {
        // An unknown card shows "OOPs!!" and leaves the fields empty.
        MemberDetailActivity unknown = start(MemberDetailActivity.class, "MC-999-9999", null);
        waitFor(() -> ShadowToast.showedToast("OOPs!!"));
        assertEquals("", text(unknown, R.id.name));

        MemberDetailActivity detail = start(MemberDetailActivity.class, "MC-100-0001", null);
        waitFor(() -> text(detail, R.id.name).equals("Aster Examplewood"));
        assertEquals("Female", text(detail, R.id.gender));
        assertEquals("14-Mar-1985", text(detail, R.id.dob));
        assertEquals("000-0001", text(detail, R.id.txt_phonee));
        assertEquals("Gold Plan", text(detail, R.id.scheme_name));
        assertEquals("31-Dec-2024", text(detail, R.id.exclusive_date));
        assertEquals("15000", text(detail, R.id.maternity_limit));
        assertEquals("GN", text(detail, R.id.network_ip));
        // Each entry is a panel header, its body and its change-password link. Both links open
        // UserRegister in change_password mode.
        for (int[] panel : new int[][]{{R.id.m_p_detail, R.id.two, R.id.change_password1}, {R.id.p_detail, R.id.one, R.id.change_password}}) {
            click(detail, panel[0]);
            assertEquals(View.VISIBLE, detail.findViewById(panel[1]).getVisibility());
            click(detail, panel[2]);
            Intent change = nextStarted(detail);
            assertEquals(UserRegister.class.getName(), change.getComponent().getClassName());
            assertEquals("change_password", change.getStringExtra("type_change_password"));
        }
        // Opening the second panel closes the first, so the panels are exclusive.
        assertEquals(View.GONE, detail.findViewById(R.id.two).getVisibility());

        MemberDetailActivity male = start(MemberDetailActivity.class, "MC-100-0002", null);
        waitFor(() -> text(male, R.id.name).equals("Brio Placeholder"));
        assertEquals("Male", text(male, R.id.gender));
        // The detail screen shows "NA" for maternity on a male member, while Home's tab shows "Not
        // Covered".
        assertEquals("NA", text(male, R.id.maternity_limit));
    }

    @Test
    public void memberProfileRecreatedMidRequestClosesTheOldDialogAndLoadsAgain() {
        // AsyncTask work is queued in held instead of running, so the profile request is still
        // pending when the activity is recreated.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        prefs.storeString("card_id", "MC-100-0001");
        ActivityController<MemberDetailActivity> detail = Robolectric.buildActivity(MemberDetailActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Recreation must close the old loading dialog. The held tasks then run after the executor
        // is reset, and the new instance still fills in the name.
        detail.recreate();
        assertFalse(loading.isShowing());
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);
        waitFor(() -> text(detail.get(), R.id.name).equals("Aster Examplewood"));
    }

    @Test
    public void homeProfileTabsShowTheFetchedOrCachedProfile() {
        // Tab 1 on an unknown card toasts and leaves personal_json empty; tab 2 then shows an
        // empty scheme.
        Home home = start(Home.class, "MC-999-9999", null);
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        waitFor(() -> ShadowToast.showedToast("OOPs!!"));
        assertEquals("", prefs.getString("personal_json"));
        tabs.getTabAt(2).select();
        // A tab's views exist only once its content is attached, so the wait checks for the view
        // first.
        waitFor(() -> home.findViewById(R.id.scheme_name) != null);
        assertEquals("", text(home, R.id.scheme_name));

        // Changing card_id while Home is alive makes reselecting tab 1 fetch the new member; this
        // tab shows gender as "M".
        prefs.storeString("card_id", "MC-100-0002");
        tabs.getTabAt(1).select();
        waitFor(() -> home.findViewById(R.id.name) != null && text(home, R.id.name).equals("Brio Placeholder"));
        assertEquals("M", text(home, R.id.gender));
        assertEquals("784-1990-2345678-2", text(home, R.id.emirates_id));
        tabs.getTabAt(2).select();
        waitFor(() -> home.findViewById(R.id.scheme_name) != null);
        assertEquals("Silver Plan", text(home, R.id.scheme_name));
        assertEquals("Not Covered", text(home, R.id.maternity_limit));
        assertEquals("250000", text(home, R.id.sum_insured));

        // personal_json is emptied and then refilled by MemberDetailActivity's fetch. Home's tabs
        // must show that profile without a further GetMemberProfile request.
        prefs.storeString("personal_json", "");
        MemberDetailActivity detail = start(MemberDetailActivity.class, "MC-100-0001", null);
        waitFor(() -> text(detail, R.id.name).equals("Aster Examplewood"));
        int before = profileRequests();
        tabs.getTabAt(1).select();
        waitFor(() -> home.findViewById(R.id.name) != null);
        assertEquals("Aster Examplewood", text(home, R.id.name));
        tabs.getTabAt(2).select();
        waitFor(() -> home.findViewById(R.id.scheme_name) != null);
        assertEquals("Gold Plan", text(home, R.id.scheme_name));
        assertEquals(before, profileRequests());
    }
}
