package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Image;

public class MenuUI extends CWACommon implements CWAGlobal {

	private static MenuUI menu;
	public static int[][] heroProColor = {{13242124, 16746638, 13242124, 4457249, 4457249},
										  {4822783, 10471679, 4822783, 1386889, 1386889},
										  {16763392, 16770920, 16763392, 15484160, 15484160}};
	public static CWASprActor[] heroHead;
	public static CWASprActor		button[];
	public static boolean			isPressedButton[];

	public final static byte BUT_DQ = 3;
	public final static byte BUT_LQ = 1;
	public final static byte BUT_QC = 2;
	public final static byte BUT_JS = 0;
	public final static byte BUT_CD = 4;
	public final static byte BUT_SC = 5;
	public final static byte BUT_GH = 6;
	public final static byte BUT_XZ = 7;
	public final static byte BUT_SY = 8;
	public final static byte BUT_TZ = 9;
	public final static byte BUT_LH = 10;
	public final static byte BUT_GM = 11;
	public final static byte BUT_QH = 12;
	public final static byte BUT_CS = 13;
	public final static byte BUT_ZB = 14;
	public final static byte BUT_SJ = 15;
	public final static byte BUT_JL = 17;

    public final static byte BUT_YLQ = 32 ;
    public final static byte BUT_ULQ = 33 ;
	public static CWASprActor[] heroIcon;
	
	public static int[] wordsRolCount = new int[4];
	private byte memState = 0;
	public static CWASprActor itemIcon[] = null;
	public static CWASprActor XXSpr[] = new CWASprActor[14];
	public static boolean isDrawUI = false, stopStoveUpdate = false;
	private static Image commonImg;
	private Image HeadBG,bagBGImg, ch_BG, unCh_BG, heroProBG;
	private Image unCh_Words, ch_Words, moneyImg, countShowBG;
	private Image nameBG, yellowBG, sysMenuBG, finishImg, vert_arr, level_arr, cover, stoveUNImg,
				  stoveImg, bagListImg, chaImg, nameImg, tuijianImg,lock;
	public  CWACommon common;
	public static CWASprActor hand;
	private boolean taskDragged = false;
	
	public static final int STOVE_STATE_UNACTIVE = 0;
	public static final int STOVE_STATE_WORKING = 1;
	public static final int STOVE_STATE_ACTIVE = 2;
	public static final int STOVE_STATE_WORKED = 3;
	public static int STOVE_STATE = 0;
	/**
	 * These are column indices into a stoveState row. Column 0 is not named.
	 */
	public static int STOVE_MAXCD = 1, STOVE_CURCD = 2, STOVE_ITEMID = 3, STOVE_NUM = 4,
					  STOVE_FMDATA = 5,  STOVE_TYPE = 6, STOVE_MATID = 7, STOVE_MED1 = 8,
					  STOVE_MED1_NUM = 9, STOVE_MED2 = 10, STOVE_MED2_NUM = 11,
					  STOVE_MED3 = 12, STOVE_MED3_NUM = 13, STOVE_MED4 = 14, STOVE_MED4_NUM = 15;
	/**
	 * Each row has STOVE_MED4_NUM + 1 = 16 columns, so index 15 is valid.
	 */
	public static int MAXSTOVE = 8, stoveState[][] = new int[MAXSTOVE][STOVE_MED4_NUM + 1];

	private String buffDes = "", buffname = "";
	private int times = 1000;

	private short packageItem[] = { 313, 413, 513, 613, 713 };
	private short packageItemIndex = 0;

	/**
	 * Eight entries, the same count as MAXSTOVE.
	 */
	private int openNewStoPay[] = { 100, 500, 1000, 5000, 10000, 20000, 50000,
			100000 };
	
	private byte weaponUpIndex = 0;

	private short XX_LVUP2_MED = 820, XX_LVUP3_MED = 821, XX_LVUP4_MED = 822; 
	
	public MenuUI() {
	}

	private static char[][] smsIntro = new char[50][];

	private static byte smsIntro_row;

	private final byte COUNT_DROP = 0;
	private final byte COUNT_BUY = 1;
	private final byte COUNT_SALE = 2;

	private boolean isShowHeroCh = false;
	private int showHeroIndex = 0, heroCount = 0, heroGap = 0 ;

	private short[] tempArray, tempArray1, tempArray2;
	private short[][] tempTaskInfo;

	// filtered copy of the bag and the number of entries it holds
	private short[][] tmpBag;
	private int tmpBagIndex;

	private boolean isCountMenu = false;
	private int countNum = 0, countMaxNum = 0, countType = 0;
	private int countItemID;

	private Image menuBG = null, BarImg[] = new Image[4], ShowHeroBG = null, JSBGImg = null;

	private int mIndex1 = 0, mIndex2 = 0, mIndex3 = -1, mIndex4 = -1, mIndex5 = -1, mIndex6 = -1;
	public final int M_ENTER = 0, M_EQU = 1, M_SKILL = 2, M_XX = 3, M_PRI = 4, M_TASK = 5, M_ART = 6,
			M_SYS = 7, M_SHOP = 8;

