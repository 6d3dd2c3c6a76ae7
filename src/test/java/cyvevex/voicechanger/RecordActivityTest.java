/*
 * Robolectric tests of RecordActivity driven through its buttons. With the microphone granted, a
 * record, stop and play cycle is checked on the shadowed MediaRecorder and on what Sounds reports
 * playing. With the permission denied, the request and the refusal toast are checked. The recorder
 * is read through the private field named "recorder", so renaming that field breaks both tests.
 */
package cyvevex.voicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;

import java.io.File;

import mike.fart.sounds.R;
import mike.fart.sounds.Sounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Sounds.allowPlaying();
    }

    @Test
    public void recordsFromTheMicrophoneStopsAndPlaysTheRecording() {
        // Granted up front, so the record button skips the request and calls startRecording
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity recorder = Robolectric.setupActivity(RecordActivity.class);
        // Built the same way as in RecordActivity.onCreate; a change of file name there must be
        // made here too.
        String recording = new File(app.getFilesDir(), "fart_recording.3gp").getAbsolutePath();

        recorder.findViewById(R.id.button_record).performClick();
        // The recorder exists only after the click, so the field is read afterwards.
        ShadowMediaRecorder microphone = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "recorder"));
        // STATE_RECORDING shows that both prepare and start ran without reaching the IOException
        // branch.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, microphone.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, microphone.getAudioSource());
        assertEquals(recording, microphone.getOutputPath());

        recorder.findViewById(R.id.button_stop_recording).performClick();
        // The shadow taken before the stop still reports the released state, though the activity's
        // field is now null.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, microphone.getState());
        recorder.findViewById(R.id.button_play_recording).performClick();
        // The player must have been given the recording's path.
        assertEquals(DataSource.toDataSource(recording), Sounds.playing());
    }

    @Test
    public void withoutTheMicrophonePermissionItIsAskedFor() {
        // Denied, so the record button goes through PermissionUtils.checkForPermission instead of
        // recording.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity recorder = Robolectric.setupActivity(RecordActivity.class);
        recorder.findViewById(R.id.button_record).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(recorder).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The denial is fed back by hand with the request's own code, as the system would deliver
        // it after the dialog.
        recorder.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Sorry, without the microphone you can't record.", ShadowToast.getTextOfLatestToast());
        // No recorder was ever made, since startRecording runs only after a grant.
        assertNull(ReflectionHelpers.getField(recorder, "recorder"));
    }
}
