package analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: makes the one analytics tracker when the app starts, shared by every
 * screen.
 */
public class AnalyticsApplication extends Application {

    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-1");
    }

    public static Tracker tracker() {
        return sTracker;
    }

    public static void sendAnalyticsEvent(Tracker tracker, String category, String action) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
}
