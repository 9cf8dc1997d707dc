package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;

public class GameBattle extends CWACommon implements CWAGlobal {
	/**
	 * This is the state the kill prompt returns to when cancelled, 14 unless changed.
	 */
	public static byte lastState = 14;

	private int fightWinIndex;
	private int[] fightWinBox;

	private int[] HeroID;
	private int maxHero;
	private int maxEnemy;

	private boolean isShopPop;// 警告框
	private boolean isShop;// 商店
	private int shopCount;// 购买数量
	private byte shopState;// 商店按键状态 1加,2减

	private CWASprActor console;

	private int FightSkillLen;
	private CWASprActor[][] FightSkill;

	private short skillIndex;

	private short[] skillPlayTime;
	private byte maxTime;

	private int sprActIndex;

	private int[][] sprAct; // 角色动作，0-英雄序号，1- 英雄动作id，2-对象id 3-目标序号
	private int[][] spriteSpeed;// 顺序，速度，speed===0,英雄，speed===1,怪物
	private int curHeroID;
	private int curEnemyID;

	private int[][] buff_Enemy;
	private int[] medCount;
	
	private CWASprActor smseffect;

	private boolean magAtkTwice = false;
	private int MoutSkillTimmer = -1;
	private byte NextSign = 4;
	private short[] moutleSkillData = new short[5];

	private void keyShopPop() {
		if (isShopPop) {
			if (isKeyDown(196640)) {
				CWAMusicEffect.playSoundEffect(4);
				isShop = true;
				isShopPop = false;
				shopCount = 1;
			} else if (isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				isShopPop = false;
			}
		}
	}

