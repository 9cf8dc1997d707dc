/*
 * Runs the game's top-level state machine as a singleton canvas controller. Each frame `update`
 * reads input and dispatches on `_gameState`, and `render` draws the screen for the same state.
 * `setState` records the state being left, resets the per-state counter `_GMCount` and, for the
 * scene, script, battle and SMS states, installs the matching input listener. The flow runs from
 * splash timers through the sound prompt to the main menu, then to the save-slot list, and then
 * either into the opening CG or straight into the frame-stepped room loader before the scene
 * states take over. Save data is serialized field by field into `CWARms` records: one record per
 * slot, plus record 3 holding the slot summaries. A room's collision layer is also merged here
 * with edge masks stamped by type-5 sprites.
 */
package com;

import cn.cmgame.billing.api.GameInterface;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMediaControl;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWACamera;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.MIDENIA.cwabase2d.CWARms;
import com.MIDENIA.cwabase2d.CWASpDataManager;
import com.galvelor.xcj.yxdj.XCJActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most fields are static and read or written by other game classes, so one instance obtained
 * through `getInstance` drives everything. State codes are plain bytes compared in `update`,
 * `render` and `setState`, and any new state must be added to all three.
 */
public class GameManager extends CWACommon implements CWAGlobal {
	/** 主菜单当前下标 */
	public static int mainMenuIndex = 0;
	/** 游戏时间戳 */
	public static int gameTimer = 0;

	/** 场景ID */
	public static int sceneID = 7;
	/** 房间ID */
	public static int roomID = 0;
	/** 进入门ID */
	public static int doorID = -1;
	/** 下一场景X坐标 */
	public static int nextSceneX = -1;
	/** 下一场景Y坐标 */
	public static int nextSceneY = -1;
	/** 控制图标 */
	public static CWASprActor[] sceneControlUI;
	
	/** 菜单按下 */
	public static boolean isTouchPressed = false;
	/** 指向点坐标 */
	public static int controlPoint[] = new int[2];

	/**
	 * Copied into `roomID` (and `sceneIndex` into `sceneID`) when startup or the sound prompt
	 * leads to the menu. Nothing in this class assigns either index afterwards, so both stay 0
	 * here.
	 */
	private int roomIndex = 0;
	private int sceneIndex = 0;

	/** 加载游戏 */
	public static boolean isLoadGame = false;
	/** 新游戏 */
	public static boolean isNewGame = false;
	/** CG动作 */
	private CWASprActor CG_Action;
	/** CG时间戳 */
	private int CGTimmer = 0;

	/** 主菜单菜单数组 */
	public static byte[] MainMenuArray;
	
	/** 当前存档下标 */
	public static int rmsIndex = 0;
	/**
	 * Created lazily by `getMusic` and shared by every caller; code that may run before any menu
	 * should go through `getMusic` rather than read this field directly.
	 */
	public static CWAMediaControl music = null;

	/**
	 * Held by `getInstance`, which builds it on first use.
	 */
	private static GameManager _mgr = null;
	
	/** 菜单精灵 */
	private CWASprActor _sprMenu;
	/** 菜单图片 */
	private Image _imgMenuArrow;
	/** 菜单文字 */
	private Image _imgMenuWords;
	
	/**
	 * Starts at 13, so the first frames after listening begins run the 13 logo timer unless
	 * `start` has already moved the game to state 3.
	 */
	private byte _gameState = 13;
	/**
	 * Written by `setState` with the state being left; `resume` returns to it, which is why
	 * `pause` refuses to re-enter state 2.
	 */
	private byte _preState;
	/** 状态内计数 */
	private int _GMCount;
	/**
	 * Logo image drawn centered by render states 12 and 13; state 12 loads it and state 13 drops
	 * it after its timer.
	 */
	private Image _img;
	/**
	 * Record 3 of this store holds the slot summary read by `loadRMSData`, and records 0 to 2 hold
	 * the per-slot game data addressed by `rmsIndex`.
	 */
	public CWARms gameRMS = null;
	/**
	 * One row per save slot. Column 0 is the party size (0 means empty), and member j stores its
	 * follower ID at 2j+1 and its level at 2j+2, so seven columns fit at most three members.
	 */
	public int rmsData[][] = new int[3][7];
	/**
	 * Slot written by the latest `saveGameRMS`, or -1 when none. `drawRms` marks that slot as new.
	 */
	public int newIndex = -1;
	/** 是否删除存档 */
	private boolean isDeleteRMS = false;
	/** 屏幕黑屏遮盖 */
	public CWASprActor fog = null;
	/** 屏幕脸型和边角 */
	public CWASprActor face = null;
	/**
	 * Counts how many tips `initLoadChar` has shown in sequence. It is stored in each game save so
	 * the order continues after loading.
	 */
	public int tipsCount = 0;
	/**
	 * Tips shown on the loading screen; `initLoadChar` walks the first 17 in order and then picks
	 * at random from the whole list.
	 */
	private String[] loadWords = new String[] { "人物身边的红色箭头指向下一个主线剧情地点。", "装备套装将触发特殊效果。", "点击左下角快速存档按键即时存档。",
			"小心敌人法术造成的负面状态，叠加太多会很危险。", "完成支线任务会收服新的星宿。", "稀有丹药可提升人物属性。", "战斗中可用“破”秒杀敌人。",
			"战斗中可用“星”施展已装备星宿的法术。", "炼丹界面若是材料不够，点击材料可用丹炉生产。", "星石可减少炼丹或炼器时间。", "打不动怪物了？该用用丹炉强化升级武器了。",
			"武器强化到9级将触发特殊效果。", "升级星宿将会学会新的星宿真言。", "加持不同的星宿真言，会有不同的效果。", "加持星宿真言“水生木”可让木系法术攻击全体。",
			"星宿状态影响星宿自动释放法术的几率。", "不同的选择将带来不同的结局。", "状态“裂”：受到的物理伤害增加25%，叠加效果加倍。", "状态“乱”：受到的法术伤害增加25%，叠加效果加倍。",
			"状态“棘”：普通攻击时会受到对敌伤害5%的反噬，叠加效果加倍。", "状态“失”：法术攻击时会受到对敌伤害5%的反噬，叠加效果加倍。",
			"状态“冻”：降低5%命中率，叠加效果加倍。", "状态“灼”：每回合结束时受到之前火伤害10%的灼伤，叠加效果加倍。", "状态“泥”：降低10%行动速度，叠加效果加倍。",
			"状态“睡”：无法行动，受到伤害后会立刻解除。", "状态“定”：无法使用普通攻击。", "状态“封”：无法使用法术。", "状态“禁”：无法使用丹药。", "状态“遮”：失去装备星宿所有技能。" };
	/** 读取字符串数组 */
	private char[] loadCharArray;
	/** 单行最大字符数 */
	private int loadCharWidth = getWidth() - 16;
	/** 每行字数 */
	private int rowCharCount = 0;

	/** 荧光 */
	public Image completeStove;

	private int musicLen = 8;

	/** 场景名称显示次数 */
	private byte drawSceneNameTime = 0;
	/** 店铺名称 */
	private String _shopName;
	/** 店铺名称显示状态 */
	public byte drawShopNameTime = NAME_SHOW_TIME;
	
	  /**  指针图片 */
	  private CWASprActor tracker;
	
	/** 帮助界面 */
	private String[] helpAboutStr;
	/**
	 * Image 42, fetched when the settings or help screens open and released again by the back key
	 * in `keySet` and `keyHelpAbout`.
	 */
	public Image helpAboutBG;
	/** 音乐图标 */
	public Image volumeImg;
	/** 最大可显示行数 */
	private int maxShowNum;
	/**
	 * Used both as the number of frames a name banner stays up and as the banner's vertical offset
	 * in pixels in `drawSceneName` and `drawShopName`.
	 */
	public static final byte NAME_SHOW_TIME = 40;
	/** 帮助界面索引 */
	private int index;
	/**
	 * Number of help lines drawn at once: the smaller of the line count and `maxShowNum`, set by
	 * `initHelpAbout`.
	 */
	private int shownum;
	/** 帮助界面按下 */
	private boolean touchHelp = false;
	/** 起始行数 */
	private int beginIndex = 0;

	/**
	 * Empty; callers use `getInstance` so the static state is shared by one manager.
	 */
	public GameManager() {
	}

	/**
	 * Scrolls `beginIndex` by whole lines so the cursor stays near the middle of the visible
	 * window, and leaves it untouched near either end of the list. Example: window 7 gives
	 * viewport 3; with 20 items, moving down to index 5 raises `beginIndex` until it equals 2.
	 */
	private void beginIndexUpdate(int maxShowNum, int items, int index, boolean isKeyDown) {
		// Half the window, rounded down: a window of 7 lines gives 3, a window of 6 gives 2.
		int viewport = (maxShowNum - 1) >> 1;
		if (isKeyDown && index + viewport < items) {
			if (index > viewport) {
				// Steps one line at a time until the cursor sits viewport lines below the first
				// shown line; moving up mirrors this, lowering `beginIndex` until it is at most
				// index minus viewport.
				while (index - viewport > beginIndex) {
					beginIndex++;
				}
			}
		}
		if (!isKeyDown && index + viewport + 1 < items) {
			if (index + 1 > viewport) {
				while (index - viewport < beginIndex) {
					beginIndex--;
				}
			}
		}
	}

	/** 切换音乐为前一音乐 */
	public static void changeMusicToPre() {
		// Restores the track saved in `preIndex` and resumes playback; it assumes `preIndex` was
		// set when the music last changed.
		getMusic().nowIndex = getMusic().preIndex;
		getMusic().soundPlayGoOn();
	}

	/**
	 * Builds an edge mask for one tile under a sprite's collision box. A border tile gets a flag
	 * when the box covers fewer than `tileHQ` pixels of it: left 16, right 4, top 8, bottom 2.
	 * Traces: left only gives 1|16=17, minus the seed 1 gives 16, which maps to 4. Bottom only
	 * gives 2, which maps to 1. Bottom plus left gives 18, and subtracting 18 leaves 0, which maps
	 * to -1. No flags leaves 1, which maps to 0.
	 */
	private short checkSceneColType(int tileHQ, int x, int y, int fx, int fy, boolean colLeft, boolean colRight,
			boolean colTop, boolean colBottom) {
		boolean collisionLeft = false;
		boolean collisionTop = false;
		boolean collisionRight = false;
		boolean collisionBottom = false;
		// The seed bit 1 keeps the value nonzero when no edge applies; it is removed again once
		// any flag is set.
		int type = 1;
		if ((x / tileHQ == 0) && colLeft) {
			type |= 16;
			collisionLeft = true;
		}
		if ((fx / tileHQ == 0) && colRight) {
			type |= 4;
			collisionRight = true;
		}
		if ((y / tileHQ == 0) && colTop) {
			type |= 8;
			collisionTop = true;
		}
		if ((fy / tileHQ == 0) && colBottom) {
			type |= 2;
			collisionBottom = true;
		}
		if (collisionLeft || collisionRight || collisionTop || collisionBottom) {
			type--;
		}
		// Bottom or top combined with left or right subtracts that pair's bits; with a third flag
		// set the remainder survives, so left, right and bottom together give 22 - 18 = 4, which
		// maps to 2.
		if (collisionBottom) {
			if (collisionLeft) {
				type -= 18;
			} else if (collisionRight) {
				type -= 6;
			}
		}
		if (collisionTop) {
			if (collisionLeft) {
				type -= 24;
			} else if (collisionRight) {
				type -= 12;
			}
		}
		return getTileType((short) type, (short) 0, (short) 0);
	}

