/*
 * Runs one round of a tile-stepping game as a cocos2d layer, in one of three modes chosen through
 * GameUtils.g_iGameMode. The constructor builds six rows, each with four white tiles and one
 * colored tile in a random column that is numbered in step order, plus a green start row holding
 * the two foot sprites. Touches advance m_iCurrentStep when the tile tagged with the next number
 * is hit, leaving a print and playing that column's sound. updateGame scrolls the grid in survival
 * mode, runs the clock in the timed modes and moves rows that fall below the screen back to the
 * top. Every ending goes through gameEnd, which hands the mode's result to GameOverScene.
 */
package mike.fart.sounds.game.dontsteponthewhitetile;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Locale;

import mike.fart.sounds.R;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameScene extends CCLayer {

	/**
	 * Variable
	 */
	String[]							tilesColoredImages;
	/**
	 * Holds the scene most recently built by scene(); being static, it is shared by every
	 * instance.
	 */
	public static CCScene				scene;
	int									m_iSpeedY;
	/**
	 * White tiles, four per row; one lies under each colored tile at the same place, so touch code
	 * must test colored tiles before white ones.
	 */
	ArrayList<CCSprite>					m_aWhiteTile;
	/**
	 * The six colored tiles, one per row; the tag holds the step number the tile stands for and
	 * the user data its column (0 to 3), which picks the sound and the x position on recycling.
	 * Opacity 254 marks a tile as already stepped on.
	 */
	ArrayList<CCSprite>					m_aBlackTile;
	/**
	 * Red finishing row of time mode, created once when m_bTimeModeEnd is set.
	 */
	ArrayList<CCSprite>					m_aRedTile;
	/**
	 * Green start tiles and the footprint left by each step; they scroll with the grid and are
	 * dropped once far below the screen.
	 */
	ArrayList<CCSprite>					m_aPrint;
	/**
	 * Two foot sprites kept at the same spot; only the one at index m_iCurrentStep % 2 is visible,
	 * so the feet alternate with each step.
	 */
	CCSprite[]							m_sFootSprite	=
														new CCSprite[2];
	CCLabel								m_lbtScore, m_lbtTime;
	int									m_iScore;
	/**
	 * Number of the last tile stepped on; the next valid colored tile is the one tagged
	 * m_iCurrentStep + 1.
	 */
	int									m_iCurrentStep;
	/**
	 * Seconds left in distance mode; counts down from DISTANCE_MODE_TIME once the first touch sets
	 * m_bStartedGame.
	 */
	float								m_fInitialTime;
	/**
	 * Set by the first touch; the timers only advance after it, and survival mode schedules
	 * updateGame only then.
	 */
	boolean								m_bStartedGame;
	float								m_fPassedTime;
	/**
	 * Set when a recycled tile reaches TIME_MODE_LENGTH in time mode; after that no row is moved
	 * back to the top, so the red row is the last one.
	 */
	boolean								m_bTimeModeEnd;
	/**
	 * Mode
	 */
	// 1. Survival
	final float							SURVIVAL_MODE_DIFFICULTY	=
																	2f;
	/**
	 * Upper bound on the per-frame survival scroll, applied before the difficulty factor.
	 */
	final float							SURVIVAL_MODE_HIGHSPEED		=
																	18f;
	// 2. Time Mode
	final float							TIME_MODE_LENGTH			=
																	50f;
	// 3. Distance Mode
	final float							DISTANCE_MODE_TIME			=
																	30f;
	
	public GameScene() {
		// createScene must run first because initVariable reads tilesColoredImages, which
		// createScene fills.
		createScene();
		initVariable();
	}
	
	/**
	 * Methods
	 */
	public static CCScene scene() {
		// Builds a fresh scene holding a new layer with tag 0 and stores it in the static field
		// before returning it.
		scene = CCScene.node();
		GameScene layer = new GameScene();
		layer.setTag(0);
		scene.addChild(layer);
		return scene;
	}
	
	/**
	 * Paints an opaque black background and creates the mode's labels, right-anchored at x 750 and
	 * drawn at z 99 above every tile; survival shows only the score, the timed modes show the
	 * clock at y 50 and the score at y 100.
	 */
	public void createScene() {
		setIsTouchEnabled(true);
		CCColorLayer colorLayer =
				CCColorLayer.node(ccColor4B.ccc4(0, 0, 0, 255));
		addChild(colorLayer);
		tilesColoredImages =
				new String[] { "tileColoredBlue.png", "tileColoredGreen.png",
						"tileColoredRed.png", "tileColoredYellow.png" };
		/**
		 * Draw the global numbers of each mode
		 */
		if (GameUtils.g_iGameMode == GameActivity.MODE_SURVIVAL)
		{
			m_lbtScore =
					GameUtils.createLabel(this, "0", 750.0f,
							50.0f, 56, ccColor3B.ccc3(144, 0, 0));
			reorderChild(m_lbtScore, 99);
			m_lbtScore.setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
		}
		if (GameUtils.g_iGameMode == GameActivity.MODE_TIME)
		{
			m_lbtTime =
					GameUtils.createLabel(this, "0.000\"", 750.0f,
							50.0f, 56, ccColor3B.ccc3(0, 255, 0));
			reorderChild(m_lbtTime, 99);
			m_lbtTime.setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
			m_lbtScore =
					GameUtils.createLabel(this, "0", 750.0f,
							100.0f, 56, ccColor3B.ccc3(255, 0, 0));
			reorderChild(m_lbtScore, 99);
			m_lbtScore.setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
		}
		if (GameUtils.g_iGameMode == GameActivity.MODE_DISTANCE)
		{
			m_lbtTime =
					GameUtils.createLabel(this, "0.000\"", 750.0f,
							50.0f, 56, ccColor3B.ccc3(0, 255, 0));
			reorderChild(m_lbtTime, 99);
			m_lbtTime.setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
			m_lbtScore =
					GameUtils.createLabel(this, "0", 750.0f,
							100.0f, 56, ccColor3B.ccc3(255, 0, 0));
			reorderChild(m_lbtScore, 99);
			m_lbtScore.setAnchorPoint(CGPoint.ccp(1.0f, 0.5f));
		}
	}
	
	/**
	 * Resets the round state and lays out the grid. Rows run from i = -3 to 3 with a pitch of 233
	 * (230 plus a gap of 3): the start row i = 3 is at y 702, i = 2 at 469, down to i = -3 at
	 * -696. Columns sit at x 3, 194, 385 and 576 from 2(j+1)+1+189j.
	 */
	public void initVariable() {
		m_iScore = 0;
		m_iCurrentStep = 0;
		// Set for every mode but read only in distance mode.
		m_fInitialTime = this.DISTANCE_MODE_TIME;
		m_bStartedGame = false;
		m_fPassedTime = 0.0f;
		m_bTimeModeEnd = false;
		GameUtils.g_bGameSuccess = false;
		m_aWhiteTile = new ArrayList<CCSprite>();
		m_aBlackTile = new ArrayList<CCSprite>();
		m_aRedTile = new ArrayList<CCSprite>();
		m_aPrint = new ArrayList<CCSprite>();
		// Created only to measure the tile image; it is not added to the layer.
		CCSprite blackTile =
				CCSprite.sprite("tileBlack.png");
		// Scale that stretches a tile image to 189 by 230 scaled units, the column width and row
		// height the layout formulas use.
		float fSpaceFactorWidth =
				GameUtils.winScale.width * 189 /
							blackTile.getContentSize().width;
		float fSpaceFactotHeight =
				GameUtils.winScale.height * 230 /
							blackTile.getContentSize().height;
		for (int i = -3; i < 4; i++)
		{
			// Six colored rows (i = -3 to 2); the start row i = 3 gets none.
			if (i < 3)
			{
				// arc4random never returns a negative value, so the remainder is a column from 0
				// to 3.
				int iColorTileNumber = arc4random() % 4;
				CCSprite colorTile =
						GameUtils.createSprite(this,
								tilesColoredImages[iColorTileNumber],
								2.0f * (iColorTileNumber + 1f) + 1f
											+ iColorTileNumber * 189f,
								3.0f * (i + 1f) + i * 230f);
				// z order 1 puts the colored tile above the white tile created at the same place
				// in this row.
				reorderChild(colorTile, 1);
				colorTile.setScaleX(fSpaceFactorWidth);
				colorTile.setScaleY(fSpaceFactotHeight);
				// Step numbers rise upward from the start row: i = 2 gets tag 1 and i = -3 gets
				// tag 6.
				colorTile.setTag(3 - i);
				colorTile.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
				// The column is kept as user data for the touch sound and for the recycled x
				// position.
				colorTile.setUserData(iColorTileNumber);
				m_aBlackTile.add(colorTile);
			}
			for (int j = 0; j < 4; j++)
			{
				if (i == 3)// starting row
				{
					CCSprite tile =
							GameUtils.createSprite(this, "tileGreen.png",
									2.0f * (j + 1f) + 1f + j * 189f,
									3.0f * (i + 1f) + i * 230f);
					// Opacity 254 is the same already-stepped marker that touch handling puts on
					// colored tiles.
					tile.setOpacity(254);
					tile.setScaleX(fSpaceFactorWidth);
					tile.setScaleY(fSpaceFactotHeight);
					tile.setTag(-1);
					tile.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
					m_aPrint.add(tile);
					if (j == 1)
					{
						m_sFootSprite[0] =
								GameUtils.createSprite(this, "shoe0.png",
										2.0f * (j + 1f) + 1f + j * 189f,
										3.0f * (i + 1f) + i * 230f);
						// Moves the foot from the tile's top-left corner to its centre, half the
						// scaled tile size right and down.
						m_sFootSprite[0].setPosition(CGPoint.ccpAdd(
								m_sFootSprite[0].getPosition(),
								CGPoint.ccp(tile.getBoundingBox().size.width / 2.0f,
										-tile.getBoundingBox().size.height / 2.0f)));
						m_sFootSprite[1] =
								GameUtils.createSprite(this, "shoe0.png",
										2.0f * (j + 1f) + 1f + j * 189f,
										3.0f * (i + 1f) + i * 230f);
						m_sFootSprite[1].setPosition(CGPoint.ccpAdd(
								m_sFootSprite[1].getPosition(),
								CGPoint.ccp(tile.getBoundingBox().size.width / 2.0f,
										-tile.getBoundingBox().size.height / 2.0f)));
						m_sFootSprite[0].setScaleX(fSpaceFactorWidth);
						m_sFootSprite[0].setScaleY(fSpaceFactotHeight);
						reorderChild(m_sFootSprite[0], 10);
						m_sFootSprite[1].setScaleX(fSpaceFactorWidth);
						m_sFootSprite[1].setScaleY(fSpaceFactotHeight);
						reorderChild(m_sFootSprite[1], 10);
						tile.setTag(-1);
						
						// initial settings with the right foot
						// (invisible)
						m_sFootSprite[1].setVisible(false);
					}
				}
				else
				// white tile
				{
					CCSprite tile =
							GameUtils.createSprite(this, "tileWhite.png",
									2.0f * (j + 1f) + 1f + j * 189f,
									3.0f * (i + 1f) + i * 230f);
					tile.setScaleX(fSpaceFactorWidth);
					tile.setScaleY(fSpaceFactotHeight);
					tile.setTag(-1);
					tile.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
					m_aWhiteTile.add(tile);
				}
			}
		}
		// Timed modes tick from the start so the clock label shows before the first touch;
		// survival waits for ccTouchesBegan to schedule it.
		if (GameUtils.g_iGameMode != GameActivity.MODE_SURVIVAL) {
			schedule("updateGame", 0.01f);
		}
	}
	
	/**
	 * Math.random() lies in [0, 1), so the result is an integer from 0 to 999999.
	 */
	private int arc4random() {
		return (int) (Math.random() * 1000000);
	}
	
	/**
	 * Called by the scheduler with the seconds since the last call. In survival it scrolls every
	 * tile, print and foot down by a speed derived from dt; in the timed modes fSpeedY stays 0 and
	 * only the clock runs. In every mode it then moves any tile that fell below y 0 back up by six
	 * rows.
	 */
	public void updateGame(float dt) {
		if (GameUtils.isGamePaused)
			return;
		// Zeroing dt for one frame keeps a long gap from counting as elapsed time or as survival
		// speed; with dt 0 the speed below is 0 too.
		if (GameUtils.gameActivityCocos.resetDtTimer)
		{
			GameUtils.gameActivityCocos.resetDtTimer = false;
			dt = 0.0f;
		}
		// After the incorrect-move dialog, play goes on only if a reward was shown and succeeded;
		// otherwise the round ends with the incorrect sound, gameEnd being run through an action
		// on a foot sprite.
		if (GameUtils.gameActivityCocos.incorrectMoveDialogWasShown)
		{
			if (GameUtils.gameActivityCocos.rewardWasShown
					&& GameUtils.isRewardedSuccess)
			{
				
			}
			else
			{
				SoundEngine.sharedEngine().playEffect(
						GameUtils.gameActivity,
						R.raw.sndincorrect);
				unschedule("updateGame");
				m_sFootSprite[0].runAction(CCSequence.actions(CCCallFunc
						.action(this, "gameEnd")));
				GameUtils.gameActivityCocos.resetRewardVariables();
			}
		}
		// The scroll distance for this frame. It stays 0 outside survival mode, where rows move
		// only through startStepBlackTile.
		float fSpeedY = 0.0f;
		if (GameUtils.g_iGameMode == GameActivity.MODE_SURVIVAL)
		{
			// speed kf
			float fSpeed = 0;
			// The check avoids dividing by zero. Small frame times give large speeds: at dt 1/60
			// the 0.35/dt term alone is 21, which the cap cuts to 18; at dt 0.05 the speed is
			// about 0.0156 + 7 = 7.02.
			if (dt > 0.0f)
				fSpeed =
						dt * dt * dt * dt * 2500f + 0.35f / (dt);
			else
				fSpeed = 0;
			if (fSpeed > SURVIVAL_MODE_HIGHSPEED)
				fSpeed = SURVIVAL_MODE_HIGHSPEED;
			
			// The stored difficulty picks a factor from 0.6 to 1.5; at 30 it is 0.9, so a capped
			// speed of 18 scrolls 16.2 units per frame.
			int iSurvivalModeDifficulty =
					GameUtils
							.getIntegerForKey("key_survival_mode_difficulty");
			if (iSurvivalModeDifficulty <= 5)
				fSpeedY = fSpeed * 0.6f;
			else if (iSurvivalModeDifficulty <= 25)
				fSpeedY = fSpeed * 0.75f;
			else if (iSurvivalModeDifficulty <= 45)
				fSpeedY = fSpeed * 0.9f;
			else if (iSurvivalModeDifficulty <= 65)
				fSpeedY = fSpeed * 1.0f;
			else if (iSurvivalModeDifficulty <= 85)
				fSpeedY = fSpeed * 1.2f;
			else
				fSpeedY = fSpeed * 1.5f;
		}
		else// timer mode
		{
			if (GameUtils.g_iGameMode == GameActivity.MODE_TIME
					&& m_bStartedGame)// increase
			{
				m_fPassedTime += dt;
				m_lbtTime.setString(String.format("%.3f",
						m_fPassedTime));
			}
			else if (GameUtils.g_iGameMode == GameActivity.MODE_DISTANCE)// decrease
			{
				// The label shows the remaining time before this frame's dt is taken off.
				m_lbtTime.setString(String.format("%.3f",
						m_fInitialTime));
				if (m_bStartedGame)
					m_fInitialTime -= dt;
				// Running out the distance clock counts as success, so g_bGameSuccess is set
				// before gameEnd builds the game-over scene.
				if (m_fInitialTime < 0.0f)
				{
					GameUtils.g_bGameSuccess = true;
					gameEnd();
				}
			}
		}
		CCSprite sprite;
		sprite = this.m_sFootSprite[0];
		sprite.setPosition(CGPoint.ccp(sprite.getPosition().x,
				this.m_sFootSprite[0].getPosition().y - fSpeedY));
		sprite = this.m_sFootSprite[1];
		sprite.setPosition(CGPoint.ccp(sprite.getPosition().x,
				this.m_sFootSprite[1].getPosition().y - fSpeedY));
		// The feet move only with the scroll, so in survival the round ends once the foot has been
		// carried below winScale.height times -100.
		if (this.m_sFootSprite[0].getPosition().y < GameUtils.winScale.height * -100.0f)
			gameEnd();
		for (int i = m_aRedTile.size() - 1; i >= 0; i--)
		{
			CCSprite sprites = m_aRedTile.get(i);
			sprites.setPosition(CGPoint.ccp(sprites.getPosition().x, sprites
					.getPosition().y - fSpeedY));
		}
		// Walking backwards means removing a print never shifts an entry that is still to be
		// visited.
		for (int i = m_aPrint.size() - 1; i >= 0; i--)
		{
			CCSprite tile = m_aPrint.get(i);
			tile.setPosition(CGPoint.ccp(tile.getPosition().x,
					tile.getPosition().y - fSpeedY));
			// remove prints that scrolled far below the screen
			if (tile.getPosition().y < GameUtils.winScale.height * -200.0f)
			{
				m_aPrint.remove(tile);
				removeChild(tile, true);
			}
		}
		for (int i = 0; i < m_aWhiteTile.size(); i++)
		{
			CCSprite sp = m_aWhiteTile.get(i);
			sp.setPosition(CGPoint.ccp(sp.getPosition().x,
					sp.getPosition().y - fSpeedY));
			// move the white tile back to the top
			if (sp.getPosition().y < 0f)
			{
				// In time mode, once the red row exists, tiles are left below the screen so no row
				// appears past the finish.
				if (GameUtils.g_iGameMode == GameActivity.MODE_TIME
						&& m_bTimeModeEnd)
				{

				}
				else
				{
					// 1398 is six rows of 233, so the tile lands one row above the topmost row and
					// the grid loops.
					sp.setPosition(CGPoint.ccp(sp.getPosition().x,
							sp.getPosition().y
									+ GameUtils.winScale.height
									* 1398f));
					sp.setOpacity(255);
				}
			}
		}
		for (int i = 0; i < m_aBlackTile.size(); i++)
		{
			CCSprite sp = m_aBlackTile.get(i);
			sp.setPosition(CGPoint.ccp(sp.getPosition().x,
					sp.getPosition().y - fSpeedY));
			if (sp.getPosition().y < 0.0f)
			{
				if (GameUtils.g_iGameMode == GameActivity.MODE_TIME
						&& m_bTimeModeEnd)
				{

				}
				else
				{
					// The tile takes a new random column; x is the column formula times
					// winScale.width, and the column is stored again as user data.
					int iColor = arc4random() % 4;
					sp.setPosition(CGPoint.ccp(
							GameUtils.winScale.width
									* (2f * (iColor + 1f) + 1f + iColor
											* 189f),
							sp.getPosition().y
									+ GameUtils.winScale.height
									* 1398f));
					// Adding 6, the number of colored tiles, keeps step numbers consecutive: the
					// tile tagged 1 comes back as 7, then 13.
					sp.setTag(sp.getTag() + 6);
					sp.setUserData(iColor);
					// Only the tile that started with tag 2 can reach 50 (2 + 6 × 8); the other
					// start tags step past it.
					if (sp.getTag() == TIME_MODE_LENGTH
							&& GameUtils.g_iGameMode == GameActivity.MODE_TIME)
					{
						m_bTimeModeEnd = true;
						for (int j = 0; j < 4; j++)
						{
							// A full red row across all four columns at the recycled tile's
							// height, at z 5 over that row's colored and white tiles; the y
							// argument converts the scene position back the same way touch
							// handling places prints.
							CCSprite redTile =
									GameUtils.createSprite(this,
											"tileRed.png", 2 * (j + 1) + 1
														+ j * 189,
											1024f - sp.getPosition().y
														/ GameUtils.winScale.height);
							reorderChild(redTile, 5);
							redTile.setScaleX(sp.getScaleX());
							redTile.setScaleY(sp.getScaleY());
							redTile.setTag(-1);
							redTile.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
							m_aRedTile.add(redTile);
						}
					}
					sp.setOpacity(255);
				}
			}
		}
	}
	
	/**
	 * Stops every action and schedule on the layer, then swaps to a new GameOverScene carrying the
	 * mode's result: steps in survival and distance modes, elapsed seconds in time mode.
	 */
	public void gameEnd() {
		this.stopAllActions();
		this.unscheduleAllSelectors();
		GameOverScene.scene = CCScene.node();
		GameOverScene layer = new GameOverScene();
		layer.setPosition(CGPoint.ccp(0.0f, 0.0f));
		if (GameUtils.g_iGameMode == GameActivity.MODE_SURVIVAL)
			layer.setSurvivalScore(m_iScore);
		if (GameUtils.g_iGameMode == GameActivity.MODE_TIME)
			layer.setTimeScore(m_fPassedTime);
		if (GameUtils.g_iGameMode == GameActivity.MODE_DISTANCE)
			layer.setDistanceScore(m_iScore);
		GameOverScene.scene.addChild(layer);
		CCDirector.sharedDirector().replaceScene(GameOverScene.scene);
	}
	
	/**
	 * Scheduled with a 0.5 s delay after a red tile is touched; unscheduling itself first makes it
	 * run once.
	 */
	public void onGameSuccess(float dt)// game success
	{
		GameUtils.g_bGameSuccess = true;
		this.unschedule("onGameSuccess");
		gameEnd();
	}
	
	/**
	 * Any touch clears the pause flag and the first one starts the round. The GL point is tested
	 * against colored tiles first; one out of order returns with no effect, and a white tile is
	 * tested only when no colored tile returned, opening the incorrect-move dialog. Touches that
	 * hit nothing are ignored, and every path returns true.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		GameUtils.isGamePaused = false;
		CGPoint point =
				CCDirector.sharedDirector().convertToGL(
						CGPoint.ccp(event.getX(), event.getY()));
		
		if (!m_bStartedGame) {
			m_bStartedGame = true;
			if (GameUtils.g_iGameMode == GameActivity.MODE_SURVIVAL) {
				// Without an interval the selector runs every frame.
				schedule("updateGame");
			}
		}
		if (GameUtils.g_iGameMode == GameActivity.MODE_SURVIVAL)// survival
										// mode
		{
			for (int i = 0; i < m_aBlackTile.size(); i++) {
				CCSprite sp = m_aBlackTile.get(i);
				if (CGRect.containsPoint(sp.getBoundingBox(), point)) {
					if (sp.getTag() != m_iCurrentStep + 1)// hit the wrong
															// tile
					{
						return true;
					}
					// 254 marks a tile already stepped on; only a fresh tile counts.
					if (sp.getOpacity() != 254)// hit the right tile
					{
						// Any int % 1 is 0, so the image is always print0.png; the ++ inside the
						// argument is what advances the step. The position is the tile's centre,
						// divided by winScale and subtracted from 1024.
						CCSprite tile =
								GameUtils.createSprite(this,
										String.format("print%d.png",
												(++m_iCurrentStep) % 1),
										(sp.getPosition().x + sp
												.getBoundingBox().size.width / 2.0f)
												/ GameUtils.winScale.width,
										1024.0f - (sp.getPosition().y - sp
												.getBoundingBox().size.height / 2.0f)
												/ GameUtils.winScale.height);
						
						reorderChild(tile, 2);
						tile.setScaleX(sp.getScaleX() * 0.9f);
						tile.setScaleY(sp.getScaleY() * 0.9f);
						m_aPrint.add(tile);
						sp.setOpacity(254);
						m_sFootSprite[0].setPosition(tile
								.getPosition());
						// alternative for the left and right foot
						m_sFootSprite[1].setPosition(tile
								.getPosition());
						
						m_sFootSprite[0].setVisible(false);
						m_sFootSprite[1].setVisible(false);
						// Step 1 shows foot 1 and step 2 shows foot 0, so the visible foot
						// alternates.
						m_sFootSprite[m_iCurrentStep % 2]
								.setVisible(true);
						m_iScore++;
						m_lbtScore.setString(String.format("%d", m_iScore));
						/**
						 * Card soundboard
						 */
						Integer iSoundColumn = (Integer) sp.getUserData();
						// The column stored at creation or on recycling chooses one of four
						// sounds.
						if (iSoundColumn == 0)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_1);
						}
						else if (iSoundColumn == 1)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_2);
						}
						else if (iSoundColumn == 2)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_3);
						}
						else if (iSoundColumn == 3)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_4);
						}
						return true;
					}
				}
			}
			for (int i = 0; i < m_aWhiteTile.size(); i++)
			{
				if (CGRect.containsPoint(m_aWhiteTile.get(i)
						.getBoundingBox(), point))
				{
					GameUtils.gameActivityCocos
							.onIncorrectMoveGameSceneDialog();
					return true;
				}
			}
		}
		else
		{
			// Red tiles are tested first and accept a touch at any step, ending the round as a
			// success.
			for (int i = 0; i < m_aRedTile.size(); i++)
			{
				CCSprite sp = m_aRedTile.get(i);
				if (CGRect.containsPoint(sp.getBoundingBox(), point))// touched
																		// the
																		// red
																		// tile
				{
					// draw the last print
					CCSprite tile =
							GameUtils.createSprite(this,
									String.format("print%d.png",
											(++m_iCurrentStep) % 1),
									(sp.getPosition().x + sp
											.getBoundingBox().size.width / 2.0f)
											/ GameUtils.winScale.width,
									1024.0f - (sp.getPosition().y - sp
											.getBoundingBox().size.height / 2.0f)
											/ GameUtils.winScale.height);
					
					reorderChild(tile, 2);
					tile.setScaleX(sp.getScaleX() * 0.9f);
					tile.setScaleY(sp.getScaleY() * 0.9f);
					m_aPrint.add(tile);
					sp.setOpacity(254);
					m_sFootSprite[0].setPosition(tile.getPosition());
					// alternative for the left and right foot
					m_sFootSprite[1].setPosition(tile.getPosition());
					m_sFootSprite[0].setVisible(false);
					m_sFootSprite[1].setVisible(false);
					m_sFootSprite[m_iCurrentStep % 2].setVisible(true);
					// onGameSuccess
					setIsTouchEnabled(false);
					// With touches already off, stopping updates freezes the board while
					// onGameSuccess waits 0.5 s.
					unschedule("updateGame");
					schedule("onGameSuccess", 0.5f);
					return true;
				}
			}
			for (int i = 0; i < m_aBlackTile.size(); i++)// touched the black
															// tiles
			{
				CCSprite sp = m_aBlackTile.get(i);
				if (CGRect.containsPoint(sp.getBoundingBox(), point)) {// clicked
																		// on
																		// the
																		// black
																		// tile
					if (sp.getTag() != m_iCurrentStep + 1)// not the next
					// tile in order
					{
						return true;
					}
					if (sp.getOpacity() == 254)// already touched the black tile
					{
						return true;
					}
					else
					// right move!
					{
						// Here the step advances before the print is built; the image is still
						// print0.png.
						m_iCurrentStep++;
						CCSprite tile =
								GameUtils.createSprite(this, String
										.format(Locale.US, "print%d.png", (m_iCurrentStep) % 1),
										(sp.getPosition().x + sp
												.getBoundingBox().size.width / 2.0f)
												/ GameUtils.winScale.width,
										1024.0f - (sp.getPosition().y - sp
												.getBoundingBox().size.height / 2.0f)
												/ GameUtils.winScale.height);
						
						reorderChild(tile, 2);
						tile.setScaleX(sp.getScaleX() * 0.9f);
						tile.setScaleY(sp.getScaleY() * 0.9f);
						m_aPrint.add(tile);
						sp.setOpacity(254);
						m_sFootSprite[0].setPosition(tile
								.getPosition());
						// alternative for the left and right foot
						m_sFootSprite[1].setPosition(tile
								.getPosition());
						
						m_sFootSprite[0].setVisible(false);
						m_sFootSprite[1].setVisible(false);
						m_sFootSprite[(m_iCurrentStep) % 2]
								.setVisible(true);
						// In the timed modes this is the only thing that moves the grid: one row
						// per correct step.
						startStepBlackTile();
						m_iScore++;
						m_lbtScore.setString(String.format("%d", m_iScore));
						/**
						 * Card soundboard
						 */
						Integer iSoundColumn = (Integer) sp.getUserData();
						if (iSoundColumn == 0)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_1);
						}
						else if (iSoundColumn == 1)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_2);
						}
						else if (iSoundColumn == 2)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_3);
						}
						else if (iSoundColumn == 3)
						{
							SoundEngine.sharedEngine().playEffect(
									GameUtils.gameActivity,
									R.raw.sound_column_4);
						}
						return true;
					}
				}
			}
			for (int i = 0; i < m_aWhiteTile.size(); i++)
			{
				if (CGRect.containsPoint(m_aWhiteTile.get(i)
						.getBoundingBox(), point))
				{
					GameUtils.gameActivityCocos
							.onIncorrectMoveGameSceneDialog();
					return true;
				}
			}
		}
		return true;
	}
	
	/**
	 * Shifts every print, white, colored and red tile down one row pitch (233 scaled units) at
	 * once, while the feet slide the same distance over 0.05 s; updateGame then recycles any tile
	 * pushed below y 0. It schedules endStepBlackTile 0.06 s later, just after the slide ends.
	 */
	public void startStepBlackTile()
	{
		m_sFootSprite[0].runAction(CCMoveBy.action(
				0.05f,
				CGPoint.ccp(0.0f, GameUtils.winScale.height * -233f)));
		m_sFootSprite[1].runAction(CCMoveBy.action(
				0.05f,
				CGPoint.ccp(0.0f, GameUtils.winScale.height * -233f)));
		for (int i = m_aPrint.size() - 1; i >= 0; i--)
		{
			CCSprite tile = m_aPrint.get(i);
			tile.setPosition(CGPoint.ccpAdd(tile.getPosition(), CGPoint.ccp(0.0f,
					GameUtils.winScale.height * -233f)));
		}
		for (int i = 0; i < m_aWhiteTile.size(); i++)
		{
			CCSprite sp = m_aWhiteTile.get(i);
			sp.setPosition(CGPoint.ccpAdd(sp.getPosition(), CGPoint.ccp(0.0f,
					GameUtils.winScale.height * -233f)));
		}
		for (int i = 0; i < m_aBlackTile.size(); i++)
		{
			CCSprite sp = m_aBlackTile.get(i);
			sp.setPosition(CGPoint.ccpAdd(sp.getPosition(), CGPoint.ccp(0.0f,
					GameUtils.winScale.height * -233f)));
		}
		for (int i = 0; i < m_aRedTile.size(); i++)
		{
			CCSprite sp = m_aRedTile.get(i);
			sp.setPosition(CGPoint.ccpAdd(sp.getPosition(), CGPoint.ccp(0.0f,
					GameUtils.winScale.height * -233f)));
		}
		schedule("endStepBlackTile", 0.06f);
	}
	
	/**
	 * Only cancels its own schedule, so it fires once per step.
	 */
	public void endStepBlackTile(float dt)
	{
		unschedule("endStepBlackTile");
	}
}
