/*
 * Runs the in-game menu as one shared instance: render draws the page chosen by curState, and
 * update sends each frame's touches and keys to the matching key method once the overlays (number
 * picker, hero chooser, dialog) have had first claim. curState picks the page and curState2 a step
 * inside it. mIndex1 to mIndex6 hold the tab, the hero or stove, the slot, the grid cell and a
 * secondary choice, and draw and key methods both read and write them. Grid pages read tmpBag, a
 * filtered copy of the bag or shop list that bagFilter, bagFilterType or shopFilter must rebuild
 * before the grid is used. The static stoveState table holds eight stove jobs, advanced by
 * stoveUpdate and driven by the refine page. Call menuUIPreLoadResouse, init and setGame before
 * update and render; release and releaseMenuUIPre free the resources again.
 */
package com;

import android.util.Log;
import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 菜单界面类
 *
 */
public class MenuUI extends CWACommon implements CWAGlobal {

	/**
	 * Created on first use by getInstance. The static draw helpers and stove methods work without
	 * it, but every page handler runs on this one instance.
	 */
	private static MenuUI menu;
	/**
	 * Bar colours for drawHeroPro. Each row lists five line colours drawn one pixel apart, so a
	 * row paints a bar five pixels high. The loop there reads row 0 for the first stat pair and
	 * row 1 for the second.
	 */
	public static int[][] heroProColor = {{13242124, 16746638, 13242124, 4457249, 4457249},
										  {4822783, 10471679, 4822783, 1386889, 1386889},
										  {16763392, 16770920, 16763392, 15484160, 15484160}};
	// 头像列表
	// 显示人物
	//快捷英雄头像
	public static CWASprActor[] heroHead;
	/**
	 * Pool of 20 button sprites, filled once by initBotton. drawButton draws slot index with frame
	 * team*2, plus 1 while isPressedButton[index] is set. Slots 0 and 1 serve page buttons. Slots
	 * from 10 serve both popup buttons (10 + i) and the speed buttons under the stoves (10 +
	 * stove), so those users share slots.
	 */
	public static CWASprActor		button[];
	//按钮是否按下
	public static boolean			isPressedButton[];

	/**
	 * Button identities. Each value is a frame pair in the button sheet: drawButton draws it,
	 * popupIndex arrays store it, and the key handlers match it again when a popup button is
	 * confirmed, so a value must agree in all three places.
	 */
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

    /**
     * drawTaskInfo passes these two to button[0].drawSprite as plain frame numbers, not as team
     * values, so they have no pressed frame.
     */
    public final static byte BUT_YLQ = 32 ;
    public final static byte BUT_ULQ = 33 ;
	/**
	 * One portrait sprite per party member, made by init. drawHeroChBox picks frame followID[i]
	 * from it.
	 */
	public static CWASprActor[] heroIcon;

	// 文字滚动计数
	// 文字滚动
	//新手指引
	public static int[] wordsRolCount = new int[4];
	/**
	 * Where the material screen (refine curState2 5) returns when it is closed. 0 goes back to the
	 * weapon bag (state 6). 1 goes back to the star spirit page; keyM_XX sets it when it opens the
	 * screen from its forge button.
	 */
	private byte memState = 0;
	/*成果物品*/
	public static CWASprActor itemIcon[] = null;
	/**
	 * One carousel sprite per star spirit, indexed by spirit number and made by
	 * menuUIPreLoadResouse. drawXX indexes it modulo 14, and update advances every entry each
	 * frame.
	 */
	public static CWASprActor XXSpr[] = new CWASprActor[14];
	/**
	 * isDrawUI is raised by init and dropped by release. While stopStoveUpdate is set, stoveUpdate
	 * leaves every stove timer frozen.
	 */
	public static boolean isDrawUI = false, stopStoveUpdate = false;
	/**
	 * Static because the static helpers drawCommand, drawForward and drawReturn reload it on
	 * demand. release nulls it, so the next of those calls fetches image 12 again.
	 */
	private static Image commonImg;
	/*头像*/
	/*Hero属性栏*/
	// 选中背包格子蓝色
	private Image HeadBG,bagBGImg, ch_BG, unCh_BG, heroProBG;
	/*钱*/
	private Image unCh_Words, ch_Words, moneyImg, countShowBG;
	/*名称*/
	//名称头像
	// 人物名字图片集
	private Image nameBG, yellowBG, sysMenuBG, finishImg, vert_arr, level_arr, cover, stoveUNImg,
				  stoveImg, bagListImg, chaImg, nameImg, tuijianImg,lock;
	//上次的父普通类
	public  CWACommon common;
	// 手势
	public static CWASprActor hand;
	//是否拖动任务列表
	private boolean taskDragged = false;

	/**
	 * Stove life cycle, kept in the STOVE_STATE column. 0 is locked until paid for, 1 is a running
	 * timer, 2 is open and idle, 3 is done and waiting for pickup. stoveUpdate moves 1 to 3;
	 * enterStove and the keyRefine states move 3 back to 2.
	 */
	public static final int STOVE_STATE_UNACTIVE = 0;
	public static final int STOVE_STATE_WORKING = 1;
	public static final int STOVE_STATE_ACTIVE = 2;
	public static final int STOVE_STATE_WORKED = 3;
	/* ////////////////////////////////锻造//////////////////////////////// */
	// 熔炉状态
	//炉子
	public static int STOVE_STATE = 0;
	/**
	 * STOVE_MAXCD, STOVE_CURCD and STOVE_MATID are column indices into each stoveState row.
	 */
	// 物品id
	// 锻压度
	// 类型
	// 材料
	public static int STOVE_MAXCD = 1, STOVE_CURCD = 2, STOVE_ITEMID = 3, STOVE_NUM = 4,
					  STOVE_FMDATA = 5,  STOVE_TYPE = 6, STOVE_MATID = 7, STOVE_MED1 = 8,
					  STOVE_MED1_NUM = 9, STOVE_MED2 = 10, STOVE_MED2_NUM = 11,
					  STOVE_MED3 = 12, STOVE_MED3_NUM = 13, STOVE_MED4 = 14, STOVE_MED4_NUM = 15;
	/**
	 * Indexed by stove, then by the STOVE_* column. A STOVE_STATE of 1 is the only state that
	 * offers speed-up.
	 */
	//["状态 最大cd 当前cd"]
	public static int MAXSTOVE = 8, stoveState[][] = new int[MAXSTOVE][STOVE_MED4_NUM + 1];

	/**
	 * Name and description of the buff last picked on the star spirit page. getBuffDesc,
	 * checkTouchXXBuff and keyM_XX fill them, and drawBuffDesc shows them. While buffname equals
	 * "", a type 1 popup is drawn without buttons.
	 */
	private String buffDes = "", buffname = "";
	// 时间
	private int times = 1000;

	//物品大礼包
	private short packageItem[] = { 313, 413, 513, 613, 713 };
	/**
	 * Position in packageItem of the next pack item to grant in system state 9. It moves forward
	 * only when a grant succeeds, and goes back to 0 once all five items are out.
	 */
	private short packageItemIndex = 0;

	/**
	 * Gold cost to open a stove, indexed by mIndex2, so at most 8 stoves can be opened this way.
	 */
	// 开启栏位需要的花费
	private int openNewStoPay[] = { 100, 500, 1000, 5000, 10000, 20000, 50000,
			100000 };

	// 0:普通升级，1：高级升级
	private byte weaponUpIndex = 0;

	/**
	 * keyHeroCh derives the required star level from the offset to XX_LVUP2_MED, so these three
	 * IDs must stay consecutive.
	 */
	// 升级用物品起始id
	//星宿升级道具ID
	private short XX_LVUP2_MED = 820, XX_LVUP3_MED = 821, XX_LVUP4_MED = 822; 

	/**
	 * Public, but the code reaches the menu through getInstance, which keeps a single instance in
	 * menu.
	 */
	public MenuUI() {
	}

	/**
	 * Wrapped text rows built by introText_add for the vertical scrollers. Only the first
	 * introText_row rows are valid, and at most 50 rows fit.
	 */
	private static char[][] introText = new char[50][];

	private static byte introText_row;

	/**
	 * countType values for the number picker. drawNumberShow prints menuStr[79 + countType] as its
	 * title, and getPrise and keyNumberShow branch on these values.
	 */
	private final byte COUNT_DROP = 0;
	private final byte COUNT_BUY = 1;
	private final byte COUNT_SALE = 2;

	//显示切换目标
	private boolean isShowHeroCh = false;
	// 人物个数
	// 间距
	//英雄头像偏移
	private int showHeroIndex = 0, heroCount = 0, heroGap = 0 ;

	// 用于存临时的物品的属性值
	//临时武器装备
	private short[] tempArray, tempArray1, tempArray2;
	/**
	 * Tasks of one category, copied by getFilterTask. Each row has an extra last column holding
	 * the task's index in CWADataManager.taskInfo, so getTaskPrise can write back to the source
	 * table.
	 */
	private short[][] tempTaskInfo;

	// 临时包裹
	// filtered copy of the bag and the number of entries it holds
	private short[][] tmpBag;
	// 临时包裹的数量，包裹内物品的数量
	private int tmpBagIndex;

	/**
	 * While set, update sends all input to keyNumberShow. countNum is the chosen amount,
	 * countMaxNum its cap (-1 for none), countType one of the COUNT_ values and countItemID the
	 * item shown.
	 */
	private boolean isCountMenu = false;
	// 数字键盘中的数值
	//数字键盘类型
	private int countNum = 0, countMaxNum = 0, countType = 0;
	// 弹出数字键盘时传入的物品ID
	private int countItemID;

	/**
	 * menuUIPreLoadResouse loads the backgrounds and releaseMenuUIPre frees them. BarImg[0..3] are
	 * images 417 to 420, loaded by init and freed by release. 0 is the empty bar, 1 and 2 are the
	 * fills drawBar uses, and 3 is the fill drawExcBar uses.
	 */
	private Image menuBG = null, BarImg[] = new Image[4], ShowHeroBG = null, JSBGImg = null;

	/**菜单索引，指定哪个菜单*/
	/**英雄选择索引*/
	/**菜单内选按钮索引*/
	/**列表项选择索引*/
	/**炼炉选择索引*/
	/**其它选项索引*/
	// 二级菜单选择的index
	//装备或者技能更换下标
	// 三级菜单选择的index
	// 四级菜单选择的index
	private int mIndex1 = 0, mIndex2 = 0, mIndex3 = -1, mIndex4 = -1, mIndex5 = -1, mIndex6 = -1;
	/**
	 * Values of curState. keyEnter opens a page with curState = mIndex1 + 1, so tab 0 opens M_EQU,
	 * tab 2 opens M_XX and tab 6 opens M_SYS. Within this class, M_SHOP is reached only through
	 * setCurState.
	 */
	public final int M_ENTER = 0, M_EQU = 1, M_SKILL = 2, M_XX = 3, M_PRI = 4, M_TASK = 5, M_ART = 6,
			M_SYS = 7, M_SHOP = 8;

	/**当前状态*/
	// 炼炉时间的冶炼状态
	// 界面状态
	// 完成时间
	//炼丹剩余时间（分钟）
	private int curState = M_ENTER, curState2 = 0, completeTime = 0;
	/**
	 * x, y pairs of the six equipment slots, slot i at [2i] and [2i + 1]. drawEqu draws with them
	 * and isTouchEnterEqu hit-tests with them, so moving a slot here moves both.
	 */
	private int equCoord[] = {435, 139, 499, 178, 563, 139,
							  435, 241, 499, 241, 563, 241};

	/*一些字符*/
	// 炉子的付费项的文字
	//系统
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
	 * Maps the refine bag tab in mIndex3 to a bagFilter type. Tab 0 shows type 3 (item group 8),
	 * tab 1 type 0 (groups 0 to 2) and tab 2 type 4 (group 9). keyRefine also branches on these
	 * values: 0 for gear upgrades and 3 for group 8 recipes.
	 */
	private int stoveBagIndex[] = { 3, 0, 4 };
	/**
	 * The class reads these only by fixed index (for example 45, 48 and 79 + countType), so
	 * inserting or removing an entry shifts every later message.
	 */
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

	/**
	 * Item id the number picker acts on. The first initPopupMenu overload copies popupItemID here,
	 * keyShop sets it to the shop item, and keyNumberShow drops, buys or sells this id.
	 */
	private int popItemID = 0;

	/**
	 * Target item of the advanced upgrade, read by stoveBagLogic from recipe column 20 of the
	 * chosen gear. -1 means the gear has no advanced upgrade.
	 */
	private int lvUpWeaponID = 0;
	// 当前选中的物品ID
	private int stoveItemID = 0;
	//炼炉数量，炼炉内物品的数量
	private int stoveIndex;

	/**
	 * Task category ids. They equal the value in taskInfo column 11 and the task tab index held in
	 * mIndex3.
	 */
	private final int MAIN_TASK = 0, PART_TASK = 1, DAILY_TASK = 2;

	// 冶炼时间减少的百分比
	// 时间缩短
	private int timeReduced = 0;
	/**
	 * Skill icon sprites; drawSkillBag draws entry i at the skill's position i in the learn list.
	 */
	public CWASprActor[] menuSkillIcon = new CWASprActor[30*2];

	//使用技能而非物品
	private boolean useSkill = false;

	//使用物品或技能成功
	private byte useSuccessfull = 0;

	//使用成功的技能或物品ID
	private int useID = 0;

	/**
	 * Carousel scroll offset on the star spirit page. A touch sets it to +70 or -70, and
	 * updateMoveOff moves it 10 toward zero per update and then steps mIndex4. While it is
	 * non-zero, update handles nothing else.
	 */
	private int moveOff = 0;

	/**
	 * Party slot of the hero who already holds the star spirit the player tried to equip. The swap
	 * prompt in keyM_XX state 1 shows and uses it.
	 */
	private int equXXHeroID = 0 ;

	/**
	 * Alpha of the white flash after a successful use. drawHeroChBox lowers it by 8 per frame from
	 * 224 and resets it once it reaches 8.
	 */
	int count_color = 224;

	/**
	 * Which number picker button is held: 0 none, 1 plus, 2 minus.
	 */
	private byte showNum = 0;
	/**
	 * Frames the plus or minus button has been held. Above 5, the count changes once more on every
	 * update, which gives a key repeat.
	 */
	private int showNumCount = 0 ;

	// 精炼的花费
	private int refinCost = 0;

	//需要几个原料
	private int  stoveMaterial = 0;

	// 可见任务数
	//显示任务数
	//显示任务指针
	private int endIndex = 0 , viewTask = 5 , beginIndex = 0;

	/**
	 * Item ids for which initBagPopup offers only selling, without the use button.
	 */
	private short med[] = {804,805,806,807,820,821,822,823};

	/**
	 * Index of the popup button last confirmed, set by checkPopupMenuButton and checkPopupMenu and
	 * read as popupIndex[pIndex]. initPopupMenu resets it to 0.
	 */
	private int pIndex;
	// 该选项所多对应的项目ID
	private int[] pItemID;
	// 点击弹出菜单项选的ID
	// 弹出菜单的按钮项
	// 弹出菜单index
	private byte[] popupIndex;
	// 当前选中的物品ID
	// 弹出菜单道具id
	private int popupItemID;
	// 用来控制弹出菜单的类型和顺序
	private byte popupType;

	// 是否显示弹出菜单
	//弹出菜单
	private boolean popupMenu = false;
	/**
	 * popupX and popupY are the panel's top left, popupW the width of one panel and popupH its
	 * text height in lines. drawPopupMenu rewrites popupH each frame, and the hit tests place
	 * buttons from it, so they follow the last drawn frame. popupType picks the content: 0 item, 1
	 * buff, 2 stove unlock, 3 item with make time, 4 skill.
	 */
	private int popupX = 0, popupY = 0, popupW = 205, popupH = 0;