	/**
	 * Sorts tile codes into single edges (1 to 4 give 1), corner codes (5 to 8 give 2) and
	 * anything else (0).
	 */
	private short checkTile(short type) {
		if ((type > 0) && (type < 5))
			return 1;
		if ((type > 4) && (type < 9)) {
			return 2;
		}
		return 0;
	}

	/**
	 * The prompt blinks, drawn only when gameTimer % 8 is 5, 6 or 7.
	 */
	private void drawInitMenu(Graphics g) {
		CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
		_sprMenu.drawSprite(g, 0, 0);
		if (gameTimer % 8 > 4) {
			CWADraw.drawThickString(g, "-按5键继续-", getWidth() >> 1, getHeight() - getFontWidth(), 33, 0xFFFFFF, 0);
		}
	}

	/**
	 * Advances the menu sprite on every draw as well as in `update` for states 22 to 24. The word
	 * strip is sliced in 36-pixel rows chosen by the value in `MainMenuArray`, and the two arrows
	 * shift by 2 pixels every four ticks of `MainCanvas.gameCount`.
	 */
	private void drawRunMenu(Graphics g) {
		_sprMenu.update();
		CWADraw.fillRect(g, 0xFFFFFF, 0, 0, getWidth(), getHeight());
		_sprMenu.drawSprite(g, 0, 0);
		// 绘制主文字
		g.drawRegion(_imgMenuWords, 0, MainMenuArray[mainMenuIndex] * 36, 118, 36, 0, (getWidth() >> 1) - 203,
				getHeight() - 43, 3);
		// 绘制箭头
		g.drawRegion(_imgMenuArrow, 0, 0, 33, 36, 0, (MainCanvas.gameCount % 8 < 4) ? 185 : 187, 300, 0);
		g.drawRegion(_imgMenuArrow, 33, 0, 33, 36, 0, (MainCanvas.gameCount % 8 < 4) ? 13 : 11, 300, 0);
	}

	/**
	 * Paints in layers: the map, then type-1 actors in sorted order, then the auto-walk path, then
	 * every other sorted actor, with type-2 actors drawn through `drawEnemy`. Type-1 actors
	 * therefore always lie under the path and the others.
	 */
	private void drawScene(Graphics g) {
		CWAMap.getInstance().drawMap(g);
		for (int i = 0; i < CWADataManager.spriteSortCount; i++) {
			if (CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType() == 1) {
				CWADataManager.worldSprite[CWADataManager.spriteSort[i]].drawSprite(g);
			}
		}
		CWAAStar.getInstance().drawAutoWalk(g);
		for (int i = 0; i < CWADataManager.spriteSortCount; i++) {
			if (CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType() == 1) {
				continue;
			}
			// Type-2 actors are cast to `SpriteEnemy`, so any actor reporting type 2 must be that
			// class or the cast fails.
			if (CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType() == 2) {
				((SpriteEnemy) CWADataManager.worldSprite[CWADataManager.spriteSort[i]]).drawEnemy(g);
			} else {
				CWADataManager.worldSprite[CWADataManager.spriteSort[i]].drawSprite(g);
			}
		}
		// 飞行时再次绘制前三个精灵
		if (HeroControl.isHeroFly) {
			for (int i = 0; i < CWADataManager.spriteSortCount; i++) {
				if (CWADataManager.spriteSort[i] < 3) {
					CWADataManager.worldSprite[CWADataManager.spriteSort[i]].drawSprite(g);
				}
			}
		}
		// 绘制寻路标记
		if (CWAAStar.getInstance().face != null && CWAAStar.getInstance().hand != null) {
			CWAAStar.getInstance().face.drawSprite(g);
			// 绘制手
			CWAAStar.getInstance().hand.drawSprite(g);
		}
	}

	/**
	 * The banner shows for NAME_SHOW_TIME frames after drawSceneNameTime is reset to 0. The counter advances
	 * only while drawing, so it counts rendered frames.
	 */
	private void drawSceneName(Graphics g) {
		if (drawSceneNameTime < NAME_SHOW_TIME) {
			int bgx = (getWidth() - getStrWidth(CWADataManager.roomName) - getFontWidth()) >> 1;
			// With NAME_SHOW_TIME 40 and a font height of 20, the background starts at y 30 with
			// height 40, and the text is placed at y 60.
			int bgy = NAME_SHOW_TIME - (getFontHeight() >> 1);
			int bgw = getStrWidth(CWADataManager.roomName) + getFontWidth();
			int bgh = CWACommon.getFontHeight() << 1;
			CWADraw.drawDialogBG(g, bgx, bgy, bgw, bgh, 0xAF, 1);
			CWADraw.drawString(g, CWADataManager.roomName, getWidth() >> 1, getFontHeight() + NAME_SHOW_TIME, 33, 0);
			drawSceneNameTime++;
		}
	}

	/**
	 * This method never advances drawShopNameTime. initShopName sets it to 0 to show the name, and
	 * gameLoading sets it to NAME_SHOW_TIME to hide it. While the scene banner is still up, the background
	 * is widened by font height + 20.
	 */
	private void drawShopName(Graphics g) {
		if (drawShopNameTime < NAME_SHOW_TIME) {
			int bgx = (getWidth() - getStrWidth(_shopName) - getFontWidth()) >> 1;
			int bgy = NAME_SHOW_TIME - (getFontHeight() >> 1);
			int bgw = getStrWidth(_shopName) + getFontWidth();
			int bgh = CWACommon.getFontHeight() << 1;
			CWADraw.drawDialogBG(g, bgx, bgy, bgw + ((drawSceneNameTime >= NAME_SHOW_TIME) ? 0 : (getFontHeight() + 20)), bgh,
					0xAF, 1);
			CWADraw.drawString(g, _shopName, getWidth() >> 1, getFontHeight() + NAME_SHOW_TIME, 33, 0);

		}
	}

	/**
	 * Screen for state 6, asking whether to enable music; `update` treats the forward key or touch
	 * as yes and the return key or touch as no, which turns both sound switches off.
	 */
	private void drawSound(Graphics g) {
		CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
		CWADraw.drawString(g, "是否开启音乐？", getWidth() >> 1, (getHeight() >> 1) - getFontHeight(), 17, 0xFFFFFF);
		CWADraw.drawString(g, "关闭声音游戏更流畅", getWidth() >> 1, getHeight() >> 1, 17, 0xFF0000);
		CWADraw.drawString(g, "是", 0, getHeight(), 36, 0xFFFFFF);
		CWADraw.drawString(g, "否", getWidth(), getHeight(), 40, 0xFFFFFF);
	}
	
	/** 绘制指针 */
	  private void drawTracker(Graphics g) {
		short dir = getTrackerAction();
	    // The action is set only when the sector changes, so the arrow's animation is not
	    // restarted every frame.
	    if (tracker.getAction() != dir){
	      tracker.setAction(dir, (byte) -1, true);
	    }
	    // Offsets depend on the action just chosen and, for Y, on whether the hero is flying; both
	    // come from the tables in `getTrackerOffX` and `getTrackerOffY`.
	    tracker.setPosition(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX() + getTrackerOffX(), CWADataManager.worldSprite[HeroControl.followID[0]].getActorY() + getTrackerOffY());
	    tracker.drawSprite(g);
	  }


	/**
	 * Scans every item of every room event once after a room loads. Marks record their item index
	 * in `GarroDorScript.mark` under the mark number in `_para[0]`. Option cases record their
	 * index under the current `optionIndex`, which the latest run-option item seen earlier in the
	 * scan sets, so the order of items matters. NPC-init items place and show sprites, as in
	 * `checkInitNPC`.
	 */
	private void eventDataCheck() {
		for (int i = 0; i < CWADataManager.roomEvent.length; i++) {
			for (int j = 0; j < CWADataManager.roomEvent[i].eventItem.length; j++) {
				// 标记
				if (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_addMark) {
					GarroDorScript.mark[CWADataManager.roomEvent[i].eventItem[j]._para[0]] = j;
					continue;
				}
				// 选项
				if (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_caseOption) {
					GarroDorScript.option[GarroDorScript.optionIndex][CWADataManager.roomEvent[i].eventItem[j]._para[0]] = (short) j;
					continue;
				}
				if (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_runOption) {
					GarroDorScript.optionIndex = CWADataManager.roomEvent[i].eventItem[j]._para[0];
					continue;
				}
				if (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpc
						|| CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpcUN) {
					// `_para[1]` counts the condition items that directly follow this one; each
					// contributes its `_para[0]` and `_para[1]` as one condition pair, so the
					// event data must contain that many items after j.
					short conditions[][] = new short[CWADataManager.roomEvent[i].eventItem[j]._para[1]][2];
					for (int k = 0; k < conditions.length; k++) {
						conditions[k][0] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[0];
						conditions[k][1] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[1];
					}
					// A plain init item shows the sprite when all conditions hold, and the UN
					// variant shows it when they do not. The conditions are evaluated on each side
					// of the or.
					if ((GarroDorScript.getInstance().areTaskStatesMet(conditions)
							&& (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpc))
							|| (!GarroDorScript.getInstance().areTaskStatesMet(conditions)
									&& (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpcUN))) {
						short spriteIndex = CWADataManager.roomEvent[i].eventItem[j]._para[0];
						CWADataManager.worldSprite[spriteIndex].setVisible(true);
						// A negative `_para[4]` leaves the sprite's action and position as loaded;
						// otherwise `_para[4]` is the action and `_para[2]` and `_para[3]` are the
						// position, which also becomes an enemy's starting point.
						if (CWADataManager.roomEvent[i].eventItem[j]._para[4] > -1) {
							CWADataManager.worldSprite[spriteIndex]
									.setAction((byte) CWADataManager.roomEvent[i].eventItem[j]._para[4], (byte) -1,
											true);
							CWADataManager.worldSprite[spriteIndex].setPosition(
									CWADataManager.roomEvent[i].eventItem[j]._para[2],
									CWADataManager.roomEvent[i].eventItem[j]._para[3]);
							if (CWADataManager.worldSprite[spriteIndex].getActorType() == 2) {
								((SpriteEnemy) CWADataManager.worldSprite[spriteIndex]).setFirstXY(
										CWADataManager.roomEvent[i].eventItem[j]._para[2],
										CWADataManager.roomEvent[i].eventItem[j]._para[3]);
							}
						}
					}
					continue;
				}
			}
		}
	}