	private int curState = 0, curState2 = 0, completeTime = 0;
	/**
	 * Six x,y pairs.
	 */
	private int equCoord[] = {435, 139, 499, 178, 563, 139,
							  435, 241, 499, 241, 563, 241};

	private String useItemName[] = {"气血 + ", "气血 + ", "真元 + ", "真元 + ", "", "",
			"", "", "物攻 + 1","物防 + 1","法攻 + 1","法防 + 1", "气血上限 + 5", 
			"真元上限 + 5", "物攻 + 4","物防 + 4","法攻 + 4","法防 + 4", "气血上限 + 20", 
			"真元上限 + 20"}, 

	stoveBagStr[] = { "炼丹", "炼器", "生产" }, bagListStr[] = { "武器", "防具",
			"饰品", "丹药", "材料" }, heroProStr[] = { "物 攻 : ", "物 防 : ", "法 攻 : ",
			"法 防 : ", "暴 击 : ", "速 度 : " }, itemProName[] = { "气血上限 : ",
			"真元上限 : ", "怒 气 : ", "物 攻 : ", "物 防 : ", "法 攻 : ", "法 防 : ",
			"暴 击 : ", "速 度 : " }, weaponName[] = { "剑", "琴", "扇" },
			stovePay[] = { "立刻完成", "减一分钟", "终止炼化" }, taskType[] = {
					"主线", "支线", "日常" },sysStr[] = {"储存进度", " 读 取 ", 
					"短信商城", "免费灵石", "免费礼包", " 设 置 ", " 帮 助 ","回主菜单"};

	/**
	 * Three entries, one per stoveBagStr tab.
	 */
	private int stoveBagIndex[] = { 3, 0, 4 };
	private String menuStr[] = { "等 级 : ", "气 血 : ", "真 元 : ", "经 验 : ",
			"使用等级 : ", "武器强化 : ", "附加属性:", "强化等级到9可以激活武器附加属性", "价格 : ", 
			"等级不足", "无可用丹炉", "使用成功", "更换成功", "星宿已装备", "星宿未激活", 
			"等级已满", "状态已满", "装备附加属性已满", "请卸下已装备附加属性", "状态未激活",
			"已被选中", "未装备", "", "剧情任务", "金币 : ", "奖 励 : 金钱", "奖 励 : 灵石",
			"奖 励 : 经验", "奖 励 : ", "奖 励 灵 石 : ", "E", "星宿已被", "装备", "是否交换?", 
			"未装备星宿", "技 能 : ", "状 态 : ", "不能装备", "装备成功", "当前英雄已死亡", 
			"没有装备星宿", "一级星宿服用", "二级星宿服用", "三级星宿服用", 
			"当前英雄没有死亡", "总 价 : ","操作成功","购买成功","背包已满",
            "当前属性 ： ","强化等级已满","强化属性 ： ","不能升级","升级属性 : ",
            "花费金钱 : ","炼化时间 : ", "需求","当前","分钟","秒","材料不足","获得物品",
            "未接","确定覆盖存档?", "确定删除存档?","无存档", "存 储 成 功", "存 储 失 败",
            "无装备附加属性","生产时间","星宿","升到","级别","获得","生产时间:","开启丹炉","开启价格:", " / ", " : "
            ,"丢 弃" ,"购 买" ,"出 售" ,
			"是否花费金钱补充材料？" ,
			"消费金额不足8元(消费金额满8元免费获得1000星石)",
			"消费金额不足15元(消费金额满15元免费获得极品朱雀套装)",
			"点击屏幕继续",
			"已领取",
			"是否装备武器?",
			"已完成",
			"是否返回主菜单?",
			"是否终止炼化?",
			"耗真元 : ","描 述 : ",
			"不需要使用丹药 ",
			"金钱不足,是否购买金钱? ",
		};

	private int popItemID = 0;

	private int lvUpWeaponID = 0;
	private int stoveItemID = 0;
	private int stoveIndex;

	private final int MAIN_TASK = 0, PART_TASK = 1, DAILY_TASK = 2;

	private int timeReduced = 0;
	public CWASprActor[] menuSkillIcon = new CWASprActor[30*2];

	private boolean useSkill = false;

	private byte useSuccessfull = 0;

	private int useID = 0;

	private int moveOff = 0;

	private int equXXHeroID = 0 ;

	int count_color = 224;
	
	private byte showNum = 0;
	private int showNumCount = 0 ;
	
	private int refinCost = 0;
	
	private int  stoveMaterial = 0;

	private int endIndex = 0 , viewTask = 5 , beginIndex = 0;
	
	private short med[] = {804,805,806,807,820,821,822,823};

	private int pIndex;
	private int[] pItemID;
	private byte[] popupIndex;
	private int popupItemID;
	private byte popupType;

