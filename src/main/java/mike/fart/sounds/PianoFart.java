/*
 * Plays sound samples as piano notes on a landscape screen. onCreate builds a fresh SoundPool,
 * loads one sample per short sound title from the assets, and wires up the sample spinner and the
 * options button. The pool, the sample IDs, the loaded flag and the chosen sample are static, so
 * the static playSound can be called without an instance and uses the pool from the most recent
 * onCreate. The options dialog starts or stops looping background music through SoundHelper and
 * stores the choice under "background_music"; onPause stops the music and resets that choice to
 * none.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;

import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.SoundHelper;

public class PianoFart extends Activity {
	/**
	 * Shared across instances; onCreate releases the previous pool before replacing it, so only
	 * one pool at a time holds loaded samples.
	 */
	private static SoundPool soundPool;
	/**
	 * Sample IDs returned by load, filled in the same title order the spinner shows, so a spinner
	 * position picks the matching sample.
	 */
	private static int[] soundID;
	/**
	 * Stays false until the first load-complete callback, and playSound does nothing until then.
	 */
	private static boolean loaded;
	/**
	 * Spinner position of the chosen sample; it starts at 0, the first title.
	 */
	private static int selectedFartPianoSound;

	private Spinner spinner;
	SharedPreferences sharedpreferences;
	Tracker mTracker;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_piano);

		sharedpreferences = getSharedPreferences("AmazingFartSoundsPreferences", Context.MODE_PRIVATE);

		// The last screen's pool is released; the new one has nothing loaded yet.
		if (soundPool != null) {
			soundPool.release();
		}
		loaded = false;
		// Up to 10 streams can sound at once, so quick key presses overlap instead of cutting each
		// other off.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The flag turns true on the first completion of any sample; the status argument is not
		// checked.
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				loaded = true;
			}
		});
		loadSounds();

		setButtons();
		setSpinnerSounds();
		
		mTracker = AnalyticsApplication.tracker(); 
	}

	@Override
	public void onResume() {
		super.onResume();
		mTracker.setScreenName("PianoFart");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Stops the looping background music so it does not keep playing after the screen leaves
		// the foreground.
		SoundHelper.stopPlayingSound();

		// set background music to "none" when quitting activity
		SharedPreferences.Editor editor = sharedpreferences.edit();
		// Resetting the stored choice to none keeps the dialog's radio group in step with the
		// stopped music the next time the dialog opens.
		editor.putInt("background_music", R.id.background_music_none);
		editor.commit();
	}

	/**
	 * Plays the chosen sample once at full volume on both channels, with priority 1 and no loop.
	 * The rate rises with velPerc: 0 gives 1.0, 7 gives 1.5 and 14 gives 2.0. SoundPool limits the
	 * rate to 0.5–2.0, so values above 14 or below -7 sound like those ends. Before any onCreate,
	 * loaded is false and the call does nothing.
	 */
	public static void playSound(int velPerc) {
		if (loaded) {
			soundPool.play(soundID[selectedFartPianoSound], 1, 1, 1, 0, 1 + velPerc / 14f);
		}
	}

	/**
	 * Loads each short title from fart-sounds/<title>.mp3 in the assets into the pool. The loads
	 * run asynchronously and report through the load-complete listener. A title whose file cannot
	 * be opened is skipped, and i only advances on success.
	 */
	private void loadSounds() {
		String[] fartTitles = Helper.getAllShortSoundTitles();
		soundID = new int[fartTitles.length];

		int i = 0;
		for (String title : fartTitles) {
			try {
				AssetFileDescriptor descriptor = getAssets().openFd("fart-sounds/" + title + ".mp3");
				soundID[i++] = soundPool.load(descriptor, 1);
				descriptor.close();
			} catch (IOException e) {}
		}
	}

	private void setButtons() {
		// handle scaling and image
		int buttonWidth = (int) (Helper.getScreenWidth(this) * .15);
		
		// The options button is square at 15% of the screen width; for example, 1920 px wide gives
		// 288 px. Both the normal and pressed images are scaled to that size without filtering.
		Bitmap buttonSheet = BitmapFactory.decodeResource(getResources(), R.drawable.button_options);
		Bitmap buttonSheetDown = BitmapFactory.decodeResource(getResources(), R.drawable.button_options_d);
		Bitmap scaledFilteredButtonSheet = Bitmap.createScaledBitmap(buttonSheet, buttonWidth, buttonWidth, false);
		Bitmap scaledFilteredButtonSheetDown = Bitmap.createScaledBitmap(buttonSheetDown, buttonWidth, buttonWidth, false);

		ImageButton ibOptions = (ImageButton) findViewById(R.id.button_piano_options);
		ibOptions.setPadding(0, 0, 0, 0);
		ibOptions.setOnClickListener(handleOptionsButton);

		BitmapDrawable bmdUp = new BitmapDrawable(this.getResources(), scaledFilteredButtonSheet);
		BitmapDrawable bmdDown = new BitmapDrawable(this.getResources(), scaledFilteredButtonSheetDown);
		// The unpressed state shows the normal image and the pressed state shows the _d image; the
		// two states exclude each other.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { -android.R.attr.state_pressed }, bmdUp);
		d.addState(new int[] { android.R.attr.state_pressed }, bmdDown);
		ibOptions.setImageDrawable(d);
	}

	private void setSpinnerSounds() {
		String[] fartTitles = Helper.getAllShortSoundTitles();
		spinner = (Spinner) findViewById(R.id.spinner_sounds);

		// Application of the Array to the Spinner
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_item_colored, fartTitles);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// The spinner position is used directly as an index into soundID, because both
				// arrays come from getAllShortSoundTitles in the same order.
				selectedFartPianoSound = spinner.getSelectedItemPosition();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
	}

	View.OnClickListener handleOptionsButton = new View.OnClickListener() {
		public void onClick(View v) {
			showOptionsDialog();
			// Reports the click to analytics after the dialog has been shown.
			AnalyticsApplication.sendAnalyticsEvent(mTracker, "PianoFart-buttonFun", "clicked");
		}
	};

	private void showOptionsDialog() {
		View v = View.inflate(this, R.layout.dialog_piano_options, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(0);
		builder.setTitle("Choose music");
		builder.setView(v);
		// With cancel disabled, only Done closes the dialog. Done has a null listener because each
		// radio choice is already applied as it is made.
		builder.setCancelable(false);
		builder.setPositiveButton("Done", null);
		builder.show();

		addDialogRadioButtonsListener(v);
	}

	private void addDialogRadioButtonsListener(View v) {
		RadioGroup backgroundMusicRG = (RadioGroup) v.findViewById(R.id.background_music);
		// The stored choice is checked before the listener is attached, so restoring it does not
		// restart or stop the music.
		backgroundMusicRG.check(sharedpreferences.getInt("background_music", R.id.background_music_none));

		backgroundMusicRG.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					// Choices one and two loop background tracks from piano/ in the assets; none,
					// or any other ID, stops playback.
					switch (checkedId) {
						case R.id.background_music_none:
							SoundHelper.stopPlayingSound();
							break;
						case R.id.background_music_one:
							SoundHelper.playSound(getAssets().openFd("piano/background_1.mp3"), true, true);
							break;
						case R.id.background_music_two:
							SoundHelper.playSound(getAssets().openFd("piano/background_2.mp3"), true, true);
							break;
						default:
							SoundHelper.stopPlayingSound();
					}
				} catch (IOException e1) {}

				// The choice is stored even when opening the track failed, because the IOException
				// above is swallowed.
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putInt("background_music", checkedId);
				editor.commit();
			}
		});
	}
}
