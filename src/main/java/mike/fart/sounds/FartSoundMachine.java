/*
 * Runs a portrait soundboard screen where each tile plays a bundled MP3 on tap, and a long press
 * opens a menu to toggle a favorite, set the sound as ringtone, notification or alarm, or loop it.
 * onCreate gives every tile a click and long-click listener pair that carries a fixed sound index.
 * checkFavorites then draws each tile's star or "new" badge from the favorites store and from
 * per-sound _IS_NEW preferences. A rewarded video, once watched, sets a preference so that the
 * next onCreate shows three extra reward tiles, which are read from a separate asset folder.
 * Set-as actions first pass storage and system-settings permission checks, then copy the asset to
 * external storage, register it with MediaStore and make it the default tone. A gift image opens a
 * dialog that lists the songs in the fart-songs asset folder.
 */
package mike.fart.sounds;

import analytics.AnalyticsApplication;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mike.fart.sounds.db.Favorite;
import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.ExternalStorageUtils;
import mike.fart.sounds.helpers.Helper;
import mike.fart.sounds.helpers.PermissionUtils;
import mike.fart.sounds.helpers.SoundHelper;
import mike.fart.sounds.helpers.Utils;

/**
 * The activity holds every tile as a field so that its listeners, checkFavorites and the
 * long-press menu can all reach the same RelativeLayout. The fields in the middle of the class
 * carry the chosen Set-as target from the menu to the permission callback.
 */
public class FartSoundMachine extends FragmentActivity {

    /**
     * Set to this in onCreate so the anonymous ad callbacks can hand an Activity to the Admob
     * helpers.
     */
    private Activity activity;
    /**
     * Container that starts the rewarded video when tapped. It is only assigned when the reward is
     * not yet unlocked, and made visible once an ad has loaded.
     */
    private LinearLayout ll_reward_3_sounds;
    /**
     * Static, so a loaded ad outlives this activity instance and is shared with any other instance
     * of it. It stays null until RewardedAd.load succeeds.
     */
    public static RewardedAd rewardedAd;

    /**
     * Regular tiles, assigned in getPlaceholders. checkFavorites and the long-press handlers pass
     * these same references to setFavoriteStar, so padding and background changes land on the tile
     * itself.
     */
    RelativeLayout button111;
    RelativeLayout button112;
    RelativeLayout button113;
    RelativeLayout button121;
    RelativeLayout button122;
    RelativeLayout button123;
    RelativeLayout button132;
    RelativeLayout button131;
    RelativeLayout button133;
    RelativeLayout button111x;
    RelativeLayout button112x;
    RelativeLayout button113x;
    RelativeLayout button224x;
    RelativeLayout button225x;
    RelativeLayout button221x;
    RelativeLayout button222x;
    RelativeLayout button223x;
    RelativeLayout button211;
    RelativeLayout button212;
    RelativeLayout button213;
    RelativeLayout button221;
    RelativeLayout button222;
    RelativeLayout button223;
    RelativeLayout button231;
    RelativeLayout button232;
    RelativeLayout button233;
    RelativeLayout button311;
    RelativeLayout button312;
    RelativeLayout button313;
    RelativeLayout button322;
    RelativeLayout button323;
    RelativeLayout button321;
    RelativeLayout button331;
    /**
     * Title of the sound whose long-press menu was opened last. The dialog callback reads it when
     * a row is tapped, not when the menu was built. checkFavorites declares a local of the same
     * name and leaves this field alone.
     */
    String fileName;
    /**
     * Last chosen Set-as target ("ringtone", "notification" or "alarm"). It is set before the
     * permission request so the denial toast in onRequestPermissionsResult can name it.
     */
    String actionSetAs;
    /**
     * External-storage subfolder for the chosen Set-as target. It is set in the same menu row that
     * then passes it to the asset copy.
     */
    String folderOnSdcard;
    /**
     * Tile view stored by a Set-as row before copying, so the copy and the action methods get a
     * Context from it.
     */
    View view;
    RelativeLayout button1y1;
    RelativeLayout button1y2;
    RelativeLayout button1y3;
    RelativeLayout button2y1;
    RelativeLayout button2y2;
    RelativeLayout button2y3;
    RelativeLayout button3y1;
    RelativeLayout button3y2;
    RelativeLayout button3y3;
    /**
     * Reward tiles stay null unless getPlaceholdersReward ran. checkFavorites only touches them
     * when the reward flag is true.
     */
    RelativeLayout button_reward_sound_1;
    RelativeLayout button_reward_sound_2;
    RelativeLayout button_reward_sound_3;

