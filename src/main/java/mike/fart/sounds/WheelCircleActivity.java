/*
 * Turns an eight-item circle menu into a sound picker. Selecting an item opens the asset
 * descriptor for that item's sound, and when the wheel stops rotating, the item spins once and
 * that sound plays. The afd field carries the choice from onItemSelected to onRotationFinished and
 * onCenterClick. A center click plays the current choice, or falls back to the trumpet sound when
 * nothing is chosen yet. The title image is scaled to the screen width when the screen is created.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.szugyi.circlemenu.view.CircleLayout;
import com.szugyi.circlemenu.view.CircleLayout.OnCenterClickListener;
import com.szugyi.circlemenu.view.CircleLayout.OnItemClickListener;
import com.szugyi.circlemenu.view.CircleLayout.OnItemSelectedListener;
import com.szugyi.circlemenu.view.CircleLayout.OnRotationFinishedListener;

import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.SoundHelper;

public class WheelCircleActivity extends Activity implements OnItemSelectedListener, OnItemClickListener, OnRotationFinishedListener, OnCenterClickListener{


	/**
	 * Descriptor of the currently chosen sound. It stays null until an item is selected or the
	 * center is clicked, and each selection replaces it.
	 */
	AssetFileDescriptor afd;
	Tracker mTracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_wheel_8_items );
		CircleLayout circleLayout = (CircleLayout) findViewById(R.id.main_circle_layout);
		
		circleLayout.setOnItemSelectedListener(this);
		circleLayout.setOnItemClickListener(this);
		circleLayout.setOnRotationFinishedListener(this);
		circleLayout.setOnCenterClickListener(this);
		
		// The title width is the screen width divided by 1.4: 1080 / 1.4 truncates to 771 pixels.
		// The image gets 50 pixels of top padding.
		setTitleImage((int) (Helper.getScreenWidth(this) / 1.4), 0, 50);
		
		Admob.showBanner(this, (LinearLayout) findViewById(R.id.adView), "ca-app-pub-0000000000000000/3333333333");
		
		// Get the analytics tracker
		mTracker = AnalyticsApplication.tracker();
	}
	/* -------------------  Lifecycle methods for Google Analytics -------------------- */
	@Override
	public void onResume(){
		super.onResume();
		mTracker.setScreenName("WheelCircleActivity");
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	@Override
	public void onPause(){
		super.onPause();
	}


	
	
	@Override
	public void onItemSelected(View view) {
		
		// Pick the sound for the selected wheel item
		try{
			// The previous sound's descriptor is closed first. If openFd throws, the exception is
			// ignored and no sound is chosen.
			if(afd!=null){
				afd.close();
				afd = null;
			}
			// Each known item id maps to its own sound file. Any other id falls back to Fart
			// Trail, the same file as the profile item.
			switch(view.getId()){
				
				case R.id.main_business_card_image: 
							afd = getAssets().openFd("fart-sounds/Windy Fart.mp3"); break;
				case R.id.main_calendar_image: 
							afd = getAssets().openFd("fart-sounds/Trumpet Fart.mp3"); break;
				case R.id.main_cloud_image: 
							afd = getAssets().openFd("fart-sounds/Rigid Fart.mp3"); break;			
				case R.id.main_facebook_image: 
							afd = getAssets().openFd("fart-sounds/Wet Fart.mp3"); break;		
				case R.id.main_key_image: 
							afd = getAssets().openFd("fart-sounds/Drive By Farting.mp3"); break;
				case R.id.main_mail_image: 
							afd = getAssets().openFd("fart-sounds/Fart Noises.mp3"); break;	
				case R.id.main_profile_image: 
							afd = getAssets().openFd("fart-sounds/Fart Trail.mp3"); break;
				case R.id.main_tag_image: 
							afd = getAssets().openFd("fart-sounds/Oopsy Daisy Fart.mp3"); break;
				default: afd = getAssets().openFd("fart-sounds/Fart Trail.mp3"); break;
				
			}
		}catch(Exception e){}
		
	}


	@Override
	public void onItemClick(View view) {
		view.getId();
	}



	@Override
	public void onRotationFinished(View view) {
		
		// One full turn about the view's centre, lasting 250 ms, marks the item where the wheel
		// stopped.
		Animation rotateAnimation = new RotateAnimation(0, 360, view.getWidth() / 2, view.getHeight() / 2);
		rotateAnimation.setDuration(250);
		view.startAnimation(rotateAnimation);
		
		// Plays only when a selection opened a descriptor. If openFd failed, afd is null and the
		// spin is silent.
		if(afd!=null){
			SoundHelper.playSound(afd, false, true);
		}
		
	}


	@Override
	public void onCenterClick() {
		
		try{
			// Reuses the selected sound when one is set. Only when nothing is chosen yet does it
			// open the trumpet file, which then stays the choice until a selection replaces it.
			if(afd==null){
				afd = getAssets().openFd("fart-sounds/Trumpet Fart.mp3");
			}
			SoundHelper.playSound(afd, false, true);
			
		}catch(Exception e){}
		
	}
	
	
	
	
	@SuppressWarnings("deprecation") 
	private void setTitleImage(int width, int height, int padding){
		
		/* Get title bitmap image and scale its size to fit the screen */
		Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.wheel_title);
		int newWidth = width;
	    // The height follows the width ratio to keep the aspect: a 500 x 200 source scaled to 771
	    // wide gives a ratio of 1.542 and a height of 308.
	    double ratio = (double) newWidth / source.getWidth();
	    double newHeight = ratio * source.getHeight();
	    Bitmap tmpBitmap = Bitmap.createScaledBitmap(source, newWidth, (int) newHeight, false);
	    
	    ImageView ivTitle = (ImageView) findViewById(R.id.imageView_fart_wheel_title);
	    ivTitle.setPadding(0, padding, 0, 0);
	    
	    Drawable drawable = new BitmapDrawable(getResources(), tmpBitmap);
	    StateListDrawable Listdrawable = new StateListDrawable();
	    // The scaled bitmap is registered only for the not-pressed state.
	    Listdrawable.addState(new int[] { -android.R.attr.state_pressed }, drawable);
	    ivTitle.setImageDrawable(Listdrawable);
		
	}

}
