/*
 * Drives the time-bomb screen through its views under Robolectric. The arrows and the list dialog
 * change the sound named on the middle button. The seconds field and the start button arm a
 * countdown on the main looper, and the stop button cancels it. Time moves only through idleFor on
 * the main looper, so no test waits in real time, and Sounds.playing() shows what, if anything,
 * was started.
 */
package mike.fart.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FartTimeBombTest {

    private FartTimeBomb bomb;

    @Before
    public void setUp() {
        Sounds.allowPlaying();
        bomb = Robolectric.setupActivity(FartTimeBomb.class);
    }

    @Test
    public void chosenSoundPlaysWhenTheCountdownReachesZero() throws Exception {
        bomb.findViewById(R.id.fart_time_bomb_button_right).performClick();
        // One press of the right arrow from the starting sound selects "Trumpet Fart", the same
        // file the test expects to hear at the end.
        assertEquals("Trumpet Fart", chooser().getText().toString());
        ((EditText) bomb.findViewById(R.id.editText_fart_time_bomb_seconds_to_wait)).setText("2");
        bomb.findViewById(R.id.button_fart_time_bomb_start).performClick();

        assertEquals(View.VISIBLE, bomb.findViewById(R.id.button_fart_time_bomb_stop).getVisibility());
        // With 2 s entered, nothing plays after 2.5 s of looper time, and the sound plays only by
        // 3.5 s in total, so the test lets the bomb go off anywhere in that last second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(Sounds.playing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Sounds.asset("fart-sounds/Trumpet Fart.mp3"), Sounds.playing());
        // Once the sound has fired, the start button is shown again for another round.
        assertEquals(View.VISIBLE, bomb.findViewById(R.id.button_fart_time_bomb_start).getVisibility());
    }

    @Test
    public void emptySecondsAsksForThemAndStopCancelsTheCountdown() {
        bomb.findViewById(R.id.button_fart_time_bomb_start).performClick();
        // An empty field only shows the toast: no countdown is armed, so the stop button stays
        // hidden.
        assertEquals("Enter seconds!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bomb.findViewById(R.id.button_fart_time_bomb_stop).getVisibility());

        ((EditText) bomb.findViewById(R.id.editText_fart_time_bomb_seconds_to_wait)).setText("1");
        bomb.findViewById(R.id.button_fart_time_bomb_start).performClick();
        bomb.findViewById(R.id.button_fart_time_bomb_stop).performClick();
        // Five seconds is well past the 1 s countdown, so a timer that survived the stop would
        // have played by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(Sounds.playing());
        assertEquals(View.VISIBLE, bomb.findViewById(R.id.button_fart_time_bomb_start).getVisibility());
    }

    @Test
    public void listAndArrowsStayWithinTheSounds() {
        bomb.findViewById(R.id.fart_time_bomb_button_left).performClick();
        assertEquals("Windy Fart", chooser().getText().toString());

        chooser().performClick();
        // Clicks list position 41, with id 41, in the sound dialog. This is the last sound: the
        // right arrow then leaves it unchanged, while the left arrow moves one back to "Rocket
        // Fart".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 41, 41);
        assertEquals("Grand Finale Fart", chooser().getText().toString());
        bomb.findViewById(R.id.fart_time_bomb_button_right).performClick();
        assertEquals("Grand Finale Fart", chooser().getText().toString());
        bomb.findViewById(R.id.fart_time_bomb_button_left).performClick();
        assertEquals("Rocket Fart", chooser().getText().toString());
    }

    private Button chooser() {
        return (Button) bomb.findViewById(R.id.fart_time_bomb_button_middle);
    }
}
