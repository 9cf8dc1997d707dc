package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {

	private int beginIndex;
	private Image lock;
	private Image cover;
	public CWASprActor[] menuSkillIcon;
	private int mIndex2;
	private int mIndex3;
	private Image chaImg;
	private Image bagBGImg;
	private short[][] tempTaskInfo;
	private String[] menuStr;
	private String[] taskType;
	private String[] sysStr;
	private short[] tempArray;
	private short[] tempArray1;
	private short[] tempArray2;
	private int moveOff;
	private int equXXHeroID;

	public static CWASprActor[] button;
	public static CWASprActor[] itemIcon = null;
	private static Image commonImg;
	public static CWASprActor[] heroHead;
	private Image vert_arr;
	public static CWASprActor[] XXSpr = new CWASprActor[14];
	private int mIndex4;
	private String buffDes = "";
	private String buffname = "";
	private int curState2;
	private int viewTask;

	/** Draws the skill grid of a hero and the details of the selected skill. **/
	private void drawSkillBag(Graphics g, int heroid) {
		int len = 4;
		for (int i = 0; i < HeroControl.BAG_LINE_MAX; i++) {
				// The grid has 4 columns with a 55 px pitch, and the selected slot is drawn over
				// its plain one. Slot 5 lands in column 1, row 1, at x = 205 and y = getHeight() -
				// 95.
				drawUNChBag(g, (i % len) * 55 + 150, getHeight() - 150  + (i / len) * 55, Graphics.TOP | Graphics.LEFT);
			if (i == mIndex4) {
				drawChBag(g, (i % len) * 55 + 150, getHeight() - 150  + (i / len) * 55, Graphics.TOP | Graphics.LEFT);
			}
		}
		// skillLearnLv holds pairs of (skill id, level needed to learn it)
		for (int i = 0; i < HeroControl.skillLearnLv[heroid].length / 2; i++) {
			if (HeroControl.skillLearnLv[heroid][(i * 2) + 1] <= HeroControl.heroLv[heroid]) {
				// Skill icon frames start at 32, so icon id 4 is drawn as frame 36.
				menuSkillIcon[i].drawSprite(g, (short) (32 + GameBattle.getInstance().getSkillIconID(HeroControl.skillLearnLv[heroid][i * 2])), (byte) -1, 150 + (i % len) * 55, getHeight() - 150  + 1 + (i / len) * 55);
				if (i == mIndex4) {
					// This centres text in a 28 px band. With a font height of 20, the offset is
					// (28 - 22) >> 1 = 3.
					CWADraw.drawThickString(g, menuStr[35], 220, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 50, Graphics.TOP | Graphics.RIGHT, 0x00ffff00, 0);
					CWADraw.drawThickString(g, CWADataManager.skillName[HeroControl.skillLearnLv[heroid][i * 2]][0], 220+ 10, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 50, Graphics.TOP | Graphics.LEFT, 0xffff00, 0);
					CWADraw.drawThickString(g, menuStr[91], 220, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 80, Graphics.TOP | Graphics.RIGHT, 0x00ffff00, 0);
					CWADraw.drawNum(g, CWADataManager.skill[HeroControl.skillLearnLv[heroid][i * 2]][8], 220 + 10, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 85, 0, Graphics.TOP | Graphics.LEFT);
					CWADraw.drawStringWidth(g, menuStr[92] + CWADataManager.skillName[HeroControl.skillLearnLv[heroid][i * 2]][1], 158, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 110, 300, 0xffff00, 0);
				}
			}
		}

	}

	/** Draws the system menu and the active sub screen. **/
	private void drawSys(Graphics g) {
		for (int i = 0; i < sysStr.length; i++) {
			// Entries run 4 per column, with columns 220 px apart. Entry 5 sits at x = getWidth()
			// / 2 + 150 and y = 130.
			darwSysMenuUNCh(g, getWidth() / 2 + i/ 4 * 220 -70,60 + i % 4 * 70 , Graphics.VCENTER
					| Graphics.HCENTER);
			// Minus binds tighter than the shift, so the offset is (40 - fontHeight) >> 1, which
			// centres the text in a 40 px band.
			CWADraw.drawThickString(g, sysStr[i], getWidth() / 2 + i/ 4 * 220 -70 - getStrWidth(sysStr[i])/2, 40+ (i % 4 * 70)+ (40-getFontHeight()>>1), 0, 0xFFFFFF, 0);
			if (mIndex3 == i) {
				darwSysMenuCh(g, getWidth() / 2 + i/ 4 * 220 -70,60 + i % 4 * 70 , Graphics.VCENTER
						| Graphics.HCENTER);
			}
		}
		// curState2 picks the overlay drawn on top of the menu. Any state not listed draws only
		// the menu.
		switch (curState2) {
		case 1:
		case 6:
			GameManager.getInstance().drawRms(g, mIndex4);
			break;
		case 2:
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
			GameManager.getInstance().drawSet(g);
			break;
		case 3:
			drawRMSWords(g, menuStr[63]);
			break;
		case 4:
			drawRMSWords(g, menuStr[64]);
			break;
		case 5:
			GameManager.getInstance().drawHelpAbout(g, 0);
			break;
		case 7:
		case 8:
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
			String str = "";
			// States 7 and 8 check different flags but show the same menuStr[86] once their flag
			// is set.
			if(curState2 == 7) {
			if(!Sms.freeFlink) {
				 str = menuStr[83];
			} else {
				str = menuStr[86];
			}
			}else if(curState2 == 8) {
			if(!Sms.freePackege) {
				 str = menuStr[84];
			} else {
				str = menuStr[86];
			}
			}
			
			int fw;
			// The dialog is at least 200 px wide and grows with the text, estimated as characters
			// times font width. For example, 30 characters at 10 px make it 300 px.
			if (str.length() * getFontWidth() > 200)
				fw = str.length() * getFontWidth();
			else
				fw = 200;
			
			CWADraw.drawDialogBG(g, (getWidth() - fw) >> 1,
					(getHeight() - getFontHeight() * 3) >> 1, fw,
					getFontHeight() * 3, 255, 1);
			CWADraw.drawString(g, str, getWidth() >> 1, getHeight() >> 1,
					Graphics.HCENTER | Graphics.BOTTOM, 0xff0000);
			CWADraw.drawThickString(
					g,
					menuStr[85], getWidth() >> 1, getHeight() >> 1,
					Graphics.HCENTER | Graphics.TOP, 0x00ffffff, 0);
			break;
			
		case 10:
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
			CWADraw.drawDialogBG(g, (getWidth() >> 1) - 150,
					(getHeight() - getFontHeight() * 3) >> 1, 300,
					getFontHeight() * 3, 255, 1);
			CWADraw.drawString(g, menuStr[89], getWidth() >> 1, (getHeight() + getFontHeight()) >> 1, Graphics.HCENTER | Graphics.BOTTOM, 0);
			// This places the forward mark 10 px inside the lower right corner of the 300 px
			// dialog centred above.
			drawForward(g, ((getWidth() + 300)>>1) - 10, ((getHeight()+getFontHeight()*3)>>1)-10, Graphics.VCENTER | Graphics.HCENTER);
			break;
		}

	}

	/** Draws the task list and the details of the selected task. **/
	private void drawTask(Graphics g) {
		CWADraw.fillARGB(g, 150, 60, 450, 261, 0xffffff, 76);
		drawBagList(g, taskType, 150, 25, mIndex3);
		// At most viewTask rows are shown, starting from beginIndex. beginIndex plus that count
		// must stay within tempTaskInfo.
		for (int i = beginIndex; i < beginIndex + (viewTask > tempTaskInfo.length ? tempTaskInfo.length
				: viewTask); i++) {
			darwSysMenuUNCh(g, getWidth() / 2 - 75,( (getHeight() >> 2) + (i -beginIndex) * 45  + 10), Graphics.VCENTER
					| Graphics.HCENTER);
			if (mIndex4 == i) {
				darwSysMenuCh(g, getWidth() / 2 - 75,((getHeight() >> 2) + (i -beginIndex) * 45+ 10 ), Graphics.VCENTER
						| Graphics.HCENTER);
			}
			// Column 0 equal to 0 marks an empty entry, which shows menuStr[62]. Any other value
			// takes its name from taskStr by column 12.
			if (tempTaskInfo[i][0] == 0) {
				CWADraw.drawString(g, menuStr[62], (getWidth() - getStrWidth(menuStr[62])>>1 )
						- 75, (getHeight() >> 2) + (i -beginIndex) * 45
						 - (getFontHeight() >> 1)  + 10, 0, mIndex4 == i?0xffffff:0);
			} else {
				CWADraw.drawString(
						g,
						CWADataManager.taskStr[tempTaskInfo[i][12]][0], (getWidth() - getStrWidth(CWADataManager.taskStr[tempTaskInfo[i][12]][0])>>1 )
								- 75, (getHeight() >> 2)
								+ (i -beginIndex)
								* 45- (getFontHeight() >> 1)  + 10, 0, mIndex4 == i?0xffffff:0);
			}
		}
		// The scroll bar appears only when there are more tasks than rows. A selection of -1
		// places it at 0.
		if(viewTask < tempTaskInfo.length) {
			CWADraw.drawScrollBar(g,(getWidth() >> 1) + 25, 70, 226, tempTaskInfo.length, mIndex4 == -1 ? 0:mIndex4);
		}
		switch (curState2) {
		case 0:
		case 1:
			// The -1 test has to come first, because the && stops before tempTaskInfo is indexed
			// with -1.
			if (mIndex4 != -1&&tempTaskInfo[mIndex4][0] != 0) {
				drawCrollWordsVertical(g, (getWidth() >> 1) + 70, 70,
						getWidth() / 3, (getHeight() -110) >> 1, 0);
				drawTaskInfo(g, (getWidth() >> 1) + 70, (getHeight() >> 1) + getFontHeight());
			}
				break;
		}
	}

	/** Draws goal, reward and state of the selected task. **/
	private void drawTaskInfo(Graphics g, int x, int y) {

		// Column 3 selects the goal line: 2 names an enemy and 3 an item, each with the counts
		// from columns 1 and 5. Column 0 equal to 3 replaces the goal with menuStr[88] in red.
		switch (tempTaskInfo[mIndex4][3]) {
		case 2:
			if (tempTaskInfo[mIndex4][0] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y,
						0, 0xff0000, 0);
			} else {
				CWADraw.drawThickString(
						g,
						CWADataManager.enemyName[tempTaskInfo[mIndex4][4]]
								+ menuStr[78] + tempTaskInfo[mIndex4][1]
								+ menuStr[77] + tempTaskInfo[mIndex4][5],
						x, y, 0, 0xffff00, 0);
			}
			break;
		case 3:
			if (tempTaskInfo[mIndex4][0] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y,
						0, 0xff0000, 0);
			} else {
				if (tempTaskInfo[mIndex4][4] == -1) {
					CWADraw.drawThickString(g, menuStr[24]
							+ tempTaskInfo[mIndex4][1] + menuStr[77]
							+ tempTaskInfo[mIndex4][5], x, y, 0,
							0xffff00, 0);
				} else {
					// Item ids pack a group and an index as id / 100 and id % 100, so 1203 reads
					// itemName[12][3].
					CWADraw.drawThickString(
							g,
							CWADataManager.itemName[tempTaskInfo[mIndex4][4] / 100][tempTaskInfo[mIndex4][4] % 100][0]
									+ menuStr[78]
									+ tempTaskInfo[mIndex4][1]
									+ menuStr[77] + tempTaskInfo[mIndex4][5],
							x, y, 0, 0xffff00, 0);
				}
			}
			break;
		default:
			// Here menuStr[88] is shown only when column 11 is also 1.
			if (tempTaskInfo[mIndex4][11] == 1 && tempTaskInfo[mIndex4][0] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y,
						0, 0xff0000, 0);
			} else {
				CWADraw.drawThickString(g, menuStr[23], x, y, 0,
						0xffff00, 0);
			}
			break;
		}
		String str;
		// Column 7 chooses the reward text. Values 10 to 12 use fixed strings, and any other value
		// names the item in column 8.
		switch (tempTaskInfo[mIndex4][7]) {
		case 10:
			str = menuStr[25];
			break;
		case 11:
			str = menuStr[26];
			break;
		case 12:
			str = menuStr[27];
			break;
		default:
			{
			str = menuStr[28]
					+ CWADataManager.itemName[tempTaskInfo[mIndex4][8] / 100][tempTaskInfo[mIndex4][8] % 100][0];
			break;
			}
		}
		CWADraw.drawThickString(g, str, x, y + getFontHeight(), 0, 0xffff00, 0);
		// This draws a 16x20 glyph from number[2] at x = 160 after the reward text. The amount
		// from column 9 follows 20 px further right.
		g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0,
				x + getStrWidth(str), y + getFontHeight()
						+ (getFontHeight() >> 1), Graphics.VCENTER | Graphics.LEFT);
		CWADraw.drawNum(g, tempTaskInfo[mIndex4][9], x + getStrWidth(str) + 20,
				y + getFontHeight() + (getFontHeight() >> 1), 2,
				Graphics.VCENTER | Graphics.LEFT);
		drawProAndValuse(g, x, y + (getFontHeight() << 1), menuStr[29],
				tempTaskInfo[mIndex4][10]);
		// Action buttons appear only on the first tab. Column 2 selects which one: 0 and 2 draw
		// frames 33 and 32 of button[0], and 1 draws drawButton(0, 1).
		if (mIndex3 == 0) {
			switch (tempTaskInfo[mIndex4][2]) {
			case 0:
				button[0].drawSprite(g, (short) 33, (byte) -1, x + 35, (getFontHeight() << 1) + y + 45);
				break;
			case 1:
				drawButton(g, 0, 1, x + 35, (getFontHeight() << 1) + y + 45);
				break;
			case 2:
				button[0].drawSprite(g, (short) 32, (byte) -1, x + 35, (getFontHeight() << 1) + y + 45);
				break;
			}
		}

	}



	/** Draws a dialog background with a close mark in its upper right corner. **/
	private void drawTranRect(Graphics g, int x, int y, int width, int height) {
		CWADraw.drawDialogBG(g, x, y, width, height, 255, 1);
		g.drawRegion(chaImg, 304, 112, 31, 30, 0, x + width - 10, y + 10,
				Graphics.TOP | Graphics.RIGHT);
	}

	/** Draws an unselected bag slot. **/
	private void drawUNChBag(Graphics g, int x, int y, int anchor) {
		g.drawRegion(bagBGImg, 0, 5, 50, 51, 0, x, y, anchor);
	}

	/** Draws the bobbing up and down arrows. **/
	private void drawVertArrow(Graphics g, int x, int y, int height) {
		// For counts 6 to 9 out of every 10, the upper arrow drops 4 px and the lower one rises 4
		// px, so the two arrows move toward each other.
		g.drawRegion(vert_arr, 36, 0, 36, 33, 0, x, y +(MainCanvas.gameCount%10 > 5?4:0), 0);
		g.drawRegion(vert_arr, 0, 0, 36, 33, 0, x, (y+height-(MainCanvas.gameCount%10 > 5?4:0)),
				0);
	}

	/** Draws the star spirit screen. **/
	private void drawXX(Graphics g) {
		drawHeroName(g);
		heroHead[mIndex2].drawSprite(g, (short) 0, (byte) -1, CWACommon
				.getWidth(), CWACommon.getHeight() - 70);
		drawEquXXBuff(g);
		// -1 means the hero has no spirit equipped.
		if (HeroControl.heroXXID[HeroControl.followID[mIndex2]] != -1) {
			XXSpr[HeroControl.heroXXID[HeroControl.followID[mIndex2]]]
					.drawSprite(g, (short) 0, (byte) -1,
							515, 210 + 35);
		}

		switch (curState2) {
		case 0:
		case 1:
			// The selection frame is drawn only while the carousel is at rest.
			if (moveOff == 0) {
				drawChBag(g, (CWACommon.getWidth() >> 2) + 105, 65, 0);
			}
			// The carousel is clipped to its strip. While it slides, a fourth spirit is drawn so
			// one can enter from the edge.
			g.setClip(176, 50, 227, 80);
			for (int i = 0; i < (moveOff == 0 ? 3 : 4); i++) {
				// Adding 14 keeps the value positive before the modulo. With mIndex4 = 0 and
				// moveOff = 0, the left spirit is (0 + 14 - 1) % 14 = 13.
				int j = (mIndex4 + 14 - (moveOff < 0 ? 2 : 1) + i) % 14;
				XXSpr[j].drawSprite(g, (short) 0, (byte) -1,
						(CWACommon.getWidth() >> 2) + 60 + (i * 70 )+ getMoveOff(), 120);
				// mark spirits already equipped by a party member
				for (int z = 0; z <= HeroControl.followLenth; z++) {
					if (j == HeroControl.heroXXID[HeroControl.followID[z]]) {
						itemIcon[32]
								.drawSprite(
										g,
										(short) 267,
										(byte) -1,
										(CWACommon.getWidth() >> 2) + (i + 1)
												* 70 - 10 + getMoveOff(), 90);
					}
				}
			}
			// The clip is restored before anything outside the strip is drawn.
			CWADraw.SetClip(g);
			drawXXPro(g, mIndex4 % 14,
					(CWACommon.getWidth() >> 2) + 20, 130);
			drawLevelArrow(g, (CWACommon.getWidth() >> 2) - 20, 80, 230, true);
			// A spirit whose column 1 is 0 gets no buttons. drawXXPro shows menuStr[14] for it.
			if (CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0) {
				drawButton(g, 0, 15, 216, 273);
				drawButton(g, 1, 9, 337, 273);
			}
			drawpopupMenu(g, new short[][] { tempArray, tempArray1, tempArray2 });
			if (curState2 == 1) {
				// The dialog is the text width plus two font widths of margin.
				int temLen = getStrWidth(menuStr[31] + HeroControl.heroName[HeroControl.followID[equXXHeroID]] + menuStr[32]) + (getFontWidth() << 1);
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
				CWADraw.drawDialogBG(g, (getWidth() - temLen) >> 1,	(getHeight() - getFontHeight() * 3) >> 1, temLen,	getFontHeight() * 3, 255, 1);
				CWADraw.drawString(g, menuStr[31] + HeroControl.heroName[HeroControl.followID[equXXHeroID]] + menuStr[32],	getWidth() >> 1, getHeight() >> 1,Graphics.HCENTER | Graphics.BOTTOM, 0);
				CWADraw.drawString(g, menuStr[33], getWidth() >> 1, getHeight() >> 1,Graphics.HCENTER | Graphics.TOP, 0);
				g.drawRegion(commonImg,50, 0, 49,49, 0, (getWidth() + temLen) >> 1, (getHeight() + getFontHeight() * 3) >> 1, Graphics.VCENTER | Graphics.HCENTER);

			}
			break;

		case 2:
		case 3:

			drawPopupMenu(g, tempArray1);
			// This is a 4x4 grid in which row i uses XingXiuPro[i] columns 5 to 8 as buff ids.
			// Slot (row, column) is selected when mIndex4 = row * 4 + column, so 6 selects row 1,
			// column 2.
			for (int i = beginIndex; i < beginIndex + 4; i++) {
				for (int j = 0; j < 4; j++) {
					drawUNChBag(g, j * 55 + (getWidth() >> 1) - 170, (i - beginIndex) % 4 * 55 + 50, 0);
					if (i == mIndex4 / 4 && mIndex4 % 4 == j) {
						drawChBag(g, j * 55 + (getWidth() >> 1) - 170, (i - beginIndex) % 4 * 55 + 50, 0);
					}
					itemIcon[i - beginIndex].drawSprite(g,	CWADataManager.buffPro[CWADataManager.XingXiuPro[i][j + 5]][2], (byte) -1, j * 55+ (getWidth() >> 1) - 170 + 25, (i - beginIndex) % 4 * 55 + 50 + 26);
					// State 1 draws the cover. State 0 draws the lock unless the hero has equipped
					// buff 43, in which case it draws the cover. Other states draw no overlay.
					if(SpriteXingXiu.xingXiuBuffInfo[i][SpriteXingXiu.XX_INFO_BSTATE1 + j] == 1) {
						CWADraw.drawImage(g, cover, 0, j * 55 + (getWidth() >> 1) - 170, (i - beginIndex) % 4 * 55 + 50, 0);
					}else if(SpriteXingXiu.xingXiuBuffInfo[i][SpriteXingXiu.XX_INFO_BSTATE1 + j] == 0) {
						if(GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[mIndex2], 43) == 0) {
							CWADraw.drawImage(g, lock, 0, j * 55 + (getWidth() >> 1) - 170, (i - beginIndex) % 4 * 55 + 51, 0);
						}else{
							CWADraw.drawImage(g, cover, 0, j * 55 + (getWidth() >> 1) - 170, (i - beginIndex) % 4 * 55 + 50, 0);
						}
					}
				}
			}
			// The scroll table shows row mIndex4 / 4 + 1 of 14.
			drawDownPullTable(g, (CWACommon.getWidth() >> 1) + 55, 52, mIndex4
					/ 4 + 1, 14, 0, 180);
			if(mIndex3 != -1){
				drawXXpro(g, 150, 268, 145);
				// The button appears only when the hero's buff slot mIndex3 + 7 holds an id rather
				// than -1.
				if(HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3+7] != -1){
					drawButton(g, 0, 7, 345, 294);
				}
			}


			break;
		}
	}

	/** Draws name, skill and values of a star spirit. **/
	private void drawXXPro(Graphics g, int index, int x, int y) {
		// An index of -1 means nothing is selected and shows menuStr[34].
		if(index == -1) {
			CWADraw.drawThickString(g, menuStr[34], x + (getStrWidth(menuStr[34])>>1), y+60, Graphics.HCENTER | Graphics.BOTTOM, 0xFFFF00, 0);
		} else if (CWADataManager.XingXiuPro[index][1] == 0) {
			CWADraw.drawThickString(g, menuStr[14], x + 60, y+60, 0, 0xffff00, 0);
		} else {
			CWADraw.drawThickString(g, CWADataManager.XingXiuName[index],
					x, y, 0, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[35], x, y
					+ CWACommon.getFontHeight(), 0, 0xffff00, 0);
			CWADraw.drawThickString(g,
					CWADataManager.skillName[CWADataManager.XingXiuPro[index][4]][0],
					x + CWACommon.getStrWidth(menuStr[35]), y
							+ CWACommon.getFontHeight(), 0, 0xffff00, 0);
			drawCrollWordsLevel(g, x,
					y + (CWACommon.getFontHeight() << 1), 200,
					CWADataManager.skillName[CWADataManager.XingXiuPro[index][4]][1], Graphics.VCENTER | Graphics.HCENTER);
			drawProAndValuse(g, x + 100, y + CWACommon.getFontHeight() * 3, menuStr[36],
					SpriteXingXiu.xingXiuAP[index]);
			drawProAndValuse(g, x, y + CWACommon.getFontHeight() * 3, menuStr[0],
					CWADataManager.XingXiuPro[index][0]);
		}
	}

	/** Draws the selected buff; returns the number of text lines above its description. **/
	private int drawXXpro(Graphics g, int x, int y, int width) {
		// The description is always drawn one line below y, even when there is no name above it.
		drawCrollWordsLevel(g, x,
				y + CWACommon.getFontHeight(), width, buffDes, 0);
		int size;
		if (!buffname.equals("")) {
			CWADraw.drawThickString(g, buffname, x,
					y, 0, 0xffff00, 0);
			size = 2;
		} else {
			size = 1;
		}
		return size;
	}




}