	/**
	 * Spreads room loading over frames: `setState` zeroes `_GMCount`, and each update in state 11
	 * advances it and runs the step for that count, while other counts do nothing. The order
	 * matters. Save or new-game data is read at 5, old world sprites are freed at 8, new actors
	 * and events are built at 10, sorting happens at 12, and heroes are positioned at 20 using
	 * follower data read at 5. Collision and pathfinding come at 26, once the map and hero exist.
	 * Nothing in this method leaves state 11.
	 */
	private void gameLoading() {
		_GMCount++;
		switch (_GMCount) {
		case 1:
			// 停止播放音乐
			getMusic().soundStopAll();
			break;
		case 5:
			MainCanvas.superMode = true;
			if (isLoadGame) {
				// 加载记录
				loadGameRMS();
				mainMenuRelease();
				CWAMusicEffect.initMusicEffect(10, 42);
			}
			// The CG sprite exists only on the new-game path that `rmsUpdate` builds, so this
			// branch assumes it came through that path.
			if (isNewGame) {
				// 读取初始记录
				GameWorld.initNewGameData();
				isNewGame = false;
				CG_Action.removeSprite();
				CG_Action = null;
				CWAMusicEffect.initMusicEffect(10, 42);
				// 主菜单资源释放
				mainMenuRelease();
			}
			break;
		case 8:
			release();
			break;
		case 10:
			// 加载场景敌人信息
			GameWorld.loadRoomEnemyID();
			// 荧光图片加载
			if (completeStove == null) {
				completeStove = CWAImageManager.getImg(30);
			}
			// 加载指针
		    if (tracker == null){
		     tracker = new CWASprActor();
		     tracker.initSprite(143, false);
		     tracker.setVisible(true); 
		    }
			GameWorld.loadTrackerData(sceneID, roomID);
			// Hides any shop banner from the previous room; `initShopName` resets it to 0 when a
			// new name is set.
			drawShopNameTime = NAME_SHOW_TIME;
			CWADataManager.loadRoomEvent(sceneID, roomID, "/data/world/Scenes/");
			GameWorld.loadWorldActorSprite();
			// 剧情数据检查
			eventDataCheck();

			break;
		case 12:
			MenuUI.getInstance().menuUIPreLoadResouse();
			spriteSort();
			break;
		case 15:
			// 载入控制图标
			loadSceneControlUI();

			break;
		case 20:
			if (isLoadGame) {
				// 设置读档后的主角
				for (int i = 0; i <= HeroControl.followLenth; i++) {
					CWADataManager.worldSprite[HeroControl.followID[i]].setAction(HeroControl.initHeroAction, (byte) -1,
							true);
					CWADataManager.worldSprite[HeroControl.followID[i]].setPosition(HeroControl.initHeroPx,
							HeroControl.initHeroPy);
					CWADataManager.worldSprite[HeroControl.followID[i]].setVisible(true);
				}
				if (HeroControl.isHeroFly) {
					HeroControl.getInstance().initHeroFly();
				}
				isLoadGame = false;
			}
			HeroControl.initFollowInfo();
			break;
		case 24:
			// UI图标资源加载
			for (int i = 0; i < MenuUI.getInstance().menuSkillIcon.length; i++) {
				MenuUI.getInstance().menuSkillIcon[i] = new CWASprActor();
				MenuUI.getInstance().menuSkillIcon[i].initSprite(58, false);
			}
			break;
		case 26:

			// Collision data from sprites is merged into the map before `setMap` hands layer 1 to
			// the path finder, so the finder sees the stamped edges.
			CWAAStar.getInstance().initPathFind();
			// 加载场景地形数据
			setSenceColData();
			CWAAStar.getInstance()
					.setMap(CWAMap.getInstance().getLayerData(1), CWAMap.getInstance().getTileWidth(),
							CWAMap.getInstance().getTileHeight(), CWAMap.getInstance().mapOffX,
							CWAMap.getInstance().mapOffY,
							CWADataManager.worldSprite[HeroControl.followID[0]]);
			GarroDorScript.getInstance().checkGameMode();
			// Starts the room-name banner, which `drawSceneName` then counts up to NAME_SHOW_TIME.
			drawSceneNameTime = 0;
			MainCanvas.superMode = false;
			// 播放场景音乐
			playScenceMusic();
			System.gc();
			break;
		}
	}

	/**
	 * Folds the angle into 0 to 359 and maps it to eight 45-degree sectors starting at 22. For
	 * example, 90 gives 4, 300 gives 1, and both 10 and 350 fall through to 2.
	 */
	private short getTrackerAction() {
		int dir = (getDirection() + 360) % 360;
		if (dir >= 22 && dir < 67)	return 3;
		if (dir >= 67 && dir < 112)	return 4;
		if (dir >= 112 && dir < 157)	return 5;
		if (dir >= 157 && dir < 202)	return 6;
		if (dir >= 202 && dir < 247)	return 7;
		if (dir >= 247 && dir < 292)	return 0;
		if (dir >= 292 && dir < 337)	return 1;
		return 2;
	}

	/**
	 * Centers the window on `index` for drag scrolling and clamps it at the ends. Example: 20
	 * lines with `shownum` 7 gives a half of 4; index 10 returns 7, index 18 is past 16 and
	 * returns 13, and index 3 returns 0.
	 */
	private int getBeginIndex(int index) {
		if (helpAboutStr.length > shownum && index >= (shownum + 1) >> 1) {
			return index > helpAboutStr.length - ((shownum + 1) >> 1) ? helpAboutStr.length - shownum
					: index - (shownum >> 1);
		}
		return 0;
	}

