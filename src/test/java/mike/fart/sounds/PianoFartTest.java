/*
 * Plays the piano screen against a SoundPool shadow that records every play call, so tests can
 * read which sound id and rate each key used. The spinner picks the short sound, and keys are
 * found by their position in the layout. The options dialog's radio group controls background
 * music, which must keep its choice while the screen is open and end when it pauses. The static
 * PLAYED list is shared by all tests and cleared before each one.
 */
package mike.fart.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PianoFartTest.LoadingSoundPool.class)
public class PianoFartTest {

    /** A SoundPool that loads asset sounds as a device does: each gets its own id, then the load is reported. */
    @Implements(SoundPool.class)
    public static class LoadingSoundPool extends ShadowSoundPool {
        /**
         * Filled by _play and cleared in setUp; being static, the test reads it without holding a
         * reference to the shadow.
         */
        static final List<Playback> PLAYED = new ArrayList<>();
        @RealObject SoundPool pool;
        private SoundPool.OnLoadCompleteListener listener;

        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // The descriptor's start offset serves as the sound id, so a test can compute the
            // expected id by opening the same asset, as the key test does for the squeaky sound.
            int id = (int) afd.getStartOffset();
            // Load completion is reported at once, before load returns, so the screen must set its
            // listener before loading, or listener is null here and load throws.
            listener.onLoadComplete(pool, id, 0);
            return id;
        }

        @Implementation
        protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            PLAYED.add(new Playback(soundId, leftVolume, rightVolume, priority, loop, rate));
            // Returns 1, 2 and so on as stream ids, never 0, the value SoundPool returns for a
            // failed play.
            return PLAYED.size();
        }
    }

    @Before
    public void setUp() {
        Sounds.allowPlaying();
        LoadingSoundPool.PLAYED.clear();
    }

    @Test
    public void keysPlayTheChosenShortSoundFasterTheHigherTheKey() throws Exception {
        PianoFart piano = Robolectric.setupActivity(PianoFart.class);
        ((Spinner) piano.findViewById(R.id.spinner_sounds)).setSelection(2);
        // Lets the spinner's selection callback run, so the sound at position 2 is in use before
        // any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        PianoKeyboard keys = findKeyboard(piano);
        keys.getChildAt(0).performClick();
        keys.getChildAt(14).performClick();

        int squeaky = (int) RuntimeEnvironment.getApplication().getAssets().openFd("fart-sounds/Squeaky Fart.mp3").getStartOffset();
        List<ShadowSoundPool.Playback> played = LoadingSoundPool.PLAYED;
        assertEquals(2, played.size());
        assertEquals(squeaky, played.get(0).soundId);
        // The first key plays at rate 1 and child 14 at rate 2, twice the speed.
        assertEquals(1f, played.get(0).rate, 0.001f);
        assertEquals(squeaky, played.get(1).soundId);
        assertEquals(2f, played.get(1).rate, 0.001f);
    }

    @Test
    public void backgroundMusicIsPlayedAndKeptWhileTheScreenIsOpen() throws Exception {
        ActivityController<PianoFart> controller = Robolectric.buildActivity(PianoFart.class).setup();
        PianoFart piano = controller.get();
        piano.findViewById(R.id.button_piano_options).performClick();
        RadioGroup music = (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.background_music);
        assertEquals(R.id.background_music_none, music.getCheckedRadioButtonId());
        music.check(R.id.background_music_two);
        assertEquals(Sounds.asset("piano/background_2.mp3"), Sounds.playing());

        piano.findViewById(R.id.button_piano_options).performClick();
        music = (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.background_music);
        assertEquals(R.id.background_music_two, music.getCheckedRadioButtonId());

        // Pausing stops the music and resets the choice, so the dialog then shows none again.
        controller.pause();
        assertNull(Sounds.playing());
        piano.findViewById(R.id.button_piano_options).performClick();
        music = (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.background_music);
        assertEquals(R.id.background_music_none, music.getCheckedRadioButtonId());
    }

    private static PianoKeyboard findKeyboard(PianoFart piano) {
        // The content's first child is the screen's root layout, and the keyboard is that layout's
        // second child; reordering the layout breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) piano.findViewById(android.R.id.content)).getChildAt(0);
        return (PianoKeyboard) root.getChildAt(1);
    }
}
