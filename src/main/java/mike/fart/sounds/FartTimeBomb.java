/*
 * Countdown screen that plays a chosen sound once a number of seconds, entered by the user, has
 * passed. The selected index is shared by the arrow buttons, the picker dialog and the timer's
 * finish callback, which builds an asset path from it. Starting hides the input and the start
 * button and shows the countdown and stop button. Finishing or stopping restores them. Back
 * cancels any running timer and stops playback before closing.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.SoundHelper;

public class FartTimeBomb extends Activity {

    private Button fartChooserButton = null;
    private ImageButton leftArrowButton = null;
    private ImageButton rightArrowButton = null;
    private Button startButton = null;
    private Button stopButton = null;
    private EditText howManySeconds = null;
	private TextView countDownTextView = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Position into the sound list, starting at 0. The arrows keep it within 0 to
     * arrayAdapter.length - 1.
     */
    int selectedFartSoundIndex = 0;
    /**
     * Sound names used for the upper bound of the right arrow and for the file name played on
     * finish.
     */
    CharSequence[] arrayAdapter = null;
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fart_time_bomb);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Loaded before any handler runs, because the right arrow and the timer's finish callback
        // both index into it.
        arrayAdapter = Helper.getSoundsAdapter(FartTimeBomb.this);

        leftArrowButton = (ImageButton)findViewById(R.id.fart_time_bomb_button_left);
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At index 0 the left arrow does nothing, so the index never goes negative.
                if (selectedFartSoundIndex > 0){
                    selectedFartSoundIndex--;
                    fartChooserButton.setText(Helper.getSoundTitle(selectedFartSoundIndex));
                }

            }
        });

        rightArrowButton = (ImageButton)findViewById(R.id.fart_time_bomb_button_right);
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example with 5 sounds: the index stops at 4 and further clicks are ignored.
                if (selectedFartSoundIndex < arrayAdapter.length - 1){
                    selectedFartSoundIndex++;
                    fartChooserButton.setText(Helper.getSoundTitle(selectedFartSoundIndex));
                }
            }
        });

        fartChooserButton = (Button)findViewById(R.id.fart_time_bomb_button_middle);
        fartChooserButton.setText(Helper.getSoundTitle(0));
        fartChooserButton.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {

                // The dialog lists the titles from getAllSoundTitles. The tapped row's position
                // becomes the shared index.
                final CharSequence[] fartSoundsAdapter = Helper.getAllSoundTitles();

        		AlertDialog.Builder builderSingle = new AlertDialog.Builder(FartTimeBomb.this);
        		builderSingle.setTitle("Select sound");

        		builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
        		});

        		// The current index is passed as the checked item, so the dialog opens with the
        		// active sound marked.
        		builderSingle.setSingleChoiceItems(fartSoundsAdapter, selectedFartSoundIndex, new DialogInterface.OnClickListener() {
                   @Override
                    public void onClick(DialogInterface dialog, int which) {

                    	String strName = fartSoundsAdapter[which].toString();

                        fartChooserButton.setText(strName);
                        // Storing which keeps the arrows and the finish callback in step with the
                        // dialog's choice.
                        selectedFartSoundIndex = which;

                        dialog.dismiss();
                   }
        		});

        		builderSingle.show();
        	}
        });

        startButton = (Button)findViewById(R.id.button_fart_time_bomb_start);

        startButton.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {

        		final String howManySecondsValue = howManySeconds.getText().toString();

        		// An empty field only shows a toast, and no timer is created.
        		if (!howManySecondsValue.equals("")){

		    		startButton.setVisibility(View.GONE);
		    		howManySeconds.setVisibility(View.GONE);
            		stopButton.setVisibility(View.VISIBLE);
            		countDownTextView.setVisibility(View.VISIBLE);

                    // The keyboard is hidden because the field it edits is now gone.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(howManySeconds.getWindowToken(), 0);

                    countDownTextView.setText(howManySecondsValue);

            		// One second is added so that integer division of the remaining time starts at
            		// the entered value. Example: "5" gives a 6000 ms timer, and 5999 ms remaining
            		// shows 5.
            		final int secondsToWait = Integer.valueOf(howManySecondsValue) + 1;

            		countDownTimer = new CountDownTimer(secondsToWait * 1000, 1000) {

		                public void onTick(long millisUntilFinished) {
		                    // Whole seconds are left by truncation, so 1999 ms shows 1.
		                    countDownTextView.setText(String.valueOf(millisUntilFinished / 1000));
		                }

		                public void onFinish() {

			                try {
								// The asset path is built from the selected name. For example, the
								// name "X" opens "fart-sounds/X.mp3". If the file cannot be
								// opened, only a toast is shown, and the views are still reset
								// below.
								SoundHelper.playSound(FartTimeBomb.this.getAssets().openFd("fart-sounds/" + arrayAdapter[selectedFartSoundIndex] + ".mp3"), false, true);
							} catch (IOException e) {
								Toast.makeText(FartTimeBomb.this, "There was an error. Try again later.", Toast.LENGTH_SHORT).show();
							}

	                		// This restores the layout from before start, so the timer can be run
	                		// again.
	                		stopButton.setVisibility(View.GONE);
	                		startButton.setVisibility(View.VISIBLE);
                    		howManySeconds.setVisibility(View.VISIBLE);
		                	countDownTextView.setVisibility(View.GONE);
		                }
		            };

		            countDownTimer.start();

                    /* Analytics */
                    AnalyticsApplication.sendAnalyticsEvent(mTracker, "FartTimeBomb-buttonStart", "clicked");

        		} else {
        			Toast.makeText(FartTimeBomb.this, "Enter seconds!", Toast.LENGTH_SHORT).show();
        		}
        	}
		});

        stopButton = (Button)findViewById(R.id.button_fart_time_bomb_stop);

        stopButton.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View arg0) {

        		stopButton.setVisibility(View.GONE);
            	countDownTextView.setVisibility(View.GONE);
        		startButton.setVisibility(View.VISIBLE);
        		howManySeconds.setVisibility(View.VISIBLE);

        		// Cancelling stops any further onTick and onFinish calls, so the sound is not
        		// played.
        		countDownTimer.cancel();
        	}
        });

        // These views are looked up after the listeners that use them are set. That is fine
        // because the handlers run only after onCreate returns.
        howManySeconds = (EditText)findViewById(R.id.editText_fart_time_bomb_seconds_to_wait);
        countDownTextView = (TextView)findViewById(R.id.textView_fart_time_bomb_countdown);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Drawable background = getResources().getDrawable(R.drawable.animated_bomb);
        // An alpha of 93 out of 255 draws the background at about 36% opacity, so the content
        // stays readable.
        background.setAlpha(93);
        LinearLayout layout = (LinearLayout)findViewById(R.id.linear_layout_fart_time_bomb_data);
        layout.setBackgroundDrawable(background);

        LinearLayout adViewContainer = (LinearLayout)findViewById(R.id.adView);

        /* Google AdMob */
        Admob.showBanner(this, adViewContainer, "ca-app-pub-0000000000000000/0000000000");

        /* Analytics */
        mTracker = AnalyticsApplication.tracker();

    }

    @Override
    public void onResume() {
        super.onResume();
        /* Analytics */
        mTracker.setScreenName("FartTimeBomb");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before start was ever tapped.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        // Playback is stopped so that a sound already started does not go on after the screen is
        // finished.
        SoundHelper.stopPlayingSound();

        finish();
    }

}
