package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class MenuUI extends CWACommon implements CWAGlobal {

	public static boolean[] isPressedButton;
	public static int[] wordsRolCount = new int[4];
	public static CWASprActor[] button;

	/* ////////////////////////////////锻造//////////////////////////////// */
	public static int STOVE_STATE = 0;
	public static int STOVE_MAXCD = 1;
	public static int STOVE_CURCD = 2;
	public static int STOVE_ITEMID = 3;
	public static int STOVE_TYPE = 6;
	/**
	 * Indexed by stove, then by the STOVE_* column. A STOVE_STATE of 1 is the only state that
	 * offers speed-up.
	 */
	public static int[][] stoveState;
	public CWACommon common;

	/**
	 * Gold cost to open a stove, indexed by mIndex2, so at most 8 stoves can be opened this way.
	 */
	private int[] openNewStoPay = { 100, 500, 1000, 5000, 10000, 20000, 50000, 100000 };
	private byte[] popupIndex;

	private boolean isCountMenu;

	private int countNum;
	private int countMaxNum;
	private int countType;

	private short[] tempArray;
	private int countItemID;
	private String[] menuStr;
	private int popItemID;
	private byte showNum;

	private int showNumCount;
	private int refinCost;

	private int popupW;

	private int mIndex1;
	private int mIndex2;
	private int mIndex3;
	private int mIndex4;
	private int mIndex5;
	private int pIndex;
	private int curState;
	private int curState2;
	private int stoveIndex;
	private short[][] tmpBag;
	private int tmpBagIndex;
	private short memState = 0;
	private String[] stoveBagStr;
	private int[] stoveBagIndex;
	private int stoveItemID;
	private int stoveMaterial;
	private int endIndex;

	/**
	 * 数量计数
	 */
	private void keyNumberShow() {
		// 确认
		if ((common.isKeyDown(196640) || common.isTouchUp(482, 225, 50, 50)) && showNum == 0) {
			CWAMusicEffect.playSoundEffect(4);
			switch (countType) {
			case 0:
				/* 丢弃物品 */
				HeroControl.removeItem(popItemID, countNum,
						popItemID / 100 <= 2 ? tmpBag[mIndex4][11] : -1);
				Dialog.getInstance().initDialog((byte) 3,
						menuStr[46]);
				Dialog.getInstance().setGame(common);
				break;

			case 1:
				// 购买
				if (HeroControl.heroMoney < (CWADataManager.gameItem[popItemID / 100][popItemID % 100][0] * countNum
						* getPrise())) {
					Sms.interSmsPage(-6);
					return;
				}
				// Money is deducted only after the item was actually added, so a full bag costs
				// nothing.
				if (HeroControl.addItem((short) popItemID, (short) countNum)) {
					HeroControl.changeMoney(-(CWADataManager.gameItem[popItemID / 100][popItemID % 100][0]
							* countNum * getPrise()));
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[47]);
				} else {
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[48]);
				}
				Dialog.getInstance().setGame(common);
				break;
			case 2:
				// 出售
				if (HeroControl.changeMoney(CWADataManager.gameItem[countItemID / 100][countItemID % 100][0]
						* countNum)) {
					// The item is removed only when changeMoney reports success.
					HeroControl.removeItem(popItemID, countNum,
							popItemID / 100 <= 2 ? tmpBag[mIndex4][11] : -1);
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[46]);
					Dialog.getInstance().setGame(common);
				}
				break;
			}
			// Only discard and sell change the bag, so only they refilter and rebuild it. The
			// popup is reopened only if slot mIndex4 still holds an item (column 1 not -1).
			if (countType != 1) {
				bagFilter(mIndex3, false);
				getBagTempArray();
				if (mIndex4 != -1 && tmpBag[mIndex4][1] != -1) {
					initBagPopup(mIndex3);
				}

			}

			isCountMenu = false;
		}
		// 关闭
		else if ((common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) && showNum == 0) {
			CWAMusicEffect.playSoundEffect(5);
			isCountMenu = false;
		}
		// 加减
		else if (common.isTouchDown(259, 143, 64, 64)) {
			CWAMusicEffect.playSoundEffect(3);
			countNum--;
			if (countNum < 1) {
				countNum = 1;
			}
			// showNum 2 means minus is held and 1 means plus is held. Confirm and close are
			// ignored until showNum returns to 0.
			showNum = 2;

		} else if (common.isTouchDown(385, 143, 64, 64)) {
			CWAMusicEffect.playSoundEffect(3);
			countNum++;
			// A countMaxNum of -1 means there is no upper limit; the lower limit is always 1.
			if (countMaxNum != -1 && countNum > countMaxNum) {
				countNum = countMaxNum;
			}
			showNum = 1;
		} else if (common.isTouchScreen()) {
			showNum = 0;
			showNumCount = 0;
		}
		// 按下处理
		if (showNum == 1 && showNumCount > 5) {
			countNum++;
			if (countMaxNum != -1 && countNum > countMaxNum) {
				countNum = countMaxNum;
			}
		} else if (showNum == 2 && showNumCount > 5) {
			countNum--;
			if (countNum < 1) {
				countNum = 1;
			}
		}
		if (showNum != 0) {
			showNumCount++;
		}
	}

	private int popupItemID;
	private int completeTime;

	private void keyRefine() {

		stateSwitch: switch (curState2) {
		case 0:
			if (popupMenu) {
				if (checkPopupMenuButton()) {
					switch (popupIndex[pIndex]) {

					case 11:
						/* 开启新的炼铁炉 */
						if (HeroControl.changeMoney(-openNewStoPay[mIndex2])) {
							setStoveState(mIndex2, 2);
							popupMenu = false;
							// The labeled break leaves the whole state switch, so no stove touch
							// is handled in the same frame.
							break stateSwitch;
						}
						Sms.interSmsPage(-6);// 金币不足
						break stateSwitch;
					}
				} else if (checkExitMenuButton(popupW)) {
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false;
					break;
				}
			}
			if (isCheckStove()) {
				enterStove();
				break;
			} else {
				// 关闭
				if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
					CWAMusicEffect.playSoundEffect(5);
					curState2 = 0;
					mIndex2 = 0;
					curState = 0;
					popupMenu = false;
					setIndexNull();
					break;
				} else {
					if (isSpeedStove()) {
						switch (stoveState[mIndex2][STOVE_STATE]) {
						case 1:
							// 剩余分钟数
							completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD])
									/ (1000 * 60) + 1;
							mIndex3 = 0;
							curState2 = 4;
							break;
						}
					}
				}
			}
			break;
		// 材料不足时确认花费金币
		case 1:
			if (common.isTouchUp((getWidth() >> 1) + (getStrWidth(menuStr[82]) + 50 >> 1)
					- 35, (getHeight() >> 1) + (getFontHeight() * 2) - 35, 50, 50)) {// 确定键
				CWAMusicEffect.playSoundEffect(4);
				if (HeroControl.changeMoney(-refinCost)) {
					// Bag type 0 upgrades an existing item using material column 12 or 23; bag
					// type 3 forges a new one from column 11.
					if (stoveBagIndex[mIndex3] == 0
							&& isMoneyEnough(weaponUpIndex == 0 ? 12 : 23)) {
						initMakeItem(weaponUpIndex == 0 ? 1
								: 2, mIndex2, stoveItemID,
								tmpBag[mIndex4][11], weaponUpIndex == 0 ? 12 : 23);

						// 移除材料
						if (mIndex4 < tmpBagIndex) {
							HeroControl.removeItem(stoveItemID, 1,
									tmpBag[mIndex4][11]);
						} else if (mIndex4 < stoveIndex) {
							HeroControl.unloadEquip(tmpBag[mIndex4][1] / 100,
									tmpBag[mIndex4][1], false);
						}
						removeMater(weaponUpIndex == 0 ? 12 : 23);
						curState2 = 0;
						mIndex3 = -1;
						mIndex4 = -1;
					} else if (stoveBagIndex[mIndex3] == 3
							&& isMoneyEnough(11)) {
						removeMater(11);
						// 锻造出武器
						initMakeItem(3, mIndex2, stoveItemID, 0,
								11);
						curState2 = 0;
						mIndex3 = -1;
						mIndex4 = -1;
					}
				} else {
					curState2 = 5;// 触及选择锻造材料的界面
					Sms.interSmsPage(-6);// 金币不足
				}
			} else if (common.isTouchUp(getWidth() - 50,
					0, 50, 50)) {// 关闭键
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 5;// 触及选择锻造材料的界面
			}
			break;
		case 2:
			if (isTouchBag(0x20)) {// 选择背包
				curState2 = 6;
				stoveBagLogic();
			} else if (common.isKeyDown(262144)
					|| common.isTouchUp(590, 0, 50, 50)) {
				// 取消
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				mIndex3 = -1;
			} else if (isTouchBagList(stoveBagStr, 280, 30)) {// 背包选择
				stoveIndex = bagFilter(stoveBagIndex[mIndex3],
						(stoveBagIndex[mIndex3] == 0));
			}
			break;
		case 3:
			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				// 取消
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 6;
			} else if (common.isTouchDown(319, 227, 62, 106)) {
				isPressedButton[0] = true;
			} else if (common.isTouchUp(319, 227, 62, 106)) {
				// The first upgrade is offered only while column 11 is below 9; the second needs
				// column 22 set.
				if (tmpBag[mIndex4][11] < 9) {
					CWAMusicEffect.playSoundEffect(4);
					weaponUpIndex = 0;
					curState2 = 5;
					stoveMaterial = getStoveMaterialNum(stoveItemID, 12);
				}

			} else if (common.isTouchDown(479, 227, 62, 106)) {
				isPressedButton[1] = true;
			} else if (common.isTouchUp(479, 227, 62, 106)
					&& tmpBag[mIndex4][22] != -1) {
				CWAMusicEffect.playSoundEffect(4);
				weaponUpIndex = 1;
				curState2 = 5;
				stoveMaterial = getStoveMaterialNum(stoveItemID, 23);
			}
			break;
		/*
		 * 加速锻造
		 */
		case 4:
			if (isSpeedOption()) {
				switch (mIndex3) {
				case 0:
					if (HeroControl.changeFlintMoney(-completeTime)) {  // 立即完成消耗火石
						setStoveState(mIndex2, 3);
						curState2 = 0;
						button[mIndex2 + 10].setVisible(false);
					} else {
						Sms.interSmsPage(-6);
					}
					// The menu returns to the stove view whether or not the flint payment
					// succeeded.
					curState2 = 0;
					break;
				case 1:
					if (HeroControl.changeFlintMoney(-1)) {  // 加速消耗火石
						// One flint advances the stove by 60000 ms; reaching MAXCD finishes it and
						// hides its button at mIndex2 + 10.
						stoveState[mIndex2][STOVE_CURCD] += (1000 * 60);
						if (stoveState[mIndex2][STOVE_CURCD] >= stoveState[mIndex2][STOVE_MAXCD]) {
							setStoveState(mIndex2, 3);
							button[mIndex2 + 10].setVisible(false);
						}
					} else {
						Sms.interSmsPage(-6);
					}
					curState2 = 0;
					break;
				case 2:
					curState2 = 8;
					break;

				}
			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				// 取消
				CWAMusicEffect.playSoundEffect(5);
				mIndex3 = 0;
				curState2 = 0;
			}
			break;
		/*
		 * 选择锻造材料
		 */
		case 5:
			if (popupMenu) {
				if (checkPopupMenuButton()) {
					switch (popupIndex[pIndex]) {

					case 11:
						// 数量
						initNumberShow(1, popupItemID, 99);
						break stateSwitch;
					case 10:
						// 属性
						initProduc(popupItemID);
						popupMenu = false;
						break stateSwitch;
					}
				} else if (checkExitMenuButton(popupW)) {
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false;
					break;
				}

			}
			if (common.isTouchDown(524, 236, 92, 48)) {
				isPressedButton[0] = true;
			} else if (common.isTouchUp(524, 236, 92, 48)) {
				CWAMusicEffect.playSoundEffect(4);// 播放确认音乐
				memState = 0;
				if (stoveBagIndex[mIndex3] == 0) {
					// 如果材料足够
					if (isMaterialEnough(weaponUpIndex == 0 ? 12 : 23)) {
						if (isMoneyEnough(weaponUpIndex == 0 ? 12 : 23)) {
							initMakeItem(weaponUpIndex == 0 ? 1
									: 2, mIndex2, stoveItemID,
									tmpBag[mIndex4][11], weaponUpIndex == 0 ? 12
											: 23);

							// 移除材料
							if (mIndex4 < tmpBagIndex) {
								HeroControl.removeItem(stoveItemID, 1,
										tmpBag[mIndex4][11]);
							} else if (mIndex4 < stoveIndex) {
								HeroControl.unloadEquip(
										tmpBag[mIndex4][1] / 100,
										tmpBag[mIndex4][1], false);
							}
							removeMater(weaponUpIndex == 0 ? 12 : 23);
							curState2 = 0;
							mIndex3 = -1;
							mIndex4 = -1;
						}
					} else {
						curState2 = 1;// 若是材料不足查看是否能额外购买材料
						break;
					}
				} else if (stoveBagIndex[mIndex3] == 3) {
					if (isMaterialEnough(11)) {
						if (isMoneyEnough(11)) {
							removeMater(11);
							// 锻造出武器
							initMakeItem(3, mIndex2, stoveItemID,
									0, 11);
							curState2 = 0;
							mIndex3 = -1;
							mIndex4 = -1;
						}
					} else {
						curState2 = 1;// 材料不足
					}

				}

			} else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				// 关闭菜单
				CWAMusicEffect.playSoundEffect(5);
				// memState 1 returns to state 3 with all indexes reset; memState 0 goes back to
				// weapon selection.
				switch (memState) {
				case 0:
					curState2 = 6;
					break;
				case 1:
					curState = 3;
					curState2 = 0;
					mIndex3 = -1;
					mIndex1 = 1;
					mIndex2 = 0;
					memState = 0;

					break;
				}

				popupMenu = false;

			} else if (getMedterial()) {
				// Items of category 8 take their material list from column 11; others use column
				// 12 or 23, depending on the chosen upgrade. Material ids are stored every second
				// column, so mIndex5 = 1 reads column i + 2.
				int i = stoveItemID / 100 == 8 ? 11 : (weaponUpIndex == 0 ? 12 : 23);
				// 得到手中所选的材料id
				short s = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][i + (mIndex5 << 1)];
				// 是否能够查看属性和数量
				initPopupMenu(200, 123, new byte[] {
						11, 10 }, s,
						(byte) 3);
				// Copied so that later edits to tempArray leave the shared gameItem table
				// unchanged.
				tempArray = new short[CWADataManager.gameItem[s / 100][s % 100].length];
				System.arraycopy(CWADataManager.gameItem[s / 100][s % 100], 0, tempArray, 0, tempArray.length);

			}
			break;
		/*
		 * 选择武器
		 */
		case 6:
			if (popupMenu) {
				// 菜单操作
				if (checkPopupMenuButton()) {
					popupMenu = false;
					// 按钮用途
					switch (popupIndex[pIndex]) {

					case 5:
						initProduc(popupItemID);
						break stateSwitch;
					case 10:
						stoveMaterial = getStoveMaterialNum(stoveItemID, 11);
						mIndex5 = -1;
						curState2 = 5;// 锻造
						break stateSwitch;
					}
				} else if (checkExitMenuButton(popupW)) {
					CWAMusicEffect.playSoundEffect(5);
					popupMenu = false;
					break;
				}
			}
			if (isTouchBag(0x20)) {// 选择背包
				stoveIndex = bagFilter(stoveBagIndex[mIndex3],
						(stoveBagIndex[mIndex3] == 0));
				stoveBagLogic();
			} else if (isTouchBagList(stoveBagStr, 280, 30)) {
				stoveIndex = bagFilter(stoveBagIndex[mIndex3],
						(stoveBagIndex[mIndex3] == 0));
				popupMenu = false;
				getBagTempArray();
				curState2 = 2;
			} else if (common.isKeyDown(262144)
					|| common.isTouchUp(590, 0, 50, 50)) {
				// 取消
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 2;
				mIndex4 = -1;
				stoveIndex = bagFilter(stoveBagIndex[mIndex3],
						(stoveBagIndex[mIndex3] == 0));
				wordsRolCount[0] = 100;
				popupMenu = false;
			}

			break;
		/*收取武器*/
		case 7:                       		// 收取装备
			if (common.isTouchUp((getWidth() + 300 >> 1) - 35,
					(getHeight() + 60 >> 1) - 35, 50, 50)) {
				// 收取按钮
				CWAMusicEffect.playSoundEffect(4);
				int i = stoveState[mIndex2][STOVE_ITEMID];
				// If the hero's level for this category is below the item's column 7 requirement,
				// the item is placed in the bag instead of equipped.
				if (HeroControl.heroLv[i / 100] < CWADataManager.gameItem[i
						/ 100][i % 100][7]) {
					if (getStoveweapon(stoveState[mIndex2][STOVE_TYPE], false)) {
						setStoveState(mIndex2, 2);
					}
					Dialog.getInstance().initSysDouble(menuStr[9],
							"装备已放入背包");
				} else {
					short[] s = getStoveweaponPro(
							stoveState[mIndex2][STOVE_TYPE], false);
					// Equip expects a leading 1 ahead of the item's properties.
					short[] st = new short[s.length + 1];
					System.arraycopy(s, 0, st, 1, s.length);
					st[0] = 1;
					HeroControl.equip(i / 100, st);
					setStoveState(mIndex2, 2);
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[38]);
				}

				Dialog.getInstance().setGame(common);
				curState2 = 0;
			} else if (common.isTouchUp(getWidth() - 50,
					0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				if (getStoveweapon(stoveState[mIndex2][STOVE_TYPE], false)) {
					setStoveState(mIndex2, 2);
				}

				curState2 = 0;
			}
			break;
		case 8:
			if (common.isKeyDown(196640)
					|| common.isTouchUp(432,
							182, 56, 56)) {
				CWAMusicEffect.playSoundEffect(4);
				endIndex = 0;
				curState2 = 9;
			} else if (common.isKeyDown(262144)
					|| common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 4;
				CWAMusicEffect.playSoundEffect(5);
			}
			break;
		case 9:
			// This state runs without input and repeats each frame until getStoveMat returns
			// false; only types 1-3 hand back a weapon.
			if (stoveState[mIndex2][STOVE_TYPE] == 0) {
				setStoveState(mIndex2, 2);
				curState2 = 0;
			} else {
				if (!getStoveMat()) {
					switch (stoveState[mIndex2][STOVE_TYPE]) {
					case 1:
					case 2:
					case 3:
						getStoveweapon(stoveState[mIndex2][STOVE_TYPE], true);
						break;
					}
					setStoveState(mIndex2, 2);
					curState2 = 0;
				}

			}
			break;
		}
	}

	private byte weaponUpIndex = 0;

	private void keyShop() {
		if (popupMenu) {
			// 是弹出物品菜单
			if (checkPopupMenuButton()) {
				// Shop entries are paged 32 at a time. For example, page 2, slot 5 reads entry 5 +
				// 2 * 32 = 69.
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4
						+ HeroControl.shopPagIndex
						* 32];
				// Items below category 8 can be bought one at a time only; category 8 and above
				// allow up to 99.
				initNumberShow(1, popItemID, popItemID / 100 < 8 ? 1
						: 99);

				return;
			} else if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		}
		if (common.isKeyDown(196640) || checkShopTouch()) {
			// Slots past the end of the list on the last page close the popup instead of reading
			// out of range.
			if (mIndex4 + HeroControl.shopPagIndex
					* 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4
						+ HeroControl.shopPagIndex * 32];
				// Slots in columns 0-3 of each 8-wide row open the popup at x 368, and columns 4-7
				// at x 148.
				initPopupMenu((mIndex4 + HeroControl.shopPagIndex * 32) % 8 < 4 ? 368
						: 148, 80, new byte[] { 11 },
						popItemID, (byte) 0);
				getBagTempArray();
			} else {
				popupMenu = false;
			}

		}// 关闭
		else if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			release();
		} else if (common.isKeyDown(4100)) {
			// Adding 32 before the modulo keeps the slot non-negative when moving up a row; for
			// example, slot 3 becomes 3 - 8 + 32 = 27, the same column on the bottom row.
			mIndex4 -= 8;
			mIndex4 += 32;
			mIndex4 %= 32;
			getShopTempArray();
		} else if (common.isKeyDown(8448)) {
			mIndex4 += 8;
			mIndex4 %= 32;
			getShopTempArray();
		} else if (common.isKeyDown(16400)) {
			mIndex4--;
			if (mIndex4 < 0) {
				mIndex4 = 31;
			}
			getShopTempArray();
		} else if (common.isKeyDown(32832)) {
			mIndex4++;
			if (mIndex4 == 32) {
				mIndex4 = 0;
			}
			getShopTempArray();
		}
		/** 按钮:上一页 */
		else if (common.isTouchUp(261, 0, 85, 44)) {
			CWAMusicEffect.playSoundEffect(2);
			HeroControl.shopPagIndex--;
			// The page is clamped to 0 ... shopPagMax - 1.
			if (HeroControl.shopPagIndex < 0) {
				HeroControl.shopPagIndex = 0;
			}
			popupMenu = false;
			if (mIndex4
					+ HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4
						+ HeroControl.shopPagIndex * 32];
				getBagTempArray();
			}

		}
		/** 按钮:下一页 */
		else if (common.isTouchUp(359, 0, 85, 44)) {
			CWAMusicEffect.playSoundEffect(2);
			HeroControl.shopPagIndex++;
			if (HeroControl.shopPagIndex >= HeroControl.shopPagMax) {
				HeroControl.shopPagIndex = (short) (HeroControl.shopPagMax - 1);
			}
			popupMenu = false;
			if (mIndex4
					+ HeroControl.shopPagIndex * 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4
						+ HeroControl.shopPagIndex * 32];
				getBagTempArray();
			}
		}
	}

	private boolean popupMenu;

}
