/*
 * Builds the cocos2d end-of-game layer: a background, a title, a three-button menu with white
 * labels, and a success or fail overlay drawn above everything. The overlay waits 1.5 s, fades to
 * transparent over 1 s, then calls enableMenu, so the buttons ignore touches until the fade ends.
 * The constructor picks a win or lose sound from GameUtils.g_bGameSuccess and starts the
 * interstitial and rewarded-video ad calls. Callers add score labels through one of the three
 * set*Score methods, each of which reads and writes a best score stored as a float under "SCORE_"
 * plus g_iGameMode.
 */
package mike.fart.sounds.game.dontsteponthewhitetile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import mike.fart.sounds.R;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class GameOverScene extends CCLayer {

	CCMenu menu;

	/**
	 * Overwritten on every call to scene(), so it holds only the most recent scene.
	 */
	public static CCScene scene;

	public static CCScene scene() {
		scene = CCScene.node();
		GameOverScene layer = new GameOverScene();
		scene.addChild(layer);
		return scene;
	}

	public GameOverScene() {
		createScene();
		if (GameUtils.g_bGameSuccess)
			SoundEngine.sharedEngine().playEffect(GameUtils.gameActivity,
					R.raw.sndwin);
		else
			// picks one of two consecutive raw sound resources
			SoundEngine.sharedEngine().playEffect(GameUtils.gameActivity,
					(int) (Math.random() * 2.0) + R.raw.sndlose_1);

		GameUtils.showInterstitial();
		GameUtils.loadRewardedVideoAd();
	}

	public void createScene() {
		GameUtils.gameActivityCocos.resetRewardVariables();
		if (GameUtils.g_bGameSuccess) {
			GameUtils.createBackground(this, "background.png");
		} else {
			GameUtils.createBackground(this, "background.png");
		}

		// "Game Over " 2d text
		GameUtils.createLabel(this, "Game over ", 256 + 128, 80 * 2, 35 * 2,
				ccColor3B.ccc3(0x90, 0x39, 0x00));

		// The three buttons sit at x 384 and y 450, 550 and 650, the same points
		// createTitlesForButtons uses for their text.
		menu = CCMenu.menu(GameUtils.createButton("retry", 256 + 128,
				225 * 2, this, "onClickRetry"), GameUtils.createButton(
				"rate", 256 + 128, 275 * 2, this, "onClickRate"), GameUtils
				.createButton("back", 256 + 128, 325 * 2, this,
						"onClickMenu"));

		// Placing the menu at the origin lets the item positions act as layer coordinates.
		menu.setPosition(CGPoint.ccp(0, 0));
		addChild(menu);

		createTitlesForButtons();

		CCSprite dimScreen;
		if (GameUtils.g_bGameSuccess)
			dimScreen = GameUtils.createBackground(this, "success.png");
		else
			dimScreen = GameUtils.createBackground(this, "fail.png");

		// A z-order of 99 draws the overlay over the menu and labels until it fades out.
		reorderChild(dimScreen, 99);

		// CCCallFunc looks up "enableMenu" by name, so renaming that method breaks re-enabling the
		// menu.
		dimScreen.runAction(CCSequence.actions(CCDelayTime.action(1.5f),
				CCFadeTo.action(1.0f, 0x00), CCCallFunc.action(this,
						"enableMenu")));

		// Buttons stay inert until the fade sequence ends.
		menu.setIsTouchEnabled(false);
	}

	private void createTitlesForButtons() {
		GameUtils.createLabel(this, "Retry ", 256 + 128, 225 * 2,
				24 * 2, ccColor3B.ccc3(0xff, 0xff, 0xff));
		GameUtils.createLabel(this, "Rate ", 256 + 128, 275 * 2,
				24 * 2, ccColor3B.ccc3(0xff, 0xff, 0xff));
		GameUtils.createLabel(this, "Back ", 256 + 128, 325 * 2,
				24 * 2, ccColor3B.ccc3(0xff, 0xff, 0xff));
	}

	/**
	 * Higher is better, and the best is saved whether or not the game succeeded. Example: stored
	 * 12 and stepsTaken 20 save and show "Best: 20". The int cast drops any fraction of the stored
	 * float.
	 */
	public void setSurvivalScore(int stepsTaken) {
		int maxScore = (int) GameUtils.getFloatForKey("SCORE_"
				+ GameUtils.g_iGameMode);
		if (maxScore < stepsTaken) {
			maxScore = stepsTaken;
		}

		GameUtils.setFloatForKey("SCORE_" + GameUtils.g_iGameMode, maxScore);

		String score = " Steps: " + stepsTaken + " ";
		String bestScore = " Best" + String.format(": %d ", maxScore);

		GameUtils.createLabel(this, score, 256 + 128, 130 * 2, 24 * 2,
				ccColor3B.ccc3(0xff, 0x00, 0x00));
		GameUtils.createLabel(this, bestScore, 256 + 128, 165 * 2, 24 * 2,
				ccColor3B.ccc3(0x00, 0xff, 0x00));
	}

	/**
	 * Lower is better, and a stored 0 means no record yet.
	 */
	public void setTimeScore(float time) {
		String score, bestScore;
		float maxScore = GameUtils.getFloatForKey("SCORE_"
				+ GameUtils.g_iGameMode);

		// Example: stored 0 and a success in 8.5 s turn 10000 into 8.5, which is saved and shown
		// as "Best: 8.500".
		if (maxScore == 0)
			maxScore = 10000.0f;

		if (GameUtils.g_bGameSuccess) {
			if (maxScore > time)
				maxScore = time;

			GameUtils.setFloatForKey("SCORE_" + GameUtils.g_iGameMode, maxScore);

			score = "Time" + String.format(": %.3f ", time);
			bestScore = "Best" + String.format(": %.3f ", maxScore);
		} else {
			score = "Time: - ";
			// A failure saves nothing, and 10000 means no success has been recorded, so a dash is
			// shown.
			if (maxScore == 10000.0f)
				bestScore = "Best: - ";
			else
				bestScore = "Best" + String.format(": %.3f ", maxScore);
		}

		GameUtils.createLabel(this, score, 256 + 128, 130 * 2, 24 * 2,
				ccColor3B.ccc3(0xff, 0x00, 0x00));
		GameUtils.createLabel(this, bestScore, 256 + 128, 165 * 2, 24 * 2,
				ccColor3B.ccc3(0x00, 0xff, 0x00));
	}

	/**
	 * Unlike survival mode, the best is raised and saved only on success, while a failure just
	 * shows the stored value.
	 */
	public void setDistanceScore(int stepsTaken) {
		String score, bestScore;
		int maxScore = (int) GameUtils.getFloatForKey("SCORE_"
				+ GameUtils.g_iGameMode);

		if (GameUtils.g_bGameSuccess) {
			if (maxScore < stepsTaken)
				maxScore = stepsTaken;

			GameUtils.setFloatForKey("SCORE_" + GameUtils.g_iGameMode, maxScore);

			score = "Steps: " + stepsTaken + " ";
			bestScore = "Best" + String.format(": %d ", maxScore);
		} else {
			score = "Steps: - ";
			bestScore = "Best" + String.format(": %d ", maxScore);
		}

		GameUtils.createLabel(this, score, 256 + 128, 130 * 2, 24 * 2,
				ccColor3B.ccc3(0xff, 0x00, 0x00));
		GameUtils.createLabel(this, bestScore, 256 + 128, 165 * 2, 24 * 2,
				ccColor3B.ccc3(0x00, 0xff, 0x00));
	}

	public void onClickRetry(Object sender) {
		CCDirector.sharedDirector().replaceScene(GameScene.scene());
	}

	public void onClickRate(Object sender) {
		// startActivity and Toast run inside a Runnable posted to the Android UI thread.
		GameUtils.gameActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Uri uri = Uri.parse("market://details?id="
						+ GameUtils.gameActivity.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// First tries the store app's URI. If no activity handles it, the same intent is
				// retried with a web address, and a toast reports when that also fails.
				try {
					goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					GameUtils.gameActivity.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					try {
						goToMarket.setData(Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ GameUtils.gameActivity
												.getPackageName()));
						GameUtils.gameActivity.startActivity(goToMarket);
					} catch (Exception anyException) {
						Toast.makeText(
								GameUtils.gameActivity,
								"Market could not be launched. Try again later.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	public void onClickMenu(Object sender) {
		GameUtils.gameActivityCocos.simulateBackButtonClick();
	}

	/**
	 * Called by the CCCallFunc at the end of the overlay fade.
	 */
	public void enableMenu() {
		menu.setIsTouchEnabled(true);
	}
}
