/*
 * Hosts the white-tile game in a cocos2d GL surface and handles its pauses, exits and the
 * rewarded-video continue. onCreate attaches the surface to the shared director at 60 frames a
 * second, hands this activity to GameUtils and runs GameScene. Pausing the activity or pressing
 * back during GameScene pauses the scene and asks whether to resume or quit; back on GameOverScene
 * quits. On a white tile, onIncorrectMoveGameSceneDialog and showRewardedVideo set the public
 * flags and GameUtils fields that GameScene reads to decide whether the game goes on.
 */
package mike.fart.sounds.game.dontsteponthewhitetile;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mike.fart.sounds.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class GameActivityCocos extends Activity  {

	Tracker mTracker;
	
	/** GameScene counts the next frame's time as 0 (the time spent in the rewarded video). */
	public boolean resetDtTimer;
	/** The incorrect move was answered; GameScene ends the game unless the reward was earned. */
	public boolean incorrectMoveDialogWasShown;
	/** The rewarded video was shown: it is offered once a game. */
	public boolean rewardWasShown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		
		CCGLSurfaceView mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView );
		// attach the CCGLSurfaceView to CCDirector
		CCDirector.sharedDirector().attachInView( mGLSurfaceView );
		
		// The interval is 1/60 s, about 16.7 ms per frame.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		
		// GameUtils receives this activity before the first scene starts running.
		GameUtils.initGameActivityCocos(this);
		
		CCDirector.sharedDirector().runWithScene(GameScene.scene());
		
		// analytics library
		mTracker = AnalyticsApplication.tracker();
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    super.onCreate(savedInstanceState); 
	}
	
	@Override
	public void onResume() { 
	    super.onResume();
	    // analytics library
	    mTracker.setScreenName("GameActivityCocos");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		CCScene s = CCDirector.sharedDirector().getRunningScene();
		if ( s != null ) {
			// Compares by identity with the static GameScene.scene, so only the game scene brings
			// up the pause dialog, not the game-over scene.
			if ( s == GameScene.scene ) {
				s.pauseSchedulerAndActions();
				exitGameSceneDialog();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		CCScene s = CCDirector.sharedDirector().getRunningScene();
		if ( s != null ) {
			if ( s == GameScene.scene ) {
				s.pauseSchedulerAndActions();
				exitGameSceneDialog();
			} else if ( s == GameOverScene.scene ) {
				exitGame();
			}
		}
	}
	
	/**
	 * Performs the same exit that back does on the game-over scene, for callers that are not a key
	 * press. On any other scene it does nothing.
	 */
	public void simulateBackButtonClick() {
		CCScene s = CCDirector.sharedDirector().getRunningScene();
		if ( s != null ) {
			if ( s == GameOverScene.scene ) {
				exitGame();
			}
		}
	}
	
	public void exitGame() {
		// The shared director lets go of this screen and its scene, so the next game starts anew.
		CCDirector.sharedDirector().end();
		this.finish();
	}
	
	public void exitGameSceneDialog() {
		// runOnUiThread lets a caller on the GL thread show the dialog; when the caller is already
		// on the UI thread, it runs at once.
		runOnUiThread(new Runnable() {
			   public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(GameActivityCocos.this);
	
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.game_paused_what_do_you_want_to_do_now));
					builder.setNegativeButton("Resume", new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Resumes whichever scene is running, which is the one that onPause or
							// onBackPressed paused.
							CCDirector.sharedDirector().getRunningScene().resumeSchedulerAndActions();
						}
					});
					builder.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							exitGame();
						}
					});
		
					AlertDialog alert = builder.create();
					alert.show();
			   }
		});
	}
	
	/**
	 * Clears the flags that limit the rewarded video to one offer and record its outcome.
	 */
	public void resetRewardVariables() {
		incorrectMoveDialogWasShown = false;
		rewardWasShown = false;
		GameUtils.isRewardedSuccess = false;
	}
	
	/**
	 * A white tile: the first time in a game, when a rewarded video is loaded, the game pauses and
	 * the dialog offers the video to go on; otherwise, or when the player ends, GameScene ends the
	 * game at its next frame.
	 */
	public void onIncorrectMoveGameSceneDialog() {
		// Either the video was already used this game or none is loaded. The move is marked
		// answered with no reward, so the game ends without a dialog.
		if (rewardWasShown || GameUtils.rewardedAd == null) {
			GameUtils.isRewardedSuccess = false;
			incorrectMoveDialogWasShown = true;
			return;
		}
		// Set on the calling thread before the dialog is posted, so the pause is already in place
		// when run() executes.
		GameUtils.isGamePaused = true;
		runOnUiThread(new Runnable() {
			   public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(GameActivityCocos.this);
	
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.game_incorrect_move_watch_video));
					// The dialog is not cancelable, so the player has to pick End or Watch video.
					builder.setCancelable(false);
					builder.setNegativeButton("End", new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// End marks the move answered while isRewardedSuccess stays false,
							// which leads the game to end.
							incorrectMoveDialogWasShown = true;
							GameUtils.isGamePaused = false;
						}
					});
					builder.setPositiveButton("Watch video", new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							showRewardedVideo();
						}
					});
		
					AlertDialog alert = builder.create();
					alert.show();
			   }
		});
	}
	
	private void showRewardedVideo() {
		RewardedAd rewardedAd = GameUtils.rewardedAd;
		// The shared reference is cleared before the ad is shown. While it stays null, a later
		// incorrect move skips the dialog, which matches the once-a-game rule.
		GameUtils.rewardedAd = null;
		rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				// Runs after the video closes, whether or not the reward was earned. resetDtTimer
				// keeps the time spent watching out of the next frame.
				rewardWasShown = true;
				incorrectMoveDialogWasShown = true;
				resetDtTimer = true;
				GameUtils.isGamePaused = false;
			}
		});
		rewardedAd.show(this, new OnUserEarnedRewardListener() {
			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				// This is the only place isRewardedSuccess becomes true, and it happens only when
				// the ad reports the reward as earned.
				GameUtils.isRewardedSuccess = true;
			}
		});
	}
	
}
