/*
 * Shows yes/no questions loaded from a web service, lets the user answer each one, and then shows
 * the split of yes and no answers as two weighted bars. onCreate wires the views and listeners,
 * restores from shared preferences the index of the first unanswered question, and starts the
 * fetch. setFirstQuestion receives the loaded map and shows the current question. setQuestion
 * shows either the answer buttons or the result graph, depending on whether the index is below
 * lastUnansweredQuestionNumber. processAnswer sends the answer, updates the cached counts, shows
 * the graph and moves the stored boundary forward by one.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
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
import mike.fart.sounds.helpers.WebserviceHandlerYesNoGetData;
import mike.fart.sounds.helpers.WebserviceHandlerYesNoSendAnswer;

/**
 * Most views and counters are static, so each new instance's onCreate reassigns them. The counters
 * are reset to zero there, but allQuestions keeps the previous map until setFirstQuestion replaces
 * it.
 */
public class YesNoQuestionsActivity extends Activity {
	private Button buttonTitle;
	private static ImageButton buttonLeft;
	private static Button buttonMiddle;
	private static ImageButton buttonRight;
	private static LinearLayout linearLayoutQestionsData;
	private static TextView tv_question;
	private static Button buttonAnswerYes;
	private static Button buttonAnswerNo;
	private static LinearLayout layoutYesNoButtons;
	private static LinearLayout layoutYesNoGraph;
	private static TextView graphRectangleGreen;
	private static TextView graphRectangleRed;
    private SharedPreferences sharedPrefs;
    /**
     * Preference key for lastUnansweredQuestionNumber; processAnswer writes the incremented value
     * after every answer.
     */
    private final String YES_OR_NO_LAST_UNANSWERED_QUESTION = "YES_OR_NO_LAST_UNANSWERED_QUESTION";
    private static TextView textViewTapAnywhereToContinue;
    /**
     * True only while results are shown on a question that is not the last one; a tap on the
     * questions area then advances by one.
     */
    private boolean detectClickToContinue = false;
    /**
     * Every index below this value counts as answered and is shown with its results. The next
     * button and the selection dialog never go past it.
     */
    private static int lastUnansweredQuestionNumber;
    private Activity mActivity;
    private static Context mContext;

    Tracker mTracker;
    
