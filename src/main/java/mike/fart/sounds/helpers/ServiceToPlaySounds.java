/*
 * Runs a started foreground service that plays a sound asset whenever the accelerometer reports
 * movement past MotionFart.movementThreshold. onCreate gets the sensor manager and a partial wake
 * lock, then registers a screen-off receiver and the accelerometer listener. Each onStartCommand
 * posts the foreground notification, registers the listener again and takes the wake lock, and
 * onDestroy undoes all of these. onSensorChanged decides when a sound may play and hands playback
 * to SoundHelper, whose player also supplies the duration that gates the next sound.
 */
package mike.fart.sounds.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

import mike.fart.sounds.MotionFart;

public class ServiceToPlaySounds extends Service implements SensorEventListener {

    public static final String TAG = "MY_TAG";
    /**
     * Milliseconds the screen-off receiver waits before it re-registers the accelerometer
     * listener.
     */
    public static final int SCREEN_OFF_RECEIVER_DELAY = 800;

    private SensorManager mSensorManager=null;
    private PowerManager.WakeLock mWakeLock=null;

    /**
     * Length in milliseconds of the last sound played, read from SoundHelper; together with
     * oldTime it holds off a new sound until that one has had time to finish. It starts at zero,
     * so the first movement after creation plays at once.
     */
    int duration = 0;
    long oldTime = System.currentTimeMillis();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't offered, so the service only runs as a started service through
        // onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // Held once however often the service is started, so the one release in onDestroy frees it.
        mWakeLock.setReferenceCounted(false);

        // The filter lets only screen-off broadcasts reach mReceiver.
        registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF ));
        registerListener();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        unregisterListener();
        mWakeLock.release();
        // Removes the notification posted by myStartForeground.
        stopForeground(true);
    }

    /**
     * After each screen-off broadcast, posts a re-registration of the accelerometer listener
     * SCREEN_OFF_RECEIVER_DELAY ms later. A receiver registered this way runs on the main thread,
     * so the Handler and its runnable use the main looper.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive ( Context context, Intent intent ) {
            if ( ! intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                return;
            }

            Runnable mRunnable = new Runnable() {
                public void run () {
                    // Unregistering first makes the new registration replace the old one rather
                    // than add to it.
                    unregisterListener();
                    registerListener();
                }
            };
            new Handler().postDelayed(mRunnable, SCREEN_OFF_RECEIVER_DELAY);
        }
    };

    private void registerListener() {
        // Each accelerometer event arrives in onSensorChanged at the SENSOR_DELAY_NORMAL rate.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterListener() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        myStartForeground();
        registerListener();
        // The partial wake lock keeps the CPU running with the screen off, so sensor events keep
        // being handled.
        mWakeLock.acquire();

        // START_STICKY asks the system to recreate the service if its process is killed; the
        // restart calls this method again, possibly with a null intent, which it never reads.
        return START_STICKY;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(Helper.isDeviceMoved(event, MotionFart.movementThreshold)) {
            long currentTime = System.currentTimeMillis();

            // Plays only once the previous sound's duration has passed since it started. With
            // oldTime 10000 and duration 1500, movement at 11000 is ignored and movement at 11600
            // plays.
            if(oldTime + duration < currentTime) {
                // The adapter entry at MotionFart.selectedFartSoundIndex names the asset, and
                // playFartSound prefixes the fart-sounds/ folder.
                String SOUND_FILE_NAME =  MotionFart.arrayAdapter[MotionFart.selectedFartSoundIndex] + ".mp3";
                this.playFartSound(SOUND_FILE_NAME);
                // Read straight after playback starts, so when the asset opened, the duration
                // belongs to the player just created.
                duration = SoundHelper.getDurationOfPlayedSound();
                oldTime = System.currentTimeMillis();
            }
        }
    }

    private void playFartSound(String fartSound) {
        try {
            // With killLastSound true, any sound still playing stops before the new one starts; an
            // asset that can't be opened plays nothing.
            SoundHelper.playSound(this.getAssets().openFd("fart-sounds/" + fartSound), false, true);
        } catch (IOException e) {}
    }

    private void myStartForeground() {

        String NOTIFICATION_CHANNEL_ID = "my_channel_motion";
        String channelName ="Motion detector enabled.";

        String title = "";
        String contentText = "";

        Notification notification;

        // Below API 26 no channel is needed, so a bare Notification is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //Android version below API 26
            notification = new Notification();
        } else {
            // Creating the channel on every start is allowed, because an existing channel with
            // this ID is kept. IMPORTANCE_NONE keeps its notifications out of the shade.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notification = notificationBuilder.setContentTitle(title)
                    .setContentText(contentText)
                    .build();
        }

        // The process ID serves as the notification ID, since startForeground rejects zero and an
        // app's process ID is never zero.
        startForeground(android.os.Process.myPid(), notification);
    }
}
