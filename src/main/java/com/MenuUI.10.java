package com;

import android.util.Log;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;

public class MenuUI extends CWACommon implements CWAGlobal{

	public CWACommon common;
	private int mIndex1;  /**菜单索引，指定哪个菜单*/			
	private int mIndex3;  /**菜单内选按钮索引*/
	private int mIndex4;  /**列表项选择索引*/
	private int mIndex5;  /**炼炉选择索引*/       
	private int mIndex2;  /**英雄选择索引*/
	private int mIndex6;  /**其它选项索引*/
	private int curState;   /**当前状态*/
	private int curState2;
	private String[] taskType;
	
	

	private String[] sysStr;					//系统
	private String[] menuStr;
	public static int[] wordsRolCount = new int[4];				//新手指引
	public static CWASprActor[] heroHead; 		//快捷英雄头像

	public static boolean[] isPressedButton;		//按钮是否按下
	private boolean taskDragged = false;		//是否拖动任务列表
	private short[] packageItem = { 313, 413, 513, 613, 713 };								//物品大礼包
	private short packageItemIndex = 0;

	public static CWASprActor hand; 								// 手势

	private short[][] tempTaskInfo;

	public static int STOVE_STATE = 0;
	public static int STOVE_MAXCD = 1;
	public static int STOVE_CURCD = 2;
	public static int[][] stoveState;
	private short[] tempArray;
	private short[] tempArray1;
	private short[] tempArray2;
	public static boolean stopStoveUpdate;
	private int[] stoveBagIndex;
	private int lvUpWeaponID;
	private int stoveItemID;
	private short[][] tmpBag;
	private int tmpBagIndex;
	private boolean useSkill;
	private int viewTask;
	private int beginIndex;
	private short[] med;
	private boolean popupMenu;
	
	public static void loadButton() {
		// One head for each follower plus one.
		heroHead = new CWASprActor[HeroControl.followLenth + 1];
		for (int i = 0; i < heroHead.length; i++) {
			heroHead[i] = new CWASprActor();
			// Multiplication binds before the shift, so the head index is followID * 6, for
			// example id 2 gives 12.
			heroHead[i].initSprite(CWATools.headIndex[HeroControl.followID[i] * 3 << 1], false);
		}
		hand = new CWASprActor();
		hand.initSprite(147, false);
	}

