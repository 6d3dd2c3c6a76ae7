/*
 * Shows the mode chooser for the white-tile game: a circular menu of modes, a scaled title image
 * and a start button. Selecting or clicking a menu item records the mode in selectedMode, which
 * starts as the time mode. The start button logs an analytics event and passes that mode to
 * GameInstructionsActivity as the selectedMode extra. When the wheel stops rotating, the chosen
 * view spins once. The tracker is fetched at the end of onCreate and used in onResume and in the
 * button handler.
 */
package mike.fart.sounds.game.dontsteponthewhitetile;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.szugyi.circlemenu.view.CircleLayout;

import mike.fart.sounds.R;
import mike.fart.sounds.helpers.Helper;

public class GameActivity extends Activity implements CircleLayout.OnItemSelectedListener , CircleLayout.OnItemClickListener, CircleLayout.OnRotationFinishedListener {
	/**
	 * These codes travel in the selectedMode extra and are compared directly by the instructions
	 * screen, so the three values must stay distinct.
	 */
	public static final int MODE_SURVIVAL 	= 0;
	public static final int MODE_TIME 		= 1;
	public static final int MODE_DISTANCE 	= 2;
	
	Button buttonStartGame;
	int selectedMode;
	
	Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState); 
	    setContentView(R.layout.activity_game_white_tiles_mode_chooser); 
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    
	    CircleLayout circleMenu = (CircleLayout) findViewById(R.id.white_tile_mode_chooser_wheel_layout);

        circleMenu.setOnItemSelectedListener(this);
        circleMenu.setOnItemClickListener(this);
        circleMenu.setOnRotationFinishedListener(this);
        
        int width = Helper.getScreenWidth(this);
        // The title is the screen width divided by 1.4, so 1080 px gives 771 px. The 0 height is
        // unused because setTitleImage derives the height from the image's aspect ratio.
        setTitleImage((int)( width / 1.4 ), 0, 50);
        
        selectedMode = MODE_TIME;
	    
	    Button startButton = (Button) findViewById(R.id.button_start);
	    startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mTracker is assigned only after this listener is set, but a click can happen
				// only once onCreate has returned.
				AnalyticsApplication.sendAnalyticsEvent(mTracker, "GameActivity-buttonStart", "clicked-mode: "+ selectedMode);
				Intent i = new Intent(GameActivity.this, GameInstructionsActivity.class);
				i.putExtra("selectedMode", selectedMode);
				startActivity(i);
			}
	    });
	    
	    mTracker = AnalyticsApplication.tracker();
	}
	
	@Override
	public void onResume() { 
	    super.onResume();
	    
	    mTracker.setScreenName("GameActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onItemSelected(View view) {
		try {
			switch (view.getId()) {
			case R.id.mode_time:
				selectedMode = MODE_TIME;
				break;
			case R.id.mode_survival:
				selectedMode = MODE_SURVIVAL;
				break;
			case R.id.mode_distance:
				selectedMode = MODE_DISTANCE;
				break;
			// Unknown ids fall back to the time mode here, whereas onItemClick leaves the mode
			// unchanged.
			default:
				selectedMode = MODE_TIME;
			}
		} catch (Exception e ) {
			
		}
	}
	
	@Override
	public void onItemClick(View view) {
		switch (view.getId()) {
		case R.id.mode_time:
			selectedMode = MODE_TIME;
			break;
		case R.id.mode_survival:
			selectedMode = MODE_SURVIVAL;
			break;
		case R.id.mode_distance:
			selectedMode = MODE_DISTANCE;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRotationFinished(View view) {
	    // Turns the view a full 360 degrees about its centre in 250 ms, so it ends where it
	    // started.
	    Animation rotate = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);

	    rotate.setDuration(250);

	    view.startAnimation(rotate);
	}
	
	private void setTitleImage(int titleWidth, int titleHeight, int padding) {
		// constant parameters
	    int resourceRef 	= R.drawable.white_tiles;

	    // read the image into a Bitmap object
	    Bitmap bitmapTitle  = BitmapFactory.decodeResource(getResources(), resourceRef);

	    int bitmapWidth = bitmapTitle.getWidth();
	    int bitmapHeight = bitmapTitle.getHeight();
	    // The height keeps the aspect ratio: a 400x100 image scaled to width 771 gets 771/400*100
	    // = 192.75, which is truncated to 192.
	    double finalHeight = (double) titleWidth / bitmapWidth * bitmapHeight;
	    
	    bitmapTitle = Bitmap.createScaledBitmap(bitmapTitle, titleWidth, (int)finalHeight , false);
	    
	    // create a drawable representation of the bitmap
	    // tell the ImageView to draw that drawable

	    ImageView iView = (ImageView)findViewById(R.id.imageView_white_tiles_mode_chooser_title);
	    
	    iView.setPadding(0, padding, 0, 0);
	    
	    Drawable drawableActive = new BitmapDrawable(getResources(), bitmapTitle);

	    StateListDrawable states = new StateListDrawable();
	    // The only entry matches the not-pressed state, so this is the image shown while the view
	    // is not pressed.
	    states.addState(new int[] {  -android.R.attr.state_pressed }, drawableActive);

	    iView.setImageDrawable(states);
	}
}
