package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {

	public static CWASprActor[] button;
	public CWACommon common;
	public static boolean[] isPressedButton;

	public static int STOVE_STATE = 0; // 熔炉状态
	public static int STOVE_MAXCD = 1;
	public static int STOVE_CURCD = 2;
	public static int STOVE_ITEMID = 3; // 物品id
	public static int STOVE_NUM = 4;

	public static int STOVE_FMDATA = 5; // 锻压度
	public static int STOVE_TYPE = 6; // 类型
	public static int STOVE_MATID = 7; // 材料

	public static int STOVE_MED1 = 8;
	public static int STOVE_MED1_NUM = 9;

	public static int MAXSTOVE = 8;
	public static int[][] stoveState;

	private int[] pItemID;

	private byte[] popupIndex; // 弹出菜单index
	private int popupX;
	private int popupY;
	private int popupH;
	private int popItemID;
	private int times = 1000; // 时间

	private short XX_LVUP2_MED = 820; // 升级用物品起始id

	private String[] menuStr;

	private Image HeadBG;

	private int mIndex2;
	private int mIndex3;
	private int mIndex4;
	private int mIndex5;

	private int curState;
	private int curState2; // 界面状态

	private int completeTime; // 完成时间

	private int timeReduced; // 时间缩短

	private String[] stovePay;
	private int[] stoveBagIndex;

	private int popupItemID; // 弹出菜单道具id
	private int stoveIndex;
	private int moveOff;
	private int viewTask; // 可见任务数
	private boolean popupMenu;
	private int pIndex;

	private Image ShowHeroBG;

	private boolean isShowHeroCh;
	private int showHeroIndex;
	private int heroCount; // 人物个数
	private int heroGap; // 间距

	private boolean isCountMenu;
	private int countNum;
	private int countMaxNum;
	private int countType;
	private int countItemID;

	private String buffname = "", buffDes = "";
	private short[][] tempTaskInfo;
	private short[][] tmpBag;
	private short[] tempArray;
	private int tmpBagIndex;
	private byte popupType;
	private int stoveMaterial;
	private int endIndex;
	private int refinCost;
	private int stoveItemID;

	private void drawpopupMenu(Graphics g, short itemProp[][]) {
		if (!popupMenu) {
			return;
		}

		// The height uses popupH from the previous draw, because the loop below updates it.
		drawTranRect(g, popupX, popupY, pItemID.length * 205,
				popupH * CWACommon.getFontHeight() + 70);
		for (int i = 0; i < pItemID.length; i++) {
			popupH = drawItemProp(g, popupX + 10 + i * 205, popupY + 10,
					pItemID[i], itemProp[i], 0, i);
			drawButton(g, i + 10, popupIndex[i], popupX + 148 + i
					* 205, popupY + popupH * CWACommon.getFontHeight() + 38);

		}

	}

	private void enterStove() {
		popupMenu = false;
		switch (stoveState[mIndex2][STOVE_STATE]) {
		case 0:
			// Stoves in the left two columns get the popup on the right.
			initPopupMenu(mIndex2 % 4 < 2 ? 385 : 160, 87,
					new byte[] { 11 }, mIndex2,
					(byte) 2);
			break;
		case 1:
			// MAXCD is a table value times 1000, so dividing the remainder by 60000 gives whole
			// minutes. The +1 shows a part minute as a full one: 90000 remaining gives 2.
			completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD])
					/ 60000 + 1; // min;

			mIndex3 = 0;
			curState2 = 4;
			break;
		case 2:
			curState2 = 2;
			mIndex3 = mIndex4 = 0;
			stoveIndex = bagFilter(stoveBagIndex[mIndex3], false);
			break;
		case 3:

			if (stoveState[mIndex2][STOVE_TYPE] == 1
					|| stoveState[mIndex2][STOVE_TYPE] == 2) // 鍛造兵器者
			// 有施法者就直接装备
			{
				// When checkHero passes for the product's category, state 7 is entered and the
				// weapon is not added here.
				if (HeroControl
						.checkHero(stoveState[mIndex2][STOVE_ITEMID] / 100)) {
					CWAMusicEffect.playSoundEffect(4);
					curState2 = 7;
				} else {
					getStoveweapon(stoveState[mIndex2][STOVE_TYPE], false);
				}

			} else {
				Dialog.getInstance().initGetPrise(
						-1,
						stoveState[mIndex2][STOVE_ITEMID] / 100, // 类型
						stoveState[mIndex2][STOVE_ITEMID] % 100, // index
						stoveState[mIndex2][STOVE_NUM]);
				setStoveState(mIndex2, 2);
			}
			Dialog.getInstance().setGame(common);
			break;
		default:
			break;
		}

	}

	private boolean getActiveStove() {
		for (int i = 0; i < stoveState.length; i++) {
			if (stoveState[i][STOVE_STATE] == 2) {
				mIndex2 = i;
				return true;
			}

		}
		return false;

	}

	private void getBagTempArray() {

		if (mIndex4 < 0 || mIndex4 > tmpBagIndex - 1) {
			return;
		}

		// Bag pages hold 32 entries. Row slots 0 and 1 are left out of the copy; initBagPopup
		// treats them as the count and the item id.
		tempArray = new short[tmpBag[mIndex4 + HeroControl.shopPagIndex
				* 32].length - 2];
		System.arraycopy(tmpBag[mIndex4 + HeroControl.shopPagIndex * 32],
				2, tempArray, 0, tempArray.length);

	}

	private int getBeginIndex(int mIndex22) {

		// Shifts add before they shift, so viewTask + 1 >> 1 is half the window, rounded up. With
		// 10 tasks and viewTask 4, index 5 starts at 3, and any index above 8 pins the start at 6
		// so the last page stays full.
		return tempTaskInfo.length > viewTask && mIndex22 >= viewTask + 1 >> 1 ? (mIndex22 > tempTaskInfo.length
				- (viewTask + 1 >> 1) ? tempTaskInfo.length - viewTask
				: mIndex22 - (viewTask >> 1))
				: 0;

	}

	private void getBuffDesc() {
		// mIndex4 / 4 picks the XingXiu and mIndex4 % 4 its buff slot.
		if (SpriteXingXiu.xingXiuBuffInfo[mIndex4 / 4][SpriteXingXiu.XX_INFO_BSTATE1
				+ mIndex4 % 4] == 0
				&& GameBattle
						.getInstance()
						.checkHeroEquBuff(HeroControl.followID[mIndex2],
								43) == 0) {
			buffDes = menuStr[19];
			buffname = menuStr[22];
		} else {
			buffDes = CWADataManager.buffName[CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5]][1];
			buffname = CWADataManager.buffName[CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5]][0];
		}
	}

	private void getEquTempArray() {
		tempArray = new short[HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3].length - 1];
		System.arraycopy(HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3],
				1, tempArray, 0, tempArray.length);
	}

	private int getFeedXXItem(int hIndex) {
		// Level 4 or more has no feed item. Otherwise level 1 maps to 820, level 2 to 821, and so
		// on.
		if (CWADataManager.XingXiuPro[hIndex][0] >= 4) {
			return -1;
		} else {
			return XX_LVUP2_MED + CWADataManager.XingXiuPro[hIndex][0]
					- 1;
		}
	}

	private void getFilterTask(int j) {

		int n = 0;
		for (int i = 0; i < CWADataManager.taskInfo.length; i++)

		{
			if (CWADataManager.taskInfo[i][11] == j)

			{
				n++;

			}

		}
		// Two passes: the first counts matches so the array is sized exactly, the second fills it
		// in the same order.
		tempTaskInfo = new short[n][];
		n = 0;
		for (int i = 0; i < CWADataManager.taskInfo.length; i++)

		{
			if (CWADataManager.taskInfo[i][11] == j)

			{
				// Each copy gets one extra slot at the end for the task's index in taskInfo.
				// getTaskPrise reads it with length - 1 to write back to the real row.
				tempTaskInfo[n] = new short[CWADataManager.taskInfo[i].length + 1];
				System.arraycopy(CWADataManager.taskInfo[i], 0, tempTaskInfo[n],
						0, CWADataManager.taskInfo[i].length);
				// 最后一位记录原任务下标
				tempTaskInfo[n][CWADataManager.taskInfo[i].length] = (short) i;
				n++;

			}

		}
	}

	private static MenuUI menu;

	public static MenuUI getInstance() {
		if (menu == null) {
			menu = new MenuUI();
		}
		return menu;
	}

	private boolean getMedterial() {
		for (int i = 0; i < stoveMaterial; i++) {
			if (common.isTouchUp(145, 50 + i * 60 + 30, 50, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				mIndex5 = i;
				return true;
			}
		}
		return false;
	}

	private int getMoveOff() {
		int i = 0;
		if (moveOff > 0) {
			i = moveOff - 70;
		} else if (moveOff < 0) {
			i = moveOff;
		}
		return i;
	}

	private int getPrise() {
		int i = 2;
		if (countType == 2) {
			i = 1;
		} else if (curState != 8) {
			i = 3;
		}

		return i;
	}

	private boolean getStoveMat() {

		Dialog.getInstance().setGame(common);
		// Hands out one material pair per call, at most four, and stops at the first slot whose id
		// is -1.
		if (endIndex < 4
				&& stoveState[mIndex2][STOVE_MED1 + endIndex * 2] != -1) {
			Dialog.getInstance().initGetPrise(
					0,
					stoveState[mIndex2][STOVE_MED1 + endIndex * 2] / 100, // 类型
					stoveState[mIndex2][STOVE_MED1 + endIndex * 2] % 100,
					stoveState[mIndex2][STOVE_MED1_NUM + endIndex * 2]);
			endIndex++;
			return true;
		}
		return false;
	}

	// 获得材料数量
	private int getStoveMaterialNum(int itemID, int proIndex) {
		System.out.println("itemID" + itemID + "proIndex" + proIndex);
		int len = 0;
		for (int i = 0; i < 4; i++) {
			if (CWADataManager.gameItem[itemID / 100][itemID % 100][i * 2
					+ proIndex] != -1) {
				len++;
			}
		}
		return len;
	}

	private boolean getStoveweapon(int type, boolean isTerrain) {

		Dialog.getInstance().setGame(common);
		// Types other than 1 and 2 return true without adding anything.
		if (type == 1 || type == 2)
		{
			short proper[] = getStoveweaponPro(type, isTerrain);

			if (HeroControl.addWeapon(proper)) {

				Dialog.getInstance().initSysDouble(
						menuStr[61],
						CWADataManager.itemName[proper[0] / 100][proper[0]
								% 100][0]);
				setStoveState(mIndex2, 2);
			}

			else {
				Dialog.getInstance().initDialog((byte) 3, menuStr[48]);

				return false;
			}

		}
		return true;

	}

	private short[] getStoveweaponPro(int type, boolean isTerrain) { // 获得武器属性
		int needPo;
		if (isTerrain) {
			needPo = stoveState[mIndex2][STOVE_MATID];

		} else {
			needPo = stoveState[mIndex2][STOVE_ITEMID];

		}

		// The copy is shifted by one so slot 0 holds the item id. Table column k lands in
		// weaponPro[k + 1], and the row must reach column 9 for slot 10 to exist.
		short[] weaponPro = new short[CWADataManager.gameItem[needPo / 100][needPo % 100].length + 1];
		System.arraycopy(CWADataManager.gameItem[needPo / 100][needPo % 100], 0,
				weaponPro, 1, weaponPro.length - 1);

		weaponPro[0] = (short) needPo;
		if (isTerrain) {
			weaponPro[10] = (short) stoveState[mIndex2][STOVE_FMDATA];
		} else if (type == 1) {
			weaponPro[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1);
		} else if (type == 2) {
			// Type 2 halves the level, rounding up: FMDATA 5 gives 3.
			weaponPro[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1 >> 1);
		}

		// Slots 4 and 6 are rebuilt from the level in slot 10, with slots 3 and 5 passed as the
		// first argument, so slot 10 must be set before this loop.
		for (int i = 0; i < 2; i++) {

			weaponPro[4 + i * 2] = getWeaponProValuse(
					weaponPro[10], weaponPro[3 + i * 2], needPo);

		}

		return weaponPro;

	}

	private void getTaskPrise() {
		HeroControl
				.changeFlintMoney(tempTaskInfo[mIndex4][10]);
		// Marks the task state as 2. For type 3 tasks, column 4 of -1 means money is taken.
		// Otherwise column 5 items are removed, and the stored count in column 1 drops by the same
		// amount.
		CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][2] = 2;
		if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][3] == 3) {
			if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][4] == -1) {
				HeroControl
						.changeMoney(-CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][5]);

			} else {
				HeroControl
						.removeItem(
								(short) CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][4],
								(short) CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][5],
								-1);
				CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][1] -= CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][5];
			}
		}
	}

	private short getWeaponProValuse(int fmL, int preConstitutionA, int itemID) {
		short a = 0;
		// fmL folds the item's index and forge level into one number: itemID 103 at level 2 gives
		// 3*10 + 2 + 1 = 33, and category 1 then yields 33*2 + 12 + 1089/5 = 295. Categories other
		// than 0 to 2 give 0.
		fmL = (itemID % 100) * 10 + fmL + 1;

		switch (itemID / 100) {
		case 0:
			if (preConstitutionA == 3) {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 4);
			} else {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 5);
			}

			break;
		case 1:
			if (preConstitutionA == 3) {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 5);
			} else {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 5);
			}

			break;
		case 2:
			if (preConstitutionA == 3) {
				a = (short) (fmL + 12 + fmL * fmL / 5);
			} else {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 5);
			}

			break;
		default:
			break;
		}

		return a;
	}

	private void initBagPopup(int type) {

		popupMenu = false;
		if (mIndex4 == -1 || tmpBag[mIndex4][0] <= 0) {
			return;
		}

		switch (type) {

		case 0:
		case 1:
		case 2:

			// Entries in the left four of every eight columns get the popup on the right, and the
			// others on the left.
			initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
					14, 13 }, tmpBag[mIndex4][1],
					(byte) 0);
			break;

		case 3:
			if (medCheck(tmpBag[mIndex4][1]))
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
						13 }, tmpBag[mIndex4][1],
						(byte) 0);
			else
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
						8, 13 }, tmpBag[mIndex4][1],
						(byte) 0);
			break;
		case 4:
			initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
					13 }, tmpBag[mIndex4][1],
					(byte) 0);
			break;
		}

	}

	public static void initBotton() {
		if (button == null) {
			// Twenty buttons. The popup and stove code use indices 10 and up.
			button = new CWASprActor[20];
			isPressedButton = new boolean[button.length];
			for (int i = 0; i < button.length; i++) {
				button[i] = new CWASprActor();
				button[i].initSprite(60, false);

			}
		}
	}

	private void initHeroChBox() {
		isShowHeroCh = true;
		showHeroIndex = 0;
		heroCount = 1 + HeroControl.followLenth;
		// Leaves heroCount + 1 equal gaps: a 400 px background with three 80 px heads gives 40.
		heroGap = (ShowHeroBG.getWidth() - HeadBG.getWidth() * heroCount)
				/ (heroCount + 1);
	}

	private void initMakeItem(int type, int index, int itemID, int linelv,
			int matApp) {

		int needPo = itemID / 100;
		int nameId = itemID % 100;
		stoveState[index][STOVE_TYPE] = type;
		stoveState[index][STOVE_CURCD] = 0;
		stoveState[index][STOVE_NUM] = 1; // 暂时
		stoveState[index][STOVE_MATID] = itemID;
		if (matApp != 0) {
			// Copies four (id, count) pairs into STOVE_MED1 and on, so each stove row needs at
			// least 16 columns. matApp 0 leaves the previous pairs in place.
			for (int i = 0; i < 8; i++) {
				stoveState[index][STOVE_MED1 + i] = CWADataManager.gameItem[itemID / 100][itemID % 100][i
						+ matApp];

			}

		}
		setStoveState(index, 1);

		int heroIndex = checkHeroBuff(37); // 减少时间

		switch (type) {
		case 0:

			// The buff value is taken as a percent cut: 30 * 1000 * (100 - 20) / 100 = 24000.
			// Multiplying before dividing keeps the rounding small.
			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[needPo][nameId][2]
					* times * (100 - heroIndex) / 100;
			stoveState[index][STOVE_ITEMID] = (itemID);
			break;
		case 1: // 鍛造兵器者
			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[needPo][nameId][10]
					* times;
			stoveState[index][STOVE_ITEMID] = (itemID);
			stoveState[index][STOVE_FMDATA] = linelv;
			break;
		case 2: // 鍛造武器
			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[needPo][nameId][21]
					* times;

			// Types 2 and 3 store the product id from the table. STOVE_MATID keeps the input item
			// for the terrain path.
			stoveState[index][STOVE_ITEMID] = (CWADataManager.gameItem[needPo][nameId][20]);
			stoveState[index][STOVE_FMDATA] = linelv;
			break;
		case 3:// 鍛造材料
			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[needPo][nameId][9]
					* times;
			stoveState[index][STOVE_ITEMID] = (CWADataManager.gameItem[needPo][nameId][8]);
			stoveState[index][STOVE_NUM] = 1 + (checkHeroBuff(38) == 0 ? 0
					: 1);

			break;
		default:
			break;
		}

	}

	private void initNumberShow(int countType, int countItemID, int countNum) {

		isCountMenu = true;

		// A real limit starts the count at 1. Passing -1 stores -1 as both the count and the
		// maximum.
		if (countNum != -1) {
			this.countNum = 1;
		} else {
			this.countNum = countNum;
		}
		this.countMaxNum = countNum;
		this.countType = countType;
		this.countItemID = countItemID;

	}

	private void initPopupMenu(int popupX, int popupY, byte[] popupIndex,
			int popupItemID,
			byte popupType) {
		if (!popupMenu) {
			this.popupY = 0;
		}
		popupMenu = true;
		this.popupX = popupX;
		this.popupY = popupY;
		this.popupIndex = popupIndex;			
		this.popupItemID = popupItemID;
		popItemID = popupItemID;
		this.pIndex=0;
		this.popupType = popupType;
	}

	private void initPopupMenu(int popupX, int popupY, byte[] popupIndex,
			int[] pItemID) {
		if (!popupMenu) {
			this.popupY = 0;
		}
		popupMenu = true;
		this.popupX = popupX;
		this.popupY = popupY;
		this.popupIndex = popupIndex;
		this.pItemID = pItemID;
		this.pIndex = 0;
	}

	private void initProduc(int itemID) {
		Dialog.getInstance().initSysDouble(
				menuStr[69],
				(CWADataManager.gameItem[itemID / 100][itemID % 100][2] / 60 * (100 - timeReduced))
						/ 100 + menuStr[58]);
		Dialog.getInstance().setGame(common);
		initMakeItem(0, mIndex2, itemID, 0, 0);

		curState2 = 0;
	}

	public static void initStove() {
		for (int i = 0; i < MAXSTOVE; i++)
			setStoveState(i, 0);
	}

	private void initXXLvUpPoint(int index) {
		Dialog.getInstance().initSysDouble(
				menuStr[70] + CWADataManager.XingXiuName[index] + menuStr[71]
						+ CWADataManager.XingXiuPro[index][0] + menuStr[72],
				menuStr[73]
						+ CWADataManager.buffName[CWADataManager.XingXiuPro[index][4
								+ CWADataManager.XingXiuPro[index][0]]][0]);
	}

	public static boolean isCheckHeroXXBuffFull(int index) {
		for (int i = 0; i < 4; i++) {

			// Buff slots 7 to 10 are checked. Any -1 means a free slot.
			if (HeroControl.heroEquBUFF[index][i + 7] == -1) {
				return false;
			}
		}
		return true;
	}

	private boolean isCheckStove() {
		for (int i = 0; i < stoveState.length; i++) {
			// Four stoves per row, 110 px apart, rows 140 px apart. Their press flags start at
			// button 10.
			if (common.isTouchDown((i % 4) * 110 + 210 - 47, 80
					+ i / 4 * 140 - 50, 94, 100)) {
				isPressedButton[i + 10] = true;
			}
			if (common.isTouchUp((i % 4) * 110 + 210 - 47, 80 + i
					/ 4 * 140 - 50, 94, 100)) {
				mIndex2 = i;
				CWAMusicEffect.playSoundEffect(3);
				return true;
			}
		}
		return false;
	}

	private boolean isMaterialEnough(int offset) {
		int need = 0;
		refinCost = 0;
		for (int i = 0; i < 4; i++) {

			short itemId = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][i
					* 2 + offset];
			if (itemId != -1
					&& HeroControl.getItemNum(itemId, -1) < (short) CWADataManager.gameItem[stoveItemID
							/ 100][stoveItemID % 100][i * 2 + offset + 1]) {

				// 材料不足时计算补足所需花费
				for (int j = 0; j < 4; j++) {
					itemId = (short) CWADataManager.gameItem[stoveItemID / 100][stoveItemID
							% 100][j * 2 + offset];
					if (itemId != -1) {
						need = (short) CWADataManager.gameItem[stoveItemID / 100][stoveItemID
								% 100][j * 2 + offset + 1]
								- HeroControl.getItemNum(itemId, -1);
						if (need > 0) {
							refinCost += CWADataManager.gameItem[itemId / 100][itemId % 100][0]
									* need * 3;
						}

					}

				}

				return false;
			}
		}
		return true;
	}

	private boolean isMoneyEnough(int offset) {

		// The cost sits at offset - 1, just before the material pairs. On failure the Sms page -6
		// is opened.
		if (HeroControl
				.changeMoney(-(short) CWADataManager.gameItem[stoveItemID / 100][stoveItemID
						% 100][offset - 1]))
			return true;
		else {
			Sms.interSmsPage(-6);
			return false;
		}
	}

	private boolean isSpeedOption() {
		for (int i = 0; i < stovePay.length; i++) {

			if (common
					.isTouchUp((getWidth() >> 1) - 10 - 75, (getHeight() >> 2) + (getHeight()
							>> 2) * i - 25, 150, 50)) {
				CWAMusicEffect.playSoundEffect(4);
				mIndex3 = i;
				return true;
			}
		}
		return false;
	}

}