	/**
	 * Equips the buff picked in the buff grid onto the first free star buff slot of the hero
	 * (heroEquBUFF columns 7 to 10). mIndex4 encodes spirit row mIndex4 / 4 and XingXiuPro column
	 * mIndex4 % 4 + 5, so mIndex4 = 9 means spirit 2, column 6. Returns false when all four slots
	 * are taken.
	 */
	private boolean addXXBuffToHero(int heroIndex) {
		for (int b = 0; b < 4; b++) {
			if (HeroControl.heroEquBUFF[heroIndex][b + 7] == -1) {
				HeroControl.equXingXiuBuff(heroIndex, b, CWADataManager.XingXiuPro[mIndex4 / 4][mIndex4 % 4 + 5], mIndex4 / 4, mIndex4 % 4);

				// Buff types 28 and 27 change stats, so the hero's values are rebuilt here at
				// once; keyM_XX rebuilds them again after the call.
				if (CWADataManager.buffPro[HeroControl.heroEquBUFF[heroIndex][b + 7]][0] == 28
						|| CWADataManager.buffPro[HeroControl.heroEquBUFF[heroIndex][b + 7]][0] == 27)
					HeroControl.updateHeroPro(heroIndex);

				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds tmpBag from HeroControl.bag and returns how many rows match. Rows whose item id /
	 * 100 equals type are packed at the front in bag order. Every other row stays a {-1, -1}
	 * placeholder, so tmpBag keeps one row per bag slot and grid drawers can read [1] of any row.
	 * Example: type 1 keeps id 105 but not 215.
	 */
	private int bagFilterType(int type) {
		tmpBag = new short[HeroControl.bag.length][];
		tmpBagIndex = 0;
		for (int i = 0; i < HeroControl.bag.length; i++) {
			// The placeholder is written first. tmpBagIndex never passes i, so a match only lands
			// on a row already visited, possibly replacing this placeholder.
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			if (HeroControl.bag[i][1] != -1 && HeroControl.bag[i][1] / 100 == type) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0, tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}
		}
		return tmpBagIndex;
	}

	/**
	 * Scrolls beginIndex so that row currindex stays inside a window of citem rows in a list of
	 * listMax rows. With citem 2, the selected row simply becomes the second visible row.
	 * Otherwise the window keeps the selection near its middle. For citem 4, citemb is 1 and zb is
	 * 1: moving down to row 5 of 14 sets beginIndex to 3, and moving up to row 5 lowers beginIndex
	 * to 4 when it was higher. Rows near either end leave beginIndex alone.
	 */
	private void beginIndexUpdate(int citem, int listMax, int currindex,boolean isUP) {
		int sizeb = citem - 1, citemb = sizeb >> 1, zb = (sizeb) % 2;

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

	/**
	 * Returns the first non-zero value of the buff type across the party in followID order, or 0
	 * when no member has it. Type 37 feeds timeReduced and the make time; type 38 adds one to the
	 * material yield in initMakeItem.
	 */
	private int checkHeroBuff(int type) {
		for (int b = 0; b <= HeroControl.followLenth; b++)
			if (GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[b], type) != 0)
				return GameBattle.getInstance().checkHeroEquBuff(HeroControl.followID[b], type);
		return 0;
	}

	/**
	 * True for a touch release inside the popup rectangle of width w and height popupH lines plus
	 * 38. Callers test the popup buttons first, and close the popup when this returns true.
	 */
	private boolean checkExitMenuButton(int w) {
		if (common.isTouchUp(popupX, popupY, w, popupH* CWACommon.getFontHeight() + 38))
			return true;
		return false;
	}

	/**
	 * True only when every party member's current HP (n_heroPro column 0) equals its maximum
	 * (f_heroPro column 0). keyHeroCh uses it to refuse a skill of kind 2 that would do nothing.
	 */
	private boolean checkHeroFullHP() {
		for (short s = 0; s <= HeroControl.followLenth; s++)
			if (HeroControl.n_heroPro[HeroControl.followID[s]][0] != HeroControl.f_heroPro[HeroControl.followID[s]][0])
				return false;
		return true;
	}
	/**
	 * Returns the bag matches plus any appended equipped weapons. Refine code treats rows from
	 * tmpBagIndex up to this count as equipped gear rather than bag items.
	 */
	private int				bagFilter(int type,boolean isMyInfo) {
		int i;

		// This works like bagFilterType but matches with checkType instead of id / 100. It has a
		// row more for each hero, for the equipped items that isMyInfo appends.
		tmpBag = new short[HeroControl.bag.length + HeroControl.followLenth + 1][];
		for (i = 0, tmpBagIndex = 0; i < tmpBag.length; i++) {
			tmpBag[i] = new short[2];
			tmpBag[i][0] = -1;
			tmpBag[i][1] = -1;
			if (i < HeroControl.bag.length && HeroControl.bag[i][1] != -1 && checkType(HeroControl.bag[i][1], type)) {
				tmpBag[tmpBagIndex] = new short[HeroControl.bag[i].length];
				System.arraycopy(HeroControl.bag[i], 0, tmpBag[tmpBagIndex], 0, tmpBag[tmpBagIndex].length);
				tmpBagIndex++;
			}
		}

		int k = 0;
		if (isMyInfo) {
			for (i = 0; i <= HeroControl.followLenth; i++) {
				// Only weapon slot 0 of each member is appended, and only when something is
				// equipped there.
				if (HeroControl.heroEqu[HeroControl.followID[i]][0][0] != -1) {
					tmpBag[tmpBagIndex + k] = new short[HeroControl.heroEqu[HeroControl.followID[i]][0].length];
					// The equipment row is shifted right by one column so that it lines up with
					// bag rows. Column 0 is then set to a count of 1.
					System.arraycopy(HeroControl.heroEqu[HeroControl.followID[i]][0], 0, tmpBag[tmpBagIndex + k], 1, tmpBag[tmpBagIndex].length - 1);
					tmpBag[tmpBagIndex + k][0] = 1;
					k++;
				}
			}
		}

		return tmpBagIndex + k;

	}

    /**
     * @return 是否点中
     */
    private boolean checkPopupMenuButton() {
        // Popup buttons sit in one row under the text, button i at popupX + 107 - 100i, so the
        // first button is the rightmost. A touch down marks isPressedButton[10 + i] to show the
        // pressed frame. A release inside a button stores its index in pIndex and returns true.
        for (int i = 0; i < popupIndex.length; i++) {
            if (common.isTouchDown(popupX + 107 - (92 + 8) * i, popupH * getFontHeight() + popupY + 15, 92,
                    47)) {
                isPressedButton[i + 10] = true;
            }
            if (common.isTouchUp(popupX + 107 - (92 + 8) * i, popupH * getFontHeight() + popupY + 15, 92,
                    47)) {
                CWAMusicEffect.playSoundEffect(4);
                pIndex = i;
                return true;
            }
        }
        return false;
    }

    /**
     * @return 是否点中
     */
    private boolean checkPopupMenu() {
        // Hit test for drawMultiPopupMenu: one button per panel, each panel 205 px right of the
        // previous one, with the same press marking as checkPopupMenuButton.
        for (int i = 0; i < pItemID.length; i++) {
            if (common.isTouchDown(popupX + 5 + 100 + i * 205, popupH * getFontHeight() + popupY + 15, 92, 47)) {
                isPressedButton[i + 10] = true;
            }
            if (common.isTouchUp(popupX + 5 + 100 + i * 205, popupH * getFontHeight() + popupY + 15, 92, 47)) {
                pIndex = i;
                CWAMusicEffect.playSoundEffect(4);
                return true;
            }
        }
        return false;
    }

    /**
     * Shop grid of 32 cells, 8 per row, at a 55 px pitch from (140, 45). A release on cell i makes
     * it mIndex4 (its index on the current page), refreshes tempArray and restarts scroll slot 3.
     * Example: i = 10 is column 2, row 1, at (250, 100).
     */
    private boolean checkShopTouch() {
    	for (int i = 0; i < 32; i++) {
            if (common.isTouchUp((i % 8) * 55 + 140, (i / 8) * 55 + 45, 50, 50)) {
            	CWAMusicEffect.playSoundEffect(3);
                mIndex4 = i;
                getShopTempArray();
                wordsRolCount[3]=100;
                return true;
            }
        }
        return false;
    }

    /**
     * Hit test for the buff grid: four visible spirit rows from beginIndex, four buffs each. A hit
     * sets mIndex4 = row * 4 + column over the whole list, clears the equipped slot choice in
     * mIndex3 and loads the buff's texts.
     */
    private boolean checkTouchAllXXBUFF() {
        for (int j = beginIndex; j < beginIndex + 4; j++) {
            for (int k = 0; k < 4; k++) {
                if (common.isTouchUp((getWidth() >> 1) + k * 55 + 30 - 200, (j - beginIndex) % 4 * 55 + 50, 50, 50)) {
                    CWAMusicEffect.playSoundEffect(3);
                    mIndex4 = (j << 2) + k;
                    mIndex3 = -1;
                    getBuffDesc();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return 是否点中
     */
    private boolean checkTouchHeroName() {
        for (int i = 0; i <= HeroControl.followLenth; i++) {
            // Name tabs are 106 px wide, and tab 0's left edge is 159 px left of the screen
            // centre, matching drawHeroName.
            if (common.isTouchUp((getWidth() >> 1) + i * 106 - 159, 10, 106, 32)) {
                wordsRolCount[0] = 100;
                wordsRolCount[3] = 100;
                CWAMusicEffect.playSoundEffect(2);
                mIndex2 = i;
                popupMenu = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Hit test for the BAG_LINE_MAX cells drawn by drawEquBag and drawSkillBag: 4 per row at a 55
     * px pitch, starting at x 150 and 150 px above the bottom. mIndex4 becomes an index into the
     * whole list by adding four cells per scrolled row.
     */
    private boolean checkTouchRepeateEqu() {
        for (int i = 0; i < HeroControl.BAG_LINE_MAX; i++) {
            if (common.isTouchUp(150 + (i % 4) * 55, getHeight() - 150 + (i / 4) * 55, 50, 50)) {
                CWAMusicEffect.playSoundEffect(3);
                mIndex4 = (beginIndex << 2) + i;
                return true;
            }
        }
        return false;
    }

    /**
     * Hit test for the four equipped buff slots of drawEquXXBuff. It sets mIndex3 to the slot and
     * clears mIndex4; keyM_XX reloads the texts for the new slot afterwards.
     */
    private boolean checkTouchXXBuff() {
        for (int i = 0; i < 4; i++) {
            if (common.isTouchUp((getWidth() >> 1) + i % 4 * 55 + 90, getHeight() - 110 + (i / 4) * 55, 50, 50)) {
                if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1) {
                    buffDes = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7]][1];
                    buffname = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7]][0];
                }
                CWAMusicEffect.playSoundEffect(3);
                mIndex4 = -1;
                mIndex3 = i;
                return true;
            }
        }
        return false;
    }

    /**
     * @return 是否点中
     */
    private boolean checkTouochChooseXX() {
        // Five cells 87 px apart; mIndex4 becomes beginIndex plus the touched cell.
        for (int i = 0; i < 5; i++) {
            if (common.isTouchUp(210 + i % 5 * (50 + 37), getHeight() - 135 + (i / 5) * 55, 50, 50)) {
                mIndex4 = beginIndex + i;
                wordsRolCount[0] = 100;
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a bag tab to item groups (id / 100): tab 0 to groups 0 to 2, tab 1 to 3 to 5, tab 2 to
     * 6 and 7, tab 3 to 8, tab 4 to 9. Any other tab matches nothing. Example: 815 is group 8 and
     * belongs to tab 3.
     */
    private boolean checkType(final int id, final int targetType) {
        boolean returnFlag = false;
        final int type = id / 100;
        switch (targetType) {
        case 0:
            if (type == 0 || type == 1 || type == 2) {
                returnFlag = true;
            }
            break;
        case 1:
            if (type == 3 || type == 4 || type == 5) {
                returnFlag = true;
            }
            break;
        case 2:
            if (type == 6 || type == 7) {
                returnFlag = true;
            }
            break;
        case 3:
            if (type == 8) {
                returnFlag = true;
            }
            break;
        case 4:
            if (type == 9) {
                returnFlag = true;
            }
            break;
        }
        return returnFlag;
    }

    /**
     * Three carousel cells 70 px apart. mIndex5 becomes 0, 1 or 2 for left, centre and right;
     * keyM_XX scrolls on the side cells and equips on the centre one.
     */
    private boolean chooseEquXX() {
        for (int i = 0; i < 3; i++) {
            if (common.isTouchUp((getWidth() >> 2) + 30 + i * 70, 60, 60, 60)) {
                mIndex5 = i;
                return true;
            }
        }
        return false;
    }

    private void darwSysMenuCh(Graphics g, int x, int y, int transform) {
        // The transform argument is passed to drawRegion as its anchor. Only an anchor of 0 also
        // shifts the frame 8 px up and left; centred anchors are used as given.
        if (transform == Sprite.TRANS_NONE) {
            x -= 8;
            y -= 8;
        }
        g.drawRegion(sysMenuBG,140,0,156,56,0,x,y,transform);
    }

    /**
     * Draws bagSize cells in rows of 8 at a 55 px pitch from (165, 70), with the mIndex4 cell
     * highlighted. Only the first exSize entries of tmpBag get an icon and a count, so cells
     * beyond them stay empty.
     */
    private void drawBag(Graphics g, int bagSize, int exSize) {
        for (int i = 0; i < bagSize; i++) {
            drawUNChBag(g, (i % 8) * 55 + 165, (i / 8) * 55 + 70, Sprite.TRANS_NONE);    // 绘制背包格子
            if (i == mIndex4) {
                drawChBag(g, (i % 8) * 55 + 165, (i / 8) * 55 + 70, Sprite.TRANS_NONE);    // 绘制蓝色背包格子
            }
            if (i < exSize && tmpBag[i][1] != -1) {
                // The icon frame is row column 3; the count is row column 0, drawn at the cell's
                // bottom right.
                itemIcon[i].drawSprite(g, tmpBag[i][3], (byte) -1, (i % 8) * 55 + 165 + 25, (i / 8) * 55 + 70 + 26);
                CWADraw.drawNum(g, tmpBag[i][0], (i % 8) * 55 + 165 + 55, (i / 8) * 55 + 70  + 50, 5,
                        40);
            }
        }
    }

    /**
     * Draws one tab per string, spaced the image width plus 16 px apart. The tab at curMenu uses
     * the selected frame and an outlined label; the others get plain text.
     */
    private void drawBagList(Graphics g, String[] bagStr, int x, int y, int curMenu) {
        for (int i = 0; i < bagStr.length; i++) {
            if (i == curMenu) {
                drawBagListCh(g, x + i * (bagListImg.getWidth() + 16), y);
            } else {
                drawBagListUnch(g, x + i * (bagListImg.getWidth() + 16), y);
            }
            if(i==curMenu){
                CWADraw.drawThickString(g, bagStr[i], x + i * (bagListImg.getWidth() + 16) + (bagListImg.getWidth() >> 1), y+((bagListImg.getHeight() >> 1)-getFontHeight()>>1), 17,0xD2F5FF,0x260044);
            }else{
                CWADraw.drawString(g, bagStr[i], x + i * (bagListImg.getWidth() + 16) + (bagListImg.getWidth() >> 1), y+((bagListImg.getHeight() >> 1)-getFontHeight()>>1), 17,0);
            }
        }
    }

    /**
     * bagListImg holds both tab frames stacked, each 60 × 36: the selected one on top and the
     * unselected one 36 px below.
     */
    private void drawBagListCh(Graphics g, int x, int y) {
        g.drawRegion(bagListImg, 0, 0, 60, 36, 0, x, y, Sprite.TRANS_NONE);
    }

    private void drawBagListUnch(Graphics g, int x, int y) {
        g.drawRegion(bagListImg, 0, 36, 60, 36, 0, x, y, Sprite.TRANS_NONE);
    }

    /**
     * 垂直滚动文字
     */
    public static void drawBattleCrollWordsVertical(Graphics g, int left, int up, int dw, int dh,int curWordId) {
        // Scrolls introText up by one pixel per call in counter slot curWordId, clipped to the
        // box. Row i sits at up + dh + (i - 1) rows - counter, so text enters from the bottom of
        // the box. Once the counter passes all rows plus the box height minus one row, it returns
        // to 0 and the text starts over.
        g.setColor(0);
        wordsRolCount[curWordId]++;
        g.setClip(left, up, dw, dh);
        for (int i = 0; i < introText_row; i++) {
            for (int j = 0; j < introText[i].length; j++) {
                CWADraw.drawThickChar(g, introText[i][j],getFontWidth() * j + left + (getFontWidth()>>1),
                        ((i - 1) * getFontHeight()) + up - wordsRolCount[curWordId] + dh,0,0xffff00,0);
            }
        }
        if (introText_row * getFontHeight() + dh < wordsRolCount[curWordId] + getFontHeight()) {
            wordsRolCount[curWordId] = 0;
        }
        CWADraw.SetClip(g);
    }

    /**
     * Draws "value / max" centred on the bar. The value ends 5 px left of the centre, the slash
     * glyph (number sheet 0 at x 110) sits just right of it, and the maximum starts 5 px right of
     * the centre.
     */
    private void drawBias(Graphics g, int x, int y, int exp, int maxExp, int lineID) {
        CWADraw.drawNum(g, exp, x + (BarImg[0].getWidth() >> 1) - 5, y+(BarImg[0].getHeight() >> 1),
                lineID,10);
        g.drawRegion(CWADraw.number[0],110,0,10,14,0,x + (BarImg[0].getWidth() >> 1)+2,
                y+(BarImg[0].getHeight() >> 1),3);
        CWADraw.drawNum(g, maxExp, x + (BarImg[0].getWidth() >> 1) + 5, y+(BarImg[0].getHeight() >> 1),
                lineID,6);
    }

    private void drawChBag(Graphics g, int x, int y, int transform) {
        g.drawRegion(bagBGImg,52,0,65,63,0,x-9,y-6,transform);
        // During five of every ten frames the highlight is drawn a second time, so its look
        // changes every five frames.
        if(MainCanvas.gameCount%10<5){
            g.drawRegion(bagBGImg,52,0,65,63,0,x-9,y-6,transform);
        }
    }

    /**
     * 显示该Menu状态的UI
     * @param g
     * @param showLeftMenu   左边代表Backview
     * @param showRightMenu
     */
    public static void drawCommand(Graphics g, boolean showLeftMenu, boolean showRightMenu) {
        // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, so the two icons sit in the bottom
        // corners.
        if(commonImg==null){
            commonImg=CWAImageManager.getImg(12);
        }
        if (showLeftMenu) {
            g.drawRegion(commonImg, 50, 0, 49, 49, 0, 0, getHeight(), 36);
        }
        if (showRightMenu) {
            g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(), getHeight(), 40);
        }
    }

    /**
     * Same scroller as drawBattleCrollWordsVertical, but with plain glyphs and rows starting at
     * row 0. It resets once the counter passes all rows plus the box height.
     */
    public static void drawCrollWordsVertical(Graphics g, int left, int up, int dw, int dh,int curWordId) {
        g.setColor(0);
        wordsRolCount[curWordId]++;
        g.setClip(left, up, dw, dh);
        for (int i = 0; i < introText_row; i++) {
            for (int j = 0; j < introText[i].length; j++) {
                g.drawChar(introText[i][j], (getFontWidth() * j) + left + (getFontWidth()>>1),
                        (i * getFontHeight()) + up - wordsRolCount[curWordId] + dh,0);
            }
        }
        if (introText_row * getFontHeight() + dh < wordsRolCount[curWordId]) {
            wordsRolCount[curWordId] = 0;
        }
        CWADraw.SetClip(g);
    }

    /**料理灶
     * 
     * @param g
     * @param id       1是第几个灶
     * @param states   2是状态
     * @param pointX   3坐标X
     * @param pointY   4坐标y
     * @param img      是否出现未点燃灶
     */
    private void drawDanLu(Graphics g, int id, int states, int pointX, int pointY, boolean img) {
        // Draws the stove centred at (pointX, pointY). A working stove also shows its progress
        // percent, CURCD * 100 / MAXCD (90000 of 300000 gives 30), the product's icon and its
        // speed-up button in slot id + 10.
        if (img) {
            CWADraw.drawImage(g, stoveUNImg, 0, pointX,pointY,3);
        }
        switch (states) {
        case STOVE_STATE_UNACTIVE:// 未点燃相当于img=true灶
            g.drawRegion(stoveImg, 0, 0, 94, 101, 0, pointX, pointY,3);
            break;
        case STOVE_STATE_WORKING:// 做食物
            g.drawRegion(stoveImg, 94, 0, 94, 101, 0, pointX, pointY,3);
            CWADraw.drawNum(g, ((stoveState[id][STOVE_CURCD] * 100) / (stoveState[id][STOVE_MAXCD] )), pointX, pointY+20,
                    3, 10);
            g.drawRegion(CWADraw.number[3],160,0,25,24,0,pointX-5,pointY+20,6);
            short tmpID = 0;
            // The product icon column depends on the item group: 31 for gear groups 0 to 2, 19 for
            // group 8, 3 for group 9. Other groups keep frame 0.
            switch (stoveState[id][STOVE_MATID] / 100) {
            case 0:
            case 1:
            case 2:
                tmpID = CWADataManager.gameItem[stoveState[id][STOVE_MATID] / 100][stoveState[id][STOVE_MATID] % 100][31];
                break;
            case 8:
                tmpID = CWADataManager.gameItem[stoveState[id][STOVE_MATID] / 100][stoveState[id][STOVE_MATID] % 100][19];
                break;
            case 9:
                tmpID = CWADataManager.gameItem[stoveState[id][STOVE_MATID] / 100][stoveState[id][STOVE_MATID] % 100][3];
                break;
            }
            itemIcon[id].drawSprite(g, tmpID, (byte) -1, (id%4)*110+165+45,(id/4)*140+65);
            drawButton(g,id+10,BUT_JS,(id%4)*110+210,(id/4)*140+150);
            break;
        case STOVE_STATE_ACTIVE:// 做完后回弹
            g.drawRegion(stoveImg, 94, 0, 94, 101, 0, pointX, pointY,3);
            break;
        case STOVE_STATE_WORKED:// 灶做完成后
            g.drawRegion(stoveImg, 94, 0, 94, 101, 0, pointX, pointY,3);
            g.drawRegion(finishImg, 0, 50, 88, 54, 0, pointX, pointY+20,3);
            break;
        }
    }

    private void drawDownPullTable(Graphics g, int left, int up, int exp, int maxExp, int lineID, int upH) {
        drawBias(g, left - 66, up + (upH >> 1) + 2, exp, maxExp, lineID);
        drawVertArrow(g, left, up, upH);
    }

    private void drawEqu(Graphics g) {
        heroHead[mIndex2].drawSprite(g, (short) 0, (byte) -1, getWidth(), getHeight()-70);
        drawHeroName(g);
        // In the slot loop, an mIndex2 of -1 falls back to party slot 0.
        for (int i = 0; i < HeroControl.heroEqu[HeroControl.followID[mIndex2==-1?0:mIndex2]].length; i++) {
            drawUNChBag(g, equCoord[i << 1], equCoord[(i << 1) + 1], Sprite.TRANS_NONE);    // 绘制背包格子
            if (i == mIndex3 && mIndex4 == -1) {
                drawChBag(g, equCoord[i << 1], equCoord[(i << 1) + 1], Sprite.TRANS_NONE);    // 绘制蓝色背包格子
            }
            if (HeroControl.heroEqu[HeroControl.followID[mIndex2==-1?0:mIndex2]][i][0] != -1) {
                itemIcon[i].drawSprite(g, HeroControl.heroEqu[HeroControl.followID[mIndex2==-1?0:mIndex2]][i][2], (byte) -1, equCoord[i << 1] + 25,
                        equCoord[(i << 1) + 1] + 26);
            }
        }
        // When heroEquBUFF column 6 is set, every slot after the weapon gets the yellow overlay.
        if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][6] != -1) {
            for (int i = 1; i < HeroControl.heroEqu[HeroControl.followID[mIndex2==-1?0:mIndex2]].length; i++) {
                CWADraw.drawImage(g, yellowBG, 0, equCoord[i << 1] - 7,equCoord[(i << 1) + 1] - 7,0);
            }
            return;
        }
    }

    /**
     * Shows BAG_LINE_MAX cells of tmpBag starting at row beginIndex. It reads tmpBag[i][1] for
     * every cell, which relies on bagFilterType keeping one row per bag slot.
     */
    private void drawEquBag(Graphics g) {
        for (int i = (beginIndex << 2); i < HeroControl.BAG_LINE_MAX + (beginIndex << 2); i++) {
            drawUNChBag(g, 150 + ((i - (beginIndex << 2)) % 4) * 55, getHeight() - 150 + ((i - (beginIndex << 2)) / 4) * 55,
                    Sprite.TRANS_NONE);    // 绘制背包格子
            if (i == mIndex4) {
                drawChBag(g, 150 + ((i - (beginIndex << 2)) % 4) * 55, getHeight() - 150 + ((i - (beginIndex << 2)) / 4) * 55,
                        Sprite.TRANS_NONE);    // 绘制蓝色背包格子
            }
            if (tmpBag[i][1] != -1) {
                itemIcon[i - (beginIndex << 2)].drawSprite(g, tmpBag[i][3], (byte) -1, 150 + ((i - (beginIndex << 2)) % 4) * 55 + 25,
                        getHeight() - 150 + ((i - (beginIndex << 2)) / 4) * 55 + 26);
            }
        }
    }

    /**
     * Draws the four equipped buff slots with their icons, and highlights the selected slot
     * mIndex3.
     */
    private void drawEquXXBuff(Graphics g) {
        for (int i = 0; i < 4; i++) {
            drawUNChBag(g, (getWidth() >> 1) + i % 4 * 55 + 90, getHeight() - 110 + (i / 4) * 55, Sprite.TRANS_NONE);
            if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7] != -1) {
                itemIcon[i].drawSprite(g, CWADataManager.buffPro[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7]][2], (byte) -1, (i % 4) * 55 + 435,
                        (i / 4) * 55 + 276);
            }
        }
        if (mIndex3 != -1) {
            drawChBag(g, (getWidth() >> 1) + mIndex3 % 4 * 55 + 90, getHeight() - 110 + (mIndex3 / 4) * 55, Sprite.TRANS_NONE);
        }
    }

    /**
     * Fills the experience bar by clipping it to heroCurExp * barWidth / maxExp, so 150 of 600 on
     * a 120 px bar fills 30 px. It then writes the numbers the same way as drawBias.
     */
    private void drawExcBar(Graphics g, int x, int y, int lNum) {
        final int maxEx=HeroControl.getHeroMaxExp(HeroControl.heroLv[lNum]);
        CWADraw.drawImage(g, BarImg[0], 0, x,y,0);
        g.setClip(x,y,HeroControl.heroCurExp[lNum]*BarImg[0].getWidth()/maxEx,BarImg[0].getHeight());
        CWADraw.drawImage(g, BarImg[3], 0, x,y,0);
        CWADraw.SetClip(g);
        CWADraw.drawNum(g, HeroControl.heroCurExp[lNum], x + (BarImg[0].getWidth() >> 1) - 5, y
                + (BarImg[0].getHeight() >> 1),0,10);
        g.drawRegion(CWADraw.number[0],110,0,10,14,0,x + (BarImg[0].getWidth() >> 1)+2,
                y+(BarImg[0].getHeight() >> 1),3);
        CWADraw.drawNum(g, maxEx, x + (BarImg[0].getWidth() >> 1) + 5, y + (BarImg[0].getHeight() >> 1),
                0,6);
    }

    /**
     * 绘制前进按钮
     * @param g
     * @param x
     * @param y
     * @param flag   锚点
     */
    public static void drawForward(Graphics g, int x, int y, int flag) {
        // Loads image 12 on demand, since release may have dropped it.
        if(commonImg==null){
            commonImg=CWAImageManager.getImg(12);
        }
        g.drawRegion(commonImg, 50, 0, 49, 49, 0, x, y, flag);
    }

	/*Hero主要属性*/
	private void drawHeroChBox(Graphics g)
	{
		// Hero chooser overlay. heroCount portraits form one centred row with heroGap between
		// them; column i sits at centre - rowWidth / 2 + (headWidth + heroGap) * i + headWidth /
		// 2. After a use it shows the gain under the target (under every hero for a skill of kind
		// 2) and runs the fade while useSuccessfull is 1.
		if (isShowHeroCh)
		{
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 136);
			CWADraw.drawImage(g, ShowHeroBG, 0, getWidth() >> 1, getHeight() >> 1, 3); // 显示Hero主窗口
			for (int i = 0; i < heroCount; i++)
			{
				heroIcon[i].drawSprite(g, HeroControl.followID[i], (byte) -1, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1) - 40, (getHeight() >> 1) - 70);
				CWADraw.drawImage(g, HeadBG, 0, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, 33); // 显示Hero介绍窗口
				drawHeroPro(g, heroProBG, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, HeroControl.followID[i], 0, 0, 0, 0); // 显示Hero详细信息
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
							// give 100 - 2000/100 = 80. This branch labels every hero in the row
							// with the caster's heal, which scales with the caster's stat.
							int recovey = 100 + -CWADataManager.skill[useID][1] * HeroControl.f_heroPro[HeroControl.followID[mIndex2]][5] / 100;
							String tempStr = useItemName[0] + recovey;
							CWADraw.drawString(g, tempStr, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * i + (HeadBG.getWidth() >> 1), 235, 17, 16776960);
						}
						else
						{
							int recovey = 100 + -CWADataManager.skill[useID][1] * HeroControl.f_heroPro[HeroControl.followID[mIndex2]][5] / 100;
							String tempStr = useItemName[0] + recovey;
							CWADraw.drawString(g, tempStr, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235, 17, 16776960);
						}
					}
					else
					{
						// For items 800 to 803 the gain comes from the target's maximum. 800 gives
						// 500 + 20% of max HP (a max of 1000 gives 700) and 801 gives 900 + 50% of
						// it; 802 and 803 use the max in column 1. Other ids show only their
						// label, useItemName[useID % 100].
						String tempStr = useID == 800 ? useItemName[useID % 100] + (500 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0] * 20 / 100) : (useID == 801 ? useItemName[useID % 100] + (900 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][0] * 50 / 100) : (useID == 802 ? useItemName[useID % 100] + (100 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1] * 30 / 100) : (useID == 803 ? useItemName[useID % 100] + (200 + HeroControl.f_heroPro[HeroControl.followID[showHeroIndex]][1] * 60 / 100) : useItemName[useID % 100])));
						CWADraw.drawString(g, tempStr, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * showHeroIndex + (HeadBG.getWidth() >> 1), 235, 17, 16776960);
					}
				}
			}
			// For use and equip popups, the chosen hero's bars are drawn once more after the loop.
			switch (popupIndex[pIndex])
			{
				case BUT_SY: //提升
				case BUT_ZB: //全属性
					drawHeroPro(g, heroProBG, (getWidth() >> 1) - ((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) + (HeadBG.getWidth() + heroGap) * (showHeroIndex) + (HeadBG.getWidth() >> 1), (getHeight() >> 1) + 10, HeroControl.followID[showHeroIndex], 0, 0, 0, 0);
					break;
			}
			// The flash fades by 8 alpha per frame, so from 224 it reaches 8 after 27 frames.
			// useSuccessfull then becomes 2, and keyHeroCh waits for a confirm to close.
			if (useSuccessfull == 1)
			{
				count_color = count_color - 8;
				CWADraw.SetClip(g);
				CWADraw.fillARGB(g, 0, 0, CWACommon.getWidth(), CWACommon.getHeight(), 16776958, count_color);
			}
			if (count_color <= 8)
			{
				useSuccessfull = 2;
				count_color = 224;
			}
		}
	}

	/**
	 * Draws one tab per party member, each made of two mirrored 51 px halves (transform 2). The
	 * selected tab uses the top half of nameBG and the others the half 32 px below; the name is
	 * drawn at the seam.
	 */
	private void drawHeroName(Graphics g)
	{
		for (int i = 0; i <= HeroControl.followLenth; ++i)
		{
			if (mIndex2 == i)
			{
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
		// The name image rows for hero ids 0 and 1 are swapped; other ids use their own row. Rows
		// are 33 px apart.
		heroID = heroID == 0 ? 1 : (heroID == 1 ? 0 : heroID);
		g.drawRegion(nameImg, 0, heroID * 33, nameImg.getWidth(), 32, 0, x, y, anchor);
	}

	/**
	 * Stat page for one hero: level, the HP and MP bars, the experience bar, and the six stats in
	 * f_heroPro columns 3 to 8, laid out in two columns 120 px apart with 35 px rows. The buff
	 * line at the bottom reads the hero in mIndex2.
	 */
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
	private int drawItemProp(Graphics g, int x, int y, int itemID, short[] itemData, int interval, int type)
	{
		// Draws an item's name and properties, and returns how many text lines it used;
		// drawPopupMenu stores that as popupH. itemData is an item row without its count and id
		// columns: [7] is the use level, [2] and [4] are property ids with values in [3] and [5],
		// [9] is the enhance level and [0] the base price. Example: a weapon takes 6 lines outside
		// the shop and 7 in it.
		int ID1;
		int ID2;
		int k;
		int value;
		int nextLine = 0;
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
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval), menuStr[4], itemData[7]);
					}
					for (k = 0; k < 2; ++k)
					{
						if (itemData[2 + (k << 1)] != -1)
						{
							drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * (k + 2), itemProName[itemData[2 + (k << 1)]], itemData[3 + (k << 1)]);
						}
					}
					if (ID1 < 3)
					{
						// The buff id is stored as [6] % 100. The buff text shows only at enhance
						// level 9; below that the hint menuStr[7] is shown.
						value = itemData[6] % 100;
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * 4, menuStr[5], itemData[9]);
						String buffStr = value != -1 && itemData[9] == 9 ? menuStr[6] + CWADataManager.buffName[value][1] : menuStr[7];
						if (curState == M_SHOP)
						{
							// Shop prices are the base price × 2, the same factor getPrise returns
							// for buying in the shop.
							drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * 5, menuStr[8], itemData[0] << 1);
							nextLine = 1;
						}
						drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (5 + nextLine), 150, buffStr, type);
						nextLine ++;
					}
					else
					{
						if (curState == M_SHOP)
						{
							drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval) * 4, menuStr[8], itemData[0] << 1);
							nextLine = 1;
						}
						drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (4 + nextLine), 150, CWADataManager.itemName[ID1][ID2][1], type);
					}
					nextLine += 5;
					break;
				case 8: //原材料
					if (curState == M_SHOP)
					{
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval), menuStr[8], itemData[0] << 1);
						nextLine = 1;
					}
					drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (2 + nextLine), 150, CWADataManager.itemName[ID1][ID2][1], type);
					nextLine += 3;
					break;
				case 9: //宝石
					if (curState == M_SHOP)
					{
						drawProAndValuse(g, x, y + (CWACommon.getFontHeight() + interval), menuStr[8], itemData[0] << 1);
						nextLine = 1;
					}
					drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * (1 + nextLine), 150, CWADataManager.itemName[ID1][ID2][1], type);
					nextLine += 2;
					break;
			}
		}
		return nextLine;
	}

	/**
	 * Draws the skill name and its scrolling description. Returns 2 lines, or 0 when gameSkillID
	 * is -1.
	 */
	private int drawItemSkill(Graphics g, int x, int y, int gameSkillID, int interval, int type)
	{
		int nextLine = 0;
		if (gameSkillID != -1)
		{
			CWADraw.drawThickString(g, CWADataManager.skillName[gameSkillID][0], x, y, 0, 0xFFFF00, 0);
			drawCrollWordsLevel(g, x, y + (CWACommon.getFontHeight() + interval) * 1, 150, CWADataManager.skillName[gameSkillID][1], type);
			nextLine = 2;
		}
		return nextLine;
	}

	/**
	 * Lists the materials of the recipe in stoveItemID. Pair i is the item id at column 2i + d and
	 * the needed count at 2i + d + 1, where d is 11 for group 8 recipes, 12 for a normal upgrade
	 * and 23 for an advanced one. Each row shows the needed and owned counts, the owned count in
	 * style 0 when short.
	 */
	private void drawLHmater(Graphics g, int d)
	{
		int itemNum;
		for (int i = 0; i < stoveMaterial; ++i)
		{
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
				CWADraw.drawNum(g, itemNum, 375, i * 60 + 100 + (getFontHeight() >> 1), num > itemNum ? 0 : 2, 6);
			}
		}
	}

	/**
	 * Two arrows around a span length px wide, which move 4 px inward when gameCount % 10 is above
	 * 5. isTall uses the narrow 15 px slices.
	 */
	private void drawLevelArrow(Graphics g, int x, int y, int length, boolean isTall)
	{
		if (isTall)
		{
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
		// Equipment choice page: the chooser popup, the item equipped in slot mIndex3, the bag
		// grid, and a page counter. The counter shows row mIndex4 / 4 + 1 (at least 1) over
		// (tmpBagIndex >> 2) + 1 rows (at least 2), so 9 entries give 3.
		drawEqu(g);
		switch (curState2)
		{
			case 0:
				drawPopupMenu(g, tempArray1);
				drawItemProp(g, 150, 42, HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0], tempArray, 0, 0);
				drawEquBag(g);
				drawDownPullTable(g, 370, 211, mIndex4 / 4 + 1 < 1 ? 1 : mIndex4 / 4 + 1, (tmpBagIndex >> 2) + 1 < 2 ? 2 : (tmpBagIndex >> 2) + 1, 0, 70);
				break;
		}
	}

	private void drawMenuOption(Graphics g)
	{
		int gap = 0;
		// Seven tab strips 46 px apart, the first at y 20.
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
			// Each tab label is one 38 px row of the words image, picked by index.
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
		// Gold on the left and flint money on the right, both near the bottom centre.
		g.drawRegion(moneyImg, 0, 36, 33, 28, 0, (CWACommon.getWidth() >> 1) - 180, CWACommon.getHeight() - 25, 6);
		g.drawRegion(moneyImg, 0, 0, 33, 36, 0, (CWACommon.getWidth() >> 1) - 40, CWACommon.getHeight() - 25, 6);
		CWADraw.drawNum(g, HeroControl.heroMoney, (CWACommon.getWidth() >> 1) - 180 + moneyImg.getWidth(), CWACommon.getHeight() - 25, 0, 6);
		CWADraw.drawNum(g, HeroControl.flintMoney, (CWACommon.getWidth() >> 1) - 40 + moneyImg.getWidth(), CWACommon.getHeight() - 25, 0, 6);
	}

	// 画打开的数字键盘
	private void drawNumberShow(Graphics g) {// 表示拥有的数量
		// Number picker overlay: the title menuStr[79 + countType], the current count, the item
		// icon and, except when dropping, the total countNum × base price × getPrise().
		if (isCountMenu) {
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			CWADraw.drawImage(g, ShowHeroBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
			CWADraw.drawThickString(g, menuStr[79+countType], (getWidth() >> 1) + 30,
					(getHeight() >> 1) - getFontHeight() - 10, 33,0xffff00,0);
			CWADraw.drawImage(g, countShowBG, 0, (getWidth() >> 1) + 30,
					getHeight() >> 1, 3);
			// 画写下的数据
			CWADraw.drawNum(g, countNum, (getWidth() >> 1) + 30, getHeight() >> 1, 2, 3);
			drawUNChBag(g, (getWidth() >> 1) - 60, (getHeight() >> 1) - 5, 10);
			itemIcon[0].drawSprite(g,CWADataManager.gameItem[countItemID/100][countItemID%100][1],(byte) -1,
					(getWidth() >> 1) - 85, (getHeight() >> 1) - 5);
			if (countType != COUNT_DROP) {// 不是分解
				drawProAndValuse(g, (getWidth() >> 1) - 50,
						(getHeight() >> 1) + 30, menuStr[45], CWADataManager.gameItem[countItemID/100][countItemID%100][0] * countNum * getPrise()); 
			}
			drawForward(g, 505, 250, 3);
		}
	}

	// 画弹出菜单
	private void drawPopupMenu(Graphics g, short[] tmpArray) {
		if (popupMenu) {
			// The panel height uses popupH from the previous frame. The switch below recomputes
			// it, so a change of content shows at full size one frame later.
			drawTranRect(g,popupX,popupY,popupW,popupH*CWACommon.getFontHeight()+70);
			switch (popupType) {
			case 0:// 用于表示携带背包和触发背包
				popupH = drawItemProp(g, popupX +10,
						popupY  + 10, popupItemID, tmpArray, 0, 3);
				break;
			case 1:// 表示哪个人被鼠标选中
				popupH = drawBuffDesc(g, popupX+10,popupY+10,150);
				break;
			case 2:// 用于描述炼炉栏位的，
				CWADraw.drawThickString(g, menuStr[75], popupX + 10,
						popupY + 10, 0, 0xffff00,0);
				CWADraw.drawThickString(g, menuStr[76]+openNewStoPay[mIndex2], popupX+10,popupY+10+CWACommon.getFontHeight(), 0, 0xffff00,0);
				popupH = 2;
				break;
			case 3:// 触发炼炉触发
				popupH = drawItemProp(g, popupX + 10,
						popupY  + 10, popupItemID, tmpArray, 0, 3);
				// Make time in minutes: column 2 (seconds) / 60, cut by timeReduced percent. 600 s
				// with a cut of 20 shows 10 * 80 / 100 = 8.
				CWADraw.drawThickString(g, menuStr[69]+CWADataManager.gameItem[popupItemID/100][popupItemID%100][2]/60
						*(100-timeReduced)/100+"分钟", popupX+10,
						popupY+10+popupH* CWACommon.getFontHeight(), 0, 0xffff00,0);
				popupH++;
				break;
			case 4:
				popupH = drawItemSkill(g, popupX+10, popupY+10, popupItemID, 0, 3);
			default:
				break;
			}
			// A buff popup with an empty name gets no buttons, so nothing can be equipped from it.
			if (popupType != 1 ||!buffname.equals("")) {
			    for (int i=0; i < popupIndex.length; i++) {
				drawButton(g, 10+i, popupIndex[i], popupX + 150 - i*100,
						popupY + popupH * CWACommon.getFontHeight()+38);
			    }
			}
		}
	}

	// 画属性和值得顺序
	private void drawProAndValuse(Graphics g, int x, int y, String pro,int value) {
		CWADraw.drawThickString(g, pro, x, y, 0, 0xFFFF00, 0);
		// A negative value prints only the label.
		if (value >= 0) {
			CWADraw.drawNum(g, value ,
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
		CWADraw.drawDialogBG(g, getWidth() - 400 >> 1, getHeight() - 100 >> 1, 400, 100, 0xff, 1);
		CWADraw.drawString(g, s, getWidth() >> 1, getHeight() - getFontHeight() >> 1, 17, 0);
		drawForward(g, 500, 214, 3);
	}
	// 绘制炼炉界面
	private void drawRefine(Graphics g) {
		// Refine page by curState2. 0 and 7 show the stove grid (7 adds the equip prompt for a
		// finished weapon). 1 and 5 show the recipe screen (1 adds the prompt to buy missing
		// materials). 2 and 6 show the bag chooser, 3 the upgrade comparison, 4 and 9 the speed-up
		// options, and 8 the cancel prompt over them.
		switch (curState2) {
		case 0:
		case 7:
			// Outside M_ENTER, the selected stove gets stoveUNImg drawn behind it.
			for (int i = 0; i < stoveState.length; i++) {
				drawDanLu(
						g,
						i,
						stoveState[i][STOVE_STATE],
						i % 4 * 110+210,
						i / 4 * 140 + 80,
						(i == mIndex2 && curState != M_ENTER));
			}// 画弹出菜单
			drawPopupMenu(g, null);
			if (curState2 == 7) {// 画单击显示
				CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x8f);
				CWADraw.drawDialogBG(g, getWidth() - 300 >> 1, getHeight() - 80 >> 1, 300, 80, 0xff, 1);
				CWADraw.drawThickString(g, menuStr[87], getWidth() >> 1,
						(getHeight() >> 1) - (getFontHeight() >> 1), 17,
						0xffff00,0);
				g.drawRegion(commonImg, 50, 0, 49, 49, 0, (getWidth() + 300 >> 1) - 10, (getHeight() + 80 >> 1) - 10, 3);
			}
			break;
		case 1:
		case 5:
			CWADraw.drawThickString(g, menuStr[54], 437, 60, 0, 0xffff00 , 0);
			CWADraw.drawThickString(g, menuStr[55], 437,130, 0, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[56], 280, 50, 17, 0xffff00, 0);
			CWADraw.drawThickString(g, menuStr[57], 380, 50, 17, 0xffff00, 0);
			// Each recipe kind keeps materials, fee and time in its own columns. Group 8 uses 11,
			// 10 and 9 (time shown in minutes); a normal upgrade uses 12, 11 and 10 (time shown as
			// read, labelled menuStr[59]); an advanced upgrade uses 23, 22 and 21 (minutes).
			// isMoneyEnough charges the column just before the materials, matching the fee shown
			// here.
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
				drawButton(g, 0, BUT_LH, 570, 260);
				// State 1 adds the prompt showing the cost of the missing materials, as computed
				// by isMaterialEnough.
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
					// Cells from tmpBagIndex up to stoveIndex hold the equipped weapons that
					// bagFilter appends; they get the frame 267 mark from itemIcon[32].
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
			// tmpBag column 11 is the enhance level, and at 9 there is no normal upgrade. Column
			// 22 is the advanced upgrade target, -1 when there is none.
			if (tmpBag[mIndex4][11] == 9) {// 普通材料
				CWADraw.drawThickString(g, menuStr[50], 300, 95, 0, 0xff0000,0);
			} else {
				CWADraw.drawThickString(g, menuStr[51], 300, 50, 0, 0xff0000,0);
				// 显示普通
				drawItemProp(g, 300, CWACommon.getFontHeight()+50,
						tmpBag[mIndex4][1], tempArray1, 0, 1);
				drawButton(g, 0, BUT_QH, 350, 280);
			}
			if (tmpBag[mIndex4][22] == -1) {// 高级材料
				CWADraw.drawThickString(g, menuStr[52], 460, 95, 0, 0xff0000,0);
			} else {
				CWADraw.drawThickString(g, menuStr[53], 460, 50, 0, 0xff0000,0);
				drawItemProp(g, 460, CWACommon.getFontHeight()+50,
						tmpBag[mIndex4][22], tempArray2, 0, 2);
				drawButton(g, 1, BUT_SJ, 510, 280);
			}
			break;
		case 4:
		case 9:
			for (int i = 0; i < stoveState.length; i++) {//为了打开炼炉而画的栏位
				drawDanLu(g, i, stoveState[i][STOVE_STATE], i % 4 * 110+210,i/4*140+80,
						i == mIndex2);
			}
			CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
			CWADraw.drawImage(g, JSBGImg, 0, getWidth() >> 1, getHeight() >> 1, 3);

			// 画出可以付费解锁的项
			for (int i = 0; i < stovePay.length; i++) {
				// Three option rows, height / 4 apart. Finishing now costs completeTime flint, and
				// one minute costs 1.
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
			// The cancel prompt is drawn over the speed-up screen.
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
		// Anchor 24 is TOP|RIGHT, so the icon sits in the top right corner.
		if (commonImg == null) {
			commonImg = CWAImageManager.getImg(12);
		}
		g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(), 0, 24);
	}
	/** 绘制补给界面 */
	private void drawShop(Graphics g) {
		// Page counter shopPagIndex + 1 over shopPagMax, then the arrows, the grid and the popup.
		CWADraw.drawNum(g, HeroControl.shopPagIndex+1, (BarImg[0].getWidth() >> 1) + 270-5,
				(BarImg[0].getHeight() >> 1) + 10, 0, 10);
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
		// Cells are numbered over the whole shop list. i % row gives the cell on the page and i %
		// row / 8 its grid row, so with 32 per page, page 1 starts at item 32 in cell 0.
		for (int i=HeroControl.shopPagIndex*row; 
				i < (HeroControl.shopPagIndex + 1)*row; i++) {
			drawUNChBag(g, ((i % 8) * 55)+140, 
					(i % row / 8 * 55) + 45,0);
			if (i == mIndex4+HeroControl.shopPagIndex * 32) {
				drawChBag(g, (i % 8 * 55)+140, 
						(i % row / 8 * 55) + 45,0);
			}
			// Cells past the end of the shop list are drawn empty.
			if (i < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				short id = CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
				itemIcon[i % row].drawSprite(g, CWADataManager.gameItem[id/100][id%100][1], (byte)-1,	
					(i % 8) * 55 + 140 + 25,
					(i % row / 8) * 55 + 45+26);
			}
		}
	}
	/** 绘制自动技能 */
	private void drawSkill(Graphics g) {
		// Skill page: portrait, hero tabs, skill grid and the skill popup.
		heroHead[mIndex2].drawSprite(g,(short) 0,(byte)-1,getWidth(),getHeight() - 70);
		// 画人物名字
		drawHeroName(g);
		drawSkillBag(g, HeroControl.followID[mIndex2]);
		drawPopupMenu(g, tempArray);
	}

	/** Draws the skill grid of a hero and the details of the selected skill. **/
	private void drawSkillBag(Graphics g, int heroid) {
		int len = 4;
		for (int i = 0; i < HeroControl.BAG_LINE_MAX; i++) {
				drawUNChBag(g, (i % len) * 55 + 150, getHeight() - 150  + (i / len) * 55, Graphics.TOP | Graphics.LEFT);
			if (i == mIndex4) {
				drawChBag(g, (i % len) * 55 + 150, getHeight() - 150  + (i / len) * 55, Graphics.TOP | Graphics.LEFT);
			}
		}
		// skillLearnLv holds pairs of (skill id, level needed to learn it)
		for (int i = 0; i < HeroControl.skillLearnLv[heroid].length / 2; i++) {
			// Only skills learned at or below the hero's level get an icon. The selected one also
			// shows its name, its cost from skill column 8 and its description.
			if (HeroControl.skillLearnLv[heroid][(i * 2) + 1] <= HeroControl.heroLv[heroid]) {
				menuSkillIcon[i].drawSprite(g, (short) (32 + GameBattle.getInstance().getSkillIconID(HeroControl.skillLearnLv[heroid][i * 2])), (byte) -1, 150 + (i % len) * 55, getHeight() - 150  + 1 + (i / len) * 55);
				if (i == mIndex4) {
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
		// Eight entries in two columns of four: column i / 4 and row i % 4, 220 and 70 px apart.
		// curState2 adds the overlay of the chosen entry.
		for (int i = 0; i < sysStr.length; i++) {
			darwSysMenuUNCh(g, getWidth() / 2 + i/ 4 * 220 -70,60 + i % 4 * 70 , Graphics.VCENTER
					| Graphics.HCENTER);
			CWADraw.drawThickString(g, sysStr[i], getWidth() / 2 + i/ 4 * 220 -70 - getStrWidth(sysStr[i])/2, 40+ (i % 4 * 70)+ (40-getFontHeight()>>1), 0, 0xFFFFFF, 0);
			if (mIndex3 == i) {
				darwSysMenuCh(g, getWidth() / 2 + i/ 4 * 220 -70,60 + i % 4 * 70 , Graphics.VCENTER
						| Graphics.HCENTER);
			}
		}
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
			// States 7 and 8 show either the requirement text or, once the gift is claimed,
			// menuStr[86].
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
			// The dialog grows with the text but is never narrower than 200 px.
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
			drawForward(g, ((getWidth() + 300)>>1) - 10, ((getHeight()+getFontHeight()*3)>>1)-10, Graphics.VCENTER | Graphics.HCENTER);
			break;
		}

	}

	/** Draws the task list and the details of the selected task. **/
	private void drawTask(Graphics g) {
		// Task page: tabs, up to viewTask rows from beginIndex at 45 px apart, a scrollbar when
		// there are more tasks than rows, and the selected task's text and details.
		CWADraw.fillARGB(g, 150, 60, 450, 261, 0xffffff, 76);
		drawBagList(g, taskType, 150, 25, mIndex3);
		for (int i = beginIndex; i < beginIndex + (viewTask > tempTaskInfo.length ? tempTaskInfo.length
				: viewTask); i++) {
			darwSysMenuUNCh(g, getWidth() / 2 - 75,( (getHeight() >> 2) + (i -beginIndex) * 45  + 10), Graphics.VCENTER
					| Graphics.HCENTER);
			if (mIndex4 == i) {
				darwSysMenuCh(g, getWidth() / 2 - 75,((getHeight() >> 2) + (i -beginIndex) * 45+ 10 ), Graphics.VCENTER
						| Graphics.HCENTER);
			}
			// A task with column 0 equal to 0 shows menuStr[62] instead of its title.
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
		if(viewTask < tempTaskInfo.length) {
			CWADraw.drawScrollBar(g,(getWidth() >> 1) + 25, 70, 226, tempTaskInfo.length, mIndex4 == -1 ? 0:mIndex4);
		}
		switch (curState2) {
		case 0:
		case 1:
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

		// Column 3 is the goal kind. 2 shows the target name with progress column 1 over column 5.
		// 3 shows the gold or the item to hand in (column 4, -1 for gold). Other kinds show a
		// fixed label. When column 0 is 3, menuStr[88] is shown instead.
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
			if (tempTaskInfo[mIndex4][11] == PART_TASK && tempTaskInfo[mIndex4][0] == 3) {
				CWADraw.drawThickString(g, menuStr[88], x, y,
						0, 0xff0000, 0);
			} else {
				CWADraw.drawThickString(g, menuStr[23], x, y, 0,
						0xffff00, 0);
			}
			break;
		}
		String str;
		// Column 7 is the reward kind: 10 to 12 get fixed labels, and anything else names the item
		// in column 8. Column 9 is the amount and column 10 the flint reward.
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
		g.drawRegion(CWADraw.number[2], 160, 0, 16, 20, 0,
				x + getStrWidth(str), y + getFontHeight()
						+ (getFontHeight() >> 1), Graphics.VCENTER | Graphics.LEFT);
		CWADraw.drawNum(g, tempTaskInfo[mIndex4][9], x + getStrWidth(str) + 20,
				y + getFontHeight() + (getFontHeight() >> 1), 2,
				Graphics.VCENTER | Graphics.LEFT);
		drawProAndValuse(g, x, y + (getFontHeight() << 1), menuStr[29],
				tempTaskInfo[mIndex4][10]);
		// On the main tab, column 2 picks the button. 1 draws the pressable BUT_LQ button; 0 and 2
		// draw fixed frames.
		if (mIndex3 == MAIN_TASK) {
			switch (tempTaskInfo[mIndex4][2]) {
			case 0:
				button[0].drawSprite(g, BUT_ULQ, (byte) -1, x + 35, (getFontHeight() << 1) + y + 45);
				break;
			case 1:
				drawButton(g, 0, BUT_LQ, x + 35, (getFontHeight() << 1) + y + 45);
				break;
			case 2:
				button[0].drawSprite(g, BUT_YLQ, (byte) -1, x + 35, (getFontHeight() << 1) + y + 45);
				break;
			}
		}

	}

	/** Draws a dialog background with a close mark in its upper right corner. **/
	private void drawTranRect(Graphics g, int x, int y, int width, int height) {
		// Dialog frame with a close mark in its top right corner.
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
		g.drawRegion(vert_arr, 36, 0, 36, 33, 0, x, y +(MainCanvas.gameCount%10 > 5?4:0), 0);
		g.drawRegion(vert_arr, 0, 0, 36, 33, 0, x, (y+height-(MainCanvas.gameCount%10 > 5?4:0)),
				0);
	}

	/** Draws the star spirit screen. **/
	private void drawXX(Graphics g) {
		// Star spirit page: tabs, portrait, equipped buff slots and the spirit the hero holds.
		// curState2 0 and 1 show the spirit carousel; 2 and 3 show the buff grid.
		drawHeroName(g);
		heroHead[mIndex2].drawSprite(g, (short) 0, (byte) -1, CWACommon
				.getWidth(), CWACommon.getHeight() - 70);
		drawEquXXBuff(g);
		if (HeroControl.heroXXID[HeroControl.followID[mIndex2]] != -1) {
			XXSpr[HeroControl.heroXXID[HeroControl.followID[mIndex2]]]
					.drawSprite(g, (short) 0, (byte) -1,
							515, 210 + 35);
		}

		switch (curState2) {
		case 0:
		case 1:
			// At rest the centre cell is highlighted and three spirits are drawn, with mIndex4 in
			// the middle.
			if (moveOff == 0) {
				drawChBag(g, (CWACommon.getWidth() >> 2) + 105, 65, 0);
			}
			g.setClip(176, 50, 227, 80);
			for (int i = 0; i < (moveOff == 0 ? 3 : 4); i++) {
				// j walks the ring of 14 spirits: at rest, mIndex4 - 1 to mIndex4 + 1. While
				// moving, a fourth spirit is added on the side scrolling in, and getMoveOff slides
				// the row so the picture meets the rest layout when updateMoveOff steps mIndex4.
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
			CWADraw.SetClip(g);
			drawXXPro(g, mIndex4 % 14,
					(CWACommon.getWidth() >> 2) + 20, 130);
			drawLevelArrow(g, (CWACommon.getWidth() >> 2) - 20, 80, 230, true);
			// The upgrade and feed buttons show only for an activated spirit (column 1 non-zero).
			if (CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0) {
				drawButton(g, 0, BUT_SJ, 216, 273);
				drawButton(g, 1, 9, 337, 273);
			}
			drawMultiPopupMenu(g, new short[][] { tempArray, tempArray1, tempArray2 });
			if (curState2 == 1) {
				// temLen is the width of the swap prompt: its text plus two font widths.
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
			for (int i = beginIndex; i < beginIndex + 4; i++) {
				for (int j = 0; j < 4; j++) {
					drawUNChBag(g, j * 55 + (getWidth() >> 1) - 170, (i - beginIndex) % 4 * 55 + 50, 0);
					// A cell is highlighted when its row and column match mIndex4 (row mIndex4 /
					// 4, column mIndex4 % 4).
					if (i == mIndex4 / 4 && mIndex4 % 4 == j) {
						drawChBag(g, j * 55 + (getWidth() >> 1) - 170, (i - beginIndex) % 4 * 55 + 50, 0);
					}
					itemIcon[i - beginIndex].drawSprite(g,	CWADataManager.buffPro[CWADataManager.XingXiuPro[i][j + 5]][2], (byte) -1, j * 55+ (getWidth() >> 1) - 170 + 25, (i - beginIndex) % 4 * 55 + 50 + 26);
					// Buff state 1 gets the cover. State 0 gets the lock unless the hero has buff
					// 43, which shows the cover instead.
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
			// Page counter of the current spirit row over 14.
			drawDownPullTable(g, (CWACommon.getWidth() >> 1) + 55, 52, mIndex4
					/ 4 + 1, 14, 0, 180);
			if(mIndex3 != -1){
				drawBuffDesc(g, 150, 268, 145);
				if(HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3+7] != -1){
					drawButton(g, 0, BUT_XZ, 345, 294);
				}
			}

			break;
		}
	}

	/** Draws name, skill and values of a star spirit. **/
	private void drawXXPro(Graphics g, int index, int x, int y) {
		// Spirit details. Index -1 shows menuStr[34], and an unactivated spirit (column 1 zero)
		// shows menuStr[14]. Otherwise it shows the name, the skill from column 4 with its
		// description, the level from column 0 and xingXiuAP.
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
	private int drawBuffDesc(Graphics g, int x, int y, int width) {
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

	/**
	 * Draws one 205 px panel per entry of pItemID, each with item row itemProp[i] and one button.
	 * popupH ends as the line count of the last panel.
	 */
	private void drawMultiPopupMenu(Graphics g, short itemProp[][]) {
		if (!popupMenu) {
			return;
		}

		drawTranRect(g, popupX, popupY, pItemID.length * 205,
				popupH * CWACommon.getFontHeight() + 70);
		for (int i = 0; i < pItemID.length; i++) {
			popupH = drawItemProp(g, popupX + 10 + i * 205, popupY + 10,
					pItemID[i], itemProp[i], 0, i);
			drawButton(g, i + 10, popupIndex[i], popupX + 148 + i
					* 205, popupY + popupH * CWACommon.getFontHeight() + 38);

		}

	}

	/**
	 * Opens the stove chosen on the grid (mIndex2) according to its state. A locked stove gets the
	 * unlock popup, a running one the speed-up options and an idle one the bag chooser on tab 0; a
	 * finished one hands over its product.
	 */
	private void enterStove() {
		popupMenu = false;
		switch (stoveState[mIndex2][STOVE_STATE]) {
		case STOVE_STATE_UNACTIVE:
			initPopupMenu(mIndex2 % 4 < 2 ? 385 : 160, 87,
					new byte[] { BUT_GM }, mIndex2,
					(byte) 2);
			break;
		case STOVE_STATE_WORKING:
			// Remaining minutes, rounded up by adding 1: MAXCD 300000 and CURCD 90000 give 210000
			// / 60000 + 1 = 4.
			completeTime = (stoveState[mIndex2][STOVE_MAXCD] - stoveState[mIndex2][STOVE_CURCD])
					/ 60000 + 1; // min;

			mIndex3 = 0;
			curState2 = 4;
			break;
		case STOVE_STATE_ACTIVE:
			curState2 = 2;
			mIndex3 = mIndex4 = 0;
			// Tab 0 maps through stoveBagIndex to type 3, so the chooser starts on group 8
			// recipes.
			stoveIndex = bagFilter(stoveBagIndex[mIndex3], false);
			break;
		case STOVE_STATE_WORKED:

			if (stoveState[mIndex2][STOVE_TYPE] == 1
					|| stoveState[mIndex2][STOVE_TYPE] == 2) // 鍛造兵器者
			// 有施法者就直接装备
			{
				// A forged weapon for which HeroControl.checkHero accepts id / 100 goes to the
				// equip prompt in state 7. Otherwise getStoveweapon puts it in the bag.
				if (HeroControl
						.checkHero(stoveState[mIndex2][STOVE_ITEMID] / 100)) {
					CWAMusicEffect.playSoundEffect(4);
					curState2 = 7;
				} else {
					getStoveweapon(stoveState[mIndex2][STOVE_TYPE], false);
				}

			} else {
				// Other products are granted STOVE_NUM times through the prize dialog, and the
				// stove is freed at once.
				Dialog.getInstance().initGetPrise(
						-1,
						stoveState[mIndex2][STOVE_ITEMID] / 100, // 类型
						stoveState[mIndex2][STOVE_ITEMID] % 100, // index
						stoveState[mIndex2][STOVE_NUM]);
				setStoveState(mIndex2, STOVE_STATE_ACTIVE);
			}
			Dialog.getInstance().setGame(common);
			break;
		default:
			break;
		}

	}

	/**
	 * Finds the first idle stove (state 2), stores it in mIndex2 and returns true. Returns false
	 * when none is idle.
	 */
	private boolean getActiveStove() {
		for (int i = 0; i < stoveState.length; i++) {
			if (stoveState[i][STOVE_STATE] == STOVE_STATE_ACTIVE) {
				mIndex2 = i;
				return true;
			}

		}
		return false;

	}

	/**
	 * Copies the selected row without its count and id columns, giving the item row layout
	 * drawItemProp reads. The row index adds 32 per shop page. The range check covers only
	 * mIndex4; for an out-of-range selection tempArray is left as it was.
	 */
	private void getBagTempArray() {

		if (mIndex4 < 0 || mIndex4 > tmpBagIndex - 1) {
			return;
		}

		tempArray = new short[tmpBag[mIndex4 + HeroControl.shopPagIndex
				* 32].length - 2];
		System.arraycopy(tmpBag[mIndex4 + HeroControl.shopPagIndex * 32],
				2, tempArray, 0, tempArray.length);

	}

	/**
	 * Returns the first visible task row that keeps index near the middle of viewTask rows. With 5
	 * rows and 12 tasks, indices 0 to 2 give 0, 3 to 9 give index - 2, and 10 and 11 give 7. With
	 * no more tasks than rows it returns 0.
	 */
	private int getBeginIndex(int index) {

		return tempTaskInfo.length > viewTask && index >= viewTask + 1 >> 1 ? (index > tempTaskInfo.length
				- (viewTask + 1 >> 1) ? tempTaskInfo.length - viewTask
				: index - (viewTask >> 1))
				: 0;

	}

	/**
	 * Loads buffDes and buffname for the buff in mIndex4. A locked buff (state 0 without buff 43)
	 * gets the menuStr[19] text; others get their own name and description through XingXiuPro
	 * column mIndex4 % 4 + 5.
	 */
	private void getBuffDesc() {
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

	/**
	 * Copies the item in slot mIndex3 of the hero without its leading id, giving the item row
	 * layout drawItemProp reads.
	 */
	private void getEquTempArray() {
		tempArray = new short[HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3].length - 1];
		System.arraycopy(HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3],
				1, tempArray, 0, tempArray.length);
	}

	/**
	 * Level-up item for spirit hIndex: level 1 needs 820, level 2 needs 821, level 3 needs 822.
	 * From level 4 on it returns -1, and the caller reports the level as full.
	 */
	private int getFeedXXItem(int hIndex) {
		if (CWADataManager.XingXiuPro[hIndex][0] >= 4) {
			return -1;
		} else {
			return XX_LVUP2_MED + CWADataManager.XingXiuPro[hIndex][0]
					- 1;
		}
	}

	/**
	 * Makes two passes over taskInfo: the first counts tasks of category j to size tempTaskInfo,
	 * the second copies them in table order.
	 */
	private void getFilterTask(int j) {

		int n = 0;
		for (int i = 0; i < CWADataManager.taskInfo.length; i++)

		{
			if (CWADataManager.taskInfo[i][11] == j)

			{
				n++;

			}

		}
		tempTaskInfo = new short[n][];
		n = 0;
		for (int i = 0; i < CWADataManager.taskInfo.length; i++)

		{
			if (CWADataManager.taskInfo[i][11] == j)

			{
				tempTaskInfo[n] = new short[CWADataManager.taskInfo[i].length + 1];
				System.arraycopy(CWADataManager.taskInfo[i], 0, tempTaskInfo[n],
						0, CWADataManager.taskInfo[i].length);
				// 最后一位记录原任务下标
				tempTaskInfo[n][CWADataManager.taskInfo[i].length] = (short) i;
				n++;

			}

		}
	}

	/**
	 * Creates the single instance on first use; the static draw helpers do not need it.
	 */
	public static MenuUI getInstance() {
		if (menu == null) {
			menu = new MenuUI();
		}
		return menu;
	}

	/**
	 * Hit test for the material rows drawn by drawLHmater, 60 px apart from y 80; sets mIndex5 to
	 * the touched row.
	 */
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
			// moveOff 70 gives 0 and 10 gives -60, so the row moves left as moveOff falls toward
			// 0.
			i = moveOff - 70;
		} else if (moveOff < 0) {
			i = moveOff;
		}
		return i;
	}

	/**
	 * Price factor on an item's base price: 1 for selling, 2 for buying in the shop, and 3
	 * elsewhere, which covers buying from the refine material popup. Example: base 50 and count 2
	 * outside the shop cost 300.
	 */
	private int getPrise() {
		int i = 2;
		if (countType == COUNT_SALE) {
			i = 1;
		} else if (curState != M_SHOP) {
			i = 3;
		}

		return i;
	}

	/**
	 * Returns the materials of a cancelled job, one pair per call: pair endIndex from STOVE_MED1
	 * goes to the prize dialog and endIndex moves on. Returns false once four pairs are done or a
	 * pair is empty, which ends keyRefine state 9.
	 */
	private boolean getStoveMat() {

		Dialog.getInstance().setGame(common);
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
		// Counts how many of the four material pairs starting at column proIndex name an item (id
		// not -1).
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

	/**
	 * For gear jobs (types 1 and 2), builds the finished weapon and adds it to the bag. On success
	 * it shows the item and frees the stove; on a full bag it shows menuStr[48] and returns false,
	 * so the stove keeps the weapon. Other types return true without doing anything.
	 */
	private boolean getStoveweapon(int type, boolean isTerrain) {

		Dialog.getInstance().setGame(common);
		if (type == 1 || type == 2)
		{
			short proper[] = getStoveweaponPro(type, isTerrain);

			if (HeroControl.addWeapon(proper)) {

				Dialog.getInstance().initSysDouble(
						menuStr[61],
						CWADataManager.itemName[proper[0] / 100][proper[0]
								% 100][0]);
				setStoveState(mIndex2, STOVE_STATE_ACTIVE);
			}

			else {
				Dialog.getInstance().initDialog((byte) 3, menuStr[48]);

				return false;
			}

		}
		return true;

	}

	/**
	 * Builds a bag row without a count for a forged weapon: [0] is the item id, then the recipe
	 * row shifted right by one. isTerrain returns the source gear at its saved level. Otherwise
	 * [10], the enhance level, becomes saved + 1 for a normal upgrade or (saved + 1) / 2 for an
	 * advanced one, so level 6 becomes 7 or 3.
	 */
	private short[] getStoveweaponPro(int type, boolean isTerrain) { // 获得武器属性
		int itemID;
		if (isTerrain) {
			itemID = stoveState[mIndex2][STOVE_MATID];

		} else {
			itemID = stoveState[mIndex2][STOVE_ITEMID];

		}

		short[] weaponPro = new short[CWADataManager.gameItem[itemID / 100][itemID % 100].length + 1];
		System.arraycopy(CWADataManager.gameItem[itemID / 100][itemID % 100], 0,
				weaponPro, 1, weaponPro.length - 1);

		weaponPro[0] = (short) itemID;
		if (isTerrain) {
			weaponPro[10] = (short) stoveState[mIndex2][STOVE_FMDATA];
		} else if (type == 1) {
			weaponPro[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1);
		} else if (type == 2) {
			weaponPro[10] = (short) (stoveState[mIndex2][STOVE_FMDATA] + 1 >> 1);
		}

		for (int i = 0; i < 2; i++) {

			// Both property values ([4] and [6]) are recomputed at the new level from their
			// property ids in [3] and [5].
			weaponPro[4 + i * 2] = getWeaponProValuse(
					weaponPro[10], weaponPro[3 + i * 2], itemID);

		}

		return weaponPro;

	}

	/**
	 * Pays out the selected task. It adds the flint reward (column 10) and marks the source task
	 * claimed (column 2 = 2). For a hand-in task (kind 3) it takes the gold or items named in
	 * columns 4 and 5, and lowers the progress in column 1 by the same amount.
	 */
	private void getTaskPrise() {
		HeroControl
				.changeFlintMoney(tempTaskInfo[mIndex4][10]);
		CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][2] = 2;
		if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][3] == 3) {
			if (CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][4] == -1) {
				HeroControl
						.changeMoney(-CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][5]);

			} else {
				HeroControl
						.removeItem(
								CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][4],
								CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][5],
								-1);
				CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][1] -= CWADataManager.taskInfo[tempTaskInfo[mIndex4][tempTaskInfo[mIndex4].length - 1]][5];
			}
		}
	}

	private short getWeaponProValuse(int fmL, int propertyID, int itemID) {
		short a = 0;
		// The level is folded with the item's row: fmL = row * 10 + level + 1. Item 105 at level 3
		// gives 54, and for group 1 that yields 54 * 2 + 12 + 2916 / 5 = 703. Groups outside 0 to
		// 2 give 0.
		fmL = (itemID % 100) * 10 + fmL + 1;

		switch (itemID / 100) {
		case 0:
			if (propertyID == 3) {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 4);
			} else {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 5);
			}

			break;
		case 1:
			if (propertyID == 3) {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 5);
			} else {
				a = (short) (fmL * 2 + 12 + fmL * fmL / 5);
			}

			break;
		case 2:
			if (propertyID == 3) {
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

	/**
	 * Opens the action popup for the selected bag cell, placed away from the cell: columns 0 to 3
	 * put it at x 393, the others at 173. Gear tabs 0 to 2 offer equip and sell; tab 3 offers use
	 * and sell, or only sell for ids in med; tab 4 offers only sell. An empty cell or a zero count
	 * leaves the popup closed.
	 */
	private void initBagPopup(int type) {

		popupMenu = false;
		if (mIndex4 == -1 || tmpBag[mIndex4][0] <= 0) {
			return;
		}

		switch (type) {

		case 0:
		case 1:
		case 2:

			initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
					BUT_ZB, BUT_CS }, tmpBag[mIndex4][1],
					(byte) 0);
			break;

		case 3:
			if (medCheck(tmpBag[mIndex4][1]))
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
						BUT_CS }, tmpBag[mIndex4][1],
						(byte) 0);
			else
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
						BUT_SY, BUT_CS }, tmpBag[mIndex4][1],
						(byte) 0);
			break;
		case 4:
			initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] {
					BUT_CS }, tmpBag[mIndex4][1],
					(byte) 0);
			break;
		}

	}

	/**
	 * Runs once: later calls find button non-null and keep the pool and its pressed flags.
	 */
	public static void initBotton() {
		if (button == null) {
			button = new CWASprActor[20];
			isPressedButton = new boolean[button.length];
			for (int i = 0; i < button.length; i++) {
				button[i] = new CWASprActor();
				button[i].initSprite(60, false);

			}
		}
	}

	/**
	 * Opens the hero chooser. heroGap spreads the heroCount portraits evenly across ShowHeroBG as
	 * (bgWidth - headWidth * count) / (count + 1), so a 400 px box with three 100 px heads gives
	 * 25.
	 */
	private void initHeroChBox() {
		isShowHeroCh = true;
		showHeroIndex = 0;
		heroCount = 1 + HeroControl.followLenth;
		heroGap = (ShowHeroBG.getWidth() - HeadBG.getWidth() * heroCount)
				/ (heroCount + 1);
	}

	/**
	 * Starts a job on stove index. It stores the type, the source item, a count of 1 and the
	 * timer, and marks the stove working. It copies eight material columns from matApp into
	 * STOVE_MED1 to STOVE_MED4_NUM so a cancel can return them; matApp 0 saves none. MAXCD is the
	 * recipe time × times (1000), and stoveUpdate counts CURCD up to it.
	 */
	private void initMakeItem(int type, int index, int itemID, int linelv,
			int matApp) {

		int category = itemID / 100;
		int row = itemID % 100;
		stoveState[index][STOVE_TYPE] = type;
		stoveState[index][STOVE_CURCD] = 0;
		stoveState[index][STOVE_NUM] = 1; // 暂时
		stoveState[index][STOVE_MATID] = itemID;
		if (matApp != 0) {
			for (int i = 0; i < 8; i++) {
				stoveState[index][STOVE_MED1 + i] = CWADataManager.gameItem[itemID / 100][itemID % 100][i
						+ matApp];

			}

		}
		setStoveState(index, STOVE_STATE_WORKING);

		// Percent cut from the party's buff 37. Only type 0 applies it: a time of 600 with a cut
		// of 20 gives 600 * 1000 * 80 / 100 = 480000.
		int timeCut = checkHeroBuff(37); // 减少时间

		switch (type) {
		case 0:

			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[category][row][2]
					* times * (100 - timeCut) / 100;
			stoveState[index][STOVE_ITEMID] = (itemID);
			break;
		case 1: // 鍛造兵器者
			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[category][row][10]
					* times;
			stoveState[index][STOVE_ITEMID] = (itemID);
			stoveState[index][STOVE_FMDATA] = linelv;
			break;
		case 2: // 鍛造武器
			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[category][row][21]
					* times;

			// An advanced upgrade produces the item in recipe column 20, not the source item.
			stoveState[index][STOVE_ITEMID] = (CWADataManager.gameItem[category][row][20]);
			stoveState[index][STOVE_FMDATA] = linelv;
			break;
		case 3:// 鍛造材料
			stoveState[index][STOVE_MAXCD] = CWADataManager.gameItem[category][row][9]
					* times;
			stoveState[index][STOVE_ITEMID] = (CWADataManager.gameItem[category][row][8]);
			// Buff 38 on any party member raises the yield to 2.
			stoveState[index][STOVE_NUM] = 1 + (checkHeroBuff(38) == 0 ? 0
					: 1);

			break;
		default:
			break;
		}

	}

	private void initNumberShow(int countType, int countItemID, int countNum) {

		isCountMenu = true;

		// Any cap other than -1 starts the count at 1. The cap goes to countMaxNum, where
		// keyNumberShow treats -1 as no limit.
		if (countNum != -1) {
			this.countNum = 1;
		} else {
			this.countNum = countNum;
		}
		this.countMaxNum = countNum;
		this.countType = countType;
		this.countItemID = countItemID;

	}

	/**
	 * Opens a single-item popup with the given buttons and content type. Both popupItemID and
	 * popItemID receive the item, and pIndex restarts at the first button.
	 */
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

	/**
	 * Opens the multi-panel popup of the star spirit page, with one item and one button per panel.
	 * popupType is left as it was.
	 */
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

	/**
	 * Starts a type 0 job on stove mIndex2 with no saved materials, shows its make time and
	 * returns to the stove grid.
	 */
	private void initProduc(int itemID) {
		Dialog.getInstance().initSysDouble(
				menuStr[69],
				(CWADataManager.gameItem[itemID / 100][itemID % 100][2] / 60 * (100 - timeReduced))
						/ 100 + menuStr[58]);
		Dialog.getInstance().setGame(common);
		initMakeItem(0, mIndex2, itemID, 0, 0);

		curState2 = 0;
	}

	/**
	 * Locks all MAXSTOVE stoves. Only the state column is reset.
	 */
	public static void initStove() {
		for (int i = 0; i < MAXSTOVE; i++)
			setStoveState(i, STOVE_STATE_UNACTIVE);
	}

	/**
	 * Announces a spirit level-up: the spirit name and its level from column 0, then the buff in
	 * column 4 + level. Level 2 shows the buff in column 6.
	 */
	private void initXXLvUpPoint(int index) {
		Dialog.getInstance().initSysDouble(
				menuStr[70] + CWADataManager.XingXiuName[index] + menuStr[71]
						+ CWADataManager.XingXiuPro[index][0] + menuStr[72],
				menuStr[73]
						+ CWADataManager.buffName[CWADataManager.XingXiuPro[index][4
								+ CWADataManager.XingXiuPro[index][0]]][0]);
	}

	/**
	 * True when all four star buff slots of the hero (columns 7 to 10) are filled.
	 */
	public static boolean isCheckHeroXXBuffFull(int index) {
		for (int i = 0; i < 4; i++) {

			if (HeroControl.heroEquBUFF[index][i + 7] == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Hit test for the stove grid: 94 × 100 boxes centred on the points drawDanLu uses, four per
	 * row 110 px apart, with rows 140 px apart. A touch down marks isPressedButton[10 + i], and a
	 * release selects the stove.
	 */
	private boolean isCheckStove() {
		for (int i = 0; i < stoveState.length; i++) {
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

	/**
	 * Checks the four material pairs at offset against the bag. At the first short pair it adds up
	 * the cost of every shortfall, base price × missing × 3, into refinCost and returns false; 5
	 * needed, 2 owned and price 10 adds 90. When nothing is short it returns true with refinCost
	 * 0.
	 */
	private boolean isMaterialEnough(int offset) {
		int need = 0;
		refinCost = 0;
		for (int i = 0; i < 4; i++) {

			short itemId = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][i
					* 2 + offset];
			if (itemId != -1
					&& HeroControl.getItemNum(itemId, -1) < CWADataManager.gameItem[stoveItemID
							/ 100][stoveItemID % 100][i * 2 + offset + 1]) {

				// 材料不足时计算补足所需花费
				for (int j = 0; j < 4; j++) {
					itemId = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
							% 100][j * 2 + offset];
					if (itemId != -1) {
						need = CWADataManager.gameItem[stoveItemID / 100][stoveItemID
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

		// Charges the recipe fee from the column just before the materials (offset - 1). A false
		// result from changeMoney is treated as too little gold and opens Sms page -6.
		if (HeroControl
				.changeMoney(-CWADataManager.gameItem[stoveItemID / 100][stoveItemID
						% 100][offset - 1]))
			return true;
		else {
			Sms.interSmsPage(-6);
			return false;
		}
	}

	/**
	 * Hit test for the three speed-up rows drawn in drawRefine: 150 × 50 boxes centred at x width
	 * / 2 - 10 and y height / 4 × (i + 1).
	 */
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

	/**
	 * Hit test for the 74 × 36 speed button under each stove, centred where drawDanLu draws it.
	 */
	private boolean isSpeedStove(){
		for(int i = 0; i < stoveState.length; i++){	
			if(common.isTouchUp(i % 4 * 110 + 210 - 37, i / 4 * 140 + 150 - 18, 74, 36)){
				CWAMusicEffect.playSoundEffect(3);
				mIndex2 = i;
				return true;
			}
		}

		return false;
	}

	/**
	 * Hit test for the 8-column bag grid. Touching a new cell while a popup is open only moves the
	 * selection, closes the popup and returns false, so a second touch is needed to open the new
	 * cell's popup. Otherwise the touched cell becomes mIndex4 and it returns true.
	 */
	private boolean isTouchBag(int maxLen) {
		for (int i = 0; i < maxLen; i++) {
			if (common.isTouchUp(165 + (i % 8) * 55, 70 + (i / 8) * 55, 50,
					50)) {
				CWAMusicEffect.playSoundEffect(3);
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

	/**
	 * Hit test for the tab row drawn by drawBagList at (jx, jy). The tab sound plays only when the
	 * tab changes.
	 */
	private boolean isTouchBagList(String[] list, int jx, int jy) {
		for (int i = 0; i < list.length; i++) {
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

	/**
	 * Hit test for the six equipment slots. skill only decides whether scroll slots 0 and 1
	 * restart.
	 */
	private boolean isTouchEnterEqu(boolean skill) {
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

	/**
	 * Hit test for the hero chooser portraits: -gap is the row's left edge, and each box is 120 ×
	 * 150 at y 100. The target changes only while no use is in progress, but a hit still returns
	 * true so keyHeroCh can close the result.
	 */
	private boolean isTouchHeroCh() {
		int gap = (((heroCount * HeadBG.getWidth() + (heroCount - 1) * heroGap) >> 1) - (getWidth() >> 1));
		for (int i = 0; i < heroCount; i++) {
			if (common.isTouchUp(-gap + (HeadBG.getWidth() + heroGap) * i - 21,
					100, 120, 150)) {
				if (useSuccessfull == 0) {
					showHeroIndex = i;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Hit test for the system entries: 140 × 40 boxes in the two-column layout of drawSys.
	 */
	private boolean isTouchSystem() {
		for (int i = 0; i < sysStr.length; i++) {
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
				// Touching the bottom visible row scrolls down one row, and touching the top row
				// scrolls up one, while more tasks lie beyond.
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

	/**
	 * Input for M_ENTER, the tab overview. The close input (key 262144 or the square at 590, 0)
	 * leaves the whole menu: resources are released, keys unlocked, common dropped and the music
	 * resumed. Otherwise the active tab decides what a touch opens, usually by setting curState to
	 * mIndex1 + 1.
	 */
	private void keyEnter() {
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
				// Entering an equipment slot filters the bag for it: slot 0 by the hero's own id
				// as the item group, slot n by group n + 2. The slot's item is then copied for
				// display.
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
			// A touch on the tabs, the task list or the scrollbar handle moves into M_TASK, and
			// keyTask then handles the same touch.
			if (isTouchBagList(taskType, 150, 25) || isTouchTaskList()
					|| ((viewTask < tempTaskInfo.length) && common.isTouchDown(
								325,79 + mIndex4 * 176 / tempTaskInfo.length, 40,
								51))) {
				curState = mIndex1 + 1;
			}
			keyTask();
			break;
		case 5: // 炼丹炉
			// The stove sprites are animated here as well as in the M_ART branch of update.
			for(int i = 0; i < 8; i++){  //刷新火炉动画效果
				itemIcon[i].updateAction();
			}
			if(isCheckStove()){
				curState = mIndex1 + 1;
				enterStove();
				break;
			}
			// The speed button of a running stove opens the speed-up options directly.
			if(isSpeedStove()){
				switch(stoveState[mIndex2][STOVE_STATE]){
					case STOVE_STATE_WORKING:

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

	/**
	 * Input for M_EQU. With the popup open, a confirmed button equips the chosen bag item if the
	 * hero's level reaches its column 9 requirement, then rebuilds the list and clears the
	 * selection. Without a popup, touching another slot refilters the bag. The second switch
	 * handles the list: cell touches, the up and down arrows, and leaving.
	 */
	private void keyEqu() {
		if (popupMenu) {
			if (checkPopupMenuButton()) {
				Dialog.getInstance().setGame(common);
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
								(HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1 ? BUT_ZB : BUT_GH) },
							tmpBag[mIndex4][1], (byte) 0);
					tempArray1 = new short[tmpBag[mIndex4].length - 2];
					System.arraycopy(tmpBag[mIndex4], 2, tempArray1, 0,
							tempArray1.length);
					wordsRolCount[3] = 100;
				} else {
					popupMenu = false;
				}
			} else {

				if (common.isTouchUp(370, 210, 38, 35)) {
					mIndex4 -= 4;
					// Moving up from the first row wraps to the same column one row further down:
					// a result of -3 becomes 1, and moving up from -1 (nothing selected) gives -5
					// and then 3.
					if (mIndex4 < 0) {
						mIndex4 = (mIndex4 + 8) % 4;
					}

					beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, false);

					if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
						initPopupMenu(418, 55,new byte[] {
								(HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1 ? BUT_ZB
										: BUT_GH) }, tmpBag[mIndex4][1],(byte) 0);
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
					// Moving down stops one row past the last full row, so with 9 entries the
					// limit is 12.
					if (mIndex4 > (tmpBagIndex >> 2 << 2) + 4) {
						mIndex4 -= 4;
					}

					beginIndexUpdate(2, (tmpBagIndex >> 2) + 1, mIndex4 / 4, true);

					if(mIndex4 < tmpBagIndex && tmpBag[mIndex4][1] != -1){
						initPopupMenu(418, 55, new byte[] {
								(HeroControl.heroEqu[HeroControl.followID[mIndex2]][mIndex3][0] == -1 ? BUT_ZB
										: BUT_GH) }, tmpBag[mIndex4][1],(byte) 0);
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
					curState = M_ENTER;
					setIndexNull();
				}
			}
			break;
		}
	}

	private void keyHeroCh() {
		// Input for the hero chooser. Key 196640 or a portrait touch acts on popupIndex[pIndex]:
		// BUT_SY uses the selected item or skill on hero showHeroIndex, and BUT_ZB equips the
		// item. The close input resets the chooser.
		if (common.isKeyDown(196640)
				|| isTouchHeroCh()) {
			switch (popupIndex[pIndex]) {
			case BUT_SY: // 使用
				if (useSuccessfull == 0) {
					// 目标已阵亡，只能使用复活药
					if (HeroControl.n_heroPro[HeroControl.followID[showHeroIndex]][0] <= 0) {
						// A dead target accepts only item 806; anything else closes the chooser
						// with menuStr[39].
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
						// Column 5 is the skill's kind. Kind 1 is refused on a target at full HP,
						// and kind 2 when the whole party is full. A caster whose column 1 is
						// below skill column 8 is refused too.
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

						// Column 4 of the row picks the stat a medicine restores, 0 for HP and 1
						// for column 1. The use is refused when that stat is already full.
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
								// XX is the star level the item is for: 820 gives 1 and 821 gives
								// 2. Only a spirit of exactly that level accepts the item;
								// otherwise menuStr[XX + 40] is shown.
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
					// A success starts the flash (useSuccessfull 1) and its sound; drawHeroChBox
					// later moves the state to 2.
					if(useSuccessfull == 1){
						CWAMusicEffect.playSoundEffect(7);
					}
				} else if (useSuccessfull == 2) {
					// A confirm after the result closes the chooser and clears the use.
					CWAMusicEffect.playSoundEffect(5);
					isShowHeroCh = false;
					useSuccessfull = 0;
					useSkill = false;
					useID = 0;
				}
				// The bag is refiltered after every attempt so the counts stay current.
				bagFilter(mIndex3, false);
				Dialog.getInstance().setGame(common);
				break;
			case BUT_ZB: // 装备
				Dialog.getInstance().setGame(common);
				// Weapons (groups 0 to 2) fit only the hero whose id equals the group.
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

				// Column 9 of the bag row is the level needed to equip.
				if(tmpBag[mIndex4][9] <= HeroControl.heroLv[HeroControl.followID[showHeroIndex]]){
					HeroControl.equip(HeroControl.followID[showHeroIndex],
							tmpBag[mIndex4]);
					bagFilter(mIndex3, false);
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

	/**
	 * Input for M_PRI, the bag. The popup sends use and equip to the hero chooser, and buy or sell
	 * to the number picker. State 0 browses tabs and cells and state 1 keeps a cell selected. The
	 * close input goes from state 1 back to state 0, and from state 0 back to M_ENTER.
	 */
	private void keyM_Prise() {
		if (popupMenu) {
			if (checkPopupMenuButton()) {
				popupMenu = false;
				// 处理menu菜单
				switch (popupIndex[pIndex]) {
				case BUT_SY:
				case BUT_ZB: {
					initHeroChBox();
				}
					return;
				case BUT_GM:
				case BUT_CS: {
					int num = 1;
					// Items of group 8 and up can be sold in any amount up to the owned count;
					// other groups sell one at a time.
					if (popItemID / 100 >= 8)
						num = HeroControl.getItemNum(popItemID, -1);
					initNumberShow(COUNT_SALE, popItemID, num);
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
				curState = M_ENTER;
				setIndexNull();
				popupMenu = false;
				break;
			} else if (common.isKeyDown(16400)) {
				// The left and right keys cycle the tabs with wrap-around and refilter the bag.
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
					// These getAction values match drawButton frames: 20 and 21 are BUT_LH (10 ×
					// 2), and 16 and 17 are BUT_SY (8 × 2).
					if (button[pIndex + 10].getAction() == 21
							|| button[pIndex + 10].getAction() == 20) {
						// The forge button needs an idle stove. It jumps to the refine page's
						// material screen for the level-up item, with memState 1 so that closing
						// comes back here.
						if (getActiveStove()) {
							// 显示材料
							curState = M_ART;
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
					if (checkExitMenuButton(pItemID.length * popupW)) {
						CWAMusicEffect.playSoundEffect(5);
						popupMenu = false;
						return;
					}
				}
			}

			if (common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				curState = M_ENTER;
				setIndexNull();
				mIndex4 = 0;
				break;
			}
			// Touching an equipped buff slot opens the buff grid (state 2) with that slot's texts.
			if (checkTouchXXBuff()) {
				curState = M_XX;
				mIndex4 = -1;
				curState2 = 2;
				int buff = HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7];

				if (buff == -1) {
					buffDes = menuStr[21];
					buffname = menuStr[22];
				} else {
					buffDes = CWADataManager.buffName[buff][1];
					buffname = CWADataManager.buffName[buff][0];
				}
				wordsRolCount[0] = 100;
			} else if (common.isTouchUp(155, 70, 26, 52)) {
				CWAMusicEffect.playSoundEffect(2);
				moveOff = 70;
				curState = M_XX;
			} else if (common.isTouchUp(396, 70, 26, 52)) {
				CWAMusicEffect.playSoundEffect(2);
				moveOff = -70;
				curState = M_XX;
			} else if (chooseEquXX()) {
				curState = M_XX;
				if (mIndex5 == 0)
					moveOff = -70;
				else if (mIndex5 == 1) {
					// Column 1 of XingXiuPro is the spirit's state. 1 equips it at once; 2 means a
					// member holds it, which opens the swap prompt (state 1) unless that member is
					// this hero; 0 means not activated.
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
				curState = M_XX;
				// The feed button offers the next level-up item, with use if one is owned and
				// forge otherwise.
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
											getFeedXXItem(mIndex4), -1) > 0 ? BUT_SY
											: BUT_LH },
							new int[] { getFeedXXItem(mIndex4) });
					tempArray = new short[CWADataManager.gameItem[8][getFeedXXItem(mIndex4) % 100].length];
					System.arraycopy(CWADataManager.gameItem[8][getFeedXXItem(mIndex4)
							% 100], 0, tempArray, 0, tempArray.length);
				}
			} else if (common.isTouchDown(291, 249, 92, 47))
				isPressedButton[1] = true;
			else if (CWADataManager.XingXiuPro[mIndex4 % 14][1] != 0
					&& common.isTouchUp(291, 249, 92, 47)) {
				CWAMusicEffect.playSoundEffect(4);
				curState = M_XX;
				popupMenu = false;
				// The upgrade button, while AP is below 100, opens three panels for the three
				// level-up items, each offering use or forge depending on what is owned.
				if (SpriteXingXiu.xingXiuAP[mIndex4] != 100) {
					initPopupMenu(0, 0, new byte[] { BUT_SY },
							getFeedXXItem(mIndex4), (byte) 2);
					// 初始化菜单
					byte[] b = new byte[3];
					for (int i = 0; i < b.length; i++)
						b[i] = HeroControl.getItemNum(XX_LVUP2_MED + i, -1) > 0 ? BUT_SY
								: BUT_LH;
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
			if (common.isTouchUp(
					(getWidth()
							+ getStrWidth(menuStr[31]
									+ HeroControl.heroName[HeroControl.followID[equXXHeroID]]
									+ menuStr[32]) + (getFontWidth() << 1) >> 1) - 25,
					(getHeight() + getFontHeight() * 3 >> 1) - 25, 50, 50)) {
				// Swaps the spirits of the two members; the prompt's confirm box sits at the right
				// edge of the dialog.
				short temp = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
				HeroControl.heroXXID[HeroControl.followID[mIndex2]] = HeroControl.heroXXID[HeroControl.followID[equXXHeroID]];
				HeroControl.heroXXID[HeroControl.followID[equXXHeroID]] = temp;
				curState2 = 0;
			} else if (common.isKeyDown(262144)
					|| common.isTouchUp(590, 0, 50, 50)) {
				curState2 = 0;
				curState = M_XX;
			}
			break;
		case 2:// 心法buff装备与卸下
			if (popupMenu) {
				// 显示弹出菜单
				if (checkPopupMenuButton()) {
					// When all buff slots are full, menuStr[17] and [18] are shown instead of
					// equipping.
					if (isCheckHeroXXBuffFull(HeroControl.followID[mIndex2])) {
						Dialog.getInstance().initSysDouble(menuStr[17],
								menuStr[18]);
					} else {
						// Buff state 2 equips. Stats, movement speeds (buff 36 gives 9 and 16,
						// otherwise 7 and 14) and the stove time cut are then refreshed.
						if (SpriteXingXiu.xingXiuBuffInfo[mIndex4
								/ 4][SpriteXingXiu.XX_INFO_BSTATE1
								+ (mIndex4 % 4)] == 2) {
							addXXBuffToHero(HeroControl.followID[mIndex2]);
							HeroControl.updateHeroPro(HeroControl.followID[mIndex2]);
							if (GameBattle.getInstance().checkHeroEquBuff(
									HeroControl.followID[mIndex2], 36) != 0) {
								HeroControl.runSpeed = 9;
								HeroControl.flySpeed = 16;
							} else {
								HeroControl.runSpeed = 7;
								HeroControl.flySpeed = 14;
							}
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
				// A locked buff opens a popup without buttons that shows only its description.
				if (SpriteXingXiu.xingXiuBuffInfo[mIndex4
						/ 4][SpriteXingXiu.XX_INFO_BSTATE1 + (mIndex4 % 4)] == 0) {
					initPopupMenu(420, 100, new byte[0], -1, (byte) 1);
				} else
					initPopupMenu(420, 100, new byte[] { BUT_ZB }, -1, (byte) 1);
				Dialog.getInstance().setGame(common);
				wordsRolCount[0] = 100;
			} else if (common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 52, 38,
					35)) {
				if (mIndex3 != -1) {
					mIndex3 = -1;
					beginIndex = 0;
				}
				// The arrows step one spirit row (4 buffs) and clamp at the ends; leaving the slot
				// view resets the scroll.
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
					initPopupMenu(420, 100, new byte[] { BUT_ZB }, -1, (byte) 1);
				CWAMusicEffect.playSoundEffect(2);
			} else if (common.isTouchUp((CWACommon.getWidth() >> 1) + 55, 230, 38,
					35)) {
				if (mIndex3 != -1) {
					mIndex3 = -1;
					beginIndex = 0;
				}
				mIndex4 += 4;
				// mIndex4 stays below XingXiuPro.length × 4, the total number of buffs.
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
					initPopupMenu(420, 100, new byte[] { BUT_ZB }, -1, (byte) 1);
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
				timeReduced = checkHeroBuff(37);
			}
			break;
		}

		// 检测过去或下一弟子
		if (checkTouchHeroName()) {
			curState = M_ENTER;
			setIndexNull();
			curState2 = 0;
			// Switching hero shows the carousel on the hero's own spirit, or on spirit 0 when the
			// hero has none.
			mIndex4 = HeroControl.heroXXID[HeroControl.followID[mIndex2]];
			if (mIndex4 < 0)
				mIndex4 = 0;
		}
	}

	/**
	 * 数量计数
	 */
	private void keyNumberShow() {
		// 确认
		if ((common.isKeyDown(196640) || common.isTouchUp(482, 225, 50, 50)) && showNum == 0) {
			// Confirm acts only while no plus or minus is held. Drop removes countNum of
			// popItemID. Buy checks gold for price × count × getPrise() before adding the items.
			// Sell adds price × count and removes the items only if changeMoney succeeds. Gear
			// passes its enhance level (row column 11) to removeItem.
			CWAMusicEffect.playSoundEffect(4);
			switch (countType) {
			case COUNT_DROP:
				/* 丢弃物品 */
				HeroControl.removeItem(popItemID, countNum,
						popItemID / 100 <= 2 ? tmpBag[mIndex4][11] : -1);
				Dialog.getInstance().initDialog((byte) 3,
						menuStr[46]);
				Dialog.getInstance().setGame(common);
				break;

			case COUNT_BUY:
				// 购买
				if (HeroControl.heroMoney < (CWADataManager.gameItem[popItemID / 100][popItemID % 100][0] * countNum
						* getPrise())) {
					Sms.interSmsPage(-6);
					return;
				}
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
			case COUNT_SALE:
				// 出售
				if (HeroControl.changeMoney(CWADataManager.gameItem[countItemID / 100][countItemID % 100][0]
						* countNum)) {
					HeroControl.removeItem(popItemID, countNum,
							popItemID / 100 <= 2 ? tmpBag[mIndex4][11] : -1);
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[46]);
					Dialog.getInstance().setGame(common);
				}
				break;
			}
			// After a drop or sale the bag is refiltered, and the popup reopens on the same cell
			// when it still holds an item.
			if (countType != COUNT_BUY) {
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
			// Each press changes the count at once, and holding repeats after 5 frames (see
			// showNumCount). The count never goes below 1 and, with a cap, never above
			// countMaxNum.
			CWAMusicEffect.playSoundEffect(3);
			countNum--;
			if (countNum < 1) {
				countNum = 1;
			}
			showNum = 2;

		} else if (common.isTouchDown(385, 143, 64, 64)) {
			CWAMusicEffect.playSoundEffect(3);
			countNum++;
			if (countMaxNum != -1 && countNum > countMaxNum) {
				countNum = countMaxNum;
			}
			showNum = 1;
		} else if (common.isTouchScreen()) {
			// Any other touch ends the hold.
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

	private void keyRefine() {

		// Input for M_ART by curState2 (see drawRefine). The label lets a button handled inside an
		// inner switch end the whole handler.
		stateSwitch: switch (curState2) {
		case 0:
			if (popupMenu) {
				if (checkPopupMenuButton()) {
					switch (popupIndex[pIndex]) {

					// Unlocking charges openNewStoPay[mIndex2]; if that fails, Sms page -6 opens.
					case BUT_GM:
						/* 开启新的炼铁炉 */
						if (HeroControl.changeMoney(-openNewStoPay[mIndex2])) {
							setStoveState(mIndex2, STOVE_STATE_ACTIVE);
							popupMenu = false;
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
					curState = M_ENTER;
					popupMenu = false;
					setIndexNull();
					break;
				} else {
					if (isSpeedStove()) {
						switch (stoveState[mIndex2][STOVE_STATE]) {
						case STOVE_STATE_WORKING:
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
			// State 1 confirms paying refinCost for the missing materials, then charges the recipe
			// fee and starts the job as state 5 does.
			if (common.isTouchUp((getWidth() >> 1) + (getStrWidth(menuStr[82]) + 50 >> 1)
					- 35, (getHeight() >> 1) + (getFontHeight() * 2) - 35, 50, 50)) {// 确定键
				CWAMusicEffect.playSoundEffect(4);
				if (HeroControl.changeMoney(-refinCost)) {
					// A gear upgrade removes its source item: from the bag when it is a bag row,
					// or unequipped from its hero when it is one of the appended equipped rows.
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
					} else {
						// The fee failed: the top-up gold is given back, as nothing was forged.
						HeroControl.heroMoney += refinCost;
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
				// The normal upgrade is offered only below enhance level 9, and the advanced one
				// only when column 22 names a target.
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
					// Finishing now costs completeTime flint. One minute costs 1 flint and adds
					// 60000 to CURCD, which can finish the job.
					if (HeroControl.changeFlintMoney(-completeTime)) {  // 立即完成消耗火石
						setStoveState(mIndex2, STOVE_STATE_WORKED);
						curState2 = 0;
						button[mIndex2 + 10].setVisible(false);
					} else {
						Sms.interSmsPage(-6);
					}
					curState2 = 0;
					break;
				case 1:
					if (HeroControl.changeFlintMoney(-1)) {  // 加速消耗火石
						stoveState[mIndex2][STOVE_CURCD] += (1000 * 60);
						if (stoveState[mIndex2][STOVE_CURCD] >= stoveState[mIndex2][STOVE_MAXCD]) {
							setStoveState(mIndex2, STOVE_STATE_WORKED);
							button[mIndex2 + 10].setVisible(false);
						}
					} else {
						Sms.interSmsPage(-6);
					}
					curState2 = 0;
					break;
				case 2:
					// State 8 asks before cancelling.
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

					case BUT_GM:
						// 数量
						initNumberShow(COUNT_BUY, popupItemID, 99);
						break stateSwitch;
					case BUT_LH:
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
				// Forge button: gear (tab 0) and group 8 recipes check the materials first, then
				// the fee. Short materials lead to the buy prompt in state 1. On success the job
				// starts and the selection is cleared.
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
				// memState decides where closing the material screen goes back to.
				switch (memState) {
				case 0:
					curState2 = 6;
					break;
				case 1:
					curState = M_XX;
					curState2 = 0;
					mIndex3 = -1;
					mIndex1 = 1;
					mIndex2 = 0;
					memState = 0;

					break;
				}

				popupMenu = false;

			} else if (getMedterial()) {
				// Material pair columns start at 11 for group 8 recipes, 12 for a normal upgrade
				// and 23 for an advanced one; mIndex5 picks the pair.
				int i = stoveItemID / 100 == 8 ? 11 : (weaponUpIndex == 0 ? 12 : 23);
				// 得到手中所选的材料id
				short s = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][i + (mIndex5 << 1)];
				// 是否能够查看属性和数量
				initPopupMenu(200, 123, new byte[] {
						BUT_GM, BUT_LH }, s,
						(byte) 3);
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

					case BUT_SC:
						initProduc(popupItemID);
						break stateSwitch;
					case BUT_LH:
						// Forging a group 8 recipe reads its materials from column 11.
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
			// Equip prompt for a finished weapon. If the hero is below the weapon's level
			// requirement (column 7), the weapon goes to the bag. Otherwise it is equipped at
			// once, as a bag row with a count of 1 in front. The close box also puts it in the
			// bag.
			if (common.isTouchUp((getWidth() + 300 >> 1) - 35,
					(getHeight() + 60 >> 1) - 35, 50, 50)) {
				// 收取按钮
				CWAMusicEffect.playSoundEffect(4);
				int i = stoveState[mIndex2][STOVE_ITEMID];
				// i / 100 is the weapon group, which is also the id of the hero who equips it.
				if (HeroControl.heroLv[i / 100] < CWADataManager.gameItem[i
						/ 100][i % 100][7]) {
					if (getStoveweapon(stoveState[mIndex2][STOVE_TYPE], false)) {
						setStoveState(mIndex2, STOVE_STATE_ACTIVE);
					}
					Dialog.getInstance().initSysDouble(menuStr[9],
							"装备已放入背包");
				} else {
					short[] s = getStoveweaponPro(
							stoveState[mIndex2][STOVE_TYPE], false);
					short[] st = new short[s.length + 1];
					System.arraycopy(s, 0, st, 1, s.length);
					st[0] = 1;
					HeroControl.equip(i / 100, st);
					setStoveState(mIndex2, STOVE_STATE_ACTIVE);
					Dialog.getInstance().initDialog((byte) 3,
							menuStr[38]);
				}

				Dialog.getInstance().setGame(common);
				curState2 = 0;
			} else if (common.isTouchUp(getWidth() - 50,
					0, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				if (getStoveweapon(stoveState[mIndex2][STOVE_TYPE], false)) {
					setStoveState(mIndex2, STOVE_STATE_ACTIVE);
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
			// State 9 runs on every update. A type 0 job just frees the stove. Other jobs return
			// one material pair per update and then, for gear, the source gear at its saved level.
			if (stoveState[mIndex2][STOVE_TYPE] == 0) {
				setStoveState(mIndex2, STOVE_STATE_ACTIVE);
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
					setStoveState(mIndex2, STOVE_STATE_ACTIVE);
					curState2 = 0;
				}

			}
			break;
		}
	}

	/**
	 * Input for M_SHOP: buying from the popup, selecting cells by touch or keys, the page buttons
	 * and closing. Keys move within the 32 cells of a page with wrap-around.
	 */
	private void keyShop() {
		if (popupMenu) {
			// 是弹出物品菜单
			if (checkPopupMenuButton()) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4
						+ HeroControl.shopPagIndex
						* 32];
				// Items below group 8 are bought one at a time, other items up to 99 at once.
				initNumberShow(COUNT_BUY, popItemID, popItemID / 100 < 8 ? 1
						: 99);

				return;
			} else if (checkExitMenuButton(popupW)) {
				CWAMusicEffect.playSoundEffect(5);
				popupMenu = false;
				return;
			}
		}
		if (common.isKeyDown(196640) || checkShopTouch()) {
			if (mIndex4 + HeroControl.shopPagIndex
					* 32 < CWADataManager.shopItem[CWADataManager.shopItemIndex].length) {
				popItemID = CWADataManager.shopItem[CWADataManager.shopItemIndex][mIndex4
						+ HeroControl.shopPagIndex * 32];
				initPopupMenu((mIndex4 + HeroControl.shopPagIndex * 32) % 8 < 4 ? 368
						: 148, 80, new byte[] { BUT_GM },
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
			// Up moves back one row with wrap: cell 3 becomes 3 - 8 + 32 = 27.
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
			// The page index is clamped to 0 and shopPagMax - 1, and the selection keeps its cell
			// position on the new page.
			HeroControl.shopPagIndex--;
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

	/**
	 * Builds one portrait sprite per party member from headIndex entry followID * 6 (hero 2 reads
	 * entry 12), plus the hand sprite.
	 */
	public static void loadButton() {
		heroHead = new CWASprActor[HeroControl.followLenth + 1];
		for (int i = 0; i < heroHead.length; i++) {
			heroHead[i] = new CWASprActor();
			heroHead[i].initSprite(CWATools.headIndex[HeroControl.followID[i] * 3 << 1], false);
		}
		hand = new CWASprActor();
		hand.initSprite(147, false);
	}

	/**
	 * Input for the skill page. A learned skill with a negative column 1 (drawHeroChBox negates it
	 * for the heal) gets a use popup. The popup's close box (543, 203) and use box (494, 257) are
	 * tested by position, and use opens the hero chooser with useSkill set.
	 */
	private void keySkill() {
			if ( checkTouchRepeateEqu() ) {
				if ( CWADataManager.skill[HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][mIndex4 << 1]][1] < 0 &&
					 HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][(mIndex4 << 1) + 1] <= HeroControl.heroLv[HeroControl.followID[mIndex2]] ) {	//放入英雄快捷指令
						initPopupMenu(390, 200, 
								new byte[] { BUT_SY }, HeroControl.skillLearnLv[HeroControl.followID[mIndex2]][mIndex4 << 1], (byte) 4);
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
			} else if ( common.isKeyDown(262144) || common.isTouchUp(590, 0, 50, 50)) {	/** B键 返回 */
				CWAMusicEffect.playSoundEffect(5);
				// The close input first closes an open popup, and only then leaves the page.
				if ( popupMenu ) {
					popupMenu = false;
				} else {
					curState = M_ENTER;
					setIndexNull();
				}
			}
	}

	/**
	 * Input for the system page by curState2: 0 the entry list, 1 load, 2 settings, 3 the
	 * overwrite prompt, 4 the delete prompt, 5 help, 6 the save slot list, 7 and 8 messages closed
	 * by any touch, 9 granting the gift pack, 10 the quit prompt.
	 */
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
				curState = M_ENTER;
			} else if (common.isKeyDown(4100)) {/** 方向键左 */
				if (--mIndex3 < 0) {
					mIndex3 = 0;
				}
			} else if (common.isKeyDown(8448)) {/** 方向键右 */
				if (++mIndex3 == sysStr.length) {
					mIndex3 = sysStr.length - 1;
				}
			} else if (common.isKeyDown(16400)) {/** 方向键上 */
				// Up and down switch between the two columns of four, so entry 2 becomes 6 and
				// back.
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
				if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] == 0) {
					Dialog.getInstance().initDialog((byte) 3, menuStr[65]); /** 空记录 */
					Dialog.getInstance().setGame(common);
					// An empty slot (column 0 is 0) shows menuStr[65], and the previous slot is
					// restored.
					GameManager.rmsIndex = GameManager.preRmsIndex;
				} else {
					GameManager.isLoadGame = true;
					GameManager.getInstance().gameRMS.setRecordID(GameManager.rmsIndex);
					release();
					GameWorld.openShutter(11);	/** 读档游戏 */
				}
			} else if (common.isKeyDown(262144) 
					|| common.isTouchUp(590, 0, 50, 50)) { /** 返回 */
				CWAMusicEffect.playSoundEffect(5);
				curState2 = 0;
				setIndexNull();
				curState = M_ENTER;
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
				curState = M_ENTER;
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
				// Quitting releases both menu resource sets, the game manager's UI and the map
				// images, then opens the main menu.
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
			// Once every pack item has been granted, this marks the pack as claimed and returns to
			// the entry list.
			if (packageItemIndex >= packageItem.length) {
				curState2 = 0;
				packageItemIndex = 0;
				Sms.freePackege = true;
				break;
			}
			Dialog.getInstance().setGame(common);
			// Called on every update while in state 9, so one item of the pack is granted per
			// call. After all five, the index is reset and the state returns to the system menu.
			// 313 splits into group 3, item 13. A full bag stops the claim; the next claim goes on
			// from the piece that did not fit.
			if (Dialog.getInstance().initGetPrise(-1, packageItem[packageItemIndex] / 100, packageItem[packageItemIndex] % 100, 1)) {
				packageItemIndex++;
			} else {
				curState2 = 0;
			}
		break;
		}
	}

	/**
	 * Runs the system entry in mIndex3: 0 saves (asking first when the slot is used), 1 opens the
	 * load list, 2 Sms page 1, 3 the free flint, 4 the gift pack, 5 settings, 6 help, 7 the quit
	 * prompt.
	 */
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
			// The flint gift needs smsMoney of at least 8 and is granted once: 1000 of group 11
			// through the prize dialog.
			if ( Sms.smsMoney < 8 || Sms.freeFlink ) {
				curState2 = 7;
			} else {
				Dialog.getInstance().initGetPrise(-1, 11, 0, 1000);
				Dialog.getInstance().setGame(common);
				Sms.freeFlink = true;
			}
			break;
		case 4:
			// The pack needs smsMoney of at least 15 and is granted once, one item at a time in
			// state 9.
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

	/**
	 * Input for M_TASK: dragging the scrollbar handle, touching rows or tabs, claiming rewards and
	 * leaving. Every change of selection rewraps the task text for the scroller.
	 */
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
				// The handle travels 176 px from y 79, and y maps to (y - 79) * (count - 1) / 176,
				// so with 20 tasks y 167 selects task 9.
				mIndex4 = (common.getDraggedY() - 79) * (tempTaskInfo.length - 1) / 176;
				if ( mIndex4 >= tempTaskInfo.length ) {
					mIndex4 = tempTaskInfo.length - 1;
				}
				beginIndex = getBeginIndex(mIndex4);
				introText_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else if ( taskDragged && common.isTouchUp(0, 0, getWidth(), getHeight()) ) {
				taskDragged = false;
				beginIndex = getBeginIndex(mIndex4);
				introText_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else
			/**************************************************/
			/**触屏点击任务*/
			if ( !taskDragged && isTouchTaskList() ) {
				introText_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else if ( isTouchBagList(taskType, 150, 25) ) {	/**清除索引*/
				beginIndex = 0;
				mIndex4 = 0;
				getFilterTask(mIndex3);
				introText_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ").toCharArray(),
						getWidth() / 3 - getFontWidth());
			} else if ( common.isTouchDown(( getWidth() >> 1 ) + 68, (getHeight() >> 1) + getFontHeight() * 3 + 24, 77, 44) ) {
				isPressedButton[0] = true;
			} else if ( common.isTouchUp((getWidth() >> 1) + 68, (getHeight() >> 1) + getFontHeight() * 3 + 24, 77, 44) ) {
				// Only claimable main tasks (column 2 is 1) pay out.
				if ( mIndex3 != DAILY_TASK && tempTaskInfo[mIndex4][2] == 1 && mIndex3 == MAIN_TASK ) {	/**提交任务*/
					CWAMusicEffect.playSoundEffect(4);
					// Reward kinds 10 to 12 go to the prize dialog as their own group. Item
					// rewards pay only when the dialog can add them; otherwise menuStr[48] is
					// shown.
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
				curState = M_ENTER;
			}
			break;
		}
	}

	/**
	 * 触屏选择左侧菜单项
	 */
	private boolean touchEnter() {
		// Tab touches count except on a system sub screen. Switching tabs resets the hero choice.
		if ( curState != M_SYS || curState2 == 0 ) {
			for ( int i = 0; i < 7; i++ ) {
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

	/**
	 * Advances every running stove by delta, in the same units as MAXCD (60000 per minute). A
	 * stove that reaches its time becomes finished and plays sound 6.
	 */
	public static void stoveUpdate(int delta) {
		if ( !stopStoveUpdate ) {
			for ( int i = 0; i < stoveState.length; i++ ) {
				if ( stoveState[i][STOVE_STATE] == STOVE_STATE_WORKING ) {
					stoveState[i][STOVE_CURCD] += delta;
					if ( stoveState[i][STOVE_CURCD] >= stoveState[i][STOVE_MAXCD] ) {
						setStoveState(i, STOVE_STATE_WORKED);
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
		for (int i = 0; i < med.length; i++) {
			if (med[i] == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes each material pair at matOffset, taking at most the needed count, or what is owned
	 * when that is less.
	 */
	private void removeMater(int matOffset) {
		for (int i = 0; i < 4; i++) {
			int have = HeroControl.getItemNum(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset], -1);
			if ( have > CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset + 1] ) {
				have = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset + 1];
			}
			HeroControl.removeItem(CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][(i << 1) + matOffset],
					have, -1);
		}
	}

	/**
	 * Clears the selections below hero level; mIndex1 and mIndex2 are kept.
	 */
	private void setIndexNull() {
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

	/**
	 * Wraps chars into introText rows no wider than width, starting each count at two font widths.
	 * A row closes when the width is reached or at the last char, holding chars from offset up to
	 * i - 1, and char i starts the next row. The final char is never copied, so callers append a
	 * space. It also restarts scroll slots 0 and 1.
	 */
	public static void introText_add(char[] chars, int width) {
		wordsRolCount[0] = 100;
		wordsRolCount[1] = 100;
		introText_row = 0;
		int offset = 0;
		int len = getFontWidth() << 1;
		for (int i = 0; i < chars.length; i++) {
			len += getFont().charWidth(chars[i]);
			if (len >= width || i == chars.length - 1) {
				introText[introText_row] = new char[i - offset];
				for (int j = 0; j < introText[introText_row].length; j++) {
					introText[introText_row][j] = chars[offset + j];
				}
				offset = i;
				len = getFontWidth() << 1;
				introText_row++;
			}
		}
	}

	/**
	 * Handles a bag cell in the refine chooser. Gear (tab 0) prepares the comparison screen:
	 * tempArray is the current item, tempArray1 the normal result at level lv + 1 and tempArray2
	 * the advanced target at (lv + 1) / 2, with values recomputed by getWeaponProValuse. Group 8
	 * gets a forge popup and group 9 a produce popup.
	 */
	private void stoveBagLogic() {
		stoveItemID = tmpBag[mIndex4][1];
		if ( stoveItemID != -1 ) {
			if ( stoveBagIndex[mIndex3] == 0 ) {
				short lv = tmpBag[mIndex4][11];
				lvUpWeaponID = CWADataManager.gameItem[stoveItemID / 100][stoveItemID % 100][20];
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
					tempArray2[9] = (short) (lv + 1 >> 1);
				}
				for ( int i = 0; i < 2; i++ ) {
					tempArray1[(i << 1) + 3] = getWeaponProValuse(tempArray1[9], tempArray1[(i << 1) + 2], stoveItemID);
					if ( lvUpWeaponID != -1 ) {
						tempArray2[(i << 1) + 3] = getWeaponProValuse(tempArray2[9], tempArray2[(i << 1) + 2], lvUpWeaponID);
					}
				}
				mIndex5 = -1;
				curState2 = 3;
			} else if ( stoveBagIndex[mIndex3] == 3 ) {
				getBagTempArray();
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] { BUT_LH }, stoveItemID, (byte) 0);
			} else if ( stoveBagIndex[mIndex3] == 4 ) {
				getBagTempArray();
				initPopupMenu(mIndex4 % 8 < 4 ? 393 : 173, 80, new byte[] { BUT_SC }, stoveItemID, (byte) 3);
			}
			wordsRolCount[3] = 100;
		}
	}

	/**
	 * Unselected frame of a system entry.
	 */
	public void darwSysMenuUNCh(Graphics g, int x, int y, int anchor) {
		g.drawRegion(sysMenuBG, 0, 8, 140, 40, 0, x, y, anchor);
	}

	/**
	 * Draws the empty bar, then fill type + 1 clipped to currValue / MaxValue of the width, then
	 * the numbers. 300 of 600 on a 120 px bar fills 60 px.
	 */
	public void drawBar(Graphics g, int type, int posX, int posY,
			int currValue, int MaxValue) {
		CWADraw.drawImage(g, BarImg[0], 0, posX, posY, 0);
		g.setClip(posX, posY, (currValue * BarImg[0].getWidth() / MaxValue),
				BarImg[0].getHeight());
		CWADraw.drawImage(g, BarImg[type + 1], 0, posX, posY, 0);
		CWADraw.SetClip(g);
		drawBias(g, posX, posY, currValue, MaxValue, 0);
	}

	/**
	 * Frame team × 2, plus 1 while pressed, so a pressed BUT_LH draws frame 21.
	 */
	public void drawButton(Graphics g, int index, int team, int x, int y) {
		button[index].drawSprite(g, (short) (team * 2 + (isPressedButton[index] ? 1
				: 0)), (byte) -1, x, y);
	}

	/**
	 * Scrolls str left by 2 px per call in counter slot pos, starting at the right edge when the
	 * counter is 0; the counter resets once the whole string has passed. Setting a slot to 100, as
	 * the handlers do, restarts the text 100 px in from the right edge.
	 */
	public void drawCrollWordsLevel(Graphics g, int x, int y, int w,
			String str, int pos) {
		if (str.equals(""))
			return;
		wordsRolCount[pos] += 2;
		g.setClip(x, y, w, CWACommon.getFontHeight());
		CWADraw.drawThickString(g, str, x + (w - wordsRolCount[pos]), y,
				0, 0xffff00, 0);
		if (CWACommon.getStrWidth(str) + w < wordsRolCount[pos]) {
			wordsRolCount[pos] = 0;
		}
		CWADraw.SetClip(g);
	}

	/**
	 * Small HP and second-stat bars for the chooser. The deltas preview a change but are ignored
	 * for a dead hero, and current values are capped at the maximum. Each bar is 75 × cur / max px
	 * long, so 300 of 600 gives 37.
	 */
	public void drawHeroPro(Graphics g, Image v, int x, int y, int id,
			int dNowHP, int dNowMP, int dMaxHP, int dMaxMP) {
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

		if (a[0] > a[1]) {
			a[0] = a[1];
		}

		if (a[2] > a[3]) {
			a[2] = a[3];
		}
		g.drawRegion(v, 0, 0, 81, 13, 0, x, y, Graphics.HCENTER | Graphics.TOP);

		for (int j = 0; j < (a.length >> 1); j++) {
			for (int k = 0; k < heroProColor[j].length; k++) {
				g.setColor(heroProColor[j][k]);
				g.drawLine(x + 3 - 40, y + 1 + k + (heroProColor[j].length + 1)
						* j, x + 3 + (75 * a[j * 2] / a[1 + j * 2]) - 40, y
						+ 1 + k + (heroProColor[j].length + 1) * j);
			}
		}
	}

	public void getShopTempArray() {
		// Here shop rows are indexed with 24 per page.
		if (mIndex4 + HeroControl.shopPagIndex * 24 < tmpBagIndex) {
			tempArray = new short[tmpBag[mIndex4 + HeroControl.shopPagIndex
					* 24].length - 2];
			System.arraycopy(tmpBag[mIndex4
					+ HeroControl.shopPagIndex * 24], 2, tempArray, 0,
					tempArray.length);
		}
	}

	/**
	 * Opens the menu: resets the shop page, builds the portraits, loads the images and reads the
	 * stove time cut. The sprites render uses come from menuUIPreLoadResouse, which must run
	 * first.
	 */
	public boolean init() {
		HeroControl.shopPagIndex = 0;
		loadButton();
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
		for (int i = 0; i < BarImg.length; i++) {
			BarImg[i] = CWAImageManager.getImg(i + 417);
		}

		// The stove's time cut is read from the party's buffs as the menu opens.
		timeReduced = checkHeroBuff(37);
		curState = M_ENTER;
		isDrawUI = true;
		return isDrawUI;
	}

	/**
	 * Loads the shared sprites and backgrounds; each is created only when missing, so repeated
	 * calls load nothing new.
	 */
	public void menuUIPreLoadResouse() {
		initBotton();
		for(int i = 0 ; i < XXSpr.length; i++){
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

	/**
	 * Leaves the menu: resets states and selections and frees the portraits, hero icons and page
	 * images. Buttons, itemIcon, XXSpr and the backgrounds stay until releaseMenuUIPre.
	 */
	public void release() {
		popupMenu = false;
		mIndex1 = 0;
		mIndex2 = 0;
		setIndexNull();
		curState = curState2 = 0;
		isDrawUI = false;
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
		CWAImageManager.releaseImg(145);
		CWAImageManager.releaseImg(830);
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

	/**
	 * Frees what menuUIPreLoadResouse loaded; that method has to run again before the menu is
	 * drawn.
	 */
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

	/**
	 * Draws in layers: background, tabs (not in the shop), money, the page of curState, then the
	 * number picker, hero chooser, return icon, script frame, hand and dialog on top.
	 */
	public void render(Graphics g) {
		CWADraw.drawImage(g, menuBG, 0, 0, 0, 0);

		if (curState != M_SHOP)
			drawMenuOption(g);
		drawMoney(g);

		switch (curState) {
		case M_ENTER:
			switch (mIndex1) {
			case 0:
				drawEqu(g);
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
		case M_EQU:
			drawMEqu(g);
			break;
		case M_SKILL:
			drawSkill(g);
			break;
		case M_XX:
			drawXX(g);
			break;
		case M_PRI:
			drawProp(g);
			break;
		case M_TASK:
			drawTask(g);
			break;
		case M_ART:
			drawRefine(g);
			break;
		case M_SYS:
			drawSys(g);
			break;
		case M_SHOP:
			drawShop(g);
			break;
		}

        drawNumberShow(g);
		drawHeroChBox(g);
		drawReturn(g);

		GarroDorScript.getInstance().drawRect(g);
		hand.drawSprite(g, 0, 0);
		Dialog.getInstance().drawDialog(g);
	}

	/**
	 * Opens page i directly with tab i - 1 (at least 0) and the first cell, so setCurState(M_XX)
	 * shows tab 2.
	 */
	public void setCurState(int i) {
		curState = i;
		mIndex1 = i - 1;
		if (mIndex1 < 0)
			mIndex1 = 0;
		mIndex4 = 0;
	}

	/**
	 * Sets the screen whose input the menu reads; update does nothing while it is null.
	 */
	public void setGame(CWACommon common) {
		if (this.common != null)
			this.common = null;
		this.common = common;
	}

	/**
	 * Builds tmpBag from the current shop list in bag row layout (count 1, item id, then the
	 * item's table row), so the bag helpers can read shop items. Returns the number of items.
	 */
	public int shopFilter() {
		tmpBag = new short[CWADataManager.shopItem[CWADataManager.shopItemIndex].length][];

		tmpBagIndex = 0;

		for (int i = 0; i < tmpBag.length; i++) {// create filter table
			int j = CWADataManager.shopItem[CWADataManager.shopItemIndex][i];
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
		// Nothing runs until a screen is set and listening.
		if (common == null || !common.onListen)
			return;
		common.getKey();// 获取按键
		// Pressed flags are cleared on any touch release, both before and after the handlers run.
		if (common != null && common.isTouchUp(0, 0, CWACommon.getWidth(), CWACommon.getHeight())) {
			for (int i = 0; i < isPressedButton.length; i++)
				isPressedButton[i] = false;
		}
		// The overlays take all input in turn: the number picker first, then the hero chooser,
		// then the dialog.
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
		// Input is ignored while the carousel scrolls.
		if (updateMoveOff()) {
			return;
		}
		// A tab touch resets the page state and, for the bag and task tabs, opens the page at its
		// first entry.
		if (curState != M_SHOP) {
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
					curState2 = 1;
					mIndex4 = mIndex3 = 0;
					curState = mIndex1 + 1;
					bagFilter(mIndex3, false);
					getBagTempArray();
					break;
				case 4:
					mIndex4 = mIndex3 = 0;
					getFilterTask(MAIN_TASK);
					introText_add((CWADataManager.taskStr[tempTaskInfo[mIndex4][12]][1] + " ")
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
		case M_ENTER:
			keyEnter();
			break;
		case M_EQU:
			keyEqu();
			break;
		case M_SKILL:
			keySkill();
			break;
		case M_XX:
			keyM_XX();
			break;
		case M_PRI:
			keyM_Prise();
			break;
		case M_TASK:
			keyTask();
			break;
		case M_ART:
			// Stove animations on the refine page.
			for(int i = 0 ; i < 8; i++){
				itemIcon[i].updateAction();
			}
			keyRefine();
			break;
		case M_SYS:
			keySys();
			break;
		case M_SHOP:
			keyShop();
			break;
		}
		if (common != null && common.isTouchUp(0, 0, CWACommon.getWidth(), CWACommon.getHeight())) {
			for (int i = 0; i < isPressedButton.length; i++)
				isPressedButton[i] = false;
		}

		hand.update();
		// Resumes a script that asked to continue.
		if(GarroDorScript.getInstance().continueScript){
			GarroDorScript.getInstance().continueScript = false;
			GarroDorScript.getInstance().runScript();
		}
	}

	/**
	 * Moves the carousel 10 px per update, so a scroll of 70 takes 7 updates. On reaching 0,
	 * mIndex4 steps with wrap over the spirit count. Returns true while still moving.
	 */
	private boolean updateMoveOff() {
		boolean result = true;
		if (moveOff > 0) {
			moveOff -= 10;
			if (moveOff == 0) {
				mIndex4++;
				if (mIndex4 >= CWADataManager.XingXiuName.length)
					mIndex4 = 0;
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

	/**
	 * True when any of the first 8 stoves has finished.
	 */
	public boolean checkStoveComplete() {
		boolean result = false;
		for (int i = 0; i < 8; i++) {
			if (stoveState[i][STOVE_STATE] == STOVE_STATE_WORKED) {
				result = true;
				break;
			}
		}
		return result;
	}

}
