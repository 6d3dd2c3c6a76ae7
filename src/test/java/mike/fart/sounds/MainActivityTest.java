/*
 * Exercises the main menu and nearby screens under Robolectric. Each menu button must start its
 * screen or a store link, and a touch on the logo must play a sound. A rate prompt appears on some
 * launch counts kept by RateApp, and a back press either finishes or first shows a promotion
 * dialog, depending on whether another package is installed. getNextStartedActivity removes each
 * intent it returns, so every click is checked right after it happens. Whether an action showed a
 * dialog is decided by comparing ShadowDialog.getLatestDialog() before and after it.
 */
package mike.fart.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import mike.fart.sounds.db.RateApp;
import mike.fart.sounds.game.dontsteponthewhitetile.GameActivity;
import mike.fart.sounds.game.twofarts.TwoFartsLauncher;

import cyvevex.voicechanger.RecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Sounds.allowPlaying();
        // Every test starts from updateNeverRateApp's state; the rate-prompt test overrides it
        // with updateRateApp before its first launch.
        RateApp.updateNeverRateApp(app);
    }

    @Test
    public void buttonsOpenTheirScreensAndTheStoreAndTheLogoPlaysASound() throws Exception {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        // Matched to screens by index, so both arrays must keep the same order and length; a
        // screens array shorter than buttons would throw inside the loop.
        int[] buttons = {R.id.button_fart_sound_machine, R.id.button_fart_game_dontstep, R.id.button_fart_game_twofarts,
                R.id.button_piano, R.id.button_favorites, R.id.button_fart_time_bomb, R.id.button_fart_wheel,
                R.id.button_quiz, R.id.button_fart_recorder};
        Class<?>[] screens = {FartSoundMachine.class, GameActivity.class, TwoFartsLauncher.class, PianoFart.class,
                MotionFart.class, FartTimeBomb.class, WheelCircleActivity.class, QuizActivity.class, RecordActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        menu.findViewById(R.id.button_rate).performClick();
        // The rate button links to this package's store page, while the more-apps button opens a
        // publisher search.
        assertEquals("market://details?id=mike.fart.sounds", shadowOf(app).getNextStartedActivity().getDataString());
        menu.findViewById(R.id.button_more_apps).performClick();
        assertEquals("market://search?q=pub:Example%20Studio", shadowOf(app).getNextStartedActivity().getDataString());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (5, 5) on the logo is enough to start a sound; no ACTION_UP is
        // sent.
        menu.findViewById(R.id.imageView_activity_main).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        DataSource playing = Sounds.playing();
        boolean isAFartSound = false;
        // Any .mp3 in the fart-sounds assets is accepted, so the check holds whichever file the
        // logo plays; the |= keeps a match once one is found.
        for (String sound : app.getAssets().list("fart-sounds")) {
            isAFartSound |= sound.endsWith(".mp3") && Sounds.asset("fart-sounds/" + sound).equals(playing);
        }
        assertTrue(isAFartSound);
    }

    @Test
    public void ratePromptShowsOnEvenCountsAndStoresTheAnswer() {
        // Trace of the stored count: 1 gives no prompt and becomes 2. At 2 the prompt shows and No
        // makes it 3; 3 gives no prompt and becomes 4. At 4 the prompt shows and Yes stores -1 and
        // opens the store, and -1 never prompts again. The prompt shows when the count is even,
        // and the neutral button at 6 also stores -1.
        RateApp.updateRateApp(app, 1);
        startAndAnswer(0);
        assertEquals(2, RateApp.getRateAppvalue(app));

        startAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, RateApp.getRateAppvalue(app));
        startAndAnswer(0);
        assertEquals(4, RateApp.getRateAppvalue(app));

        startAndAnswer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, RateApp.getRateAppvalue(app));
        assertEquals("market://details?id=mike.fart.sounds", shadowOf(app).getNextStartedActivity().getDataString());
        startAndAnswer(0);
        assertEquals(-1, RateApp.getRateAppvalue(app));

        RateApp.updateRateApp(app, 6);
        startAndAnswer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(-1, RateApp.getRateAppvalue(app));
        assertEquals("You will not be asked to rate this app again.", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the menu; button 0 means the prompt must not show, any other is pressed on it. */
    private void startAndAnswer(int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.setupActivity(MainActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (button == 0) {
            // The same latest dialog before and after the launch means the launch showed no new
            // dialog.
            assertSame(before, prompt);
        } else {
            assertNotSame(before, prompt);
            ((AlertDialog) prompt).getButton(button).performClick();
            // Runs work the button posted to the main looper before the caller reads the stored
            // count or the started intent.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void returningToTheMenuKeepsOneBanner() {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 4; i++) {
            // Four full leave-and-return cycles; the banner container must still hold exactly one
            // child, so returning never adds a second banner view.
            menu.pause().stop().restart().start().resume();
        }
        assertEquals(1, ((ViewGroup) menu.get().findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void backFinishesWhenTheOtherAppIsKnownElsePromotesIt() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.onBackPressed();
        Dialog promotion = ShadowDialog.getLatestDialog();
        // The first back press only shows the promotion; the activity finishes once the dialog's
        // close button is pressed.
        assertFalse(menu.isFinishing());
        promotion.findViewById(R.id.button_close_dialog).performClick();
        assertTrue(menu.isFinishing());

        menu = Robolectric.setupActivity(MainActivity.class);
        menu.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_try_annoying_sounds).performClick();
        assertEquals("market://details?id=mike.annoying.sounds", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(menu.isFinishing());

        PackageInfo other = new PackageInfo();
        other.packageName = "mike.annoying.sounds";
        // With the other package installed, back finishes straight away.
        shadowOf(app.getPackageManager()).installPackage(other);
        menu = Robolectric.setupActivity(MainActivity.class);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());

        shadowOf(app.getPackageManager()).deletePackage("mike.annoying.sounds");
        Dialog before = ShadowDialog.getLatestDialog();
        menu = Robolectric.setupActivity(MainActivity.class);
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // After the package is removed again, back still finishes and shows no new dialog, so
        // having seen the package once keeps the promotion away.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void gameCenterItemsOpenTheirGames() {
        FartGameCenterActivity center = Robolectric.setupActivity(FartGameCenterActivity.class);
        center.findViewById(R.id.listitem_game_dontstep).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.listitem_game_twofarts).performClick();
        Intent twoFarts = shadowOf(app).getNextStartedActivity();
        assertEquals(TwoFartsLauncher.class.getName(), twoFarts.getComponent().getClassName());
        // Builds the game from the very intent the game center sent, so whatever extras it carries
        // reach the launcher; its first content view must be a TextView reading Two Farts.
        TwoFartsLauncher game = Robolectric.buildActivity(TwoFartsLauncher.class, twoFarts).setup().get();
        assertEquals("Two Farts", ((TextView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
    }
}