	private void keySkill() {
			if ( checkTouchRepeateEqu() ) {
				// skillLearnLv rows hold (skill id, required level) pairs, so entry mIndex4 is at
				// 2 * mIndex4 and 2 * mIndex4 + 1. The popup opens only if the skill's field [1]
				// is negative and the hero has reached the required level.
				if ( CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][mIndex4 << 1]][1] < 0 &&
					 HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4 << 1) + 1] <= HeroControl.heroLv[HeroControl.followID[mIndex2]] ) {	//放入英雄快捷指令
						initPopupMenu(390, 200, 
								new byte[] { 8 }, HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][mIndex4 << 1], (byte) 4);
						wordsRolCount[3] = 100;
				} else {
					popupMenu = false;
				}
			} else if ( checkTouchHeroName() ) {
				mIndex4 = 0;
			} else if ( popupMenu && common.isTouchUp(543, 203, 50, 40) ) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
			} else if ( popupMenu && common.isTouchUp(494, 257, 90, 47) ) {
				CWAMusicEffect.playSoundEffect(4);
				popupMenu = false;
				useSkill = true;
				initHeroChBox();
			} else if ( isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {	/** B键 返回 */
				CWAMusicEffect.playSoundEffect(5);
				if ( popupMenu ) {
					popupMenu = false;
				} else {
					curState = 0;
					setIndexNull();
				}
			}
	}

	private void keySys() {
		switch (curState2) {
		case 0:
			if (common.isKeyDown(196640) ||
					isTouchSystem()) {				/** 系统指令>>执行 */
				touchSystem();
			} else if (common.isKeyDown(262144) ||
					common.isTouchUp(590, 0, 50, 50)) {	/** B键 返回 */
				CWAMusicEffect.playSoundEffect(5);
				setIndexNull();
				curState = 0;
			} else if (common.isKeyDown(4100)) {/** 方向键左 */
				if (--mIndex3 < 0) {
					mIndex3 = 0;
				}
			} else if (common.isKeyDown(8448)) {/** 方向键右 */
				if (++mIndex3 == sysStr.length) {
					mIndex3 = sysStr.length - 1;
				}
			} else if (common.isKeyDown(16400)) {/** 方向键上 */
				// Up and down both jump between the two rows of four options, for example 1
				// becomes 5 and 5 becomes 1.
				mIndex3 = (mIndex3 + 4) % 8;
			} else if (common.isKeyDown(32832)) {/** 方向键下 */
				mIndex3 = (mIndex3 + 4) % 8;
			}
			break;
		case 1: /** 读档记录 */
			if (GameManager.getInstance().isTouchUpDeleteRMS(common)) { /** 触屏删除存档记录 */
				CWAMusicEffect.playSoundEffect(3);
				curState2 = 4;
			} else if (common.isKeyDown(196640) ||
					common.isTouchForward() ||
					GameManager.getInstance().isTouchUpEnterRMS(common)) {	/** 选择记录 */
				// A slot whose first field is 0 holds no save. The previous slot index is restored
				// so the selection does not stay on the empty one.
				if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] == 0) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[65]); /** 空记录 */
					Dialog.getInstance().setGame(common);
					GameManager.rmsIndex = GameManager.preRmsIndex;
				} else {
					GameManager.isLoadGame = true;
					GameManager.getInstance().gameRMS.setRecordID(mIndex4);
					release();
					GameWorld.openShutter(11);	/** 读档游戏 */
				}
			} else if (common.isKeyDown(262144) 
					|| common.isTouchUp(590, 0, 50, 50)) { /** 返回 */
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				setIndexNull();
				curState = 0;
			} else if (common.isKeyDown(4100)) {/** 方向键左 */
				if (--GameManager.rmsIndex < 0) {
					GameManager.rmsIndex = 0;
				}
			} else if (common.isKeyDown(8448)) {/** 方向键右 */
				if (++GameManager.rmsIndex == GameManager.getInstance().rmsData.length) {
					GameManager.rmsIndex = GameManager.getInstance().rmsData.length - 1;
				}
			}
			break;
		case 2: /** 音量 */
			if (common.isKeyDown(196640)) {
				curState2 = 0;
			} else if (common.isKeyDown(262144) ||
					common.isTouchUp(590, 0, 50, 50)) {	/** B键 返回 */
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				setIndexNull();
				curState = 0;
			} else if (common.isKeyDown(16400)) {/** 方向键上 */
				GameManager.getMusic().mediaSwitch((byte) 1);
				GameManager.getMusic().soundPlayInScene(GameManager.getMusic().getNowIndex());
				Log.e("音乐", "按下");
			} else if (common.isKeyDown(32832)) {/** 方向键下 */
				GameManager.getMusic().mediaSwitch((byte) 1);
				GameManager.getMusic().soundPlayInScene(GameManager.getMusic().getNowIndex());
				Log.e("音乐", "按下");
			}
			GameManager.getInstance().touchSet(common);
			break;
		case 3:/** 存档确认 */
			if (common.isKeyDown(196640) || 
					common.isTouchUp(475, 189, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				if (GameManager.getInstance().saveGameRMS()) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[66]); /** 存档成功 */
				} else {
					Dialog.getInstance().initDialog((byte) 3, menuStr[67]); /** 存档失败 */
				}
				Dialog.getInstance().setGame(common);
				curState2 = 0;
			} else if (common.isTouchUp(590, 0, 50, 50) || 
					common.isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
			}
			break;
		case 4: /** 删除存档确认 */
			if (common.isKeyDown(196640)
					|| common.isTouchUp(475, 189, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				// After deleting, control goes back to the save list in state 1, not to the system
				// menu.
				GameManager.getInstance().deleteGameRMS(GameManager.rmsIndex);
				curState2 = 1;
			} else if (common.isTouchUp(590, 0, 50, 50) ||
					common.isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 1;
			}
			break;
		case 5:/** 游戏帮助 */
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				CWAMusicEffect.playSoundEffect(5);
			} else {
				GameManager.getInstance().touchHelpAbout(common);
			}
			break;
		case 6: /** 存档 */
			if (GameManager.getInstance().isTouchUpEnterRMS(common)) {
				GameManager.rmsIndex = mIndex4;
				// Overwriting an occupied slot needs confirmation in state 3. An empty slot is
				// saved at once.
				if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] > 0) {
					curState2 = 3; /** 存档确认提示框 */
				} else {
					if (GameManager.getInstance().saveGameRMS()) {
						Dialog.getInstance().initDialog((byte) 3, menuStr[66]);
					} else {
						Dialog.getInstance().initDialog((byte) 3, menuStr[67]);
					}
					Dialog.getInstance().setGame(common);
				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				CWAMusicEffect.playSoundEffect(5);
			}
			break;
		case 7:/** 添加飞信 */
		case 8:
			if (common.isTouchScreen()) {
				CWAMusicEffect.playSoundEffect(3);
				curState2 = 0;
			}
			break;
		case 10:/** 退出游戏 */
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				CWAMusicEffect.playSoundEffect(5);
			} else if (common.isTouchUp((getWidth() + 300 >> 1) - 35, (getHeight() + getFontHeight() * 3 >> 1) - 35, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				GarroDorScript.flySmsOn = false;
				release();
				releaseMenuUIPre();
				GameManager.getInstance().release(); /** 释放附近ui资源 */
				GameManager.getInstance().initMenu(); /** 打开主菜单界面 */
				CWAMap.getInstance().releaseMapImg(CWAMap.getInstance()._modId);
				GameManager.getInstance().setState((byte) 8);
				System.gc();
			}
			break;
		case 9:/** 积分满15元领取大礼包 */
			CWAMusicEffect.playSoundEffect(3);
			if (packageItemIndex >= packageItem.length) {
				curState2 = 0;
				packageItemIndex = 0;
				break;
			}
			Dialog.getInstance().setGame(common);
			// Called on every update while in state 9, so one item of the pack is granted per
			// call. After all five, the index is reset and the state returns to the system menu.
			// 313 splits into group 3, item 13.
			if (Dialog.getInstance().initGetPrise(-1, packageItem[packageItemIndex] / 100, packageItem[packageItemIndex] % 100, 1)) {
				Sms.freePackege = true;
			}
			packageItemIndex++;
		break;
		}
	}

	private void touchSystem() {
		switch (mIndex3) {
		case 0:
			if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] > 0) {
				curState2 = 3; /** 覆盖存档提示框 */
			} else {
				if (GameManager.getInstance().saveGameRMS()) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[66]);
				} else {
					Dialog.getInstance().initDialog((byte) 3, menuStr[67]);
				}
				Dialog.getInstance().setGame(common);
			}
			break;
		case 1:
			curState2 = 1;
			mIndex4 = 0;
			break;
		case 2:
			Sms.interSmsPage(1);
			break;
		case 3:
			// The free gift needs at least 8 in smsMoney and can be claimed only once. Otherwise
			// state 7 just shows a notice that closes on any touch.
			if ( Sms.smsMoney < 8 || Sms.freeFlink ) {
				curState2 = 7;
			} else {
				Dialog.getInstance().initGetPrise(-1, 11, 0, 1000);
				Dialog.getInstance().setGame(common);
				Sms.freeFlink = true;
			}
			break;
		case 4:
			// Same rule for the gift pack, with a threshold of 15 and a one-time flag.
			if ( Sms.smsMoney < 15 || Sms.freePackege ) {
				curState2 = 8;
			} else {
				curState2 = 9;
			}
			break;
		case 5:
			curState2 = 2;
			GameManager.getInstance().helpAboutBG = CWAImageManager.getImg(42);
			GameManager.getInstance().volumeImg = CWAImageManager.getImg(424);
			break;
		case 6:/** 游戏帮助 */
			curState2 = 5;
			GameManager.getInstance().initHelpAbout(helpWords);
			break;
		case 7:/** 退出游戏 */
			curState2 = 10;
			break;
		}
	}


	private void keyTask() {
		switch (curState2) {
		case 0: /**任务菜单*/
		case 1: /**任务进度*/
			/**滚动条拖动*/
			if ( viewTask < tempTaskInfo.length && common.isTouchDown(325, mIndex4 * 176 / tempTaskInfo.length + 79, 40, 51) ) {
				taskDragged = true;
			} else if ( taskDragged && common.isTouchDragged(0, 0, getWidth(), getHeight()) ) {
				if ( common.getDraggedY() < 79 ) {
					common.setDraggedY(79);
				} 
				if ( common.getDraggedY() > 255 ) {
					common.setDraggedY(255);
				}
				// The track runs from y 79 to 255, 176 pixels, matching the thumb position drawn
				// above. For example, with 11 tasks and a drag at y 167 the index is 88 * 10 / 176
				// = 5.
				mIndex4 = (common.getDraggedY() - 79) * (tempTaskInfo.length - 1) / 176;
				if ( mIndex4 >= tempTaskInfo.length ) {
					mIndex4 = tempTaskInfo.length - 1;
				}
				beginIndex = getBeginIndex(mIndex4);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else if ( taskDragged && common.isTouchUp(0, 0, getWidth(), getHeight()) ) {
				taskDragged = false;
				beginIndex = getBeginIndex(mIndex4);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else
			/**************************************************/
			/**触屏点击任务*/
			if ( !taskDragged && isTouchTaskList() ) {
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else if ( isTouchBagList(taskType, 150, 25) ) {	/**清除索引*/
				// Resetting before filtering makes the new list start at the top. The list must
				// have at least one task, since entry 0 is read right after.
				beginIndex = 0;
				mIndex4 = 0;
				getFilterTask(mIndex3);
				smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else if ( common.isTouchDown(( getWidth() >> 1 ) + 68, (getHeight() >> 1) + getFontHeight() * 3 + 24, 77, 44) ) {
				isPressedButton[0] = true;
			} else if ( common.isTouchUp((getWidth() >> 1) + 68, (getHeight() >> 1) + getFontHeight() * 3 + 24, 77, 44) ) {
				if ( mIndex3 != 2 && tempTaskInfo[mIndex4][2] == 1 && mIndex3 == 0 ) {	/**提交任务*/
					CWAMusicEffect.playSoundEffect(4);
					// Reward types 10, 11 and 12 pass the type straight through with amount [9].
					// Other rewards encode group * 100 + index in [8], for example 413 gives group
					// 4, item 13.
					if ( tempTaskInfo[mIndex4][7] == 10 || tempTaskInfo[mIndex4][7] == 11 || tempTaskInfo[mIndex4][7] == 12 ) {	/**任务奖励为元宝、经验*/
						Dialog.getInstance().initGetPrise(-1, tempTaskInfo[mIndex4][7], 0, tempTaskInfo[mIndex4][9]);
						getTaskPrise();
						getFilterTask(mIndex3);
					} else {
						if ( Dialog.getInstance().initGetPrise(-1, tempTaskInfo[mIndex4][8] / 100, tempTaskInfo[mIndex4][8] % 100, tempTaskInfo[mIndex4][9]) ) {
							getTaskPrise();
							getFilterTask(mIndex3);
						} else {	/**包裹空间不够*/
							Dialog.getInstance().initDialog((byte) 3, menuStr[48]);
						}
					}
					Dialog.getInstance().setGame(common);
				}
			}
			/**************************************************/
			else if ( common.isKeyDown(262144) ||
					common.isTouchUp(590, 0, 50, 50)) {				/**返回*/
				CWAMusicEffect.playSoundEffect(5);
				mIndex4 = -1;
				beginIndex = 0;
				curState2 = 0;
				setIndexNull();
				curState = 0;
			}
			break;
		}
	}

	/**
	 * 触屏选择左侧菜单项
	 */
	private boolean touchEnter() {
		// Rows cannot be selected while state 7 has a sub-state open.
		if ( curState != 7 || curState2 == 0 ) {
			for ( int i = 0; i < 7; i++ ) {
				// Seven menu rows, each 46 pixels high, starting at y 16. Only switching to a
				// different row resets the hero index and plays a sound.
				if ( common.isTouchUp(0, i * 46 + 16, 130, 46) ) {
					if ( mIndex1 != i ) {
						mIndex2 = 0;
						CWAMusicEffect.playSoundEffect(2);
					}
					mIndex1 = i;
					return true;
				}
			}
		}
		return false;
	}
	
	public static void stoveUpdate(int delta) {
		// Setting stopStoveUpdate pauses every stove without losing elapsed time.
		if ( !stopStoveUpdate ) {
			for ( int i = 0; i < stoveState.length; i++ ) {
				// Only stoves in state 1 accumulate time. Reaching the max switches them to state
				// 3, so they stop counting and the sound plays once.
				if ( stoveState[i][STOVE_STATE] == 1 ) {
					stoveState[i][STOVE_CURCD] += delta;
					if ( stoveState[i][STOVE_CURCD] >= stoveState[i][STOVE_MAXCD] ) {
						setStoveState(i, 3);
						CWAMusicEffect.playSoundEffect(6);
					}
				}
			}
		}
	}
	
	public static void setStoveState(int index, int state) {
		stoveState[index][STOVE_STATE] = state;
	}

	private boolean medCheck(int id) {
		// Linear search. Returns true if id appears anywhere in med.
		for (int i = 0; i < med.length; i++) {
			if (med[i] == id) {
				return true;
			}
		}
		return false;
	}

	private void removeMater(int matOffset) {
		for (int i = 0; i < 4; i++) {
			// Materials are stored as four (item id, count) pairs starting at matOffset. Only
			// min(owned, required) is removed, so a short stack is emptied and never asked to go
			// negative.
			int have = HeroControl.getItemNum(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset], -1);
			if ( have > CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset + 1] ) {
				have = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset + 1];
			}
			HeroControl.removeItem(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset],
					have, -1);
		}
	}

	private void setIndexNull() {
		// -1 means nothing is selected. mIndex1 and mIndex2 are kept, so the menu and hero choice
		// survive.
		mIndex3 = -1;
		mIndex4 = -1;
		mIndex5 = -1;
		mIndex6 = -1;
	}

	private int skillFilter() {
		tmpBag = new short[HeroControl.skillLearnLv.length][];
		tmpBagIndex = 0;
		for ( int i = 0; i < tmpBag.length; i++ ) {
		}
		return tmpBagIndex;
	}
	private static char[][] smsIntro;
	private static byte smsIntro_row;

	public static void smsIntro_add(char[] chars, int width) {
		wordsRolCount[0] = 100;
		wordsRolCount[1] = 100;
		smsIntro_row = 0;
		int offset = 0;
		// Each row's width budget starts at two font widths, so text wraps that much before the
		// given width.
		int len = getFontWidth() << 1;
		for (int i = 0; i < chars.length; i++) {
			len += getFont().charWidth(chars[i]);
			if (len >= width || i == chars.length - 1) {
				// Each row takes the characters from offset up to but not including i, and the
				// next row starts at i, so the character that overflowed the width opens the next
				// row. The last character of the input is never copied, which is why every caller
				// appends a space.
				smsIntro[smsIntro_row] = new char[i - offset];
				for (int j = 0; j < smsIntro[smsIntro_row].length; j++) {
					smsIntro[smsIntro_row][j] = chars[offset + j];
				}
				offset = i;
				len = getFontWidth() << 1;
				smsIntro_row++;
			}
		}
	}

	private void stoveBagLogic() {
		stoveItemID = tmpBag[mIndex4][1];
		if ( stoveItemID != -1 ) {
			if ( stoveBagIndex[mIndex3] == 0 ) {
				short lv = tmpBag[mIndex4][11];
				lvUpWeaponID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][20];
				// The first two entries of a bag row are skipped in the copy.
				tempArray = new short[tmpBag[mIndex4].length - 2];
				System.arraycopy(tmpBag[mIndex4], 2, tempArray, 0, tempArray.length);
				tempArray1 = new short[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100].length];
				System.arraycopy(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100], 0, tempArray1, 0,
						tempArray1.length);
				if ( lvUpWeaponID != -1 ) {
					tempArray2 = new short[CWADataManager.gameItem[lvUpWeaponID / 100][lvUpWeaponID % 100].length];
					System.arraycopy(CWADataManager.gameItem[lvUpWeaponID / 100][lvUpWeaponID % 100], 0, tempArray2, 0,
							tempArray2.length);
				}
				tempArray1[9] = (short) (lv + 1);
				if ( lvUpWeaponID != -1 ) {
					// The preview shows this weapon at level lv + 1 and, when an upgrade target
					// exists (not -1), that target at half of lv + 1.
					tempArray2[9] = (short) (lv + 1 >> 1);
				}
				for ( int i = 0; i < 2; i++ ) {
					// Attribute values at [3] and [5] are recomputed from their bases at [2] and
					// [4] for the previewed level.
					tempArray1[(i << 1) + 3] = getWeaponProValuse(tempArray1[9], tempArray1[(i << 1) + 2], stoveItemID);
					if ( lvUpWeaponID != -1 ) {
						tempArray2[(i << 1) + 3] = getWeaponProValuse(tempArray2[9], tempArray2[(i << 1) + 2], lvUpWeaponID);
					}
				}
				mIndex5 = -1;
				curState2 = 3;
			} else if ( stoveBagIndex[mIndex3] == 3 ) {
				getBagTempArray();
				// Items in positions 0 to 3 of each group of 8 open the popup at x 393, the rest
				// at 173.
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] { 10 }, stoveItemID, (byte) 0);
			} else if ( stoveBagIndex[mIndex3] == 4 ) {
				getBagTempArray();
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] { 5 }, stoveItemID, (byte) 3);
			}
			wordsRolCount[3] = 100;
		}
	}
	
}
