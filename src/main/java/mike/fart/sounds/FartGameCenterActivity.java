/*
 * Menu screen that opens one of two game screens, each from its own list row. onCreate sets the
 * layout, wires the row clicks and fetches the analytics tracker. onResume then reports a screen
 * view with that tracker. onResume always runs after onCreate, so the tracker is set by then.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mike.fart.sounds.game.dontsteponthewhitetile.GameActivity;
import mike.fart.sounds.game.twofarts.TwoFartsLauncher;

public class FartGameCenterActivity extends Activity {

    Tracker mTracker;
    int rateAppValue = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys then adjust the media stream, so sounds played from this screen
        // respond to them.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_game_chooser);
        items();
        // The orientation is locked after the content is set and the click handlers are wired.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The tracker is shared with onResume, which uses it without a null check.
        mTracker = AnalyticsApplication.tracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set before each send, so the view hit is reported under this screen.
        mTracker.setScreenName("FartGameCenterActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Each row starts its game with an explicit intent. This screen stays on the back stack, so
     * returning from a game comes back here.
     */
    private void items() {
        LinearLayout gameDontStep = (LinearLayout)findViewById(R.id.listitem_game_dontstep);
        gameDontStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FartGameCenterActivity.this, GameActivity.class);
                startActivity(i);
            }
        });
        LinearLayout gameTwoFarts = (LinearLayout)findViewById(R.id.listitem_game_twofarts);
        gameTwoFarts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(FartGameCenterActivity.this, TwoFartsLauncher.class);
                startActivity(i);
            }
        });
    }
}
