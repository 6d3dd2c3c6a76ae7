package org.cocos2d.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Stand-in for cocos2d-android's SoundEngine, which is not served here: plays a raw sound
 * resource once as an effect.
 */
public class SoundEngine {
    private static SoundEngine sharedEngine;

    public static SoundEngine sharedEngine() {
        if (sharedEngine == null) {
            sharedEngine = new SoundEngine();
        }
        return sharedEngine;
    }

    public void playEffect(Context app, int resId) {
        MediaPlayer player = MediaPlayer.create(app, resId);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
