/*
 * Robolectric checks of the member sign-in paths (email and password, Emirates ID and birth date,
 * new-member verification, activation and password reset) run against the fake backend that setUp
 * starts through server(). Each check drives the real screens by clicking views. It then reads
 * three things: the keys left in Preferences, the parameters of the latest request of a given name
 * through last(), and the activity started next through opened() or nextStarted(). The help code
 * that a Home tile stores decides where a successful login goes, so scenarios call
 * prefs.clearAll() between runs to drop it.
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
import static com.quanorix.custom.maxcare.AppTestSupport.type;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4 and 5: login by email and by Emirates ID, DataTask's routing, member verification and registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterTest {
    /**
     * Built on the application context, so it reads the same keys the activities are expected to
     * write after login.
     */
    private final Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        server();
    }

    /**
     * Builds CorporateLogin from the intent Home actually started, so the help code and any extras
     * set by the tile click are in place for the login.
     */
    private static CorporateLogin loginFromTile(int tile) {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, tile);
        return Robolectric.buildActivity(CorporateLogin.class, nextStarted(home)).setup().get();
    }

    /**
     * A login is expected both to persist the member (login_key 1 plus card, uid, plan and
     * Emirates ID) and to register the device. The latest UploadDeviceInfo request must carry the
     * same card and uid and the current Firebase token.
     */
    private static void assertMember(Preferences p, String card, String uid, String plan, String emiratesId) {
        assertEquals(1, p.getInt("login_key"));
        assertEquals(card, p.getString("card_id"));
        assertEquals(uid, p.getString("uid"));
        assertEquals(plan, p.getString("net_plan"));
        assertEquals(emiratesId, p.getString("emirate_id"));
        Map<String, String> upload = last("UploadDeviceInfo");
        assertEquals(card, upload.get("cardid"));
        assertEquals(uid, upload.get("UID"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), upload.get("DeviceToken"));
    }

    @Test
    public void emailLoginStoresTheMemberAndOpensTheTileScreen() {
        // The claim status tile stores help code "4", and that code later sends the successful
        // login to ClaimListActivity.
        CorporateLogin login = loginFromTile(R.id.rl_claim_status);
        assertEquals("4", prefs.getString("help"));
        EditText user = login.findViewById(R.id.userid), password = login.findViewById(R.id.password);
        // The user id field must keep the email input type at start and after switching to the
        // other tab and back.
        int email = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        assertEquals(email, user.getInputType());
        click(login, R.id.txt_other);
        click(login, R.id.txt_corporate);
        assertEquals(email, user.getInputType());
        click(login, R.id.login);
        // Each click stops at the first failing check, in this order: empty user id, malformed
        // user id, empty password.
        assertEquals("Please enter user id", error(login, R.id.userid));
        user.setText("aster@");
        click(login, R.id.login);
        assertEquals("Enter valid user id", error(login, R.id.userid));
        user.setText("aster@example.test");
        click(login, R.id.login);
        assertEquals("Please enter password", error(login, R.id.password));
        password.setText("Aster#2023");
        click(login, R.id.login);
        // A wrong password must show a toast, clear both fields (their concatenation is empty) and
        // leave login_key at 0.
        waitFor(() -> ShadowToast.showedToast("Invalid login details"));
        assertEquals("", user.getText().toString() + password.getText());
        assertEquals(0, prefs.getInt("login_key"));

        // Both fields were cleared by the failed attempt, so they are typed again.
        user.setText("aster@example.test");
        password.setText("Aster#2024");
        click(login, R.id.login);
        assertEquals(ClaimListActivity.class.getName(), opened(login));
        assertMember(prefs, "MC-100-0001", "1001", "GN3", "784-1985-1234567-1");
        assertEquals("aster@example.test", prefs.getString("userid"));
        assertEquals("MX1001", prefs.getString("umax_id"));
        assertEquals("000-0001", prefs.getString("mobile"));
        assertEquals("1985-03-14", prefs.getString("dob"));

        // clearAll removes the help code, so a CorporateLogin opened directly with no tile lands
        // on Home.
        prefs.clearAll();
        login = Robolectric.buildActivity(CorporateLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.userid)).setText("brio@example.test");
        ((EditText) login.findViewById(R.id.password)).setText("Brio#2024");
        click(login, R.id.login);
        assertEquals(Home.class.getName(), opened(login));
        assertMember(prefs, "MC-100-0002", "1002", "RN1", "784-1990-2345678-2");
    }

    @Test
    public void emiratesIdLoginStoresTheMemberAndOpensTheTileScreen() {
        // The card status tile routes a successful login to CardStatus.
        CorporateLogin login = loginFromTile(R.id.rl_card_status);
        click(login, R.id.txt_other);
        // The other tab swaps the password field for the Emirates ID field.
        assertEquals(View.VISIBLE, login.findViewById(R.id.emiratesid).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.password).getVisibility());
        click(login, R.id.login);
        assertEquals("Please enter emirates ID", error(login, R.id.emiratesid));
        EditText id = login.findViewById(R.id.emiratesid);
        // The field inserts dashes as digits arrive: 15 digits "784198512345671" become 3-4-7-1
        // groups, "784-1985-1234567-1".
        type(id, "784198512345671");
        assertEquals("784-1985-1234567-1", id.getText().toString());
        click(login, R.id.login);
        assertEquals("Please enter DOB", error(login, R.id.dob));
        // pickDate takes a zero-based month as Calendar does, so 2 is March and the request
        // carries "1985-03-15". The backend rejects that date and accepts the 14th.
        pickDate(login, R.id.dob, 1985, 2, 15);
        click(login, R.id.login);
        waitFor(() -> ShadowToast.showedToast("Invalid login details"));
        assertEquals("1985-03-15", last("MemberLogin").get("dob"));

        pickDate(login, R.id.dob, 1985, 2, 14);
        // The screen shows dd-MMM-yyyy while the request uses yyyy-MM-dd.
        assertEquals("14-Mar-1985", ((TextView) login.findViewById(R.id.dob)).getText().toString().trim());
        click(login, R.id.login);
        assertEquals(CardStatus.class.getName(), opened(login));
        // Emirates ID logins are sent with login_type "2".
        assertEquals("2", last("MemberLogin").get("login_type"));
        assertMember(prefs, "MC-100-0001", "1001", "GN3", "784-1985-1234567-1");

        prefs.clearAll();
        login = Robolectric.buildActivity(CorporateLogin.class).setup().get();
        click(login, R.id.txt_other);
        // With no help code stored, this third member lands on Home with plan "Basic".
        type(login.findViewById(R.id.emiratesid), "784197834567893");
        pickDate(login, R.id.dob, 1978, 10, 25);
        click(login, R.id.login);
        assertEquals(Home.class.getName(), opened(login));
        assertMember(prefs, "MC-100-0003", "1003", "Basic", "784-1978-3456789-3");
    }

    @Test
    public void birthDatesPickedUnderAFrenchLocaleLogInAndVerify() {
        // Under a French default locale the month must still read "Mar" on screen, and the dates
        // sent to MemberLogin and VerifyUsr must stay ISO.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            CorporateLogin login = Robolectric.buildActivity(CorporateLogin.class).setup().get();
            click(login, R.id.txt_other);
            type(login.findViewById(R.id.emiratesid), "784198512345671");
            pickDate(login, R.id.dob, 1985, 2, 14);
            assertEquals("14-Mar-1985", ((TextView) login.findViewById(R.id.dob)).getText().toString().trim());
            click(login, R.id.login);
            assertEquals(Home.class.getName(), opened(login));
            assertEquals("1985-03-14", last("MemberLogin").get("dob"));

            UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
            type(reg.findViewById(R.id.uid), "784199023456782");
            pickDate(reg, R.id.dob, 1990, 6, 2);
            click(reg, R.id.verify);
            answer(dialogSaying("Are you Brio Placeholder?"), DialogInterface.BUTTON_POSITIVE);
            assertEquals("1990-07-02", last("VerifyUsr").get("dob"));
        } finally {
            // Restored in finally so a failed assertion cannot leak the French locale into later
            // tests.
            Locale.setDefault(old);
        }
    }

    @Test
    public void dataTaskOpensCheckInOrSendsTheHelpRequestByTheHelpCode() {
        // net_plan is seeded before Home is built; the check-in tile then routes the login to
        // CheckinActivity.
        prefs.storeString("net_plan", "GN3");
        CorporateLogin login = loginFromTile(R.id.rl_check_in);
        ((EditText) login.findViewById(R.id.userid)).setText("brio@example.test");
        ((EditText) login.findViewById(R.id.password)).setText("Brio#2024");
        click(login, R.id.login);
        assertEquals(CheckinActivity.class.getName(), opened(login));

        prefs.clearAll();
        prefs.storeString("net_plan", "GN3");
        login = loginFromTile(R.id.rl_helpp);
        ((EditText) login.findViewById(R.id.userid)).setText("aster@example.test");
        ((EditText) login.findViewById(R.id.password)).setText("Aster#2024");
        click(login, R.id.login);
        // The help tile ends in an androidx AlertDialog rather than an android.app one, so the
        // wait checks that exact type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog help = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // After login the help request must carry the member's card and mobile, and the stored
        // help code must fall back to "0".
        assertEquals("MC-100-0001|000-0001", last("help").get("card_no") + "|" + last("help").get("mobile"));
        assertEquals("0", prefs.getString("help"));
        assertEquals("Thank you, our team will call you on 000-0001 shortly", ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        // Confirming the help dialog returns to Home.
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Home.class.getName(), opened(login));
    }

    @Test
    public void newUserVerifiesByUidAfterAnUnknownEmiratesIdAndRegisters() {
        CorporateLogin login = Robolectric.buildActivity(CorporateLogin.class).setup().get();
        click(login, R.id.new_user);
        // Built from the intent the new_user link started.
        UserRegister reg = Robolectric.buildActivity(UserRegister.class, nextStarted(login)).setup().get();
        click(reg, R.id.verify);
        assertEquals("please enter Emirates ID", error(reg, R.id.uid));
        type(reg.findViewById(R.id.uid), "784199999999999");
        // Month 0 is January, giving "2000-01-09" in the later VerifyUsr request.
        pickDate(reg, R.id.dob, 2000, 0, 9);
        click(reg, R.id.verify);
        // An unknown Emirates ID still sends VerifyUsr with the dashed number. Confirming the
        // dialog hides the ID field and relabels verify as Submit, switching to card or UID
        // verification.
        answer(dialogSaying("not available in our database"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("784-1999-9999999-9", last("VerifyUsr").get("emirates_id"));
        assertEquals(View.GONE, reg.findViewById(R.id.uid).getVisibility());
        assertEquals("Submit", ((TextView) reg.findViewById(R.id.verify)).getText().toString());

        // Card number is the default mode; btn_uid switches to UID, which changes the empty-field
        // error.
        click(reg, R.id.verify);
        assertEquals("please enter card Number", error(reg, R.id.edt_employe));
        click(reg, R.id.btn_uid);
        click(reg, R.id.verify);
        assertEquals("please enter UID", error(reg, R.id.edt_employe));
        ((EditText) reg.findViewById(R.id.edt_employe)).setText("1004");
        click(reg, R.id.verify);
        // The confirm dialog names the member, and the request pairs card_uid with the birth date
        // picked before the switch. Confirming opens the registration layout.
        answer(dialogSaying("Are you Dax Notreal?"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1004|2000-01-09", last("VerifyUsr").get("card_uid") + "|" + last("VerifyUsr").get("dob"));
        assertEquals("Member Registration", ((TextView) reg.findViewById(R.id.register_header)).getText().toString());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.activation_lay).getVisibility());

        ((EditText) reg.findViewById(R.id.email)).setText("dax@example.test");
        ((EditText) reg.findViewById(R.id.mobile)).setText("0501234567");
        // Eleven digits are rejected. The next type call extends them: 11 plus 4 digits give the
        // 15 sent as "784-2000-4567890-4".
        type(reg.findViewById(R.id.emirates_id), "78420004567");
        click(reg, R.id.activate);
        assertEquals("Enter valid emirate id", error(reg, R.id.emirates_id));
        type(reg.findViewById(R.id.emirates_id), "8904");
        click(reg, R.id.activate);
        // With email, mobile and ID valid, the unselected residence spinner is the remaining block
        // and shows a toast.
        waitFor(() -> ShadowToast.showedToast("Select Emirate residence"));
        ((Spinner) reg.findViewById(R.id.emirates_residence)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(reg, R.id.activate);
        // Activation first checks the email (ValidateEmail with the member's maxid), then sends
        // UsrActivation with card, ID and residence. Confirming the success dialog finishes the
        // screen.
        AlertDialog done = dialogSaying("An activation link has been sent to dax@example.test");
        assertTrue(ShadowToast.showedToast("Email verified"));
        assertEquals("MX1004", last("ValidateEmail").get("maxid"));
        Map<String, String> activation = last("UsrActivation");
        assertEquals("MC-200-0004", activation.get("cardid"));
        assertEquals("784-2000-4567890-4", activation.get("emirates_id"));
        assertEquals("Dubai", activation.get("emirate_residence"));
        answer(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void changePasswordChecksTheEmailThenSendsTheResetLink() {
        // The type_change_password extra puts UserRegister into reset mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRegister.class)
                .putExtra("type_change_password", "change_password");
        UserRegister reg = Robolectric.buildActivity(UserRegister.class, intent).setup().get();
        type(reg.findViewById(R.id.uid), "784199023456782");
        // A birth date one day off (3 July) does not match the record; 2 July does.
        pickDate(reg, R.id.dob, 1990, 6, 3);
        click(reg, R.id.verify);
        waitFor(() -> ShadowToast.showedToast("Details do not match our records"));
        pickDate(reg, R.id.dob, 1990, 6, 2);
        click(reg, R.id.verify);
        answer(dialogSaying("Are you Brio Placeholder?"), DialogInterface.BUTTON_POSITIVE);
        // A confirmed match stores maxid and prefills the dashed Emirates ID.
        assertEquals("MX1002", prefs.getString("maxid"));
        EditText email = reg.findViewById(R.id.email);
        assertEquals("784-1990-2345678-2", ((EditText) reg.findViewById(R.id.emirates_id)).getText().toString());

        // An email with no dot-suffix fails, and a 7-digit mobile fails while the 10-digit one
        // passes.
        email.setText("brio@example");
        click(reg, R.id.activate);
        assertEquals("Enter valid email id", error(reg, R.id.email));
        email.setText("other@example.test");
        ((EditText) reg.findViewById(R.id.mobile)).setText("0507654");
        click(reg, R.id.activate);
        assertEquals("Enter valid mobile number", error(reg, R.id.mobile));
        ((EditText) reg.findViewById(R.id.mobile)).setText("0507654321");
        ((Spinner) reg.findViewById(R.id.emirates_residence)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(reg, R.id.activate);
        // An email not on the record is refused. The negative answer clears the email field so it
        // can be re-entered.
        answer(dialogSaying("already registered with another email"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", email.getText().toString());

        email.setText("brio@example.test");
        click(reg, R.id.activate);
        // The matching email sends resetPassword with the member's card and uid, and the dialog's
        // positive answer finishes the screen.
        AlertDialog done = dialogSaying("A password reset link has been sent to brio@example.test");
        Map<String, String> reset = last("resetPassword");
        assertEquals("MC-100-0002", reset.get("card_id"));
        assertEquals("1002", reset.get("id"));
        answer(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(reg.isFinishing());
    }
}
