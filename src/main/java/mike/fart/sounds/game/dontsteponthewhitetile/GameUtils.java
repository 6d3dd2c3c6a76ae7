package mike.fart.sounds.game.dontsteponthewhitetile;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import mike.fart.sounds.helpers.Admob;
import mike.fart.sounds.helpers.Helper;

import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The game's shared state and helpers. The scenes place nodes in a 768 x 1024 design space whose
 * y runs from the top; winScale turns design units into screen pixels.
 */
public class GameUtils {
	private static final float DESIGN_WIDTH = 768f;
	private static final float DESIGN_HEIGHT = 1024f;
	
	public static int g_iGameMode;
	public static boolean g_bGameSuccess;
	public static boolean isGamePaused;
	public static boolean isRewardedSuccess;
	
	/** The activity the scenes use for sounds, the UI thread and the package name. */
	public static Activity gameActivity;
	public static GameActivityCocos gameActivityCocos;
	public static CGSize winScale;
	
	/** The rewarded video last loaded and not shown yet. */
	public static RewardedAd rewardedAd;
	
	public static void initParameters(Activity activity) {
		gameActivity = activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		winScale = CGSize.make(metrics.widthPixels / DESIGN_WIDTH, metrics.heightPixels / DESIGN_HEIGHT);
	}
	
	public static void initGameActivityCocos(GameActivityCocos activity) {
		initParameters(activity);
		gameActivityCocos = activity;
		loadRewardedVideoAd();
	}
	
	private static SharedPreferences getPreferences() {
		return Helper.getPreferencesMy(gameActivity, Configuration.SHARED_PREFERENCES_NAME);
	}
	
	public static int getIntegerForKey(String key) {
		return getPreferences().getInt(key, 0);
	}
	
	public static void setIntegerForKey(String key, int value) {
		Helper.updateSharedPreferencesInt(gameActivity, Configuration.SHARED_PREFERENCES_NAME, key, value);
	}
	
	public static float getFloatForKey(String key) {
		return getPreferences().getFloat(key, 0);
	}
	
	public static void setFloatForKey(String key, float value) {
		getPreferences().edit().putFloat(key, value).commit();
	}
	
	/** A design position (y from the top) in screen pixels (y from the bottom). */
	private static CGPoint toScreen(float x, float y) {
		return CGPoint.ccp(x * winScale.width, (DESIGN_HEIGHT - y) * winScale.height);
	}
	
	public static CCLabel createLabel(CCNode parent, String text, float x, float y, int fontSize, ccColor3B color) {
		CCLabel label = CCLabel.makeLabel(text, "fonts/angrybirds-regular.ttf", fontSize * winScale.width);
		label.setColor(color);
		label.setPosition(toScreen(x, y));
		parent.addChild(label);
		return label;
	}
	
	/** A button of the images button_<name>.png and, pressed, button_<name>_d.png. */
	public static CCMenuItemImage createButton(String name, float x, float y, Object target, String selector) {
		CCMenuItemImage button = CCMenuItemImage.item("button_" + name + ".png", "button_" + name + "_d.png", target, selector);
		button.setScaleX(winScale.width);
		button.setScaleY(winScale.height);
		button.setPosition(toScreen(x, y));
		return button;
	}
	
	/** An image stretched over the whole screen. */
	public static CCSprite createBackground(CCNode parent, String image) {
		CCSprite background = createSprite(parent, image, DESIGN_WIDTH / 2, DESIGN_HEIGHT / 2);
		background.setScaleX(winScale.width * DESIGN_WIDTH / background.getContentSize().width);
		background.setScaleY(winScale.height * DESIGN_HEIGHT / background.getContentSize().height);
		return background;
	}
	
	public static CCSprite createSprite(CCNode parent, String image, float x, float y) {
		CCSprite sprite = CCSprite.sprite(image);
		sprite.setPosition(toScreen(x, y));
		parent.addChild(sprite);
		return sprite;
	}
	
	public static void showInterstitial() {
		Admob.showInterstitial(gameActivity);
	}
	
	public static void loadRewardedVideoAd() {
		RewardedAd.load(gameActivity, "YOUR_ADMOB_REWARDED_AD_UNIT_ID", Admob.getAdRequest(), new RewardedAdLoadCallback() {
			@Override
			public void onAdLoaded(RewardedAd ad) {
				rewardedAd = ad;
			}
		});
	}
}
