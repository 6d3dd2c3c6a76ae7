/*
 * Drives the wheel screen under Robolectric and checks which asset SoundHelper's player holds.
 * Turning an item to the centre plays nothing until the wheel's animation has run, and then plays
 * that item's sound. A tap on the centre replays the current choice, or the trumpet before any
 * choice. Each test starts from Sounds.allowPlaying, which gives players a 500 ms duration and
 * makes asset descriptors comparable by their offset.
 */
package mike.fart.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.szugyi.circlemenu.view.CircleLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelCircleActivityTest {

    private WheelCircleActivity wheel;
    private CircleLayout circle;

    @Before
    public void setUp() {
        Sounds.allowPlaying();
        wheel = Robolectric.setupActivity(WheelCircleActivity.class);
        circle = (CircleLayout) wheel.findViewById(R.id.main_circle_layout);
    }

    @Test
    public void selectedItemPlaysItsSoundWhenTheWheelStops() throws Exception {
        circle.rotateViewToCenter(wheel.findViewById(R.id.main_facebook_image));
        assertNull(Sounds.playing());
        // Three seconds of main-looper time let the rotation finish, and the sound is chosen only
        // when the wheel stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Sounds.asset("fart-sounds/Wet Fart.mp3"), Sounds.playing());

        tapCenter();
        assertEquals(Sounds.asset("fart-sounds/Wet Fart.mp3"), Sounds.playing());
    }

    @Test
    public void centerPlaysTheTrumpetBeforeAnyChoice() throws Exception {
        tapCenter();
        assertEquals(Sounds.asset("fart-sounds/Trumpet Fart.mp3"), Sounds.playing());
    }

    /**
     * Sends a down and an up at the circle's centre 50 ms apart, then runs the looper so posted
     * click work completes before the caller reads the player.
     */
    private void tapCenter() {
        float x = circle.getWidth() / 2f;
        float y = circle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        circle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
