package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal{
	public CWACommon common; //上次的父普通类
	
	private Image bagListImg;
	private Image HeadBG;

	private int mIndex1;
	private int pIndex;
	
	private String[] menuStr;
	private String[] sysStr;
	
	//星宿升级道具ID
	private short  XX_LVUP2_MED = 820;
	/**
	 * keyHeroCh derives the required star level from the offset to XX_LVUP2_MED, so these three
	 * IDs must stay consecutive.
	 */
	private short  XX_LVUP3_MED = 821;
	private short  XX_LVUP4_MED = 822;
	private String[] bagListStr;
	private String[] weaponName;
	private String[] taskType;
	
	
	private short[][] tmpBag;
	private int tmpBagIndex;
	
	
	//英雄头像偏移
	private int heroGap;
	private int heroCount;
	
	//显示切换目标
	private boolean isShowHeroCh;
	private int showHeroIndex;
	
	//装备或者技能更换下标
	private int mIndex2;
	private int mIndex3;
	private int mIndex4;
	
	private int curState;
	private int curState2;
	
	//炼丹剩余时间（分钟）
	private int completeTime;
	
	//临时武器装备
	private short[] tempArray1;
	
	private short[][] tempTaskInfo;
	
	private int[] equCoord;

	private byte[] popupIndex;

	
	//使用技能而非物品
	private boolean useSkill;
	
	//使用物品或技能成功
	private byte useSuccessfull;
	
	//使用成功的技能或物品ID
	private int useID;
	
	//显示任务数
	private int viewTask;
	
	//显示任务指针
	private int beginIndex;
	
	//炉子
	public static int STOVE_STATE = 0;
	public static int STOVE_MAXCD = 1;
	public static int STOVE_CURCD = 2;
	/**
	 * This is indexed by stove, then by STOVE_STATE, STOVE_MAXCD or STOVE_CURCD. The cooldowns are
	 * in ms, as the minute conversion shows.
	 */
	public static int[][] stoveState; //["状态 最大cd 当前cd"] 
	
	//弹出菜单
	private boolean popupMenu;
	private int popupW;

	public static int[] wordsRolCount = new int[4];
	public static CWASprActor[] itemIcon = null;
	
	private boolean isSpeedStove(){
		for(int i = 0; i < stoveState.length; i++){	
			// Stove slots sit four to a row, 110 px apart across and 140 px apart down. Each hit
			// box is 74x36 and centred on its slot, so slot 5 (column 1, row 1) is hit at x
			// 283..357, y 272..308.
			if(common.isTouchUp(i % 4 * 110 + 210 - 37, i / 4 * 140 + 150 - 18, 74, 36)){
				CWAMusicEffect.playSoundEffect(3);
				mIndex2 = i;
				return true;
			}
		}
		
		return false;
	}
	
	private boolean isTouchBag(int maxLen) {
		for (int i = 0; i < maxLen; i++) {
			// The bag is eight cells per row on a 55 px pitch with 50x50 hit boxes, so cell 9
			// starts at (220, 125).
			if (common.isTouchUp(165 + (i % 8) * 55, 70 + (i / 8) * 55, 50,
					50)) {
				CWAMusicEffect.playSoundEffect(3);
				// Touching a different cell while the popup is open only moves the selection and
				// closes the popup. It returns false so the caller does not reopen it on the same
				// touch.
				if(mIndex4 != i){
					if(popupMenu){
						mIndex4 = i;
						popupMenu = false;
						break;
					}
					mIndex4 = i;
					return true;
				}else{
					mIndex4 = i;
					return true;
				}
			}  
		}
		return false;
	}

	private boolean isTouchBagList(String[] list, int jx, int jy) {
		for (int i = 0; i < list.length; i++) {
			// Tabs are spaced by the tab image width plus 16 px.
			if (common.isTouchUp(jx + (bagListImg.getWidth() + 16) * i, jy,
					60, 35)) {
				if(mIndex3 != i)
				CWAMusicEffect.playSoundEffect(2);
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}
	
	private boolean isTouchEnterEqu(boolean skill) {
		// mIndex2 of -1 is treated as the first follower.
		for (int i = 0; i < HeroControl.heroEqu[HeroControl.followID[mIndex2 == -1 ? 0 : mIndex2]].length; i++) {
			if (common.isTouchUp(equCoord[i << 1],
					equCoord[(i << 1) + 1], 50, 50)) {
				CWAMusicEffect.playSoundEffect(3);
				if(skill){
					mIndex3 = i;
				}else{
					mIndex3 = i;
					wordsRolCount[0] = 100;
					wordsRolCount[1] = 100;
				}
				return true;
			}
		}
		return false;
	}
	
	private boolean isTouchHeroCh() {
		// This is half the row of heads minus half the screen. Subtracting it puts head i at
		// screenCentre - rowWidth/2 + i*(headWidth + heroGap), which centres the row.
		int gap = (((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) - (getWidth() >> 1));
		for (int i = 0; i < heroCount; i++) {
			if (common.isTouchUp(-gap + (HeadBG.getWidth() + heroGap) * i - 21,
					100, 120, 150)) {
				// The target is locked while a use result is pending or showing.
				if (useSuccessfull == 0) {
					showHeroIndex = i;
				}
				return true;
			}
		}
		return false;
	}
	
	private boolean isTouchSystem() {
		for (int i = 0; i < sysStr.length; i++) {
			// There are two columns of four buttons: i/4 picks the column 220 px over, and i%4
			// picks the row 70 px down.
			if (common.isTouchUp(180 + i / 4 * 220, 40 + i % 4 * 70,
					140, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}
	
	private boolean isTouchTaskList() {
		for (int i = 0; i < (viewTask > tempTaskInfo.length ? tempTaskInfo.length
				: viewTask); i++) {
			if (common.isTouchUp(175, 40 + 40 + i * 45, 140, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				mIndex4 = beginIndex + i;
				// The list shows a five-row window. Touching its last row scrolls down by one, and
				// touching its first row scrolls up, within 0..length-5.
				if (i == 4 && beginIndex < tempTaskInfo.length - 5) {
					beginIndex++;
				} else if (i == 0 && beginIndex > 0) {
					beginIndex--;
				}
				return true;
			}
		}
		return false;
	}

	private void keyEnter() {
		// setBanKey must run before common is cleared, because common is dereferenced.
		if (common.isKeyDown(262144)
				|| common.isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(2);
			release();
			common.setBanKey(false);
			common = null;
			GameManager.getMusic().soundPlayGoOn();
			return;
		}
		switch (mIndex1) {
		case 0:// 英雄
			if (isTouchEnterEqu(true)) {
				wordsRolCount[0] = 100;
				curState = mIndex1 + 1;
				//接受装备类型
				bagFilterType(mIndex3 == 0 ? HeroControl.followID[mIndex2]
						: mIndex3 + 2);
				getEquTempArray();
				mIndex4 = -1;
				break;
			}
			checkTouchHeroName();
			break;
		case 1: // 技能
			keySkill();
			break;
		case 2:
			keyM_XX();
			break;
		case 3: // 背包
			if (isTouchBagList(bagListStr, 200, 30)) {
				curState = mIndex1 + 1;
				bagFilter(mIndex3, false);
			}
			if(isTouchBag(32)){
				curState2 = 1;
				mIndex3 = 0;
				curState = mIndex1 + 1;
				bagFilter(mIndex3, false);
				getBagTempArray();
				initBagPopup(mIndex3);
			}
			break;
		case 4: // 任务
			if (isTouchBagList(taskType, 150, 25) || isTouchTaskList()
					|| ((viewTask < tempTaskInfo.length) && common.isTouchDown(
								325,79 + mIndex4 * 176 / tempTaskInfo.length, 40,
								51))) {
				curState = mIndex1 + 1;
			}
			keyTask();
			break;
		case 5: // 炼丹炉
			// This assumes itemIcon holds at least eight actors.
			for(int i = 0; i < 8; i++){  //刷新火炉动画效果
				itemIcon[i].updateAction();
			}
			if(isCheckStove()){
				curState = mIndex1 + 1;
				enterStove();
				break;
			}
			if(isSpeedStove()){
				// Only stoves in state 1 open the speed-up view.
				switch(stoveState[mIndex2][STOVE_STATE]){
					case 1:
						
						// Remaining ms becomes whole minutes plus one, so it is never 0: 90000 ms
						// gives 2, and 120000 ms gives 3.
						completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD]) / 60000 + 1;
						mIndex3 = 0;
						curState = mIndex1 + 1;
						curState2 = 4;
						break;
					}
			}
			break;
		case 6: // 系统
			if (isTouchSystem()) {
				curState = mIndex1 + 1;
				touchSystem();
			}
			break;
		}
	}
	
	private void keyEqu() {
		if (popupMenu) {
			if (checkPopupMenuButton()) {
				Dialog.getInstance().setGame(common);
				// Field 9 of a bag entry is the required hero level.
				if(HeroControl.heroLv[HeroControl.followID[mIndex2]] < tmpBag[mIndex4][9]){
					Dialog.getInstance().initDialog((byte)3, menuStr[9]);
				}else{
					HeroControl.equip(HeroControl.followID[mIndex2],
							tmpBag[mIndex4]);
				}
				
				bagFilterType(mIndex3 == 0 ? HeroControl.followID[mIndex2]
						: mIndex3 + 2);// 接受类型
				getEquTempArray(); // 装备数组临时化
				mIndex4 = -1;
				
				popupMenu = false;
				return;
			}

			if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		} else {
			switch (curState2) {
			// 一级菜单
			case 0:
				if (isTouchEnterEqu(false)) {
					bagFilterType(mIndex3 == 0 ? HeroControl.followID[mIndex2]
							: mIndex3 + 2);// 接受类型
					getEquTempArray(); // 装备数组临时化
					mIndex4 = -1;
					beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, false);
					wordsRolCount[0] = 100;
				}
				break;
			}
		}

		switch (curState2) {
		// 一级菜单
		case 0:
			if (checkTouchRepeateEqu()) {
				// touch equ list
				if (mIndex4 < tmpBagIndex) {
					initPopupMenu(418, 55,
							new byte[] {
								(byte) (HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1 ? 14 : 6) },
							tmpBag[mIndex4][1], (byte) 0);
					// tempArray1 is the entry without its first two fields.
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0,
							tempArray1.length);
					wordsRolCount[3] = 100;
				} else {
					popupMenu = false;
				}
			} else {

				if (common.isTouchUp(370, 210, 38, 35)) {
					// Stepping above the first row keeps the column: 2 becomes -2, then (6)%4 = 2.
					// No selection (-1) becomes 3.
					mIndex4 -= 4;
					if (mIndex4 < 0) {
						mIndex4 = (mIndex4 + 8) % 4;
					}
					
					beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, false);

					if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
						initPopupMenu(418, 55,new byte[] {
								(byte) (HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1 ? 14
										: 6) }, tmpBag[mIndex4][1],(byte) 0);
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0,
							tempArray1.length);
					wordsRolCount[3] = 100;
					}else{
						popupMenu = false;
					}
					CWAMusicEffect.playSoundEffect(2);
				} else if (common.isTouchUp(370, 275, 38, 35)) {
					mIndex4 += 4;
					// Down is capped at the last row rounded up plus one row. With tmpBagIndex 10
					// the cap is 12, which is past the items, so the check below closes the popup.
					if (mIndex4 > (tmpBagIndex >> 2 << 2) + 4) {
						mIndex4 -= 4;
					}
					
					beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, true);

					if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
						initPopupMenu(418, 55, new byte[] {
								(byte) (HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1 ? 14
										: 6) }, tmpBag[mIndex4][1],(byte) 0);
						tempArray1 = new short[tmpBag[mIndex4].length - 2];
						System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0,
								tempArray1.length);
						wordsRolCount[3] = 100;
					}else{
						popupMenu = false;
					}
					CWAMusicEffect.playSoundEffect(2);
					
				} else if (common.isKeyDown(262144) || checkTouchHeroName()
						|| common.isTouchUp(590, 0, 50, 50)) {
					CWAMusicEffect.playSoundEffect(5);
					curState = 0;
					setIndexNull();
				}
			}
			break;
		}
	}

	private void keyHeroCh() {
		if (common.isKeyDown(196640)
				|| isTouchHeroCh()) {
			switch (popupIndex[pIndex]) {
			case 8: // 使用
				if (useSuccessfull == 0) {
					// 目标已阵亡，只能使用复活药
					if (HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][0] <= 0) {
						if(tmpBag[mIndex4][1] == 806)
						{
							HeroControl.getInstance().useMedical(
									HeroControl.followID[showHeroIndex], tmpBag[mIndex4][1], -1);
							useSuccessfull = 1;
							useID = tmpBag[mIndex4][1] ;
						}else{
							isShowHeroCh = false;
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[39]);
						}
					} else if (useSkill) { // 使用技能
						// Learned skills are stored in pairs, and the even index holds the skill
						// ID. Column 5 of a skill picks its check, and column 8 is its cost, paid
						// from the caster's stat 1.
						if ((CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4 << 1)]][5] == 1)
								&& (HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][0] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0])) {
							Dialog.getInstance().initDialog((byte) 3, "不需要使用该技能");
							Dialog.getInstance().setGame(MenuUI.getInstance());
							isShowHeroCh = false;
							useSkill = false;
						}else if((CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4 << 1)]][5] == 2) && checkHeroFullHP()){
							Dialog.getInstance().initDialog((byte) 3, "不需要使用该技能");
							Dialog.getInstance().setGame(MenuUI.getInstance());
							isShowHeroCh = false;
							useSkill = false;
						}else if (HeroControl.n_heroPro[HeroControl.followID[mIndex2]][1] < CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4 << 1)]][8]) {
							Dialog.getInstance().initDialog((byte) 3, "精元不足");
							Dialog.getInstance().setGame(MenuUI.getInstance());
							isShowHeroCh = false;
							useSkill = false;
						}else {
							useID = HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4 << 1)];
							HeroControl.getInstance().useSkillAddHP(
									HeroControl.followID[showHeroIndex],
									HeroControl.followID[mIndex2], HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4 << 1)]);
							useSuccessfull = 1;
						}
					} else { // 使用药品
						
						// Field 4 selects which stat (0 or 1) the item restores. The item is
						// refused when that stat is already at its maximum. && binds before ||.
						if (tmpBag[mIndex4][4] == 0
								&& HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][0] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0]
								|| tmpBag[mIndex4][4] == 1
								&& HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][1] == HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1]) {
							isShowHeroCh = false;
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[93]);
							Dialog.getInstance().setGame(common);
							break;
						} else if(tmpBag[mIndex4][1] == XX_LVUP2_MED || tmpBag[mIndex4][1] == XX_LVUP3_MED 
								|| tmpBag[mIndex4][1] == XX_LVUP4_MED){
							if(HeroControl.heroXXID[HeroControl.followID[showHeroIndex]] == -1){
								Dialog.getInstance().initDialog((byte) 3, menuStr[40]);
							}else{
								// 820, 821 and 822 map to 1, 2 and 3. This must equal the star's
								// current level; otherwise menuStr[41..43] explains why.
								final int XX = tmpBag[mIndex4][1] - XX_LVUP2_MED + 1;
								if(CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroControl.followID[showHeroIndex]]][0] == XX){
									HeroControl.getInstance().useMedical(
											HeroControl.followID[showHeroIndex], tmpBag[mIndex4][1], -1);
									
									initXXLvUpPoint(HeroControl.heroXXID[HeroControl.followID[showHeroIndex]]);
								}else{
									Dialog.getInstance().initDialog((byte) 3, menuStr[XX + 40]);
								}
							}
							isShowHeroCh = false;
						}else if(tmpBag[mIndex4][1] == 806)
						{
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[44]);
							isShowHeroCh = false;
						}else
						{
							HeroControl.getInstance().useMedical(
									HeroControl.followID[showHeroIndex], tmpBag[mIndex4][1], -1);
							useSuccessfull = 1;
							useID = tmpBag[mIndex4][1] ;
						}
					}
					if(useSuccessfull == 1){
						CWAMusicEffect.playSoundEffect(7);
					}
				} else if (useSuccessfull == 2) {
					CWAMusicEffect.playSoundEffect(5);
					isShowHeroCh = false;
					useSuccessfull = 0;
					useSkill = false;
					useID = 0;
				}
				bagFilter(mIndex3, false);
				Dialog.getInstance().setGame(common);
				break;
			case 14: // 装备
				Dialog.getInstance().setGame(common);
				// IDs below 300 are hero weapons whose hundreds digit is the owning follow ID,
				// e.g. 215 belongs to 2. That digit also indexes weaponName.
				if ((tmpBag[mIndex4][1] / 100) <= 2
						&& (tmpBag[mIndex4][1] / 100 != HeroControl.followID[showHeroIndex])) {

					Dialog.getInstance().initDialog(
							(byte) 3,
							HeroControl.heroName[HeroControl.followID[showHeroIndex]]
									+ menuStr[37]
									+ weaponName[tmpBag[mIndex4][1] / 100]);

					isShowHeroCh = false;

					break;
				}
				
				if(tmpBag[mIndex4][9] <= HeroControl.heroLv[HeroControl.followID[showHeroIndex]]){
					HeroControl.equip(HeroControl.followID[showHeroIndex],
							tmpBag[mIndex4]);
					bagFilter(mIndex3, false);
					// The popup is rebuilt only if the selection still points at an item after
					// refiltering.
					if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
						getBagTempArray();
						initBagPopup(mIndex3);
					}
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[38]);
				}else{
					Dialog.getInstance().initDialog((byte)3, menuStr[9]);
				}
				
				isShowHeroCh = false;
				break;
			}
		} else if (common.isKeyDown(262144)
				|| common.isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			showHeroIndex = 0;
			isShowHeroCh = false;
			useSuccessfull = 0;
			useSkill = false;
		}
	}
}
