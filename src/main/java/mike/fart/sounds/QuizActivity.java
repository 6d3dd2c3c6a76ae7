/*
 * Lets the user pick a quiz category on a rotating circle menu, shows the last stored score for
 * that category, and starts the question screen with the category as an extra. The menu's
 * selection and click callbacks both write selectedCategory, which the start button and the result
 * label read. A second button opens a dialog where a suggested question, four answers and a
 * category are checked for empty fields and a connection, then handed to
 * WebserviceHandlerQuizSendData. A banner ad is placed in the adView layout, and screen views and
 * start clicks go to the shared analytics tracker.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.szugyi.circlemenu.view.CircleLayout;
import com.szugyi.circlemenu.view.CircleLayout.OnItemClickListener;
import com.szugyi.circlemenu.view.CircleLayout.OnItemSelectedListener;
import com.szugyi.circlemenu.view.CircleLayout.OnRotationFinishedListener;

import java.util.ArrayList;
import java.util.List;

import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.WebserviceHandlerQuizSendData;

public class QuizActivity extends Activity 
	implements OnItemSelectedListener, OnItemClickListener, OnRotationFinishedListener {
	/**
	 * Category codes run from 1 to 5. The suggestion spinner lists names in the same order, so its
	 * position plus 1 gives the code, and each code forms the suffix of its stored result key.
	 */
	public static final int CATEGORY_MATHS = 1;
	public static final int CATEGORY_MOVIES = 2;
	public static final int CATEGORY_SPORTS = 3;
	public static final int CATEGORY_CITIES = 4;
	public static final int CATEGORY_ANIMALS = 5;
	
	/**
	 * Current category code; it starts as CATEGORY_MATHS, is sent with the start intent and picks
	 * which last result is shown.
	 */
	int selectedCategory;
	/**
	 * Kept for the anonymous listeners, where this refers to the listener rather than the
	 * activity.
	 */
	Activity activity;
	
	Tracker mTracker;
	SharedPreferences sharedpreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_quiz);
		
		activity = this;
		// Last results are read from this private preferences file, under one key per category.
		sharedpreferences = getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE);
		
		// listeners for menu layout
		CircleLayout circleMenu = (CircleLayout) findViewById(R.id.quiz_wheel_layout);
		// The activity handles all three wheel callbacks itself through the interfaces it
		// implements.
		circleMenu.setOnItemSelectedListener(this);
		circleMenu.setOnItemClickListener(this);
		circleMenu.setOnRotationFinishedListener(this);
		
		// custom funcs
		setTitleImage((int) (Helper.getScreenWidth(this) / 1.4), 0, 50);
		// Sets the starting category before any wheel event; the label is filled in later by
		// onResume.
		selectedCategory = CATEGORY_MATHS;
		setButtonSuggestQuestion();
		
		Button buttonStart = (Button) findViewById(R.id.button_start);
		buttonStart.setOnClickListener(new View.OnClickListener() {                
		    @Override
		    public void onClick(View v) {
		    	// A quiz needs a connection, so the start is refused with a toast when none is
		    	// available.
		    	if (!Helper.isNetworkAvailable(getApplicationContext())) {
		    		Toast.makeText(getApplicationContext(), "To begin a quiz, you need an internet connection!", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		        AnalyticsApplication.sendAnalyticsEvent(mTracker, "QuizActivity-buttonStart", "clicked-category: " + selectedCategory);
		    	
		    	Intent goNextActivity = new Intent(QuizActivity.this, QuizQuestionsActivity.class);
		    	// The category code goes to QuizQuestionsActivity as an int extra named
		    	// selectedCategory.
		    	goNextActivity.putExtra("selectedCategory", selectedCategory);
		    	startActivity(goNextActivity);
		    }
		});
		
		Admob.showBanner(this, (LinearLayout) findViewById(R.id.adView), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		// Obtain the shared Tracker instance.
		mTracker = AnalyticsApplication.tracker();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-reading on each resume shows a result that was stored while this screen was hidden.
		setLastResultForSelectedCategory();
		mTracker.setScreenName("QuizActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	// callbacks
    @Override
    public void onItemSelected(View view) {
    	// A selection fires when an item settles on the wheel. Each known item maps to its code,
    	// any other ID falls back to maths, and the label is then refreshed. Any exception here is
    	// swallowed.
    	try {
	    	switch(view.getId()) {
		    	case R.id.quiz_maths:
		    		selectedCategory = CATEGORY_MATHS;
		    		break;
		    	case R.id.quiz_movies:
		    		selectedCategory = CATEGORY_MOVIES;
		    		break;
		    	case R.id.quiz_sports:
		    		selectedCategory = CATEGORY_SPORTS;
		    		break;
		    	case R.id.quiz_farts:
		    		// The quiz_farts item selects CATEGORY_CITIES, code 4.
		    		selectedCategory = CATEGORY_CITIES;
		    		break;
		    	case R.id.quiz_animals:
		    		selectedCategory = CATEGORY_ANIMALS;
		    		break;
		    	default:
		    		selectedCategory = CATEGORY_MATHS;
		    		break;
	    	}
	
	    	setLastResultForSelectedCategory();
    	} catch (Exception e) {
		}
    }

    @Override
    public void onItemClick(View view) {
    	// A click changes the code only for known items. Other IDs keep the previous code, and the
    	// label is not refreshed here.
    	switch(view.getId()) {
	    	case R.id.quiz_maths:
	    		selectedCategory = CATEGORY_MATHS;
	    		break;
	    	case R.id.quiz_movies:
	    		selectedCategory = CATEGORY_MOVIES;
	    		break;
	    	case R.id.quiz_sports:
	    		selectedCategory = CATEGORY_SPORTS;
	    		break;
	    	case R.id.quiz_farts:
	    		selectedCategory = CATEGORY_CITIES;
	    		break;
	    	case R.id.quiz_animals:
	    		selectedCategory = CATEGORY_ANIMALS;
	    		break;
	    	default:
	    		break;
    	}
    }

	@Override
	public void onRotationFinished(View view) {
		// Spins the settled item one full turn about its own center over 250 ms; for example, a
		// 100×100 view pivots at (50, 50).
		RotateAnimation rotate = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);
        rotate.setDuration(250);

        // Start animating the menu item
        view.startAnimation(rotate);
	}

	/**
	 * Scales the title image to widthWanted and derives the height from the original aspect ratio.
	 * For example, a 1080 px screen gives a width of 771, and a 600×200 original then gives 771 /
	 * 600 × 200 = 257 px high. Only paddingTop is applied as padding.
	 */
	private void setTitleImage(int widthWanted, int heightWanted, int paddingTop) {
		Bitmap bitmapOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.quiz_title);
		int width = widthWanted;
		int height = (int) ((double) widthWanted / (double) bitmapOriginal.getWidth() * bitmapOriginal.getHeight());
		Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmapOriginal, width, height, false);

		ImageView iv = (ImageView) findViewById(R.id.imageView_quiz_title);
		iv.setPadding(0, paddingTop, 0, 0);
		BitmapDrawable bmdUp = new BitmapDrawable(this.getResources(), bitmapScaled);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_pressed }, bmdUp);
		iv.setImageDrawable(d);
	}
	
	private void setLastResultForSelectedCategory() {
		// set last result
		final int TEXT_SIZE_DP = 13;
		// Converts the fixed size of 13 through Helper before setting it on the label.
		float scaledDensity = Helper.getIndependentTextSize(this, TEXT_SIZE_DP);
		TextView tvLastResult = (TextView) findViewById(R.id.textView_quiz_last_result);
		tvLastResult.setTextSize(scaledDensity);
		
		// The key is quiz_last_result_selected_category_ plus the code, and -1 marks a missing
		// result. For example, code 3 with a stored 80 shows "Last result: 80% correct", while no
		// stored value shows "Result: /".
		int lastResultForCatoegory = sharedpreferences.getInt("quiz_last_result_selected_category_" + selectedCategory, -1);
		
		if (lastResultForCatoegory != -1) {
			tvLastResult.setText("Last result: " + lastResultForCatoegory + "% correct");
		} else {
			tvLastResult.setText("Result: /");
		}
	}
	
	private void setButtonSuggestQuestion() {
		// handle scaling and image
		int buttonWidth = (int) (Helper.getScreenWidth(this) * .25);
		
		// The suggest button is square at a quarter of the screen width, so 1080 px gives 270 px,
		// and its _d image shows while pressed.
		Bitmap buttonSheet = BitmapFactory.decodeResource(getResources(), R.drawable.button_quiz_suggest_question);
		Bitmap buttonSheetDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_quiz_suggest_question_d);
		Bitmap scaledFilteredButtonSheet = Bitmap.createScaledBitmap(buttonSheet, buttonWidth, buttonWidth, false);
		Bitmap scaledFilteredButtonSheetDown = Bitmap.createScaledBitmap(buttonSheetDown, buttonWidth, buttonWidth, false);

		ImageButton ibSuggestQuestion = (ImageButton) findViewById(R.id.button_suggest_question);
		ibSuggestQuestion.setPadding(0, 0, 0, 0);
		ibSuggestQuestion.setOnClickListener(handleSuggestQuestionButton);

		BitmapDrawable bmdUp = new BitmapDrawable(this.getResources(), scaledFilteredButtonSheet);
		BitmapDrawable bmdDown = new BitmapDrawable(this.getResources(), scaledFilteredButtonSheetDown);
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_pressed }, bmdUp);
		d.addState(new int[] { android.R.attr.state_pressed }, bmdDown);
		ibSuggestQuestion.setImageDrawable(d);
	}
	
	View.OnClickListener handleSuggestQuestionButton = new View.OnClickListener() {
		public void onClick(View v) {
			// Checked before the dialog opens so the user does not fill in a form that cannot be
			// sent.
			if (!Helper.isNetworkAvailable(getApplicationContext())) {
	    		Toast.makeText(getApplicationContext(), "To suggest a question, you need an internet connection!", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			
			showDialogSuggestQuestion();
		}
	};
	
	private void showDialogSuggestQuestion() {
		final Dialog dlg = new Dialog(this);
		
		dlg.setContentView(R.layout.dialog_quiz_suggest_question);
		dlg.setTitle("Suggest question. Thanks :)");
		
		// Back closes the dialog but a touch outside does not, so a stray tap cannot discard typed
		// text.
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		
		Button buttonSendQuestion = (Button) dlg.findViewById(R.id.button_confirm_suggest_question);
		buttonSendQuestion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Spinner spinner = (Spinner) dlg.findViewById(R.id.quiz_suggest_question_spinner);
		    	EditText etQuestion = (EditText) dlg.findViewById(R.id.et_quiz_suggest_question_question);
		    	EditText etAnswer1 = (EditText) dlg.findViewById(R.id.et_quiz_suggest_question_answer_1);
		    	EditText etAnswer2 = (EditText) dlg.findViewById(R.id.et_quiz_suggest_question_answer_2);
		    	EditText etAnswer3 = (EditText) dlg.findViewById(R.id.et_quiz_suggest_question_answer_3);
		    	EditText etAnswer4 = (EditText) dlg.findViewById(R.id.et_quiz_suggest_question_answer_4);
	    	
		    	// ArrayAdapter item IDs equal their positions, so "Maths" at 0 gives 1 and
		    	// "Animals" at 4 gives 5, matching the CATEGORY_ constants.
		    	int category = (int) spinner.getSelectedItemId() + 1;
		    	String question = etQuestion.getText().toString();
		    	String answer1 = etAnswer1.getText().toString();
		    	String answer2 = etAnswer2.getText().toString();
		    	String answer3 = etAnswer3.getText().toString();
		    	String answer4 = etAnswer4.getText().toString();
		    	
		    	// Every field must be non-empty; text made only of spaces still passes this check.
		    	if (question.equals("") || answer1.equals("") || answer2.equals("") || answer3.equals("") || answer4.equals("")) {
		    		Toast.makeText(QuizActivity.this, "All fields are required", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	
		    	// Checked again at send time, because the connection may have dropped while the
		    	// form was open.
		    	if (!Helper.isNetworkAvailable(getApplicationContext())) {
		    		Toast.makeText(QuizActivity.this, "Turn on your internet connection and try again! Thanks!", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	
		    	// Hands the dialog and every field to WebserviceHandlerQuizSendData, which runs in
		    	// the background; the dialog is not dismissed here.
		    	new WebserviceHandlerQuizSendData(activity, dlg, category, question, answer1, answer2, answer3, answer4, -1).execute("http://quiz.example/webservices/quiz_save_question_to_db.php");
			}
		});
		
		Button buttonClose = (Button) dlg.findViewById(R.id.button_close_suggest_question_dialog);
		buttonClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		dlg.show();
		
		// The spinner is filled after show; its views already exist from setContentView, and it
		// must have items before the send button reads its selection.
		addItemsToSuggestQuestionSpinner(dlg);
	}
	
    /**
     * Fills the category spinner with five names in code order; this order is what turns a
     * position into a category code in the send handler.
     */
    public void addItemsToSuggestQuestionSpinner(Dialog dlg) {
    	Spinner spinner = (Spinner) dlg.findViewById(R.id.quiz_suggest_question_spinner);
    	List<String> list = new ArrayList<String>();
    	list.add("Maths");
    	list.add("Movies / Entertainment");
    	list.add("Sports");
    	list.add("Cities / Countries");
    	list.add("Animals");
    	
    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(dataAdapter);
    }
}
