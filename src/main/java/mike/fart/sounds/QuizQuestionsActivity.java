/*
 * Runs one quiz round for a category chosen by the launching screen. It builds the title, the
 * score row and four answer buttons, requests the category's questions from a web service, and
 * waits for setFirstQuestion to receive them as a map. Each answer click goes through checkAnswer,
 * which scores it, plays a sound and shows a feedback dialog; closing that dialog calls
 * setQuestion with the advanced index. Quiz state and most views live in static fields that
 * checkAnswer, setQuestion and setInfoButtons share. Past the last question it shows a result
 * dialog, stores the percentage in shared preferences and shows an interstitial ad.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.SoundHelper;
import mike.fart.sounds.helpers.WebserviceHandlerQuizGetData;

public class QuizQuestionsActivity extends Activity {

	private Button buttonQuizTitle;
	private static TextView tv_question;
	private static Button buttonLeft, buttonMiddle, buttonRight;
	private static Button buttonAnswer1, buttonAnswer2, buttonAnswer3, buttonAnswer4; 
	/**
	 * Check and cross symbols, built from HTML character references, that prefix the correct and
	 * wrong counters in the score row.
	 */
	private static String tick, cross; 

	/**
	 * Questions keyed by index from 0. Each list holds the question text at 0, answers one to four
	 * at 1 to 4, and the correct answer number as text at 5, and setQuestion relies on this
	 * layout.
	 */
	private static LinkedHashMap<Integer, ArrayList<String>> allQuestions;
	/**
	 * Number (1 to 4) of the right button for the shown question, or -1 when no questions came,
	 * which matches no button.
	 */
	private static int correctAnswer;
	/**
	 * Index of the next question to show. checkAnswer raises it before the feedback dialog
	 * appears, so the dialog's dismiss listener reads the new value.
	 */
	private static int questionNumber;
	private static int countCorrectAnswers;
	private static int countWrongAnswers;
	/**
	 * Size of the loaded question set. The value 0 means there is nothing to answer, and
	 * checkAnswer returns early on it.
	 */
	private static int countAllQuestions;
	private static Context mContext;
	private Activity mActivity;
	
	SharedPreferences sharedpreferences;
	Tracker mTracker;
	
	/**
	 * Category name sent to the web service. setTitle overwrites it from selectedCategory before
	 * the request goes out.
	 */
	String questionCategory = "Maths";
	int selectedCategory;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_quiz_questions);
	
		// A missing extra falls back to 1. A value that matches no category constant keeps the
		// Maths title with the neutral white and black background.
		selectedCategory = getIntent().getIntExtra("selectedCategory", 1);
		mActivity = this;
		mContext = getApplicationContext();
		sharedpreferences = getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE);
		// These counters are static, so each new screen resets them here instead of carrying over
		// values from an earlier one.
		questionNumber = 0;
		countAllQuestions = 0;
		countCorrectAnswers = countWrongAnswers = 0;
			
		setTitle();
		
		setCenterBackground();
		
		setInfoButtonsViews();
		
		setQuestionTextSize();
		
		setAnswerButtons();
		
		// Must come after the view setup, because setTitle supplies questionCategory for the
		// request and setFirstQuestion writes into the question and answer views.
		callWebServiceToGetQuestions();
		
		Admob.showBanner(this, (LinearLayout) findViewById(R.id.adView), "ca-app-pub-0000000000000000/1111111111");
		// Loaded now so that an interstitial is ready to show when the quiz ends.
		Admob.loadInterstitial(mContext, "ca-app-pub-0000000000000000/2222222222");
		
		// Get the analytics tracker
		mTracker = AnalyticsApplication.tracker();
		
	}
	
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		// Track this page
		mTracker.setScreenName("QuizQuestionsActivity");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	




	// ************************************************************************************************************
	
	// Create the title button for the selected category
	private void setTitle(){

		buttonQuizTitle = (Button) findViewById(R.id.button_quiz_title);
		
		Drawable dBackground = getResources().getDrawable(R.drawable.button_white_black);
		
		String title = "Maths";
		if(selectedCategory == QuizActivity.CATEGORY_MATHS){
			dBackground = getResources().getDrawable(R.drawable.button_blue_dark);
			title = "Maths";
		}else if(selectedCategory == QuizActivity.CATEGORY_MOVIES){
			dBackground = getResources().getDrawable(R.drawable.button_yellow);
			title = "Movies";
		}else if(selectedCategory == QuizActivity.CATEGORY_SPORTS){
			dBackground = getResources().getDrawable(R.drawable.button_blue);
			title = "Sports";
		}else if(selectedCategory == QuizActivity.CATEGORY_CITIES){
			dBackground = getResources().getDrawable(R.drawable.button_red);
			title = "Cities";
		}else if(selectedCategory == QuizActivity.CATEGORY_ANIMALS){
			dBackground = getResources().getDrawable(R.drawable.button_purple);
			title = "Animals";
		}
		
		questionCategory = title;
		buttonQuizTitle.setText(title);
		buttonQuizTitle.setBackgroundDrawable(dBackground);
		
	}
	
	
	private void setCenterBackground(){
		Drawable dBackgroundCenter = getResources().getDrawable(R.drawable.quiz_question);
		LinearLayout linearLayoutQuizCenter = (LinearLayout) findViewById(R.id.linear_layout_quiz_data);
		linearLayoutQuizCenter.setBackgroundDrawable(dBackgroundCenter);
	}
	
	
	
	/* **********************************************************************************
	 * This part contains all code for quiz screen 
	 */
	
	// Create info buttons
	private void setInfoButtonsViews(){
	
		Helper.getIndependentTextSize(this, 10);
		buttonLeft = (Button) findViewById(R.id.button_left);
		buttonMiddle = (Button) findViewById(R.id.button_middle);
		buttonRight = (Button) findViewById(R.id.button_right);
		
		tick = Html.fromHtml("&#10004;").toString();
		cross = Html.fromHtml("&#10008;").toString();
	}
	
	// Get the quiz question text view
	private void setQuestionTextSize(){
		Helper.getIndependentTextSize(this, 14);
		tv_question = (TextView) findViewById(R.id.textView_quiz_question);
	}
	
	
	// Define answer buttons on click actions
	private void setAnswerButtons(){
		
		Helper.getIndependentTextSize(this, 14);
		buttonAnswer1 = (Button) findViewById(R.id.button_quiz_answer_1);
		buttonAnswer1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAnswer(1);
			}
		});
		buttonAnswer2 = (Button) findViewById(R.id.button_quiz_answer_2);
		buttonAnswer2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAnswer(2);
			}
		});
		buttonAnswer3 = (Button) findViewById(R.id.button_quiz_answer_3);
		buttonAnswer3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAnswer(3);
			}
		});
		buttonAnswer4 = (Button) findViewById(R.id.button_quiz_answer_4);
		buttonAnswer4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkAnswer(4);
			}
		});	
		
	}
	
	
	// After constructing the view, we can send the webservice call to get questions
	private void callWebServiceToGetQuestions(){
		// The handler receives this activity, the category name and the service address.
		new WebserviceHandlerQuizGetData(this, questionCategory).execute("http://quiz.example/webservices/quiz_get_question.php");
	}
	
	// After receiving the question, set the first question
	public void setFirstQuestion(LinkedHashMap<Integer, ArrayList<String>> allQuestions){
		// Without questions countAllQuestions stays 0, so checkAnswer ignores the answer buttons.
		QuizQuestionsActivity.allQuestions = allQuestions;
		// Starts at key 0, so the map's keys must run from 0 to size minus one for setQuestion to
		// find every entry.
		if(QuizQuestionsActivity.allQuestions != null && !QuizQuestionsActivity.allQuestions.isEmpty()){
			countAllQuestions = QuizQuestionsActivity.allQuestions.size();
			setQuestion(0);
		}else{
			tv_question.setText("Quiz currently not available.");
			buttonAnswer1.setText("/");
			buttonAnswer2.setText("/");
			buttonAnswer3.setText("/");
			buttonAnswer4.setText("/");
			correctAnswer = -1;
		}
	}

	// Set next question
	private void setQuestion(final int questionNumber){
		// An index past the last question ends the quiz. For example, with 10 questions, index 10
		// lands here after the tenth answer.
		if(questionNumber >= countAllQuestions){
			// End of the quiz
			setInfoButtons(questionNumber - 1);		
			// Comes after the score row gets the last index, so its middle label reads, for
			// example, 10 / 10 with the final counts rather than 11 / 10.
			showDialogAtTheEnd();
			
			// Save the result in the shared preferences!
			int result = (int) (((double)countCorrectAnswers / (double)countAllQuestions) * 100);
			// The saved percentage is truncated, not rounded: 2 of 3 correct gives 66.66 and
			// stores 66. The key carries the category number, for example
			// quiz_last_result_selected_category_3, and commit writes synchronously.
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putInt("quiz_last_result_selected_category_" + selectedCategory, result);
			editor.commit();
			
			// And set interstitial ad, we just delivered the results
			Admob.showInterstitial(mActivity);
			// Reloaded right after showing, so a later round has a fresh interstitial ready.
			Admob.loadInterstitial(mContext, "ca-app-pub-0000000000000000/2222222222");
			
		}else{
			// Next question
			setInfoButtons(questionNumber);
		
			Drawable dBackground;
			
			// Every button goes back to the neutral background, which undoes the green or red left
			// by the previous answer. Each button gets its own drawable instance.
			dBackground = mContext.getResources().getDrawable(R.drawable.button_white_black);
			Drawable dBackground1 = mContext.getResources().getDrawable(R.drawable.button_white_black);
			Drawable dBackground2 = mContext.getResources().getDrawable(R.drawable.button_white_black);
			Drawable dBackground3 = mContext.getResources().getDrawable(R.drawable.button_white_black);
			
			buttonAnswer1.setBackgroundDrawable(dBackground);
			buttonAnswer2.setBackgroundDrawable(dBackground1);
			buttonAnswer3.setBackgroundDrawable(dBackground2);
			buttonAnswer4.setBackgroundDrawable(dBackground3);
			
			ArrayList<String> questionData = allQuestions.get(questionNumber);
			tv_question.setText(questionData.get(0));
			buttonAnswer1.setText(questionData.get(1));
			buttonAnswer2.setText(questionData.get(2));
			buttonAnswer3.setText(questionData.get(3));
			buttonAnswer4.setText(questionData.get(4));
			// Entry 5 must parse as an integer, and only the values 1 to 4 match an answer button.
			correctAnswer = Integer.parseInt(questionData.get(5));
			
		}
				
	}
	
	/**
	 * Static because it only reads static views and counters.
	 */
	private static void setInfoButtons(int questionNumber){
		buttonLeft.setText(tick + " " + countCorrectAnswers);
		// The middle label shows a one-based position: index 0 of 10 questions reads 1 / 10.
		buttonMiddle.setText((questionNumber + 1) + " / " + countAllQuestions);
		buttonRight.setText(cross + " " + countWrongAnswers);
	}
	
	
	// Check answer method
	private void checkAnswer(int answerNumber){
		// No questions (not loaded yet, or none came): nothing to answer.
		if(countAllQuestions == 0){
			return;
		}
		// Advanced before the dialogs open so that their dismiss listeners load the next question.
		// A retry from the result dialog is the only other place that changes it.
		questionNumber++;
		// Buttons are numbered 1 to 4, matching the value parsed from entry 5 of the question
		// data.
		if(answerNumber == correctAnswer){
			// Correct answer ... 
			playFartSound("Drive By Farting.mp3");
			countCorrectAnswers++;
			showCorrectAnswerDialog(answerNumber);
		}else{
			playFartSound("Wet Fart.mp3");
			countWrongAnswers++;
			showWrongAnswerDialog(answerNumber, correctAnswer);
		}
		
	}
	
	/**
	 * Colors the chosen button green and shows a dialog that closes itself after one second. A tap
	 * outside also closes it, and either way the dismiss listener shows the next question.
	 */
	private void showCorrectAnswerDialog(int answerNumber){
		
		Drawable dBackground = getResources().getDrawable(R.drawable.button_green);
		if(answerNumber == 1){
			buttonAnswer1.setBackgroundDrawable(dBackground);
		}else if (answerNumber == 2){
			buttonAnswer2.setBackgroundDrawable(dBackground);
		}else if (answerNumber == 3){
			buttonAnswer3.setBackgroundDrawable(dBackground);
		}else if (answerNumber == 4){
			buttonAnswer4.setBackgroundDrawable(dBackground);
		}
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_quiz_correct_answer);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
		// Start the next question after you exit the correct answer dialog
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// questionNumber here is the static field, which checkAnswer has already advanced.
				setQuestion(questionNumber);
			}
		});
		dialog.show();
			
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				dialog.dismiss();
			}
		}, 1000);
		
	}
	
	/**
	 * Marks the chosen answer red, then the right answer green. The dialog closes after 2.5
	 * seconds, on a tap on its image or a tap outside, and its dismiss listener then shows the
	 * next question.
	 */
	private void showWrongAnswerDialog(int selectedAnswer, int correctAnswer){
		
		Drawable dBackgroundRed = getResources().getDrawable(R.drawable.button_red);
		Drawable dBackgroundGreen = getResources().getDrawable(R.drawable.button_green);
		
		if(selectedAnswer == 1){
			buttonAnswer1.setBackgroundDrawable(dBackgroundRed);
		}else if (selectedAnswer == 2){
			buttonAnswer2.setBackgroundDrawable(dBackgroundRed);
		}else if (selectedAnswer == 3){
			buttonAnswer3.setBackgroundDrawable(dBackgroundRed);
		}else if (selectedAnswer == 4){
			buttonAnswer4.setBackgroundDrawable(dBackgroundRed);
		}
		
		// Set the correct answer to green button
		if(correctAnswer == 1){
			buttonAnswer1.setBackgroundDrawable(dBackgroundGreen);
		}else if (correctAnswer == 2){
			buttonAnswer2.setBackgroundDrawable(dBackgroundGreen);
		}else if (correctAnswer == 3){
			buttonAnswer3.setBackgroundDrawable(dBackgroundGreen);
		}else if (correctAnswer == 4){
			buttonAnswer4.setBackgroundDrawable(dBackgroundGreen);
		}
		
		
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_quiz_wrong_answer);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
		// Start the next question after you exit the wrong answer dialog
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				setQuestion(questionNumber);
			}
		});
	
		dialog.show();
		
		ImageView ivWrongAnswer = (ImageView) dialog.findViewById(R.id.imageview_dialog_quiz_wrong_answer);
		ivWrongAnswer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				dialog.dismiss();
			}
		}, 2500);
		
	}
	
	
	
	/**
	 * The result dialog cannot be closed with back or an outside tap. The user must pick close,
	 * which finishes the activity, or retry.
	 */
	private void showDialogAtTheEnd(){

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_quiz_at_the_end);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tv_quiz_result = (TextView) dialog.findViewById(R.id.tv_quiz_result);
		// The same truncated percentage that setQuestion saves.
		int result = (int) (((double)countCorrectAnswers / (double)countAllQuestions) * 100);
		
		tv_quiz_result.setText(result + "% correct");
		
		Button buttonCloseDialog = (Button) dialog.findViewById(R.id.button_quiz_close_dialog);
		buttonCloseDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});
		
		Button buttonRetry = (Button) dialog.findViewById(R.id.button_quiz_retry);
		buttonRetry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// countAllQuestions stays 0 until setFirstQuestion sets it again when the new
				// questions arrive.
				questionNumber = 0; countCorrectAnswers = 0; countWrongAnswers = 0; countAllQuestions = 0;
				// Requests the same category again. The reset above makes the new round start from
				// index 0 once setFirstQuestion receives the data.
				callWebServiceToGetQuestions();
				dialog.dismiss();
			}
		});
			
		dialog.show();
		
	}
	

	/**
	 * Opens the named file from the fart-sounds asset folder. An IOException, such as a missing
	 * file, is swallowed and no sound plays.
	 */
	private void playFartSound(String name){
		
		try {
			AssetFileDescriptor afd = getAssets().openFd("fart-sounds/" + name);
			SoundHelper.playSound(afd, false, true);
		} catch (IOException e) {
				
		} 

	}
	
	
	
}
