/*
 * Records microphone audio to one file in the app's internal storage and plays it back, driven by
 * three buttons. The record button first checks RECORD_AUDIO through PermissionUtils. If the
 * permission is missing, the request goes out and recording starts only from
 * onRequestPermissionsResult after a grant. The recorder field holds the live MediaRecorder
 * between startRecording and stopRecording, and null means nothing is recording. onPause ends both
 * recording and playback.
 */
package cyvevex.voicechanger;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mike.fart.sounds.R;
import mike.fart.sounds.helpers.PermissionUtils;
import mike.fart.sounds.helpers.SoundHelper;

/**
 * The fart recorder: records from the microphone into the app's own storage, stops, and plays the
 * recording back.
 */
public class RecordActivity extends Activity {

	/**
	 * Request code that ties the answer arriving in onRequestPermissionsResult to the record
	 * button's request.
	 */
	private static final int REQUEST_RECORD_AUDIO = 300;

	private MediaRecorder recorder;
	private String recordingPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		// The file name never changes, so each new recording overwrites the last one and play
		// always plays the latest.
		recordingPath = new File(getFilesDir(), "fart_recording.3gp").getAbsolutePath();

		findViewById(R.id.button_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> permissions = new ArrayList<>();
				permissions.add(Manifest.permission.RECORD_AUDIO);
				if (PermissionUtils.isAtLeastOnePermissionRequired(RecordActivity.this, permissions)) {
					PermissionUtils.checkForPermission(RecordActivity.this, permissions, REQUEST_RECORD_AUDIO, "recording");
				} else {
					startRecording();
				}
			}
		});
		findViewById(R.id.button_stop_recording).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
			}
		});
		findViewById(R.id.button_play_recording).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundHelper.playSound(recordingPath);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is read, since the record button asks for RECORD_AUDIO alone; an
		// empty result array takes the toast branch.
		if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startRecording();
		} else if (requestCode == REQUEST_RECORD_AUDIO) {
			Toast.makeText(this, "Sorry, without the microphone you can't record.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping here frees the microphone when the screen leaves the foreground; when idle, the
		// null check in stopRecording makes this do nothing.
		stopRecording();
		SoundHelper.stopPlayingSound();
	}

	private void startRecording() {
		// Ends any recording already running, so a second press does not leave a recorder
		// unreleased; it also stops playback of the file that is about to be overwritten.
		stopRecording();
		SoundHelper.stopPlayingSound();
		recorder = new MediaRecorder();
		// MediaRecorder needs this order: audio source, then output format, then output file and
		// encoder, then prepare, then start; a setter called out of order throws
		// IllegalStateException.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setOutputFile(recordingPath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			// The failed recorder is released and the field cleared, so a later stopRecording
			// skips it.
			recorder.release();
			recorder = null;
			Toast.makeText(this, "The recording could not start.", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
}
