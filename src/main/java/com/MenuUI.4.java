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
	private static Image commonImg;

	private int tmpBagIndex;		// 临时包裹的数量，包裹内物品的数量
	
	private boolean popupMenu;		// 是否显示弹出菜单
	private int popupX;
	private int popupY;
	private int popupW;
	private int popupH;
	private int popupItemID; 		// 当前选中的物品ID
	private int stoveItemID; 		// 当前选中的物品ID
	private int countItemID;		// 弹出数字键盘时传入的物品ID
	private int countType;			//数字键盘类型

	private boolean isCountMenu;
	private byte[] popupIndex; 		// 弹出菜单的按钮项
	private byte popupType; 		// 用来控制弹出菜单的类型和顺序
	
	private int countNum;			// 数字键盘中的数值
	private short[] tempArray;// 用于存临时的物品的属性值

	private short[][] tmpBag;		// 临时包裹

	public static int[][] stoveState;
	// 开启栏位需要的花费
	private int[] openNewStoPay = { 100, 500, 1000, 5000, 10000, 20000, 50000,
			100000 };

	public static CWASprActor[] heroHead;// 显示人物
	private Image ShowHeroBG;
	private Image JSBGImg;
	private Image countShowBG;
	private Image moneyImg;
	private Image stoveImg;
	private Image[] BarImg;
	private Image nameImg; // 人物名字图片集
	private int mIndex2; // 二级菜单选择的index
	public static int STOVE_STATE = 0;
	private byte weaponUpIndex = 0; // 0:普通升级，1：高级升级

	private int mIndex3; // 三级菜单选择的index
	private int mIndex4; // 四级菜单选择的index
	public static CWASprActor[] itemIcon = null;
	private int curState; // 炼炉时间的冶炼状态
	private int curState2;
	private int completeTime;
	private String[] bagListStr;
	private String[] stoveBagStr;
	private short[] tempArray1;
	private short[] tempArray2;
	private String[] menuStr;

	private String[] stovePay;// 炉子的付费项的文字
	private int refinCost; 								// 精炼的花费
	private int timeReduced; 							// 冶炼时间减少的百分比
	private String buffname 								= "";
	
	private int stoveIndex;		//炼炉数量，炼炉内物品的数量

	// 画打开的数字键盘
	private void drawNumberShow(Graphics g) {// 表示拥有的数量
		if (isCountMenu) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			CWADraw.drawImage(g, ShowHeroBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
			// The title string is picked by offsetting from 79 with countType.
			CWADraw.drawThickString(g, menuStr[79+countType], (getWidth() >> 1) + 30,
					(getHeight() >> 1) - getFontHeight() - 10, 33,0xffff00,0);
			CWADraw.drawImage(g, countShowBG, 0, (getWidth() >> 1) + 30,
					getHeight() >> 1, 3);
			// 画写下的数据
			CWADraw.drawNum(g, countNum, (getWidth() >> 1) + 30, getHeight() >> 1, 2, 3);
			drawUNChBag(g, (getWidth() >> 1) - 60, (getHeight() >> 1) - 5, 10);
			// Item IDs pack the category and the index as id/100 and id%100. For example, 812
			// reads gameItem[8][12].
			itemIcon[0].drawSprite(g,CWADataManager.gameItem[countItemID/100][countItemID%100][1],(byte) -1,
					(getWidth() >> 1) - 85, (getHeight() >> 1) - 5);
			// Type 0 shows no price. The price is column 0 × countNum × getPrise(), for example
			// 50*3*2 = 300.
			if (countType != 0) {// 不是分解
				drawProAndValuse(g, (getWidth() >> 1) - 50,
						(getHeight() >> 1) + 30, menuStr[45], CWADataManager.gameItem[countItemID/100][countItemID%100][0] * countNum * getPrise()); 
			}
			drawForward(g, 505, 250, 3);
		}
	}

	// 画弹出菜单
	private void drawPopupMenu(Graphics g, short[] tmpArray) {
		if (popupMenu) {
			// The height uses the popupH left by the previous draw, because the switch below only
			// updates it after the background is drawn.
			drawTranRect(g,popupX,popupY,popupW,popupH*CWACommon.getFontHeight()+70);
			switch (popupType) {
			case 0:// 用于表示携带背包和触发背包
				popupH = drawItemProp(g, popupX +10,
						popupY  + 10, popupItemID, tmpArray, 0, 3);
				break;
			case 1:// 表示哪个人被鼠标选中
				popupH = drawXXpro(g, popupX+10,popupY+10,150);
				break;
			case 2:// 用于描述炼炉栏位的，
				CWADraw.drawThickString(g, menuStr[75], popupX + 10,
						popupY + 10, 0, 0xffff00,0);
				// mIndex2 must stay within the eight entries of openNewStoPay.
				CWADraw.drawThickString(g, menuStr[76]+openNewStoPay[mIndex2], popupX+10,popupY+10+CWACommon.getFontHeight(), 0, 0xffff00,0);
				popupH = 2;
				break;
			case 3:// 触发炼炉触发
				popupH = drawItemProp(g, popupX + 10,
						popupY  + 10, popupItemID, tmpArray, 0, 3);
				// Integer math: the time column is divided by 60 before the percentage cut, so the
				// remainder is lost first. For example, 150 → 2, then 2*(100-20)/100 = 1 minute
				// when timeReduced is 20.
				CWADraw.drawThickString(g, menuStr[69]+CWADataManager.gameItem[popupItemID/100][popupItemID%100][2]/60
						*(100-timeReduced)/100+"分钟", popupX+10,
						popupY+10+popupH* CWACommon.getFontHeight(), 0, 0xffff00,0);
				popupH++;
				break;
			case 4:
				popupH = drawItemSkill(g, popupX+10, popupY+10, popupItemID, 0, 3);
			// Case 4 falls into default, which only breaks.
			default:
				break;
			}
			// Buttons are skipped only for a character popup (type 1) whose buffname is empty.
			if (popupType != 1 ||!buffname.equals("")) {
			    for (int i=0; i < popupIndex.length; i++) {
				drawButton(g, 10+i, popupIndex[i], popupX + 150 - i*100,
						popupY + popupH * CWACommon.getFontHeight()+38);
			    }
			}
		}
	}
    
	// 画属性和值得顺序
	private void drawProAndValuse(Graphics g, int x, int y, String pro,int vest) {
		CWADraw.drawThickString(g, pro, x, y, 0, 0xFFFF00, 0);
		// A negative value draws only the label.
		if (vest >= 0) {
			CWADraw.drawNum(g, vest ,
					x + CWACommon.getStrWidth(pro),y+(CWACommon.getFontHeight()>>1), 0,6);
		}
	}
	// 包裹界面
	private void drawProp(Graphics g) {
		drawBagList(g, bagListStr, 200, 30,mIndex3);
		drawBag(g,32,tmpBagIndex);
		drawPopupMenu(g, tempArray); 
	}
	// 画带确认按钮的提示框
	private void drawRMSWords(Graphics g, String s) {
		CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
		// Subtraction binds tighter than >>, so this is (width-400)/2. For example, width 800
		// gives x 200, which centres the 400-wide box.
		CWADraw.drawDialogBG(g, getWidth() - 400 >> 1, getHeight() - 100 >> 1, 400, 100, 0xff, 1);
		CWADraw.drawString(g, s, getWidth() >> 1, getHeight() - getFontHeight() >> 1, 17, 0);
		drawForward(g, 500, 214, 3);
	}
	// 绘制炼炉界面
	private void drawRefine(Graphics g) {
		switch (curState2) {
		case 0:
		case 7:
			// Stoves sit four per row, 110 px apart across and 140 px down. For example, i=5 is at
			// x 320, y 220.
			for (int i = 0; i < stoveState.length; i++) {
				drawDanLu(
						g,
						i,
						stoveState[i][STOVE_STATE],
						i % 4 * 110+210,
						i / 4 * 140 + 80,
						(i == mIndex2 && curState != 0));
			}// 画弹出菜单
			drawPopupMenu(g, null);
			if (curState2 == 7) {// 画单击显示
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
				CWADraw.drawDialogBG(g, getWidth() - 300 >> 1, getHeight() - 80 >> 1, 300, 80, 0xff, 1);
				CWADraw.drawThickString(g, menuStr[87], getWidth() >> 1,
						(getHeight() >> 1) - (getFontHeight() >> 1), 17,
						0xffff00,0);
				// Anchor 3 centres the close icon 10 px inside the dialog's bottom-right corner.
				g.drawRegion(commonImg, 50, 0, 49, 49, 0, (getWidth() + 300 >> 1) - 10, (getHeight() + 80 >> 1) - 10, 3);
			}
			break;
		case 1:
		case 5:
			CWADraw.drawThickString(g, menuStr[54], 437, 60, 0, 0xffff00 , 0);
			CWADraw.drawThickString(g, menuStr[55], 437,130, 0, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[56], 280, 50, 17, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[57], 380, 50, 17, 0xffff00, 0);
			// Category 8 reads columns 10/9 with material row 11. Other items read 11/10 or, when
			// weaponUpIndex is 1, 22/21.
			if(stoveItemID/100==8)
			{
				drawLHmater(g,11);
				CWADraw.drawNum(
						g, CWADataManager.gameItem[stoveItemID/100][stoveItemID%100][10], 437, 90, 2, 0);
				CWADraw.drawThickString(g, menuStr[58],
						CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID/100][stoveItemID%100][9]/60, 437,
								160, 2, 0)+3+437, getFontHeight() + 130, 0, 0xffff00,0);
			}else if(weaponUpIndex==0){
				drawLHmater(g,12);
				CWADraw.drawNum(
						g, CWADataManager.gameItem[stoveItemID/100][stoveItemID%100][11], 437, 90, 2,0);
				CWADraw.drawThickString(g, menuStr[59],
						CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID/100][stoveItemID%100][10], 437,
								160, 2, 0)+3+437, getFontHeight() + 130,0,0xffff00,0);
			}
			else{
				drawLHmater(g,23);
				CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID/100][stoveItemID%100][22], 437, 90, 2,0);
				CWADraw.drawThickString(g, menuStr[58],
						CWADraw.drawNum(g, CWADataManager.gameItem[stoveItemID/100][stoveItemID%100][21]/60, 437,
								160, 2, 0)+3+437, getFontHeight() + 130, 0,0xffff00,0);
			}
			g.drawRegion(stoveImg, 94,0,94,101,
					0,434, 292, 36);
				drawPopupMenu(g, tempArray);
				drawButton(g, 0, 10, 570, 260);
				if (curState2 == 1) {
					CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
					CWADraw.drawDialogBG(g,
							(getWidth() >> 1)
									- ((CWACommon.getStrWidth(menuStr[82]) + 50) >> 1),
							(getHeight() >> 1) - (getFontHeight() << 1),
							CWACommon.getStrWidth(menuStr[82]) + 50,
							getFontHeight() << 2, 0xff, 1);
					CWADraw.drawString(g, menuStr[60], getWidth() >> 1,
							(getHeight() >> 1) - ((getFontHeight() >> 1) * 3),
							17, 0);
					CWADraw.drawString(g, menuStr[82], getWidth() >> 1,
							(getHeight() >> 1) - (getFontHeight() >> 1), 17, 0);

					CWADraw.drawString(g, menuStr[45]+ refinCost,
							getWidth() >> 1,
							(getHeight() >> 1) + (getFontHeight() >> 1), 17, 0);
					CWADraw.drawThickString(g, menuStr[45]+ refinCost,
							getWidth() >> 1,
							(getHeight() >> 1) + (getFontHeight() >> 1), 17, 0xFFFF00,0);
					drawForward(
							g,
							(getWidth() >> 1) + ((CWACommon
									.getStrWidth(menuStr[82]) + 50) >> 1) - 10,
							(getHeight() >> 1) + (getFontHeight() << 1) - 10,
							3);
				}
			break;
		case 2:
		case 6:
			drawBagList(g, stoveBagStr, 280, 30,mIndex3);
			drawBag(g, 32,stoveIndex);
			// 绘制包裹中已经放入炼炉的物品
			for(int i=0;i<32;i++)
			{
					// Slots from tmpBagIndex up to, but not including, stoveIndex get the marker
					// sprite, so tmpBagIndex must not exceed stoveIndex for any to show.
					if(i>=tmpBagIndex&&i<stoveIndex){
					itemIcon[32].drawSprite(g,(short)267, (byte)-1,
							172+(i%8)*55,78+(i/8)*55);
						}
					}
			drawPopupMenu(g, tempArray);
			break;
		case 3:
			CWADraw.drawThickString(g, menuStr[49], 140, 50, 0, 0xff0000,0);
			drawItemProp(g, 140, CWACommon.getFontHeight()+50,
					tmpBag[mIndex4][1], tempArray, 0, 0);
			// When column 11 is 9, only the text is shown: no preview and no button for this path.
			if (tmpBag[mIndex4][11] == 9) {// 普通材料
				CWADraw.drawThickString(g, menuStr[50], 300, 95, 0, 0xff0000,0);
			} else {
				CWADraw.drawThickString(g, menuStr[51], 300, 50, 0, 0xff0000,0);
				// 显示普通
				drawItemProp(g, 300, CWACommon.getFontHeight()+50,
						tmpBag[mIndex4][1], tempArray1, 0, 1);
				drawButton(g, 0, 12, 350, 280);
			}
			// A value of -1 in column 22 hides the second preview and its button.
			if (tmpBag[mIndex4][22] == -1) {// 高级材料
				CWADraw.drawThickString(g, menuStr[52], 460, 95, 0, 0xff0000,0);
			} else {
				CWADraw.drawThickString(g, menuStr[53], 460, 50, 0, 0xff0000,0);
				drawItemProp(g, 460, CWACommon.getFontHeight()+50,
						tmpBag[mIndex4][22], tempArray2, 0, 2);
				drawButton(g, 1, 15, 510, 280);
			}
			break;
		case 4:
		case 9:
			// This matches case 8, except that case 8 adds a dialog on top.
			for (int i = 0; i < stoveState.length; i++) {//为了打开炼炉而画的栏位
				drawDanLu(g, i, stoveState[i][STOVE_STATE], i % 4 * 110+210,i/4*140+80,
						i == mIndex2);
			}
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			CWADraw.drawImage(g, JSBGImg, 0, getWidth() >> 1, getHeight() >> 1, 3);

			// 画出可以付费解锁的项
			for (int i = 0; i < stovePay.length; i++) {
				CWADraw.drawString(g, stovePay[i],
						((getWidth() - getStrWidth(stovePay[i])) >> 1) - 10,
						(((getHeight() >> 2) + ((getHeight() >> 2) * i))
								- (getFontHeight() >> 1)), 0, 17);
				darwSysMenuUNCh(g, (getWidth() >> 1) - 10,
						(getHeight() >> 2) + ((getHeight() >> 2) * i), 3);
			}
			// Anchor 6 is LEFT|VCENTER, so the icon is vertically centred on the row line.
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0,
					(getWidth() >> 1) + 60, getHeight() >> 2, 6);
			g.drawRegion(CWADraw.number[2], 160, 0, 16,
					20, 0, (getWidth() >> 1) + 85, getHeight() >> 2, 6);
			CWADraw.drawNum(g, completeTime, (getWidth() >> 1) + 100,
					getHeight() >> 2, 2, 6);
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0,
					(getWidth() >> 1) + 60, (getHeight() >> 1), 6);
			g.drawRegion(CWADraw.number[2], 160,  0, 16,
					20, 0, (getWidth() >> 1) + 85,
					(getHeight() >> 1), 6);
			CWADraw.drawNum(g, 1,
					(getWidth() >> 1) + 100, (getHeight() >> 1), 2, 6);
			break;
		case 8:
			for (int i = 0; i < stoveState.length; i++) {//为了打开炼炉而画的栏位
				drawDanLu(g, i, stoveState[i][STOVE_STATE], i % 4 * 110+210,i/4*140+80,
						i == mIndex2);
			}
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			CWADraw.drawImage(g, JSBGImg, 0, getWidth() >> 1, getHeight() >> 1, 3);

			// 画出可以付费解锁的项
			for (int i = 0; i < stovePay.length; i++) {
				CWADraw.drawString(g, stovePay[i],
						((getWidth() - getStrWidth(stovePay[i])) >> 1) - 10,
						(((getHeight() >> 2) + ((getHeight() >> 2) * i))
								- (getFontHeight() >> 1)), 0, 17);
				darwSysMenuUNCh(g, (getWidth() >> 1) - 10,
						(getHeight() >> 2) + ((getHeight() >> 2) * i), 3);
			}
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0,
					(getWidth() >> 1) + 60, getHeight() >> 2, 6);
			g.drawRegion(CWADraw.number[2], 160, 0, 16,
					20, 0, (getWidth() >> 1) + 85, getHeight() >> 2, 6);
			CWADraw.drawNum(g, completeTime, (getWidth() >> 1) + 100,
					getHeight() >> 2, 2, 6);
			g.drawRegion(moneyImg, 0, 0, 33, 36, 0,
					(getWidth() >> 1) + 60, (getHeight() >> 1), 6);
			g.drawRegion(CWADraw.number[2], 160,  0, 16,
					20, 0, (getWidth() >> 1) + 85,
					(getHeight() >> 1), 6);
			CWADraw.drawNum(g, 1,
					(getWidth() >> 1) + 100, (getHeight() >> 1), 2, 6);
			// A second dim layer and the dialog go over the unlock panel drawn above.
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
			CWADraw.drawDialogBG(g, (getWidth() >> 1) - 150,
					(getHeight() - (getFontHeight() * 3)) >> 1, 300,
					getFontHeight() * 3, 0xff, 1);
			CWADraw.drawString(g, menuStr[90], getWidth() >> 1,
					(getHeight() + getFontHeight()) >> 1, 33, 0);
			drawForward(
					g,
					(getWidth() + 300 >> 1) - 10,
					((getHeight() + (getFontHeight() * 3)) >> 1) - 10,
					3);
			break;
		default:
			break;
		}
	}
	/**
	 * 退出系统栏的框
	 */
	public static void drawReturn(Graphics g) {
		// The image is loaded once and shared by every instance, since the field is static.
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		// Anchor 24 is RIGHT|TOP, so the 49×49 cell sits flush in the top-right corner.
		g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(), 0, 24);
	}
	/** 绘制补给界面 */
	private void drawShop(Graphics g) {
		CWADraw.drawNum(g, HeroControl.shopPagIndex+1, (BarImg[0].getWidth() >> 1) + 270-5,
				(BarImg[0].getHeight() >> 1) + 10, 0, 10);
		// Cell 11 (x 110) of the 10-px digit strip is drawn between the current page and the page
		// count.
		g. drawRegion(CWADraw.number[0],10*11,0,10,14,0, (BarImg[0].getWidth() >> 1)+270+2,
				(BarImg[0].getHeight() >> 1) + 10,3);
		CWADraw.drawNum(g, HeroControl.shopPagMax, (BarImg[0].getWidth() >> 1)+270+5,
				(BarImg[0].getHeight() >> 1)+ 10, 0, 6);
		// 画翻页箭头
		drawLevelArrow(g, 270, 5,nameImg.getWidth(), false);
		drawShop(g, 32);
		if (popupMenu) {
			drawPopupMenu(g, tempArray);
		}
	}
	/** 绘制补给物品 */
	private void drawShop(Graphics g, int row) {
		// This covers one page of row slots. For example, page 1 with row 32 is i=32..63, and
		// i%row maps each page onto the same grid.
		for (int i=HeroControl.shopPagIndex*row; 
				i < (HeroControl.shopPagIndex + 1)*row; i++) {
			drawUNChBag(g, ((i % 8) * 55)+140, 
					(i % row / 8 * 55) + 45,0);
			// The selection test uses 32 rather than row, so it only lines up when row is 32.
			if (i == mIndex4+HeroControl.shopPagIndex * 32) {
				drawChBag(g, (i % 8 * 55)+140, 
						(i % row / 8 * 55) + 45,0);
			}
			// Slots beyond the end of the shop list draw only an empty frame.
			if (i < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				short id = CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
				// itemIcon needs at least row sprites, because it is indexed by i%row.
				itemIcon[i % row].drawSprite(g, CWADataManager.gameItem[id/100][id%100][1], (byte)-1,	
					(i % 8) * 55 + 140 + 25,
					(i % row / 8) * 55 + 45+26);
			}
		}
	}
	/** 绘制自动技能 */
	private void drawSkill(Graphics g) {
		// mIndex2 indexes both heroHead and followID, so the two must stay aligned.
		heroHead[mIndex2].drawSprite(g,(short) 0,(byte)-1,getWidth(),getHeight() - 70);
		// 画人物名字
		drawHeroName(g);
		drawSkillBag(g, HeroControl.followID[mIndex2]);
		drawPopupMenu(g, tempArray);
	}
	
}
