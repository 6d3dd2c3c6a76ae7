/*
 * Lets the user pick a sound and start or stop a background service, ServiceToPlaySounds, with a
 * "shake it" image shown while it runs. The selected index, the title list and a movement
 * threshold are public static fields, so they outlive this activity and other classes can read
 * them without an instance. The arrow buttons and a single-choice dialog change the index. Only
 * the stop button and the back key stop the service and any playing sound; onPause is not
 * overridden here, so leaving by other means does not stop it.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.ServiceToPlaySounds;
import mike.fart.sounds.helpers.SoundHelper;

public class MotionFart extends Activity {

	/**
	 * Static, so the chosen sound survives the activity being recreated while the process lives;
	 * starts at the first entry.
	 */
	public static int selectedFartSoundIndex = 0;
	/**
	 * Refilled in every onCreate before buttons(), because the right arrow's bound reads its
	 * length.
	 */
	public static CharSequence[] arrayAdapter = null;
	/**
	 * Set to 1.3 in each onCreate; no code in this class reads it.
	 */
	public static float movementThreshold;
	private Button fartChooserButton;
	private ImageButton leftArrowButton;
	private ImageButton rightArrowButton;
	private CountDownTimer countDownTimer = null;
	private Button startButton;
	private Button stopButton;
	ImageButton shakeItImage;
	Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_motion_fart);
		arrayAdapter = Helper.getSoundsAdapter(this);
		buttons();
		movementThreshold = (float) 1.3;
		Drawable background = getResources().getDrawable(R.drawable.girl);
		// Alpha 75 of 255 draws the background image at about 29% opacity.
		background.setAlpha(75);
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_layout_motion_fart_data);
		layout.setBackgroundDrawable(background);

		LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.adView);
		Admob.showBanner(this, adViewContainer, "ca-app-pub-0000000000000000/2222222222");
		// Obtain the shared Tracker instance.
		mTracker = AnalyticsApplication.tracker();
	}

	@Override
	public void onResume() {
		super.onResume();
		mTracker.setScreenName("MotionFart");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onBackPressed() {
		stopMotionFart();
		finish();
	}

	private void buttons() {

		setShakeItImage();

		leftArrowButton = (ImageButton) findViewById(R.id.button_left);
		leftArrowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedFartSoundIndex > 0) {
					selectedFartSoundIndex--;
					// The label comes from Helper.getSoundTitle, while the dialog lists
					// Helper.getAllSoundTitles, so both title sources must stay aligned with
					// arrayAdapter's order.
					fartChooserButton.setText(Helper.getSoundTitle(selectedFartSoundIndex));
				}
			}
		});
		rightArrowButton = (ImageButton) findViewById(R.id.button_right);
		rightArrowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the last index; with 10 entries the index never goes past 9.
				if (selectedFartSoundIndex < arrayAdapter.length - 1) {
					selectedFartSoundIndex++;
					fartChooserButton.setText(Helper.getSoundTitle(selectedFartSoundIndex));
				}
			}
		});

		fartChooserButton = (Button) findViewById(R.id.button_middle);
		fartChooserButton.setText(Helper.getSoundTitle(selectedFartSoundIndex));
		fartChooserButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final CharSequence[] fartSoundsAdapter = Helper.getAllSoundTitles();

				AlertDialog.Builder builderSingle = new AlertDialog.Builder(MotionFart.this);
				builderSingle.setTitle("Select sound");

				builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				// Preselects the current sound; a pick sets the index directly and updates the
				// label from the dialog's own list.
				builderSingle.setSingleChoiceItems(fartSoundsAdapter, selectedFartSoundIndex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String strName = fartSoundsAdapter[which].toString();
								fartChooserButton.setText(strName);
								selectedFartSoundIndex = which;
								dialog.dismiss();
							}
						});
				builderSingle.show();
			}
		});

		startButton = (Button) findViewById(R.id.button_fart_time_bomb_start);
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calling startService on a running service sends it another start command rather
				// than creating a second instance.
				startButton.setVisibility(View.GONE);
				startService(new Intent(MotionFart.this, ServiceToPlaySounds.class));
				stopButton.setVisibility(View.VISIBLE);
				shakeItImage.setVisibility(View.VISIBLE);
				AnalyticsApplication.sendAnalyticsEvent(mTracker, "MotionFart-buttonStart", "clicked");
			}
		});
		stopButton = (Button) findViewById(R.id.button_fart_time_bomb_stop);
		stopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				stopMotionFart();
				stopButton.setVisibility(View.GONE);
				startButton.setVisibility(View.VISIBLE);
				shakeItImage.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Scales the image to a square half the screen width, e.g. 1080 px wide gives 540 x 540, with
	 * no filtering when scaling.
	 */
	private void setShakeItImage() {
		int screenWidth = Helper.getScreenWidth(this);
		int buttonWidth = (int) (screenWidth * 0.5);
		int buttonHeight = buttonWidth;

		Bitmap bitmapShakeItImage = BitmapFactory.decodeResource(getResources(), R.drawable.shake_it);
		bitmapShakeItImage = Bitmap.createScaledBitmap(bitmapShakeItImage, buttonWidth, buttonHeight, false);
		shakeItImage = (ImageButton) findViewById(R.id.image_shake_it);
		shakeItImage.setPadding(0, 0, 0, 10);

		Drawable drawable = new BitmapDrawable(getResources(), bitmapShakeItImage);
		StateListDrawable states = new StateListDrawable();
		// The drawable is registered only for the not-pressed state, so while the button is
		// pressed no state matches and the image is not drawn.
		states.addState(new int[] { -android.R.attr.state_pressed }, drawable);

		shakeItImage.setImageDrawable(states);
	}

	/**
	 * The timer is only cancelled when one exists. Calling stopService when the service is not
	 * running has no effect, so this is safe to call from both the stop button and back.
	 */
	private void stopMotionFart() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		stopService(new Intent(this, ServiceToPlaySounds.class));
		SoundHelper.stopPlayingSound();
	}
}
