package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal{
	private int[][] F_Enemy_Pro;
	private int[][] sprAct;
	private int[] HeroID;
	private int[] spriteSort;
	private CWASprActor[] proBG;
	private int curHeroID;
	private int curEnemyID;
	private CWASprActor[] skillIcon;// 技能图标
	private Image skillBan;
	private CWASprActor console;
	private int[][] spriteSpeed;
	private boolean isFirstOne;
	private boolean isShop;
	private CWASprActor smseffect;
	private CWASprActor[] battleSprite;
	private CWASprActor[] xxEffect;
	private Image shopBG;
	private Image shopCountShow;
	private Image level_arr;
	private Image barBG;
	private int sprActIndex;
	private int maxHero;
	private int maxEnemy;

	private short skillIndex;// 技能菜单下标;
	private String[] _str;// showWord显示的字
	private CWASprActor[] showWords;// 显示文字的精灵
	private String[] killString;
	private short failCount = 0;
	private int aliveHeroNum;// 可选择的存活hero数

	private void initOtherFightRes() {
		// One effect per hero slot; only heroes with a star equipped (not -1) get a sprite set up
		// and placed. battleSprite must already be positioned.
		xxEffect = new CWASprActor[maxHero];
		for (int i = 0; i < xxEffect.length; i++) {
			xxEffect[i] = new CWASprActor();
			if (HeroControl.heroXXID[HeroID[i]] != -1) {
				xxEffect[i].initSprite(CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[i]]][9],
						isShop);
				xxEffect[i].setAction((short) 0, (byte) -1, true);
				xxEffect[i]
						.setPosition(battleSprite[i].getActorX() + 30, battleSprite[i].getActorY() - 20);
				xxEffect[i].setVisible(true);
			}
		}
		smseffect = new CWASprActor();
		smseffect.initSprite(63, false);
		smseffect.setPosition(getWidth() >> 1, getHeight() >> 1);
		console = new CWASprActor();// 指令系统
		console.initSprite(59, false);
		console.setVisible(true);
		console.setAction((short) 4, (byte) -1, true);
		setConsoleMes();
		console.setPosition(getWidth() >> 1, getHeight() >> 1);
		for (int i = 0; i < showWords.length; i++) {
			showWords[i] = new CWASprActor();
			showWords[i].initSprite(54, false);
		}
		for (int i = 0; i < proBG.length; i++) {
			proBG[i] = new CWASprActor();
			proBG[i].initSprite(59, false);
		}
		skillBan = CWAImageManager.getImg(141);
		for (int i = 0; i < skillIcon.length; i++) {
			skillIcon[i] = new CWASprActor();
			skillIcon[i].initSprite(58, false);
		}
		level_arr = CWAImageManager.getImg(17);
		barBG = CWAImageManager.getImg(16);
		shopBG = CWAImageManager.getImg(422);
		shopCountShow = CWAImageManager.getImg(424);
		// Draw order starts as heroes first and then enemies, by index.
		spriteSort = new int[maxHero + maxEnemy];
		for (int i = 0; i < spriteSort.length; i++) {
			spriteSort[i] = i;
		}
		initBuffState();
	}

	private void initSkillScroll() {
		// skillLearnLv holds pairs per hero: column 2k is the skill ID, column 2k+1 the level
		// needed.
		if (skillIndex != 8) {
			if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
					[(skillIndex << 1) + 1] > HeroControl.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
				MenuUI
						.smsIntro_add(("学习等级:" + HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
								[(skillIndex << 1) + 1] + " ").toCharArray(), 220);
			} else {
				MenuUI.smsIntro_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
						[skillIndex << 1]][1] + " ").toCharArray(), 220);
			}
		} else {
			MenuUI.smsIntro_add("返回上一级菜单 ".toCharArray(), 220);
		}
	}

	private void initSpriteActive() {
		// Every slot in the speed order has acted: the round restarts at slot 0 and state 15 runs.
		if (sprActIndex == spriteSpeed.length) {
			sprActIndex = 0;
			failCount++;
			stateChange(15);
		} else {
			if (spriteSpeed[sprActIndex][0] < maxHero) {// 己方角色行动
				sprAct[sprActIndex][0] = spriteSpeed[sprActIndex][0];
				// Only a living hero (HP above 0) without buff 105 gets the command menu; any
				// other hero is marked -1 in sprAct and skipped, as are all enemies.
				if (HeroControl.n_heroPro[HeroID[spriteSpeed[sprActIndex][0]]][0] > 0
						&& CheckHeroBuff(spriteSpeed[sprActIndex][0],
								105) == 0) {// 判断死亡和定身
					console.setAction((short) 4, (byte) -1, true);
					stateChange(1);
					aliveHeroNum = checkHeroCanChose();
					isFirstOne = isTheFirstOne(sprActIndex);
				} else {// 没有行动能力
					sprAct[sprActIndex][1] = -1;
					sprActIndex++;
					stateChange(-1);
				}
			} else {// 敌方角色行动
				sprAct[sprActIndex][0] = spriteSpeed[sprActIndex][0];
				sprActIndex++;
				stateChange(-1);
			}
		}
	}

	private void initStealSkill(int skillid, int enemyID, boolean isWin) {
		if (isWin) {
			int tempItemID;
			/** BOSS战从第18列起随机取掉落物品；否则从第14列起 */
			if (GarroDorScript.isBOSSFight) {
				// A BOSS row has drops in columns 18 and up, a normal row in columns 14 and up;
				// the offset comes from a random pick.
				tempItemID = F_Enemy_Pro[(enemyID - maxHero) << 1][CWATools
						.getRandom(0, 2) + 18];
			} else {
				tempItemID = F_Enemy_Pro[(enemyID - maxHero) << 1][CWATools
						.getRandom(0, 3) + 14];
			}
			/** 偷窃成功 */
			Dialog.getInstance().initGetPrise(
					skillid , tempItemID / 100,
					tempItemID % 100, 1);
			Dialog.getInstance().setGame(getInstance());
		} else {
			// A failed steal costs 5% of money, rounded down by integer division: 1990 loses 99.
			int tempMoneyResult = (HeroControl.getMoney() * 5) / 100;
			HeroControl.changeMoney(-tempMoneyResult);
			Dialog.getInstance().initSysDouble("失去金钱", tempMoneyResult + "");
			Dialog.getInstance().setGame(getInstance());
		}
	}

	private void initWords(String[] showStr) {
		_str = showStr;
	}
	private void initXXScroll(int skillID) {
		MenuUI.smsIntro_add((CWADataManager.skillName[skillID][0] + ":"
				+ CWADataManager.skillName[skillID][1] + " ").toCharArray(), 220);
	}
	// 敌方角色选择 技能或道具

	private boolean isCheckSetEnemy() {
		// A target of -100 means no single target was picked; on a touch screen the choice is
		// accepted at once, otherwise a tap on an enemy is still needed.
		if (curEnemyID != -100 || !isTouchScreen()) {
			for (int i = 0; i < maxEnemy; i++) {
				if (isTouchUp(battleSprite[maxHero + i].getViewX(),
						battleSprite[maxHero + i].getViewY(),
						battleSprite[maxHero + i].getViewW(),
						battleSprite[maxHero + i].getViewH())) {
					curEnemyID = getNextEnemyID(i);
					setEnemyMes();
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	// 己方角色选择 技能或道具
	private boolean isCheckSetHero() {
		// As with enemies, -100 skips per-hero picking on touch screens; taps are also ignored
		// while the target is -100.
		if (curHeroID != -100 || !isTouchScreen()) {
			for (int i = 0; i < maxHero; i++) {
				if (isTouchUp(battleSprite[i].getViewX(),
						battleSprite[i].getViewY(), battleSprite[i].getViewW(),
						battleSprite[i].getViewH()) && curHeroID != -100) {
					// Item slot 6 under the item command targets a fallen hero, so only dead
					// heroes are offered.
					if (console.getAction() == 6 && skillIndex == 6) {
						curHeroID = getDeadHeroID(i);
					} else {
						curHeroID = getRanHeroID(i);
					}
					setHeroMes();
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	// 目标是否是英雄
	private boolean isHeroID(int spriteID) {
		if (spriteID < maxHero) {
			return true;
		}
		return false;
	}

	// 造成伤害前 判断是否免疫此状态
	private boolean isImmunoHurt(int tartgetID, int skillID) {
		boolean isImmuno = false;
		short buffID;
		// A skill ID of -1 is a normal attack, checked against buff 5.
		if(skillID == -1){
			buffID = 5;
		}else{
		 buffID = CWADataManager.skill[skillID][9];
		}
		if (buffID != -1) {
			if (tartgetID >= maxHero) {
				// Immune if the matching resist buff (buffID + 8) is set, or buff 33 is set and
				// the skill's type in column 0 is 3 or 4. Enemy buffs are indexed from 0, so
				// maxHero is subtracted.
				if (CheckEnemyBuff(tartgetID - maxHero, buffID + 8) != 0
						|| (skillID != -1 && CheckEnemyBuff(tartgetID - maxHero , 33) != 0
						&& (CWADataManager.skill[skillID][0] == 3 || CWADataManager.skill[skillID][0] == 4))) {
					isImmuno = true;
				}
			} else {
				if (CheckHeroBuff(tartgetID, buffID + 8) != 0
						|| (skillID != -1 && CheckHeroBuff(tartgetID, 33) != 0
						&& (CWADataManager.skill[skillID][0] == 3 || CWADataManager.skill[skillID][0] == 4))) {
					isImmuno = true;
				}
			}
		}
		return isImmuno;
	}

	private boolean isMiss(int spriteID, int enemyID,boolean isHeroSkill) {
		boolean isMiss = false;
		int hitRate = 100; // 命中率
		int dodge ;// 躲避

	if (isHeroSkill) {
		dodge = CheckHeroBuff(spriteID, 112);
	}else {
			// Enemy rows sit every other row of F_Enemy_Pro, hence the index (enemyID - maxHero)
			// << 1.
			hitRate = F_Enemy_Pro[(enemyID - maxHero) << 1][7];
			dodge = CheckEnemyBuff(enemyID - maxHero, 112);
	}
		// The miss chance grows as dodge eats into the hit rate: with hitRate 90 and dodge 15, any
		// roll of 75 or more misses. Hero skills always start from 100 and read dodge from the
		// hero given as spriteID.
		if (CWATools.getRandom(0, 99) >= (hitRate - dodge)) {
			isMiss = true;
		}
		return isMiss;
	}
	private boolean isTheFirstOne(int i) {
		int max = 0;
		int index;
		for (index = 0; index < spriteSpeed.length; index++) {
			;
		}
		// 找出存活hero中的最大速度
		for (int k = 0; k < spriteSpeed.length; k++) {
			if (spriteSpeed[k][0] < maxHero
					&& HeroControl.n_heroPro[HeroID[spriteSpeed[k][0]]][0] > 0) {
				if (max < spriteSpeed[k][1]) {
					max = spriteSpeed[k][1];
				}
			}
		}
		if (spriteSpeed[i][1] >= max) {
			isFirstOne = true;
		} else {
			isFirstOne = false;
		}
		return isFirstOne;
	}
	private boolean isTouchCon() {
		for (int i = 0; i < 9; i++) {
			// The 3x3 grid is 75 px per cell from (208, 65). Only the cross of cells 1, 3, 4, 5
			// and 7 maps to commands, matching the arrow-key layout below: 8 up, 5 left, 4 centre,
			// 6 right, 7 down.
			if (isTouchUp((i % 3) * 75 + 208, (i / 3) * 75 + 65, 75, 75)) {
				switch (i) {
				case 4:
					console.setAction((short) 4, (byte) -1, true);
					setConsoleMes();
					return true;
				case 1:
					console.setAction((short) 8, (byte) -1, true);
					setConsoleMes();
					return true;
				case 7:
					console.setAction((short) 7, (byte) -1, true);
					setConsoleMes();
					return true;
				case 3:
					console.setAction((short) 5, (byte) -1, true);
					setConsoleMes();
					return true;
				case 5:
					console.setAction((short) 6, (byte) -1, true);
					setConsoleMes();
					return true;
				}
			}
		}
		return false;
	}
	private boolean isTouchSkill() {
		for (int i = 0; i < 9; i++) {
			// The 3x3 grid is 65 px per cell from (225, 80), and the cell number becomes
			// skillIndex 0..8. Slot 8 is the back entry.
			if (isTouchUp((i % 3) * 65 + 225, (i / 3) * 65 + 80, 65, 65)) {
				skillIndex = (short) i;
				if (console.getAction() == 6) {
					initMedScroll();
					setItemMessage();
				} else if (console.getAction() == 5) {
					initSkillScroll();
					setSkillMessage();
				}
				return true;
			}
		}
		return false;
	}

	// 指令转换
	private void keyConsole() {
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			// Going back to an earlier hero is refused for the first hero to act and when only one
			// hero can be chosen.
			if (!isFirstOne && aliveHeroNum > 1) {
				CWAMusicEffect.playSoundEffect(5);
				getLastHero();
			}
		} else if (isKeyDown(196640) || isTouchCon()) {
			CWAMusicEffect.playSoundEffect(3);
			// The chosen command is recorded for this actor before any buff check can return
			// early.
			sprAct[sprActIndex][1] = console.getAction();
			skillIndex =  0;
			switch (console.getAction()) {
			case 4:// 攻击
				if(CheckHeroBuff(sprAct[sprActIndex][0], 109) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“定”影响，" +
									"无法普通攻击");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				// With buff 19 the attack takes no single enemy target.
				if (CheckHeroBuff(sprAct[sprActIndex][0], 19) != 0) {
					curEnemyID = -100;
				} else {
					curEnemyID = getNextEnemyID(0);
				}
				stateChange(2);
				MenuUI.smsIntro_add(("").toCharArray(), 220);
				break;
			case 5:// 技能
				if(CheckHeroBuff(sprAct[sprActIndex][0], 110) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“封”影响，" +
									"无法使用技能");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				stateChange(3);
				skillIndex = 0;
				/** 学习技能是否符合等级要求 */
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
						[(skillIndex << 1) + 1] > HeroControl
						.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
					MenuUI
					.smsIntro_add(
							("学习等级:"
									+ HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
									[(skillIndex << 1) + 1] + " ")
									.toCharArray(), 220);
				} else {
					MenuUI
					.smsIntro_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
							[skillIndex] ][1] + " ")
							.toCharArray(), 220);
				}
				break;
			case 6:// 道具
				if(CheckHeroBuff(sprAct[sprActIndex][0], 108) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“禁”影响，" +
									"无法使用丹药");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				stateChange(5);
				skillIndex = 0;
				initMedScroll();
				break;
			case 7:// 星宿
				if (HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]] == -1) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "无装备星宿，不能使用星宿技能");
					return;
				}
				if(CheckHeroBuff(sprAct[sprActIndex][0], 111) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“遮”影响，" +
									"无法使用星宿");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				if (getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]
				              ) == 13){
				/** 星宿技能的逃跑 */
					if (GarroDorScript.isBOSSFight) {
						Dialog.getInstance()
						.initDialog((byte) 3, "无法逃跑");
						Dialog.getInstance().setGame(getInstance());
						return;
					}
					stateChange(10);
					Dialog.getInstance()
							.initDialog((byte) 3, "成功逃跑");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				// The HP percentage is compared with column 2: with 300 of 1000 HP the command
				// goes on only if column 2 is at least 30.
				if (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][0] * 100
						/ HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][0]]][0] > HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][2]) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "怒气不足");
					return;
				}
				// Column 5 equal to 2, or an active buff (skill type + 14), sets the target to
				// -100 so no single target is picked.
				if (CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])][5] == 2) {
					if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
						curHeroID = -100;
					} else {
						curEnemyID = -100;
					}
				} else {
					int buff_id = getSkillType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]));
					if (buff_id != -1 && CheckHeroBuff(sprAct[sprActIndex][0],
							buff_id + 14) != 0) {
						if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
							curHeroID = -100;
						} else {
							curEnemyID = -100;
						}
					} else {
						if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
							curHeroID = getRanHeroID(0);
						} else {
							curEnemyID = getNextEnemyID(0);
						}
					}
				}
				// Action type 0 goes to hero target selection, anything else to enemy selection.
				if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
					stateChange(0);
				} else {
					stateChange(2);//enemy chose
				}
				break;

			case 8:
				if (GarroDorScript.BOSSFightFail) {
					Dialog.getInstance().initDialog((byte) 3, "无法使用");
					Dialog.getInstance().setGame(getInstance());
					return;
				} else {
					stateChange(17);
					initWords(killString);
				}
				break;
			default:
				break;
			}
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			// The arrow keys move around the same cross as the touch grid; a key with no neighbour
			// in that direction leaves the command unchanged.
			switch (console.getAction()) {
			case 4:
			case 5:
			case 6:
				console.setAction((short) 8, (byte) -1, true);
				break;
			case 7:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		} else if (isKeyDown(256) || isKeyDown(8192)) {
			switch (console.getAction()) {
			case 4:
			case 5:
			case 6:
				console.setAction((short) 7, (byte) -1, true);
				break;
			case 8:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		} else if (isKeyDown(16) || isKeyDown(16384)) {
			switch (console.getAction()) {
			case 4:
			case 7:
			case 8:
				console.setAction((short) 5, (byte) -1, true);
				break;
			case 6:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		} else if (isKeyDown(64) || isKeyDown(32768)) {
			switch (console.getAction()) {
			case 4:
			case 7:
			case 8:
				console.setAction((short) 6, (byte) -1, true);
				break;
			case 5:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		}
	}
	private void keyFightEsc() {
		for (int i = 0; i < maxHero; i++) {
			// Star trigger values are updated for every hero before release() frees the battle.
			updateXXTrigPro(HeroID[i], true);
		}
		release();
		if (GarroDorScript.isBOSSFight) {
			GameWorld.closeShutter(17);
			// The BOSS script runs while isBOSSFight is still true, and only then is the flag
			// cleared.
			GarroDorScript.getInstance().runScript();
			GarroDorScript.isBOSSFight = false;
		} else {
			GameWorld.closeShutter(19);
		}
		MenuUI.getInstance().menuUIPreLoadResouse();
		GameManager.getInstance().loadSceneControlUI();
		GameManager.getMusic().soundStopAll();
		GameManager.changeMusicToPre();
	}
}
