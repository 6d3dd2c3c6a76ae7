/*
 * Runs the quiz screens against a local QuizServer started before and stopped after each test, so
 * questions and suggestions travel over real requests on background threads. waitFor bridges those
 * threads and the paused main looper by idling the looper in real time until a condition holds,
 * and idleFor then steps through the answer delays. Media players report a 500 ms length, so
 * sounds end without real audio. Results are read back from the screens' texts and dialogs, the
 * SharedPreferences file they write and the server's stored suggestions.
 */
package mike.fart.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.szugyi.circlemenu.view.CircleLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private final QuizServer server = new QuizServer();

    @Before
    public void startServer() throws Exception {
        // server.start()'s result is handed to useAsProxy before any screen is built, so each
        // request in the test reaches this server.
        QuizServer.useAsProxy(server.start());
        // Every MediaPlayer source reports a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time bounds the wait because responses come from other threads, which looper
        // time does not move; the loop fails with timed out after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable d) {
        // Compares backgrounds by the drawable resource each was made from.
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void chosenCategoryIsPlayedToTheEndAndItsResultShown() throws Exception {
        ActivityController<QuizActivity> menu = Robolectric.buildActivity(QuizActivity.class).setup();
        QuizActivity quiz = menu.get();
        assertEquals("Result: /", text(quiz, R.id.textView_quiz_last_result));

        CircleLayout wheel = quiz.findViewById(R.id.quiz_wheel_layout);
        wheel.rotateViewToCenter(quiz.findViewById(R.id.quiz_sports));
        // Three seconds of looper time let the wheel's rotation finish before start reads the
        // centred category.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        quiz.findViewById(R.id.button_start).performClick();
        Intent started = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizQuestionsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(QuizActivity.CATEGORY_SPORTS, started.getIntExtra("selectedCategory", 0));

        QuizQuestionsActivity questions = Robolectric.buildActivity(QuizQuestionsActivity.class, started).setup().get();
        assertEquals("Sports", text(questions, R.id.button_quiz_title));
        // Waits for the first sports question to arrive; the counter then reads 1 / 3, so this
        // category serves three questions.
        waitFor(() -> text(questions, R.id.textView_quiz_question).startsWith("How many players"));
        assertEquals("1 / 3", text(questions, R.id.button_middle));

        // Right answer (3): green, counted, next question after the dialog.
        Button answer3 = questions.findViewById(R.id.button_quiz_answer_3);
        answer3.performClick();
        assertEquals(R.drawable.button_green, resId(answer3.getBackground()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After a right answer the next question shows within 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("In which sport is a shuttlecock used?", text(questions, R.id.textView_quiz_question));
        assertEquals("\u2714 1", text(questions, R.id.button_left));

        // Wrong answer (2): red, the right one (1) green, counted.
        Button answer1 = questions.findViewById(R.id.button_quiz_answer_1);
        Button answer2 = questions.findViewById(R.id.button_quiz_answer_2);
        answer2.performClick();
        assertEquals(R.drawable.button_red, resId(answer2.getBackground()));
        assertEquals(R.drawable.button_green, resId(answer1.getBackground()));
        // A wrong answer waits longer, 2.5 s, and is counted on the right-hand button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("\u2718 1", text(questions, R.id.button_right));
        assertEquals("3 / 3", text(questions, R.id.button_middle));

        answer2.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog end = ShadowDialog.getLatestDialog();
        // Two of three right is 66.7%, shown as 66%, so the percentage is cut down rather than
        // rounded.
        assertEquals("66% correct", ((TextView) end.findViewById(R.id.tv_quiz_result)).getText().toString());

        end.findViewById(R.id.button_quiz_close_dialog).performClick();
        assertTrue(questions.isFinishing());
        // Pausing and resuming makes the menu read the stored result for the category again.
        menu.pause().resume();
        assertEquals("Last result: 66% correct", text(quiz, R.id.textView_quiz_last_result));
    }

    @Test
    public void retryThatGetsNoQuestionsIgnoresAnswersAndKeepsTheLastResult() throws Exception {
        Intent cities = new Intent(RuntimeEnvironment.getApplication(), QuizQuestionsActivity.class)
                .putExtra("selectedCategory", QuizActivity.CATEGORY_CITIES);
        QuizQuestionsActivity questions = Robolectric.buildActivity(QuizQuestionsActivity.class, cities).setup().get();
        // Cities serves two questions here, answered with 3 and then 2, both right, which gives
        // 100%.
        waitFor(() -> text(questions, R.id.textView_quiz_question).equals("What is the capital of France?"));
        questions.findViewById(R.id.button_quiz_answer_3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        questions.findViewById(R.id.button_quiz_answer_2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("100% correct", ((TextView) end.findViewById(R.id.tv_quiz_result)).getText().toString());

        // With the server gone, retry gets no questions: the screen shows the unavailable text,
        // ignores the answer tap and keeps the stored 100.
        server.stop();
        end.findViewById(R.id.button_quiz_retry).performClick();
        waitFor(() -> text(questions, R.id.textView_quiz_question).equals("Quiz currently not available."));
        questions.findViewById(R.id.button_quiz_answer_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("Quiz currently not available.", text(questions, R.id.textView_quiz_question));
        assertEquals(100, questions.getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE)
                .getInt("quiz_last_result_selected_category_" + QuizActivity.CATEGORY_CITIES, -1));
    }

    @Test
    public void answerTappedBeforeTheQuestionsArriveIsIgnored() throws Exception {
        List<Runnable> requests = new ArrayList<>();
        // Holds each AsyncTask job instead of running it, so no questions arrive until the test
        // runs the held jobs.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        Intent maths = new Intent(RuntimeEnvironment.getApplication(), QuizQuestionsActivity.class)
                .putExtra("selectedCategory", QuizActivity.CATEGORY_MATHS);
        QuizQuestionsActivity questions = Robolectric.buildActivity(QuizQuestionsActivity.class, maths).setup().get();
        questions.findViewById(R.id.button_quiz_answer_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // -1 is the default passed to getInt, so the early tap stored no result.
        assertEquals(-1, questions.getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE)
                .getInt("quiz_last_result_selected_category_" + QuizActivity.CATEGORY_MATHS, -1));

        // Releases the held requests, and the questions then load as usual.
        requests.forEach(Runnable::run);
        waitFor(() -> text(questions, R.id.button_middle).equals("1 / 3"));
        assertEquals("How much is 7 x 8?", text(questions, R.id.textView_quiz_question));
    }

    @Test
    public void withoutNetworkStartShowsToastAndOpensNothing() {
        QuizActivity quiz = Robolectric.setupActivity(QuizActivity.class);
        ConnectivityManager cm = (ConnectivityManager) quiz.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start refuses with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);

        quiz.findViewById(R.id.button_start).performClick();

        assertEquals("To begin a quiz, you need an internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void suggestedQuestionIsCheckedAndStoredByTheServer() throws Exception {
        QuizActivity quiz = Robolectric.setupActivity(QuizActivity.class);
        quiz.findViewById(R.id.button_suggest_question).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.et_quiz_suggest_question_question, R.id.et_quiz_suggest_question_answer_1,
                R.id.et_quiz_suggest_question_answer_2, R.id.et_quiz_suggest_question_answer_3};
        for (int id : fields) {
            ((EditText) form.findViewById(id)).setText("Pigs");
        }
        Button send = form.findViewById(R.id.button_confirm_suggest_question);
        send.performClick();
        // Answer 4 is still empty, so the screen's own check rejects the form.
        assertEquals("All fields are required", ShadowToast.getTextOfLatestToast());

        // Blank text passes the screen's check but the server answers Error: the form stays.
        ((EditText) form.findViewById(R.id.et_quiz_suggest_question_answer_4)).setText(" ");
        send.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("There was an error"));
        assertTrue(form.isShowing());
        // The server stored nothing for the rejected form.
        assertTrue(server.suggestions.isEmpty());

        ((EditText) form.findViewById(R.id.et_quiz_suggest_question_answer_4)).setText("Cows");
        send.performClick();
        waitFor(() -> !form.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you"));
        assertEquals(1, server.suggestions.size());
        // The stored suggestion keeps the form's fields by name, with the category arriving as the
        // string 1.
        assertEquals("1", server.suggestions.get(0).get("questionCategory"));
        assertEquals("Cows", server.suggestions.get(0).get("answer4"));
        assertFalse(form.isShowing());
    }
}
