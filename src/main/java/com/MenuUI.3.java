package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal
{
	private int tmpBagIndex;
	private short[] tempArray;
	/*头像*/
	private Image HeadBG;
	public static CWASprActor[] heroIcon;
	/*名称*/
	private Image nameBG;
	private Image nameImg; //名称头像
	/*Hero属性栏*/
	private Image heroProBG;
	private byte[] popupIndex;
	/*成果物品*/
	public static CWASprActor[] itemIcon = null;
	/*钱*/
	private Image moneyImg;
	private Image ch_BG;
	private Image ch_Words;
	private Image unCh_BG;
	private Image unCh_Words;
	private Image level_arr;
	private int mIndex1;
	private int pIndex;
	private short[] tempArray1;
	private boolean isShowHeroCh;
	private int showHeroIndex;
	private int heroCount;
	private int heroGap;
	private Image ShowHeroBG;
	private int mIndex2;
	private int mIndex3;
	private int mIndex4;
	private int mIndex5;
	private int curState;
	private int curState2;
	/*一些字符*/
	private String[] useItemName;
	private String[] heroProStr;
	private String[] itemProName;
	private String[] menuStr;
	private int stoveItemID;
	private boolean useSkill;
	private byte useSuccessfull;
	private int useID;
	int count_color;
	private int stoveMaterial; //需要几个原料

	/*Hero主要属性*/
	private void drawHeroChBox(Graphics g)
	{
		if (isShowHeroCh)
		{
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 136);
			CWADraw.drawImage(g, ShowHeroBG, 0, getWidth() >> 1, getHeight() >> 1, 3); // 显示Hero主窗口
			for (int i = 0; i < heroCount; i++)
			{
				// Each column centre is the screen centre, minus half the row width, plus one slot
				// per index, plus half a slot. With 3 heroes, slot width 100 and gap 10, the row
				// is 320 wide, so i = 1 lands exactly on the screen centre.
				heroIcon[i].drawSprite(g, HeroControl.followID[i], (byte) -1, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1) - 40, (getHeight() >> 1) - 70);
				CWADraw.drawImage(g, HeadBG, 0, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, 33); // 显示Hero介绍窗口
				drawHeroPro(g, heroProBG, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, HeroControl.followID[i], 0, 0, 0, 0); // 显示Hero详细信息
				// Anchor 10 (VCENTER|RIGHT) ends this half at the column centre. The mirrored copy
				// below ends 51 further right, so the two halves form one 102-wide plate centred
				// on the column.
				g.drawRegion(nameBG, 0, 0, 51, 32, 0, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 222, 10);
				g.drawRegion(nameBG, 0, 0, 51, 32, 2, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1) + 51, 222, 10);
				drawHeroName(g, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 225, HeroControl.followID[i], 3);
				if (useSuccessfull == 2)
				{
					if (useSkill)
					{
						if (CWADataManager.skill[useID][5] == 2)
						{
							// Unary minus binds to the skill value first, so this is 100 minus
							// (value × stat / 100), truncated toward zero. For example, 50 and 40
							// give 100 - 2000/100 = 80. This branch labels every hero in the row,
							// indexed by loop position i.
							int recovey = 100 + -CWADataManager.skill[useID][1] * HeroControl.f_heroPro[i][5] / 100;
							String tempStr = new StringBuilder(String.valueOf(useItemName[0])).append(recovey).toString();
							CWADraw.drawString(g, tempStr, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 235, 17, 16776960);
						}
						else
						{
							// Outside the type-2 case, the label is drawn only under the selected
							// hero, so it repeats at the same spot on each loop pass.
							int recovey = 100 + -CWADataManager.skill[useID][1] * HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][5] / 100;
							String tempStr = new StringBuilder(String.valueOf(useItemName[0])).append(recovey).toString();
							CWADraw.drawString(g, tempStr, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235, 17, 16776960);
						}
					}
					else
					{
						// Items 800 to 803 add a percentage of stat 0 or stat 1 to a base, and
						// useItemName is indexed by useID % 100. For example, 800 with stat 0 at
						// 1000 shows 500 + 200 = 700. Any other ID shows only its name.
						String tempStr = useID == 800 ? new StringBuilder(String.valueOf(useItemName[useID % 100])).append(500 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0] * 20 / 100).toString() : (useID == 801 ? new StringBuilder(String.valueOf(useItemName[useID % 100])).append(900 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0] * 50 / 100).toString() : (useID == 802 ? new StringBuilder(String.valueOf(useItemName[useID % 100])).append(100 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1] * 30 / 100).toString() : (useID == 803 ? new StringBuilder(String.valueOf(useItemName[useID % 100])).append(200 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1] * 60 / 100).toString() : useItemName[useID % 100])));
						CWADraw.drawString(g, tempStr, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235, 17, 16776960);
					}
				}
			}
			// Drawn after the loop so the selected hero's panel sits on top of its neighbours.
			switch (popupIndex[pIndex])
			{
				case 8: //提升
				case 14: //全属性
					drawHeroPro(g, heroProBG, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * (showHeroIndex) + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, HeroControl.followID[showHeroIndex], 0, 0, 0, 0);
					break;
			}
			if (useSuccessfull == 1)
			{
				count_color = count_color - 8;
				CWADraw.SetClip(g);
				CWADraw.fillARGB(g, 0, 0, CWACommon.getWidth(), CWACommon.getHeight(), 16776958, count_color);
			}
			// This runs whatever useSuccessfull is. Stepping down by 8 from 224, the flash lasts
			// 27 frames before switching to state 2 and rearming.
			if (count_color <= 8)
			{
				useSuccessfull = 2;
				count_color = 224;
			}
		}
	}

	private void drawHeroName(Graphics g)
	{
		// Uses <=, so followLenth is the last index, not a count.
		for (int i = 0; i <= HeroControl.followLenth; ++i)
		{
			if (mIndex2 == i)
			{
				// Row 0 of nameBG is the selected tab and row 32 the unselected one. Halves are 51
				// wide at a 106 stride, leaving 4 pixels between tabs.
				g.drawRegion(nameBG, 0, 0, 51, 32, 0, (CWACommon.getWidth() >> 1) + i * 106 - 159, 10, 0);
				g.drawRegion(nameBG, 0, 0, 51, 32, 2, (CWACommon.getWidth() >> 1) + i * 106 - 108, 10, 0);
			}
			else
			{
				g.drawRegion(nameBG, 0, 32, 51, 32, 0, (CWACommon.getWidth() >> 1) + i * 106 - 159, 10, 0);
				g.drawRegion(nameBG, 0, 32, 51, 32, 2, (CWACommon.getWidth() >> 1) + i * 106 - 108, 10, 0);
			}
			drawHeroName(g, (CWACommon.getWidth() >> 1) + i * 106 - 108, 29, HeroControl.followID[i], 3);
		}
	}

	private void drawHeroName(Graphics g, int x, int y, int heroID, int anchor)
	{
		// nameImg holds heroes 0 and 1 in swapped rows. Rows are 33 apart, and 32 pixels of each
		// are drawn.
		heroID = heroID == 0 ? 1 : (heroID == 1 ? 0 : heroID);
		g.drawRegion(nameImg, 0, heroID * 33, nameImg.getWidth(), 32, 0, x, y, anchor);
	}

	private void drawHeroPro(Graphics g, int heroID)
	{
		CWADraw.drawThickString(g, menuStr[0], 220, ((14 - CWACommon.getFontHeight() - 2) >> 1) + 50, 24, 16776960, 0);
		CWADraw.drawNum(g, HeroControl.heroLv[heroID], 220, 50, 0, 20);
		CWADraw.drawThickString(g, menuStr[1], 220, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 80, 24, 16776960, 0);
		drawBar(g, 0, 220, 80, HeroControl.n_heroPro[heroID][0], HeroControl.f_heroPro[heroID][0]);
		CWADraw.drawThickString(g, menuStr[2], 220, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 120, 24, 16776960, 0);
		drawBar(g, 1, 220, 120, HeroControl.n_heroPro[heroID][1], HeroControl.f_heroPro[heroID][1]);
		CWADraw.drawThickString(g, menuStr[3], 220, ((28 - CWACommon.getFontHeight() - 2) >> 1) + 160, 24, 16776960, 0);
		drawExcBar(g, 220, 160, heroID);
		// Stats 3 to 8 are laid out in two columns 120 apart, with rows 35 apart. For example, i =
		// 5 is drawn at (220, 235).
		for (int i = 3; i <= 8; i++)
		{
			CWADraw.drawThickString(g, heroProStr[i - 3], 220 + (i - 3) % 2 * 120, ((14 - CWACommon.getFontHeight() - 2) >> 1) + 200 + (i - 3) / 2 * 35, 24, 16776960, 0);
			CWADraw.drawNum(g, HeroControl.f_heroPro[heroID][i], 220 + (i - 3) % 2 * 120, 200 + (i - 3) / 2 * 35, 0, 20);
		}
		if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][6] != -1)
		{
			drawCrollWordsLevel(g, 150, ((14 - CWACommon.getFontHeight() - 2) >> 1) + 300, 230, HeroControl.equBuffStr[HeroControl.heroEqu[HeroControl.followID[mIndex2]][1][0] % 100], 0);
		}
	}


	/**
	 * @return 返回一共有多少行
	 */
	private int drawItemProp(Graphics g, int x, int y, int itemID, short[] tempA, int interval, int type)
	{
		short[] tempS = tempA;
		int ID1;
		int ID2;
		int k;
		int value;
		int nextLine = 0;
		// itemID is category × 100 + index. -1 draws nothing and returns 0 lines.
		if (itemID != -1)
		{
			ID1 = itemID / 100;
			ID2 = itemID % 100;
			CWADraw.drawThickString(g, CWADataManager.itemName[ID1][ID2][0], x, y, 0, 0xFFFF00, 0);
			switch (ID1)
			{
				case 0: //消耗品
				case 1: //武器
				case 2: //盔甲
				case 3: //饰品
				case 4: //宝箱
				case 5: //收集品 2
				case 6: //任务
				case 7: //技能书
					if (ID1 <= 7)
					{
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval), menuStr[4], tempS[7]);
					}
					for (k = 0; k < 2; ++k)
					{
						// Property id and value pairs sit at 2/3 and 4/5, and an id of -1 skips
						// its row.
						if (tempS[2 + (k << 1)] != -1)
						{
							drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * (k + 2), itemProName[tempS[2 + (k << 1)]], tempS[3 + (k << 1)]);
						}
					}
					if (ID1 < 3)
					{
						// Java's % keeps the sign, so -1 stays -1 and selects the plain text from
						// menuStr[7].
						value = tempS[6] % 100;
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * 4, menuStr[5], tempS[9]);
						String buffStr = value != -1 && tempS[9] == 9 ? new StringBuilder(String.valueOf(menuStr[6])).append(CWADataManager.buffName[value][1]).toString() : menuStr[7];
						if (curState == 8)
						{
							drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * 5, menuStr[8], tempS[0] << 1);
							nextLine = 1;
						}
						drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (5 + nextLine), 150, buffStr, type);
						nextLine ++;
					}
					else
					{
						if (curState == 8)
						{
							drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * 4, menuStr[8], tempS[0] << 1);
							nextLine = 1;
						}
						drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (4 + nextLine), 150, CWADataManager.itemName[ID1][ID2][1], type);
					}
					// Returned heights: categories 0 to 2 give 6 lines, 3 to 7 give 5, 8 gives 3
					// and 9 gives 2. Each gets one more line when curState is 8.
					nextLine += 5;
					break;
				case 8: //原材料
					if (curState == 8)
					{
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval), menuStr[8], tempS[0] << 1);
						nextLine = 1;
					}
					drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (2 + nextLine), 150, CWADataManager.itemName[ID1][ID2][1], type);
					nextLine += 3;
					break;
				case 9: //宝石
					if (curState == 8)
					{
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval), menuStr[8], tempS[0] << 1);
						nextLine = 1;
					}
					drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (1 + nextLine), 150, CWADataManager.itemName[ID1][ID2][1], type);
					nextLine += 2;
					break;
			}
		}
		return nextLine;
	}

	private int drawItemSkill(Graphics g, int x, int y, int gameSkillID, int interval, int type)
	{
		int nextLine = 0;
		if (gameSkillID != -1)
		{
			CWADraw.drawThickString(g, CWADataManager.skillName[gameSkillID][0], x, y, 0, 0xFFFF00, 0);
			drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * 1, 150, CWADataManager.skillName[gameSkillID][1], type);
			// A skill always takes a name line plus a description line.
			nextLine = 2;
		}
		return nextLine;
	}

	private void drawLHmater(Graphics g, int d)
	{
		int itemNum;
		for (int i = 0; i < stoveMaterial; ++i)
		{
			// Materials are stored as (item id, count) pairs starting at offset d, and an id of -1
			// leaves that row empty.
			if (CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + d] != -1)
			{
				short num = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + d + 1];
				itemNum = HeroControl.getItemNum(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + d], -1);
				drawUNChBag(g, 145, i * 60 + 100 - 20, 0);
				if (mIndex5 == i)
				{
					drawChBag(g, 145, i * 60 + 100 - 20, 0);
				}
				itemIcon[i].drawSprite(g, CWADataManager.gameItem[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + d] / 100][CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + d] % 100][1], (byte) -1, 170, i * 60 + 100 + 5);
				CWADraw.drawThickString(g, CWADataManager.itemName[CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + d] / 100][CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + d] % 100][0], 200, i * 60 + 100, 0, 0xFFFF00, 0);
				CWADraw.drawNum(g, num, 280, i * 60 + 100 + (getFontHeight() >> 1), 2, 6);
				// The held count uses style 0 when fewer are held than required, otherwise style
				// 2.
				CWADraw.drawNum(g, itemNum, 375, i * 60 + 100 + (getFontHeight() >> 1), num > itemNum ? 0 : 2, 6);
			}
		}
	}

	private void drawLevelArrow(Graphics g, int x, int y, int length, boolean isTall)
	{
		if (isTall)
		{
			// During frames 6 to 9 of every 10, both arrows shift 4 pixels inward, making them
			// pulse.
			g.drawRegion(level_arr, 33, 0, 15, 36, 0, x + 18 + (MainCanvas.gameCount % 10 > 5 ? 4 : 0), y, 0);
			g.drawRegion(level_arr, 18, 0, 15, 36, 0, (level_arr.getWidth() >> 1) + (x + length) - (MainCanvas.gameCount % 10 > 5 ? 4 : 0), y, 0);
		}
		else
		{
			g.drawRegion(level_arr, 33, 0, 33, 36, 0, x + (MainCanvas.gameCount % 10 > 5 ? 4 : 0), y, 0);
			g.drawRegion(level_arr, 0, 0, 33, 36, 0, (level_arr.getWidth() >> 1) + (x + length) - (MainCanvas.gameCount % 10 > 5 ? 4 : 0), y, 0);
		}
	}

	/*自用方法*/

	private void drawMEqu(Graphics g)
	{
		drawEqu(g);
		switch (curState2)
		{
			case 0:
				drawPopupMenu(g, tempArray1);
				drawItemProp(g, 150, 42, HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0], tempArray, 0, 0);
				drawEquBag(g);
				// The bag shows four entries per page. The current page is at least 1 and the
				// total at least 2; for example, tmpBagIndex 9 gives 3 pages.
				drawDownPullTable(g, 370, 211, mIndex4 / 4 + 1 < 1 ? 1 : mIndex4 / 4 + 1, (tmpBagIndex >> 2) + 1 < 2 ? 2 : (tmpBagIndex >> 2) + 1, 0, 70);
				break;
		}
	}

	private void drawMenuOption(Graphics g)
	{
		int gap = 0;
		// Seven options are placed at y = 20, 66, 112 and so on, and each label row is 38 tall.
		for (int i = 0; i < 7; i++)
		{
			gap += 46;
			drawMenuOption(g, 20, gap - 26, i, i == mIndex1);
		}
	}

	private void drawMenuOption(Graphics g, int x, int y, int index, boolean select)
	{
		if (select)
		{
			CWADraw.drawImage(g, ch_BG, 0, x, y, 0);
			g.drawRegion(ch_Words, 0, index * 38, unCh_Words.getWidth(), 38, 0, x + 10, y + 1, 0);
		}
		else
		{
			CWADraw.drawImage(g, unCh_BG, 0, x, y, 0);
			g.drawRegion(unCh_Words, 0, index * 38, unCh_Words.getWidth(), 38, 0, x + 10, y, 0);
		}
	}

	private void drawMoney(Graphics g)
	{
		// Anchor 6 is VCENTER|LEFT, and each amount starts one icon width right of its icon.
		g.drawRegion(moneyImg, 0, 36, 33, 28, 0, (CWACommon.getWidth() >> 1) - 180, CWACommon.getHeight() - 25, 6);
		g.drawRegion(moneyImg, 0, 0, 33, 36, 0, (CWACommon.getWidth() >> 1) - 40, CWACommon.getHeight() - 25, 6);
		CWADraw.drawNum(g, HeroControl.heroMoney, (CWACommon.getWidth() >> 1) - 180 + moneyImg.getWidth(), CWACommon.getHeight() - 25, 0, 6);
		CWADraw.drawNum(g, HeroControl.flintMoney, (CWACommon.getWidth() >> 1) - 40 + moneyImg.getWidth(), CWACommon.getHeight() - 25, 0, 6);
	}

}
