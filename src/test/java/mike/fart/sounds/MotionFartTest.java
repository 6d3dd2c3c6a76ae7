/*
 * Checks the motion screen and the service it starts. The screen's arrows pick a sound index held
 * in MotionFart's static field, and the start button starts ServiceToPlaySounds. Accelerometer
 * events fed through the shadow SensorManager then make the service play the chosen sound.
 * Robolectric does not run started services on its own, so tests build the service and call
 * startCommand themselves before sending events, and SoundHelper.player shows whether a new player
 * was made.
 */
package mike.fart.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.Button;

import mike.fart.sounds.helpers.ServiceToPlaySounds;
import mike.fart.sounds.helpers.SoundHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MotionFartTest {

    private ShadowSensorManager sensors;

    @Before
    public void setUp() {
        Sounds.allowPlaying();
        // The chosen index is static and outlives an activity, as the next-visit test shows, so it
        // is reset to keep one test's choice out of the next.
        MotionFart.selectedFartSoundIndex = 0;
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        // Gives the shadow manager an accelerometer, so listeners for that type can register and
        // receive the events sent with sendSensorEventToListeners.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void movementOverTheThresholdPlaysTheChosenSoundUntilStopped() throws Exception {
        MotionFart screen = Robolectric.setupActivity(MotionFart.class);
        screen.findViewById(R.id.button_right).performClick();
        screen.findViewById(R.id.button_fart_time_bomb_start).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceToPlaySounds.class.getName(), started.getComponent().getClassName());
        // Runs the service from the captured intent, so it sees whatever the screen put in it,
        // such as the chosen sound.
        Robolectric.buildService(ServiceToPlaySounds.class, started).create().startCommand(0, 1);
        Thread.sleep(5);

        // As vector lengths these two readings are about 1.22 g and 1.87 g; only the second sets
        // off a sound.
        sensors.sendSensorEventToListeners(accelerationInG(0.5f, 0.5f, 1f));
        assertNull(Sounds.playing());
        sensors.sendSensorEventToListeners(accelerationInG(0.5f, 1f, 1.5f));
        assertEquals(Sounds.asset("fart-sounds/Trumpet Fart.mp3"), Sounds.playing());

        screen.findViewById(R.id.button_fart_time_bomb_stop).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ServiceToPlaySounds.class.getName(), stopped.getComponent().getClassName());
        // Stopping the service leaves no player behind.
        assertNull(SoundHelper.player);
    }

    @Test
    public void aNewSoundWaitsUntilTheLastOneHasPlayed() throws Exception {
        Robolectric.setupActivity(MotionFart.class);
        Robolectric.buildService(ServiceToPlaySounds.class).create().startCommand(0, 1);
        Thread.sleep(5);
        sensors.sendSensorEventToListeners(accelerationInG(2f, 0f, 0f));
        Object first = SoundHelper.player;
        sensors.sendSensorEventToListeners(accelerationInG(2f, 0f, 0f));
        // A second shake right after the first keeps the same player object, so the first sound is
        // not cut short.
        assertEquals(first, SoundHelper.player);

        // Real time, not looper time, is advanced here; after 600 ms the next shake gets a new
        // player.
        Thread.sleep(600);
        sensors.sendSensorEventToListeners(accelerationInG(2f, 0f, 0f));
        assertEquals(false, first == SoundHelper.player);
    }

    @Test
    public void theNextVisitShowsTheSoundThatPlays() {
        MotionFart screen = Robolectric.setupActivity(MotionFart.class);
        screen.findViewById(R.id.button_right).performClick();
        screen.findViewById(R.id.button_right).performClick();
        MotionFart again = Robolectric.setupActivity(MotionFart.class);
        assertEquals("Rigid Fart", ((Button) again.findViewById(R.id.button_middle)).getText().toString());
    }

    @Test
    public void startedTwiceTheServiceStillLetsTheWakeLockGo() {
        // Two start commands before destroy must still leave the latest wake lock released.
        Robolectric.buildService(ServiceToPlaySounds.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private static SensorEvent accelerationInG(float x, float y, float z) {
        // Accelerometer values are in m/s², so each factor is scaled by standard gravity, about
        // 9.81: a factor of 2 becomes about 19.6.
        float g = SensorManager.GRAVITY_EARTH;
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x * g, y * g, z * g}).build();
    }
}
