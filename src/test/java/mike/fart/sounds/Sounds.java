package mike.fart.sounds;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;

import java.io.IOException;

import mike.fart.sounds.helpers.SoundHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test helper: lets MediaPlayer play under Robolectric and tells which asset a player plays (an
 * asset is named by its place in the resource package).
 */
public final class Sounds {

    private Sounds() {
    }

    public static void allowPlaying() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        SoundHelper.stopPlayingSound();
    }

    public static DataSource asset(String path) throws IOException {
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(path);
        return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
    }

    /** What SoundHelper's player plays, or null when nothing does. */
    public static DataSource playing() {
        return SoundHelper.player == null ? null : shadowOf(SoundHelper.player).getDataSource();
    }
}
