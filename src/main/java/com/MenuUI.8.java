package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

// This file is one part of a larger class, the menu screen's UI logic. It holds the
// key handling for the item-bag and star-skill (XingXiu) panels. Members the rest of
// the class declares and this part uses:
//   private boolean addXXBuffToHero(int i)
//   private int bagFilter(int i, boolean z)
//   private void beginIndexUpdate(int i, int i1, int i2, boolean z)
//   private boolean checkExitMenuButton(int i)
//   private int checkHeroBuff(int i)
//   private boolean checkPopupMenu()
//   private boolean checkPopupMenuButton()
//   private boolean checkTouchAllXXBUFF()
//   private boolean checkTouchHeroName()
//   private boolean checkTouchXXBuff()
//   private boolean chooseEquXX()
//   private boolean getActiveStove()
//   private void getBagTempArray()
//   private void getBuffDesc()
//   private int getFeedXXItem(int i)
//   private int getStoveMaterialNum(int i, int i1)
//   private void initBagPopup(int i)
//   private void initHeroChBox()
//   private void initNumberShow(int countType, int countItemID, int countNum)
//   private void initPopupMenu(int popupX, int popupY, byte[] popupIndex, int popupItemID, byte popupType)
//   private void initPopupMenu(int popupX, int popupY, byte[] popupIndex, int[] pItemID)
//   public static boolean isCheckHeroXXBuffFull(int i)
//   private boolean isTouchBag(int i)
//   private boolean isTouchBagList(String[] ss, int i, int i1)
//   private void setIndexNull()
public class MenuUI extends CWACommon implements CWAGlobal {

	private int pIndex;
	private byte[] popupIndex;
	private int mIndex1;
	private int mIndex2;
	private String[] bagListStr;
	private int mIndex3;
	private int mIndex4;
	private short[][] tmpBag;
	private short[] tempArray;
	private short[] tempArray1;
	private short[] tempArray2;
	private int popupW;
	private int popItemID;
	private int stoveItemID;
	private int equXXHeroID;
	private int stoveMaterial;
	private short memState = 0;
	private String buffDes = "";
	private String buffname = "";
	private int timeReduced;
	private short XX_LVUP2_MED = 820;
	private short XX_LVUP3_MED = 821;
	private short XX_LVUP4_MED = 822;
	private int moveOff;
	private int beginIndex;
	private int curState;
	private int curState2;
	private int mIndex5;
	private String[] menuStr;
	private int[] pItemID;
	private boolean popupMenu;
	public static boolean[] isPressedButton;
	public static int[] wordsRolCount = new int[4];// 文字滚动
	public static CWASprActor[] button;
	public CWACommon common;

