package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {

	public static int[] wordsRolCount = new int[4];
	public static CWASprActor[] button;
	public static CWASprActor hand;
	public static CWASprActor[] heroIcon;
	public static CWASprActor[] heroHead;

	public CWACommon common;

	private int curState;
	private int curState2;
	private int tmpBagIndex;
	private short[][] tmpBag;

	public static int[][] stoveState = null;
	public static boolean[] isPressedButton;
	public static CWASprActor[] itemIcon = null;
	public static CWASprActor[] XXSpr = new CWASprActor[14];

	public static boolean isDrawUI = false;
	private int moveOff;
	private boolean popupMenu;
	private int mIndex1;
	private short[] tempArray;
	private short[][] tempTaskInfo;

	public static int STOVE_STATE = 0;
	public static int[][] heroProColor;
	private Image yellowBG;
	private Image chaImg;
	private int mIndex2;
	private int mIndex3;
	private int mIndex4;
	private Image HeadBG;
	private Image menuBG;
	private Image[] BarImg;
	private Image countShowBG;
	private Image stoveImg;
	private Image stoveUNImg;
	private Image finishImg;
	private Image sysMenuBG;
	private Image heroProBG;
	private static Image commonImg;
	private Image JSBGImg;
	private Image cover;
	private Image lock;
	private Image ch_Words;
	private Image ch_BG;
	private Image unCh_Words;
	private Image unCh_BG;
	private Image ShowHeroBG;
	private Image bagBGImg;
	private Image moneyImg;
	private Image level_arr;
	private Image vert_arr;
	private Image nameImg;
	private Image nameBG;
	private Image tuijianImg;
	private Image bagListImg;
	private int beginIndex;
	private boolean isShowHeroCh;
	private boolean isCountMenu;

	public void darwSysMenuUNCh(Graphics g, int x, int y, int anchor) {
		g.drawRegion(sysMenuBG, 0, 8, 140, 40, 0, x, y, anchor);
	}

	public void drawBar(Graphics g, int type, int posX, int posY,
			int currValue, int MaxValue) {
		CWADraw.drawImage(g, BarImg[0], 0, posX, posY, 0);
		// The fill is clipped to currValue/MaxValue of the bar width. For example, 50 of 100 on an
		// 80 px bar shows 40 px. MaxValue must be nonzero.
		g.setClip(posX, posY, (currValue * BarImg[0].getWidth() / MaxValue),
				BarImg[0].getHeight());
		CWADraw.drawImage(g, BarImg[type + 1], 0, posX, posY, 0);
		// The clip must be reset before drawBias, or the text would be cut to the fill width.
		CWADraw.SetClip(g);
		drawBias(g, posX, posY, currValue, MaxValue, 0);
	}

	public void drawButton(Graphics g, int index, int team, int x, int y) {
		// Each team owns two frames, idle then pressed, so team 1 pressed uses frame 3.
		button[index].drawSprite(g, (short) (team * 2 + (isPressedButton[index] ? 1
				: 0)), (byte) -1, x, y);
	}

	public void drawCrollWordsLevel(Graphics g, int x, int y, int w,
			String str, int pos) {
		if (str.equals(""))
			return;
		// Text enters at the right edge and slides left 2 px per call. It restarts once fully off
		// the left side: with w=60 and a 40 px string, that happens when the offset passes 100. An
		// empty string leaves the counter untouched.
		wordsRolCount[pos] += 2;
		g.setClip(x, y, w, CWACommon.getFontHeight());
		CWADraw.drawThickString(g, str, x + (w - wordsRolCount[pos]), y,
				0, 0xffff00, 0);
		if (CWACommon.getStrWidth(str) + w < wordsRolCount[pos]) {
			wordsRolCount[pos] = 0;
		}
		CWADraw.SetClip(g);
	}

	public void drawHeroPro(Graphics g, Image v, int x, int y, int id,
			int dNowHP, int dNowMP, int dMaxHP, int dMaxMP) {
		// A hero with no current HP shows no bonus, so every delta is zeroed before the totals are
		// summed.
		if (HeroControl.n_heroPro[id][0] <= 0) {
			dNowHP = 0;
			dNowMP = 0;
			dMaxHP = 0;
			dMaxMP = 0;
		}

		int a[] = { HeroControl.n_heroPro[id][0] + dNowHP,
				HeroControl.f_heroPro[id][0] + dMaxHP,
				HeroControl.n_heroPro[id][1] + dNowMP,
				HeroControl.f_heroPro[id][1] + dMaxMP };

		// Current values are capped at their maximum so the bar never draws past full length.
		if (a[0] > a[1]) {
			a[0] = a[1];
		}

		if (a[2] > a[3]) {
			a[2] = a[3];
		}
		g.drawRegion(v, 0, 0, 81, 13, 0, x, y, Graphics.HCENTER | Graphics.TOP);

		// Entries are pairs of current and maximum values, so j=0 draws the HP bar and j=1 the MP
		// bar. Each colour row adds one pixel of thickness, and one blank row separates the two
		// bars.
		for (int j = 0; j < (a.length >> 1); j++) {
			for (int k = 0; k < heroProColor[j].length; k++) {
				g.setColor(heroProColor[j][k]);
				// The bar is 75 px at full value, so 30 of 60 HP draws 37 px. The maximum must be
				// nonzero.
				g.drawLine(x + 3 - 40, y + 1 + k + (heroProColor[j].length + 1)
						* j, x + 3 + (75 * a[j * 2] / a[1 + j * 2]) - 40, y
						+ 1 + k + (heroProColor[j].length + 1) * j);
			}
		}
	}

	public void getShopTempArray() {
		if (mIndex4 + HeroControl.shopPagIndex * 24 < tmpBagIndex) {
			// A shop page holds 24 entries, so page 1, slot 3 reads row 27. The copy skips the two
			// header cells added by shopFilter. An index at or past tmpBagIndex leaves tempArray
			// unchanged.
			tempArray = new short[tmpBag[mIndex4 + HeroControl.shopPagIndex
					* 24].length - 2];
			System.arraycopy(tmpBag[mIndex4
					+ HeroControl.shopPagIndex * 24], 2, tempArray, 0,
					tempArray.length);
		}
	}

	public boolean init() {
		HeroControl.shopPagIndex = 0;
		loadButton();
		// There is one icon slot more than followLenth.
		heroIcon = new CWASprActor[HeroControl.followLenth + 1];
		for (int i = 0; i < heroIcon.length; i++) {
			heroIcon[i] = new CWASprActor();
			heroIcon[i].initSprite(141, false);
		}

		chaImg = CWAImageManager.getImg(500);
		yellowBG = CWAImageManager.getImg(142);
		lock = CWAImageManager.getImg(141);
		cover = CWAImageManager.getImg(145);
		ch_Words = CWAImageManager.getImg(405);
		ch_BG = CWAImageManager.getImg(702);
		unCh_Words = CWAImageManager.getImg(404);
		unCh_BG = CWAImageManager.getImg(703);
		bagBGImg = CWAImageManager.getImg(7);
		moneyImg = CWAImageManager.getImg(407);
		level_arr = CWAImageManager.getImg(17);
		vert_arr = CWAImageManager.getImg(5);
		nameImg = CWAImageManager.getImg(415);
		nameBG = CWAImageManager.getImg(826);
		bagListImg = CWAImageManager.getImg(416);
		HeadBG = CWAImageManager.getImg(6);
		countShowBG = CWAImageManager.getImg(424);
		stoveImg = CWAImageManager.getImg(426);
		stoveUNImg = CWAImageManager.getImg(425);
		finishImg = CWAImageManager.getImg(15);
		sysMenuBG = CWAImageManager.getImg(428);
		heroProBG = CWAImageManager.getImg(16);
		commonImg = CWAImageManager.getImg(12);
		tuijianImg = CWAImageManager.getImg(830);
		// Bar images use consecutive ids from 417, one per BarImg slot. release frees the same
		// range.
		for (int i = 0; i < BarImg.length; i++) {
			BarImg[i] = CWAImageManager.getImg(i + 417);
		}

		curState = 0;
		isDrawUI = true;
		return isDrawUI;
	}

	public void menuUIPreLoadResouse() {
		initBotton();
		for(int i = 0 ; i < XXSpr.length; i++){
			// Only empty slots are built, so repeat calls reuse existing sprites. releaseMenuUIPre
			// empties the slots but keeps the array.
			if(XXSpr[i] == null){
				XXSpr[i] = new CWASprActor();
				XXSpr[i].initSprite(CWADataManager.XingXiuPro[i][9], false);
			}
		}
		if(itemIcon == null){
			itemIcon = new CWASprActor[33];
			for(int i = 0; i < itemIcon.length; i++){
				itemIcon[i] = new CWASprActor();
				itemIcon[i].initSprite(62, false);
			}
		}
		if(menuBG == null){
			menuBG = CWAImageManager.getImg(41);
		}
		if(JSBGImg == null){
			JSBGImg = CWAImageManager.getImg(42);
		}
		if(ShowHeroBG == null){
			ShowHeroBG = CWAImageManager.getImg(422);
		}
	}

	public void release() {
		popupMenu = false;
		mIndex1 = 0;
		mIndex2 = 0;
		setIndexNull();
		curState = curState2 = 0;
		isDrawUI = false;
		// heroHead is nulled here, so update must not run again until it is rebuilt.
		for (int i = 0; i < heroHead.length; i++) {
			heroHead[i].removeSprite();
			heroHead[i] = null;
		}
		heroHead = null;

		for (int i = 0; i < heroIcon.length; i++) {
			heroIcon[i].removeSprite();
			heroIcon[i]=null;
		}
		for (int i = 0; i < BarImg.length; i++) {
			CWAImageManager.releaseImg(i + 417);
			BarImg[i] = null;
		}

		CWAImageManager.releaseImg(141);
		CWAImageManager.releaseImg(405);
		CWAImageManager.releaseImg(702);
		CWAImageManager.releaseImg(404);
		CWAImageManager.releaseImg(703);
		CWAImageManager.releaseImg(7);
		CWAImageManager.releaseImg(407);
		CWAImageManager.releaseImg(17);
		CWAImageManager.releaseImg(5);
		CWAImageManager.releaseImg(415);
		CWAImageManager.releaseImg(416);
		CWAImageManager.releaseImg(421);
		CWAImageManager.releaseImg(6);
		CWAImageManager.releaseImg(424);
		CWAImageManager.releaseImg(426);
		CWAImageManager.releaseImg(425);
		CWAImageManager.releaseImg(15);
		CWAImageManager.releaseImg(428);
		CWAImageManager.releaseImg(16);
		CWAImageManager.releaseImg(500);
		CWAImageManager.releaseImg(12);
		CWAImageManager.releaseImg(826);
		CWAImageManager.releaseImg(142);
		yellowBG = null;
		chaImg = null;
		commonImg = null;
		heroProBG = null;
		sysMenuBG = null;
		finishImg = null;
		stoveUNImg = null;
		stoveImg = null;
		countShowBG = null;
		HeadBG = null;
		bagListImg = null;
		nameImg = null;
		nameBG = null;
		vert_arr = null;
		level_arr = null;
		moneyImg = null;
		bagBGImg = null;
		unCh_BG = null;
		unCh_Words = null;
		ch_BG = null;
		ch_Words = null;
		lock = null;
		cover = null;
		nameBG = null;
		tuijianImg = null;
	}
	
	public void releaseMenuUIPre(){
		for(int i = 0; i < button.length; i++){
			button[i].removeSprite();
			button[i] = null;
		}
		button = null;
		
		for(int i = 0; i < XXSpr.length; i++){
			XXSpr[i].removeSprite();
			XXSpr[i] = null;
		}
		
		for(int i = 0; i < itemIcon.length; i++){
			itemIcon[i].removeSprite();
			itemIcon[i] = null;
		}
		itemIcon = null;
		CWAImageManager.releaseImg(41);
		CWAImageManager.releaseImg(42);
		CWAImageManager.releaseImg(422);
		menuBG = null;
		JSBGImg = null;
		ShowHeroBG = null;
	}

	public void render(Graphics g) {
		CWADraw.drawImage(g, menuBG, 0, 0, 0, 0);

		// State 8 is the shop, which takes the whole screen without the menu column.
		if (curState != 8)
			drawMenuOption(g);
		drawMoney(g);

		switch (curState) {
		case 0:
			switch (mIndex1) {
			case 0:
				drawEqu(g);
				// An index of -1 falls back to the first follower.
				drawHeroPro(g, HeroControl.followID[mIndex2 == -1 ? 0
						: mIndex2]);
				break;
			case 1:
				drawSkill(g);
				break;
			case 2:
				drawXX(g);
				break;
			case 3:
				drawProp(g);
				break;
			case 4:
				drawTask(g);
				break;
			case 5:
				drawRefine(g);
				break;
			case 6:
				drawSys(g);
				break;
			}

			break;
		case 1:
			drawMEqu(g);
			break;
		case 2:
			drawSkill(g);
			break;
		case 3:
			drawXX(g);
			break;
		case 4:
			drawProp(g);
			break;
		case 5:
			drawTask(g);
			break;
		case 6:
			drawRefine(g);
			break;
		case 7:
			drawSys(g);
			break;
		case 8:
			drawShop(g);
			break;
		}
		
        drawNumberShow(g);
		drawHeroChBox(g);
		drawReturn(g);
		
		// These overlays are drawn after the page so they stay on top.
		GarroDorScript.getInstance().drawRect(g);
		hand.drawSprite(g, 0, 0);
		Dialog.getInstance().drawDialog(g);
	}

	public void setCurState(int i) {
		curState = i;
		// Detail states 1..7 show the same page as overview index 0..6, so mIndex1 is the state
		// minus one, clamped at 0.
		mIndex1 = i - 1;
		if (mIndex1 < 0)
			mIndex1 = 0;
		mIndex4 = 0;
	}

	public void setGame(CWACommon common) {
		if (this.common != null)
			this.common = null;
		this.common = common;
	}

	public int shopFilter() {
		tmpBag = new short[CWADataManager.shopItem[CWADataManager.shopItemIndex].length][];

		tmpBagIndex = 0;

		for (int i = 0; i < tmpBag.length; i++) {// create filter table
			int j = CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
			// Each shop id packs a group and slot as group*100 + slot, so id 305 reads
			// gameItem[3][5]. The row keeps two header cells ahead of the item data: cell 0 is set
			// to 1 and cell 1 holds the id.
			tmpBag[i] = new short[CWADataManager.gameItem[j / 100][j % 100].length + 2];
			System.arraycopy(
					CWADataManager.gameItem[j / 100][j % 100], 0, tmpBag[i],
					2, tmpBag[i].length - 2);
			tmpBag[i][1] = (short) j;
			tmpBag[i][0] = 1;
			tmpBagIndex++;
		}
		return tmpBagIndex;
	}

	public void update() {
		if (common == null || !common.onListen)
			return;
		common.getKey();// 获取按键
		// Pressed flags are cleared on touch release both before and after input handling, so no
		// highlight survives a lifted touch.
		if (common != null && common.isTouchUp(0, 0, CWACommon.getWidth(), CWACommon.getHeight())) {
			for (int i = 0; i < isPressedButton.length; i++)
				isPressedButton[i] = false;
		}
		// Modal layers take input ahead of everything else, in a fixed priority. Only the first
		// one showing gets the frame.
		if (isCountMenu) {
			keyNumberShow();
			return;
		} else if (isShowHeroCh) {
			keyHeroCh();
			return;
		} else if (Dialog.isDrawDialog) {
            Dialog.getInstance().keyDialog();
			return;
		}
		// Input is ignored while a slide animation is still running.
		if (updateMoveOff()) {
			return;
		}
		if (curState != 8) {
			if (touchEnter()) {
				curState = curState2 = 0;
				beginIndex = 0;    
				setIndexNull();
				popupMenu = false;
				switch (mIndex1) {
				case 1:
				case 2:
					mIndex4 = 0;
					break;
				case 3:
					// The bag page enters its own state directly and builds its filtered list
					// before drawing.
					curState2 = 1;
					mIndex4 = mIndex3 = 0;
					curState = mIndex1 + 1;
					bagFilter(mIndex3, false);
					getBagTempArray();
					break;
				case 4:
					mIndex4 = mIndex3 = 0;
					getFilterTask(0);
					smsIntro_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ")
							.toCharArray(), getWidth() / 3 - getFontWidth());
					break;
				case 5:
					break;
				case 6:
					break;
				}
				return;
			}
		}
		for (int i = 0; i < XXSpr.length; i++) {
			XXSpr[i].update();
		}
		for(int i = 0; i < heroHead.length; i++){
			heroHead[i].update();
		}
		switch (curState) {
		case 0:
			keyEnter();
			break;
		case 1:
			keyEqu();
			break;
		case 2:
			keySkill();
			break;
		case 3:
			keyM_XX();
			break;
		case 4:
			keyM_Prise();
			break;
		case 5:
			keyTask();
			break;
		case 6:
			// Only the first 8 item icons animate on this page, matching the 8 stove slots checked
			// in checkStoveComplete.
			for(int i = 0 ; i < 8; i++){
				itemIcon[i].updateAction();
			}
			keyRefine();
			break;
		case 7:
			keySys();
			break;
		case 8:
			keyShop();
			break;
		}
		if (common != null && common.isTouchUp(0, 0, CWACommon.getWidth(), CWACommon.getHeight())) {
			for (int i = 0; i < isPressedButton.length; i++)
				isPressedButton[i] = false;
		}
		
		hand.update();
		if(GarroDorScript.getInstance().continueScript){
			GarroDorScript.getInstance().continueScript = false;
			GarroDorScript.getInstance().runScript();
		}
	}

	private boolean updateMoveOff() {
		boolean result = true;
		// The slide runs 10 units per frame and only commits when it lands exactly on 0, so
		// moveOff must be a multiple of 10. The selection wraps at both ends of XingXiuName.
		if (moveOff > 0) {
			moveOff -= 10;
			if (moveOff == 0) {
				mIndex4++;
				if (mIndex4 >= CWADataManager.XingXiuName.length)
					mIndex4 = 0;
				// Setting the counter to 100 puts the new name's scroll partway through its run.
				wordsRolCount[3] = 100;
			}
		} else if (moveOff < 0) {
			moveOff += 10;
			if (moveOff == 0) {
				mIndex4--;
				if (mIndex4 < 0)
					mIndex4 = CWADataManager.XingXiuName.length - 1;
				wordsRolCount[3] = 100;
			}
		} else {
			result = false;
		}
		return result;
	}

	public boolean checkStoveComplete() {
		boolean result = false;
		for (int i = 0; i < 8; i++) {
			// The result is true if any of the 8 stoves has reached state 3.
			if (stoveState[i][STOVE_STATE] == 3) {
				result = true;
				break;
			}
		}
		return result;
	}

}
