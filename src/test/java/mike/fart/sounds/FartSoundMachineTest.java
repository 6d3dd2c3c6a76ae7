/*
 * Robolectric tests of the FartSoundMachine soundboard driven through its buttons, long-press
 * menus, rewarded-ad banner and gift image. Playback is checked through the static
 * SoundHelper.player. assertPlaying compares the player's data source with the one an asset's file
 * descriptor gives, and setUp makes that comparison name an asset by its offset. The test's
 * MediaStoreProvider captures what "Set as notification" registers, while telephony and app-ops
 * shadows switch menu rows and the write-settings permission. Favorites and the reward unlock are
 * checked again on a second open, since both must outlast the activity.
 */
package mike.fart.sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import mike.fart.sounds.db.Favorite;
import mike.fart.sounds.helpers.SoundHelper;

@RunWith(RobolectricTestRunner.class)
public class FartSoundMachineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every source reports 500 ms with no preparation delay, so a player can be prepared and
        // started without registering each asset.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each asset lies at its own offset in the package: that offset names what a player plays.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        // The static ad field outlives an activity, so it is cleared to keep one test's loaded ad
        // out of the next test.
        FartSoundMachine.rewardedAd = null;
    }

    private FartSoundMachine open() {
        // setupActivity runs create, start and resume, so the screen is ready for clicks when this
        // returns.
        return Robolectric.setupActivity(FartSoundMachine.class);
    }

    private void assertPlaying(String asset) throws IOException {
        try (AssetFileDescriptor afd = app.getAssets().openFd(asset)) {
            // The expected source is built from the asset's descriptor, start offset and length,
            // as a player given that asset records it. With the offset transform, equal sources
            // mean the same asset.
            assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                    shadowOf(SoundHelper.player).getDataSource());
        }
        // Checks that the player was started, not just loaded.
        assertTrue(SoundHelper.player.isPlaying());
    }

    /** The device's media store: keeps the last entry and names it by a content URI. */
    static class MediaStoreProvider extends ContentProvider {
        ContentValues inserted;
        Uri insertedUri;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return "audio/mp3"; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            // The fixed id 7 gives a known URI, which the test later compares with the default
            // notification sound.
            insertedUri = ContentUris.withAppendedId(uri, 7);
            return insertedUri;
        }
    }

    private AlertDialog longPress(View button) {
        button.performLongClick();
        // The long press opens the sound's menu, and the latest dialog shown is taken to be that
        // menu.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tapPlaysMappedSoundAndLongPressTogglesFavoriteStar() throws IOException {
        FartSoundMachine activity = open();
        View button = activity.findViewById(R.id.fart_time_bomb_button_1_3_2);
        View star = activity.findViewById(R.id.fart_time_bomb_button_1_3_2_image);
        // No star shows before the sound is a favorite.
        assertEquals(View.GONE, star.getVisibility());
        // The five last sounds start with the "new" badge.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fart_time_bomb_button_3y_3_image).getVisibility());

        button.performClick();
        assertPlaying("fart-sounds/Balloon Fart.mp3");

        AlertDialog menu = longPress(button);
        // The first row toggles the favorite and reads "Add to favorites" while the sound is not
        // one.
        assertEquals("Add to favorites", shadowOf(menu).getItems()[0]);
        shadowOf(menu).clickOnItem(0);
        // The favorite is stored, not just shown, which is what lets a fresh open show the star.
        assertTrue(Favorite.doesFavoriteExist(app, "Balloon Fart"));
        assertEquals(View.VISIBLE, star.getVisibility());
        assertEquals(R.drawable.btn_star, shadowOf(((ImageButton) star).getDrawable()).getCreatedFromResId());
        // The star is there on the next opening too.
        assertEquals(View.VISIBLE, open().findViewById(R.id.fart_time_bomb_button_1_3_2_image).getVisibility());

        menu = longPress(button);
        // The same row now offers removal.
        assertEquals("Remove from favorites", shadowOf(menu).getItems()[0]);
        shadowOf(menu).clickOnItem(0);
        assertFalse(Favorite.doesFavoriteExist(app, "Balloon Fart"));
        // Removing hides the star again on the same screen.
        assertEquals(View.GONE, star.getVisibility());

        // Every button's label names the sound it plays.
        ViewGroup list = (ViewGroup) button.getParent();
        // Walks every sibling of the first button; only RelativeLayout children are sound buttons,
        // and the rest are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout soundButton = (RelativeLayout) list.getChildAt(i);
                soundButton.performClick();
                // Child 1 of each button is its title label, and the label text plus ".mp3" must
                // name an asset under fart-sounds.
                assertPlaying("fart-sounds/" + ((TextView) soundButton.getChildAt(1)).getText() + ".mp3");
            }
        }
    }

    @Test
    public void setAsNotificationCopiesSoundOrAsksForPermissions() throws IOException {
        // Storage is granted but write-settings is refused below, to reach the write-settings
        // branch first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider media = new MediaStoreProvider();
        // Registered under the media store authority, so the activity's inserts reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        FartSoundMachine activity = open();
        View button = activity.findViewById(R.id.fart_time_bomb_button_1_3_2);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED on the write-settings app op makes the write-settings check fail for this
        // app.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        // A GSM phone puts "Set as ringtone" in row 1.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("Set as ringtone", shadowOf(longPress(button)).getItems()[1]);

        // Without telephony there is no ringtone row; "Set as notification" moves up one.
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        AlertDialog menu = longPress(button);
        assertArrayEquals(new CharSequence[]{"Add to favorites", "Set as notification", "Set as alarm", "Loop sound"},
                shadowOf(menu).getItems());
        // Row 1 is now "Set as notification".
        shadowOf(menu).clickOnItem(1);
        // Storage alone is not enough: the system write-settings screen opens, nothing is copied.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The app's external files folder is what ExternalStorageUtils.getExternalStorageDir
        // returns on Android 10 and later, and the copy keeps the title as its file name.
        File copy = new File(app.getExternalFilesDir(null), "media/audio/notifications/Balloon Fart.mp3");
        assertFalse(copy.exists());

        // With the app op allowed, the same row now copies and registers the sound.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(longPress(button)).clickOnItem(1);
        // Equal lengths show that the whole asset was copied.
        assertEquals(app.getAssets().openFd("fart-sounds/Balloon Fart.mp3").getLength(), copy.length());
        // The media store entry points at the copy by its absolute path.
        assertEquals(copy.getAbsolutePath(), media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.inserted.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        // Flagged for notifications only, not as a ringtone.
        assertFalse(media.inserted.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default notification sound becomes the URI the provider returned, with id 7.
        assertEquals(media.insertedUri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("Notification changed", ShadowToast.getTextOfLatestToast());

        // Without the storage permission it is asked for; a refusal ends with a toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage now denied, the runtime request goes out and no copy is made.
        shadowOf(longPress(button)).clickOnItem(1);
        // 200 is the request code the activity matches in onRequestPermissionsResult.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The refusal is fed back by hand, as the system would deliver it.
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Sorry, without permissions you can't set sound as notification.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSoundThatCannotBeSavedIsNotMadeTheNotification() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreProvider media = new MediaStoreProvider();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        FartSoundMachine activity = open();
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings is allowed and storage granted, so only the blocked folder can fail.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A file where the folder should be: nothing can be written there.
        File notifications = new File(app.getExternalFilesDir(null), "media/audio/notifications");
        notifications.getParentFile().mkdirs();
        // createNewFile must succeed, or nothing would block the folder.
        assertTrue(notifications.createNewFile());

        AlertDialog menu = longPress(activity.findViewById(R.id.fart_time_bomb_button_1_3_2));
        // With the default phone type the ringtone row is present, so the notification row is at
        // index 2.
        assertEquals("Set as notification", shadowOf(menu).getItems()[2]);
        shadowOf(menu).clickOnItem(2);
        assertEquals("Could not save the sound at the moment! Sorry about that.", ShadowToast.getTextOfLatestToast());
        // Nothing reaches the media store, and the default notification sound stays unset.
        assertNull(media.inserted);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void loopSoundLoopsAndMenuThenOffersStop() {
        FartSoundMachine activity = open();
        View button = activity.findViewById(R.id.fart_time_bomb_button_1_1_1);
        AlertDialog menu = longPress(button);
        // The loop row is taken as the last one, so the check holds whatever rows come before it.
        int last = shadowOf(menu).getItems().length - 1;
        assertEquals("Loop sound", shadowOf(menu).getItems()[last]);
        shadowOf(menu).clickOnItem(last);
        // The shared player is set to loop.
        assertTrue(SoundHelper.player.isLooping());

        menu = longPress(button);
        // The menu follows the looping state: the same row now offers to stop.
        assertEquals("Stop looping sound", shadowOf(menu).getItems()[last]);
        shadowOf(menu).clickOnItem(last);
        // Stopping clears the static player field.
        assertNull(SoundHelper.player);
    }

    @Test
    public void rewardedAdUnlocksRewardSoundsOnNextOpening() throws IOException {
        FartSoundMachine activity = open();
        View banner = activity.findViewById(R.id.ll_reward_3_sounds);
        // The banner shows once the ad has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The click shows the ad, and idling runs its callbacks through to the reward dialog.
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You have 3 new sounds in the Soundboard.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, banner.getVisibility());
        // The reward sounds stay hidden on this opening even though the reward is earned; they
        // appear only on the next one.
        assertEquals(View.GONE, activity.findViewById(R.id.linear_layout_fart_sound_machine_files_rewards).getVisibility());

        // A fresh activity reads the stored unlock.
        activity = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_reward_3_sounds).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_layout_fart_sound_machine_files_rewards).getVisibility());
        activity.findViewById(R.id.fart_time_bomb_button_reward_1).performClick();
        // Reward buttons 1 to 3 play the titles in the order of Helper's REWARD_SOUND_TITLES, from
        // the rewards asset folder.
        assertPlaying("fart-sounds/rewards/Royal Fart.mp3");
        activity.findViewById(R.id.fart_time_bomb_button_reward_2).performClick();
        assertPlaying("fart-sounds/rewards/Opera Fart.mp3");
        activity.findViewById(R.id.fart_time_bomb_button_reward_3).performClick();
        assertPlaying("fart-sounds/rewards/Dragon Fart.mp3");
    }

    @Test
    public void giftImageListsSongsAndPlaysTheChosenOne() throws IOException {
        FartSoundMachine activity = open();
        // A bare ACTION_DOWN at (0, 0) is enough, since the image reacts to the touch itself
        // rather than to a click.
        activity.findViewById(R.id.imageview_gift_monster).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog songs = ShadowAlertDialog.getLatestAlertDialog();
        // The songs dialog lists exactly two songs, in this order.
        assertArrayEquals(new CharSequence[]{"Fart Lullaby", "Happy Fart Song"}, shadowOf(songs).getItems());
        shadowOf(songs).clickOnItem(1);
        // Songs come from their own fart-songs asset folder.
        assertPlaying("fart-songs/Happy Fart Song.mp3");
        // The list stays open after a choice, so another song can be picked.
        assertTrue(songs.isShowing());
    }
}
