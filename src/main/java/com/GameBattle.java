package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal {

	public static int battleLoad = 0;
	// 战斗状态
	public static final byte FIGHT_HERO = 0;// 选择英雄
	public static final byte FIGHT_CONSOLE = 1;// 战斗指令
	public static final byte FIGHT_ENEMY = 2;// 攻击怪兽
	public static final byte FIGHT_SKILL = 3;// 使用技能

	public static final byte FIGHT_ITEM = 5;// 使用物品
	public static final byte FIGHT_SHOP = 6;// 使用商店
	public static final byte FIGHT_FIGHT = 7;// 战斗中
	public static final byte FIGHT_ESC = 10;// 逃跑
	public static final byte FIGHT_WAIT = -1;// 等待中
	public static final byte FIGHT_WIN = 11;// 玩家赢了
	public static final byte FIGHT_LOST = 12;// 玩家输了
	public static final byte FIGHT_KILLALL = 13;// 强行杀怪
	public static final byte FIGHT_LOADING = 14;// 读取数据
	public static final byte FIGHT_RUN = 15;// 怪兽逃跑
	public static final byte FIGHT_LOSE_PRO = 16;// 失败
	public static final byte FIGHT_KILL_PRO = 17;// 必杀
	public static final byte FIGHT_TRIGXX_SKILL = 18;// 战斗触发

	// 药品
	public static final short MED_RELIVE = 806;// 复活
	public static final short MED_RELIVEALL = 823;// 全体复活
	public static final short MED_KILL = 807;// 必杀
	/**
	 * Shares its label with REMOVE_DEBUFF, but 805 and 804 are separate items.
	 */
	public static final short MED_REMOVE_BUFF = 805;// 净化
	public static final short MED_REMOVE_DEBUFF = 804;// 净化

	// Buff
	public static final byte BUFF_ADD_JIN_HURT = 0;// 加金系杀伤
	public static final byte BUFF_ADD_MU_HURT = 1;// 加木系杀伤
	public static final byte BUFF_ADD_SHUI_HURT = 2;// 加水系杀伤
	public static final byte BUFF_ADD_HUO_HURT = 3;// 加火系杀伤
	public static final byte BUFF_ADD_TU_HURT = 4;// 加土系杀伤
	public static final byte BUFF_ADD_PHY_HURT = 5;// 加物理杀伤
	public static final byte BUFF_ADD_YIN_HURT = 6;// 加阴系杀伤
	public static final byte BUFF_ADD_YANG_HURT = 7;// 加阳系杀伤
	public static final byte BUFF_IMM_JIN_HURT = 8;// 免疫金系杀伤
	public static final byte BUFF_IMM_MU_HURT = 9;// 免疫木系杀伤
	public static final byte BUFF_IMM_SHUI_HURT = 10;// 免疫水系杀伤
	public static final byte BUFF_IMM_HUO_HURT = 11;// 免疫火系杀伤
	public static final byte BUFF_IMM_TU_HURT = 12;// 免疫土系杀伤
	public static final byte BUFF_IMM_PHY = 13;// 免疫物理杀伤
	public static final byte BUFF_MULTI_JIN = 14;// 加金系伤害倍数
	public static final byte BUFF_MULTI_MU = 15;// 加木系伤害倍数
	public static final byte BUFF_MULTI_SHUI = 16;// 加水系伤害倍数
	public static final byte BUFF_MULTI_HUO = 17;// 加火系伤害倍数
	public static final byte BUFF_MULTI_TU = 18;// 加土系伤害倍数
	public static final byte BUFF_MULTI_PHY = 19;// 加物理伤害倍数
	public static final byte BUFF_ADD_CTIP = 20;// 暴击
	public static final byte BUFF_ADDHP = 21;// 每回合加体力
	/**
	 * Buff ids are not contiguous: ADDHP is 21 but ADDHP_END is 29, and 32, 40 to 42 and 46 are
	 * unused. A numeric range of ids does not mark a group.
	 */
	public static final byte BUFF_ADDHP_END = 29;// 每场加体力
	public static final byte BUFF_ADDMP = 22;// 每回合加法力
	public static final byte BUFF_ADDMP_END = 30;// 每场加法力
	public static final byte BUFF_CONHIT = 23;// 连击
	public static final byte BUFF_ADD_EXP = 24;// 加经验

	public static final byte BUFF_ADD_MONEY = 25;// 加钱
	public static final byte BUFF_ADD_SPEED = 26;// 加速度
	public static final byte BUFF_ADD_HP_MAX = 27;// 加最大体力
	public static final byte BUFF_ADD_MP_MAX = 28;// 加最大法力

	public static final byte BUFF_BEAT_BACK = 31;// 反击
	public static final byte BUFF_FAST_SPEED = 36;// 先手
	public static final byte BUFF_RED_MCD = 37;// 减法力消耗
	public static final byte BUFF_UNMOM_KILL = 39;// 远离必杀
	public static final byte BUFF_IMM_DEBUFF = 33;// 免疫减益状态

	public static final byte BUFF_ADDATK_MAGIC = 47;// 加法术攻击
	public static final byte BUFF_ADD_MED = 38;// 药品加成

	public static final byte BUFF_PHY_ADDHP = 34;
	public static final byte BUFF_PHY_ADDMP = 35;
	public static final byte BUFF_REATK_PHY = 44;// 物理反击
	public static final byte BUFF_REATK_MAGIC = 45;// 法术反击
	public static final byte BUFF_REDUCEHURT_MAGIC = 49;// 减少法术伤害
	public static final byte BUFF_REDUCEHURT_PHY = 48;// 减少物理伤害
	public static final byte BUFF_SHOW = 43;// buff显示

	// Debuff
	public static final byte DEBUFF_ADD_PHY_HURT = (byte) 100;// 增加受到的物理伤害
	public static final byte DEBUFF_ADD_MAGIC_HURT = (byte) 101;// 增加受到的法术伤害
	public static final byte DEBUFF_PHYHURT_REBOUND = (byte) 102;// 物理伤害反弹
	public static final byte DEBUFF_MAGICHURT_REBOUND = (byte) 103;// 法术伤害反弹
	public static final byte DEBUFF_LOW_SPEED = (byte) 104;// 减速
	public static final byte DEBUFF_UNMOVE = (byte) 105;// 不能逃跑
	public static final byte DEBUFF_LAST_BLOOD = (byte) 106;// 每回合扣血
	public static final byte DEBUFF_LAST_LMP = (byte) 107;// 每回合扣法力
	public static final byte DEBUFF_UNITEM = (byte) 108;// 不能用药水
	public static final byte DEBUFF_UNPHY_ATK = (byte) 109;// 不能物理攻击
	public static final byte DEBUFF_UNMAGIC_ATK = (byte) 110;// 不能法术攻击
	public static final byte DEBUFF_LIMIT_START_ATK = (byte) 111;// 第一场不能攻击
	public static final byte DEBUFF_REDUCE_HITPRO = (byte) 112;// 攻击被闪避

	private static GameBattle gf;
	/**
	 * Static, so the battle state outlives any one GameBattle instance. Both fields start at
	 * FIGHT_LOADING.
	 */
	public static byte curState = FIGHT_LOADING;
	public static byte lastState = FIGHT_LOADING;

	private CWASprActor[] deadEffect;
	private CWASprActor battleBG;
	private CWASprActor[][] FightSkill;
	private CWASprActor[][] SkillBottom;
	private CWASprActor[] battleSprite;
	private CWASprActor smseffect;
	private CWASprActor console;
	private String[] _str;

	private int curShowDes;
	private Image barBG;
	private Image level_arr;
	private String fightMessage;

	private int[] spriteSort;

	private int maxHero;
	private int maxEnemy;
	private int fightWinIndex;
	private int[] fightWinBox;

	private int[] HeroID;
	private int[] EnemyID;

	private int[][] F_Enemy_Pro;
	private int[][] buff_Hero;
	private int[][] buff_Enemy;
	private int[][] spriteSpeed;

	private int[] medCount;

	private short failCount = 0;

	private CWASprActor[] xxEffect;
	private boolean phyAtkTwice = false;// 物理攻击是否连击
	private boolean magAtkTwice = false;// 魔法攻击是否连击
	private Image skillBan;
	private Image shopCountShow;

	private Image shopBG;
	private boolean trigXXActivity = false;
	private CWASprActor[] heroWeaponT;
	private CWASprActor[] heroWeaponB;
	private short[] heroCollFrame = { 8, 12, 8 };
	private int MoutSkillTimmer = -1;// 坐骑大招计数器

	private byte NextSign = 4;

	private short[] moutleSkillData = new short[5];
	private short[] skillPlayTime = { 0, 1, 1, 1, 1 };
	/**
	 * Computed from skillPlayTime, which is declared above it: 5 entries give maxTime = 4, the
	 * last valid index.
	 */
	private byte maxTime = (byte) (skillPlayTime.length - 1);
	private int[] skillID = { 82, 83, 84, 85, 86 };
	private short[] battleSprID = { 64, 65, 66 };// 战斗人物精灵的编号组
	private int maxSpr = 5;// 马武角色数
	private short[] useMedAction = { 20, 18, 20, 18, 21, 22, 36 };// 使用道具对应的动作
	private int waitTime = 0;
	// 精灵站位坐标
	private final short[][][] spriteXY = {
			{ { 225, -10 } },
			{ { 158, -65 }, { 221, 76 } },
			{ { 120, -75 }, { 230, -20 }, { 193, 89 } },
			{ { 105, -75 }, { 200, -35 }, { 248, 40 }, { 174, 95 } },
			{ { 95, -70 }, { 220, -75 }, { 180, -10 }, { 275, 80 },
					{ 167, 100 } } };
	/**
	 * The last five points mirror the first five across x = 320. Each pair's x values sum to 640
	 * and share a y, e.g. 140 + 500 and 45 + 595, so keep edited pairs summing to 640.
	 */
	private final short[][] XY = { { 140, 170 }, { 225, 110 }, { 45, 260 },
			{ 153, 280 }, { 100, 105 }, { 500, 170 }, { 415, 110 },
			{ 595, 260 }, { 487, 280 }, { 540, 105 } };

	private boolean isBGBlack = false;
	private boolean isContinue = false;
	// 必杀和复活的选择框提示。
	private String[] killString = { "\u7834", "\u9700\u8981\u6d88\u8017"
			+ CWADataManager.itemName[8][7][0] + "x1", "\u662f\u5426\u4f7f\u7528?" };
	/**
	 * Likewise reads itemName[8][23] at construction, lining up with MED_RELIVEALL 823.
	 */
	private String[] reliveString = { "\u5168\u4f53\u9635\u4ea1",
			"\u6ee1\u8840\u590d\u6d3b\u9700\u8981\u6d88\u8017" + CWADataManager.itemName[8][23][0] + "x1",
			"\u662f\u5426\u4f7f\u7528?" };
	private int reliveHero = 0;

	// 操作台图块
	private final short con_UNch = 0;
	private final short con_ch = 1;
	private final short con_return = 2;
	private final short con_forword = 3;
	private final short con_gong = 4;
	private final short con_ji = 5;
	private final short con_wu = 6;
	private final short con_xing = 7;
	private final short con_po = 8;
	private final short con_skillBG = 9;
	private final short con_proBG = 10;

	private final byte SKILL_STEAL = (byte) (12);// 偷钱技能
	private final byte SKILL_RUN_AWAY = (byte) (13);// 逃跑技能
	private final byte SKILL_ONE_BUFF = (byte) (66);// 单体增益技能
	private final byte SKILL_ONE_DEBUFF = (byte) (63);// 单体减益技能
	private final byte FIGHT_STATE_WAIT = (byte) 0;// 等待攻击
	private final byte FIGHT_STATE_HIT = (byte) 1;// 正在攻击
	private final byte FIGHT_STATE_HURT = (byte) 2;// 受伤
	/**
	 * The numbering does not follow severity: WEAK is 5 while DEAD is 3, so numeric order says
	 * nothing about how bad a state is.
	 */
	private final byte FIGHT_STATE_WEAK = (byte) 5;// 濒危
	private final byte FIGHT_STATE_DEAD = (byte) 3;// 死亡
	private final byte FIGHT_STATE_SKILL1 = (byte) 4;// 技能1
	/**
	 * -100 is also the starting value of curHeroID and curEnemyID.
	 */
	private final byte ATK_WAIT = -100;// 默认、上场待机状态
	private final byte H_ATK_PHY = 0;// 英雄物理
	private final byte H_ATK_SKILL = 1;// 英雄技能
	private final byte E_ATK_PHY = 2;// 怪物物理
	private final byte E_ATK_SKILL = 3;// 怪物技能
	private final byte H_ATK_ITEM = 4;// 英雄道具攻击
	private final byte H_ATK_XINGX = 5;// 英雄星星攻击

	private final byte H_ATK_SHA = 6;// 英雄必杀攻击

	private int atkType = ATK_WAIT;

	private CWASprActor heroHead = new CWASprActor();
	private short skillIndex = 0;// 加载技能的位置
	private CWASprActor proBG[] = new CWASprActor[20];
	private int FightSkillLen = 0;
	// 选择技能数组，60个子技能
	private CWASprActor skillIcon[] = new CWASprActor[60];

	private final int MaxEffect = 10;// 技能特效的上限

	/**
	 * Effect, atkValuse and showWords are all sized by MaxEffect, so changing it resizes the three
	 * together.
	 */
	private CWASprActor Effect[] = new CWASprActor[MaxEffect];// 特效
	private int effectIndex = 0;
	private int[][] atkValuse = new int[MaxEffect][5];

	private CWASprActor showWords[] = new CWASprActor[MaxEffect];

	private int sprActIndex = 0;
	// 英雄行为部分 [0],[1],[2],[3]:0:英雄ID，1:行为，2:技能ID，3：攻击类型（怪物or英雄）
	private int[][] sprAct;
	/**
	 * Column indices into each sprAct row, in the order listed in the comment above.
	 */
	private final byte SA_ID = 0;
	private final byte SA_ACT = 1;
	private final byte SA_SKILLID = 2;
	private final byte SA_A_OBJ = 3;

	private int curHeroID = -100;
	private int curEnemyID = -100;

	private boolean isLianji = false;
	private int _triggerTime = 15;
	/**
	 * Starts equal to _triggerTime (15), which must stay declared above this field for the
	 * initializer to compile.
	 */
	private int _isXXSkillTrigger = _triggerTime;
	private boolean isFirstOne = false;
	private int aliveHeroNum = 0;
	private boolean isShopPop = false;
	private boolean isShop = false;
	private int shopCount = 0;
	private byte shopState = 0;
	// 特效闪烁
	private short flicker[][] = new short[10][2];
	private int flickerIndex = 0;
	private short flickerH = 6;

	private boolean fightAtk = false;
	private int stealCount = 0;
	private int bossSkillIndex = 0;

	public GameBattle() {
	}
}
