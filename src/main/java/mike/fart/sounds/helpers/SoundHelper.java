/*
 * Keeps one static MediaPlayer for the app's sound playback. Each playSound overload builds,
 * prepares and starts a new player in `player`. The overloads without a killLastSound flag always
 * stop the old player first through stopPlayingSound. The labeled overload also tracks which sound
 * is playing and which is looping, for isSoundLooping, and getDurationOfPlayedSound reads the
 * length of whatever `player` holds.
 */
package mike.fart.sounds.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundHelper {

    public static MediaPlayer player;

    /**
     * Label of the looping sound. It is cleared whenever stopPlayingSound runs or the labeled
     * overload starts a non-looping sound.
     */
    private static String currentlyLoopingSound = "";
    /**
     * Label of the sound last started through the labeled overload. Its completion listener clears
     * it, and stopPlayingSound leaves it unchanged.
     */
    private static String currentlyPlayingSound = "";

    /**
     * When killLastSound is false, the previous player keeps playing, and `player` then refers
     * only to the new one.
     */
    public static void playSound(AssetFileDescriptor afd, boolean looping, boolean killLastSound) {
        try {
            if(killLastSound) {
                stopPlayingSound();
            }

            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(looping);
            // prepare() runs synchronously, so start() can follow at once.
            player.prepare();
            player.start();
        } catch (IOException ex) {}
    }

    public static void playSound(AssetFileDescriptor afd, boolean looping, boolean killLastSound, String soundLabel) {
        try {
            // Starting the sound that is already playing stops it first, even when killLastSound
            // is false, so it restarts instead of overlapping.
            if(currentlyPlayingSound.equals(soundLabel)) {
                stopPlayingSound();
            }

            if(killLastSound) {
                stopPlayingSound();
            }

            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(looping);
            player.prepare();
            player.start();

            if(looping) {
                currentlyLoopingSound = soundLabel;
            } else {
                currentlyLoopingSound = "";
            }

            // Completion doesn't fire while a player loops, so a looping sound's label stays in
            // currentlyPlayingSound until it is replaced.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    currentlyPlayingSound = "";
                }
            });

            currentlyPlayingSound = soundLabel;
        } catch (IOException ex) {}
    }

    public static boolean isSoundLooping(String soundLabel) {
        if(soundLabel.equals(currentlyLoopingSound)) {
            return true;
        }

        return false;
    }

    /**
     * Length in milliseconds from MediaPlayer.getDuration, or 0 when no player is held.
     */
    public static int getDurationOfPlayedSound() {
        if (player != null) {
            return player.getDuration();
        }

        return 0;
    }

    public static void playSound(String pathTofile) {
        try {
            stopPlayingSound();
            player = new MediaPlayer();
            player.setDataSource(pathTofile);
            player.prepare();
            player.start();
        } catch (IOException ex) {
            // A file that can't be played leaves no idle player for a later stop.
            player.release();
            player = null;
        }
    }

    public static void playSound(Context context, int resourceId) {
        stopPlayingSound();
        // MediaPlayer.create returns an already prepared player, so start() needs no prepare().
        player = MediaPlayer.create(context, resourceId);
        player.start();
    }

    public static void stopPlayingSound() {
        // -- Stop if there is sound playing
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        currentlyLoopingSound = "";
    }

}