	/**
	 * The bag panel. An open popup consumes the input first. State 0 browses categories and state
	 * 1 browses items.
	 */
	private void keyM_Prise() {
		if (popupMenu) {
			if (checkPopupMenuButton()) {
				popupMenu = false;
				// 处理menu菜单
				switch (popupIndex[pIndex]) {
				case 8:
				case 14: {
					initHeroChBox();
				}
					return;
				case 11:
				case 13: {
					int num = 1;
					// The hundreds digit is the item category. From category 8 up (820 / 100 = 8)
					// the number picker is capped at the held count. Other categories use 1.
					if (popItemID / 100 >= 8)
						num = HeroControl.getItemNum(popItemID, -1);
					initNumberShow(2, popItemID, num);
				}
					return;
				}
			} else if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		}
		switch (curState2) {
		case 0:
			if (common.isKeyDown(196640)) {
				curState2 = 1;
				mIndex4 = 0;
				getBagTempArray();
			} else if (common.isKeyDown(262144)
					|| common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState = 0;
				setIndexNull();
				popupMenu = false;
				break;
			} else if (common.isKeyDown(16400)) {
				// Stepping left from the first category wraps to the last one. With 5 categories,
				// 0 becomes 4.
				mIndex3--;
				if (mIndex3 < 0)
					mIndex3 = bagListStr.length - 1;
				bagFilter(mIndex3, false);
			} else if (common.isKeyDown(32832)) {
				mIndex3++;
				if (mIndex3 == bagListStr.length)
					mIndex3 = 0;
				bagFilter(mIndex3, false);
			} else if (isTouchBagList(bagListStr, 200, 30)) {
				bagFilter(mIndex3, false);
				popupMenu = false;
				// The -1 test must come first so that tmpBag is never indexed with -1.
				if (mIndex4 == -1 || tmpBag[mIndex4][1] == -1)
					break;
				getBagTempArray();
			}
			// 检测背包触笔
			else if (isTouchBag(32)) {
				curState2 = 1;
				bagFilter(mIndex3, false);
				if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
					getBagTempArray();
					// 显示菜单
					initBagPopup(mIndex3);
					wordsRolCount[3] = 100;
				} else
					popupMenu = false;
			}
			break;
		case 1:
			if (isTouchBag(32)) {
				if (tmpBag[mIndex4][1] == -1) {
					popupMenu = false;
					break;
				}
				if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
					getBagTempArray();
					// 显示菜单
					initBagPopup(mIndex3);
					wordsRolCount[3] = 100;
				}
			} else if (common.isKeyDown(262144)
					|| common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				mIndex4 = -1;
				popupMenu = false;
			} else if (isTouchBagList(bagListStr, 200, 30)) {
				curState2 = 0;
				mIndex4 = 0;
				bagFilter(mIndex3, false);
				popupMenu = false;
				if (mIndex4 != -1
						&& tmpBag[mIndex4][1] != -1) {
					getBagTempArray();
					wordsRolCount[3] = 100;
				}
			}
			break;
		}
	}

	private void keyM_XX() {
		switch (curState2) {
		case 0:
			if (popupMenu) {
				if (checkPopupMenu()) {
					popupMenu = false;
					// Popup entry buttons start at slot 10 of button, so entry pIndex is
					// button[pIndex + 10]. Actions 20/21 open the stove and 16/17 use the
					// medicine.
					if (button[pIndex + 10].getAction() == 21
							|| button[pIndex + 10].getAction() == 20) {
						if (getActiveStove()) {
							// 显示材料
							curState = 6;
							curState2 = 5;
							stoveItemID = pItemID[pIndex];
							mIndex3 = 0;
							mIndex1 = 5;
							stoveMaterial = getStoveMaterialNum(stoveItemID, 11);
							memState = 1;
						} else {
							Dialog.getInstance().setGame(common);
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[10]);
						}
						return;
					} else if (button[pIndex + 10].getAction() == 17
							|| button[pIndex + 10].getAction() == 16) {
						// 使用丹药
						HeroControl.getInstance().useMedical(-1, pItemID[pIndex],
								mIndex4);
						Dialog.getInstance().initDialog((byte) 3, menuStr[11]);
						Dialog.getInstance().setGame(common);
						return;
					}
				} else {
					// The exit area spans one popupW per popup entry.
					if (checkExitMenuButton(pItemID.length * popupW)) {
						CWAMusicEffect.playSoundEffect(5);
						popupMenu = false;
						return;
					}
				}
			}

			// The back key and the 50x50 box at (590, 0) are handled the same way and leave the
			// panel.
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState = 0;
				setIndexNull();
				mIndex4 = 0;
				break;
			}
			if (checkTouchXXBuff()) {
				curState = 3;
				mIndex4 = -1;
				curState2 = 2;
				// Star-skill buff slots start at column 7 of heroEquBUFF. A value of -1 marks an
				// empty slot, which gets the placeholder texts from menuStr[21] and [22].
				int buff = HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7];

				if (buff == -1) {
					buffDes = menuStr[21];
					buffname = menuStr[22];
				} else {
					buffDes = CWADataManager.buffName[buff][1];
					buffname = CWADataManager.buffName[buff][0];
				}
				// Setting the counter to 100 restarts the text scroll for the new description.
				wordsRolCount[0] = 100;
			} else if (common.isTouchUp(155, 70, 26, 52)) {
				CWAMusicEffect.playSoundEffect(2);
				// moveOff's sign selects which way the star-skill list slides, 70 pixels per step.
				moveOff = 70;
				curState = 3;
			} else if (common.isTouchUp(396, 70, 26, 52)) {
				CWAMusicEffect.playSoundEffect(2);
				moveOff = -70;
				curState = 3;
			} else if (chooseEquXX()) {
				curState = 3;
				if (mIndex5 == 0)
					moveOff = -70;
				else if (mIndex5 == 1) {
					// Column 1 of XingXiuPro picks the branch. 1 equips directly, 2 looks up the
					// follower that holds it and asks to swap, and 0 only shows a message.
					if (CWADataManager.XingXiuPro[mIndex4][1] == 1) {
						if (HeroControl.heroXXID[HeroControl.followID[mIndex2]] == -1) {
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[38]);
						} else {
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[12]);
						}
						HeroControl.equXingXiu(HeroControl.followID[mIndex2],
								(short) mIndex4);
						CWAMusicEffect.playSoundEffect(4);
					} else if (CWADataManager.XingXiuPro[mIndex4][1] == 2) {
						if (mIndex4 != HeroControl.heroXXID[HeroControl.followID[mIndex2]]) {
							// Follower indices run from 0 to followLenth inclusive. If no follower
							// matches, equXXHeroID keeps its previous value.
							for (int i = 0; i <= HeroControl.followLenth; i++) {
								if (HeroControl.heroXXID[HeroControl.followID[i]] == mIndex4) {
									equXXHeroID = i;
									break;
								}
							}
							curState2 = 1;
						} else
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[13]);
					} else if (CWADataManager.XingXiuPro[mIndex4][1] == 0)
						Dialog.getInstance().initDialog((byte) 3,
								menuStr[14]);
					Dialog.getInstance().setGame(common);
				} else if (mIndex5 == 2)
					moveOff = 70;
			} else if (common.isTouchDown(170, 249, 92, 47))
				isPressedButton[0] = true;
			else if (CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0
					&& common.isTouchUp(170, 249, 92, 47)) {
				CWAMusicEffect.playSoundEffect(4);
				popupMenu = false;
				curState = 3;
				if (getFeedXXItem(mIndex4) == -1) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[15]);
					Dialog.getInstance().setGame(common);
				} else {
					initPopupMenu(
							180,
							80,
							new byte[] {
									// 显示吃丹药
									HeroControl.getItemNum(
											getFeedXXItem(mIndex4), -1) > 0 ? (byte) 8
											: (byte) 10 },
							new int[] { getFeedXXItem(mIndex4) });
					// gameItem[8] is indexed by the last two digits of the id (820 % 100 = 20). A
					// copy is held in tempArray for the popup to draw.
					tempArray = new short[CWADataManager.gameItem[8][getFeedXXItem(mIndex4) % 100].length];
					System.arraycopy(CWADataManager.gameItem[8][getFeedXXItem(mIndex4)
							% 100], 0, tempArray, 0, tempArray.length);
				}
			} else if (common.isTouchDown(291, 249, 92, 47))
				isPressedButton[1] = true;
			else if (CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0
					&& common.isTouchUp(291, 249, 92, 47)) {
				CWAMusicEffect.playSoundEffect(4);
				curState = 3;
				popupMenu = false;
				// Level-up medicines are offered only while xingXiuAP is not 100. At 100,
				// menuStr[16] is shown instead.
				if (SpriteXingXiu.xingXiuAP[mIndex4] != 100) {
					initPopupMenu(0, 0, new byte[] { 8 },
							getFeedXXItem(mIndex4), (byte) 2);
					// 初始化菜单
					byte[] b = new byte[3];
					// Entry 8 is given when the medicine is held, and 10 when it is not. The
					// XX_LVUP2_MED + i lookup only matches the list passed below while the three
					// ids stay consecutive.
					for (int i = 0; i < b.length; i++)
						b[i] = HeroControl.getItemNum(XX_LVUP2_MED + i, -1) > 0 ? (byte) 8
								: (byte) 10;
					initPopupMenu(10, 80, b, new int[] { XX_LVUP2_MED,
							XX_LVUP3_MED, XX_LVUP4_MED });
					tempArray = new short[CWADataManager.gameItem[8][XX_LVUP2_MED % 100].length];
					System.arraycopy(CWADataManager.gameItem[8][XX_LVUP2_MED % 100],
							0, tempArray, 0, tempArray.length);
					tempArray1 = new short[CWADataManager.gameItem[8][XX_LVUP3_MED
							% 100].length];
					System.arraycopy(CWADataManager.gameItem[8][XX_LVUP3_MED % 100],
							0, tempArray1, 0, tempArray1.length);
					tempArray2 = new short[CWADataManager.gameItem[8][XX_LVUP4_MED
							% 100].length];
					System.arraycopy(CWADataManager.gameItem[8][XX_LVUP4_MED % 100],
							0, tempArray2, 0, tempArray2.length);
				} else {
					Dialog.getInstance().initDialog((byte) 3, menuStr[16]);
				}
				Dialog.getInstance().setGame(common);
			}
			break;
		case 1:// 交换两名弟子的星宿
			// The x term is halved as a whole because + binds tighter than >>. With width 640,
			// text 200 and font width 16, it is (640 + 200 + 32) >> 1 = 436, minus 25 gives 411.
			// This is the left edge of a 50x50 hit box.
			if (common.isTouchUp(
					(getWidth()
							+ getStrWidth(menuStr[31]
									+ HeroControl.heroName[HeroControl.followID[equXXHeroID]]
									+ menuStr[32]) + (getFontWidth() << 1) >> 1) - 25,
					(getHeight() + getFontHeight() * 3 >> 1) - 25, 50, 50)) {
				// The two followers exchange star skills, so neither one is ever left without one.
				short temp = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
				HeroControl.heroXXID[HeroControl.followID[mIndex2]] = HeroControl.heroXXID[HeroControl.followID[equXXHeroID]];
				HeroControl.heroXXID[HeroControl.followID[equXXHeroID]] = temp;
				curState2 = 0;
			} else if (common.isKeyDown(262144)
					|| common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				curState = 3;
			}
			break;
		case 2:// 心法buff装备与卸下
			if (popupMenu) {
				// 显示弹出菜单
				if (checkPopupMenuButton()) {
					// The full check comes before the state check, so a full hero gets the
					// two-choice dialog whatever the slot state is.
					if (isCheckHeroXXBuffFull(HeroControl.followID[mIndex2])) {
						Dialog.getInstance().initSysDouble(menuStr[17],
								menuStr[18]);
					} else {
						// Buff states are flattened with four per star skill: row mIndex4 / 4,
						// column XX_INFO_BSTATE1 + mIndex4 % 4. mIndex4 = 9 gives row 2, slot 1.
						// State 2 equips, state 0 shows a message, and any other state shows
						// menuStr[20].
						if (SpriteXingXiu.xingXiuBuffInfo[mIndex4
								/ 4][SpriteXingXiu.XX_INFO_BSTATE1
								+ (mIndex4 % 4)] == 2) {
							addXXBuffToHero(HeroControl.followID[mIndex2]);
							HeroControl.updateHeroPro(HeroControl.followID[mIndex2]);
							// Run and fly speed are recomputed after the buff set changes, because
							// buff 36 raises them from 7/14 to 9/16. This has to follow the add or
							// unequip so the check sees the new set.
							if (GameBattle.getInstance().checkHeroEquBuff(
									HeroControl.followID[mIndex2], 36) != 0) {
								HeroControl.runSpeed = 9;
								HeroControl.flySpeed = 16;
							} else {
								HeroControl.runSpeed = 7;
								HeroControl.flySpeed = 14;
							}
							// timeReduced is read again from buff 37 so the value matches the
							// buffs the hero now has.
							timeReduced = checkHeroBuff(37);
							popupMenu = false;
						} else if (SpriteXingXiu.xingXiuBuffInfo[mIndex4
								/ 4][SpriteXingXiu.XX_INFO_BSTATE1
								+ (mIndex4 % 4)] == 0) {
							if (GameBattle.getInstance().checkHeroEquBuff(
									HeroControl.followID[mIndex2], 43) == 0)
								Dialog.getInstance().initDialog((byte) 3,
										menuStr[19]);
						} else {
							Dialog.getInstance().initDialog((byte) 3,
									menuStr[20]);
						}
					}
					return;
				} else if (checkExitMenuButton(popupW)) {
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false;
					return;
				}
			}

			// 检测点击备战更换心法buff
			if (checkTouchXXBuff()) {
				int buff = HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7];

				if (buff == -1) {
					buffDes = menuStr[21];
					buffname = menuStr[22];
				} else
				{
					buffDes = CWADataManager.buffName[buff][1];
					buffname = CWADataManager.buffName[buff][0];
				}
				wordsRolCount[0] = 100;

				popupMenu = false;
			} else if (checkTouchAllXXBUFF()) { // 检测全心法
				if (SpriteXingXiu.xingXiuBuffInfo[mIndex4
						/ 4][SpriteXingXiu.XX_INFO_BSTATE1 + (mIndex4 % 4)] == 0) {
					// A slot in state 0 gets a popup with no entries. Otherwise entry 14 is
					// offered.
					initPopupMenu(420, 100, new byte[0], -1, (byte) 1);
				} else
					initPopupMenu(420, 100, new byte[] { 14 }, -1, (byte) 1);
				Dialog.getInstance().setGame(common);
				wordsRolCount[0] = 100;
			} else if (common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 52, 38,
					35)) {
				// Browsing the full list clears the equipped-slot selection and restarts its
				// scroll.
				if (mIndex3 != -1) {
					mIndex3 = -1;
					beginIndex = 0;
				}
				// Each step moves one row of four buff slots and is clamped at the first row.
				mIndex4 -= 4;
				if (mIndex4 < 0)
					mIndex4 = 0;

				beginIndexUpdate(4, CWADataManager.XingXiuPro.length,
						mIndex4 / 4, false);

				wordsRolCount[0] = 100;
				getBuffDesc();
				if (SpriteXingXiu.xingXiuBuffInfo[mIndex4
						/ 4][SpriteXingXiu.XX_INFO_BSTATE1 + (mIndex4 % 4)] == 0) {
					initPopupMenu(420, 100, new byte[0], -1, (byte) 1);
				} else
					initPopupMenu(420, 100, new byte[] { 14 }, -1, (byte) 1);
				CWAMusicEffect.playSoundEffect(2);
			} else if (common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 230, 38,
					35)) {
				if (mIndex3 != -1) {
					mIndex3 = -1;
					beginIndex = 0;
				}
				mIndex4 += 4;
				// The flat index has XingXiuPro.length * 4 slots, so a step past the last row is
				// undone and the last row stays selected.
				if (mIndex4 >= CWADataManager.XingXiuPro.length << 2)
					mIndex4 -= 4;

				beginIndexUpdate(4, CWADataManager.XingXiuPro.length,
						mIndex4 / 4, true);

				wordsRolCount[0] = 100;
				getBuffDesc();
				if (SpriteXingXiu.xingXiuBuffInfo[mIndex4
						/ 4][SpriteXingXiu.XX_INFO_BSTATE1 + (mIndex4 % 4)] == 0) {
					initPopupMenu(420, 100, new byte[0], -1, (byte) 1);
				} else
					initPopupMenu(420, 100, new byte[] { 14 }, -1, (byte) 1);
				CWAMusicEffect.playSoundEffect(2);
			}// 返回
			else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				mIndex4 = 0;
				beginIndex = 0;
				popupMenu = false;
				break;
			} else if (common.isTouchDown(300, 270, 92, 47))
				isPressedButton[0] = true;
			else if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1
					&& common.isTouchUp(300, 270, 92, 47)) {
				CWAMusicEffect.playSoundEffect(4);
				HeroControl.unEquXingXiuBuff(HeroControl.followID[mIndex2], mIndex3);
				HeroControl.updateHeroPro(HeroControl.followID[mIndex2]);
				if (GameBattle.getInstance().checkHeroEquBuff(
						HeroControl.followID[mIndex2], 36) != 0) {
					HeroControl.runSpeed = 9;
					HeroControl.flySpeed = 16;
				} else {
					HeroControl.runSpeed = 7;
					HeroControl.flySpeed = 14;
				}
			}
			break;
		}

		// 检测过去或下一弟子
		if (checkTouchHeroName()) {
			curState = 0;
			setIndexNull();
			curState2 = 0;
			mIndex4 = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
			if (mIndex4 < 0)
				mIndex4 = 0;
		}
	}
}
