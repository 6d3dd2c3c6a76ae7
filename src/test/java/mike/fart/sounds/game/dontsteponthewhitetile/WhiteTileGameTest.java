/*
 * Plays the white-tile game under Robolectric, walking from the mode wheel or the instructions
 * screen into the cocos2d game activity. Tests touch sprites through the game view and advance the
 * main looper to move game time. Sprite positions use cocos2d's bottom-up y, so touch flips them
 * to the view's top-down y. Every MediaPlayer data source is recorded in played, so sounds can be
 * compared in order against android.resource URIs. Tests then read the running scene, its labels
 * and the saved bests SCORE_0, SCORE_1 and SCORE_2 for survival, time and distance.
 */
package mike.fart.sounds.game.dontsteponthewhitetile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.szugyi.circlemenu.view.CircleLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mike.fart.sounds.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WhiteTileGameTest {

    /**
     * Filled in the order players are given data sources, and reset with each test instance.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();

    @Before
    public void recordSounds() {
        // The provider sees each data source a player is set to, so recording here catches every
        // sound; 500 ms is the reported duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    @Test
    public void wheelModeReachesInstructionsAndSurvivalDifficultyIsKept() {
        GameActivity chooser = Robolectric.setupActivity(GameActivity.class);
        CircleLayout wheel = chooser.findViewById(R.id.white_tile_mode_chooser_wheel_layout);
        wheel.rotateViewToCenter(chooser.findViewById(R.id.mode_survival));
        // Two seconds let the wheel settle, so the chooser registers the centred mode before start
        // is pressed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        GameInstructionsActivity instructions = openInstructions(chooser);
        assertEquals(text(R.string.game_instructions_survival), instructionsText(instructions));
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.linear_layout_fart_game_set_difficulty).getVisibility());
        ((SeekBar) instructions.findViewById(R.id.seekbar_sensitivity)).setProgress(70);
        assertEquals(70, ((SeekBar) openInstructions(chooser).findViewById(R.id.seekbar_sensitivity)).getProgress());

        wheel.rotateViewToCenter(chooser.findViewById(R.id.mode_distance));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        instructions = openInstructions(chooser);
        assertEquals(text(R.string.game_instructions_distance), instructionsText(instructions));
        // The difficulty panel is hidden in distance mode.
        assertEquals(View.GONE, instructions.findViewById(R.id.linear_layout_fart_game_set_difficulty).getVisibility());
        View start = chooser.findViewById(R.id.button_start);
        assertTrue(start.getHeight() >= start.getMinimumHeight());
    }

    @Test
    public void survivalRightTileStepsWrongOneIsIgnoredWhiteTileEndsWithBestSteps() {
        GameActivityCocos activity = startGame(GameActivity.MODE_SURVIVAL);
        GameScene game = runningGame();
        CCSprite second = tileOfStep(game, 2);
        // Touching step 2 before step 1 is ignored: no score and no sound.
        touch(activity, second);
        assertEquals(0, game.m_iScore);
        assertTrue(played.isEmpty());

        CCSprite first = tileOfStep(game, 1);
        touch(activity, first);
        assertEquals(1, game.m_iScore);
        assertEquals("1", game.m_lbtScore.getString());
        // A stepped tile is left at opacity 254, and its sound is picked by the column index kept
        // in its user data, 0 to 3.
        assertEquals(254, first.getOpacity());
        assertEquals(rawSound(columnSound((Integer) first.getUserData())), played.get(0));

        touch(activity, freeWhiteTile(game, activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button declines the dialog and ends the run. After 200 ms the wrong-tile
        // sound, the game-over scene and one of two lose sounds follow, in that order.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(200);
        assertEquals(rawSound(R.raw.sndincorrect), played.get(1));
        assertSame(GameOverScene.scene, CCDirector.sharedDirector().getRunningScene());
        DataSource lose = played.get(2);
        assertTrue(lose.equals(rawSound(R.raw.sndlose_1)) || lose.equals(rawSound(R.raw.sndlose_2)));
        List<String> labels = labels(GameOverScene.scene);
        assertTrue(labels.contains(" Steps: 1 "));
        assertTrue(labels.contains(" Best: 1 "));
        // One step is the best so far and is stored under SCORE_0.
        assertEquals(1f, GameUtils.getFloatForKey("SCORE_0"), 0);
    }

    @Test
    public void timeModeRewardContinuesOnceAndBestTimeIsKeptOnlyOnSuccess() {
        GameActivityCocos activity = startGame(GameActivity.MODE_TIME);
        GameScene game = runningGame();
        touch(activity, tileOfStep(game, 1));
        frames(1000);
        float time = game.m_fPassedTime;
        // One second after the first step the clock reads about 1, within 0.05.
        assertEquals(1f, time, 0.05f);

        touch(activity, freeWhiteTile(game, activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // While the dialog is up, five seconds pass without the clock moving.
        frames(5000);
        assertEquals(time, game.m_fPassedTime, 0);
        // The positive button continues the same scene and the clock resumes: 1 + 0.5 gives about
        // 1.5.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames(500);
        assertSame(game, runningGame());
        assertEquals(time + 0.5f, game.m_fPassedTime, 0.05f);

        // A second white tile ends the run at once without a new dialog, so the offer to continue
        // is made only once.
        touch(activity, freeWhiteTile(game, activity));
        frames(200);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertSame(GameOverScene.scene, CCDirector.sharedDirector().getRunningScene());
        assertTrue(labels(GameOverScene.scene).contains("Time: - "));
        // A failed time run shows a dash and leaves SCORE_1 at 0.
        assertEquals(0f, GameUtils.getFloatForKey("SCORE_1"), 0);

        // The wait outlasts the game-over fade, before which the menu ignores touches. Item 0 then
        // starts a new game scene.
        frames(2600);
        touch(activity, gameOverMenuItem(0));
        frames(100);
        game = runningGame();
        assertNotNull(game);
        // Steps 1 to 49 are touched in order, 20 ms apart, and the game keeps running after step
        // 49.
        for (int step = 1; step < 50; step++) {
            touch(activity, tileOfStep(game, step));
            frames(20);
        }
        assertEquals(49, game.m_iScore);
        assertSame(game, runningGame());
        // Touching the first red tile finishes the run successfully: the win sound plays last, and
        // the positive time becomes the saved best.
        touch(activity, game.m_aRedTile.get(0));
        frames(700);
        assertSame(GameOverScene.scene, CCDirector.sharedDirector().getRunningScene());
        assertTrue(GameUtils.g_bGameSuccess);
        assertEquals(rawSound(R.raw.sndwin), played.get(played.size() - 1));
        assertTrue(game.m_fPassedTime > 0);
        assertEquals(game.m_fPassedTime, GameUtils.getFloatForKey("SCORE_1"), 0);
    }

    @Test
    public void distanceKeepsStepsWhenTimeRunsOutAndGameOverMenuWakesAfterFade() {
        GameActivityCocos activity = startGame(GameActivity.MODE_DISTANCE);
        GameScene game = runningGame();
        // Both labels must lie fully inside the game view's height.
        for (CCLabel label : new CCLabel[] { game.m_lbtTime, game.m_lbtScore }) {
            CGRect box = label.getBoundingBox();
            assertTrue(box.origin.y >= 0 && box.origin.y + box.size.height <= gameView(activity).getHeight());
        }
        touch(activity, tileOfStep(game, 1));
        touch(activity, tileOfStep(game, 2));
        frames(1000);
        // Back pauses the game with a dialog, and the time label does not change while the dialog
        // is shown.
        activity.onBackPressed();
        AlertDialog paused = ShadowAlertDialog.getLatestAlertDialog();
        String shown = game.m_lbtTime.getString();
        frames(3000);
        assertEquals(shown, game.m_lbtTime.getString());
        // The negative button resumes play. 29.5 more seconds let the time run out, and the two
        // steps are kept as the result and as SCORE_2.
        paused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(29500);
        assertSame(GameOverScene.scene, CCDirector.sharedDirector().getRunningScene());
        assertTrue(labels(GameOverScene.scene).contains("Steps: 2 "));
        assertEquals(2f, GameUtils.getFloatForKey("SCORE_2"), 0);

        // A touch 100 ms into the game-over scene leaves the activity running; 2.5 seconds later
        // the same item, index 2, finishes it.
        touch(activity, gameOverMenuItem(2));
        frames(100);
        assertFalse(activity.isFinishing());
        frames(2500);
        touch(activity, gameOverMenuItem(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void instructionsTextIsTwiceAsLargeOnATwiceAsDenseScreen() {
        GameInstructionsActivity instructions = Robolectric.setupActivity(GameInstructionsActivity.class);
        TextView text = instructions.findViewById(R.id.textView_fart_game_mode_instructions);
        // xhdpi has density 2, so 44 px is 22 density-independent units doubled.
        assertEquals(44f, text.getTextSize(), 0.5f);
    }

    @Test
    public void quitFromThePauseDialogEndsTheGameWithoutAnotherDialog() {
        ActivityController<GameActivityCocos> game = startGameController(GameActivity.MODE_SURVIVAL);
        game.get().onBackPressed();
        AlertDialog paused = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the pause dialog quits: the activity finishes and no scene runs.
        paused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(game.get().isFinishing());
        assertNull(CCDirector.sharedDirector().getRunningScene());
        // Pausing the finishing activity must not open a new pause dialog.
        game.pause();
        assertSame(paused, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static GameActivityCocos startGame(int mode) {
        return startGameController(mode).get();
    }

    /**
     * Builds the instructions screen with the mode in the selectedMode extra, presses its start
     * button and builds the game activity from the intent that button started.
     */
    private static ActivityController<GameActivityCocos> startGameController(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameInstructionsActivity.class);
        GameInstructionsActivity instructions = Robolectric.buildActivity(GameInstructionsActivity.class,
                intent.putExtra("selectedMode", mode)).setup().get();
        instructions.findViewById(R.id.button_fart_game_start_game).performClick();
        Intent start = shadowOf(instructions).getNextStartedActivity();
        return Robolectric.buildActivity(GameActivityCocos.class, start).setup();
    }

    /**
     * Presses the chooser's start button and builds the instructions screen from the intent it
     * starts, so the extras the chooser sets reach it.
     */
    private static GameInstructionsActivity openInstructions(GameActivity chooser) {
        chooser.findViewById(R.id.button_start).performClick();
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        return Robolectric.buildActivity(GameInstructionsActivity.class, intent).setup().get();
    }

    private static String instructionsText(GameInstructionsActivity instructions) {
        return ((TextView) instructions.findViewById(R.id.textView_fart_game_mode_instructions)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Advances main-looper time by millis, running the game's scheduled frames.
     */
    private static void frames(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns null when the running scene's first child is not a GameScene, as on the game-over
     * scene.
     */
    private static GameScene runningGame() {
        CCNode layer = CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
        return layer instanceof GameScene ? (GameScene) layer : null;
    }

    private static CCNode gameOverMenuItem(int index) {
        return ((GameOverScene) GameOverScene.scene.getChildren().get(0)).menu.getChildren().get(index);
    }

    /**
     * Black tiles are tagged with the step number at which they must be touched; a missing step
     * fails the test.
     */
    private static CCSprite tileOfStep(GameScene game, int step) {
        for (CCSprite tile : game.m_aBlackTile) {
            if (tile.getTag() == step) {
                return tile;
            }
        }
        throw new AssertionError("no tile of step " + step);
    }

    /** A white tile on screen that no coloured tile covers. */
    private static CCSprite freeWhiteTile(GameScene game, GameActivityCocos activity) {
        // A white tile counts only when no black tile's box contains its centre and the centre
        // lies strictly between 0 and the view height.
        int height = gameView(activity).getHeight();
        for (CCSprite white : game.m_aWhiteTile) {
            CGPoint centre = centre(white);
            boolean covered = false;
            for (CCSprite tile : game.m_aBlackTile) {
                covered |= CGRect.containsPoint(tile.getBoundingBox(), centre);
            }
            if (!covered && centre.y > 0 && centre.y < height) {
                return white;
            }
        }
        throw new AssertionError("no white tile on screen");
    }

    private static CGPoint centre(CCNode node) {
        CGRect box = node.getBoundingBox();
        return CGPoint.ccp(box.origin.x + box.size.width / 2, box.origin.y + box.size.height / 2);
    }

    private static View gameView(GameActivityCocos activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * cocos2d counts y from the bottom and views count it from the top, so in an 800-high view a
     * centre at y 100 is touched at 700. Both events carry time 0 and hit the sprite's centre.
     */
    private static void touch(GameActivityCocos activity, CCNode node) {
        View view = gameView(activity);
        CGPoint centre = centre(node);
        float y = view.getHeight() - centre.y;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centre.x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, centre.x, y, 0));
    }

    /**
     * Maps column 0 to 3 to its raw sound; any other value throws ArrayIndexOutOfBoundsException.
     */
    private static int columnSound(int column) {
        return new int[] { R.raw.sound_column_1, R.raw.sound_column_2, R.raw.sound_column_3, R.raw.sound_column_4 }[column];
    }

    /**
     * Builds the android.resource URI from the package name and the numeric id, for comparison
     * with the recorded sources.
     */
    private static DataSource rawSound(int id) {
        return DataSource.toDataSource("android.resource://mike.fart.sounds/" + id);
    }

    /**
     * Collects label texts from the scene's first child, the layer that holds them.
     */
    private static List<String> labels(CCNode scene) {
        List<String> labels = new ArrayList<String>();
        for (CCNode node : scene.getChildren().get(0).getChildren()) {
            if (node instanceof CCLabel) {
                labels.add(((CCLabel) node).getString());
            }
        }
        return labels;
    }
}