	private boolean popupMenu = false;
	private int popupX = 0, popupY = 0, popupW = 205, popupH = 0;
	
	private boolean addXXBuffToHero(int heroIndex) {
		// Columns 7 to 10 of heroEquBUFF hold up to four star buffs. The first -1 column is
		// filled, and false means all four are taken.
		for (int b = 0; b < 4; b++) {
			if (HeroControl.heroEquBUFF[heroIndex][b + 7] == -1) {
				// mIndex4 counts four per row, so mIndex4 6 picks row 1, column 2 (+5 in
				// XingXiuPro).
				HeroControl.equXingXiuBuff(heroIndex, b, CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5], mIndex4 / 4, mIndex4 % 4);
			
				// Buff kinds 27 and 28 change the hero's stats, so the stats are recomputed right
				// after equipping.
				if (CWADataManager.buffPro[HeroControl.heroEquBUFF[heroIndex][b + 7]][0] == 28
						|| CWADataManager.buffPro[HeroControl.heroEquBUFF[heroIndex][b + 7]][0] == 27)
					HeroControl.updateHeroPro(heroIndex);

				return true;
			}
		}
		return false;
	}

	private int bagFilterType(int type) {
		// Every slot first gets a {-1, -1} placeholder, and matches are packed at the front.
		// tmpBagIndex never passes i, so a copy only replaces a slot already set; slots from the
		// returned count onward stay placeholders.
		tmpBag = new short[HeroControl.bag.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < HeroControl.bag.length; i++) {
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			// The type is the item id divided by 100, so id 413 is type 4. Empty bag slots hold -1
			// in column 1 and are skipped.
			if (HeroControl.bag[i][1] != -1 && HeroControl.bag[i][1] / 100 == type) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0, tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}
		}
		return tmpBagIndex;
	}

	/**
	 * citem is the number of visible rows. Example for citem 5: sizeb 4, citemb 2, zb 0. The
	 * window is moved so the selection sits on the middle row, and it is not moved near either end
	 * of the list.
	 */
	private void beginIndexUpdate(int citem, int listMax, int currindex,boolean isUP) {
		int sizeb = citem - 1, citemb = sizeb >> 1, zb = (sizeb) % 2;

		// With two rows the window starts one above the selection, clamped at 0.
		if (citem == 2) {
			beginIndex = currindex-1;
			if (beginIndex < 0)
				beginIndex = 0;
		} else {
			if (isUP && currindex + citemb < listMax && currindex > citemb + zb) {
				while (currindex - citemb - zb > beginIndex)
					beginIndex++;
			}
			if (!isUP && currindex + citemb + 1 + zb < listMax && currindex + 1 > citemb) {
				while (currindex - citemb < beginIndex)
					beginIndex--;
			}
		}
	}
	
	private int checkHeroBuff(int type) {
		// followLenth is the last valid index, not a count, hence <=. The first nonzero result
		// among the party wins.
		for (int b = 0; b <= HeroControl.followLenth; b++)
			if (GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[b], type) != 0)
				return GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[b], type);
		return 0;
	}

	private boolean checkExitMenuButton(int w) {
		// The popup's touch area is popupH text rows plus a fixed 38-pixel margin.
		if (common.isTouchUp(popupX, popupY, w, popupH* CWACommon.getFontHeight() + 38))
			return true;
		return false;
	}

	private boolean checkHeroFullHP() {
		// Only column 0 (current against full) is compared. Any follower below full makes this
		// false.
		for (short s = 0; s <= HeroControl.followLenth; s++)
			if (HeroControl.n_heroPro[HeroControl.followID[s]][0] != HeroControl.f_heroPro[HeroControl.followID[s]][0])
				return false;
		return true;
	}
	private int				bagFilter(int type,boolean isMyInfo) {
		int i;

		// This works like bagFilterType but matches with checkType instead of id / 100.
		tmpBag = new short[HeroControl.bag.length][];
		for (i = 0, tmpBagIndex = 0; i < tmpBag.length; i++) {
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			if (HeroControl.bag[i][1] != -1 && checkType(HeroControl.bag[i][1], type)) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0, tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}
		}

		int k = 0;
		if (isMyInfo) {
			// For each follower that has an item in equipment slot 0, a copy is appended after the
			// bag matches. It is shifted one column right, and column 0 is set to 1 to mark it as
			// equipped.
			for (i = 0; i <= HeroControl.followLenth; i++) {
				if (HeroControl.heroEqu[HeroControl.followID[i]][0][0] != -1) {
					tmpBag[tmpBagIndex + k] = new short[HeroControl.heroEqu[HeroControl.followID[i]][0].length];
					System.arraycopy(HeroControl.heroEqu[HeroControl.followID[i]][0], 0, tmpBag[tmpBagIndex + k], 1, tmpBag[tmpBagIndex].length - 1);
					tmpBag[tmpBagIndex + k][0] = 1;
					k++;
				}
			}
		}
		
		// The count includes the appended equipped items.
		return tmpBagIndex + k;

	}
}