	private void keyFightWin() {
		// Ends only after every entry of fightWinBox has been shown. Entries 0 to maxHero - 1
		// belong to the heroes, and entry maxHero uses prize type 10.
		if (fightWinIndex == fightWinBox.length) {
			release();
			if(GarroDorScript.isBOSSFight){
				GameWorld.closeShutter(17);
				GarroDorScript.getInstance().runScript();
				GarroDorScript.isBOSSFight = false;
			}else{
				GameWorld.closeShutter(19);
			}
			MenuUI.getInstance().menuUIPreLoadResouse();
			GameManager.getInstance().loadSceneControlUI();
			GameManager.getMusic().soundStopAll();
			GameManager.changeMusicToPre();
		} else {
			fightWinIndex++;
			if (fightWinIndex < maxHero) {
				updateXXTrigPro(HeroID[fightWinIndex], true);
				// A hero whose slot 0 is at or below 0 is left with 1 after a win.
				if (HeroControl.n_heroPro[HeroID[fightWinIndex]][0] <= 0) {
					HeroControl.n_heroPro[HeroID[fightWinIndex]][0] = 1;
				}
				Dialog.getInstance().initGetPrise(fightWinIndex,
						12,
						0,
						fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(getInstance());
				initHeroPosition(fightWinIndex);
			} else if (fightWinIndex == maxHero) {
				Dialog.getInstance().initGetPrise(-1, 10,
						0,
						fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(getInstance());
			} else if (fightWinIndex < fightWinBox.length) {
				// From here the entries come in pairs: a value, then a code split by /100 and %100
				// (1203 gives 12 and 3). The index moves two steps per pair, one at the top and
				// one below, so the entries after maxHero must come in an even count.
				Dialog.getInstance().initGetPrise(
						-1,
						fightWinBox[fightWinIndex + 1] / 100,
						fightWinBox[fightWinIndex + 1] % 100,
						fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(getInstance());
				fightWinIndex++;
			}
		}
	}

	private void keyShop() {
		if (isShop) {
			if (isKeyDown(196640) || isTouchUp(118, 220, 50, 50)) {
				// Multiplication binds tighter than the shift, so the cost is count * price * 2: 3
				// items at price 10 cost 60. changeMoney gets the negative amount, and a false
				// result opens the payment page.
				if (HeroControl.changeMoney(-(shopCount
						* CWADataManager.gameItem[8][skillIndex][0] << 1))) {

					CWAMusicEffect.playSoundEffect(4);

					// Items of this grid are stored under id skillIndex + 800.
					HeroControl.addItem((short) (skillIndex + 800),
							(short) shopCount);
					Dialog.getInstance().initDialog((byte) 3, "\u8d2d\u4e70\u6210\u529f");// 物品购买
					Dialog.getInstance().setGame(getInstance());
					isShop = false;
				} else {
					Sms.interSmsPage(-6);
				}
			} else if (isKeyDown(262144)
					|| isTouchUp(472, 220, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				isShop = false;
			} else if (isKeyDown(16) || isKeyDown(16384)
					|| isTouchDown(238, 157, 42, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				shopState = 2;
			} else if (isKeyDown(64) || isKeyDown(32768)
					|| isTouchDown(364, 156, 42, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				shopState = 1;
			} else {
				if (isTouchScreen()) {
					shopState = 0;
				}
			}
			// 补间
			switch (shopState) {
			case 1:
				shopCount++;
				if (shopCount > 100) {
					shopCount = 100;
				}
				break;
			case 2:
				shopCount--;
				if (shopCount < 1) {
					shopCount = 1;
				}
				break;
			}
		}
	}

	private void keyFightItem() {
		if (isShopPop) {
			return;
		}
		if (isShop) {
			return;
		}

		if (isKeyDown(196640) || isTouchSkill()) {
			// Cell 8 is the back cell.
			if (skillIndex == 8) {
				CWAMusicEffect.playSoundEffect(5);
				stateChange(1);
			} else {
				CWAMusicEffect.playSoundEffect(3);
				// Items already queued by earlier actors this round count as used, so two heroes
				// cannot both plan the last one.
				if ((HeroControl.getItemNum(skillIndex + 800, -1)
						- getBattleUsedMed(skillIndex + 800)) <= 0) {
					// 物品不足时打开商店
					isShop = true;
					shopCount = 1;
				} else {
					switch (skillIndex) {
					case 5:
						curEnemyID = getNextEnemyID(0);
						stateChange(2);
						break;
					// Cell 6 targets a dead hero and is refused when none is dead.
					case 6: {
						boolean t = checkHeroDead();
						if (t) {
							curHeroID = getDeadHeroID(0);
							stateChange(0);
						} else {
							Dialog.getInstance().initDialog((byte) 3,
									"\u65e0\u6b7b\u4ea1\u82f1\u96c4");// 无死亡英雄
							Dialog.getInstance().setGame(getInstance());
						}
					}
						break;
					case 7: {
						if(GarroDorScript.BOSSFightFail){
							Dialog.getInstance().initDialog((byte) 3,
							"\u65e0\u6cd5\u4f7f\u7528");// 无法使用
							Dialog.getInstance().setGame(getInstance());
						} else{
						smseffect.setAction((short) 0, (byte) -1, true);
						smseffect.setVisible(true);
						sprAct[sprActIndex][1] = 8;
						stateChange(15);
						}
					}
						break;
					default:
						curHeroID = getRanHeroID(0);
						stateChange(0);
						break;
					}
				}
			}

		} else if (isKeyDown(262144)) {
			CWAMusicEffect.playSoundEffect(5);
			console.setAction((short) 4, (byte) -1, true);
			stateChange(1);
		} else if (isKeyDown(4) || isKeyDown(4096)) {

			// The item grid has 9 cells in rows of 3. Up and down move by 3, left and right by 1,
			// and moves wrap around. Adding 9 keeps the left operand non-negative: cell 1 moved up
			// gives (1 + 6) % 9 = 7.
			skillIndex = (short) ((skillIndex + 9 - 3) % 9);
			initMedScroll();
			setItemMessage();

		} else if (isKeyDown(256) || isKeyDown(8192)) {
			skillIndex = (short) ((skillIndex + 9 + 3) % 9);

			initMedScroll();
			setItemMessage();

		} else if (isKeyDown(16) || isKeyDown(16384)) {
			skillIndex = (short) ((skillIndex + 9 - 1) % 9);

			initMedScroll();
			setItemMessage();

		} else if (isKeyDown(64) || isKeyDown(32768)) {
			skillIndex = (short) ((skillIndex + 9 + 1) % 9);

			initMedScroll();
			setItemMessage();

		}
	}

	private void keyHeroSkill() {
		if (isKeyDown(196640) || isTouchSkill()) {
			// skillLearnLv rows hold pairs (skill id, required level). The skill count is
			// therefore length / 2, and the index equal to it is the back cell.
			if (skillIndex == HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]].length >> 1) {
				CWAMusicEffect.playSoundEffect(5);
				console.setAction((short) 4, (byte) -1, true);
				stateChange(1);
			} else {

				CWAMusicEffect.playSoundEffect(3);
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1) + 1] > HeroControl
						.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
					Dialog.getInstance().initDialog((byte) 3,
							"\u7b49\u7ea7\u4e0d\u8db3"); // 等级不足
					Dialog.getInstance().setGame(getInstance());

				} else if (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][1] < CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]][8]) {
					Dialog.getInstance().initDialog((byte) 3,
							"\u7cbe\u5143\u4e0d\u8db3"); // 精元不足
					Dialog.getInstance().setGame(getInstance());

				}

				else {

					if (CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]][5] == 2) {
						// 作用于全体
						if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
							// -100 marks a whole-side target instead of one hero or enemy.
							curHeroID = -100;
						} else {
							curEnemyID = -100;
						}
					} else {

						int lawID = getSkillType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]);// 恢复异常法术类别

						// When the acting hero carries buff lawID + 14, the skill goes to the
						// whole side.
						if (lawID != -1
								&& CheckHeroBuff(sprAct[sprActIndex][0],
										lawID + 14) != 0) {// debuff
							if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
								curHeroID = -100;
							} else {
								curEnemyID = -100;
							}
						} else {
							if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
								curHeroID = getRanHeroID(0);
							} else {
								curEnemyID = getNextEnemyID(0);
							}
						}

					}

					if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
						stateChange(0);
					} else {
						stateChange(2);
					}

				}

			}

		} else if (isKeyDown(262144)) {
			CWAMusicEffect.playSoundEffect(5);
			console.setAction((short) 4, (byte) -1, true);
			stateChange(1);

		} else if (isKeyDown(4) || isKeyDown(4096)) {
			skillIndex = (short) ((skillIndex + 9 - 3) % 9);

			initSkillScroll();
			setSkillMessage();

		} else if (isKeyDown(256) || isKeyDown(8192)) {
			skillIndex = (short) ((skillIndex + 9 + 3) % 9);

			initSkillScroll();
			setSkillMessage();

		} else if (isKeyDown(16) || isKeyDown(16384)) {
			skillIndex = (short) ((skillIndex + 9 - 1) % 9);

			initSkillScroll();
			setSkillMessage();

		} else if (isKeyDown(64) || isKeyDown(32768)) {
			skillIndex = (short) ((skillIndex + 9 + 1) % 9);

			initSkillScroll();
			setSkillMessage();

		}
	}

	private void keySetHero() {
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();

		} else if (isKeyDown(196640) || isCheckSetHero()) {

			// Column 1 takes the chosen command, column 3 the target and column 2 the skill or
			// item id. stateChange(-1) and the increment then move on to the next actor.
			sprAct[sprActIndex][1] = console.getAction();
			sprAct[sprActIndex][3] = curHeroID;

			switch (console.getAction()) {
			case 5:

				sprAct[sprActIndex][2] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1];
				break;
			case 6:
				sprAct[sprActIndex][2] = skillIndex + 800;
				medCount[sprAct[sprActIndex][0]] = sprAct[sprActIndex][2];
				break;
			case 7: // special skill
				short XXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]];
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[XXId][4];
				break;
			}
			stateChange(-1);
			sprActIndex++;

		} else if (isKeyDown(4100)) {
			if (curHeroID != -100) {
				curHeroID--;
				if (curHeroID < 0) {
					curHeroID = maxHero - 1;
				}
				// Item cell 6 and command 7 pick among dead heroes. Other commands go through
				// getRanHeroID.
				if ((console.getAction() == 6 && skillIndex == 6)
						|| console.getAction() == 7) {
					curHeroID = getDeadHeroID(curHeroID);// 死亡英雄
				} else {
					curHeroID = getRanHeroID(curHeroID);
				}
			}
			setHeroMes();
		} else if (isKeyDown(8448)) {
			if (curHeroID != -100) {
				curHeroID++;
				if (curHeroID == maxHero) {
					curHeroID = 0;
				}
				if ((console.getAction() == 6 && skillIndex == 6)
						|| console.getAction() == 7) {
					curHeroID = getDeadHeroID(curHeroID);// 死亡英雄
				} else {
					curHeroID = getRanHeroID(curHeroID);
				}
			}
			setHeroMes();
		} else if (isKeyDown(16) || isKeyDown(16384)) {

		} else if (isKeyDown(64) || isKeyDown(32768)) {

		}
	}

	private void keySetEnemy() {
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();
		} else if (isKeyDown(196640) || isCheckSetEnemy()) {
			sprAct[sprActIndex][1] = console.getAction();
			if (curEnemyID != -100) {
				// Enemies share one index space with heroes, offset by maxHero: with 4 heroes,
				// enemy 2 is 6. -100 is kept as it is.
				sprAct[sprActIndex][3] = curEnemyID + maxHero;
			} else {
				sprAct[sprActIndex][3] = curEnemyID;
			}

			switch (console.getAction()) {
			case 5:

				sprAct[sprActIndex][2] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1];

				// 连击效果：技能战斗期间翻倍攻击效果依然起作用
				if (CWADataManager.skill[sprAct[sprActIndex][2]][1] > 0
						&& CheckHeroBuff(sprAct[sprActIndex][0],
								45) != 0
						&& sprActIndex == spriteSpeed.length - 1) {
					magAtkTwice = true;
				}

				break;
			case 6:
				sprAct[sprActIndex][2] = skillIndex + 800;
				medCount[sprAct[sprActIndex][0]] = sprAct[sprActIndex][2];
				break;

			case 7: // special skill
				short XXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]];
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[XXId][4];
				break;
			}
			stateChange(-1);
			sprActIndex++;
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			if (curEnemyID != -100) {
				curEnemyID--;
				if (curEnemyID < 0) {
					curEnemyID = maxEnemy - 1;
				}
				curEnemyID = getNextEnemyID(curEnemyID);
			}

			setEnemyMes();
		} else if (isKeyDown(256) || isKeyDown(8192)) {
			if (curEnemyID != -100) {
				curEnemyID++;
				if (curEnemyID == maxEnemy) {
					curEnemyID = 0;
				}
				curEnemyID = getNextEnemyID(curEnemyID);
			}
			setEnemyMes();
		} else if (!isKeyDown(16) && !isKeyDown(16384) && !isKeyDown(64)
				&& !isKeyDown(32768)) {
			// 无按键时重置描述文字的滚动
			if (curEnemyID != -100 && getCurShowDes((short) (curEnemyID + maxHero))) {
				MenuUI.wordsRolCount[0] = 0;
			}
		}
	}

	private void keyLost() {
		for (int i = 0; i < maxHero; i++) {
			updateXXTrigPro(HeroID[i], true);
		}
		if(GarroDorScript.BOSSFightFail){
			release();
			for(int i = 0; i < maxHero; i++){
				// On a failed boss fight the heroes get slot 0 back from f_heroPro, and the battle
				// closes without a prompt.
				HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
			}
			if(GarroDorScript.isBOSSFight){
				GameWorld.closeShutter(17);
				GarroDorScript.getInstance().runScript();
				GarroDorScript.isBOSSFight = false;
			}else{
				GameWorld.closeShutter(19);
			}
			GarroDorScript.BOSSFightFail = false;

			MenuUI.getInstance().menuUIPreLoadResouse();
			GameManager.getInstance().loadSceneControlUI();
			GameManager.getMusic().soundStopAll();
			GameManager.changeMusicToPre();
			return;
		}

		if ((isKeyDown(196640) || isTouchUp(438, 192, 50, 50))
				&& !smseffect.isVisible()) {
			CWAMusicEffect.playSoundEffect(4);
			// Continuing after a loss needs item 823. Without it, the pay page opens only when
			// checkPay(0) is true.
			if(HeroControl.getItemNum(823, -1) > 0){
				initLoseGame();
			}else{
				if(Sms.checkPay(0)){
					Sms.interSmsPage(-2);
				}else{
					Dialog.getInstance().initDialog((byte)3, "\u7269\u54c1\u4e0d\u8db3");
					Dialog.getInstance().setGame(getInstance());
				}
			}
		}else if ( isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			release();
			GameManager.getInstance().release();
			// 地图在这里清空，并重新加载主页面的资源
			CWAMap.getInstance().releaseMapImg(CWAMap.getInstance()._modId);
			GameManager.getInstance().initMenu();
			GameManager.getInstance().setState((byte) 8);

			System.gc();
			GarroDorScript.isBOSSFight = false;
		}

	}

	private void keyKillEnemy() {
		if ((isKeyDown(196640) || isTouchUp(438, 192, 50, 50))
				&& !smseffect.isVisible()) {
			CWAMusicEffect.playSoundEffect(4);
			// Item 807 is needed here, with the same fallback.
			if(HeroControl.getItemNum(807, -1) > 0){
				initKill();
				smseffect.setAction((short) 0, (byte) -1, true);
				smseffect.setVisible(true);
			}else{
				if(Sms.checkPay(0)){
					Sms.interSmsPage(-7);
				}else{
					Dialog.getInstance().initDialog((byte)3, "\u7269\u54c1\u4e0d\u8db3");
					Dialog.getInstance().setGame(getInstance());
				}
			}
		} else if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			stateChange(lastState);
		}
	}
	
	private void removeEnemyBuff(int heroID, int value){
		// heroID is in the shared index space, so maxHero is subtracted. Each row holds pairs. An
		// id above 99 refers to debuffPro, otherwise to buffPro, both indexed by id % 100. Both
		// slots of a match become -1 before clearUp.
		for(int j = 0; j < buff_Enemy[heroID - maxHero].length>>1; j++){
			if(buff_Enemy[heroID - maxHero][j<<1] != -1){
				int temp = buff_Enemy[heroID - maxHero][j<<1] > 99 ? CWADataManager.debuffPro[buff_Enemy[heroID - maxHero][j<<1] % 100][0] : CWADataManager.buffPro[buff_Enemy[heroID - maxHero][j<<1] % 100][0];
				if(temp == value){
					buff_Enemy[heroID - maxHero][j<<1] = -1;
					buff_Enemy[heroID - maxHero][(j<<1)+1] = -1;
				}
			}
		}
		clearUp(buff_Enemy[heroID - maxHero]);
	}

	// 读取boss数据：名称写入BOSSName[nameIndex]，返回其余数据
	private int[] loadBossData(int bossID, int nameIndex) {
		int[] data;
		try {
			String path = "/data/boss/" + bossID + ".cwa";
			DataInputStream stream = new DataInputStream(AndroidUtil.getResourceAsStream(path));
			CWADataManager.BOSSName[nameIndex] = stream.readUTF();
			data = new int[stream.readShort()];
			for (int i = 0; i < data.length; i++) {
				data[i] = stream.readInt();
			}
			stream.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	// 多段技能：上一段播放到 NextSign 帧时开始下一段
	private void moutleSkillLogic() {
		// MoutSkillTimmer is the current segment, or -1 when idle. Segment s uses sprites from s *
		// FightSkillLen on, skillPlayTime[s] of them. The next segment starts when the first
		// sprite of the current segment reaches frame NextSign.
		if (MoutSkillTimmer != -1 && MoutSkillTimmer < maxTime
				&& FightSkill[moutleSkillData[0]][MoutSkillTimmer * FightSkillLen].getCurFrame() == NextSign) {
			MoutSkillTimmer++;
			// Mode 1 puts each sprite at its slot within the segment. Otherwise the slot is
			// shifted by FightSkillLen. Skill 84 passes 0 in place of skill column 6.
			if (moutleSkillData[4] == 1) {
				for (int i = MoutSkillTimmer * FightSkillLen; i < MoutSkillTimmer * FightSkillLen
						+ skillPlayTime[MoutSkillTimmer]; i++) {
					setFightSkill(moutleSkillData[0], i, i % FightSkillLen,
							moutleSkillData[3] == 84 ? 0 : CWADataManager.skill[moutleSkillData[3]][6],
							moutleSkillData[3], MoutSkillTimmer != 1);
				}
			} else {
				for (int i = MoutSkillTimmer * FightSkillLen; i < MoutSkillTimmer * FightSkillLen
						+ skillPlayTime[MoutSkillTimmer]; i++) {
					short skillID = moutleSkillData[0];
					int sprIndex = i % FightSkillLen;
					setFightSkill(skillID, i, FightSkillLen + sprIndex,
							moutleSkillData[3] == 84 ? 0 : CWADataManager.skill[moutleSkillData[3]][6],
							moutleSkillData[3], MoutSkillTimmer != 1);
				}
			}
			// Set back to -1 once the last segment has started, so the check stops.
			if (MoutSkillTimmer == skillPlayTime.length) {
				MoutSkillTimmer = -1;
			}
		}
	}
}
