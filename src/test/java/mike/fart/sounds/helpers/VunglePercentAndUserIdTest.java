/*
 * Checks two helpers against the SHARED_PREFS preferences of a bare activity. The percent web call
 * stores the number a local HTTP server replies with, and keeps the old value when the reply is
 * not a number. The user id and its creation time are made once and then read back from
 * preferences.
 */
package mike.fart.sounds.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VunglePercentAndUserIdTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final SharedPreferences prefs = Helper.getPreferencesMy(activity, "SHARED_PREFS");
    private String reply;

    @Test
    public void numberFromTheServerIsStoredAndANonNumberLeavesIt() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the URL; every path
        // gets the current reply.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/percent";
        try {
            reply = "hello\n35";
            // get blocks for up to five seconds while the background task finishes.
            new WebserviceHandlerVungleGetPercent(activity).execute(url).get(5, TimeUnit.SECONDS);
            assertEquals(35, prefs.getInt("VUNGLE_PERCENT", -1));

            // A reply with a percent sign is not a number, so 35 stays.
            reply = "35%";
            new WebserviceHandlerVungleGetPercent(activity).execute(url).get(5, TimeUnit.SECONDS);
            assertEquals(35, prefs.getInt("VUNGLE_PERCENT", -1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void userIdAndItsTimeAreMadeOnceAndKept() {
        UserUtils.initializeUserID(activity);
        int id = UserUtils.getUserID();
        long time = UserUtils.getUserIDgeneratedDatetime().getTime();
        // A fresh id lies between 0 and 1000000 and is stored together with its creation time in
        // milliseconds.
        assertTrue(id >= 0 && id <= 1000000);
        assertEquals(id, prefs.getInt("APP_USER_ID", -1));
        assertEquals(time, prefs.getLong("APP_USER_ID_DATETIME_MILLIS", -1));

        // Once an id is stored, initialization reads it back instead of making a new one, and the
        // time stays the same.
        prefs.edit().putInt("APP_USER_ID", 1234567).commit();
        UserUtils.initializeUserID(activity);
        assertEquals(1234567, UserUtils.getUserID());
        assertEquals(time, UserUtils.getUserIDgeneratedDatetime().getTime());
    }
}
