/*
 * Exercises MyFirebaseMessagingService built by Robolectric, calling its callbacks by hand. The
 * first test checks that a message without a notification body posts nothing, that the posted
 * notification carries the MaxCare title and the body text, and that its content intent opens
 * SplashActivity. The second checks that each new token is stored in Preferences under "token". It
 * also checks that an UploadDeviceInfo request carrying the token, card id and uid reaches the
 * server only once login_key, card_id and uid are set.
 */
package com.quanorix.custom.maxcare;

import static com.quanorix.custom.maxcare.AppTestSupport.server;
import static com.quanorix.custom.maxcare.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.quanorix.custom.maxcare.stub.ApiServer;
import com.quanorix.custom.maxcare.util.MyFirebaseMessagingService;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 30: MyFirebaseMessagingService posts notifications that open SplashActivity, stores and uploads tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Each call builds and creates a fresh service; state carries over only through Preferences
     * and the server.
     */
    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void notificationMessageTapOpensSplashDataOnlyPostsNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        MyFirebaseMessagingService service = service();
        // A null notification body makes this a data-only message, and the manager stays empty.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("claim", "7"), null));
        assertEquals(0, nm.size());
        // After these two messages exactly one notification is held, and it is the later one, so
        // index 0 reads "Your card is ready".
        service.onMessageReceived(new RemoteMessage("sender", Map.of("claim", "7"), "Your claim is approved"));
        service.onMessageReceived(new RemoteMessage("sender", Map.of(), "Your card is ready"));
        assertEquals(1, nm.size());
        Notification n = nm.getNotification(0);
        assertEquals("MaxCare", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your card is ready", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The main looper is idled after sending, so the start it triggers is recorded before it
        // is read.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newTokenIsStoredAndUploadedOnlyWhenLoggedIn() {
        ApiServer api = server();
        Preferences p = new Preferences(RuntimeEnvironment.getApplication());
        // Counted first, so get(before) below picks this test's first upload. That upload must
        // carry tok-in, which also shows tok-out was not uploaded.
        int before = api.requests("UploadDeviceInfo").size();
        service().onNewToken("tok-out");
        assertEquals("tok-out", p.getString("token"));
        // Here, logging in means setting these three keys; the upload sends card_id and uid as
        // cardid and UID.
        p.storeInt("login_key", 1);
        p.storeString("card_id", "MC-100-0002");
        p.storeString("uid", "1002");
        service().onNewToken("tok-in");
        assertEquals("tok-in", p.getString("token"));
        // The upload is awaited rather than checked at once, since it may finish after onNewToken
        // returns.
        waitFor(() -> api.requests("UploadDeviceInfo").size() > before);
        Map<String, String> sent = api.requests("UploadDeviceInfo").get(before);
        assertEquals(List.of("tok-in", "MC-100-0002", "1002"), List.of(sent.get("DeviceToken"), sent.get("cardid"), sent.get("UID")));
    }
}
