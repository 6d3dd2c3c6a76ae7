/*
 * Shows the instructions for the mode chosen in GameActivity and starts the game. onCreate stores
 * the mode from the selectedMode extra in GameUtils.g_iGameMode and lets GameUtils initialise its
 * parameters. It then builds the title and mode images, the instruction text, the difficulty seek
 * bar and the start button, which read that mode or GameUtils storage, and loads an interstitial
 * ad. The start button opens GameActivityCocos without an extra, so the mode reaches the game only
 * through GameUtils.
 */
package mike.fart.sounds.game.dontsteponthewhitetile;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mike.fart.sounds.R;
import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;

public class GameInstructionsActivity extends Activity implements View.OnClickListener {
	Button buttonStartGame;
	LinearLayout linearLayoutSurvivalDifficulty;
	TextView textviewModeInstructions;
	
	Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.activity_game_white_tiles_instructions); 
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    // A missing extra defaults to survival mode. The mode must be set here because
	    // setSelectedModeImage and setTextviews read it below.
	    GameUtils.g_iGameMode = getIntent().getIntExtra("selectedMode", GameActivity.MODE_SURVIVAL);
	    
	    GameUtils.initParameters(this);
	    
	    int width = Helper.getScreenWidth(this);
	    // The title is the screen width divided by 1.4, with 50 px of top padding. The mode icon
	    // is a third of the width, so 360 px on a 1080 px screen.
	    setTitleImage((int)( width / 1.4 ), 50);
	    setSelectedModeImage(width / 3, 0);
	    setTextviews();
	    setSeekbarDifficulty();
	    setButtons();
	    
	    Admob.loadInterstitial(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
	    mTracker = AnalyticsApplication.tracker();
	}
	
	@Override
	public void onResume() { 
	    super.onResume();
	    // analytics library
	    mTracker.setScreenName("GameInstructionsActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	private void setSeekbarDifficulty( ) {
		SeekBar seekbarDifficulty = (SeekBar) findViewById(R.id.seekbar_sensitivity);
		seekbarDifficulty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Every change is saved at once, whether from a drag or from the setProgress below
				// when it changes the value.
				GameUtils.setIntegerForKey( "key_survival_mode_difficulty",  progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// The listener is attached before setProgress, so restoring a different stored value
		// writes it straight back. SeekBar clamps the value to its own range.
		int difficultyValue = GameUtils.getIntegerForKey("key_survival_mode_difficulty");
		
		seekbarDifficulty.setProgress(difficultyValue);
	}
	
	private void setTextviews( ) {
	    // The font is loaded from assets each time this screen is created; createFromAsset throws
	    // if the file is missing.
	    Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/angrybirds-regular.ttf");
	    
		textviewModeInstructions = (TextView) findViewById(R.id.textView_fart_game_mode_instructions);
		textviewModeInstructions.setTypeface(customFont);
		
		//Change the Font size Programmatically
		textviewModeInstructions.setTextSize(22);
		//Change the Text Programmatically
		if ( GameUtils.g_iGameMode == GameActivity.MODE_SURVIVAL ) {
			// Each mode sets its own text. A mode outside the three gets no text, and
			// setSelectedModeImage has already called finish for it.
			textviewModeInstructions.setText(R.string.game_instructions_survival);
			// Only survival mode reveals the difficulty row; the other modes leave it at its
			// layout visibility.
			linearLayoutSurvivalDifficulty = (LinearLayout)findViewById(R.id.linear_layout_fart_game_set_difficulty);
			linearLayoutSurvivalDifficulty.setVisibility(View.VISIBLE);
		} else if ( GameUtils.g_iGameMode == GameActivity.MODE_TIME ) {
			textviewModeInstructions.setText(R.string.game_instructions_time);
		} else if ( GameUtils.g_iGameMode == GameActivity.MODE_DISTANCE ) {
			textviewModeInstructions.setText(R.string.game_instructions_distance);
		}
	}
	
	private void setButtons( ) {
		
		buttonStartGame = (Button) findViewById(R.id.button_fart_game_start_game);
		buttonStartGame.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The start button is the only view registered with this listener.
		case R.id.button_fart_game_start_game:
			AnalyticsApplication.sendAnalyticsEvent(mTracker, "GameInstrcutionsActivity-buttonStart", "clicked");
			// No extra is added; the game depends on GameUtils.g_iGameMode set in onCreate.
			Intent i = new Intent(this, GameActivityCocos.class);
			startActivity(i);
			break;
		}
	}
	
	private void setTitleImage(int titleWidth, int padding) {
		// constant parameters
	    int resourceRef 	= R.drawable.white_tiles;

	    // read the image into a Bitmap object
	    Bitmap bitmapTitle  = BitmapFactory.decodeResource(getResources(), resourceRef);

	    int bitmapWidth = bitmapTitle.getWidth();
	    int bitmapHeight = bitmapTitle.getHeight();
	    // The height keeps the aspect ratio: a 600x200 image at width 771 gives 771/600*200 = 257.
	    double finalHeight = (double) titleWidth / bitmapWidth * bitmapHeight;
	    
	    bitmapTitle = Bitmap.createScaledBitmap(bitmapTitle, titleWidth, (int)finalHeight , false);
	    
	    // create a drawable representation of the bitmap
	    // tell the ImageView to draw that drawable

	    ImageView iView = (ImageView)findViewById(R.id.imageView_white_tiles_instructions_title);
	    
	    iView.setPadding(0, padding, 0, 0);
	    
	    Drawable drawableActive = new BitmapDrawable(getResources(), bitmapTitle);

	    StateListDrawable states = new StateListDrawable();
	    states.addState(new int[] {  -android.R.attr.state_pressed }, drawableActive);

	    iView.setImageDrawable(states);
	}
	
	/**
	 * titleWidth sets the scaled width, and padding goes above the image.
	 */
	private void setSelectedModeImage(int titleWidth, int padding) {
		Bitmap bitmapTitle;
		// pick the image of the selected mode
		if ( GameUtils.g_iGameMode == GameActivity.MODE_SURVIVAL ) {
			bitmapTitle  = BitmapFactory.decodeResource(getResources(), R.drawable.icon_white_tiles_survival_big);
		} else if ( GameUtils.g_iGameMode == GameActivity.MODE_TIME ) {
			bitmapTitle  = BitmapFactory.decodeResource(getResources(), R.drawable.icon_white_tiles_time_big);
		} else if ( GameUtils.g_iGameMode ==  GameActivity.MODE_DISTANCE ) {
			bitmapTitle  = BitmapFactory.decodeResource(getResources(), R.drawable.icon_white_tiles_distance_big);
		} else {
			// A mode outside the three finishes the activity without setting an image, but
			// onCreate still runs the rest of its setup.
			this.finish();
			return;
		}
	    
	    
	    int bitmapWidth = bitmapTitle.getWidth();
	    int bitmapHeight = bitmapTitle.getHeight();
	    // For a 300x300 icon at width 360, the height is 360/300*300 = 360.
	    double finalHeight = (double) titleWidth / bitmapWidth * bitmapHeight;
	    
	    bitmapTitle = Bitmap.createScaledBitmap(bitmapTitle, titleWidth, (int)finalHeight , false);
	    
	    // create a drawable representation of the bitmap
	    // tell the ImageView to draw that drawable

	    ImageView iView = (ImageView)findViewById(R.id.imageView_white_tiles_selected_mode);
	    
	    iView.setPadding(0, padding, 0, 0);
	    
	    Drawable drawableActive = new BitmapDrawable(getResources(), bitmapTitle);

	    StateListDrawable states = new StateListDrawable();
	    // The only entry is for the not-pressed state, so the icon draws whenever the view is not
	    // pressed.
	    states.addState(new int[] {  -android.R.attr.state_pressed }, drawableActive);

	    iView.setImageDrawable(states);
	}
	
}
