package mike.fart.sounds.game.dontsteponthewhitetile;

import analytics.AnalyticsApplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import mike.fart.sounds.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * Hosts the cocos2d game. Back and pause show a resume or quit dialog during GameScene; back
 * leaves at once from GameOverScene.
 */
public class GameActivityCocos extends Activity  {

	Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		
		CCGLSurfaceView mGLSurfaceView = new CCGLSurfaceView(this);
		setContentView(mGLSurfaceView );
		// attach the CCGLSurfaceView to CCDirector
		CCDirector.sharedDirector().attachInView( mGLSurfaceView );
		
		// Runs at 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		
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
			// Identity check against the static scene field, so only the game scene is paused.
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
	 * Leaves only from the game-over scene; otherwise it does nothing.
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
		this.finish();
	}
	
	public void exitGameSceneDialog() {
		// Runs the dialog on the UI thread, so callers on other threads can use it.
		runOnUiThread(new Runnable() {
			   public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(GameActivityCocos.this);
	
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle(getString(R.string.app_name));
					builder.setMessage(getString(R.string.game_paused_what_do_you_want_to_do_now));
					builder.setNegativeButton("Resume", new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Resumes whichever scene is running when the button is pressed.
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
	
}