    /**
     * Reward tile 1 plays reward index 0. The true flag makes playFartSound read the title from
     * Helper.getRewardSoundTitle and open the asset from the rewards subfolder.
     */
    View.OnClickListener handleButtonClicked_reward1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 0,false, true);
        }
    };
    /**
     * Finds the star/badge ImageButton inside the long-pressed tile, so that setFavoriteStar can
     * update that tile's icon after a favorite change. Returning true consumes the long press, so
     * the tap listener does not also play the sound.
     */
    View.OnLongClickListener handleButtonClickedLong_reward1 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_reward_1_image);
            showContextForSelectedSound(v, button_reward_sound_1, rewardSoundFavoriteImageView, 0, true);
            return true;
        }
    };
    /**
     * Reward tile 2 plays reward index 1, one-shot (loop false).
     */
    View.OnClickListener handleButtonClicked_reward2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 1,false, true);
        }
    };
    /**
     * Uses the same reward index 1 as the tap handler, so the menu acts on the sound the tile
     * plays.
     */
    View.OnLongClickListener handleButtonClickedLong_reward2 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_reward_2_image);
            showContextForSelectedSound(v, button_reward_sound_2, rewardSoundFavoriteImageView, 1, true);
            return true;
        }
    };
    /**
     * Reward tile 3 plays reward index 2, the last of the three reward sounds.
     */
    View.OnClickListener handleButtonClicked_reward3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 2,false, true);
        }
    };
    /**
     * Reward index 2 with the reward flag, so the menu's copy step reads from the reward asset
     * folder.
     */
    View.OnLongClickListener handleButtonClickedLong_reward3= new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_reward_3_image);
            showContextForSelectedSound(v, button_reward_sound_3, rewardSoundFavoriteImageView, 2, true);
            return true;
        }
    };
    /**
     * Regular tiles pass loop false (one-shot) and isRewardButton false, so the title comes from
     * Helper.getSoundTitle and the asset from fart-sounds/. Tile 1_1_1 plays index 0.
     */
    View.OnClickListener handleButtonClicked_111 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 0,false, false);
        }
    };
    /**
     * Each regular long-press handler passes its own tile field plus the same index as its tap
     * handler. For tile 1_1_1 both use 0, and checkFavorites also uses 0 for this tile.
     */
    View.OnLongClickListener handleButtonClickedLong_111 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_1_1_image);
            showContextForSelectedSound(v, button111, rewardSoundFavoriteImageView, 0, false);
            return true;
        }
    };
    /**
     * Tile 1_1_2 plays index 1. The first five tiles (1_1_1 to 1_2_2) follow indices 0 to 4 in
     * order.
     */
    View.OnClickListener handleButtonClicked_112 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 1,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_112 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_1_2_image);
            showContextForSelectedSound(v, button112, rewardSoundFavoriteImageView, 1, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_113 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 2,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_113 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_1_3_image);
            showContextForSelectedSound(v, button113, rewardSoundFavoriteImageView, 2, false);
            return true;
        }
    };
    /**
     * Tile 1_2_1 plays index 3.
     */
    View.OnClickListener handleButtonClicked_121 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 3,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_121 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_2_1_image);
            showContextForSelectedSound(v, button121, rewardSoundFavoriteImageView, 3, false);
            return true;
        }
    };
    /**
     * Tile 1_2_2 plays index 4.
     */
    View.OnClickListener handleButtonClicked_122 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 4,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_122 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_2_2_image);
            showContextForSelectedSound(v, button122, rewardSoundFavoriteImageView, 4, false);
            return true;
        }
    };
    /**
     * Tile 1_2_3 plays index 6 and tile 1_3_3 plays index 5, so the indices do not follow grid
     * order. Changing a tile's sound means changing its tap handler, its long-press handler and
     * its checkFavorites entry together.
     */
    View.OnClickListener handleButtonClicked_123 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 6,false, false);
        }
    };
    /**
     * Index 6 here matches the tap handler above. The same index picks the title for the favorite
     * toggle, the Set-as copy and the loop replay.
     */
    View.OnLongClickListener handleButtonClickedLong_123 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_2_3_image);
            showContextForSelectedSound(v, button123, rewardSoundFavoriteImageView, 6, false);
            return true;
        }
    };
    /**
     * Tile 1_3_1 plays index 7.
     */
    View.OnClickListener handleButtonClicked_131 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 7,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_131 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_3_1_image);
            showContextForSelectedSound(v, button131, rewardSoundFavoriteImageView, 7, false);
            return true;
        }
    };
    /**
     * Tile 1_3_2 plays index 20. Indices 20 to 24 are scattered across the grid: 20 is 1_3_2, 21
     * is 2_1_3, 22 is 3_2_2, 23 is 2_3_2 and 24 is 3_3_1.
     */
    View.OnClickListener handleButtonClicked_132 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 20,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_132 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_3_2_image);
            showContextForSelectedSound(v, button132, rewardSoundFavoriteImageView, 20, false);
            return true;
        }
    };
    /**
     * Tile 1_3_3 plays index 5, the index skipped between 1_2_2 (4) and 1_2_3 (6).
     */
    View.OnClickListener handleButtonClicked_133 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 5,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_133 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_3_3_image);
            showContextForSelectedSound(v, button133, rewardSoundFavoriteImageView, 5, false);
            return true;
        }
    };
    /**
     * Tile 2_1_1 plays index 9. Index 8 belongs to tile 3_1_3.
     */
    View.OnClickListener handleButtonClicked_211 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 9,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_211 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_1_1_image);
            showContextForSelectedSound(v, button211, rewardSoundFavoriteImageView, 9, false);
            return true;
        }
    };
    /**
     * Tile 2_1_2 plays index 10.
     */
    View.OnClickListener handleButtonClicked_212 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 10,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_212 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_1_2_image);
            showContextForSelectedSound(v, button212, rewardSoundFavoriteImageView, 10, false);
            return true;
        }
    };
    /**
     * Tile 2_1_3 plays index 21.
     */
    View.OnClickListener handleButtonClicked_213 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 21,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_213 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_1_3_image);
            showContextForSelectedSound(v, button213, rewardSoundFavoriteImageView, 21, false);
            return true;
        }
    };
    /**
     * Tile 2_2_1 plays index 12. Index 11 belongs to tile 3_2_1.
     */
    View.OnClickListener handleButtonClicked_221 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 12,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_221 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_1_image);
            showContextForSelectedSound(v, button221, rewardSoundFavoriteImageView, 12, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_222 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 13,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_222 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_2_image);
            showContextForSelectedSound(v, button222, rewardSoundFavoriteImageView, 13, false);
            return true;
        }
    };
    /**
     * Tile 2_2_3 plays index 14.
     */
    View.OnClickListener handleButtonClicked_223= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 14,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_223 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_3_image);
            showContextForSelectedSound(v, button223, rewardSoundFavoriteImageView, 14, false);
            return true;
        }
    };
    /**
     * Tile 2_3_1 plays index 15.
     */
    View.OnClickListener handleButtonClicked_231 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 15,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_231 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_3_1_image);
            showContextForSelectedSound(v, button231, rewardSoundFavoriteImageView, 15, false);
            return true;
        }
    };
    /**
     * Tile 2_3_2 plays index 23.
     */
    View.OnClickListener handleButtonClicked_232 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 23,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_232 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_3_2_image);
            showContextForSelectedSound(v, button232, rewardSoundFavoriteImageView, 23, false);
            return true;
        }
    };
    /**
     * Tile 2_3_3 plays index 17. Index 16 belongs to tile 3_2_3.
     */
    View.OnClickListener handleButtonClicked_233 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 17,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_233 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_3_3_image);
            showContextForSelectedSound(v, button233, rewardSoundFavoriteImageView, 17, false);
            return true;
        }
    };
    /**
     * Tile 3_1_1 plays index 18.
     */
    View.OnClickListener handleButtonClicked_311 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 18,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_311 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3_1_1_image);
            showContextForSelectedSound(v, button311, rewardSoundFavoriteImageView, 18, false);
            return true;
        }
    };
    /**
     * Tile 3_1_2 plays index 19, written on one line but it behaves like the other tap handlers.
     */
    View.OnClickListener handleButtonClicked_312 = new View.OnClickListener() {
        @Override
        public void onClick(View v) { playFartSound(v, 19,false, false); }};
    View.OnLongClickListener handleButtonClickedLong_312 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3_1_2_image);
            showContextForSelectedSound(v, button312, rewardSoundFavoriteImageView, 19, false);
            return true;
        }
    };
    /**
     * Tile 3_1_3 plays index 8.
     */
    View.OnClickListener handleButtonClicked_313 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 8,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_313 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3_1_3_image);
            showContextForSelectedSound(v, button313, rewardSoundFavoriteImageView, 8, false);
            return true;
        }
    };
    /**
     * Tile 3_2_1 plays index 11.
     */
    View.OnClickListener handleButtonClicked_321 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 11,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_321= new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3_2_1_image);
            showContextForSelectedSound(v, button321, rewardSoundFavoriteImageView, 11, false);
            return true;
        }
    };
    /**
     * Tile 3_2_2 plays index 22.
     */
    View.OnClickListener handleButtonClicked_322 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 22,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_322 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3_2_2_image);
            showContextForSelectedSound(v, button322, rewardSoundFavoriteImageView, 22, false);
            return true;
        }
    };
    /**
     * Tile 3_2_3 plays index 16.
     */
    View.OnClickListener handleButtonClicked_323 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 16,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_323 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3_2_3_image);
            showContextForSelectedSound(v, button323, rewardSoundFavoriteImageView, 16, false);
            return true;
        }
    };
    /**
     * Tile 3_3_1 plays index 24, the last index of the first grid block.
     */
    View.OnClickListener handleButtonClicked_331 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 24,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_331 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3_3_1_image);
            showContextForSelectedSound(v, button331, rewardSoundFavoriteImageView, 24, false);
            return true;
        }
    };
    /**
     * The x tiles take indices 25 to 32 in declaration order, starting with 1_1_1_x at 25.
     */
    View.OnClickListener handleButtonClicked_111x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 25,false, false);
        }
    };
    /**
     * The image id puts the x suffix after "image" for the 1_1_n tiles but before it for the 2_2_n
     * tiles (..._x_image). Each id must match the layout exactly, or findViewById returns null.
     */
    View.OnLongClickListener handleButtonClickedLong_111x = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_1_1_image_x);
            showContextForSelectedSound(v, button111x, rewardSoundFavoriteImageView, 25, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_112x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 26,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_112x = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_1_2_image_x);
            showContextForSelectedSound(v, button112x, rewardSoundFavoriteImageView, 26, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_113x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 27,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_113x = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1_1_3_image_x);
            showContextForSelectedSound(v, button113x, rewardSoundFavoriteImageView, 27, false);
            return true;
        }
    };
    /**
     * Tile 2_2_1_x plays index 28. The 2_2_n_x tiles run 28 to 32 for n = 1 to 5.
     */
    View.OnClickListener handleButtonClicked_221x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 28,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_221x= new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_1_x_image);
            showContextForSelectedSound(v, button221x, rewardSoundFavoriteImageView, 28, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_222x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 29,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_222x = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_2_x_image);
            showContextForSelectedSound(v, button222x, rewardSoundFavoriteImageView, 29, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_223x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 30,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_223x = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_3_x_image);
            showContextForSelectedSound(v, button223x, rewardSoundFavoriteImageView, 30, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_224x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 31,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_224x = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_4_x_image);
            showContextForSelectedSound(v, button224x, rewardSoundFavoriteImageView, 31, false);
            return true;
        }
    };
    /**
     * Tile 2_2_5_x plays index 32, the last x tile.
     */
    View.OnClickListener handleButtonClicked_225x = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 32,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_225x = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2_2_5_x_image);
            showContextForSelectedSound(v, button225x, rewardSoundFavoriteImageView, 32, false);
            return true;
        }
    };
    /**
     * The y tiles run indices 33 to 41 in row order (1y_1 to 3y_3). checkFavorites marks 37 to 41
     * as new by default.
     */
    View.OnClickListener handleButtonClicked_1y_1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 33,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_1y_1 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1y_1_image);
            showContextForSelectedSound(v, button1y1, rewardSoundFavoriteImageView, 33, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_1y_2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 34,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_1y_2 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1y_2_image);
            showContextForSelectedSound(v, button1y2, rewardSoundFavoriteImageView, 34, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_1y_3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 35,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_1y_3 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView= (ImageButton) v.findViewById(R.id.fart_time_bomb_button_1y_3_image);
            showContextForSelectedSound(v, button1y3, rewardSoundFavoriteImageView, 35, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_2y_1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 36,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_2y_1 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2y_1_image);
            showContextForSelectedSound(v, button2y1, rewardSoundFavoriteImageView, 36, false);
            return true;
        }
    };
    /**
     * Tile 2y_2 plays index 37, the first index whose "new" badge is on by default.
     */
    View.OnClickListener handleButtonClicked_2y_2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 37,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_2y_2 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2y_2_image);
            showContextForSelectedSound(v, button2y2, rewardSoundFavoriteImageView, 37, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_2y_3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 38,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_2y_3 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_2y_3_image);
            showContextForSelectedSound(v, button2y3, rewardSoundFavoriteImageView, 38, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_3y_1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 39,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_3y_1 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3y_1_image);
            showContextForSelectedSound(v, button3y1, rewardSoundFavoriteImageView, 39, false);
            return true;
        }
    };
    View.OnClickListener handleButtonClicked_3y_2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 40,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_3y_2 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3y_2_image);
            showContextForSelectedSound(v, button3y2, rewardSoundFavoriteImageView, 40, false);
            return true;
        }
    };
    /**
     * Tile 3y_3 plays index 41, the highest regular index used on this screen.
     */
    View.OnClickListener handleButtonClicked_3y_3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playFartSound(v, 41,false, false);
        }
    };
    View.OnLongClickListener handleButtonClickedLong_3y_3 = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ImageButton rewardSoundFavoriteImageView = (ImageButton) v.findViewById(R.id.fart_time_bomb_button_3y_3_image);
            showContextForSelectedSound(v, button3y3, rewardSoundFavoriteImageView, 41, false);
            return true;
        }
    };
    /**
     * Analytics tracker, assigned at the end of onCreate and used by onResume and the gift-image
     * touch.
     */
    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware volume keys change the music stream while this activity is in front, rather
        // than the ringer stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_fart_sound_machine);
        // Kept so that anonymous callbacks, whose own this is the callback, can pass the activity
        // to Admob helpers.
        activity = this;
        // Must run before Utils.getBooleanForKey below reads the reward flag.
        Utils.initPreferences(this);
        // Both lookups need the inflated layout, so they come after setContentView.
        setImageViewGiftMonster();
        // Must run before checkFavorites, which passes these tile fields to setFavoriteStar.
        getPlaceholders();
        // Defaults to false. Until a rewarded video has been watched, the reward tiles stay hidden
        // and the unlock container is wired instead.
        boolean isRewardVisible = Utils.getBooleanForKey("preference_reward_3_sounds", false);
        if(!isRewardVisible) {
            // initRewardButtons assigns ll_reward_3_sounds, which the load callback makes visible.
            // Calling it after the load could leave that field null when the callback runs.
            initRewardButtons();
            loadRewardedVideoAds();
        }else{
            // With the reward unlocked, the three reward tiles are shown and wired. No ad is
            // loaded and the unlock container's listener is not set in this instance.
            getPlaceholdersReward();
        }
        // The flag decides whether the reward tiles are included. Their fields only exist when
        // getPlaceholdersReward ran in the branch above.
        checkFavorites(isRewardVisible);
        LinearLayout layout = (LinearLayout) findViewById(R.id.adView);
        Admob.showBanner(this, layout, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
        // Set last, but onResume and the gift-image touch run after onCreate has returned, so the
        // tracker exists when they use it.
        mTracker = AnalyticsApplication.tracker();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 200 is handled here, which is the code every Set-as row passes to
        // checkForPermission. Other codes go to the superclass.
        switch (requestCode) {
            case 200:
                // One denied permission is enough to stop, and the toast names the last chosen
                // target, e.g. "ringtone". An empty result array skips the loop and is treated as
                // granted.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Sorry, without permissions you can't set sound as " + actionSetAs + ".", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // With storage granted, the next step is the system-settings write permission.
                // This handler does not copy or set the sound itself, so the user picks the menu
                // row again to finish.
                if (!PermissionUtils.hasSystemWritePermission(this)) {
                    PermissionUtils.askForSystemWritePermission(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A screen view is sent every time the activity resumes, including on return from the
        // rewarded video or a settings screen.
        mTracker.setScreenName("FartSoundMachine");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops whatever SoundHelper is playing, looping sounds included, so nothing keeps
        // sounding once the screen leaves the foreground.
        SoundHelper.stopPlayingSound();
    }

    /**
     * Sets up the gift image. Touching it pulses it with an animation, opens the songs dialog and
     * logs an event. For the first three times the screen is created it shows the new-sounds
     * drawable.
     */
    private void setImageViewGiftMonster() {
        final ImageView imageViewGiftMonster = (ImageView) findViewById(R.id.imageview_gift_monster);
        imageViewGiftMonster.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, MotionEvent event) {
                final Animation animation = AnimationUtils.loadAnimation(FartSoundMachine.this,
                        R.anim.animation_big_small_big);
                // The animation is loaded on every touch and started on the touched view itself.
                v.startAnimation(animation);
                openDialogWithSongs();
                AnalyticsApplication.sendAnalyticsEvent(mTracker, "FartSoundMAchine-giftMonster", "clicked");
                // Returns false, so this listener does not consume the touch event.
                return false;
            }
        });
        // Counter in the SHARED_PREFS file, read before the increment. Stored values 0, 1 and 2
        // show the new-sounds image and write back 1, 2 and 3. From 3 on, the image from the
        // layout stays.
        int newSoundsAvailableSoundsTimesSeen
                = Helper.getPreferencesMy(this, "SHARED_PREFS").getInt("NEW_SOUNDS_AVAILABLE_TIMES_SEEN", 0);
        if(newSoundsAvailableSoundsTimesSeen<3) {
            imageViewGiftMonster.setImageDrawable(getResources().getDrawable(R.drawable.gift_monster_new_sounds));
            Helper.updateSharedPreferencesInt(this, "SHARED_PREFS", "NEW_SOUNDS_AVAILABLE_TIMES_SEEN",
                    ++newSoundsAvailableSoundsTimesSeen);
        }
    }

    /**
     * Lists the fart-songs asset folder in a single-choice dialog. Choosing a row plays that song,
     * and cancelling the dialog stops playback. Any failure while building the list, such as an
     * unreadable asset folder, shows a toast instead of the dialog.
     */
    private void openDialogWithSongs() {
        int i = 0;
        try {
            String[] fartSounds = getAssets().list("fart-songs");
            // Sized to the folder listing, so index i lines up with the i-th file name.
            final CharSequence[] fartSongsDialogAdapter = new CharSequence[fartSounds.length];
            for (String str : fartSounds) {
                // Drops the last four characters, matching the ".mp3" the click handler adds back.
                // "song.mp3" becomes the label "song". A name shorter than four characters throws,
                // and the outer catch shows the toast.
                fartSongsDialogAdapter[i++] = str.substring(0, str.length() - 4);
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Gift for you - songs");
            builder.setIcon(getResources().getDrawable(R.drawable.gift_monster_small));
            // -1 leaves no row checked at first. Tapping a row does not close a single-choice
            // dialog, so several songs can be tried in turn.
            builder.setSingleChoiceItems(fartSongsDialogAdapter, -1, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Rebuilds the asset path from the label, so "song" becomes
                        // "fart-songs/song.mp3". A file with another extension in that folder
                        // would not be found and would land in the catch below.
                        String fartSong = "fart-songs/" + fartSongsDialogAdapter[which] + ".mp3";
                        AssetFileDescriptor assetFileDescriptor = getAssets().openFd(fartSong);
                        // The label is passed as the sound's name, and false means the song plays
                        // once.
                        SoundHelper.playSound(assetFileDescriptor, false, true ,fartSongsDialogAdapter[which].toString());
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Could not play the sound at the moment! Sorry about that.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The dialog has no buttons, so back or an outside tap (both cancels) is how it
            // closes, and that stops the song.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SoundHelper.stopPlayingSound();
                }
            });
            // The created dialog is discarded; show() builds and shows a dialog of its own.
            builder.create();
            builder.show();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Not available at the moment! Sorry about that.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Finds every regular tile and attaches its tap and long-press listener. The ids must exist in
     * the layout that onCreate inflates first; a missing id gives null and the next
     * setOnClickListener call throws.
     */
    public void getPlaceholders() {
        button111 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_1_1);
        button111.setOnClickListener(handleButtonClicked_111);
        button111.setOnLongClickListener(handleButtonClickedLong_111);
        button112 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_1_2);
        button112.setOnClickListener(handleButtonClicked_112);
        button112.setOnLongClickListener(handleButtonClickedLong_112);
        button113 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_1_3);
        button113.setOnClickListener(handleButtonClicked_113);
        button113.setOnLongClickListener(handleButtonClickedLong_113);
        button121 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_2_1);
        button121.setOnClickListener(handleButtonClicked_121);
        button121.setOnLongClickListener(handleButtonClickedLong_121);
        button122 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_2_2);
        button122.setOnClickListener(handleButtonClicked_122);
        button122.setOnLongClickListener(handleButtonClickedLong_122);
        button123 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_2_3);
        button123.setOnClickListener(handleButtonClicked_123);
        button123.setOnLongClickListener(handleButtonClickedLong_123);
        button131 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_3_1);
        button131.setOnClickListener(handleButtonClicked_131);
        button131.setOnLongClickListener(handleButtonClickedLong_131);
        // Tile 1_3_2 gets the index-20 handlers. The field-to-handler pairing here is what ties a
        // grid position to a sound.
        button132 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_3_2);
        button132.setOnClickListener(handleButtonClicked_132);
        button132.setOnLongClickListener(handleButtonClickedLong_132);
        button133 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_3_3);
        button133.setOnClickListener(handleButtonClicked_133);
        button133.setOnLongClickListener(handleButtonClickedLong_133);
        button211 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_1_1);
        button211.setOnClickListener(handleButtonClicked_211);
        button211.setOnLongClickListener(handleButtonClickedLong_211);
        button212 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_1_2);
        button212.setOnClickListener(handleButtonClicked_212);
        button212.setOnLongClickListener(handleButtonClickedLong_212);
        button213 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_1_3);
        button213.setOnClickListener(handleButtonClicked_213);
        button213.setOnLongClickListener(handleButtonClickedLong_213);
        button221 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_1);
        button221.setOnClickListener(handleButtonClicked_221);
        button221.setOnLongClickListener(handleButtonClickedLong_221);
        button222 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_2);
        button222.setOnClickListener(handleButtonClicked_222);
        button222.setOnLongClickListener(handleButtonClickedLong_222);
        button223 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_3);
        button223.setOnClickListener(handleButtonClicked_223);
        button223.setOnLongClickListener(handleButtonClickedLong_223);
        button231 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_3_1);
        button231.setOnClickListener(handleButtonClicked_231);
        button231.setOnLongClickListener(handleButtonClickedLong_231);
        button232 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_3_2);
        button232.setOnClickListener(handleButtonClicked_232);
        button232.setOnLongClickListener(handleButtonClickedLong_232);
        button233 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_3_3);
        button233.setOnClickListener(handleButtonClicked_233);
        button233.setOnLongClickListener(handleButtonClickedLong_233);
        button311 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3_1_1);
        button311.setOnClickListener(handleButtonClicked_311);
        button311.setOnLongClickListener(handleButtonClickedLong_311);
        button312 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3_1_2);
        button312.setOnClickListener(handleButtonClicked_312);
        button312.setOnLongClickListener(handleButtonClickedLong_312);
        button313 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3_1_3);
        button313.setOnClickListener(handleButtonClicked_313);
        button313.setOnLongClickListener(handleButtonClickedLong_313);
        button321 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3_2_1);
        button321.setOnClickListener(handleButtonClicked_321);
        button321.setOnLongClickListener(handleButtonClickedLong_321);
        button322 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3_2_2);
        button322.setOnClickListener(handleButtonClicked_322);
        button322.setOnLongClickListener(handleButtonClickedLong_322);
        button323 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3_2_3);
        button323.setOnClickListener(handleButtonClicked_323);
        button323.setOnLongClickListener(handleButtonClickedLong_323);
        button331 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3_3_1);
        button331.setOnClickListener(handleButtonClicked_331);
        button331.setOnLongClickListener(handleButtonClickedLong_331);
        // The x and y tiles are wired the same way. Their handlers use indices 25 to 41.
        button111x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_1_1_x);
        button111x.setOnClickListener(handleButtonClicked_111x);
        button111x.setOnLongClickListener(handleButtonClickedLong_111x);
        button112x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_1_2_x);
        button112x.setOnClickListener(handleButtonClicked_112x);
        button112x.setOnLongClickListener(handleButtonClickedLong_112x);
        button113x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1_1_3_x);
        button113x.setOnClickListener(handleButtonClicked_113x);
        button113x.setOnLongClickListener(handleButtonClickedLong_113x);
        button221x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_1_x);
        button221x.setOnClickListener(handleButtonClicked_221x);
        button221x.setOnLongClickListener(handleButtonClickedLong_221x);
        button222x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_2_x);
        button222x.setOnClickListener(handleButtonClicked_222x);
        button222x.setOnLongClickListener(handleButtonClickedLong_222x);
        button223x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_3_x);
        button223x.setOnClickListener(handleButtonClicked_223x);
        button223x.setOnLongClickListener(handleButtonClickedLong_223x);
        button224x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_4_x);
        button224x.setOnClickListener(handleButtonClicked_224x);
        button224x.setOnLongClickListener(handleButtonClickedLong_224x);
        button225x= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2_2_5_x);
        button225x.setOnClickListener(handleButtonClicked_225x);
        button225x.setOnLongClickListener(handleButtonClickedLong_225x);
        button1y1= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1y_1);
        button1y1.setOnClickListener(handleButtonClicked_1y_1);
        button1y1.setOnLongClickListener(handleButtonClickedLong_1y_1);
        button1y2= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1y_2);
        button1y2.setOnClickListener(handleButtonClicked_1y_2);
        button1y2.setOnLongClickListener(handleButtonClickedLong_1y_2);
        button1y3= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_1y_3);
        button1y3.setOnClickListener(handleButtonClicked_1y_3);
        button1y3.setOnLongClickListener(handleButtonClickedLong_1y_3);
        button2y1= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2y_1);
        button2y1.setOnClickListener(handleButtonClicked_2y_1);
        button2y1.setOnLongClickListener(handleButtonClickedLong_2y_1);
        button2y2= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2y_2);
        button2y2.setOnClickListener(handleButtonClicked_2y_2);
        button2y2.setOnLongClickListener(handleButtonClickedLong_2y_2);
        button2y3= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_2y_3);
        button2y3.setOnClickListener(handleButtonClicked_2y_3);
        button2y3.setOnLongClickListener(handleButtonClickedLong_2y_3);
        button3y1= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3y_1);
        button3y1.setOnClickListener(handleButtonClicked_3y_1);
        button3y1.setOnLongClickListener(handleButtonClickedLong_3y_1);
        button3y2= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3y_2);
        button3y2.setOnClickListener(handleButtonClicked_3y_2);
        button3y2.setOnLongClickListener(handleButtonClickedLong_3y_2);
        button3y3= (RelativeLayout) findViewById(R.id.fart_time_bomb_button_3y_3);
        button3y3.setOnClickListener(handleButtonClicked_3y_3);
        button3y3.setOnLongClickListener(handleButtonClickedLong_3y_3);
    }

    /**
     * Makes the reward row visible and wires the three reward tiles. Only onCreate calls it, and
     * only when the reward preference is already true, so a reward earned while this screen is
     * open shows up the next time the activity is created.
     */
    public void getPlaceholdersReward() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.linear_layout_fart_sound_machine_files_rewards);
        ll.setVisibility(View.VISIBLE);
        button_reward_sound_1 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_reward_1);
        button_reward_sound_1.setOnClickListener(handleButtonClicked_reward1);
        button_reward_sound_1.setOnLongClickListener(handleButtonClickedLong_reward1);
        button_reward_sound_2 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_reward_2);
        button_reward_sound_2.setOnClickListener(handleButtonClicked_reward2);
        button_reward_sound_2.setOnLongClickListener(handleButtonClickedLong_reward2);
        button_reward_sound_3 = (RelativeLayout) findViewById(R.id.fart_time_bomb_button_reward_3);
        button_reward_sound_3.setOnClickListener(handleButtonClicked_reward3);
        button_reward_sound_3.setOnLongClickListener(handleButtonClickedLong_reward3);
    }

    /**
     * Draws each tile's icon from the favorites store and the _IS_NEW preferences, using the same
     * sound index as that tile's listeners. Each pair of lines looks up the tile's icon by id and
     * passes it with the tile field to setFavoriteStar.
     */
    public void checkFavorites(boolean isRewardVisible) {
        if(isRewardVisible){
            // Reward titles come from reward indices 0 to 2, the same ones the reward tiles play.
            String fileName = Helper.getRewardSoundTitle(0);
            ImageButton rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_reward_1_image);
            // isNew false: a reward tile only shows the badge if its _IS_NEW key was written true
            // elsewhere.
            setFavoriteStar(null, fileName, button_reward_sound_1, rewardSoundFavoriteImageView, false);
            fileName = Helper.getRewardSoundTitle(1);
            rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_reward_2_image);
            setFavoriteStar(null, fileName, button_reward_sound_2, rewardSoundFavoriteImageView, false);
            fileName = Helper.getRewardSoundTitle(2);
            rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_reward_3_image);
            setFavoriteStar(null, fileName, button_reward_sound_3, rewardSoundFavoriteImageView, false);

        }
        // The regular tiles are always handled, whether or not the reward is unlocked.
        String fileName = Helper.getSoundTitle(0);
        ImageButton rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_1_1_image);
        setFavoriteStar(null, fileName, button111, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(1);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_1_2_image);
        setFavoriteStar(null, fileName, button112, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(2);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_1_3_image);
        setFavoriteStar(null, fileName, button113, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(3);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_2_1_image);
        setFavoriteStar(null, fileName, button121, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(4);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_2_2_image);
        setFavoriteStar(null, fileName, button122, rewardSoundFavoriteImageView, false);
        // Index 6 for tile 1_2_3 and, three lines down, index 5 for tile 1_3_3, matching their
        // listeners.
        fileName = Helper.getSoundTitle(6);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_2_3_image);
        setFavoriteStar(null, fileName, button123, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(7);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_3_1_image);
        setFavoriteStar(null, fileName, button131, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(20);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_3_2_image);
        setFavoriteStar(null, fileName, button132, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(5);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_3_3_image);
        setFavoriteStar(null, fileName, button133, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(9);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_1_1_image);
        setFavoriteStar(null, fileName, button211, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(10);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_1_2_image);
        setFavoriteStar(null, fileName, button212, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(21);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_1_3_image);
        setFavoriteStar(null, fileName, button213, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(12);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_1_image);
        setFavoriteStar(null, fileName, button221, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(13);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_2_image);
        setFavoriteStar(null, fileName, button222, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(14);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_3_image);
        setFavoriteStar(null, fileName, button223, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(15);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_3_1_image);
        setFavoriteStar(null, fileName, button231, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(23);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_3_2_image);
        setFavoriteStar(null, fileName, button232, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(17);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_3_3_image);
        setFavoriteStar(null, fileName, button233, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(18);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3_1_1_image);
        setFavoriteStar(null, fileName, button311, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(19);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3_1_2_image);
        setFavoriteStar(null, fileName, button312, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(8);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3_1_3_image);
        setFavoriteStar(null, fileName, button313, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(11);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3_2_1_image);
        setFavoriteStar(null, fileName, button321, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(22);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3_2_2_image);
        setFavoriteStar(null, fileName, button322, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(16);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3_2_3_image);
        setFavoriteStar(null, fileName, button323, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(24);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3_3_1_image);
        setFavoriteStar(null, fileName, button331, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(25);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_1_1_image_x);
        setFavoriteStar(null, fileName, button111x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(26);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_1_2_image_x);
        setFavoriteStar(null, fileName, button112x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(27);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1_1_3_image_x);
        setFavoriteStar(null, fileName, button113x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(28);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_1_x_image);
        setFavoriteStar(null, fileName, button221x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(29);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_2_x_image);
        setFavoriteStar(null, fileName, button222x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(30);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_3_x_image);
        setFavoriteStar(null, fileName, button223x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(31);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_4_x_image);
        setFavoriteStar(null, fileName, button224x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(32);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2_2_5_x_image);
        setFavoriteStar(null, fileName, button225x, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(33);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1y_1_image);
        setFavoriteStar(null, fileName, button1y1, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(34);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1y_2_image);
        setFavoriteStar(null, fileName, button1y2, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(35);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_1y_3_image);
        setFavoriteStar(null, fileName, button1y3, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(36);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2y_1_image);
        setFavoriteStar(null, fileName, button2y1, rewardSoundFavoriteImageView, false);
        fileName = Helper.getSoundTitle(37);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2y_2_image);
        // From index 37 on, isNew is true. Until played or long-pressed (both write _IS_NEW
        // false), tiles 2y_2, 2y_3, 3y_1, 3y_2 and 3y_3 show the badge on a yellow background.
        // Index 36 (2y_1) is not marked new.
        setFavoriteStar(null, fileName, button2y2, rewardSoundFavoriteImageView, true);
        fileName = Helper.getSoundTitle(38);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_2y_3_image);
        setFavoriteStar(null, fileName, button2y3, rewardSoundFavoriteImageView, true);
        fileName = Helper.getSoundTitle(39);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3y_1_image);
        setFavoriteStar(null, fileName, button3y1, rewardSoundFavoriteImageView, true);
        fileName = Helper.getSoundTitle(40);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3y_2_image);
        setFavoriteStar(null, fileName, button3y2, rewardSoundFavoriteImageView, true);
        fileName = Helper.getSoundTitle(41);
        rewardSoundFavoriteImageView = (ImageButton) findViewById(R.id.fart_time_bomb_button_3y_3_image);
        setFavoriteStar(null, fileName, button3y3, rewardSoundFavoriteImageView, true);
    }

    /**
     * Favorites win over the new badge: a favorite sound shows the star whatever its _IS_NEW
     * value. Otherwise the badge or a hidden icon is chosen, and the tile's vertical padding is
     * adjusted to match.
     */
    private void setFavoriteStar(View view, String fileName, RelativeLayout finalRelativeLayout, ImageButton rewardSoundFavoriteImageView, boolean isNew) {
        SharedPreferences prefs = Helper.getPreferencesMy(this, "SHARED_PREFS");
        final float btnSizeScale = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts 25 dp to pixels with rounding. At density 2.0, 25*2.0+0.5 = 50.5, which gives
        // 50 px. At 1.5, 37.5+0.5 = 38.0, which gives 38 px.
        final int pixels = (int) (25 * btnSizeScale + 0.5f);
        // The lookup is by title, so any two tiles with the same title share one favorite state.
        boolean isFavoriteExists = Favorite.doesFavoriteExist(getApplicationContext(), fileName);
        if (!isFavoriteExists) {
            // The key is the title plus "_IS_NEW", e.g. "X_IS_NEW". The isNew argument only
            // matters while that key has never been written. playFartSound and the long-press menu
            // write false.
            boolean isNewSound = prefs.getBoolean(fileName + "_IS_NEW", isNew);
            if (isNewSound) {
                // Shows the badge image and a yellow background. The icon's visibility is left as
                // it was.
                rewardSoundFavoriteImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_new));
                finalRelativeLayout.setBackground(getResources().getDrawable(R.drawable.button_yellow));
            } else {
                // Neither favorite nor new, so the icon is hidden.
                rewardSoundFavoriteImageView.setVisibility(View.GONE);
            }
            // Without a visible star, top and bottom padding are both the 25 dp value.
            finalRelativeLayout.setPadding(finalRelativeLayout.getPaddingLeft(), pixels, finalRelativeLayout.getPaddingRight(), pixels);
        } else {
            // Visibility is set explicitly because an earlier call may have set the icon to GONE.
            rewardSoundFavoriteImageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_star));
            rewardSoundFavoriteImageView.setVisibility(View.VISIBLE);
            // With the star shown, the top padding drops to 0 while the bottom keeps 25 dp.
            finalRelativeLayout.setPadding(finalRelativeLayout.getPaddingLeft(), 0, finalRelativeLayout.getPaddingRight(), pixels);
        }
    }

    private void initRewardButtons() {
        // Only assigned on the path where the reward is not yet unlocked. The load callback reads
        // this field.
        ll_reward_3_sounds = (LinearLayout) findViewById(R.id.ll_reward_3_sounds);
        ll_reward_3_sounds.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap before any ad has loaded reaches showRewardedVideo, which then does
                // nothing.
                showRewardedVideo();
            }
        });
    }

    /**
     * Loads a rewarded ad with the request from Admob.getAdRequest. On success the unlock
     * container is shown and the ad is stored with a full-screen callback from the Admob helper.
     * No failure callback is overridden, so nothing here reacts to a failed load.
     */
    private void loadRewardedVideoAds() {
        RewardedAd.load(this, "YOUR_ADMOB_REWARDED_AD_UNIT_ID", Admob.getAdRequest(), new RewardedAdLoadCallback() {
            public void onAdLoaded(RewardedAd rewardedAd) {
                // The container only becomes visible here, so it is shown only once there is an ad
                // to play.
                ll_reward_3_sounds.setVisibility(View.VISIBLE);
                FartSoundMachine.rewardedAd = rewardedAd;
                // The Admob helper receives the activity and the container, so it can act on them
                // when the full-screen ad changes state.
                FartSoundMachine.rewardedAd.setFullScreenContentCallback(Admob.getRewardedAdFullScreenContentCallback_3_sounds(activity, ll_reward_3_sounds));
            }
        });
    }

    private void showRewardedVideo() {
        // Does nothing until an ad has been loaded into the static field.
        if (FartSoundMachine.rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Persisted flag read by onCreate. This callback does not wire the reward
                    // tiles itself; getPlaceholdersReward does that when onCreate finds the flag
                    // true.
                    Utils.setBooleanForKey("preference_reward_3_sounds", true);
                    Admob.showRewardSuccessDialog(activity, "You have 3 new sounds in the Soundboard.");
                }
            });
        }
    }

    /**
     * Resolves the sound title from the index, opens its MP3 from the app's assets through the
     * tile's Context and hands it to SoundHelper. The loop value comes from the long-press menu's
     * loop row. An IOException, e.g. a title with no matching asset, ends the call with nothing
     * played and, for regular sounds, the new flag unchanged.
     */
    private void playFartSound(View view, int numberOfButton, boolean loop, boolean isRewardButton) {
        try {
            if(!isRewardButton) {
                String fileName = Helper.getSoundTitle(numberOfButton);
                // For index 0 with title "X", the path is "fart-sounds/X.mp3".
                String fartSong = "fart-sounds/" + fileName + ".mp3";
                AssetFileDescriptor assetFileDescriptor = view.getContext().getAssets().openFd(fartSong);
                SoundHelper.playSound(assetFileDescriptor, loop, true, fileName);
                // Playing a regular sound clears its new badge for the next checkFavorites run.
                // The tile on screen is not redrawn here.
                Helper.updateSharedPreferencesBoolean(this, "SHARED_PREFS", fileName + "_IS_NEW", false);
            }else{
                String fileName = Helper.getRewardSoundTitle(numberOfButton);
                // Reward sounds live in the rewards subfolder, and no _IS_NEW flag is written when
                // they play.
                String fartSong = "fart-sounds/rewards/" + fileName + ".mp3";
                AssetFileDescriptor assetFileDescriptor = view.getContext().getAssets().openFd(fartSong);
                SoundHelper.playSound(assetFileDescriptor, loop, true, fileName);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Builds the long-press menu for one sound. The title goes into the fileName field, which the
     * dialog callback reads later. The favorite and looping states are captured now, so the row
     * labels and actions reflect the state at long-press time.
     */
    private void showContextForSelectedSound(final View view, final RelativeLayout
            finalRelativeLayout, final ImageButton rewardSoundFavoriteImageView, final int numberOfButton, final boolean isRewardButton) {
        if(!isRewardButton) {
            fileName = Helper.getSoundTitle(numberOfButton);
        }else{
            fileName = Helper.getRewardSoundTitle(numberOfButton);
        }
        // Opening the menu counts as seeing the sound, so its new flag is cleared. That is why
        // favoriteAction's redraw shows the star or hides the icon rather than bringing back the
        // badge.
        Helper.updateSharedPreferencesBoolean(this, "SHARED_PREFS", fileName + "_IS_NEW", false);
        boolean isFavorite = false;
        String itemFistRow = "Add to favorites";
        // The first row toggles: an existing favorite gets "Remove from favorites", any other
        // sound "Add to favorites".
        if (Favorite.doesFavoriteExist(view.getContext(), fileName)) {
            itemFistRow = "Remove from favorites";
            isFavorite = true;
        }
        final boolean existAsFavorite = isFavorite;
        boolean isPhoneDevice = false;
        TelephonyManager telephonyManager = (TelephonyManager) view.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A phone type other than PHONE_TYPE_NONE means the device can take calls. Only then
        // is "Set as ringtone" offered. Tablets and other non-telephony devices get the four-row
        // menu.
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            isPhoneDevice = true;
        }
        final boolean canDeviceMakeCalls = isPhoneDevice;
        // Captured now, so the last row reads "Stop looping sound" only if this sound was looping
        // when the menu opened.
        final boolean soundLooping = SoundHelper.isSoundLooping(fileName);

        String itemLastRow = "Loop sound";
        if (soundLooping) {
            itemLastRow = "Stop looping sound";
        }
        final CharSequence[] fartSongsDialogAdapter;
        // A phone gets five rows, indexed 0 to 4, which match the switch cases directly. A
        // non-phone device gets four rows, remapped in the callback.
        if (canDeviceMakeCalls) {
            fartSongsDialogAdapter = new CharSequence[]{itemFistRow, "Set as ringtone", "Set as notification", "Set as alarm", itemLastRow};
        } else {
            fartSongsDialogAdapter = new CharSequence[]{itemFistRow, "Set as notification", "Set as alarm", itemLastRow};
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(fileName);
        builder.setItems(fartSongsDialogAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                // Without the ringtone row, later rows map one index higher
                if (!canDeviceMakeCalls && button > 0) {
                    // On a tablet, row 1 "Set as notification" becomes case 2 and row 3 "Loop
                    // sound" becomes case 4. Row 0 stays the favorite toggle.
                    button++;
                }
                // Only external-storage write is requested at runtime. The system-settings write
                // permission is checked separately below.
                ArrayList<String> PERMISSIONS = new ArrayList<>();
                PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                switch (button) {
                    case 0:
                        // The toggle direction comes from existAsFavorite, the state when the menu
                        // opened.
                        favoriteAction(view, existAsFavorite, fileName, finalRelativeLayout, rewardSoundFavoriteImageView);
                        break;
                    case 1:
                        // actionSetAs feeds the denial toast in onRequestPermissionsResult. The
                        // tile view is stored on the activity for the copy and the action below.
                        actionSetAs = "ringtone";
                        folderOnSdcard = "media/audio/ringtones";
                        FartSoundMachine.this.view = view;
                        // Storage comes first and system settings second. Only when both are held
                        // is the file copied and registered. Either request ends this tap without
                        // setting the sound.
                        if (PermissionUtils.isAtLeastOnePermissionRequired(FartSoundMachine.this, PERMISSIONS)) {
                            PermissionUtils.checkForPermission(FartSoundMachine.this, PERMISSIONS, 200, "ringtone");
                        } else {
                            if (!PermissionUtils.hasSystemWritePermission(FartSoundMachine.this)) {
                                PermissionUtils.askForSystemWritePermission(FartSoundMachine.this);
                            } else {
                                // Copies from the reward or regular asset folder according to
                                // isRewardButton. ringtoneAction then copies from fart-sounds
                                // itself and falls back on this copy for reward sounds.
                                Helper.copyFileFromAssetsToSdCardFolder(FartSoundMachine.this.view, fileName, folderOnSdcard, isRewardButton);
                                ringtoneAction(FartSoundMachine.this.view, fileName);
                            }
                        }
                        break;
                    case 2:
                        // Same flow as the ringtone row, with the notifications folder and
                        // notificationAction.
                        actionSetAs = "notification";
                        folderOnSdcard = "media/audio/notifications";
                        FartSoundMachine.this.view = view;
                        if (PermissionUtils.isAtLeastOnePermissionRequired(FartSoundMachine.this, PERMISSIONS)) {
                            PermissionUtils.checkForPermission(FartSoundMachine.this, PERMISSIONS, 200, "notification");
                        } else {
                            if (!PermissionUtils.hasSystemWritePermission(FartSoundMachine.this)) {
                                PermissionUtils.askForSystemWritePermission(FartSoundMachine.this);
                            } else {
                                Helper.copyFileFromAssetsToSdCardFolder(FartSoundMachine.this.view, fileName, folderOnSdcard, isRewardButton);
                                notificationAction(FartSoundMachine.this.view, fileName);
                            }
                        }
                        break;
                    case 3:
                        // Same flow again, with the alarms folder and alarmAction.
                        actionSetAs = "alarm";
                        folderOnSdcard = "media/audio/alarms";
                        FartSoundMachine.this.view = view;
                        if (PermissionUtils.isAtLeastOnePermissionRequired(FartSoundMachine.this, PERMISSIONS)) {
                            PermissionUtils.checkForPermission(FartSoundMachine.this, PERMISSIONS, 200, "alarm");
                        } else {
                            if (!PermissionUtils.hasSystemWritePermission(FartSoundMachine.this)) {
                                PermissionUtils.askForSystemWritePermission(FartSoundMachine.this);
                            } else {
                                Helper.copyFileFromAssetsToSdCardFolder(FartSoundMachine.this.view, fileName, folderOnSdcard, isRewardButton);
                                alarmAction(FartSoundMachine.this.view, fileName);
                            }
                        }
                        break;
                    case 4:
                        // If the sound was not looping, it is replayed with loop true. If it was,
                        // playback stops, which ends the loop.
                        if (!soundLooping) {
                            playFartSound(view, numberOfButton, true, isRewardButton);
                        } else {
                            SoundHelper.stopPlayingSound();
                        }
                        break;
                }

            }
        });
        // The created dialog is discarded; show() builds and shows its own.
        builder.create();
        builder.show();
    }

    /**
     * Inserts or deletes the favorite by title according to the state captured when the menu
     * opened, shows a toast, then redraws the tile. Since the menu already cleared _IS_NEW, a
     * removed favorite ends with its icon hidden.
     */
    private void favoriteAction(View view, boolean existsAsFavorite, String fileTitle, RelativeLayout
            finalRelativeLayout, ImageButton rewardSoundFavoriteImageView) {
        if (!existsAsFavorite) {
            Favorite.insertFavorite(view.getContext(), fileTitle);
            Toast.makeText(view.getContext(), "Sound added to favorites", Toast.LENGTH_SHORT).show();
        } else {
            Favorite.deleteFavorite(view.getContext(), fileTitle);
            Toast.makeText(view.getContext(), "Sound was removed from favorites", Toast.LENGTH_SHORT).show();
        }
        setFavoriteStar(view, fileTitle, finalRelativeLayout, rewardSoundFavoriteImageView, false);

    }

    /**
     * Copies the sound into the ringtones folder, registers it with MediaStore as a ringtone only,
     * and makes it the default ringtone. notificationAction and alarmAction differ only in which
     * IS_ flag is true, the RingtoneManager type and the toast.
     */
    private void ringtoneAction(View view, String fileName) {
        File file = commonAction("fart-sounds", fileName, "media/audio/ringtones");
        // commonAction has already shown a toast when it returns null.
        if (file == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // Every sound is registered under the same title, whichever sound it is.
        values.put(MediaStore.MediaColumns.TITLE, "FartSoundsApp");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Any earlier row for the same file path is removed first, so setting the same sound again
        // does not leave duplicate MediaStore entries.
        view.getContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = view.getContext().getContentResolver().insert(uri, values);
        // The new row's Uri becomes the default ringtone. This writes a system setting, which is
        // why the menu checked the system write permission first.
        RingtoneManager.setActualDefaultRingtoneUri(view.getContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(view.getContext(), "Ringtone changed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as ringtoneAction, with the notifications folder and only IS_NOTIFICATION true.
     */
    private void notificationAction(View view, String fileName) {
        File file = commonAction("fart-sounds", fileName, "media/audio/notifications");
        if (file == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "FartSoundsApp");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        // Clears an earlier registration of the same path before inserting, as in ringtoneAction.
        view.getContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = view.getContext().getContentResolver().insert(uri, values);
        // Makes the new row the default notification sound.
        RingtoneManager.setActualDefaultRingtoneUri(view.getContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(view.getContext(), "Notification changed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as ringtoneAction, with the alarms folder and only IS_ALARM true.
     */
    private void alarmAction(View view, String fileName) {
        File file = commonAction("fart-sounds", fileName, "media/audio/alarms");
        if (file == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "FartSoundsApp");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        view.getContext().getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        Uri newUri = view.getContext().getContentResolver().insert(uri, values);
        // Makes the new row the default alarm sound.
        RingtoneManager.setActualDefaultRingtoneUri(view.getContext(), RingtoneManager.TYPE_ALARM, newUri);
        Toast.makeText(view.getContext(), "Alarm changed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds <external dir>/<folderOnSdCard>/<fileName>.mp3 and copies the asset
     * <folderOnAssets>/<fileName>.mp3 there. For example, "media/audio/alarms" and a sound named x
     * become <external dir>/media/audio/alarms/x.mp3. All three callers pass "fart-sounds" as the
     * asset folder. Returns null, after telling the user, when the file could not be saved.
     */
    private File commonAction(String folderOnAssets, String fileName, String folderOnSdCard) {
        File folder = new File(ExternalStorageUtils.getExternalStorageDir(this).getAbsolutePath() + "/" + folderOnSdCard);
        // The result of mkdirs is not checked. If the folder cannot be made, the copy below fails
        // and the catch decides by whether the file exists.
        folder.mkdirs();
        File file = new File(ExternalStorageUtils.getExternalStorageDir(this).getAbsolutePath() + "/" + folderOnSdCard, fileName + ".mp3");
        try {
            // Java evaluates arguments left to right, so the asset is opened before the
            // FileOutputStream is created. When the asset is missing, as for reward sounds, the
            // earlier copy at that path is not truncated.
            ExternalStorageUtils.copyInpustreamToOutputstream(getAssets().open(folderOnAssets + "/" + fileName + ".mp3"), new FileOutputStream(file));
        } catch (IOException e) {
            // A reward sound's asset is not in this folder: the copy that the caller made before,
            // from the rewards folder, is used. With no copy at all, nothing is registered.
            if (!file.exists()) {
                Toast.makeText(this, "Could not save the sound at the moment! Sorry about that.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // Same path as file. The caller writes it into the MediaStore DATA column and uses it for
        // the delete-then-insert.
        return new File(ExternalStorageUtils.getExternalStorageDir(this).getAbsolutePath() + "/" + folderOnSdCard, fileName + ".mp3");
    }
}