    private static int countAllQuestions, countYesAnswers, countNoAnswers, questionNumber;
	/**
	 * Keys are looked up by display index, so they must run from 0 to size-1. The values are
	 * strings that are parsed with Integer.parseInt wherever counts are needed.
	 */
	private static LinkedHashMap<Integer, ArrayList<String>> allQuestions; // question index -> [id, text, total answers, yes answers]
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.activity_yes_no_questions);
		
		mActivity = this;
		mContext = getApplicationContext();
		
		linearLayoutQestionsData = (LinearLayout) findViewById(R.id.linear_layout_questions_data);
		linearLayoutQestionsData.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This tap does not check lastUnansweredQuestionNumber, so it can land on the
				// first unanswered question and show its answer buttons.
				if (detectClickToContinue) {
					questionNumber++;
					setQuestion(questionNumber);
				}
			}
		});
        layoutYesNoButtons = (LinearLayout) findViewById(R.id.layout_yes_no_buttons);
        layoutYesNoGraph = (LinearLayout) findViewById(R.id.layout_yes_no_graph);
        graphRectangleGreen = (TextView) findViewById(R.id.rectangle_green);
        graphRectangleRed = (TextView) findViewById(R.id.rectangle_red);
        textViewTapAnywhereToContinue = (TextView) findViewById(R.id.tv_tap_anywhere_to_continue);
        
		countAllQuestions = countYesAnswers = countNoAnswers = 0;
		
		sharedPrefs = Helper.getPreferencesMy(this, "SHARED_PREFS");
		// The displayed index and the answered boundary both start from the stored value, which
		// defaults to 0. The screen therefore reopens on the first unanswered question.
		questionNumber = lastUnansweredQuestionNumber = sharedPrefs.getInt(YES_OR_NO_LAST_UNANSWERED_QUESTION, 0);
		
		setTitle();
		setCenterBackground();
		setInfoButtonsViews();		
		setQuestionTextSize();
		setAnswerButtons();

		// Until setFirstQuestion runs, countAllQuestions is 0, so processAnswer returns at once
		// and setQuestion treats any index as past the end.
		callWebServiceToGetQuestions();
		
        // Loaded here so that an ad is ready when setQuestion or processAnswer calls
        // showInterstitial.
        Admob.loadInterstitial(mContext, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        
   	 	// Get tracker.
        mTracker = AnalyticsApplication.tracker();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        mTracker.setScreenName("QuizQuestionsActivity");

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

	private void setTitle() {
		buttonTitle = (Button) findViewById(R.id.button_yes_no_title);
		Drawable drawableBlueDark = getResources().getDrawable(R.drawable.button_blue_dark);
		buttonTitle.setText("Yes / No");
		buttonTitle.setBackgroundDrawable(drawableBlueDark);
	}

	private void setCenterBackground() {
		Drawable d = getResources().getDrawable(R.drawable.quiz_question);
        linearLayoutQestionsData.setBackgroundDrawable(d);
	}

	private void setInfoButtonsViews() {
		Helper.getIndependentTextSize(this, 10);
		
		buttonLeft = (ImageButton) findViewById(R.id.button_yes_no_previous); 
		buttonLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back stops at index 0.
				if (questionNumber > 0) {
					questionNumber--;
					setQuestion(questionNumber);
				}					
			}
		});
		
		buttonMiddle = (Button) findViewById(R.id.button_middle);
		buttonMiddle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Lists only the answered questions, so lastUnansweredQuestionNumber 3 gives
				// "Question 1" to "Question 3". With 0 answered, the single item "Question 1" is
				// shown instead.
				String[] items = new String[lastUnansweredQuestionNumber];
				  
				// Create List of items
				if (lastUnansweredQuestionNumber > 0) {
					items = new String[lastUnansweredQuestionNumber];
					for (int i = 0; i < lastUnansweredQuestionNumber; i++) {
						items[i] = "Question " + (i+1);
					}
				} else {
					items = new String[1];
					items[0] = "Question 1";
				}
				
				//Create AlertDialog.Builder.
				AlertDialog.Builder builder = new AlertDialog.Builder(YesNoQuestionsActivity.this);
				builder.setTitle("Select question");

				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				// The current index is preselected, and the chosen position is used directly as
				// the question index.
				builder.setSingleChoiceItems(items, questionNumber, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						questionNumber = item;
						setQuestion(questionNumber);
						dialog.dismiss();
					}
				});

				builder.show();
			}
		});
		
		buttonRight = (ImageButton) findViewById(R.id.button_yes_no_next);
 		buttonRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the last loaded question, when it is already answered, the button only shows
				// the end message. Otherwise it steps forward and undoes the step if the target is
				// not answered. For example, at index 2 with boundary 3, index 3 is refused and
				// the index is reset to 2.
				if (questionNumber == countAllQuestions-1 && questionNumber < lastUnansweredQuestionNumber) {
					Helper.showSimpleInformationalDialog(YesNoQuestionsActivity.this, "You have answered all the questions we had. Check back soon for new!");
				}
				else {
					questionNumber++;
					if (questionNumber < lastUnansweredQuestionNumber)
						setQuestion(questionNumber);
						else {
						Helper.showSimpleInformationalDialog(YesNoQuestionsActivity.this, "Current question has not been anwered yet, so you can't move forward.");
						questionNumber--;
					}
				}					
			}
		});
	}
	
	private void setQuestionTextSize() {
		Helper.getIndependentTextSize(this, 14);
		
		tv_question = (TextView) findViewById(R.id.textView_yes_no_question);
	}
	
	private void setAnswerButtons() {
		Helper.getIndependentTextSize(this, 14);
		
		buttonAnswerYes = (Button) findViewById(R.id.button_answer_yes);
		
		buttonAnswerYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 1 means yes and 0 means no. processAnswer sends the code to the server and uses
				// it to decide which count to raise.
				processAnswer(1);
			}
		});
		
		buttonAnswerNo = (Button) findViewById(R.id.button_answer_no);
		
		buttonAnswerNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				processAnswer(0);
			}
		});
	}
	
	private void callWebServiceToGetQuestions() {
		WebserviceHandlerYesNoGetData webServiceHandler = new WebserviceHandlerYesNoGetData(this);
        String[] urls = new String[] {
        		"http://quiz-server.example/webservices/yes_or_no_get_questions.php"
        };
        // The handler receives this activity and the URL to fetch.
        webServiceHandler.execute(urls);
	}
	
	private void callWebServiceToSaveAnswer(int questionID, int answer) {
		// The question ID and the answer code go to the handler; the result is not examined here.
		WebserviceHandlerYesNoSendAnswer webServiceHandler = new WebserviceHandlerYesNoSendAnswer(this, questionID, answer);
		String[] urls = new String[] {
				"http://quiz-server.example/webservices/yes_or_no_save_answer.php"
		};

		webServiceHandler.execute(urls);
	}
	
	
	public void setFirstQuestion(LinkedHashMap<Integer, ArrayList<String>> allQuestions) {
		this.allQuestions = allQuestions;
		
		// For a null or empty map, placeholder text replaces the question and answers.
		// countAllQuestions stays 0, so later taps on the answer buttons are ignored.
		if (allQuestions == null || allQuestions.isEmpty()) {
			tv_question.setText("Questions currently not available.");
			buttonAnswerYes.setText("/");
			buttonAnswerNo.setText("/");
			return;
		}
		
		countAllQuestions = this.allQuestions.size();
		
		// A stored index at or past the end is pulled back by one. With 10 questions, a stored 10
		// shows index 9 together with the end message. A stored 12 becomes 11, which setQuestion
		// treats as past the end.
		if (questionNumber >= countAllQuestions) {
			questionNumber--;
			Helper.showSimpleInformationalDialog(this, "You have answered all the questions we had. Check back soon for new!");
		}
		
		setQuestion(questionNumber);
	}
	
	private void setQuestion (int questionNumber) {
		// Past the end, the current views stay unchanged. An interstitial is shown, the next one
		// is loaded and the end message appears.
		if (questionNumber >= countAllQuestions) {
			Admob.showInterstitial(mActivity);
	    	Admob.loadInterstitial(mContext, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
			
			Helper.showSimpleInformationalDialog(this, "You have answered all the questions we had. Check back soon for new!");
			return;
		}
		
		// Index 4 of 10 questions reads "5 / 10".
		buttonMiddle.setText((questionNumber+1) + " / " + countAllQuestions);
		
		ArrayList<String> oneQuestion = allQuestions.get(questionNumber);
		tv_question.setText(oneQuestion.get(1));
		
		// Positions 2 and 3 hold the total and yes counts, and the no count is the difference; for
		// example, 20 total and 12 yes give 8 no.
		if (questionNumber < lastUnansweredQuestionNumber) {
			// data question has already been answered so show results
			int noAnswers = 0, totalAnswers = Integer.parseInt(allQuestions.get(questionNumber).get(2));
			int yesAnswers = Integer.parseInt(allQuestions.get(questionNumber).get(3));
			
			noAnswers = noAnswers + (totalAnswers - yesAnswers);
			
			showGraphWithYesNoRatio(totalAnswers, yesAnswers, noAnswers);
		} else {
			// new data question so show buttons YES NO
			layoutYesNoButtons.setVisibility(View.VISIBLE);
			layoutYesNoGraph.setVisibility(View.GONE);
			// Taps on the question area are ignored until an answer is given.
			detectClickToContinue = false;
		}
	}
	
	private void processAnswer(int answer) {
		// questions not loaded (yet)
		if (allQuestions == null || questionNumber >= countAllQuestions)
			return;
		
		int yesAnswerID;
		try {
			// Position 0 holds the server ID. Any exception from the parse or the send is
			// swallowed, and in that case only the upload is skipped.
			yesAnswerID = Integer.parseInt(allQuestions.get(questionNumber).get(0));

			// send chosen answer to server, but don't show errors, just catch exception.
			callWebServiceToSaveAnswer(yesAnswerID, answer);
		} catch (Exception e) {
		}
		
		// get current number of answers for question
		if (questionNumber < (countAllQuestions-1))
			detectClickToContinue = true; // available only when not on last question
		
		// The local counts include this answer, so the graph reflects it at once. They are written
		// back as strings so that revisiting the question shows the same numbers. For example, 20
		// total and 12 yes with a no answer become 21 total, 12 yes and 9 no.
		int totalAnswers = Integer.parseInt(allQuestions.get(questionNumber).get(2));
		int yesAnswers = Integer.parseInt(allQuestions.get(YesNoQuestionsActivity.questionNumber).get(3));
		int noAnswers;
		
		// increase counters according to chosen answer
		totalAnswers++;
		if (answer == 1)
			yesAnswers++;
		
		// update big array of questions data with fresh data
		allQuestions.get(questionNumber).set(2, ""+totalAnswers);
		allQuestions.get(YesNoQuestionsActivity.questionNumber).set(3, ""+yesAnswers);
		
		// count how many answers were No based on previous numbers
		noAnswers = totalAnswers - yesAnswers;
		
		showGraphWithYesNoRatio(totalAnswers, yesAnswers, noAnswers);
		
		// The sound plays only when the chosen side is strictly smaller after counting; a tie
		// plays nothing. In the example above, the no answer gives 9 < 12, so the sound plays.
		if ( (answer == 1 && yesAnswers < noAnswers) ||
			 (answer == 0 && noAnswers < yesAnswers) ) {
			// if answer was "Yes" and there were more "No" answers OR if answer was "No" and there were more "Yes" answers
			// so your answer is in minority...
			try {
				SoundHelper.playSound(getAssets().openFd("fart-sounds/Wet Fart.mp3" ), false, true);
			} catch (IOException e) {
				// no biggie it just won't auto-play the sound.
			}
		}
		
		// mark this question as answered
		Helper.updateSharedPreferencesInt(this, "SHARED_PREFS", YES_OR_NO_LAST_UNANSWERED_QUESTION, ++lastUnansweredQuestionNumber);
		
        // Fires at indexes 0, 6, 12 and so on, as well as on the last question.
        if (questionNumber % 6 == 0 || questionNumber == countAllQuestions-1) {
            // pop up interstitial ad on every 6th question and on the last one
            Admob.showInterstitial(mActivity);
            Admob.loadInterstitial(mContext, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            
            if (questionNumber == countAllQuestions-1) {
            	Helper.showSimpleInformationalDialog(this, "Hey, that's all for now. You have answered all the questions we had.\n\nCheck back soon for new!");
            }
        }
	}
	
	/**
	 * @param totalAnswers
	 * @param yesAnswers
	 * @param noAnswers
	 * 
	 * Use graphical representation to show ratio between "Yes" and "No" answers.
	 */
	private void showGraphWithYesNoRatio(int totalAnswers, int yesAnswers, int noAnswers) {
		float weightYes, weightNo;
		int percentYes, percentNo;
		
		// calculate weight percentages for each
		weightYes = (float)yesAnswers / (float)totalAnswers;
		percentYes = (int)(weightYes * 100);
		percentNo = 100 - (int)(weightYes * 100);
		weightNo = (float)noAnswers / (float)totalAnswers;
		
		// prepare text for views
		graphRectangleGreen.setText(percentYes + "%");
		// Each bar's layout weight is its fraction of the answers, so the two bars share the graph
		// row in proportion to yes and no.
		LinearLayout.LayoutParams layoutParamsYesNoGraph = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, weightYes);
		graphRectangleGreen.setLayoutParams(layoutParamsYesNoGraph);

		graphRectangleRed.setText(percentNo + "%");
		layoutParamsYesNoGraph = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, weightNo);
		graphRectangleRed.setLayoutParams(layoutParamsYesNoGraph);
		
		// finally show them
		layoutYesNoButtons.setVisibility(View.GONE);
		layoutYesNoGraph.setVisibility(View.VISIBLE);
		// On the last question the tap-to-continue hint is hidden and taps are ignored, because
		// there is nothing to advance to.
		if (questionNumber < (countAllQuestions-1)) {
			detectClickToContinue = true; // only if not on last question
			textViewTapAnywhereToContinue.setVisibility(View.VISIBLE);
		} else {
			detectClickToContinue = false;
			textViewTapAnywhereToContinue.setVisibility(View.GONE);
		}
		
	}
}
