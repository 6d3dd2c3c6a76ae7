/*
 * Runs the yes/no question screen against a local QuizServer, started before each test and used as
 * the proxy. It checks answers, the percentage graph, the played sound, the server's counts and
 * the stored progress. The preference YES_OR_NO_LAST_UNANSWERED_QUESTION holds how many questions
 * are answered: 0 opens on "1 / 3", 1 on "2 / 3" and 3 on "3 / 3". Questions load asynchronously,
 * so each test polls with waitFor before reading views.
 */
package mike.fart.sounds;

import static mike.fart.sounds.QuizTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.SoundHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class YesNoQuestionsTest {

    private final QuizServer server = new QuizServer();

    @Before
    public void startServer() throws Exception {
        QuizServer.useAsProxy(server.start());
        // A 500 ms media duration lets the answer sound's player report that it is playing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(YesNoQuestionsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void answerIsStoredOnTheServerShownAsGraphAndProgressKept() throws Exception {
        YesNoQuestionsActivity screen = Robolectric.setupActivity(YesNoQuestionsActivity.class);
        waitFor(() -> text(screen, R.id.textView_yes_no_question).equals("Have you ever farted in an elevator?"));
        assertEquals("1 / 3", text(screen, R.id.button_middle));

        // 1 yes of 4 before; this yes makes 2 of 5, still the minority, so the sound plays.
        screen.findViewById(R.id.button_answer_yes).performClick();
        // Percentages are shown as soon as the answer is clicked, before the server has confirmed
        // it.
        assertEquals("40%", text(screen, R.id.rectangle_green));
        assertEquals("60%", text(screen, R.id.rectangle_red));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_yes_no_graph).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_yes_no_buttons).getVisibility());
        assertTrue(SoundHelper.player.isPlaying());
        // The answer reaches the server asynchronously, so the test waits for its total to grow
        // from 4 to 5.
        waitFor(() -> server.yesNoQuestions.get(0).totalAnswers == 5);
        assertEquals(2, server.yesNoQuestions.get(0).yesAnswers);
        // Answering the first question raises the stored count to 1, which the next visit uses.
        assertEquals(1, Helper.getPreferencesMy(screen, "SHARED_PREFS").getInt("YES_OR_NO_LAST_UNANSWERED_QUESTION", 0));

        // A new visit opens on the next unanswered question, with the server's new counts.
        YesNoQuestionsActivity again = Robolectric.setupActivity(YesNoQuestionsActivity.class);
        waitFor(() -> text(again, R.id.textView_yes_no_question).equals("Do you blame the dog?"));
        assertEquals("2 / 3", text(again, R.id.button_middle));
        // Stepping back to an answered question shows its graph with the server's counts.
        again.findViewById(R.id.button_yes_no_previous).performClick();
        assertEquals("40%", text(again, R.id.rectangle_green));
    }

    @Test
    public void nextStopsAtTheUnansweredQuestionAndTheListOffersTheAnsweredOnes() throws Exception {
        // Marks the first question answered before the screen opens.
        Helper.updateSharedPreferencesInt(RuntimeEnvironment.getApplication(), "SHARED_PREFS", "YES_OR_NO_LAST_UNANSWERED_QUESTION", 1);
        YesNoQuestionsActivity screen = Robolectric.setupActivity(YesNoQuestionsActivity.class);
        waitFor(() -> text(screen, R.id.button_middle).equals("2 / 3"));

        // Next from an unanswered question only shows a warning dialog, and the position stays
        // put.
        screen.findViewById(R.id.button_yes_no_next).performClick();
        assertEquals("Current question has not been anwered yet, so you can't move forward.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2 / 3", text(screen, R.id.button_middle));

        // The middle button lists answered questions only, here just the first.
        screen.findViewById(R.id.button_middle).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, list.getListView().getCount());
        list.getListView().performItemClick(null, 0, 0);
        assertEquals("1 / 3", text(screen, R.id.button_middle));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_yes_no_graph).getVisibility());

        // Tapping the question area returns to the unanswered question, with its answer buttons
        // shown.
        screen.findViewById(R.id.linear_layout_questions_data).performClick();
        assertEquals("2 / 3", text(screen, R.id.button_middle));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_yes_no_buttons).getVisibility());
    }

    @Test
    public void aTapOnTheLastAnsweredQuestionStaysThere() throws Exception {
        // All three questions count as answered, so the screen opens on the last.
        Helper.updateSharedPreferencesInt(RuntimeEnvironment.getApplication(), "SHARED_PREFS", "YES_OR_NO_LAST_UNANSWERED_QUESTION", 3);
        YesNoQuestionsActivity screen = Robolectric.setupActivity(YesNoQuestionsActivity.class);
        waitFor(() -> text(screen, R.id.button_middle).equals("3 / 3"));
        // From 3/3, previous goes to 2/3 and next goes back to 3/3. A tap on the question area
        // stays on 3/3 because no unanswered question follows, and previous lands on 2/3 again.
        screen.findViewById(R.id.button_yes_no_previous).performClick();
        screen.findViewById(R.id.button_yes_no_next).performClick();
        screen.findViewById(R.id.linear_layout_questions_data).performClick();
        screen.findViewById(R.id.button_yes_no_previous).performClick();
        assertEquals("2 / 3", text(screen, R.id.button_middle));
    }
}