	/** 得到主角指向当前任务目标点的角度 */
	private int getDirection() {
		// The first `taskInfo` entry of the current task, minus 2, selects which (x, y) pair of
		// that task's `trackerXY` row is the target. The offset from the lead follower to that
		// point is turned into an angle.
		int taskID = CWADataManager.taskInfo[GarroDorScript.curTask][0] - 2;
		return GameWorld.getDegree(
				GameWorld.trackerXY[GarroDorScript.curTask][taskID << 1] - CWADataManager.worldSprite[HeroControl.followID[0]].getActorX(),
				GameWorld.trackerXY[GarroDorScript.curTask][(taskID << 1) + 1] - CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
	}
	
	public static GameManager getInstance() {
		if (_mgr == null) {
			_mgr = new GameManager();
		}
		return _mgr;
	}

	/**
	 * Created on first use with the media folder "/data/med/"; later calls return the same
	 * controller.
	 */
	public static CWAMediaControl getMusic() {
		if (music == null) {
			music = new CWAMediaControl(6, 6, (byte)0, "/data/med/");
		}
		return music;
	}

	/**
	 * Maps an edge bitmask to a tile code. Single bits 2, 4, 8 and 16 give edges 1 to 4; the pairs
	 * 6, 12, 24 and 18 give corners 5 to 8; -1 and 0 give -1. The remaining cases are masks built
	 * by `mixTile` from an edge and a corner; they keep `preType` when it is a corner and
	 * otherwise take `nextType`. For example, 36 is 1<<2|1<<5, edge 2 and corner 5.
	 */
	private short getTileType(short type, short preType, short nextType) {
		short resType = 0;
		switch (type) {
		case -1:
		case 0:
			resType = -1;
			break;
		case 2:
			resType = 1;
			break;
		case 4:
			resType = 2;
			break;
		case 6:
			resType = 5;
			break;
		case 8:
			resType = 3;
			break;
		case 12:
			resType = 6;
			break;
		case 16:
			resType = 4;
			break;
		case 18:
			resType = 8;
			break;
		case 24:
			resType = 7;
			break;
		case 34:
		case 258:
			resType = (checkTile(preType) == 2) ? preType : nextType;
			break;
		case 36:
		case 68:
			resType = (checkTile(preType) == 2) ? preType : nextType;
			break;
		case 72:
		case 136:
			resType = (checkTile(preType) == 2) ? preType : nextType;
			break;
		case 144:
		case 272:
			resType = (checkTile(preType) == 2) ? preType : nextType;
			break;
		default:
			resType = 0;
			break;
		}
		return resType;
	}
	
	/** 得到X偏移 */
	  private short getTrackerOffX() {
	    int offX = -5;
	    // Only the action selects the X offset; both branches of each case give the same value
	    // whether or not the hero is flying.
	    switch(tracker.getAction()) {
	    case 0: 
	      if (HeroControl.isHeroFly) {
	        offX = -5;
	      } else {
	        offX = -5;
	      }
	      break;
	    case 1: 
	      if (HeroControl.isHeroFly) {
	        offX = 28;
	      } else {
	        offX = 28;
	      }
	      break;
	    case 2: 
	      if (HeroControl.isHeroFly) {
	        offX = 30;
	      } else {
	        offX = 30;
	      }
	      break;
	    case 3: 
	      if (HeroControl.isHeroFly) {
	        offX = 23;
	      } else {
	        offX = 23;
	      }
	      break;
	    case 4: 
	      if (HeroControl.isHeroFly) {
	        offX = 0;
	      } else {
	        offX = 0;
	      }
	      break;
	    case 5: 
	      if (HeroControl.isHeroFly) {
	        offX = -27;
	      } else {
	        offX = -27;
	      }
	      break;
	    case 6: 
	      if (HeroControl.isHeroFly) {
	        offX = -40;
	      } else {
	        offX = -40;
	      }
	      break;
	    default: 
	      if (HeroControl.isHeroFly) {
	        offX = -39;
	      } else {
	        offX = -39;
	      }
	      break;
	    }
	    return (short) offX;
	  }

	  /** 得到Y偏移 */
	  private short getTrackerOffY() {
	    int offY = -70;
	    // For actions 0, 1, 2, 4, 6 and the default case, the arrow sits higher while flying; for
	    // example, action 0 uses -127 in flight and -84 on foot.
	    switch(tracker.getAction()) {
	    case 0: 
	      if (HeroControl.isHeroFly) {
	        offY = -127;
	      } else {
	        offY = -84;
	      }
	      break;
	    case 1: 
	      if (HeroControl.isHeroFly) {
	        offY = -125;
	      } else {
	        offY = -75;
	      }
	      break;
	    case 2: 
	      if (HeroControl.isHeroFly) {
	        offY = -70;
	      } else {
	        offY = -35;
	      }
	      break;
	    case 3: 
	      if (HeroControl.isHeroFly) {
	        offY = 13;
	      } else {
	        offY = 13;
	      }
	      break;
	    case 4: 
	      if (HeroControl.isHeroFly) {
	        offY = 0;
	      } else {
	        offY = 5;
	      }
	      break;
	    case 5: 
	      if (HeroControl.isHeroFly) {
	        offY = 0;
	      } else {
	        offY = 0;
	      }
	      break;
	    case 6: 
	      if (HeroControl.isHeroFly) {
	        offY = -70;
	      } else {
	        offY = -35;
	      }
	      break;
	    default: 
	      if (HeroControl.isHeroFly) {
	        offY = -130;
	      } else {
	        offY = -80;
	      }
	      break;
	    }
	    return (short) offY;
	  }
	/** 帮助界面,关于，按键检测 */
	private void keyHelpAbout(CWACommon command) {
		// This branch returns to the menu but keeps image 42 loaded, while the back-key branch
		// below also releases it and plays sound 5.
		if (command.isKeyDown(196640) || command.isTouchUp(480, 310, 50, 50)) {
			setState((byte) 8);
		} else if (command.isKeyDown(262144) || command.isTouchUp(590, 0, 50, 50)) {
			setState((byte) 8);
			CWAMusicEffect.playSoundEffect(5);
			CWAImageManager.releaseImg(42);
			helpAboutBG = null;
		} else if (command.isKeyDown(8448)) {
			// The index is clamped to the last line and does not wrap; `beginIndexUpdate` then
			// slides the window if needed.
			index++;
			if (index >= helpAboutStr.length) {
				index = helpAboutStr.length - 1;
			}
			beginIndexUpdate(shownum, helpAboutStr.length, index, true);
		} else if (command.isKeyDown(4100)) {
			index--;
			if (index <= 0) {
				index = 0;
			}
			beginIndexUpdate(shownum, helpAboutStr.length, index, false);
		}
		// Touch dragging on the scroll bar is checked every frame after the keys, so it can
		// override `index` set by a key in the same frame.
		touchHelpAbout(command);
	}

	/** 主菜单按键处理 */
	private void keyMenu() {
		// The left touch region increments and the right one decrements; both wrap around the
		// length of `MainMenuArray`.
		if (isKeyDown(16400) || isTouchUp(4, 295, 40, 45)) {
			CWAMusicEffect.playSoundEffect(2);
			mainMenuIndex++;
			if (mainMenuIndex == MainMenuArray.length) {
				mainMenuIndex = 0;
			}

		} else if (isKeyDown(32832) || isTouchUp(182, 295, 40, 45)) {
			CWAMusicEffect.playSoundEffect(2);
			mainMenuIndex--;
			if (mainMenuIndex < 0) {
				mainMenuIndex = MainMenuArray.length - 1;
			}
		} else if (isKeyDown(196640) || isTouchUp(45, 295, 137, 45)) {
			CWAMusicEffect.playSoundEffect(4);
			// The dispatch uses the value stored in `MainMenuArray`, not the cursor position, so
			// the menu order can be rearranged in `initMenu` without changing these cases.
			switch (MainMenuArray[mainMenuIndex]) {
			case 0:
				setState((byte) 21);
				MenuUI.initBotton();
				break;
			case 1:
				exitGame();
				break;
			case 2:
				// 音效设置状态
				setState((byte) 22);
				if (helpAboutBG == null) {
					helpAboutBG = CWAImageManager.getImg(42);
				}
				if (volumeImg == null) {
					volumeImg = CWAImageManager.getImg(424);
				}
				break;
			case 3:
				// 初始化信息
				initHelpAbout(helpWords);
				setState((byte) 23);
				break;
			case 4:
				initHelpAbout(aboutWords);
				setState((byte) 24);
				break;
			case 5:
				GameInterface.viewMoreGames(XCJActivity.context);
				break;
			}
		}
	}

	/**
	 * Drops the menu sprite, word and arrow images, the save-slot background and the `MenuUI`
	 * buttons. It runs when a game starts loading and when exit is confirmed; `drawRms` and
	 * `initMenu` reload the background if it is needed again.
	 */
	private void mainMenuRelease() {
		rmsBG = null;
		CWAImageManager.releaseImg(701);
		if (_sprMenu != null) {
			_sprMenu.removeSprite();
			_sprMenu = null;
		}
		_imgMenuWords = null;
		_imgMenuArrow = null;
		if (MenuUI.button != null) {
			for (int i = 0; i < MenuUI.button.length; i++) {
				if (MenuUI.button[i] != null) {
					MenuUI.button[i].removeSprite();
				}
			}
			MenuUI.button = null;
		}
	}

	/**
	 * Merges a new edge code into a tile's existing collision code. -1 means unset and takes the
	 * new code, 0 from either side forces 0, equal codes stay the same, and two different codes
	 * are combined. For example, edges 1 and 2 give the mask 2|4=6, which maps to corner 5, and
	 * edge 1 with corner 5 keeps 5.
	 */
	private short mixTile(short type, short checkType) {
		if (type == -1) {
			return checkType;
		}
		if (type == 0 || checkType == 0) {
			return 0;
		}
		if (type != checkType) {
			// When `checkType` is -1, Java masks the shift count to 31 and the short cast drops
			// that bit, leaving only 1<<type. Edges 1 to 4 then map back to themselves, and
			// corners 5 to 8 fall to the default 0.
			checkType = getTileType((short) ((1 << type) | (1 << checkType)), type, checkType);
		}
		return checkType;
	}

	private Image rmsBG;// 存档背景图
	/**
	 * The slot that was selected before the last tap in the save list.
	 */
	public static int preRmsIndex;

	/** 释放音乐资源 */
	private void musicRelease() {
		getMusic().release();
	}

	/** 播放场景音乐 */
	public static void playScenceMusic() {
		getMusic().soundPlayInScene(getMusic().nowIndex);
	}

	/**
	 * An open dialog takes all input. Otherwise the list has two modes: delete confirmation, and
	 * browsing, where a delete tap, entering a slot, back, and up or down are checked in that
	 * order.
	 */
	private void rmsUpdate() {
		if (Dialog.isDrawDialog) {
			Dialog.getInstance().keyDialog();
		} else {
			if (isDeleteRMS) {
				if (isKeyDown(196640) || isTouchUp(475, 189, 50, 50)) {
					CWAMusicEffect.playSoundEffect(4);
					deleteGameRMS(rmsIndex);
					isDeleteRMS = false;
				} else if (isTouchUp(590, 0, 50, 50) || isKeyDown(262144)) {
					CWAMusicEffect.playSoundEffect(5);
					isDeleteRMS = false;
				}
			} else {
				// A delete tap only arms the confirmation. The pressed highlights set during the
				// touch are cleared so no button stays drawn as pressed.
				if (isTouchUpDeleteRMS(this)) {
					for (int i = 0; i < MenuUI.isPressedButton.length; i++) {
						MenuUI.isPressedButton[i] = false;
					}
					isDeleteRMS = true;
					return;
				}
				// 进入游戏
				if (isTouchUpEnterRMS(this) || isKeyDown(196640)) {
					// An empty slot starts a new game through the opening CG (state 15); a used
					// slot sets the load flag and hands 11 to `GameWorld.openShutter`.
					if (rmsData[rmsIndex][0] == 0) {
						isNewGame = true;
						isLoadGame = false;
						CGTimmer = 0;
						CG_Action = new CWASprActor();
						CG_Action.initSprite(52, false);
						getMusic().soundStopAll();
						getMusic().soundChange(6);
						setState((byte) 15);
					} else {
						// 加载该记录
						isLoadGame = true;
						isNewGame = false;
						GameWorld.openShutter(11);
					}
					// Points the record store at the chosen slot, so the loader's `loadGameRMS`
					// and later saves address the same record.
					gameRMS.setRecordID(rmsIndex);
					return;
				}

				// 回主菜单
				if (isTouchUp(590, 0, 50, 50) || isKeyDown(262144)) {
					CWAMusicEffect.playSoundEffect(5);
					setState((byte) 8);
				} else if (isKeyDown(4100)) {
					// Unlike the main menu, the slot cursor clamps at both ends instead of
					// wrapping.
					rmsIndex--;
					if (rmsIndex < 0) {
						rmsIndex = 0;
					}
				} else if (isKeyDown(8448)) {
					rmsIndex++;
					if (rmsIndex == rmsData.length) {
						rmsIndex = rmsData.length - 1;
					}
				}
			}
		}
	}

	/**
	 * The camera moves before the map takes its screen position, so the map follows the camera's
	 * current position.
	 */
	private void sceneUpdate() {
		CWACamera.getInstance().update();
		// 精灵排序
		this.spriteSort();
		GarroDorScript.getInstance().actionFilmNpc();
		GarroDorScript.getInstance().vibCam();
		CWAMap.getInstance().setScreen(CWACamera.getInstance().getActorX(), CWACamera.getInstance().getActorY());
		CWAMap.getInstance().update();
		// Updates world sprites by index up to the length of `spriteSort`, not just those
		// currently in the sorted list, so off-screen actors keep animating.
		for (short i = 0; i < CWADataManager.spriteSort.length; i++) {
			CWADataManager.worldSprite[i].update();
		}
		if (CWAAStar.getInstance().face != null && CWAAStar.getInstance().hand != null) {
			CWAAStar.getInstance().face.updateAction();
			CWAAStar.getInstance().hand.updateAction();
		}

		// `fog` and `face` are created in `loadSceneControlUI`, so this must not run before
		// loading step 15.
		fog.updateAction();
		face.updateAction();

	}

	/** 通过游戏剧情设置NPC */
	public void checkInitNPC() {
		for (int i = 0; i < CWADataManager.roomEvent.length; i++) {
			for (int j = 0; j < CWADataManager.roomEvent[i].eventItem.length; j++) {
				if ((CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpc)
						|| (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpcUN)) {
					short conditions[][] = new short[CWADataManager.roomEvent[i].eventItem[j]._para[1]][2];
					for (int k = 0; k < conditions.length; k++) {
						conditions[k][0] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[0];
						conditions[k][1] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[1];
					}
					if ((GarroDorScript.getInstance().areTaskStatesMet(conditions)
							&& (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpc))
							|| (!GarroDorScript.getInstance().areTaskStatesMet(conditions)
									&& (CWADataManager.roomEvent[i].eventItem[j]._type == GarroDorScript.s_initNpcUN))) {
						short spriteIndex = CWADataManager.roomEvent[i].eventItem[j]._para[0];
						CWADataManager.worldSprite[spriteIndex].setVisible(true);
						// 若是被击败的敌人隐藏
						if ((CWADataManager.worldSprite[spriteIndex].getActorType() == 2)
								&& ((SpriteEnemy) CWADataManager.worldSprite[spriteIndex]).enemyState == SpriteEnemy.DIE) {
							CWADataManager.worldSprite[spriteIndex].setVisible(false);
						}
						if (CWADataManager.roomEvent[i].eventItem[j]._para[4] > -1) {
							CWADataManager.worldSprite[spriteIndex]
									.setAction((byte) CWADataManager.roomEvent[i].eventItem[j]._para[4], (byte) -1,
											true);
							CWADataManager.worldSprite[spriteIndex].setPosition(
									CWADataManager.roomEvent[i].eventItem[j]._para[2],
									CWADataManager.roomEvent[i].eventItem[j]._para[3]);
							if (CWADataManager.worldSprite[spriteIndex].getActorType() == 2) {
								((SpriteEnemy) CWADataManager.worldSprite[spriteIndex]).setFirstXY(
										CWADataManager.roomEvent[i].eventItem[j]._para[2],
										CWADataManager.roomEvent[i].eventItem[j]._para[3]);
							}
						}
					}

				}
			}

		}
	}

	/** 检查场景精灵与碰撞层碰撞数据 */
	public void checkSceneSpriteCol(CWASprActor sImg, int tileW, int tileH, int index) {
		int startTileX = sImg.getColX() / tileW;
		int endTileX = (sImg.getColX() + sImg.getColW()) / tileW;
		int startTileY = sImg.getColY() / tileH;
		int endTileY = (sImg.getColY() + sImg.getColH()) / tileH;
		int rightHeadW = tileW - sImg.getColX() % tileW;
		int rightHeadH = tileH - sImg.getColY() % tileH;
		int leftHeadW = (sImg.getColX() + sImg.getColW()) % tileW;
		int leftHeadH = (sImg.getColY() + sImg.getColH()) % tileH;
		for (int i = startTileX; i <= endTileX; i++) {
			for (int j = startTileY; j <= endTileY; j++) {
				boolean left = i == startTileX;
				boolean right = i == endTileX;
				boolean top = j == startTileY;
				boolean bottom = j == endTileY;
				short type = checkSceneColType((tileW >> 1) - 3, rightHeadW, rightHeadH, leftHeadW, leftHeadH, left, right, top,
						bottom);
				short collisionMask = CWAMap.getInstance().getMapColData(i, j);
				collisionMask = mixTile(collisionMask, type);
				CWAMap.getInstance().setMapColData(i, j, collisionMask);
			}
		}
	}

	/** 删除存档 */
	public void deleteGameRMS(int i) {
		// `saveRMSData` resets the record ID to `rmsIndex` when it returns, so the record removed
		// is slot `rmsIndex`; `rmsUpdate` passes `rmsIndex` as the argument.
		gameRMS.setRecordID(i);
		saveRMSData(true);
		gameRMS.removeRecord();
	}

	/** 绘制关于界面 */
	public void drawAbout(Graphics g) {

	}

	public void drawHelp(Graphics g) {

	}

	/** 绘制帮助关于界面 */
	public void drawHelpAbout(Graphics g, int type) {
		CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x7F);
		CWADraw.drawImage(g, helpAboutBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
		for (int i = beginIndex; i < shownum + beginIndex; i++) {
			if (type == 0) {
				CWADraw.drawString(g, helpAboutStr[i], getWidth() >> 2, getFontHeight() * (i - beginIndex) + 60,
						Graphics.TOP | Graphics.LEFT, 0);
			} else {
				CWADraw.drawString(g, helpAboutStr[i], getWidth() >> 1, getFontHeight() * (i - beginIndex) + 60,
						Graphics.TOP | Graphics.HCENTER, 0);
			}
		}

		// 绘制滚动条
		if (helpAboutStr.length > maxShowNum) {
			CWADraw.drawScrollBar(g, (getWidth() >> 1) + 150, 60, 205 + 21, helpAboutStr.length > maxShowNum ? helpAboutStr.length
					: maxShowNum, index);
		}
		MenuUI.drawReturn(g);
	}

	/** 绘制加载提示 */
	public void drawLoadWords(Graphics g) {
		g.setColor(0xFFFFFF);
		g.drawString("星辰劫", getWidth() >> 1, 0, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < loadCharArray.length; i++) {
			g.drawChar(loadCharArray[i], 8 + ((i % rowCharCount) * getFontWidth()),
					getFontHeight() * (i / rowCharCount + 1), 0);
		}
	}

	/** 绘制提示加载 */
	public void drawLoading(Graphics g) {
		CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
		drawLoadWords(g);
		// Progress is `_GMCount` times 4, so loading step 25 shows 100% and the final step 26
		// shows 104%.
		CWADraw.drawString(g, "载入中..." + _GMCount * 4 + "%", getWidth() - 5, getHeight() - 10, 40, 0xFFFFFF);
	}

	/** 绘制已存游戏记录 */
	public void drawRms(Graphics g, int index) {
		if (rmsBG == null) {
			rmsBG = CWAImageManager.getImg(701);
		}
		CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
		for (int i = 0; i < rmsData.length; i++) {
			CWADraw.drawImage(g, rmsBG, 0, getWidth() >> 1,
					(getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i, 3);
			if (newIndex == i && rmsData[i][0] > 0) {
				CWADraw.drawString(g, "新", (getWidth() >> 2) - 30,
						(getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i - getFontHeight(), 0,
						0xFF0000);
				CWADraw.drawString(g, "存档", (getWidth() >> 2) - 30,
						(getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i, 0, 0);
			} else {
				CWADraw.drawString(g, "存档", (getWidth() >> 2) - 30, (getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i - (getFontHeight() >> 1), 0, 0);
			}
			// 绘制角色名称
			for (int j = 0; j < rmsData[i][0]; j++) {
				// The follower ID stored at 2j+1 indexes `heroName`, and the level at 2j+2 is
				// shown beside it.
				CWADraw.drawString(g, HeroControl.heroName[rmsData[i][(j << 1) + 1]], ((getWidth() >> 2) + j * 90 + 40),
						(getHeight() >> 1) - (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i - (getFontHeight() + 5),
						0, 0);
				CWADraw.drawString(g, "等级:" + rmsData[i][(j << 1) + 2], ((getWidth() >> 2) + j * 90 + 40), (getHeight() >> 1)
						- (rmsBG.getHeight() + 20) + (rmsBG.getHeight() + 20) * i, 0, 0);
			}

		}
		// Delete buttons are drawn only for slots with a party; `isTouchUpDeleteRMS` applies the
		// same rule when it accepts a release.
		for (int i = 0; i < rmsData.length; i++) {
			if (rmsData[i][0] > 0) {
				MenuUI.getInstance().drawButton(g, i, 2, (getWidth() >> 1) + 180,
						(getHeight() >> 1) - rmsBG.getHeight() + (rmsBG.getHeight() + 20) * i);
			}
		}

		Dialog.getInstance().drawDialog(g);
	}

	/** 绘制剧情场景 */
	public void drawRunFilm(Graphics g) {
		if (!Dialog.getInstance().drawWordsRoll(g)) {
			if (MenuUI.isDrawUI) {
				MenuUI.getInstance().render(g);
			} else {
				if ((GarroDorScript.clorCount == 0 && !GarroDorScript.getInstance().showHero)
						|| GarroDorScript.flashColor[GarroDorScript.clorCount % 2] == -1) {
					this.drawScene(g);
				} else {
					GarroDorScript.getInstance().drawTimeLine(g);
				}
				fog.drawSprite(g);
				face.drawSprite(g);

				Dialog.getInstance().drawOption(g);
				Dialog.getInstance().drawDialog(g);
				drawSceneName(g);
				drawShopName(g);

				GarroDorScript.getInstance().render(g);
			}

		}
	}

	/** 绘制游戏场景 */
	public void drawRunScene(Graphics g) {
		if (MenuUI.isDrawUI) {
			MenuUI.getInstance().render(g);
		} else {
			this.drawScene(g);
			drawTracker(g);
			fog.drawSprite(g);
			face.drawSprite(g);
			Dialog.getInstance().drawDialog(g);
			HeroControl.getInstance().render(g);
			drawSceneName(g);
			drawShopName(g);
		}

	}

	/** 绘制音效设置 */
	public void drawSet(Graphics g) {
		CWADraw.drawImage(g, helpAboutBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
		CWADraw.drawImage(g, volumeImg, 0, getWidth() >> 1, (getHeight() >> 1) - 45, 3);
		CWADraw.drawImage(g, volumeImg, 0, getWidth() >> 1, (getHeight() >> 1) + 45, 3);
		CWADraw.drawThickString(g, "音乐:", 185, (getHeight() >> 1) - 60, 18, 0xFFFF00, 0);
		CWADraw.drawThickString(g, "音效:", 185, (getHeight() >> 1) + 30, 18, 0xFFFF00, 0);
		if (CWAMediaControl.getMediaSwitch((byte) 1) == 1) {
			CWADraw.drawThickString(g, "开启", 315, (getHeight() >> 1) - 60, 18, 0xFFFF00, 0);
		} else {
			CWADraw.drawThickString(g, "关闭", 315, (getHeight() >> 1) - 60, 18, 0xFFFF00, 0);
		}
		if (CWAMediaControl.getMediaSwitch((byte) 0) == 1) {
			CWADraw.drawThickString(g, "开启", 315, (getHeight() >> 1) + 30, 18, 0xFFFF00, 0);
		} else {
			CWADraw.drawThickString(g, "关闭", 315, (getHeight() >> 1) + 30, 18, 0xFFFF00, 0);
		}
		MenuUI.drawReturn(g);
	}

	/** 程序退出提示 */
	public void exitGame() {
		GameInterface.exit(XCJActivity.context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				setState((byte) 1);
				mainMenuRelease();
				musicRelease();
				CWAMusicEffect.releaseEffect();
				stop();
			}

			@Override
			public void onCancelExit() {
				setState((byte) 8);
			}
		});
	}

	public byte getPreState() {
		return _preState;
	}

	public byte getState() {
		return _gameState;
	}

	public boolean init() {

		// Opens the store and loads the summary from record 3 first, so `rmsData` and `newIndex`
		// are ready before the save list is shown.
		gameRMS = new CWARms("XCJ", 4);
		gameRMS.setRecordID(3);
		loadRMSData();

		CWAImageManager.init(900);
		CWASpDataManager.init(200);
		CWADataManager._loadModImage();
		CWADataManager.init();
		GameWorld.loadXingXiuData();
		GameWorld.loadHeroInfo();
		GameWorld.loadTaskData();
		GameWorld.loadGameItem();
		GameWorld.loadBUFFData();
		GameWorld.loadDEBUFFData();
		GameWorld.loadSkillData();
		GameWorld.loadShopData();
		GameWorld.loadHeroRatio();
		GameWorld.loadEnemyRatio();
		GameWorld.loadEnemyData();

		System.gc();

		CWADraw.number[0] = CWAImageManager.getImg(408);
		CWADraw.number[2] = CWAImageManager.getImg(410);
		CWADraw.number[3] = CWAImageManager.getImg(411);
		CWADraw.number[5] = CWAImageManager.getImg(441);
		CWADraw.number[6] = CWAImageManager.getImg(401);
		CWADraw.number[7] = CWAImageManager.getImg(402);
		CWADraw.number[8] = CWAImageManager.getImg(403);

		CWADraw.scrollBarImg = CWAImageManager.getImg(431);

		CWADraw.dialogBGImg = CWAImageManager.getImg(700);

		CWAMusicEffect.initMusicEffect(0, 9);

		return true;
	}

	/** 帮助关于界面的初始化信息 */
	public void initHelpAbout(String[] words) {
		// Fits the 240-pixel text area; with a 24-pixel font, that is 10 lines.
		maxShowNum = 240 / getFontHeight();
		helpAboutStr = words;
		index = 0;
		beginIndex = 0;
		shownum = (helpAboutStr.length > maxShowNum) ? maxShowNum : helpAboutStr.length;
		helpAboutBG = CWAImageManager.getImg(42);
		volumeImg = CWAImageManager.getImg(424);
	}

	/** 初始化加载界面字符 */
	public void initLoadChar() {
		// `rowCharCount` is computed from the font width at this moment; `loadCharWidth` was fixed
		// from the screen width when the instance was built.
		getFont();
		rowCharCount = loadCharWidth / getFontWidth();
		// 前17条提示按顺序显示，之后随机
		if (tipsCount < 17) {
			loadCharArray = loadWords[tipsCount++].toCharArray();
		} else {
			loadCharArray = loadWords[CWATools.getRandom(0, loadWords.length - 1)].toCharArray();
		}
	}

	public boolean initMenu() {
		_img = null;
		/** 初始化菜单数组 */
		MainMenuArray = new byte[] { 0, 2, 3, 4, 5, 1 };
		// The same random choice selects the menu sprite's animation and the menu track (3 for
		// action 1, 2 for action 0), so the two always match.
		short action = (short) CWATools.getRandom(0, 1);
		// 默认选中第一项
		mainMenuIndex = 0;
		_sprMenu = new CWASprActor();
		_sprMenu.initSprite(171, false);
		_sprMenu.setVisible(true);
		_sprMenu.setPosition(getWidth() >> 1, getHeight() >> 1);
		_sprMenu.setAction(action, (byte) -1, true);
		_imgMenuWords = CWATools.createImage("/data/logo/", "m_");
		_imgMenuArrow = CWAImageManager.getImg(17);
		rmsBG = CWAImageManager.getImg(701);
		getMusic().soundPlayInScene(action != 0 ? 3 : 2);
		return true;
	}

	public void initShopName(String info) {
		// An empty name leaves the previous banner state unchanged; any other name restarts the
		// banner by zeroing the counter that `drawShopName` tests.
		if (!info.equals("")) {
			_shopName = info;
			drawShopNameTime = 0;
		}
	}

	/**
	 * A press on any slot's button lights it, even an empty slot, but only a release over a slot
	 * with a party selects it and returns true. Hit rows are at (h+20)·i + 84, which must match
	 * where `drawRms` places the buttons.
	 */
	public boolean isTouchUpDeleteRMS(CWACommon command) {
		for (int i = 0; i < rmsData.length; i++) {
			if (command.isTouchDown(465, (rmsBG.getHeight() + 20) * i + 84, 72, 35)) {
				MenuUI.isPressedButton[i] = true;
			}
			if (rmsData[i][0] >= 1) {
				if (command.isTouchUp(465, (rmsBG.getHeight() + 20) * i + 84, 72, 35)) {
					rmsIndex = i;
					CWAMusicEffect.playSoundEffect(3);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A tap must land in the background's column, and then inside one slot's band. For slot i, the
	 * band spans h pixels centered on the y that `drawRms` uses. Example with H 360 and h 80: the
	 * bands are 40 to 120, 140 to 220 and 240 to 320, exclusive, so taps in the gaps miss.
	 */
	public boolean isTouchUpEnterRMS(CWACommon command) {
		int py = command.getReleasedY();
		if (command.isTouchUp(((getWidth() - rmsBG.getWidth()) >> 1), 0, rmsBG.getWidth(), getHeight())) {
			// During a screen fade the y becomes -1, which fails every band, so taps are ignored.
			if (GameWorld.isScreenDark) {
				py = -1;
			}
			for (int i = 0; i < rmsData.length; i++) {
				if (py > (getHeight() >> 1) - ((rmsBG.getHeight() >> 1) * 3 + 20) + (rmsBG.getHeight() + 20) * i
						&& py < (getHeight() >> 1) - ((rmsBG.getHeight() >> 1) * 3 + 20) + (rmsBG.getHeight() + 20) * i
								+ rmsBG.getHeight()) {
					preRmsIndex = rmsIndex;
					rmsIndex = i;
					CWAMusicEffect.playSoundEffect(4);
					return true;
				}
			}
		}
		return false;
	}

	public void keyAbout() {

	}

	public void keyHelp() {

	}

	/** 音效设置画面按键处理 */
	public void keySet() {
		if (isKeyDown(196640) || isTouchUp(590, 0, 50, 50)) {
			setState((byte) 8);
			CWAMusicEffect.playSoundEffect(5);
			CWAImageManager.releaseImg(42);
			helpAboutBG = null;
		}
		touchSet(this);
	}

	/**
	 * Reads the slot back in exactly the order `saveGameRMS` writes it, so any field added or
	 * moved must change both methods together. Arrays read without a stored length, such as
	 * `heroProAdd`, `nowBoxOpen`, `nowTriggerOpen` and `feelValuse`, must have the same sizes as
	 * when the slot was saved. Any exception returns false, and fields already read keep their new
	 * values.
	 */
	public boolean loadGameRMS() {
		try {
			if (gameRMS.haveRecord(rmsIndex)) {
				ByteArrayInputStream bis = new ByteArrayInputStream(gameRMS.getRecords(rmsIndex));
				DataInputStream dis = new DataInputStream(bis);
				HeroControl.isHeroFly = dis.readBoolean();
				// The saved action and position are applied to every follower in loading step 20,
				// not here.
				HeroControl.initHeroAction = dis.readByte();
				HeroControl.initHeroPx = dis.readInt();
				HeroControl.initHeroPy = dis.readInt();
				HeroControl.heroMoney = dis.readInt();
				HeroControl.flintMoney = dis.readInt();
				GarroDorScript.flySmsOn = dis.readBoolean();
				HeroControl.followLenth = dis.readInt();
				int tmp;
				for (int i = 0; i < 3; i++) {
					HeroControl.heroXXID[i] = dis.readShort();
					HeroControl.heroLv[i] = dis.readShort();
					HeroControl.heroCurExp[i] = dis.readShort();

					for (int j = 0; j < HeroControl.heroProAdd[i].length; j++) {
						HeroControl.heroProAdd[i][j] = dis.readShort();
					}
					HeroControl.followID[i] = dis.readByte();
					for (int j = 0; j < HeroControl.heroEquBUFF[i].length; j++) {
						HeroControl.heroEquBUFF[i][j] = dis.readInt();
					}

					for (int j = 0; j < HeroControl.f_heroPro[i].length; j++) {
						HeroControl.f_heroPro[i][j] = dis.readInt();
						HeroControl.n_heroPro[i][j] = dis.readInt();
					}

					tmp = dis.readInt();
					HeroControl.heroEqu[i] = new short[tmp][];
					for (int j = 0; j < HeroControl.heroEqu[i].length; j++) {
						HeroControl.heroEqu[i][j] = new short[dis.readInt()];
						for (int k = 0; k < HeroControl.heroEqu[i][j].length; k++) {
							HeroControl.heroEqu[i][j][k] = dis.readShort();
						}
					}
				}
				sceneID = dis.readInt();
				roomID = dis.readInt();
				tmp = dis.readInt();
				SpriteXingXiu.xingXiuBuffInfo = new int[tmp][];
				for (int i = 0; i < SpriteXingXiu.xingXiuBuffInfo.length; i++) {
					tmp = dis.readInt();
					SpriteXingXiu.xingXiuBuffInfo[i] = new int[tmp];
					for (int j = 0; j < SpriteXingXiu.xingXiuBuffInfo[i].length; j++) {
						// The values were written as shorts, so they come back sign-extended into
						// the int array.
						SpriteXingXiu.xingXiuBuffInfo[i][j] = dis.readShort();
					}
				}
				tmp = dis.readInt();
				CWADataManager.XingXiuPro = new short[tmp][];
				for (int i = 0; i < CWADataManager.XingXiuPro.length; i++) {
					tmp = dis.readInt();
					CWADataManager.XingXiuPro[i] = new short[tmp];
					for (int j = 0; j < CWADataManager.XingXiuPro[i].length; j++) {
						CWADataManager.XingXiuPro[i][j] = dis.readShort();
					}
				}

				tmp = dis.readInt();
				CWADataManager.taskInfo = new short[tmp][];
				for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
					tmp = dis.readInt();
					CWADataManager.taskInfo[i] = new short[tmp];
					for (int j = 0; j < CWADataManager.taskInfo[i].length; j++) {
						CWADataManager.taskInfo[i][j] = dis.readShort();
					}
				}

				tmp = dis.readInt();
				MenuUI.stoveState = new int[tmp][];
				for (int i = 0; i < MenuUI.stoveState.length; i++) {
					tmp = dis.readInt();
					MenuUI.stoveState[i] = new int[tmp];
					for (int j = 0; j < MenuUI.stoveState[i].length; j++) {
						MenuUI.stoveState[i][j] = dis.readInt();
					}
				}

				// Bag counts use shorts here, unlike the int counts above, to match `writeShort`
				// in `saveGameRMS`.
				tmp = dis.readShort();
				HeroControl.bag = new short[tmp][];
				for (int i = 0; i < HeroControl.bag.length; i++) {
					tmp = dis.readShort();
					HeroControl.bag[i] = new short[tmp];
					for (int j = 0; j < HeroControl.bag[i].length; j++) {
						HeroControl.bag[i][j] = dis.readShort();
					}
				}

				SpriteXingXiu.xingXiuAP = new short[dis.readShort()];
				for (int i = 0; i < SpriteXingXiu.xingXiuAP.length; i++) {
					SpriteXingXiu.xingXiuAP[i] = dis.readShort();
				}
				for (int i = 0; i < SpriteProp.nowBoxOpen.length; i++) {
					SpriteProp.nowBoxOpen[i] = dis.readLong();
				}
				for (int i = 0; i < SpriteTrigger.nowTriggerOpen.length; i++) {
					SpriteTrigger.nowTriggerOpen[i] = dis.readLong();
				}

				HeroControl.runSpeed = dis.readByte();
				HeroControl.flySpeed = dis.readByte();
				for (int i = 0; i < SpriteHero.feelValuse.length; i++) {
					SpriteHero.feelValuse[i] = dis.readInt();
				}
				tmp = dis.readInt();
				CWADataManager.taskComTime = new long[tmp][2];
				for (int i = 0; i < CWADataManager.taskComTime.length; i++) {
					CWADataManager.taskComTime[i][0] = dis.readLong();
					CWADataManager.taskComTime[i][1] = dis.readLong();
				}

				GarroDorScript.curTask = dis.readShort();
				// BUFF索引
				HeroControl.xxBuffIndex = new int[dis.readShort()][];
				for (int i = 0; i < HeroControl.xxBuffIndex.length; i++) {
					HeroControl.xxBuffIndex[i] = new int[dis.readShort()];
					for (int j = 0; j < HeroControl.xxBuffIndex[i].length; j++) {
						HeroControl.xxBuffIndex[i][j] = dis.readInt();
					}
				}
				// 是否免费指令
				Sms.freeFlink = dis.readBoolean();
				Sms.freePackege = dis.readBoolean();
				HeroControl.flyClic = dis.readInt();
				tipsCount = dis.readInt();
				getMusic().nowIndex = dis.readInt();
				dis.close();
				return true;

			}
		} catch (Exception e) {

		}
		return false;
	}

	/** 从本地加载游戏信息 */
	public boolean loadRMSData() {
		try {
			if (gameRMS.haveRecord(3)) {
				ByteArrayInputStream bis = new ByteArrayInputStream(gameRMS.getRecords(3));
				DataInputStream dis = new DataInputStream(bis);
				newIndex = dis.readInt();
				Sms.smsMoney = dis.readShort();
				for (int i = 0; i < rmsData.length; i++) {
					for (int j = 0; j < rmsData[i].length; j++) {
						rmsData[i][j] = dis.readInt();
					}
				}
				for (int i = 0; i < Sms.smsIdIndex.length; i++) {
					Sms.smsIdIndex[i] = dis.readByte();
				}
				dis.close();
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/** 加载场景控制图标 */
	public void loadSceneControlUI() {
		// Each sprite is created only when missing, so calling this on every room load reuses the
		// sprites from earlier rooms.
		if (sceneControlUI == null) {
			sceneControlUI = new CWASprActor[5];
			for (int i = 0; i < sceneControlUI.length; i++) {
				sceneControlUI[i] = new CWASprActor();
				sceneControlUI[i].initSprite(61, false);
			}
		}
		if (fog == null) {
			fog = new CWASprActor();
			fog.initSprite(3, false);
		}
		if (face == null) {
			face = new CWASprActor();
			face.initSprite(4, false);
		}

		if (CWAAStar.getInstance().hand == null) {
			CWAAStar.getInstance().hand = new CWASprActor();
			CWAAStar.getInstance().hand.initSprite(146, false);
		}
		if (CWAAStar.getInstance().face == null) {
			CWAAStar.getInstance().face = new CWASprActor();
			CWAAStar.getInstance().face.initSprite(4, false);
		}
		if (CWAAStar.getInstance().destination == null) {
			CWAAStar.getInstance().destination = new CWASprActor[2];
			for (int i = 0; i < CWAAStar.getInstance().destination.length; i++) {
				CWAAStar.getInstance().destination[i] = new CWASprActor();
				CWAAStar.getInstance().destination[i].initSprite(145, false);
			}
			CWAAStar.getInstance().pathImg = CWAImageManager.getImg(824);
		}

	}

	/**
	 * True runs `start`, which enters state 3 and prepares a tip; false runs `stop`.
	 */
	public void onListen(boolean flag) {
		if (flag) {
			start();
		} else {
			stop();
		}
	}

	public void pause() {
		// The guard stops a second pause from overwriting `_preState` with 2, which would
		// otherwise leave `resume` stuck on the pause screen.
		if (_gameState != 2) {
			setState((byte) 2);
			clearKey();
		}
	}

	/**
	 * Frees every world sprite and clears the door-crossing flag and the collision sprite, so the
	 * next room or CG starts without them; loading step 8 calls it.
	 */
	public void release() {
		if (CWADataManager.worldSprite != null) {
			for (int i = 0; i < CWADataManager.worldSprite.length; i++) {
				CWADataManager.worldSprite[i].removeSprite();
			}
			CWADataManager.worldSprite = null;
		}
		CWACollision.isAcrossDoor = false;
		CWACollision.colliSprite = null;
	}

	public void releaseSceneControlUI() {
		// Assumes `loadSceneControlUI` has created the icons; a null array throws here.
		for (int i = 0; i < sceneControlUI.length; i++) {
			sceneControlUI[i].removeSprite();
			sceneControlUI[i] = null;
		}

		sceneControlUI = null;
	}

	public void render(Graphics g) {
		// Nothing is drawn while the canvas is not listening, which matches `update`'s early
		// return.
		if (!onListen) {
			return;
		}
		g.setFont(getFont());
		switch (_gameState) {
		case 2:
			CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
			CWADraw.drawString(g, "暂停界面", getWidth() >> 1, (getHeight() >> 1) - getFontHeight(), 33, 0xFFFFFF);
			CWADraw.drawString(g, "点击屏幕继续", getWidth() >> 1, getHeight() >> 1, 33, 0xFF0000);
			break;
		case 3:
			CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
			g.setColor(0xffffff);
			g.drawString("加载资源......", getWidth() >> 1, (getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
			break;
		case 4:
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			g.setColor(0xFF0000);
			g.drawString("确认退出", getWidth() / 2 - 50, getHeight() / 2 - 30, 0);
			g.drawString("是", 0, getHeight() - 20, 0);
			g.drawString("否", getWidth() - 20, getHeight() - 20, 0);
			System.out.println("ppppppppppppppppppppppppppppppp");
			break;
		case 6:
			drawSound(g);
			break;
		case 7:
			drawInitMenu(g);
			break;
		case 8:
			drawRunMenu(g);
			break;
		case 10:
			GameBattle.getInstance().render(g);
			break;
		case 11:
			drawLoading(g);
			break;
		case 12:
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (_img != null) {
				g.drawImage(_img, (getWidth() - _img.getWidth()) / 2, (getHeight() - _img.getHeight()) / 2, 20);
			}
			break;
		case 13:
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (_img != null) {
				g.drawImage(_img, (getWidth() - _img.getWidth()) / 2, (getHeight() - _img.getHeight()) / 2, 20);
			}
			break;
		// The CG uses two clips. The top two-thirds plus 40 pixels show the sprite, which slides
		// from -235 to 0 as `CGTimmer` rises and then holds; the lower band shows text lines that
		// start at the screen bottom and rise one pixel per frame.
		case 14:
		case 15:
			CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
			MenuUI.drawCommand(g, true, false);
			g.setClip(0, 0, getWidth(), (getHeight() / 3 << 1) + 40);
			CG_Action.drawSprite(g, (short) 3, (byte) -1, 0,
					(CGTimmer > (235) ? (235) : CGTimmer) - 235);
			g.setClip(0, (getHeight() / 3 << 1) + 40, getWidth(), getHeight() / 3);
			for (int i = 0; i < CG_words.length; i++) {
				final String word = CG_words[i];
				int x = getWidth() >> 1;
				int y = getHeight() - CGTimmer;
				CWADraw.drawString(g, word, x, getFontHeight() * i + y, 17, 0xFFFFFF);
			}
			break;
		case 17:
			drawRunFilm(g);
			break;
		case 19:
			drawRunScene(g);
			break;
		case 20:
			Sms.getInstance().render(g);
			break;
		case 21:
			drawRunMenu(g);
			drawRms(g, rmsIndex);
			MenuUI.drawReturn(g);
			// The delete confirmation is drawn over the full slot list, so the list stays visible
			// behind the dimmed layer.
			if (isDeleteRMS) {
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
				CWADraw.drawDialogBG(g, (getWidth() - 400) >> 1, (getHeight() - 100) >> 1, 400, 100, 0xFF, 1);
				CWADraw.drawString(g, "确定删除存档？", getWidth() >> 1, getHeight() - getFontHeight() >> 1, 17, 0);
				MenuUI.drawForward(g, 500, 214, 3);
				MenuUI.drawReturn(g);
			}
			break;
		case 22:
			_sprMenu.drawSprite(g, 0, 0);
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			drawSet(g);
			break;
		case 23:
			_sprMenu.drawSprite(g, 0, 0);
			drawHelpAbout(g, 0);
			break;
		case 24:
			_sprMenu.drawSprite(g, 0, 0);
			drawHelpAbout(g, 1);
			break;
		case 25:
			CWADraw.fillRectS(g, 0, 0, getWidth(), getHeight(), 0);
			break;
		}
		// Runs after every state, so a fade covers whatever screen is active.
		GameWorld.drawDark(g);
	}

	public void resume() {
		// Uses `setState`, so `_preState` becomes 2 and `_GMCount` restarts for the state being
		// resumed.
		setState(_preState);
		clearKey();
	}

	/**
	 * gameRMS.save writes slot rmsIndex: the record ID is set to it first. After saving, this slot is marked newest and the summary in
	 * record 3 is rewritten. If an exception occurs the method returns false and the summary is
	 * not updated.
	 */
	public boolean saveGameRMS() {
		try {
			// The load list's cursor can move rmsIndex without the record ID; the data goes to the
			// slot whose summary saveRMSData marks below, where loadGameRMS reads it.
			gameRMS.setRecordID(rmsIndex);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeBoolean(HeroControl.isHeroFly);
			// The lead follower's live action and position are saved; loading applies them to the
			// whole party.
			dos.writeByte(CWADataManager.worldSprite[HeroControl.followID[0]].getAction());
			dos.writeInt(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX());
			dos.writeInt(CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
			dos.writeInt(HeroControl.heroMoney);
			dos.writeInt(HeroControl.flintMoney);
			dos.writeBoolean(GarroDorScript.flySmsOn);
			dos.writeInt(HeroControl.followLenth);
			for (int i = 0; i < 3; i++) {
				dos.writeShort(HeroControl.heroXXID[i]);
				dos.writeShort(HeroControl.heroLv[i]);
				dos.writeShort(HeroControl.heroCurExp[i]);

				for (int j = 0; j < HeroControl.heroProAdd[i].length; j++) {
					dos.writeShort(HeroControl.heroProAdd[i][j]);
				}
				dos.writeByte(HeroControl.followID[i]);
				for (int j = 0; j < HeroControl.heroEquBUFF[i].length; j++) {
					dos.writeInt(HeroControl.heroEquBUFF[i][j]);
				}
				for (int j = 0; j < HeroControl.f_heroPro[i].length; j++) {
					dos.writeInt(HeroControl.f_heroPro[i][j]);
					dos.writeInt(HeroControl.n_heroPro[i][j]);
				}
				dos.writeInt(HeroControl.heroEqu[i].length);
				for (int j = 0; j < HeroControl.heroEqu[i].length; j++) {
					dos.writeInt(HeroControl.heroEqu[i][j].length);
					for (int k = 0; k < HeroControl.heroEqu[i][j].length; k++) {
						dos.writeShort(HeroControl.heroEqu[i][j][k]);
					}
				}
			}
			dos.writeInt(sceneID);
			dos.writeInt(roomID);
			dos.writeInt(SpriteXingXiu.xingXiuBuffInfo.length);
			for (int i = 0; i < SpriteXingXiu.xingXiuBuffInfo.length; i++) {
				dos.writeInt(SpriteXingXiu.xingXiuBuffInfo[i].length);
				for (int j = 0; j < SpriteXingXiu.xingXiuBuffInfo[i].length; j++) {
					dos.writeShort(SpriteXingXiu.xingXiuBuffInfo[i][j]);
				}
			}
			dos.writeInt(CWADataManager.XingXiuPro.length);
			for (int i = 0; i < CWADataManager.XingXiuPro.length; i++) {
				dos.writeInt(CWADataManager.XingXiuPro[i].length);
				for (int j = 0; j < CWADataManager.XingXiuPro[i].length; j++) {
					dos.writeShort(CWADataManager.XingXiuPro[i][j]);
				}
			}

			dos.writeInt(CWADataManager.taskInfo.length);
			for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
				dos.writeInt(CWADataManager.taskInfo[i].length);
				for (int j = 0; j < CWADataManager.taskInfo[i].length; j++) {
					dos.writeShort(CWADataManager.taskInfo[i][j]);
				}
			}
			dos.writeInt(MenuUI.stoveState.length);
			for (int i = 0; i < MenuUI.stoveState.length; i++) {
				dos.writeInt(MenuUI.stoveState[i].length);
				for (int j = 0; j < MenuUI.stoveState[i].length; j++) {
					dos.writeInt(MenuUI.stoveState[i][j]);
				}
			}

			// Bag sizes and rows are written as shorts, so counts or item values beyond the short
			// range would not survive a round trip.
			dos.writeShort(HeroControl.bag.length);
			for (int i = 0; i < HeroControl.bag.length; i++) {
				dos.writeShort(HeroControl.bag[i].length);
				for (int j = 0; j < HeroControl.bag[i].length; j++) {
					dos.writeShort(HeroControl.bag[i][j]);
				}
			}

			dos.writeShort(SpriteXingXiu.xingXiuAP.length);
			for (int i = 0; i < SpriteXingXiu.xingXiuAP.length; i++) {
				dos.writeShort(SpriteXingXiu.xingXiuAP[i]);
			}
			for (int i = 0; i < SpriteProp.nowBoxOpen.length; i++) {
				dos.writeLong(SpriteProp.nowBoxOpen[i]);
			}
			for (int i = 0; i < SpriteTrigger.nowTriggerOpen.length; i++) {
				dos.writeLong(SpriteTrigger.nowTriggerOpen[i]);
			}

			dos.writeByte(HeroControl.runSpeed);
			dos.writeByte(HeroControl.flySpeed);
			for (int i = 0; i < SpriteHero.feelValuse.length; i++) {
				dos.writeInt(SpriteHero.feelValuse[i]);
			}
			dos.writeInt(CWADataManager.taskComTime.length);
			for (int i = 0; i < CWADataManager.taskComTime.length; i++) {
				dos.writeLong(CWADataManager.taskComTime[i][0]);
				dos.writeLong(CWADataManager.taskComTime[i][1]);
			}

			dos.writeShort(GarroDorScript.curTask);

			// BUFF索引
			dos.writeShort(HeroControl.xxBuffIndex.length);
			for (int i = 0; i < HeroControl.xxBuffIndex.length; i++) {
				dos.writeShort(HeroControl.xxBuffIndex[i].length);
				for (int j = 0; j < HeroControl.xxBuffIndex[i].length; j++) {
					dos.writeInt(HeroControl.xxBuffIndex[i][j]);
				}
			}
			// 是否免费指令
			dos.writeBoolean(Sms.freeFlink);
			dos.writeBoolean(Sms.freePackege);
			dos.writeInt(HeroControl.flyClic);
			dos.writeInt(tipsCount);
			// 记录音乐
			dos.writeInt(getMusic().nowIndex);

			// Game data is written before the summary; `saveRMSData` then rewrites record 3 and
			// returns the record ID to `rmsIndex`.
			gameRMS.save(bos);
			newIndex = rmsIndex;
			saveRMSData(false);
			dos.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Rewrites record 3 with all three slot summaries but refreshes only row `rmsIndex`, from the
	 * current party. When saving, the size is `followLenth` + 1 and each member's follower ID and
	 * `heroLv` entry are stored. When removing, the size is 0 and a matching `newIndex` becomes
	 * -1. Example: `followLenth` 1, followers {0, 2} and levels 5 and 7 give the row {2, 0, 5, 2,
	 * 7, …}. The record ID is returned to `rmsIndex` on both success and failure.
	 */
	public boolean saveRMSData(boolean isRemove) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			gameRMS.setRecordID(3);
			dos.writeInt(newIndex);
			dos.writeShort(Sms.smsMoney);
			for (int j = 0; j < HeroControl.followLenth + 1; j++) {
				if (isRemove) {
					rmsData[rmsIndex][0] = 0;
					if (rmsIndex == newIndex) {
						newIndex = -1;
					}
				} else {
					rmsData[rmsIndex][0] = (HeroControl.followLenth + 1);
				}
				rmsData[rmsIndex][(j << 1) + 1] = HeroControl.followID[j];
				rmsData[rmsIndex][(j << 1) + 2] = HeroControl.heroLv[HeroControl.followID[j]];
			}
			for (int i = 0; i < rmsData.length; i++) {
				for (int j = 0; j < rmsData[i].length; j++) {
					dos.writeInt(rmsData[i][j]);
				}
			}
			for (int i = 0; i < Sms.smsIdIndex.length; i++) {
				dos.writeByte(Sms.smsIdIndex[i]);
			}

			dos.close();
			gameRMS.save(bos);
			gameRMS.setRecordID(rmsIndex);
			return true;
		} catch (Exception e) {
			gameRMS.setRecordID(rmsIndex);
		}
		return false;
	}

	public void setPreState(byte preState) {
		_preState = preState;
	}

	public void setSenceColData() {
		// Starts at index 2, so world sprites 0 and 1 never stamp collision; only visible type-5
		// sprites do.
		for (short i = 2; i < CWADataManager.worldSprite.length; i++) {
			if (CWADataManager.worldSprite[i].isVisible() && CWADataManager.worldSprite[i]
					.getActorType() == 5) {
				checkSceneSpriteCol(CWADataManager.worldSprite[i], CWAMap.getInstance().getTileWidth(),
						CWAMap.getInstance().getTileWidth(), i);
			}
		}
	}

	/**
	 * Installs the input listener for the scene (19), script (17), battle (10) and SMS (20) states
	 * before switching. States of 27 or more change nothing, and setting the current state again
	 * still overwrites `_preState` and restarts `_GMCount`.
	 */
	public void setState(byte state) {
		if (state == 19) {
			setListener(HeroControl.getInstance());
		}
		if (state == 17) {
			setListener(GarroDorScript.getInstance());
		}
		if (state == 10) {
			setListener(GameBattle.getInstance());
		}
		if (state == 20) {
			setListener(Sms.getInstance());
		}
		if (state < 27) {
			_preState = _gameState;
			_gameState = state;
			_GMCount = 0;
		}
	}

	/** 排序精灵显示层次 */
	public void spriteSort() {
		CWADataManager.spriteSortCount = 0;
		for (short i = 0; i < CWADataManager.spriteSort.length; i++) {
			if (CWADataManager.worldSprite[i].CheckInCamera()
					|| (CWADataManager.worldSprite[i].getActorType() == 2
							&& ((SpriteEnemy) CWADataManager.worldSprite[i]).enemyState == SpriteEnemy.FREE)) {
				CWADataManager.spriteSort[CWADataManager.spriteSortCount] = i;
				CWADataManager.spriteSortCount++;
			}
		}
		for (short i = 0; i < (CWADataManager.spriteSortCount - 1); i++) {
			for (short j = (short) (i + 1); j < CWADataManager.spriteSortCount; j++) {
				if (CWADataManager.worldSprite[CWADataManager.spriteSort[j]]
						.getActorY() <= CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorY()) {
					int tmp = CWADataManager.spriteSort[i];
					CWADataManager.spriteSort[i] = CWADataManager.spriteSort[j];
					CWADataManager.spriteSort[j] = tmp;
				}
			}
		}
	}

	public void start() {

		// State 3 makes the next `update` call `init` and open the menu; the tip text is prepared
		// now.
		setState((byte) 3);
		super.onListen(true);
		initLoadChar();
	}

	public void stop() {
		// State 1 has no case in `update` or `render`, and turning listening off makes both return
		// early anyway.
		setState((byte) 1);
		super.onListen(false);
	}

	/**
	 * A press on the scroll thumb, which sits at y = index·200/length + 69, starts a drag, but
	 * only when the text is longer than the window. Dragging maps y (clamped to 69 to 265) to
	 * index = (y - 79)·(length - 1)/176, then clamps the result. Example with 30 lines: y 79 gives
	 * 0, y 255 gives 29, and y 265 gives 30, clamped to 29. Releasing ends the drag.
	 */
	public void touchHelpAbout(CWACommon command) {
		if (command.isTouchDown(450, index * 200 / helpAboutStr.length + 69, 40, 51)
				&& helpAboutStr.length > maxShowNum) {
			touchHelp = true;
		} else if (touchHelp && command.isTouchDragged(0, 0, getWidth(), getHeight())) {

			if (command.getDraggedY() < 69) {
				command.setDraggedY(69);
			}
			if (command.getDraggedY() > 265) {
				command.setDraggedY(265);
			}
			// At the top clamp of 69, (-10·29)/176 truncates toward zero to -1, which the check
			// below raises to 0.
			index = ((getDraggedY() - 79) * (helpAboutStr.length - 1) / 176);
			if (index >= helpAboutStr.length) {
				index = helpAboutStr.length - 1;
			}
			if (index < 0) {
				index = 0;
			}
			beginIndex = getBeginIndex(index);
		} 
		else if(touchHelp && command.isTouchUp(0, 0, getWidth(), getHeight())){
			touchHelp = false;
			beginIndex = getBeginIndex(index);
		}
	}

	public void touchSet(CWACommon command) {
		// Each of the two boxes in a row calls `mediaSwitch` for its channel. For channel 1
		// (music), the resulting switch state then starts the current scene track or stops
		// playback; channel 0 (effects) only plays the click.
		if (command.isTouchDown(234, 106, 51, 51)) {// 音乐开
			getMusic().mediaSwitch((byte) 1);
			CWAMusicEffect.playSoundEffect(3);
			if (CWAMediaControl.getMediaSwitch((byte) 1) == 1) {
				getMusic().soundPlayInScene(getMusic().getNowIndex());
			} else {
				getMusic().soundStop(1);
			}
		} else if (command.isTouchDown(360, 106, 51, 51)) {// 音乐关
			getMusic().mediaSwitch((byte) 1);
			CWAMusicEffect.playSoundEffect(3);
			if (CWAMediaControl.getMediaSwitch((byte) 1) == 1) {
				getMusic().soundPlayInScene(getMusic().getNowIndex());
			} else {
				getMusic().soundStop(1);
			}
		} else if (command.isTouchDown(234, 198, 51, 51)) {// 音效开
			getMusic().mediaSwitch((byte) 0);
			CWAMusicEffect.playSoundEffect(3);

		} else if (command.isTouchDown(360, 198, 51, 51)) {// 音效关
			getMusic().mediaSwitch((byte) 0);
			CWAMusicEffect.playSoundEffect(3);
		}
	}

	public void update() {
		if (!onListen) {
			return;
		}

		getKey();
		// Input read this frame is discarded while the screen is dark, so fades cannot be
		// interrupted.
		if (GameWorld.isScreenDark) {
			clearKey();
		}
		switch (_gameState) {
		case 2:
			if (isKeyDown(262144) || isTouchScreen()) {
				resume();
				if (!MenuUI.isDrawUI)
					getMusic().soundShowNotify();
			}
			break;
		case 3:
			// When the platform reports music disabled, both media switches are turned off and the
			// menu opens; only the enabled branch copies `sceneIndex` and `roomIndex`.
			if (init()) {
				if (GameInterface.isMusicEnabled()) {
					setState((byte) 7);
					initMenu();
					sceneID = sceneIndex;
					roomID = roomIndex;
				} else {
					getMusic().setMediaSwitch((byte) 1, (byte) 0);
					getMusic().setMediaSwitch((byte) 0, (byte) 0);
					setState((byte) 7);
					initMenu();
				}
			} else {
				stop();
			}
			break;
		case 6:
			if (isKeyDown(131072) || isTouchForward()) {
				setState((byte) 7);
				initMenu();
				sceneID = sceneIndex;
				roomID = roomIndex;
			} else if (isKeyDown(262144) || isTouchReturn()) {
				getMusic().setMediaSwitch((byte) 1, (byte) 0);
				getMusic().setMediaSwitch((byte) 0, (byte) 0);
				setState((byte) 7);
				initMenu();
			}
			break;
		case 7:
			// State 7 lasts a single frame: it bumps `gameTimer` and moves to the main menu.
			gameTimer++;
			setState((byte) 8);

			break;
		case 8:
			keyMenu();

			break;
		case 9:
		case 10:
			// Script updates pause while the battle is in its state 14; the battle itself keeps
			// updating.
			if (GameBattle.curState != 14)
				GarroDorScript.getInstance().update();
			GameBattle.getInstance().update();
			break;
		case 11:
			gameLoading();
			break;
		case 12:
			_GMCount++;
			// After 20 frames the second logo is loaded and state 13 shows it for another 20
			// frames, then the sound prompt follows. Since the game starts in 13 with no image,
			// the first 20 frames show a black screen.
			if (_GMCount >= 20) {
				_GMCount = 0;
				_img = null;
				_img = CWATools.createImage("/data/logo/", "02");
				setState((byte) 13);
			}
			break;
		case 13:
			_GMCount++;
			if (_GMCount >= 20) {
				_img = null;
				setState((byte) 6);
			}
			break;
		case 14:
		case 15:
			if (isKeyDown(196640) || isTouchForward()) {
				// `isAcrossDoor` works as a once-only flag, so repeated skip presses do not
				// restart the shutter; `release` clears it during loading.
				if (!CWACollision.isAcrossDoor) {
					CWACollision.isAcrossDoor = true;
					GameWorld.openShutter(11);
				}
			}
			// Equality is tested, so the automatic end fires on exactly one frame: when the last
			// text line has scrolled a third of the screen past the bottom, and only if the sprite
			// has finished its 235-frame slide.
			if (CGTimmer == CG_words.length * getFontHeight() + (getHeight() / 3) && CGTimmer >= (235)) {
				GameWorld.openShutter(11);
			}

			CGTimmer++;
			break;
		case 16:
		case 17:
		case 25:
			// The script states keep dialog, script and scene running even while the menu UI is
			// open, unlike state 19.
			if (MenuUI.isDrawUI) {
				MenuUI.getInstance().update();
			}
			Dialog.getInstance().update();
			GarroDorScript.getInstance().update();
			sceneUpdate();
			break;
		case 19:
			// With the menu UI open, the scene, hero control and tracker arrow are frozen.
			if (MenuUI.isDrawUI) {
				MenuUI.getInstance().update();
			} else {
				sceneUpdate();
				HeroControl.getInstance().update();
				tracker.update();
			}
			break;
		case 20:
			Sms.getInstance().update();
			break;
		case 21:
			rmsUpdate();
			break;
		case 22:
			_sprMenu.update();
			keySet();
			break;
		case 23:
		case 24:
			_sprMenu.update();
			keyHelpAbout(getInstance());
			break;
		}
	}
}
