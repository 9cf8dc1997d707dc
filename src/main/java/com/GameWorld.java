/*
 * Holds shared world state and helpers: a tiled screen transition, an angle lookup, and loaders
 * that read .cwa resources into static arrays on CWADataManager, HeroControl, SpriteXingXiu and
 * this class. setScreenDark, openShutter or closeShutter arms the transition. drawDark then draws
 * one frame of it per call, advances its counter and, after a fade to black, hands GameManager the
 * stored state. initNewGameData loads the hero, task and XingXiu tables, then resets hero and
 * scene fields. loadWorldActorSprite builds the room's sprites from roomActor and places the hero
 * from the door or coordinates left in GameManager. All state is static, and each loader parses a
 * DataInputStream, so multi-byte values are big-endian.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class GameWorld implements CWAGlobal {

	/**
	 * Entries rise from 0 to 1024 over 46 indices; getDegree compares a smaller/larger ratio
	 * scaled by 1024 against them and takes the first index whose entry is larger as the angle.
	 */
	public static final short[] TAN = new short[] { 0, 17, 35, 53, 71, 89, 107,
			125, 143, 162, 180, 199, 217, 236, 255, 274, 293, 313, 332, 352,
			372, 393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639,
			664, 690, 717, 743, 771, 800, 829, 859, 890, 922, 954, 988, 1024 };

	public static final int[] SIN = new int[] { 0, 17, 35, 53, 71, 89, 107,
			124, 142, 160, 177, 195, 212, 230, 247, 265, 282, 299, 316, 333,
			350, 366, 383, 400, 416, 432, 448, 464, 480, 496, 511, 527, 542,
			557, 572, 587, 601, 616, 630, 644, 658, 671, 685, 698, 711, 724,
			736, 748, 760, 772, 784, 795, 806, 817, 828, 838, 848, 858, 868,
			877, 886, 895, 904, 912, 920, 928, 935, 942, 949, 955, 962, 968,
			973, 979, 984, 989, 993, 997, 1001, 1005, 1008, 1011, 1014, 1016,
			1018, 1020, 1021, 1022, 1023, 1023, 1024 };

	/**
	 * Number of 20-pixel columns the transition covers; setScreenDark sets it to screen width /
	 * cell size, rounded down.
	 */
	private static int columnCount = 0;

	/**
	 * True while a transition runs; drawDark draws nothing when it is false and clears it once the
	 * sweep finishes.
	 */
	public static boolean isScreenDark = false;

	/**
	 * State passed to GameManager when a fade to black (direction -1) completes; set by
	 * openShutter.
	 */
	private static int gotoState;

	/**
	 * Transition parameters: [0] cell size in pixels, [1] row count, [2] direction (-1 or 1), [3]
	 * sweep pattern 0 to 7, [4] step counter, raised by 2 each drawn frame.
	 */
	private static int[] screenDarkArg = new int[5];

	/**
	 * Rows of shorts for one scene and room, replaced on each loadTrackerData call.
	 */
	public static short[][] trackerXY;

	private static GameWorld world = null;

	/**
	 * Changes state at once, then runs the transition with direction 1 so the black squares shrink
	 * over the new state; gotoState plays no part on this path.
	 */
	public static void closeShutter(int state) {
		GameWorld.setScreenDark(1);
		GameManager.getInstance().setState((byte) state);
	}

	public static void drawDark(Graphics g) {
		if (GameWorld.isScreenDark) {
			CWADraw.SetClip(g);
			g.setColor(0);
			// val is the side of the black square for the current cell, from 0 (nothing drawn) to
			// the cell size (cell fully covered).
			int val = 0;
			for (int i = 0; i < GameWorld.columnCount; i++) {// column
				for (int j = 0; j < GameWorld.screenDarkArg[1]; j++) {// row
					// -1 fades to black, 1 fades back in
					switch (GameWorld.screenDarkArg[2]) {
					// Fading out starts each cell at 0, and the pattern term below grows it as
					// screenDarkArg[4] rises.
					case -1:
						val = 0;
						break;

					// Fading in starts each cell full, and the pattern term shrinks it as the step
					// rises.
					case 1:
						val = GameWorld.screenDarkArg[0];
						break;
					}
					// sweep pattern of the transition
					switch (GameWorld.screenDarkArg[3]) {
					// Row sweep: adds (j - step) * direction, clamped to 0..cell size. With size
					// 20, direction -1 and step 10, row 4 gets 0 + (4 - 10) * -1 = 6, while rows
					// 10 and beyond stay at 0.
					case 0:
						val += (j - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;

					// Mirrors pattern 0 by measuring rows from the bottom (row count - j).
					case 1:
						val += (GameWorld.screenDarkArg[1] - j - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;

					// Sweeps by column i instead of row.
					case 2:
						val += (i - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;

					// Measures columns as 8 - i, so the sweep runs the other way across columns.
					case 3:
						val += (8 - i - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;

					// Patterns 4 to 7 sweep diagonally. Since + and - bind tighter than >>, i + j
					// >> 1 is (i + j) / 2 rounded down; for example i = 3, j = 4 gives 3.
					case 4:
						val += ((i + j >> 1) - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;

					// Diagonal from the other column side: (8 - i + j) / 2.
					case 5:
						val += ((8 - i + j >> 1) - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;

					// Diagonal with rows counted from the bottom: (row count + i - j) / 2.
					case 6:
						val += ((GameWorld.screenDarkArg[1] + i - j >> 1) - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;

					// Both reversals at once: (8 - i + row count - j) / 2.
					case 7:
						val += ((8 - i
								+ GameWorld.screenDarkArg[1] - j >> 1) - GameWorld.screenDarkArg[4])
								* GameWorld.screenDarkArg[2];
						if (val < 0) {
							val = 0;
						} else if (val > GameWorld.screenDarkArg[0]) {
							val = GameWorld.screenDarkArg[0];
						}
						break;
					}
					// Centres a val-by-val square in its cell, with (size - val) >> 1 as the
					// inset; val 6 in column 2 of 20-pixel cells starts at x = 40 + 7 = 47.
					g.fillRect(
							GameWorld.screenDarkArg[0] * i
									+ (GameWorld.screenDarkArg[0] - val >> 1),
							GameWorld.screenDarkArg[0] * j
									+ (GameWorld.screenDarkArg[0] - val >> 1),
							val, val);
				}
			}
			// Runs once per call after all cells are drawn. Steps 0, 2, ..., 40 are drawn, so a
			// transition takes 21 calls and stops when the counter reaches 42.
			GameWorld.screenDarkArg[4] += 2;
			// On the last fade-out frame (step 40), val = 40 - position, so every cell whose
			// position is 20 or less is fully black.
			if (GameWorld.screenDarkArg[4] > 40) {
				GameWorld.isScreenDark = false;
				// Only a fade to black hands over to gotoState; for a fade-in, closeShutter
				// already switched state.
				if (GameWorld.screenDarkArg[2] == -1) {
					GameManager.getInstance()
							.setState((byte) GameWorld.gotoState);
				}
			}
		}
	}

	/**
	 * Maps the vector (pX, pY) to whole degrees from its absolute components and TAN, then adjusts
	 * the result for the signs.
	 */
	public static int getDegree(int pX, int pY) {
		int degree = 0;
		int xtemp = Math.abs(pX);
		int ytemp = Math.abs(pY);
		// When |x| < |y|, the ratio x/y is looked up and the angle is taken from the y axis, hence
		// 90 - j.
		if (xtemp < ytemp) {
			degree = xtemp * 1024 / ytemp;
			// Coarse search tries TAN[36], TAN[30], ... TAN[0] for a start index, then the inner
			// loop scans up to the first entry greater than the ratio. TAN[0] is 0, so the coarse
			// search always stops.
			for (byte i = 6; i >= 0; i--) {
				if (degree >= GameWorld.TAN[i * 6]) {
					for (int j = i * 6; j < GameWorld.TAN.length; j++) {
						if (degree < GameWorld.TAN[j]) {
							degree = 90 - j;
							break;
						}
					}
					break;
				}
			}
		} else if (xtemp > ytemp) {
			// Example: (100, 50) gives ratio 50 * 1024 / 100 = 512. The coarse search stops at
			// TAN[24] = 455, the scan finds TAN[27] = 521 > 512, and the angle is 27.
			degree = ytemp * 1024 / xtemp;
			for (byte i = 6; i >= 0; i--) {
				if (degree >= GameWorld.TAN[i * 6]) {
					for (int j = i * 6; j < GameWorld.TAN.length; j++) {
						if (degree < GameWorld.TAN[j]) {
							degree = j;
							break;
						}
					}
					break;
				}
			}
		} else {
			// Equal magnitudes, including (0, 0), give 45 before the sign adjustment.
			degree = 45;
		}
		// Sign adjustment: x >= 0 with y < 0 gives 360 - a, x < 0 with y >= 0 gives 180 - a, and
		// both negative gives 180 + a. So (-100, -50) returns 180 + 27 = 207.
		if (pX >= 0) {
			if (pY < 0) {
				degree = 360 - degree;
			}
		} else {
			if (pY >= 0) {
				degree = 180 - degree;
			} else {
				degree += 180;
			}
		}
		return degree;
	}

	public static GameWorld getInstance() {
		if (GameWorld.world == null) {
			GameWorld.world = new GameWorld();
		}
		return GameWorld.world;
	}

	/**
	 * Resets per-save state for a new game. The loads come first because HeroControl.initHeroEqu
	 * below is given HeroControl.initEqu, which loadHeroInfo fills.
	 */
	public static void initNewGameData() {
		GameWorld.loadXingXiuData();
		GameWorld.loadHeroInfo();
		GameWorld.loadTaskData();
		
		MenuUI.initStove();

		HeroControl.heroLv = new short[] { 1, 10, 5 };
		HeroControl.initHeroXXEqu();
		HeroControl.initHeroEquBuff();
		HeroControl.initBag();
		HeroControl.initHeroPro();
		HeroControl.initControlHero(0);
		HeroControl.initHeroEqu(HeroControl.initEqu);
		HeroControl.isHeroFly = false;
		// A new game keeps none of the last game's per-save flight and gift flags.
		GarroDorScript.flySmsOn = false;
		HeroControl.flyClic = 0;
		Sms.freeFlink = false;
		Sms.freePackege = false;
		HeroControl.heroMoney = 500;
		HeroControl.flintMoney = 0;

		// Starting location; loadRoomEnemyID builds its resource path from these two ids.
		GameManager.sceneID = 7;
		GameManager.roomID = 0;
		// Fresh 20-slot arrays drop any record of opened boxes and triggers; loadWorldActorSprite
		// asks SpriteProp.isBoxOpen when deciding prop visibility.
		SpriteProp.nowBoxOpen = new long[20];
		SpriteTrigger.nowTriggerOpen = new long[20];

		HeroControl.initHeroXXEqu();
		HeroControl.heroCurExp = new short[3];
		SpriteHero.feelValuse = new int[3];
		HeroControl.heroProAdd = new short[3][6];
		HeroControl.runSpeed = 7;
		HeroControl.flySpeed = 14;
		// -1 means no pending spawn point, so loadWorldActorSprite leaves the hero where sprite
		// initialisation put it.
		GameManager.nextSceneX = -1;
		GameManager.nextSceneY = -1;
		GameManager.doorID = -1;

	}

	/**
	 * Layout: short count N, then N records, each a short length followed by that many shorts,
	 * then N pairs of UTF strings. Any exception is printed and swallowed, so fields assigned
	 * before it keep partly filled arrays.
	 */
	public static void loadBUFFData() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/buff.cwa"));
			CWADataManager.buffPro = new short[in.readShort()][];
			CWADataManager.buffName = new String[CWADataManager.buffPro.length][2];
			for (int i = 0; i < CWADataManager.buffPro.length; i++) {
				CWADataManager.buffPro[i] = new short[in.readShort()];
				for (int j = 0; j < CWADataManager.buffPro[i].length; j++) {
					CWADataManager.buffPro[i][j] = in.readShort();
				}
			}
			for (int i = 0; i < CWADataManager.buffName.length; i++) {
				CWADataManager.buffName[i][0] = in.readUTF();
				CWADataManager.buffName[i][1] = in.readUTF();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout and error handling as loadBUFFData, filling the debuff arrays instead.
	 */
	public static void loadDEBUFFData() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/debuff.cwa"));
			CWADataManager.debuffPro = new short[in.readShort()][];
			CWADataManager.debuffName = new String[CWADataManager.debuffPro.length][2];
			for (int i = 0; i < CWADataManager.debuffPro.length; i++) {
				CWADataManager.debuffPro[i] = new short[in.readShort()];
				for (int j = 0; j < CWADataManager.debuffPro[i].length; j++) {
					CWADataManager.debuffPro[i][j] = in.readShort();
				}
			}
			for (int i = 0; i < CWADataManager.debuffName.length; i++) {
				CWADataManager.debuffName[i][0] = in.readUTF();
				CWADataManager.debuffName[i][1] = in.readUTF();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as loadBUFFData, except each enemy has a single UTF name after all the records.
	 */
	public static void loadEnemyData() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/enemy.cwa"));
			CWADataManager.enemyName = new String[in.readShort()];
			CWADataManager.enemyPro = new short[CWADataManager.enemyName.length][];
			for (int i = 0; i < CWADataManager.enemyName.length; i++) {
				CWADataManager.enemyPro[i] = new short[in.readShort()];
				for (int j = 0; j < CWADataManager.enemyPro[i].length; j++) {
					CWADataManager.enemyPro[i][j] = in.readShort();
				}
			}
			for (int i = 0; i < CWADataManager.enemyName.length; i++) {
				CWADataManager.enemyName[i] = in.readUTF();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Count and row lengths are shorts; values are read as shorts and widened to int.
	 */
	public static void loadEnemyRatio() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/enemyRatio.cwa"));
			HeroControl.enemyRatio = new int[in.readShort()][];
			for (int i = 0; i < HeroControl.enemyRatio.length; i++) {
				HeroControl.enemyRatio[i] = new int[in.readShort()];
				for (int j = 0; j < HeroControl.enemyRatio[i].length; j++) {
					HeroControl.enemyRatio[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Layout: group count; then per group a record count and records of length-prefixed shorts;
	 * then per group its own name count (read from the file, not taken from the record count) and
	 * that many UTF pairs; then an equipment-buff count, that many shorts, and that many UTF
	 * strings.
	 */
	public static void loadGameItem() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/item.cwa"));
			CWADataManager.gameItem = new short[in.readShort()][][];
			CWADataManager.itemName = new String[CWADataManager.gameItem.length][][];
			for (int i = 0; i < CWADataManager.gameItem.length; i++) {
				CWADataManager.gameItem[i] = new short[in.readShort()][];
				for (int j = 0; j < CWADataManager.gameItem[i].length; j++) {
					CWADataManager.gameItem[i][j] = new short[in.readShort()];
					for (int k = 0; k < CWADataManager.gameItem[i][j].length; k++) {
						CWADataManager.gameItem[i][j][k] = in.readShort();
					}
				}
			}
			for (int i = 0; i < CWADataManager.itemName.length; i++) {
				CWADataManager.itemName[i] = new String[in.readShort()][2];
				for (int j = 0; j < CWADataManager.itemName[i].length; j++) {
					CWADataManager.itemName[i][j][0] = in.readUTF();
					CWADataManager.itemName[i][j][1] = in.readUTF();
				}
			}
			short equBuffNum = in.readShort();
			HeroControl.equPackageBuff = new short[equBuffNum];
			HeroControl.equBuffStr = new String[equBuffNum];
			for (int i = 0; i < equBuffNum; i++) {
				HeroControl.equPackageBuff[i] = in.readShort();
			}
			for (int i = 0; i < equBuffNum; i++) {
				HeroControl.equBuffStr[i] = in.readUTF();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadHeroInfo() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/HeroPro.cwa"));
			HeroControl.heroName = new String[in.readShort()];
			for (int i = 0; i < HeroControl.heroName.length; i++) {
				HeroControl.heroName[i] = in.readUTF();
			}

			// Java evaluates array dimension expressions left to right, so the first short read is
			// the row count and the second the column count; initEqu and skillLearnLv below are
			// read the same way.
			HeroControl.f_heroPro = new int[in.readShort()][in.readShort()];
			HeroControl.n_heroPro = new int[HeroControl.f_heroPro.length][];
			for (int i = 0; i < HeroControl.f_heroPro.length; i++) {
				HeroControl.n_heroPro[i] = new int[HeroControl.f_heroPro[i].length];
				for (int j = 0; j < HeroControl.f_heroPro[i].length; j++) {
					HeroControl.f_heroPro[i][j] = in.readShort();
					// n_heroPro starts as a copy of the base values in f_heroPro.
					HeroControl.n_heroPro[i][j] = HeroControl.f_heroPro[i][j];
				}
			}
			HeroControl.initEqu = new short[in.readShort()][in.readShort()];
			for (int i = 0; i < HeroControl.initEqu.length; i++) {
				for (int j = 0; j < HeroControl.initEqu[i].length; j++) {
					HeroControl.initEqu[i][j] = in.readShort();
				}
			}

			HeroControl.skillLearnLv = new short[in.readShort()][in.readShort()];
			for (int i = 0; i < HeroControl.skillLearnLv.length; i++) {
				for (int j = 0; j < HeroControl.skillLearnLv[i].length; j++) {
					HeroControl.skillLearnLv[i][j] = in.readShort();
				}
			}

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same layout as loadEnemyRatio, filling heroRatio.
	 */
	public static void loadHeroRatio() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/heroRatio.cwa"));
			HeroControl.heroRatio = new int[in.readShort()][];
			for (int i = 0; i < HeroControl.heroRatio.length; i++) {
				HeroControl.heroRatio[i] = new int[in.readShort()];
				for (int j = 0; j < HeroControl.heroRatio[i].length; j++) {
					HeroControl.heroRatio[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The path comes from GameManager.sceneID and roomID, so they must be set before the call.
	 * Unlike the shared tables, the count here is a 4-byte int.
	 */
	public static void loadRoomEnemyID() {
		String path = "/data/sEenemyID/" + GameManager.sceneID + "/"
				+ GameManager.roomID + ".cwa";
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream(path));
			CWADataManager.enemyID = new short[in.readInt()];
			for (int i = 0; i < CWADataManager.enemyID.length; i++) {
				CWADataManager.enemyID[i] = in.readShort();
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row count and row lengths are 4-byte ints; values are shorts.
	 */
	public static void loadShopData() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/shop.cwa"));
			CWADataManager.shopItem = new short[in.readInt()][];
			for (int i = 0; i < CWADataManager.shopItem.length; i++) {
				CWADataManager.shopItem[i] = new short[in.readInt()];
				for (int j = 0; j < CWADataManager.shopItem[i].length; j++) {
					CWADataManager.shopItem[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Names come before the records here, the reverse of loadBUFFData.
	 */
	public static void loadSkillData() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/skill.cwa"));
			CWADataManager.skill = new short[in.readShort()][];
			CWADataManager.skillName = new String[CWADataManager.skill.length][2];
			for (int i = 0; i < CWADataManager.skillName.length; i++) {
				CWADataManager.skillName[i][0] = in.readUTF();
				CWADataManager.skillName[i][1] = in.readUTF();
			}
			for (int i = 0; i < CWADataManager.skill.length; i++) {
				CWADataManager.skill[i] = new short[in.readShort()];
				for (int j = 0; j < CWADataManager.skill[i].length; j++) {
					CWADataManager.skill[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadTaskData() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/task.cwa"));
			CWADataManager.taskInfo = new short[in.readShort()][];
			CWADataManager.taskStr = new String[CWADataManager.taskInfo.length][2];
			short[][] Task = new short[CWADataManager.taskInfo.length][];

			for (int i = 0; i < Task.length; i++) {
				Task[i] = new short[in.readShort()];
				for (int j = 0; j < Task[i].length; j++) {
					Task[i][j] = in.readShort();
				}
			}

			for (int i = 0; i < Task.length; i++) {
				// Each task row gets three leading slots left at 0, so file field f sits at index
				// f + 3, and index 11 below is file field 8.
				CWADataManager.taskInfo[i] = new short[Task[i].length + 3];
				System.arraycopy(Task[i], 0, CWADataManager.taskInfo[i], 3,
						Task[i].length);
			}

			for (int i = 0; i < CWADataManager.taskStr.length; i++) {
				CWADataManager.taskStr[i][0] = in.readUTF();
				CWADataManager.taskStr[i][1] = in.readUTF();
			}

			// Two passes: the first counts tasks whose slot 11 equals 2 to size taskComTime, the
			// second stores each such task's index with -1. A record shorter than 9 shorts throws
			// here, so taskComTime keeps its earlier value.
			int num = 0;
			for (int k = 0; k < CWADataManager.taskInfo.length; k++) {
				if (CWADataManager.taskInfo[k][11] == 2) {
					num++;
				}
			}

			CWADataManager.taskComTime = new long[num][2];

			num = 0;

			for (int k = 0; k < CWADataManager.taskInfo.length; k++) {
				if (CWADataManager.taskInfo[k][11] == 2) {
					CWADataManager.taskComTime[num][0] = k;
					CWADataManager.taskComTime[num][1] = -1;
					num++;
				}
			}

			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the ids passed in rather than GameManager's; row count and row lengths are ints.
	 */
	public static void loadTrackerData(int sceneID, int roomID) {
		String path = "/data/t/" + sceneID + "/" + roomID + ".cwa";
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream(path));
			trackerXY = new short[in.readInt()][];
			for (int i = 0; i < trackerXY.length; i++) {
				trackerXY[i] = new short[in.readInt()];
				for (int j = 0; j < trackerXY[i].length; j++) {
					trackerXY[i][j] = in.readShort();
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * CWADataManager.roomActor, worldSprite and spriteSort must already be sized for the room.
	 * spriteSort is reset to identity order as the sprites are built.
	 */
	public static void loadWorldActorSprite() {

		for (int i = 0; i < CWADataManager.worldSprite.length; i++) {
			CWADataManager.spriteSort[i] = i;
			// Column 0 of each actor row picks the sprite class; column 1 goes to initSprite, and
			// the index and whole row go to initActorPro.
			switch (CWADataManager.roomActor[i][0]) {
			case 0:
				CWADataManager.worldSprite[i] = new SpriteNpc();
				break;
			case 1:
				CWADataManager.worldSprite[i] = new SpriteDoor();
				break;
			case 2:
				CWADataManager.worldSprite[i] = new SpriteEnemy();
				break;
			case 3:
				CWADataManager.worldSprite[i] = new SpriteProp();
				break;
			case 4:
				CWADataManager.worldSprite[i] = new SpriteHero();
				break;
			case 5:
				CWADataManager.worldSprite[i] = new SpriteBiuld();
				break;
			case 6:
				CWADataManager.worldSprite[i] = new SpriteTrigger();
				break;

			}

			CWADataManager.worldSprite[i].initSprite(
					CWADataManager.roomActor[i][1], false);
			CWADataManager.worldSprite[i].initActorPro(i,
					CWADataManager.roomActor[i]);
			// A prop stays visible only when SpriteProp.isBoxOpen is true for its boxID and
			// initialisation left it visible; otherwise it is hidden.
			if (CWADataManager.roomActor[i][0] == 3) {
				if (SpriteProp
						.isBoxOpen(((SpriteProp) CWADataManager.worldSprite[i]).boxID)
						&& CWADataManager.worldSprite[i].isVisible()) {
					CWADataManager.worldSprite[i].setVisible(true);
				} else {
					CWADataManager.worldSprite[i].setVisible(false);
				}

			}

		}
		// doorID indexes worldSprite for this room; the sprite at HeroControl.followID[0] is moved
		// to that actor's position.
		if (GameManager.doorID != -1) {
			CWADataManager.worldSprite[HeroControl.followID[0]].setPosition(
					CWADataManager.worldSprite[GameManager.doorID].getActorX(),
					CWADataManager.worldSprite[GameManager.doorID].getActorY());
		}
		// Applied after the door, so explicit coordinates win when both are set. They are reset to
		// -1 here and apply once; doorID is left as it is.
		if (GameManager.nextSceneX != -1 || GameManager.nextSceneY != -1) {
			CWADataManager.worldSprite[HeroControl.followID[0]].setPosition(
					GameManager.nextSceneX, GameManager.nextSceneY);
			GameManager.nextSceneX = -1;
			GameManager.nextSceneY = -1;
		}

	}

	/**
	 * Names come first, then records. Each record is copied with three leading zero slots, as in
	 * loadTaskData, and SpriteXingXiu.initPro(i) runs only once row i is in place.
	 */
	public static void loadXingXiuData() {
		try {
			DataInputStream in = new DataInputStream(AndroidUtil
					.getResourceAsStream("/data/d/XingXiu.cwa"));
			CWADataManager.XingXiuPro = new short[in.readShort()][];
			CWADataManager.XingXiuName = new String[CWADataManager.XingXiuPro.length];
			SpriteXingXiu.xingXiuBuffInfo = new int[CWADataManager.XingXiuPro.length][4];
			SpriteXingXiu.xingXiuAP = new short[CWADataManager.XingXiuPro.length];
			for (int s = 0; s < CWADataManager.XingXiuPro.length; s++) {
				// Every entry's AP starts at 100 each time this table is loaded.
				SpriteXingXiu.xingXiuAP[s] = 100;
			}
			short[][] XingXiu = new short[CWADataManager.XingXiuName.length][];
			for (int i = 0; i < CWADataManager.XingXiuName.length; i++) {
				CWADataManager.XingXiuName[i] = in.readUTF();
			}
			for (int i = 0; i < XingXiu.length; i++) {
				XingXiu[i] = new short[in.readShort()];
				for (int j = 0; j < XingXiu[i].length; j++) {
					XingXiu[i][j] = in.readShort();
				}
			}
			for (int i = 0; i < CWADataManager.XingXiuPro.length; i++) {
				CWADataManager.XingXiuPro[i] = new short[XingXiu[i].length + 3];
				System.arraycopy(XingXiu[i], 0, CWADataManager.XingXiuPro[i], 3,
						XingXiu[i].length);
				SpriteXingXiu.initPro(i);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a fade to black; drawDark switches to gotoState when the sweep ends.
	 */
	public static void openShutter(int gotoState) {
		GameWorld.setScreenDark(-1);
		GameWorld.gotoState = gotoState;
	}

	/**
	 * Cells are fixed at 20 pixels. Rows are height / 20 rounded up via (h - 1) / 20 + 1, so 480
	 * gives 24 and 490 gives 25. The pattern comes from CWATools.getRandom(0, 7), and the step
	 * counter restarts at 0.
	 */
	public static void setScreenDark(int direction) {
		GameWorld.screenDarkArg[0] = 20;
		GameWorld.columnCount = CWACommon.getWidth()
				/ GameWorld.screenDarkArg[0];
		GameWorld.screenDarkArg[1] = (CWACommon.getHeight() - 1)
				/ GameWorld.screenDarkArg[0] + 1;
		GameWorld.screenDarkArg[2] = direction;
		GameWorld.screenDarkArg[3] = CWATools.getRandom(0, 7);
		GameWorld.screenDarkArg[4] = 0;
		GameWorld.isScreenDark = true;
	}
}
