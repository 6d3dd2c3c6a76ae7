/*
 * Runs the app's home screen: it wires every menu button to open its screen, counts launches for a
 * rate-us prompt and sends analytics and Facebook app events. A shared-preferences flag,
 * SHOW_AD_RIGHT_AFTER_START, decides when the banner ad appears. onCreate clears the flag, and
 * onResume shows the banner only if the flag is already true, otherwise it sets it, so the first
 * resume after a fresh create shows no ad and later resumes do. The recorder button blinks until
 * its first tap, which is stored under a per-button preference key. Pressing back either exits or
 * shows a promotion dialog, depending on whether another app's package is or has been installed.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.Random;

import mike.fart.sounds.db.RateApp;
import mike.fart.sounds.game.dontsteponthewhitetile.GameActivity;
import mike.fart.sounds.game.twofarts.TwoFartsLauncher;
import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.MarketHelper;
import mike.fart.sounds.helpers.SoundHelper;

import cyvevex.voicechanger.RecordActivity;

public class MainActivity extends Activity {

	/**
	 * Launch counter from RateApp, kept in a field so the "No" button can store value + 1. It
	 * stays -1 if the read fails, and then the prompt logic is skipped.
	 */
	int rateAppValue = -1;
	/**
	 * Set at the end of onCreate; onResume and the logo touch handler use it and so depend on
	 * onCreate having run first.
	 */
	Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(this);
		// While this screen is in front, the hardware volume keys change the media stream instead
		// of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);
		buttons();
		rateAppDialog();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Clearing the flag makes the first onResume after this create skip the banner and set the
		// flag. For example, coming back from a sub-screen calls onResume again, the flag is now
		// true, and the banner loads.
		Helper.updateSharedPreferencesBoolean(this, "SHARED_PREFS", "SHOW_AD_RIGHT_AFTER_START",false);
		// Obtain the shared Tracker instance.
		mTracker = AnalyticsApplication.tracker();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean showAds = Helper.getPreferencesMy(this, "SHARED_PREFS").getBoolean("SHOW_AD_RIGHT_AFTER_START", false);
		if(showAds){
			LinearLayout adViewContainer=(LinearLayout) findViewById(R.id.adView);
			Admob.showBanner(this, adViewContainer, "ca-app-pub-0000000000000000/1111111111");	
		}else{
			Helper.updateSharedPreferencesBoolean(this, "SHARED_PREFS", "SHOW_AD_RIGHT_AFTER_START",true);
		}
		// A screen-view hit is sent on every resume, not just once per create.
		mTracker.setScreenName("MainActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// Logs 'app activate' App Event.
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the sound a logo tap may have started, so it does not keep playing after the
		// screen is left.
		SoundHelper.stopPlayingSound();
		// Logs 'app deactivate' App Event.
		AppEventsLogger.deactivateApp(this, getString(R.string.facebook_app_id));
	}

	@Override
	public void onBackPressed() {
		// Show promotion dialog if app annoying sounds is not installed
		boolean wasInstalled = Helper.getPreferencesMy(this, "SHARED_PREFS").getBoolean(
				"APP_ANNOYING_SOUNDS_WAS_INSTALLED", false);
		// The saved flag remembers a past detection, so the promotion stays off even if the
		// package is later uninstalled.
		boolean isAppAnnoyingInstalled = Helper.isPackageInstalled("mike.annoying.sounds", getApplicationContext());
		if (isAppAnnoyingInstalled || wasInstalled) {
			Helper.updateSharedPreferencesBoolean(this, "SHARED_PREFS", "APP_ANNOYING_SOUNDS_WAS_INSTALLED", true);
			finish();
		} else {
			// Here back does not close the activity; the dialog's buttons finish it.
			showPromotionDialog();
		}
	}

	/**
	 * Must run after setContentView, because every lookup uses findViewById on the inflated
	 * layout.
	 */
	private void buttons() {
		Button fartSoundMachineButton = (Button) findViewById(R.id.button_fart_sound_machine);
		fartSoundMachineButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, FartSoundMachine.class);
				startActivity(i);
			}
		});

		Button fartGameDontStepButton = (Button) findViewById(R.id.button_fart_game_dontstep);
		fartGameDontStepButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, GameActivity.class);
				startActivity(i);
			}
		});

		Button fartGameTwoFartsButton = (Button) findViewById(R.id.button_fart_game_twofarts);
		fartGameTwoFartsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, TwoFartsLauncher.class);
				startActivity(i);
			}
		});

		Button pianoButton = (Button) findViewById(R.id.button_piano);
		pianoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, PianoFart.class);
				startActivity(i);
			}
		});

		// Despite its id, this button opens MotionFart.
		Button motionButton = (Button) findViewById(R.id.button_favorites);
		motionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, MotionFart.class);
				startActivity(i);
			}
		});
		Button fartTimeBombButton = (Button) findViewById(R.id.button_fart_time_bomb);
		fartTimeBombButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, FartTimeBomb.class);
				startActivity(i);
			}
		});

		Button fartWheelButton = (Button) findViewById(R.id.button_fart_wheel);
		fartWheelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, WheelCircleActivity.class);
				startActivity(i);
			}
		});

		Button quizButton = (Button) findViewById(R.id.button_quiz);
		quizButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, QuizActivity.class);
				startActivity(i);
			}
		});

		// Declared final so the listener can build its preference key from the button's id.
		final Button fartRecorderButton = (Button) findViewById(R.id.button_fart_recorder);
		fartRecorderButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				view.clearAnimation();
				// Stores BUTTON_<id> = false; startButtonAnimation reads this on later creates, so
				// the blink never comes back after the first tap.
				Helper.updateSharedPreferencesBoolean(MainActivity.this, "SHARED_PREFS", "BUTTON_" + fartRecorderButton
						.getId(), false);
				Intent i = new Intent(MainActivity.this, RecordActivity.class);
				startActivity(i);
			}
		});
		startButtonAnimation(fartRecorderButton);

		ImageView logoImage = (ImageView) findViewById(R.id.imageView_activity_main);
		logoImage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {
					Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.animation_big_small_big);
					v.startAnimation(anim);

					CharSequence[] arrayAdapter = Helper.getSoundsAdapter(MainActivity.this);
					Random r = new Random();
					// Picks an index in [0, length); with 20 titles the result is 0 to 19.
					int randomNumber = r.nextInt(arrayAdapter.length);
					// Asset path is built from the title, e.g. an entry "x" opens
					// fart-sounds/x.mp3; a missing file throws IOException, which skips playback.
					AssetFileDescriptor afd = getAssets()
							.openFd("fart-sounds/" + arrayAdapter[randomNumber] + ".mp3");
					SoundHelper.playSound(afd, false, true);
				} catch (IOException e) {
				}

				// Placed after the try block, so the event is sent even when the sound could not
				// be opened.
				AnalyticsApplication.sendAnalyticsEvent(mTracker, "MainActivity-imageButt","clicked");

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});

		Button rateButton = (Button) findViewById(R.id.button_rate);
		rateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MarketHelper.goToMarket(getApplicationContext(), getPackageName());
			}
		});

		Button moreAppsButton = (Button) findViewById(R.id.button_more_apps);
		moreAppsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MarketHelper.goToMarketDeveloper(getApplicationContext(), getPackageName(), "Example Studio");
			}
		});
	}

	/**
	 * Reads the launch counter and either shows the prompt or increments the counter. A nonzero
	 * multiple of 2 shows the dialog and leaves the counter unchanged, so dismissing without a
	 * button shows it again next launch. Trace: 0 becomes 1, then 2; at 2 the dialog shows, "No"
	 * stores 3; 3 becomes 4; at 4 it shows again. Any exception from RateApp is swallowed, so the
	 * home screen still opens.
	 */
	private void rateAppDialog() {
		try {
			rateAppValue = RateApp.getRateAppvalue(getApplicationContext());
			if (rateAppValue != -1) {
				int numberOfStartsBeforeRateAppDialogIsShown = 2;
				if (rateAppValue != 0 && rateAppValue % numberOfStartsBeforeRateAppDialogIsShown == 0) {
					showRateAppDialog();
				} else {
					RateApp.updateRateApp(getApplicationContext(), rateAppValue + 1);
				}
			}
		} catch (Exception e) {
		}
	}

	private void showRateAppDialog() {
		View layout = View.inflate(MainActivity.this, R.layout.dialog_rate_app, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("Rate us :)");
		builder.setView(layout);

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Yes makes the same RateApp call as Never before opening the store.
				RateApp.updateNeverRateApp(getApplicationContext());

				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent market = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// The flag is set before the first launch attempt, so the web fallback reuses
					// it along with the same intent.
					market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(market);
				} catch (ActivityNotFoundException e) {
					// Fall back to the web store page when no market app is available
					try {
						// Same intent with only its data swapped to the browser URL; if that fails
						// too, a toast is the last resort.
						market.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
						startActivity(market);
					} catch (Exception e1) {
						Toast.makeText(getApplicationContext(), "Market could not be launched. Try again later.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only "No" advances the counter. With the modulus of 2, the prompt then returns
				// on the second launch after this.
				RateApp.updateRateApp(getApplicationContext(), rateAppValue + 1);
			}
		});
		builder.setNeutralButton("Never", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				RateApp.updateNeverRateApp(getApplicationContext());
				Toast.makeText(MainActivity.this, "You will not be asked to rate this app again.", Toast.LENGTH_LONG)
						.show();
			}
		});
		builder.create().show();
	}

	/**
	 * The key is BUTTON_<view id> and defaults to true, so a button blinks until its flag is
	 * written false. Alpha goes from 1.0 to 0.4 over 1000 ms and reverses forever, so one
	 * dim-and-brighten cycle takes 2 seconds.
	 */
	private void startButtonAnimation(Button button) {
		String BUTTON = "BUTTON_";
		SharedPreferences sharedPrefs = Helper.getPreferencesMy(this, "SHARED_PREFS");
		boolean buttonAnimationAllowed = sharedPrefs.getBoolean(BUTTON + button.getId(), true);

		if (buttonAnimationAllowed) {
			Animation anim = new AlphaAnimation(1.0f, 0.4f);
			anim.setDuration(1000); // You can manage the time of the blink with
									// this parameter
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(Animation.INFINITE);
			anim.setRepeatMode(Animation.REVERSE);
			button.startAnimation(anim);
		}
	}

	private void showPromotionDialog() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_promotion);
		// Touching outside does not dismiss the dialog, so the user must pick a button or use
		// back.
		dialog.setCanceledOnTouchOutside(false);

		Button dialogButtonClose = (Button) dialog.findViewById(R.id.button_close_dialog);
		dialogButtonClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});

		Button dialogButtonTryAnnoyingSounds = (Button) dialog.findViewById(R.id.button_try_annoying_sounds);
		dialogButtonTryAnnoyingSounds.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the store page for the promoted package, then exits as the close button
				// does.
				MarketHelper.goToMarket(getApplicationContext(), "mike.annoying.sounds");
				MainActivity.this.finish();
			}
		});

		dialog.show();
	}
}
