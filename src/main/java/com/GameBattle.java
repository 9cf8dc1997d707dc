/*
 * Plays one turn-based battle between the party and a group of enemies, from staged loading
 * through to rewards or defeat. During FIGHT_WAIT, initSpriteActive walks the speed-sorted
 * spriteSpeed list and opens the command console for each hero in turn, storing each choice in
 * that slot's sprAct row. Once every slot is filled, state 15 runs fightActivitRun. There,
 * ActivitRun starts each action's animation and switches to FIGHT_FIGHT, where fightLogic applies
 * the hit at its collision frame and then moves on to the next slot. Damage, healing and statuses
 * are read from and written to HeroControl's hero tables, F_Enemy_Pro and the buff_Hero/buff_Enemy
 * pair rows, which CheckHeroBuff and CheckEnemyBuff total by type. Every stateChange call sets up
 * the message for the new state and records the previous one in lastState.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.android.Util.AndroidUtil;
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle screen driven by the byte state machine in curState. update() runs input and logic for
 * the current state, and render() draws it. State 14 is the staged loading phase, and release()
 * puts it back there so the next battle loads again.
 *
 * Battle screen state. Sprite ids run 0..maxHero-1 for heroes and maxHero+i for enemy i. Each
 * sprAct row holds the sprite id, action code, skill or item id, and target. A target of -100
 * means every living member of the target side.
 */
public class GameBattle extends CWACommon implements CWAGlobal {

	/**
	 * Counts update ticks spent in FIGHT_LOADING. update runs one loading step on each of ticks 1,
	 * 7, 12, 15, 20 and 26, and render shows battleLoad << 2 as the percentage, so tick 25 reads
	 * 100%.
	 */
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
	/**
	 * In this state update calls initSpriteActive to ask the next slot in speed order. At battle
	 * start it first waits out _xxTriggerCountdown frames when star skills were queued.
	 */
	public static final byte FIGHT_WAIT = -1;// 等待中
	public static final byte FIGHT_WIN = 11;// 玩家赢了
	public static final byte FIGHT_LOST = 12;// 玩家输了
	public static final byte FIGHT_KILLALL = 13;// 强行杀怪
	public static final byte FIGHT_LOADING = 14;// 读取数据
	/**
	 * stateChange(15) and update's case 15 use this same value as a literal. In that state
	 * fightActivitRun executes the queued actions one slot at a time.
	 */
	public static final byte FIGHT_RUN = 15;// 怪兽逃跑
	public static final byte FIGHT_LOSE_PRO = 16;// 失败
	public static final byte FIGHT_KILL_PRO = 17;// 必杀
	public static final byte FIGHT_TRIGXX_SKILL = 18;// 战斗触发

	// 药品
	public static final short MED_RELIVE = 806;// 复活
	public static final short MED_RELIVEALL = 823;// 全体复活
	public static final short MED_KILL = 807;// 必杀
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
	/**
	 * isImmunoHurt checks damage type + 8, so a physical attack (type 5) tests type 13,
	 * BUFF_IMM_PHY.
	 */
	public static final byte BUFF_IMM_JIN_HURT = 8;// 免疫金系杀伤
	public static final byte BUFF_IMM_MU_HURT = 9;// 免疫木系杀伤
	public static final byte BUFF_IMM_SHUI_HURT = 10;// 免疫水系杀伤
	public static final byte BUFF_IMM_HUO_HURT = 11;// 免疫火系杀伤
	public static final byte BUFF_IMM_TU_HURT = 12;// 免疫土系杀伤
	public static final byte BUFF_IMM_PHY = 13;// 免疫物理杀伤
	/**
	 * Checks of damage type + 14 widen a single-target order to the whole side, so a physical
	 * attack tests type 19, BUFF_MULTI_PHY.
	 */
	public static final byte BUFF_MULTI_JIN = 14;// 加金系伤害倍数
	public static final byte BUFF_MULTI_MU = 15;// 加木系伤害倍数
	public static final byte BUFF_MULTI_SHUI = 16;// 加水系伤害倍数
	public static final byte BUFF_MULTI_HUO = 17;// 加火系伤害倍数
	public static final byte BUFF_MULTI_TU = 18;// 加土系伤害倍数
	public static final byte BUFF_MULTI_PHY = 19;// 加物理伤害倍数
	public static final byte BUFF_ADD_CTIP = 20;// 暴击
	public static final byte BUFF_ADDHP = 21;// 每回合加体力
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
	public static final byte DEBUFF_ADD_PHY_HURT = 100;// 增加受到的物理伤害
	public static final byte DEBUFF_ADD_MAGIC_HURT = 101;// 增加受到的法术伤害
	public static final byte DEBUFF_PHYHURT_REBOUND = 102;// 物理伤害反弹
	public static final byte DEBUFF_MAGICHURT_REBOUND = 103;// 法术伤害反弹
	public static final byte DEBUFF_LOW_SPEED = 104;// 减速
	public static final byte DEBUFF_UNMOVE = 105;// 不能逃跑
	public static final byte DEBUFF_LAST_BLOOD = 106;// 每回合扣血
	public static final byte DEBUFF_LAST_LMP = 107;// 每回合扣法力
	public static final byte DEBUFF_UNITEM = 108;// 不能用药水
	public static final byte DEBUFF_UNPHY_ATK = 109;// 不能物理攻击
	public static final byte DEBUFF_UNMAGIC_ATK = 110;// 不能法术攻击
	public static final byte DEBUFF_LIMIT_START_ATK = 111;// 第一场不能攻击
	public static final byte DEBUFF_REDUCE_HITPRO = 112;// 攻击被闪避

	/**
	 * Created on the first getInstance call and reused for every battle. release() frees
	 * per-battle resources, not the object itself.
	 */
	private static GameBattle instance;
	/**
	 * stateChange copies curState into lastState before switching, so keyKillEnemy can go back to
	 * the state that opened the kill prompt.
	 */
	public static byte curState = FIGHT_LOADING;
	public static byte lastState = FIGHT_LOADING;

	/** 敌人死亡特效 **/
	private CWASprActor[] deadEffect;
	/** 战斗背景 **/
	private CWASprActor battleBG;
	/** 技能动画 **/
	private CWASprActor[][] FightSkill;
	/**
	 * FightSkill has one row per hero, then row maxHero for enemy skills, items and the kill, and
	 * row maxHero + 1 for star skills. Each row holds maxSpr * (maxTime + 1) = 25 sprites, five
	 * per wave. SkillBottom is a parallel grid of ground-layer sprites that drawBattleActor paints
	 * beneath the actors.
	 */
	private CWASprActor[][] SkillBottom;
	/** 战斗精灵 **/
	//战斗中的所有精灵
	private CWASprActor[] battleSprite;
	/**
	 * Action 0 of this sprite plays before the kill takes effect and action 1 before revive-all.
	 * update applies the effect and spends one item when the animation finishes a loop.
	 */
	private CWASprActor smseffect;
	/**
	 * The console sprite's current action doubles as the chosen command: 4 attack, 5 skill, 6
	 * item, 7 star skill, 8 the kill prompt. keyConsole and the target handlers copy it into the
	 * action column of sprAct.
	 */
	private CWASprActor console;
	// showWord显示的字
	private String[] _str;

	//取得当前显示buff文字类型
	private int curShowDes;
	private Image barBG;
	private Image level_arr;
	private String fightMessage;

	/**
	 * Sprite ids in draw order. sprSort reorders it by screen Y every tick so that units lower on
	 * screen overlap higher ones.
	 */
	private int[] spriteSort;

	/** 主角最大数量 **/
	//十当前英雄个数
	private int maxHero;
	/** 敌人最大数量 **/
	//十当前对战敌人个数
	private int maxEnemy;
	/**
	 * Cursor into fightWinBox for keyFightWin. initFightWin sets it to -1 so the first step shows
	 * entry 0.
	 */
	private int fightWinIndex;
	/** 战利品 **/
	private int[] fightWinBox;

	/** 队伍成员ID **/
	//集团战斗中全体角色ID
	private int[] HeroID;
	/** 敌人ID **/
	private int[] EnemyID;

	/** 敌人属性 **/
	// 敌人战斗属性
	//战斗中敌人属性
	// [][0] = level, [][1] = hp, [][6] = speed
	private int[][] F_Enemy_Pro;
	/** 英雄状态 **/
	// 每两项一组: 偶数位:buff类型(大于99为负面) 奇数位:对应数值
	//英雄全部buff
	private int[][] buff_Hero;
	//敌人全部buff
	private int[][] buff_Enemy;
	/** 精灵速度 **/
	//动作队列
	// 顺序，速度，speed===0,英雄，speed===1,怪物
	private int[][] spriteSpeed;

	/** 医疗物品计数 **/
	//战斗中使用的药品记录
	private int[] medCount;

	//主要用于天洪战的失败次数记录，当达到三次后直接掉血而不会被复活
	private short failCount = 0;

	/**
	 * One star aura per hero, set up only for heroes whose HeroControl.heroXXID is not -1. update,
	 * drawBattleActor and release skip the other heroes with the same test.
	 */
	private CWASprActor[] xxEffect;
	/** 是否追加物理攻击 **/
	private boolean phyAtkTwice = false;// 物理攻击是否连击
	/** 是否追加技能攻击 **/
	private boolean magAtkTwice = false;// 魔法攻击是否连击
	private Image skillBan;
	private Image shopCountShow;

	private Image shopBG;
	/** 是否有英雄触发特殊技能 **/
	//xx action flag
	private boolean trigXXActivity = false;
	/** 英雄武器精灵 **/
	private CWASprActor[] heroWeaponT;
	/** 英雄武器精灵 **/
	private CWASprActor[] heroWeaponB;
	/**
	 * Frame of the attack animation, indexed by HeroID, on which fightLogic applies a hero's
	 * physical hit.
	 */
	private short[] heroCollFrame = { 8, 12, 8 };
	/** 技能计时器 **/
	private int MoutSkillTimmer = -1;// 坐骑大招计数器

	/**
	 * moutleSkillLogic starts the next wave when the current wave's lead sprite reaches this
	 * frame.
	 */
	private byte NextSign = 4;

	/** 技能数据 **/
	private short[] moutleSkillData = new short[5];
	/**
	 * Sprites shown per wave. Wave 0 is placed by ActivitRun, and waves 1 to 4 each show one
	 * sprite through moutleSkillLogic. maxTime, the last wave index, works out to 4.
	 */
	private short[] skillPlayTime = { 0, 1, 1, 1, 1 };
	/** 播放技能时的帧数 **/
	private byte maxTime = (byte) (skillPlayTime.length - 1);
	/** 技能动画精灵ID **/
	private int[] skillID = { 82, 83, 84, 85, 86 };
	/** 英雄战斗精灵ID **/
	private short[] battleSprID = { 64, 65, 66 };// 战斗人物精灵的编号组
	/** 技能动画精灵数量 **/
	private int maxSpr = 5;// 马武角色数
	/**
	 * Item animation action per item slot, indexed by item id % 100, so item 806 uses entry 6,
	 * action 36. Actions 18 and 36 also show a ground layer playing the next action.
	 */
	private short[] useMedAction = { 20, 18, 20, 18, 21, 22, 36 };// 使用道具对应的动作
	/** 施放技能时的延迟时间 **/
	//等待时间记录
	private int waitTime = 0;
	/** 精灵站位坐标 **/
	// 精灵站位坐标
	private final short[][][] spriteXY = {
			{ { 225, -10 } },
			{ { 158, -65 }, { 221, 76 } },
			{ { 120, -75 }, { 230, -20 }, { 193, 89 } },
			{ { 105, -75 }, { 200, -35 }, { 248, 40 }, { 174, 95 } },
			{ { 95, -70 }, { 220, -75 }, { 180, -10 }, { 275, 80 },
					{ 167, 100 } } };
	/**
	 * Fixed anchor points for scattered skill sprites, used by the six-argument setFightSkill.
	 * Entries 0 to 4 have small x and entries 5 to 9 large x, matching enemies drawn left of
	 * center and heroes right of center. A hero's damage wave uses index, and a support wave or an
	 * enemy's damage wave uses index + maxSpr.
	 */
	private final short[][] XY = { { 140, 170 }, { 225, 110 }, { 45, 260 },
			{ 153, 280 }, { 100, 105 }, { 500, 170 }, { 415, 110 },
			{ 595, 260 }, { 487, 280 }, { 540, 105 } };

	/**
	 * When set, render fills the screen with black instead of the background. ActivitRun sets it
	 * for skills whose column 7 is 1, and each finished action clears it.
	 */
	private boolean isBGBlack = false;
	/**
	 * Set once an action's animation has finished. setNextSprAct and repeatSprAct act only when it
	 * is set and waitTime has run out. Physical attacks also use it so that the combo roll in
	 * fightLogic happens at most once per action.
	 */
	private boolean isContinue = false;
	// 必杀和复活的选择框提示。
	private String[] killString = { "\u7834", "\u9700\u8981\u6d88\u8017"
			+ CWADataManager.itemName[8][7][0] + "x1", "\u662f\u5426\u4f7f\u7528?" };
	//复活提示
	private String[] reliveString = { "\u5168\u4f53\u9635\u4ea1",
			"\u6ee1\u8840\u590d\u6d3b\u9700\u8981\u6d88\u8017" + CWADataManager.itemName[8][23][0] + "x1",
			"\u662f\u5426\u4f7f\u7528?" };
	/**
	 * Position in the sorted spriteSpeed list of the fastest hero, written by bubbleDown.
	 */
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

	/**
	 * The steal and escape checks compare skill ids as literals. Skills 12 and 78 take the steal
	 * path, and a star skill of 13 makes the party flee.
	 */
	private final byte SKILL_STEAL = 12;// 偷钱技能
	private final byte SKILL_RUN_AWAY = 13;// 逃跑技能
	private final byte SKILL_ONE_BUFF = 66;// 单体增益技能
	private final byte SKILL_ONE_DEBUFF = 63;// 单体减益技能
	/**
	 * Hero animation action numbers as passed to setHeroAction. The code uses the literals, for
	 * example initHeroPosition choosing 0, 5 or 3 by remaining HP.
	 */
	private final byte FIGHT_STATE_WAIT = 0;// 等待攻击
	private final byte FIGHT_STATE_HIT = 1;// 正在攻击
	private final byte FIGHT_STATE_HURT = 2;// 受伤
	private final byte FIGHT_STATE_WEAK = 5;// 濒危
	private final byte FIGHT_STATE_DEAD = 3;// 死亡
	private final byte FIGHT_STATE_SKILL1 = 4;// 技能1
	/**
	 * atkType holds one of the codes below, produced by getATKType from an actor's action code.
	 * fightLogic switches on it.
	 */
	private final byte ATK_WAIT = -100;// 默认、上场待机状态
	private final byte H_ATK_PHY = 0;// 英雄物理
	private final byte H_ATK_SKILL = 1;// 英雄技能
	private final byte E_ATK_PHY = 2;// 怪物物理
	private final byte E_ATK_SKILL = 3;// 怪物技能
	private final byte H_ATK_ITEM = 4;// 英雄道具攻击
	private final byte H_ATK_XINGX = 5;// 英雄星星攻击

	private final byte H_ATK_SHA = 6;// 英雄必杀攻击

	//攻击状态记录
	private int atkType = ATK_WAIT;

	/** 英雄头像 **/
	private CWASprActor heroHead = new CWASprActor();
	/** 当前选择的索引 **/
	// 技能菜单下标;
	private short skillIndex = 0;// 加载技能的位置
	/**
	 * Twenty copies of sprite 59, each drawn with its own frame. Grid cell i of the 3x3 skill and
	 * item grids is framed by proBG[i + 10].
	 */
	private CWASprActor proBG[] = new CWASprActor[20];
	/** 技能动画精灵集合长度 **/
	private int FightSkillLen = 0;
	// 技能图标
	// 选择技能数组，60个子技能
	private CWASprActor skillIcon[] = new CWASprActor[60];

	/**
	 * Ring size shared by Effect, atkValuse and showWords. effectIndex wraps to 0 at 10, so at
	 * most ten numbers float at once. Each atkValuse row holds a frame countdown (also the rise
	 * offset), the value, the sprite it belongs to (twice), and a critical flag.
	 */
	private final int MaxEffect = 10;// 技能特效的上限

	/** 施放特效管理器 **/
	private CWASprActor Effect[] = new CWASprActor[MaxEffect];// 特效
	/** 当前特效索引 **/
	//信息显示指针
	private int effectIndex = 0;
	/** 攻击数据 **/
	//攻击和恢复信息
	private int[][] atkValuse = new int[MaxEffect][5];

	//记录回避提示框精灵
	// 显示文字的精灵
	private CWASprActor showWords[] = new CWASprActor[MaxEffect];

	/** 精灵当前位置在数组中的索引 **/
	//行动队列指针
	private int sprActIndex = 0;
	/** 行动数据 **/
	// 0:动作发出者ID 1:命中者状态 2:动作类型序号
	// 3:攻击点 4:攻击结束点 5:天赋
	//精灵当前动作属性
	// 角色动作，0-英雄序号，1- 英雄动作id，2-对象id 3-目标序号
	// 英雄行为部分 [0],[1],[2],[3]:0:英雄ID，1:行为，2:技能ID，3：攻击类型（怪物or英雄）
	private int[][] sprAct;
	/**
	 * The rest of the class indexes sprAct rows with the literals 0 to 3, which match these four
	 * constants.
	 */
	private final byte SA_ID = 0;
	private final byte SA_ACT = 1;
	private final byte SA_SKILLID = 2;
	private final byte SA_A_OBJ = 3;

	/**
	 * Target cursors for the selection states. curHeroID is a hero sprite id, while curEnemyID
	 * counts enemies from 0, so keySetEnemy adds maxHero before storing it. A value of -100
	 * selects the whole side.
	 */
	private int curHeroID = -100;
	private int curEnemyID = -100;

	private boolean isLianji = false;
	/** 特殊技能触发时间 **/
	private int _triggerTime = 15;
	/** 是否触发特殊技能 **/
	//:心咒技能触发倒计时，0：未触发
	private int _xxTriggerCountdown = _triggerTime;
	//时间上是否第一个为人物行动
	private boolean isFirstOne = false;
	// 可选择的存活hero数
	private int aliveHeroNum = 0;
	// 警告框
	private boolean isShopPop = false;
	// 商店
	private boolean isShop = false;
	// 购买数量
	private int shopCount = 0;
	// 商店按键状态 1加,2减
	private byte shopState = 0;
	// 特效闪烁
	private short flicker[][] = new short[10][2];
	/**
	 * Next slot of the flicker ring. Each initFlicker writes there and wraps after ten.
	 */
	private int flickerIndex = 0;
	/**
	 * Starting band height. render shrinks it by one each frame, so a flash lasts six frames.
	 */
	private short flickerH = 6;

	/**
	 * Set by initEffect when a hit lands, so that skillLogic and the enemy skill branch apply the
	 * hit only once. Cleared when the action ends.
	 */
	private boolean fightAtk = false;
	/**
	 * Limits the steal result to one per action.
	 */
	private int stealCount = 0;
	/**
	 * Number of alternative boss skills enemyBuffSkillAI has already tried for this choice. Capped
	 * at three and reset by initEnemySkillAction.
	 */
	private int bossSkillIndex = 0;

	public GameBattle() {
	}

	/**
	 * Starts the animation for the current sprAct row acted by sprite unit, then enters
	 * FIGHT_FIGHT, where fightLogic waits for the hit frame. Physical attacks move the actor
	 * beside its target. Skills either place one effect sprite per target or scatter five sprites
	 * and begin a wave sequence. Items play on row maxHero at the target, and the kill plays skill
	 * 84 over the enemy side.
	 */
	private void ActivitRun(int unit) {
		//get next alive spr
		if ((sprAct[sprActIndex][1] != 6 || sprAct[sprActIndex][2] != MED_RELIVE)
				&& sprAct[sprActIndex][1] != 7) {
			getNextAliveSpr(sprAct[sprActIndex][3]);
		}
		//switch act
		switch (sprAct[sprActIndex][1]) {
		// Physical attack. A hero stands 65 px right of its target and an enemy 65 px left of it;
		// for an all-target attack both go to screen center. Action 1 is the attack animation.
		case 4: {
			if (((isHeroID(unit)))) {
				if (sprAct[sprActIndex][3] == -100) {
					setHeroPostion(unit, (getWidth() >> 1), (getHeight() >> 1));
				} else {
					setHeroPostion(unit,
							battleSprite[sprAct[sprActIndex][3]].getActorX()
									+ 65,
							battleSprite[sprAct[sprActIndex][3]].getActorY());
				}
				setHeroAction(unit, (short) 1);
				setHeroVisible(unit, true);

			} else {
				if (sprAct[sprActIndex][3] == -100) {
					battleSprite[unit]
							.setPosition((getWidth() >> 1), (getHeight() >> 1));
				} else {
					battleSprite[unit].setPosition(
							battleSprite[sprAct[sprActIndex][3]].getActorX()
									- 65,
							battleSprite[sprAct[sprActIndex][3]].getActorY());
				}
				battleSprite[unit].setAction((short) 1, (byte) -1, true);
				battleSprite[unit].setVisible(true);

			}

		}

		break;

		case 5:
		case 7: {
			// Column 7 of a skill row darkens the screen while the skill plays.
			if (CWADataManager.skill[sprAct[sprActIndex][2]][7] == 1) {
				isBGBlack = true;
			}
			if (((isHeroID(unit)))) {
				int skillId = sprAct[sprActIndex][2];

				// A negative column 1 marks a heal on the caster's side. Star skills (action 7)
				// play on row maxHero + 1 instead of the hero's own row.
				if (CWADataManager.skill[skillId][1] < 0) {
					if (sprAct[sprActIndex][3] == -100) {
						// An all-target heal puts one effect sprite on every living hero.
						for (int index = 0; index < maxHero; index++) {
							if (HeroControl.n_heroPro[HeroID[index]][0] > 0) {
								setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
										: unit), index, index,
										CWADataManager.skill[sprAct[sprActIndex][2]][6],
										skillId);
							}
						}
					} else {
						setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
								: unit), 0, sprAct[sprActIndex][3],
								CWADataManager.skill[sprAct[sprActIndex][2]][6],
								skillId);
					}
				} else if (CWADataManager.skill[skillId][1] > 0) {
					// An all-target damage skill scatters five sprites around XY entries 0 to 4 on
					// the enemy side, and opt false keeps the later waves on that side too.
					if (sprAct[sprActIndex][3] == -100) {
						for (int index = 0; index < maxSpr; index++) {

							setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
									: unit), index, index,
									CWADataManager.skill[sprAct[sprActIndex][2]][6],
									skillId, true);

						}
						initMoutleSkillData((sprAct[sprActIndex][1] == 7 ? maxHero + 1
								: unit), skillId, false);

					} else {
						setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
								: unit), 0, sprAct[sprActIndex][3],
								CWADataManager.skill[sprAct[sprActIndex][2]][6],
								skillId);
					}

				} else {
					// A column 1 of zero means a status skill. Type 2 scatters over the hero side
					// and type 3 over the enemy side.
					switch (CWADataManager.skill[skillId][0]) {

					case 2: {
						if (sprAct[sprActIndex][3] == -100) {
							for (int index = 0; index < maxSpr; index++) {

								setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
										: unit), index, index + maxSpr,
										CWADataManager.skill[sprAct[sprActIndex][2]][6],
										skillId, true);

							}
							initMoutleSkillData(
									(sprAct[sprActIndex][1] == 7 ? maxHero + 1
											: unit), skillId, true);

						} else {
							setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
									: unit), 0, sprAct[sprActIndex][3],
									CWADataManager.skill[sprAct[sprActIndex][2]][6],
									skillId);
						}

					}

					break;
					case 3: {
						if (sprAct[sprActIndex][3] == -100) {
							for (int index = 0; index < maxSpr; index++) {

								setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
										: unit), index, index,
										CWADataManager.skill[sprAct[sprActIndex][2]][6],
										skillId, true);

							}
							initMoutleSkillData(
									(sprAct[sprActIndex][1] == 7 ? maxHero + 1
											: unit), skillId, false);

						} else {
							setFightSkill((sprAct[sprActIndex][1] == 7 ? maxHero + 1
									: unit), 0, sprAct[sprActIndex][3],
									CWADataManager.skill[sprAct[sprActIndex][2]][6],
									skillId);
						}

					}
					break;
					}

				}

			} else {
				// Enemy casters play action 4 and use row maxHero. The sides mirror the hero
				// branch: heals aim at living enemies, and damage scatters over XY entries 5 to 9.
				battleSprite[unit].setAction((short) 4, (byte) -1, true);

				int skillId = sprAct[sprActIndex][2];

				if (CWADataManager.skill[skillId][1] < 0) {
					if (sprAct[sprActIndex][3] == -100) {
						for (int index = 0; index < maxEnemy; index++) {
							if (F_Enemy_Pro[index << 1][1] > 0) {
								setFightSkill(maxHero, index, index + maxHero,
										CWADataManager.skill[sprAct[sprActIndex][2]][6],
										skillId);
							}
						}
					} else {
						setFightSkill(maxHero, 0, sprAct[sprActIndex][3],
								CWADataManager.skill[sprAct[sprActIndex][2]][6],
								skillId);
					}
				} else if (CWADataManager.skill[skillId][1] > 0) {
					if (sprAct[sprActIndex][3] == -100) {
						for (int index = 0; index < maxSpr; index++) {

							setFightSkill(maxHero, index, index + maxSpr,
									CWADataManager.skill[sprAct[sprActIndex][2]][6],
									skillId, true);

						}
						initMoutleSkillData(maxHero, skillId, true);
					} else {
						setFightSkill(maxHero, 0, sprAct[sprActIndex][3],
								CWADataManager.skill[sprAct[sprActIndex][2]][6],
								skillId);
					}
				} else {
					switch (CWADataManager.skill[skillId][0]) {

					case 2: {
						if (sprAct[sprActIndex][3] == -100) {
							for (int index = 0; index < maxSpr; index++) {

								setFightSkill(maxHero, index, index,
										CWADataManager.skill[sprAct[sprActIndex][2]][6],
										skillId, true);

							}
							initMoutleSkillData(maxHero, skillId, false);

						} else {
							setFightSkill(maxHero, 0, sprAct[sprActIndex][3],
									CWADataManager.skill[sprAct[sprActIndex][2]][6],
									skillId);
						}

					}

					break;
					case 3: {
						if (sprAct[sprActIndex][3] == -100) {
							for (int index = 0; index < maxSpr; index++) {

								setFightSkill(maxHero, index, index + maxSpr,
										CWADataManager.skill[sprAct[sprActIndex][2]][6],
										skillId, true);

							}
							initMoutleSkillData(maxHero, skillId, true);

						} else {
							setFightSkill(maxHero, 0, sprAct[sprActIndex][3],
									CWADataManager.skill[sprAct[sprActIndex][2]][6],
									skillId);
						}

					}
					break;
					}

				}
			}
			// During the start-of-battle star trigger, the caster's aura plays action 1 at screen
			// center.
			if (trigXXActivity) {
				xxEffect[unit].setAction((short) 1, (byte) -1, true);
				xxEffect[unit].setPosition(getWidth() >> 1, getHeight() >> 1);
			}
			// Column 4 places the caster while the skill plays: 0 hides it, 1 moves it to center,
			// and 2 puts it 30 px beside the target.
			switch (CWADataManager.skill[sprAct[sprActIndex][2]][4]) {
			case 0: {
				if (((isHeroID(unit)))) {
					setHeroVisible(unit, false);
				} else {
					battleSprite[unit].setVisible(false);
				}
			}

				break;
			case 1: {
				if (((isHeroID(unit)))) {
					setHeroPostion(unit, getWidth() >> 1, getHeight() >> 1);
				} else {
					battleSprite[unit].setPosition(getWidth() >> 1,
							getHeight() >> 1);
				}
			}
				break;
			case 2: {
				if (((isHeroID(unit)))) {

					setHeroPostion(unit,
							battleSprite[sprAct[sprActIndex][3]].getActorX()
									+ 30,
							battleSprite[sprAct[sprActIndex][3]].getActorY());
				} else {

					battleSprite[unit].setPosition(
							battleSprite[sprAct[sprActIndex][3]].getActorX()
									- 30,
							battleSprite[sprAct[sprActIndex][3]].getActorY());

				}
			}
				break;
			}
			if (((isHeroID(unit)))) {
				setHeroAction(unit, (short) 4);

			} else {
				battleSprite[unit].setAction((short) 4, (byte) -1, true);
			}

		}

		break;
		// Item use. The hero plays action 4, and the first sprite of row maxHero plays the item's
		// animation on the target.
		case 6: {
			setHeroAction(unit, (short) 4);
			FightSkill[maxHero][0].setPositionX(battleSprite[sprAct[sprActIndex][3]]
					.getActorX());
			FightSkill[maxHero][0].setPositionY(battleSprite[sprAct[sprActIndex][3]]
					.getActorY());
			FightSkill[maxHero][0].setAction(useMedAction[sprAct[sprActIndex][2] % 100],
					(byte) -1, true);
			FightSkill[maxHero][0].setVisible(true);
			if (useMedAction[sprAct[sprActIndex][2] % 100] == 18
					|| useMedAction[sprAct[sprActIndex][2] % 100] == 36) {

				setSkillBottom(
						maxHero,
						0,
						sprAct[sprActIndex][3],
						useMedAction[sprAct[sprActIndex][2] % 100] + 1,
						battleSprite[sprAct[sprActIndex][3]].getActorX(),
						battleSprite[sprAct[sprActIndex][3]].getActorY());

			}
		}

			break;
		// Kill. This forces skill id 84 into the row, scatters five sprites over the enemy side
		// and starts the wave sequence. fightLogic's H_ATK_SHA branch reacts to skill 84's
		// collision frame.
		case 8: {
			setHeroAction(unit, (short) 4);

			sprAct[sprActIndex][2] = 84;

			for (int index = 0; index < maxSpr; index++) {
				setFightSkill(maxHero, index, index, 0,
						sprAct[sprActIndex][2], true);

			}
			initMoutleSkillData(maxHero, sprAct[sprActIndex][2], false);

		}

			break;

		}

		// Every path ends here, so setfightMes shows the actor and action name while the animation
		// plays.
		stateChange(FIGHT_FIGHT);
	}

	/**
	 * Sums the strength of every status of a type on an enemy counted from 0. This covers battle
	 * statuses in buff_Enemy plus the enemy's innate ones, which boss fights read from F_Enemy_Pro
	 * columns 14 and 15 and other fights from column 13. Returns 0 for type -1 or when nothing
	 * matches.
	 */
	private int CheckEnemyBuff(int enemy, int buffType) {
		int buff = 0;
		if (buffType != -1) {

			for (int slot = 0; slot < buff_Enemy[enemy].length >> 1; slot++) {
				if (buff_Enemy[enemy][slot << 1] != -1) {
					if (buff_Enemy[enemy][slot << 1] > 99
							? CWADataManager.debuffPro[buff_Enemy[enemy][slot << 1] % 100][0] == buffType
							: CWADataManager.buffPro[buff_Enemy[enemy][slot << 1] % 100][0] == buffType) {
						// Types above 100 add strength times the stack count, so a debuff of
						// strength 5 with 3 stacks adds 15. Any lower type, including 100, adds
						// its strength once per matching slot.
						if (buffType > 100) {
							buff += (CWADataManager.debuffPro[buff_Enemy[enemy][slot << 1] % 100][1] * buff_Enemy[enemy][(slot << 1) + 1]);
						} else {
							buff += CWADataManager.buffPro[buff_Enemy[enemy][slot << 1] % 100][1];
						}
					}

				}
			}
			if (GarroDorScript.isBOSSFight) {
				for (int slot = 0; slot < 2; slot++) {
					int buffId = F_Enemy_Pro[enemy << 1][slot + 14];
					if (buffId != -1) {

						if (CWADataManager.buffPro[buffId][0] == buffType) {
							buff += CWADataManager.buffPro[buffId][1];
						}
					}
				}

			} else {

				int buffId = F_Enemy_Pro[enemy << 1][13];
				if (buffId != -1) {

					if (CWADataManager.buffPro[buffId][0] == buffType) {
						buff += CWADataManager.buffPro[buffId][1];
					}
				}
			}
		}
		return buff;
	}

	/**
	 * Restarts execution without advancing sprActIndex, so the same actor takes its action again.
	 * Used for the extra physical or magic attack.
	 */
	private void repeatSprAct() {
		if (waitTime <= 0&&isContinue) {
			isContinue=false;
			fightAtk=false;
			stealCount=0;
			stateChange(15);

		}

	}

	/**
	 * Adds status buffId to a hero (target is its index) or an enemy (target is its sprite id); -1
	 * is ignored. A new status starts at 5 for buffs, which updateBuff counts down as turns, and
	 * at 1 for debuffs, where it is a stack count. Adding a status that is already present raises
	 * that number by one, capped at 4, so a debuff applied four times reads 1, 2, 3, 4 and then
	 * stays at 4.
	 */
	private void addBuff(int buffId, boolean isHero, int target) {

		if (buffId != -1) {
			int initValue;
			if (buffId < 100) {
				initValue = 5;
			} else {
				initValue = 1;
			}
			// checkBuff matches the exact stored id, not its type, so different ids of the same
			// type take separate slots.
			int buffIndex = checkBuff(buffId, isHero, target);
			if (isHero) {
				if (buffIndex == -1) {
					addHeroBuff(buffId, target, initValue);
				} else {
					buff_Hero[target][(buffIndex << 1) + 1]++;
					if (buff_Hero[target][(buffIndex << 1) + 1] > 4) {
						buff_Hero[target][(buffIndex << 1) + 1] = 4;
					}
				}

			} else {
				if (buffIndex == -1) {

					addEnemyBuff(buffId, target, initValue);

				} else {

					buff_Enemy[target - maxHero][(buffIndex << 1) + 1]++;
					if (buff_Enemy[target - maxHero][(buffIndex << 1) + 1] > 4) {
						buff_Enemy[target - maxHero][(buffIndex << 1) + 1] = 4;
					}
				}

			}
		}

	}

	/**
	 * Writes the status into the first empty pair. When all four pairs are used, it shifts pairs 1
	 * to 3 down, dropping the oldest, and writes the new status into the last pair at 6 and 7.
	 * This relies on rows of exactly eight ints.
	 */
	private void addEnemyBuff(int buffId, int target, int value) {

		for (int slot = 0; slot < buff_Enemy[target - maxHero].length >> 1; slot++) {

			if (buff_Enemy[target - maxHero][slot << 1] == -1) {
				buff_Enemy[target - maxHero][slot << 1] = buffId;
				buff_Enemy[target - maxHero][(slot << 1) + 1] = value;
				return;

			}
		}
		for (int slot = 0; slot < (buff_Enemy[target - maxHero].length >> 1) - 1; slot++) {
			buff_Enemy[target - maxHero][slot << 1] = buff_Enemy[target
					- maxHero][(slot + 1) << 1];
			buff_Enemy[target - maxHero][(slot << 1) + 1] = buff_Enemy[target
					- maxHero][((slot + 1) << 1) + 1];

		}
		buff_Enemy[target - maxHero][6] = buffId;
		buff_Enemy[target - maxHero][7] = value;

	}

	/**
	 * Adds amount to the hero's current HP and caps it at the maximum. Only the upper bound is
	 * enforced.
	 */
	private void addHP(int hero, int amount) {
		HeroControl.n_heroPro[HeroID[hero]][0] += amount;
		if (HeroControl.n_heroPro[HeroID[hero]][0] > HeroControl.f_heroPro[HeroID[hero]][0]) {
			HeroControl.n_heroPro[HeroID[hero]][0] = HeroControl.f_heroPro[HeroID[hero]][0];
		}

	}

	/**
	 * Same slot policy as addEnemyBuff, for a hero index.
	 */
	private void addHeroBuff(int buffId, int target, int value) {
		for (int slot = 0; slot < buff_Hero[target].length >> 1; slot++) {

			if (buff_Hero[target][slot << 1] == -1) {
				buff_Hero[target][slot << 1] = buffId;
				buff_Hero[target][(slot << 1) + 1] = value;
				return;
			}
		}
		for (int slot = 0; slot < (buff_Hero[target].length >> 1) - 1; slot++) {
			buff_Hero[target][slot << 1] = buff_Hero[target][(slot + 1) << 1];
			buff_Hero[target][(slot << 1) + 1] = buff_Hero[target][((slot + 1) << 1) + 1];

		}
		buff_Hero[target][6] = buffId;
		buff_Hero[target][7] = value;
	}

	/**
	 * Like addHP, for column 1, capped at the maximum MP.
	 */
	private void addMP(int hero, int amount) {
		HeroControl.n_heroPro[HeroID[hero]][1] += amount;
		if (HeroControl.n_heroPro[HeroID[hero]][1] > HeroControl.f_heroPro[HeroID[hero]][1]) {
			HeroControl.n_heroPro[HeroID[hero]][1] = HeroControl.f_heroPro[HeroID[hero]][1];
		}

	}

	/**
	 * Turns the current row into a counterattack by unit, the unit just hit, against the original
	 * actor. The row becomes a physical attack (action 4, no skill) with source and target
	 * swapped; when an all-target action is countered, unit itself becomes the attacker. Returns
	 * true when the counter starts, in which case its animation has begun and the original row's
	 * data is overwritten.
	 */
	private boolean atkBack(int unit) {

		boolean isAlive = false;
		int oldTarget = sprAct[sprActIndex][3];
		int oldSource = sprAct[sprActIndex][0];
		if (oldTarget == -100) {
			oldTarget = unit;
		}
		sprAct[sprActIndex][3] = sprAct[sprActIndex][0];
		sprAct[sprActIndex][0] = oldTarget;
		sprAct[sprActIndex][1] = 4;
		sprAct[sprActIndex][2] = -1;
		// An enemy counter calls initEnemyPHYAction for its side effects, such as the extra-attack
		// flag, and the target is then forced back to the original actor.
		if (!isHeroID(sprAct[sprActIndex][0])) {
			initEnemyPHYAction();
			sprAct[sprActIndex][3] = oldSource;
			if (sprAct[sprActIndex][0] != -1) {
				isAlive = true;

			}
		} else {
			// A hero may counter only if checkHeroPhyActivity allows a physical attack. Any
			// retargeting it does is overwritten with the original actor.
			isAlive = checkHeroPhyActivity(sprAct[sprActIndex][0]);
			sprAct[sprActIndex][3] = oldSource;

		}

		if (isAlive) {
			ActivitRun(sprAct[sprActIndex][0]);
			stateChange(FIGHT_FIGHT);
		}

		return isAlive;

	}

	/**
	 * Subtracts damage from enemy sprite target's current HP. The row index (target - maxHero) <<
	 * 1 parses that way because shift binds more loosely than minus. isBuff marks damage over time
	 * or rebound, which does not break status 105.
	 */
	private void atkEnemy(int target, int damage, boolean isBuff) {
		if (damage != 0) {
			// Real hit damage removes status type 105 from the target.
			if (CheckEnemyBuff(target - maxHero, 105) > 0 && damage > 0
					&& !isBuff) {
				removeEnemyBuff(target, 105);

			}

			// Type 39 lets an enemy at or above 15% of max HP survive a killing hit with 1 HP. For
			// example, max 200, current 40, damage 50 leaves 1.
			if (!(CheckEnemyBuff(target - maxHero, 39) > 0
					&& F_Enemy_Pro[target - maxHero << 1][1] >= (F_Enemy_Pro[(target - maxHero << 1) + 1][1] * 15 / 100) && F_Enemy_Pro[target
					- maxHero << 1][1] < damage)) {

				F_Enemy_Pro[target - maxHero << 1][1] -= damage;

				// In a scripted boss loss, HP that would go negative is set to 1 instead of 0.
				if (GarroDorScript.BOSSFightFail) {

					if (F_Enemy_Pro[target - maxHero << 1][1] < 0) {
						F_Enemy_Pro[target - maxHero << 1][1] = 1;

					}

				} else {
					if (F_Enemy_Pro[target - maxHero << 1][1] < 0) {
						F_Enemy_Pro[target - maxHero << 1][1] = 0;
					}
				}
			} else {
				F_Enemy_Pro[target - maxHero << 1][1] = 1;

			}
		}
	}

	/**
	 * Applies damage to hero index hero. It first raises the hero's rage (column 2) by damage * 50
	 * / current HP, at least 1 and at most 50, capped at the rage maximum, so 100 damage at 400 HP
	 * adds 12. Heroes already at 0 HP take nothing. Status 105 and type 39 work as in atkEnemy,
	 * and HP never goes below 0.
	 */
	private void atkHero(int hero, int damage, boolean isBuff) {
		if (damage != 0) {
			if (HeroControl.n_heroPro[HeroID[hero]][0] != 0) {
				int temp;
				if (damage >= HeroControl.n_heroPro[HeroID[hero]][0]) {
					temp = 50;
				} else {
					temp = ((damage * 50) / HeroControl.n_heroPro[HeroID[hero]][0]);
				}

				HeroControl.n_heroPro[HeroID[hero]][2] += (temp <= 1 ? 1
						: temp);
				if (HeroControl.n_heroPro[HeroID[hero]][2] > HeroControl.f_heroPro[HeroID[hero]][2]) {
					HeroControl.n_heroPro[HeroID[hero]][2] = HeroControl.f_heroPro[HeroID[hero]][2];
				}
				if (CheckHeroBuff(hero, 105) > 0 && damage > 0 && !isBuff)

				{
					removeHeroBuff(hero, 105);

				}
				if (!(CheckHeroBuff(hero, 39) > 0
						&& HeroControl.n_heroPro[HeroID[hero]][0] >= (HeroControl.f_heroPro[HeroID[hero]][0] * 15 / 100) && HeroControl.n_heroPro[HeroID[hero]][0] < damage)) {
					HeroControl.n_heroPro[HeroID[hero]][0] -= damage;
					if (HeroControl.n_heroPro[HeroID[hero]][0] <= 0) {
						HeroControl.n_heroPro[HeroID[hero]][0] = 0;
					}
				} else {
					HeroControl.n_heroPro[HeroID[hero]][0] = 1;

				}
			}
		}
	}

	/**
	 * Sorts spriteSpeed by speed, fastest first, by swapping any later entry that is faster into
	 * position a. Equal speeds are not swapped.
	 */
	private void bubbleDown() {
		// sort sprite speed
		for (int a = 0; a < maxHero + maxEnemy - 1; a++) {
			for (int b = a + 1; b < maxHero + maxEnemy; b++) {
				if (spriteSpeed[b][1] > spriteSpeed[a][1]) {

					int tmpSpeed = spriteSpeed[b][1];
					int tmpId = spriteSpeed[b][0];
					spriteSpeed[b][1] = spriteSpeed[a][1];
					spriteSpeed[b][0] = spriteSpeed[a][0];
					spriteSpeed[a][1] = tmpSpeed;
					spriteSpeed[a][0] = tmpId;
				}
			}
		}
		// find the first hero in speed order
		for (int a = 0; a < spriteSpeed.length; a++) {
			// Then records where the first hero sits in that order.
			if (isHeroID(spriteSpeed[a][0])) {
				reliveHero = a;
				break;
			}
		}
	}

	/**
	 * Reports whether the buff's type is already active on the intended target. For -100 it is
	 * true only when every living enemy has it, and false at the first living enemy without it;
	 * otherwise target is a sprite id. buffId -1 gives false.
	 */
	private boolean checkAllenemyBuff(int buffId, int target) {
		boolean hasBuff = false;
		if (buffId != -1) {
			if (target == -100) {
				for (int enemy = 0; enemy < maxEnemy; enemy++) {

					if (F_Enemy_Pro[enemy << 1][1] > 0) {
						if (!(CheckEnemyBuff(enemy,
								CWADataManager.buffPro[buffId][0]) != 0)) {
							return hasBuff;
						}
					}

				}
				hasBuff = true;
			} else {
				if (CheckEnemyBuff(target - maxHero,
						CWADataManager.buffPro[buffId][0]) != 0) {
					hasBuff = true;
				}
			}

		}
		return hasBuff;
	}

	/**
	 * Returns the pair index holding exactly buffId on a hero (target is an index) or an enemy
	 * (target is a sprite id), or -1 if there is none.
	 */
	private int checkBuff(int buffId, boolean isHero, int target) {
		int buffIndex = -1;
		if (isHero) {
			for (int slot = 0; slot < buff_Hero[target].length >> 1; slot++) {
				if (buff_Hero[target][slot << 1] == buffId) {
					buffIndex = slot;
					break;
				}
			}

		} else {
			for (int slot = 0; slot < buff_Enemy[target - maxHero].length >> 1; slot++) {
				if (buff_Enemy[target - maxHero][slot << 1] == buffId) {
					buffIndex = slot;
					break;
				}
			}
		}

		return buffIndex;

	}

	/**
	 * True when every hero's HP is 0 or below; returns at the first living hero. Clears stealCount
	 * once the fight is lost.
	 */
	private boolean checkFightLose() {
		boolean isLose = false;
		for (int hero = 0; hero < maxHero; hero++) {
			if (HeroControl.n_heroPro[HeroID[hero]][0] > 0) {
				return isLose;
			}
		}
		stealCount=0;
		isLose = true;
		return isLose;
	}

    /**
     * True when every enemy's current HP is 0 or below; stops at the first living one and clears
     * stealCount on a win.
     */
    private boolean checkFightWin() {
        boolean isFightWin = false;

        for (int i = 0; i < maxEnemy; i++) {
            if (F_Enemy_Pro[i * 2][1] > 0) {
                return isFightWin;
            }
        }
        stealCount = 0;
        isFightWin = true;

        return isFightWin;
    }

    // 计算可以参与战斗的角色数量
    private int checkHeroCanChose() {
        int canChose = 0;
        for (int i = 0; i < maxHero; i++) {
            if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
                // Rooted heroes (type 105) cannot be chosen, so they do not count towards showing
                // the back button.
                if (CheckHeroBuff(i, 105) == 0) {
                    canChose++;
                }
            }
        }
        return canChose;
    }

    // 角色队伍中还有死亡
    private boolean checkHeroDead() {
        // keyFightItem checks this before aiming a revive, since getDeadHeroID stops only on a
        // dead hero.
        boolean isHeroDead = false;
        for (int i = 0; i < maxHero; i++) {
            if (HeroControl.n_heroPro[HeroID[i]][0] <= 0) {
                isHeroDead = true;
                break;
            }
        }
        return isHeroDead;
    }

    // 检查英雄战斗中的BUFF
    private int checkHeroFightBuff(int heroIndex, int FightBuffType) {
        int buff_Value = 0;
        if (FightBuffType != -1) {
            for (int i = 0; i < buff_Hero[heroIndex].length >> 1; i++) {
                if (buff_Hero[heroIndex][i << 1] != -1
                        && (buff_Hero[heroIndex][i << 1] > 99
                                ? CWADataManager.debuffPro[buff_Hero[heroIndex][i << 1] % 100][0] == FightBuffType
                                : CWADataManager.buffPro[buff_Hero[heroIndex][i << 1] % 100][0] == FightBuffType)) {
                    // Unlike CheckEnemyBuff, the stack count here multiplies any type above 99, so
                    // both 100 and 101 scale with stacks. Strength 10 with 2 stacks adds 20.
                    if (FightBuffType > 99) {
                        buff_Value += CWADataManager.debuffPro[buff_Hero[heroIndex][i << 1] % 100][1]
                                * buff_Hero[heroIndex][(i << 1) + 1];
                    } else {
                        buff_Value += CWADataManager.buffPro[buff_Hero[heroIndex][i << 1] % 100][1];
                    }
                }
            }
        }
        return buff_Value;
    }

    // 是否可採取道具攻击
    private boolean checkHeroItemActivity(int index) {
        boolean isActivity = false;

        // Items are blocked by type 108 on the hero, and by type 105 on the sprite in the current
        // speed slot.
        if (CheckHeroBuff(index, 108) == 0) {
            if (CheckHeroBuff(spriteSpeed[sprActIndex][0], 105) == 0) {
                isActivity = true;
            }
        }

        return isActivity;
    }

    // 是否可使用魔法或必殺技
    private boolean checkHeroMagActivity(int heroIndex, int magID, boolean isXx) {
        boolean isActivity = false;
        // Steal skills always pick a random living enemy and skip the status checks.
        if (magID == 12 || magID == 78) {
            sprAct[sprActIndex][3] = maxHero
                    + getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1));
            isActivity = true;
        } else {
            // A normal skill is blocked by type 110 and a star skill by type 111.
            if ((isXx || CheckHeroBuff(heroIndex, 110) == 0)
                    && (!isXx || CheckHeroBuff(heroIndex, 111) == 0)) {
                if (CheckHeroBuff(spriteSpeed[sprActIndex][0], 105) == 0) {
                    // A skill whose column 5 is 2 always hits the whole side. For a star skill,
                    // the star's own skill id is tested.
                    if (isXx
                            && CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[heroIndex]])][5] == 2
                            || !isXx && CWADataManager.skill[magID][5] == 2) {
                        sprAct[sprActIndex][3] = -100;
                        isActivity = true;
                    } else {
                        // Otherwise, a multi status for the skill's damage type, or column 5 equal
                        // to 2, also widens the target to all.
                        int buffType = getSkillType(magID);
                        if (CWADataManager.skill[magID][5] == 2
                                || buffType != -1
                                && CheckHeroBuff(heroIndex, buffType + 14) != 0) {
                            sprAct[sprActIndex][3] = -100;
                        } else {
                            // An all-target choice that was not widened, and any star trigger,
                            // gets a random living target: a hero for own-side skills, an enemy
                            // for the rest.
                            if (sprAct[sprActIndex][3] == -100 || trigXXActivity) {
                                if (getSkillActType(magID) == 0)
                                    sprAct[sprActIndex][3] = getRanHeroID(CWATools
                                            .getRandom(0, maxHero - 1));
                                else
                                    sprAct[sprActIndex][3] = maxHero
                                            + getNextEnemyID(CWATools.getRandom(
                                            0, maxEnemy - 1));
                            }
                        }
                        isActivity = true;
                    }
                }
            }
        }
        return isActivity;
    }

    // 是否可採取物理攻击
    private boolean checkHeroPhyActivity(int index) {
        boolean isActivity = false;

        // A physical attack is blocked by type 109 on the hero or type 105 on the actor. Type 19
        // widens it to all enemies, and a missing or friendly target becomes a random living
        // enemy.
        if (CheckHeroBuff(index, 109) == 0) {
            if (CheckHeroBuff(sprAct[sprActIndex][0], 105) == 0) {
                if (CheckHeroBuff(sprAct[sprActIndex][0], 19) != 0) {
                    sprAct[sprActIndex][3] = -100;
                } else if (sprAct[sprActIndex][3] == -100
                        || sprAct[sprActIndex][3] < maxHero) {
                    sprAct[sprActIndex][3] = maxHero
                            + getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1));
                }
                isActivity = true;
            }
        }

        return isActivity;
    }

    // 检查生物是否存活
    private int checkSpriteLive(int spriteID, int index) {
        // Returns the row's action code if the sprite can act, or -1 for a dead or rooted one
        // (type 105); sprite -1 also gives -1. During a star trigger the stored code is returned
        // unchecked, and an enemy with -1 stored is treated as action 4.
        int liveType = -1;
        if (trigXXActivity) {
            liveType = sprAct[index][1];
        } else if (spriteID != -1) {
            if (isHeroID(spriteID)) {
                if (HeroControl.n_heroPro[HeroID[spriteID]][0] > 0
                        && CheckHeroBuff(spriteID, 105) == 0) {
                    liveType = sprAct[index][1];
                }
            } else {
                if (F_Enemy_Pro[(spriteID - maxHero) * 2][1] > 0
                        && CheckEnemyBuff(spriteID - maxHero, 105) == 0) {
                    liveType = sprAct[index][1] == -1 ? 4 : sprAct[index][1];
                }
            }
        }
        return liveType;
    }

    /**
     * Counts a kill of enemyID towards each task whose row has 2 in columns 0 and 3 and the enemy
     * id in column 4. Progress in column 1 is capped at column 5; reaching it shows a dialog,
     * updates the task state and refreshes NPCs. stateChange calls this once per EnemyID entry, so
     * two enemies of the same id count twice.
     */
    private void checkTaskEnemyKill(int enemyID) {
        // 检查击杀任务，仅在非BOSS战斗中才算击杀任务
        for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
            if (!GarroDorScript.isBOSSFight) {
                if (CWADataManager.taskInfo[i][0] == 2) {
                    if (CWADataManager.taskInfo[i][3] == 2
                            && CWADataManager.taskInfo[i][4] == enemyID) {
                        CWADataManager.taskInfo[i][1]++;
                        if (CWADataManager.taskInfo[i][1] >= CWADataManager.taskInfo[i][5]) {
                            CWADataManager.taskInfo[i][1] = CWADataManager.taskInfo[i][5];
                            Dialog.getInstance().initSysDouble("完成任务",
                                    CWADataManager.taskStr[i][0]);
                            Dialog.getInstance().setGame(getInstance());
                            HeroControl.updateTaskState(i, 1);
                            GameManager.getInstance().checkInitNPC();
                        }
                    }
                }
            }
        }
    }

    // 檢查攻击技能动画是否播放完
    private boolean chekcSkillPlay(int index) {
        // While a wave sequence runs, hides each sprite of the row that has looped once, together
        // with its ground layer. Returns false while any sprite is still visible. With no sequence
        // running (MoutSkillTimmer -1) it returns true at once.
        boolean isPlay = true;

        if (MoutSkillTimmer != -1) {
            for (int i = 0; i < FightSkill[index].length; i++) {
                if (FightSkill[index][i].isVisible()) {
                    if (FightSkill[index][i].isCircleFrame(1)) {
                        FightSkill[index][i].setVisible(false);
                        SkillBottom[index][i].setVisible(false);
                    }
                }
                if (FightSkill[index][i].isVisible()) {
                    return false;
                }
            }
        }

        return isPlay;
    }

    /**
     * Clears every floating-number record; called at the end of each round.
     */
    private void clearAtkValuse() {
        for (int i = 0; i < atkValuse.length; i++) {
            for (int j = 0; j < atkValuse[i].length; j++) {
                atkValuse[i][j] = 0;
            }
        }
    }

    /**
     * Compacts a pair row so used pairs keep their order at the front and empty pairs (id -1) sit
     * at the end, which the first-free-slot search in addHeroBuff and addEnemyBuff relies on. For
     * example, pairs (-1,x) (3,5) (-1,x) (7,2) become (3,5) (7,2) followed by two empty pairs.
     */
    private void clearUp(int buff[]) {
        for (int i = 0; i < buff.length >> 1; i++) {
            if (buff[i << 1] == -1) {
                for (int j = i; j < buff.length >> 1; j++) {
                    if (buff[j << 1] != -1) {
                        buff[i << 1] = buff[j << 1];
                        buff[(i << 1) + 1] = buff[(j << 1) + 1];

                        buff[j << 1] = -1;
                        buff[(j << 1) + 1] = -1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Heals enemy sprite targetID by the absolute value, so the sign callers pass does not matter.
     * The result is capped at the base HP held in the odd row.
     */
    private void cureEnemy(int targetID, int atkValuse) {
        F_Enemy_Pro[(targetID - maxHero) * 2][1] += Math.abs(atkValuse);
        if (F_Enemy_Pro[(targetID - maxHero) * 2][1] > F_Enemy_Pro[((targetID - maxHero) * 2) + 1][1]) {
            F_Enemy_Pro[(targetID - maxHero) * 2][1] = F_Enemy_Pro[((targetID - maxHero) * 2) + 1][1];
        }
    }

    // 治疗英雄
    private void cureHero(int targetID, int atkValuse) {
        // Heals hero index targetID by the absolute value, capped at its maximum HP.
        HeroControl.n_heroPro[HeroID[targetID]][0] += Math.abs(atkValuse);
        if (HeroControl.n_heroPro[HeroID[targetID]][0] > HeroControl.f_heroPro[HeroID[targetID]][0]) {
            HeroControl.n_heroPro[HeroID[targetID]][0] = HeroControl.f_heroPro[HeroID[targetID]][0];
        }
    }

    /**
     * Paints in layers: skill ground layers first, then every actor in spriteSort order, then
     * skill sprites, death effects and hit effects on top. A hero is drawn as aura, weapon layer
     * T, body, weapon layer B and bars. Enemies in action 3, the death state set by initEnemyDie,
     * are skipped.
     */
    private void drawBattleActor(Graphics g) {
        for (int j = 0; j < FightSkill.length; j++) {
            for (int k = 0; k < FightSkill[j].length; k++) {
                SkillBottom[j][k].drawSprite(g, 0, 0);
            }
        }

        for (int i = 0; i < spriteSort.length; i++) {
            if (spriteSort[i] < maxHero) {
                if (HeroControl.heroXXID[HeroID[spriteSort[i]]] != -1)
                    xxEffect[spriteSort[i]].drawSprite(g, 0, 0);
                heroWeaponT[spriteSort[i]].drawSprite(g, 0, 0);
                battleSprite[spriteSort[i]].drawSprite(g, 0, 0);
                heroWeaponB[spriteSort[i]].drawSprite(g, 0, 0);
                drawHerofightPro(g, (short) spriteSort[i]);
            } else if (battleSprite[spriteSort[i]].getAction() != 3) {
                battleSprite[spriteSort[i]].drawSprite(g, 0, 0);
                drawEnemyfightPro(g, (short) spriteSort[i]);
            }
        }

        for (int j = 0; j < FightSkill.length; j++) {
            for (int k = 0; k < FightSkill[j].length; k++) {
                FightSkill[j][k].drawSprite(g, 0, 0);
            }
        }

        for (int i = 0; i < deadEffect.length; i++) {
            deadEffect[i].drawSprite(g, 0, 0);
        }

        for (int i = 0; i < Effect.length; i++) {
            Effect[i].drawSprite(g, 0, 0);
        }
    }

    // 战斗喊话角色飘数字
    private void drawBattleNum(Graphics g) {
        // Each record counts down from 10, one per frame, and the count is added to the actor's Y,
        // so the number rises until it reaches 0 and stops being drawn.
        for (int i = 0; i < atkValuse.length; i++) {
            if (atkValuse[i][0] > 0) {
                drawBattleNum(g, i);
                atkValuse[i][0]--;
            }
        }
    }

    /**
     * Chooses what to draw by value. 0 shows showWords action 3 at the target. A positive value
     * shows a damage number, with the critical sprite and another number style when flag 4 is 1.
     * -1 shows showWords action 2, and any other negative shows its absolute value in the healing
     * style. getAtkVal returns 0 on a miss and -1 on immunity.
     */
    private void drawBattleNum(Graphics g, int aIndex) {
        if (atkValuse[aIndex][1] == 0) { // 陣亡
            showWords[aIndex].drawSprite(
                    g,
                    (short) 3,
                    (byte) -2,
                    battleSprite[atkValuse[aIndex][2]].getActorX(),
                    atkValuse[aIndex][0]
                            + battleSprite[atkValuse[aIndex][2]].getActorY());
        } else if (atkValuse[aIndex][1] > 0) {
            if (atkValuse[aIndex][4] == 1) { // 爆击
                showWords[aIndex].drawSprite(g, 0, atkValuse[aIndex][0]);
                CWADraw.drawNum(g, atkValuse[aIndex][1],
                        battleSprite[atkValuse[aIndex][2]].getActorX(),
                        atkValuse[aIndex][0]
                                + battleSprite[atkValuse[aIndex][2]].getActorY(),
                        8, 33);
            } else { // 掉血
                CWADraw.drawNum(g, atkValuse[aIndex][1],
                        battleSprite[atkValuse[aIndex][2]].getActorX(),
                        atkValuse[aIndex][0]
                                + battleSprite[atkValuse[aIndex][2]].getActorY(),
                        6, 33);
            }
        } else if (atkValuse[aIndex][1] < 0) {
            if (atkValuse[aIndex][1] == -1) { // miss
                showWords[aIndex].drawSprite(g, (short) 2, (byte) -2,
                        battleSprite[atkValuse[aIndex][2]].getActorX(),
                        battleSprite[atkValuse[aIndex][2]].getActorY()
                                + atkValuse[aIndex][0] - 20);
            } else { // 吃血
                CWADraw.drawNum(g, Math.abs(atkValuse[aIndex][1]),
                        battleSprite[atkValuse[aIndex][2]].getActorX(),
                        atkValuse[aIndex][0]
                                + battleSprite[atkValuse[aIndex][2]].getActorY(),
                        7, 33);
            }
        }
    }

    // 敌人战斗属性
    private void drawEnemyfightPro(Graphics g, short fId) {
        // Bars and status icons are hidden while an action plays. Current HP comes from the even
        // row and the maximum from the odd row.
        if (curState != FIGHT_FIGHT) {
            drawPro(g, fId, 0, F_Enemy_Pro[(fId - maxHero) * 2 + 1][1],
                    F_Enemy_Pro[(fId - maxHero) * 2][1], 0,
                    battleSprite[fId].getActorX(),
                    battleSprite[fId].getActorY());

            for (int i = 0; i < buff_Enemy[fId - maxHero].length >> 1; i++) {
                if (buff_Enemy[fId - maxHero][i << 1] != -1) {
                    // Enemy icons use skillIcon slots from fId * 4 + 22, four per sprite, so with
                    // one hero, enemy sprite 1 uses slots 26 to 29.
                    skillIcon[(fId * 4) + 22 + i].drawSprite(g,
                            getBuffIcon(buff_Enemy[fId - maxHero][i << 1]),
                            (byte) -1, battleSprite[fId].getActorX() - 39
                                    + (i * 20), battleSprite[fId].getActorY()
                                    + MenuUI.heroProColor[1].length + 2);
                    // Stored ids 100 to 106 and 112 also print their stack count under the icon.
                    if (buff_Enemy[fId - maxHero][i << 1] < 107
                            && buff_Enemy[fId - maxHero][i << 1] >= 100
                            || buff_Enemy[fId - maxHero][i << 1] == 112) {
                        CWADraw.drawNum(g,
                                buff_Enemy[fId - maxHero][(i << 1) + 1],
                                battleSprite[fId].getActorX() - 39 + (i * 20),
                                battleSprite[fId].getActorY()
                                        + MenuUI.heroProColor[1].length + 2
                                        + 20, 0, 36);
                    }
                }
            }
        }
    }

    // 绘制闪动特效
    private void drawFightFlicker(Graphics g, int y, int action) {
        // Fills a full-width band action pixels tall, centered on y. The color switches between
        // odd and even heights, so the band flickers as it shrinks.
        CWADraw.fillRect(g, action % 2 == 0 ? 0x00FFFFFF : 0x00CDEAB9, 0, y
                        - (action >> 1), getWidth(), action
        );
    }

    /**
     * Draws the skill grid. skillLearnLv holds (skill id, learn level) pairs, one cell each in
     * three columns 65 px apart, and the cell after the last skill is the back button. Skills
     * above the hero's level show the locked image instead of an icon.
     */
    private void drawHeroSkill(Graphics g, int index) {
        proBG[1].drawSprite(g, (short) 9, (byte) -1, getWidth() >> 1,
                getHeight() >> 1);

        for (int i = 0; i <= HeroControl.skillLearnLv[HeroID[index]].length >> 1; i++) {
            if (i == HeroControl.skillLearnLv[HeroID[index]].length >> 1) {
                proBG[9].drawSprite(g, (short) 2, (byte) -1, (i % 3) * 65 + 256,
                        (i / 3) * 65 + 112);
            } else {
                if (HeroControl.skillLearnLv[HeroID[index]][(i << 1) + 1] > HeroControl.heroLv[HeroID[index]]) {
                    CWADraw.drawImage(g, skillBan, 0, (i % 3) * 65 + 257,
                            (i / 3) * 65 + 113, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    skillIcon[i].drawSprite(g,
                            getSkillIconID(HeroControl.skillLearnLv[HeroID[index]][i << 1]),
                            (byte) -1, (i % 3) * 65 + 256, (i / 3) * 65 + 112);
                }
            }
            proBG[i + 10].drawSprite(g, (short) 0, (byte) -1, (i % 3) * 65 + 256,
                    (i / 3) * 65 + 112);
        }
    }

    // 绘制英雄属性
    private void drawHerofightPro(Graphics g, short fId) {
        // Hero HP bar, the MP bar 7 px lower, and up to four status icons from skillIcon slot fId
        // * 4 + 10, so hero 0 uses slots 10 to 13.
        if (curState != FIGHT_FIGHT) {
            drawPro(g, fId, 0, HeroControl.f_heroPro[HeroID[fId]][0],
                    HeroControl.n_heroPro[HeroID[fId]][0], 0,
                    battleSprite[fId].getActorX(),
                    battleSprite[fId].getActorY());
            drawPro(g, fId, 7, HeroControl.f_heroPro[HeroID[fId]][1],
                    HeroControl.n_heroPro[HeroID[fId]][1], 1,
                    battleSprite[fId].getActorX(),
                    battleSprite[fId].getActorY());

            for (int i = 0; i < buff_Hero[fId].length >> 1; i++) {
                if (buff_Hero[fId][i << 1] != -1) {
                    skillIcon[fId * 4 + 10 + i]
                            .drawSprite(g, getBuffIcon(buff_Hero[fId][i << 1]),
                                    (byte) -1,
                                    i * 20 + (battleSprite[fId].getActorX() - 39),
                                    (battleSprite[fId].getActorY()
                                            + (MenuUI.heroProColor[1].length + 2) * 2));
                    if ((buff_Hero[fId][i << 1] < 107 && buff_Hero[fId][i << 1] >= 100)
                            || buff_Hero[fId][i << 1] == 112) {
                        CWADraw.drawNum(g, buff_Hero[fId][(i << 1) + 1] - 0,
                                i * 20 + (battleSprite[fId].getActorX() - 39),
                                (battleSprite[fId].getActorY()
                                        + (MenuUI.heroProColor[1].length + 2) * 2 + 20),
                                0, 36);
                    }
                }
            }
        }
    }

    /**
     * Bottom panel for the acting hero: rage, HP and MP bars with current and maximum numbers,
     * plus the portrait frame HeroID + 3.
     */
    private void drawHerofightProNum(Graphics g, short index) {
        drawPro(g, index, 0, HeroControl.f_heroPro[HeroID[index]][2],
                HeroControl.n_heroPro[HeroID[index]][2], 2, 379, 340);
        drawProNum(g, HeroControl.f_heroPro[HeroID[index]][2],
                HeroControl.n_heroPro[HeroID[index]][2], 379, 343);
        drawPro(g, index, 0, HeroControl.f_heroPro[HeroID[index]][0],
                HeroControl.n_heroPro[HeroID[index]][0], 0, 379, 310);
        drawProNum(g, HeroControl.f_heroPro[HeroID[index]][0],
                HeroControl.n_heroPro[HeroID[index]][0], 379, 313);
        drawPro(g, index, 0, HeroControl.f_heroPro[HeroID[index]][1],
                HeroControl.n_heroPro[HeroID[index]][1], 1, 379, 325);
        drawProNum(g, HeroControl.f_heroPro[HeroID[index]][1],
                HeroControl.n_heroPro[HeroID[index]][1], 379, 328);
        heroHead.drawSprite(g, (short) (HeroID[index] + 3), (byte) -1,
                (getWidth() >> 1) - 100, getHeight() - 52);
    }

    /**
     * Draws the bar frame, then fills pro * 74 / maxPro pixels starting 37 px left of posX, one
     * line per color of the chosen palette; 50 of 200 fills 18 px. maxPro must be nonzero whenever
     * pro is positive.
     */
    private void drawPro(Graphics g, int index, int yAdd, int maxPro,
                         int pro, int color, int posX, int posY) {
        g.drawRegion(barBG, 0, 0, 81, 7, 0, posX, posY + yAdd, 3 + 14);
        for (int i = 0; i < MenuUI.heroProColor[color].length; i++) {
            g.setColor(MenuUI.heroProColor[color][i]);
            if (pro > 0)
                g.drawLine(posX - 37, posY + i + yAdd + 1, posX - 37 + (pro
                        * 74 / maxPro), posY + i + yAdd + 1);
        }
    }

    // 绘制属性数值
    private void drawProNum(Graphics g, int maxPro, int pro, int posX,
                            int posY) {
        // Prints the current value, a separator glyph cut from the number strip, then the maximum.
        CWADraw.drawNum(g, pro, posX, posY, 0, 10);
        g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0, posX + 3, posY,
                3);
        CWADraw.drawNum(g, maxPro, posX + 5, posY, 0, 6);
    }

    /**
     * Return button at the top right, where keyConsole, keySetHero, keySetEnemy and keyLost test
     * the 590,0,50,50 touch area.
     */
    private void drawReturn(Graphics g) {
        proBG[9].drawSprite(g, (short) 2, (byte) -1, 615, 25);
    }

    private void drawSetEnemy(Graphics g) {
        // Draws an arrow to the right of the chosen enemy, or of every living enemy for -100. It
        // shifts 4 px while gameCount % 10 is 6 to 9, so it bobs.
        int OVSet = 4;
        // -100: 标记全部存活的敌人
        if (curEnemyID == -100) {
            for (int i = 0; i < maxEnemy; i++) {
                if (F_Enemy_Pro[i * 2][1] > 0) {
                    g.drawRegion(
                            level_arr,
                            33,
                            0,
                            33,
                            36,
                            0,
                            battleSprite[maxHero + i].getViewX()
                                    + battleSprite[maxHero + i].getViewW()
                                    + (MainCanvas.gameCount % 10 > 5 ? OVSet : 0),
                            battleSprite[maxHero + i].getViewY()
                                    + (battleSprite[maxHero + i].getViewH() >> 1),
                            6);
                }
            }
        } else {
            g.drawRegion(level_arr, 33, 0, 33, 36, 0, battleSprite[curEnemyID
                            + maxHero].getViewX()
                            + battleSprite[curEnemyID + maxHero].getViewW()
                            + (MainCanvas.gameCount % 10 <= 5 ? 0 : OVSet),
                    battleSprite[curEnemyID + maxHero].getViewY()
                            + (battleSprite[curEnemyID + maxHero].getViewH() >> 1),
                    6);
        }
    }

    /**
     * Mirror of drawSetEnemy: the arrow sits left of the hero and bobs leftwards.
     */
    private void drawSetHero(Graphics g, int sID) {
        int OVSet = 4;
        // -100: 标记全部存活的英雄
        if (sID == -100) {
            for (int i = 0; i < maxHero; i++) {
                if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
                    g.drawRegion(
                            level_arr,
                            0,
                            0,
                            33,
                            36,
                            0,
                            battleSprite[i].getViewX()
                                    - (MainCanvas.gameCount % 10 > 5 ? OVSet : 0),
                            battleSprite[i].getViewY()
                                    + (battleSprite[i].getViewH() >> 1), 10);
                }
            }
        } else {
            g.drawRegion(level_arr, 0, 0, 33, 36, 0, battleSprite[sID]
                            .getViewX()
                            - (MainCanvas.gameCount % 10 <= 5 ? 0 : OVSet),
                    battleSprite[sID].getViewY()
                            + (battleSprite[sID].getViewH() >> 1), 10);
        }
    }

    //画战斗商店
    private void drawShop(Graphics g)
    {
        if (isShop)
        {
            CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0x000000, 0x88);
            CWADraw.drawImage(g, shopBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
            CWADraw.drawString(g, "购买" + CWADataManager.itemName[8][skillIndex][0], getWidth() >> 1, (getHeight() >> 1) - getFontHeight() - 20, 33, 0);
            CWADraw.drawImage(g, shopCountShow, 0, getWidth() >> 1, getHeight() >> 1, 3);
            CWADraw.drawNum(g, shopCount, getWidth() >> 1, getHeight() >> 1, 0, 3);
            CWADraw.drawString(g, "花费金钱 : ", getWidth() >> 1, (getHeight() >> 1) + getFontHeight(), 24, 0);
            // The price is count times item column 0, doubled. Shift binds more loosely than
            // multiplication, so 3 items at 50 cost 300, the same sum keyShop charges.
            int gold = shopCount * CWADataManager.gameItem[8][skillIndex][0] << 1;
            CWADraw.drawNum(g, gold, getWidth() >> 1, ((getHeight() >> 1) + getFontHeight()) + ((getFontHeight() - CWADraw.NUM_INDEX[0][1]) >> 1), 0, 20);
            proBG[9].drawSprite(g, (short) 2, (byte) -1, (getWidth() >> 1) + 178, (getHeight() >> 1) + 65);
            proBG[10].drawSprite(g, (short) 3, (byte) -1, (getWidth() >> 1) - 178, (getHeight() >> 1) + 65);
        }
    }

    //画物品数量不足时的购买提示
    private void drawShopPop(Graphics g)
    {
        // Prompt for an item that has none left to spare, with a confirm that opens the shop.
        if (isShopPop)
        {
            CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0x000000, 0x88);
            g.setColor(0xffffff);
            g.fillRect(0, (getHeight() >> 1) - getFontHeight(), getWidth(), getFontHeight() << 1);
            CWADraw.drawString(g, CWADataManager.itemName[8][skillIndex][0] + "数量不足", getWidth() >> 1, getHeight() >> 1, 33, 0);
            CWADraw.drawString(g, "是否购买？", getWidth() >> 1, getHeight() >> 1, 17, 0);
        }
    }

    //画提示文字对话框
    private void drawTempString(Graphics g)
    {
        // Skipped in a scripted boss loss, where keyLost leaves at once. The confirm button at
        // 463,217 is the center of the touch box that keyLost and keyKillEnemy test.
        if (!GarroDorScript.BOSSFightFail)
        {
            CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0x000000, 0x8f);
            CWADraw.drawDialogBG(g, getWidth() - (getWidth() >> 1) >> 1, getHeight() - getFontHeight() * (_str.length + 1) >> 1, getWidth() >> 1, getFontHeight() * (_str.length + 1), 0xff, 1);
            for (int i = 0; i < _str.length; i++)
            {
                CWADraw.drawString(g, _str[i], getWidth() >> 1, (getHeight() - getFontHeight() * _str.length >> 1) + getFontHeight() * i, 17, 0);
            }
            drawReturn(g);
            proBG[10].drawSprite(g, (short) 3, (byte) -1, 463, 217);
        }
    }

    //画战斗中的道具栏
    private void drawfightItem(Graphics g)
    {
        // Eight medicine cells for items 800 to 807 with their owned counts, and a back button in
        // cell 8.
        proBG[1].drawSprite(g, (short) 9, (byte) -1, getWidth() >> 1, getHeight() >> 1);
        for (int i = 0; i <= 8; i++)
        {
            if (i < 8)
            {
                skillIcon[i].drawSprite(g, getMedIcon(i), (byte) 10, i % 3 * 65 + 256, ((i / 3) * 65) + 112);
            } else
            {
                proBG[9].drawSprite(g, (short) 2, (byte) -1, i % 3 * 65 + 256, ((i / 3) * 65) + 112);
            }
            proBG[i + 10].drawSprite(g, (short) 0, (byte) -1, i % 3 * 65 + 256, (i / 3) * 65 + 112);
            if (i < 8)
            {
                CWADraw.drawNum(g, HeroControl.getItemNum(800 + i, -1), (i % 3 * 65) + 275, ((i / 3) * 65) + 128, 5, 3);
            }
        }

    }

    //珍对boss多个buff技能的ai
    private int enemyBuffSkillAI(int id, int skillID, int skillGroupIndex)
    {
        // Avoids casting a support skill (type 2) whose status (column 10) every intended target
        // already has. In a boss fight it tries the boss's alternative skills in turn, re-aiming
        // each with getSkillObj and recursing, at most three times. Elsewhere it falls back to a
        // physical attack and returns -1.
        int index = skillID;
        if (CWADataManager.skill[index][0] == 2)
        {
            short statusIndex = CWADataManager.skill[index][10];
            if ((bossSkillIndex < 3))
            {
                if (GarroDorScript.isBOSSFight == true)
                {
                    if (checkAllenemyBuff(statusIndex, skillGroupIndex) == true)
                    {
                        // Column 11 + bossSkillIndex gives the next alternative, so the tries read
                        // columns 11, 12 and 13.
                        index = F_Enemy_Pro[(id - maxHero) << 1][bossSkillIndex + 11];
                        sprAct[sprActIndex][3] = getSkillObj(id - maxHero, index);
                        bossSkillIndex++;
                        index = enemyBuffSkillAI(id, index, sprAct[sprActIndex][3]);
                    }
                } else
                {
                    if (checkAllenemyBuff(statusIndex, skillGroupIndex) == true)
                    {
                        index = -1;
                        initEnemyPHYAction();
                    }
                }
            }
        }
        return index;
    }

    //按速度顺序执行每个角色的回合行动
    private void fightActivitRun()
    {
        // Runs once per tick in state 15 and handles one of three cases: the round is over, a star
        // trigger is over, or the current slot's action must start.
        if (!trigXXActivity && sprActIndex == spriteSpeed.length)
        {
            //一轮结束，按回复类buff恢复生命和魔法
            sprActIndex = 0;
            for (int i = 0; (i < maxHero); i++)
            {
                if (HeroControl.n_heroPro[HeroID[i]][0] > 0)
                {
                    int index = CheckHeroBuff(i, 21);
                    int index1 = CheckHeroBuff(i, 22);
                    if (index > 0)
                    {
                        // Regeneration: type 21 restores that percent of max HP and type 22 that
                        // percent of max MP, both capped. Max HP 500 with strength 10 gives 50.
                        HeroControl.n_heroPro[HeroID[i]][0] += HeroControl.f_heroPro[HeroID[i]][0] * index / 100;
                        if (HeroControl.n_heroPro[HeroID[i]][0] > HeroControl.f_heroPro[HeroID[i]][0])
                        {
                            HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
                        }
                    }
                    if (index1 > 0)
                    {
                        HeroControl.n_heroPro[HeroID[i]][1] += HeroControl.f_heroPro[HeroID[i]][1] * index1 / 100;
                        if (HeroControl.n_heroPro[HeroID[i]][1] > HeroControl.f_heroPro[HeroID[i]][1])
                        {
                            HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
                        }
                    }
                }

            }
            for (int i = 0; i < maxEnemy; i++)
            {
                if (F_Enemy_Pro[i << 1][1] > 0)
                {
                    int index = CheckEnemyBuff(i, 21);
                    if (index > 0)
                    {
                        // Enemies regenerate only HP through type 21, and the gain floats as a
                        // healing number.
                        F_Enemy_Pro[i << 1][1] += F_Enemy_Pro[(i << 1) + 1][1] * index / 100;
                        if (F_Enemy_Pro[i << 1][1] > F_Enemy_Pro[(i << 1) + 1][1])
                        {
                            F_Enemy_Pro[i << 1][1] = F_Enemy_Pro[(i << 1) + 1][1];
                        }
                        initBuffEffect(maxHero + i, false, -F_Enemy_Pro[(i << 1) + 1][1] * index / 100);
                    }

                }

            }
            // Speeds are recomputed with haste and slow statuses, item reservations are reset, and
            // the choices for the next round begin.
            sortSpeed();
            medCount = new int[maxHero];
            stateChange(FIGHT_WAIT);
            clearAtkValuse();
        } else if (trigXXActivity && sprActIndex == maxHero)
        {
            sprActIndex = 0;
            sortSpeed();
            trigXXActivity = false;
            stateChange(FIGHT_WAIT);
        } else
        {
            // Refreshes the row's action through checkSpriteLive, so a unit that died or was
            // rooted since choosing gets -1 and is skipped.
            sprAct[sprActIndex][1] = checkSpriteLive(sprAct[sprActIndex][0], sprActIndex);
            // A pending extra attack replays the same row without the checks below.
            if (phyAtkTwice)
            {
                phyAtkTwice = false;
                ActivitRun(sprAct[sprActIndex][0]);
            } else if (magAtkTwice)
            {
                magAtkTwice = false;
                ActivitRun(sprAct[sprActIndex][0]);
            } else
            {
                boolean result = true;
                if (trigXXActivity)
                {
                    if (sprAct[sprActIndex][1] != -1)
                    {
                        ActivitRun(sprAct[sprActIndex][0]);
                    } else
                    {
                        sprActIndex++;
                    }
                } else
                {
                    if (sprAct[sprActIndex][1] != -1)
                    {
                        if (isHeroID(sprAct[sprActIndex][0]))
                        {
                            switch (sprAct[sprActIndex][1])
                            {
                                case 4:
                                    result = checkHeroPhyActivity(sprAct[sprActIndex][0]);
                                    // Type 44 grants an extra physical attack only to the first
                                    // actor of the round.
                                    if (CheckHeroBuff(sprAct[sprActIndex][0], 44) != 0 && sprActIndex == 0)
                                    {
                                        phyAtkTwice = true;
                                    }
                                    break;
                                case 5:
                                case 7:
                                    result = checkHeroMagActivity(sprAct[sprActIndex][0], sprAct[sprActIndex][2], sprAct[sprActIndex][1] == 7 ? true : false);
                                    break;
                                case 6:
                                    result = checkHeroItemActivity(sprAct[sprActIndex][0]);
                                    break;
                            }
                        } else
                        {
                            // Enemies choose their action now. Rows whose actor differs from the
                            // speed slot keep their earlier content.
                            if (sprAct[sprActIndex][0] == spriteSpeed[sprActIndex][0])
                            {
                                initEnemyActivity(sprAct[sprActIndex][0]);
                            }
                        }
                    } else
                    {
                        result = false;
                    }
                    if (result)
                    {
                        ActivitRun(sprAct[sprActIndex][0]);
                    } else
                    {
                        // A slot that cannot act still ticks its statuses, if the unit is alive,
                        // before the next slot is taken.
                        if (((isHeroID(sprAct[sprActIndex][0])) && (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][0] > 0)) || ((!isHeroID(sprAct[sprActIndex][0])) && (F_Enemy_Pro[(sprAct[sprActIndex][0] - maxHero) << 1][1] > 0)))
                        {
                            updateBuff(sprAct[sprActIndex][0]);
                        }
                        sprActIndex++;
                    }
                }
            }
        }
    }

    //按攻击类型处理当前行动的动画与结算，目标为-100时表示作用于全体
    private void fightLogic()
    {
        // Runs every tick while an action plays, waiting first for its hit frame and then for its
        // end, and branches on the attack type of the current row.
        atkType = getATKType(sprAct[sprActIndex][0], sprAct[sprActIndex][1]);
        switch (atkType)
        {
            case H_ATK_PHY:
                // The hit lands when the hero's attack animation shows its collision frame.
                if (((battleSprite[sprAct[sprActIndex][0]].getCurFrame() == heroCollFrame[HeroID[sprAct[sprActIndex][0]]])) && (battleSprite[sprAct[sprActIndex][0]].getAction() == 1))
                {
                    initFlicker(sprAct[sprActIndex][0], false);
                    if (sprAct[sprActIndex][3] == -100)
                    {
                        for (int i = 0; i < maxEnemy; i++)
                        {
                            if (F_Enemy_Pro[i << 1][1] > 0)
                            {
                                initEffect(sprAct[sprActIndex][0], maxHero + i, true, -1);
                            }
                        }
                    } else
                    {
                        initEffect(sprAct[sprActIndex][0], sprAct[sprActIndex][3], true, -1);
                    }
                }
                // Once the attack animation has looped, every unit returns to its place, dead
                // enemies are removed and victory is checked.
                if (battleSprite[sprAct[sprActIndex][0]].isCircleFrame(1))
                {
                    initHeroPosition(sprAct[sprActIndex][0]);
                    for (int i = 0; i < maxEnemy; i++)
                    {
                        if (F_Enemy_Pro[i << 1][1] > 0)
                        {
                            initEnemyPosition(maxHero + i);
                        }
                    }
                    initEnemyDie();
                    isBGBlack = false;
                    if (checkFightWin())
                    {
                        stateChange(FIGHT_WIN);
                    } else
                    {
                        // Combo: type 23 is a percent chance to repeat the attack. isContinue
                        // makes the roll happen only once, so at most one extra hit follows.
                        if (!isContinue)
                        {
                            if (CWATools.getRandom(0, 99) < CheckHeroBuff(sprAct[sprActIndex][0], 23))
                            {
                                stateChange(15);
                                isBGBlack = true;
                                isContinue = true;
                                break;
                            }
                        }
                        isContinue = true;
                        if (heroDead())
                        {
                            break;
                        }
                        // When sprActIndex is above 0 and the target is single, only that target
                        // may counter with type 31. Otherwise each living enemy with type 31 is
                        // tried in turn, and the first counter that starts ends this tick.
                        if ((sprActIndex > 0 && sprAct[sprActIndex][3] != -100))
                        {
                            if (((F_Enemy_Pro[(sprAct[sprActIndex][3] - maxHero) << 1][1] > 0) && (CheckEnemyBuff(sprAct[sprActIndex][3] - maxHero, 31) != 0)))
                            {
                                if (atkBack(sprAct[sprActIndex][3]))
                                {
                                    break;
                                }
                            }
                        } else
                        {
                            for (int i = 0; i < maxEnemy; i++)
                            {
                                if (F_Enemy_Pro[i << 1][1] > 0)
                                {
                                    if (CheckEnemyBuff(i, 31) != 0)
                                    {
                                        if (atkBack(maxHero + i))
                                        {
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // The first actor's extra attack restarts the same row.
                        if (phyAtkTwice && sprActIndex == 0)
                        {
                            stateChange(15);
                            break;
                        }
                        // setNextSprAct moves on only after waitTime has reached 0.
                        setNextSprAct();
                    }
                }
                break;

            case H_ATK_SKILL:
            case H_ATK_XINGX:
                int skillNo = 0;
                if (atkType == H_ATK_SKILL)
                {
                    skillNo = sprAct[sprActIndex][0];
                } else if (atkType == H_ATK_XINGX)
                {
                    skillNo = maxHero + 1;
                    // Using a star skill by command empties the hero's rage; trigger rounds leave
                    // rage unchanged.
                    if (!trigXXActivity)
                    {
                        HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][2] = 0;
                    }
                }
                skillLogic(skillNo);
                break;
            case E_ATK_PHY:
                // Enemy hits land on frame 2 of the attack animation. initEffect takes the hero
                // first and the enemy second.
                if ((battleSprite[sprAct[sprActIndex][0]].getCurFrame() == 2) && (battleSprite[sprAct[sprActIndex][0]].getAction() == 1))
                {
                    initFlicker(sprAct[sprActIndex][0], false);
                    if (sprAct[sprActIndex][3] == -100)
                    {
                        for (int i = 0; i < maxHero; i++)
                        {
                            if (HeroControl.n_heroPro[HeroID[i]][0] > 0)
                            {
                                initEffect(i, sprAct[sprActIndex][0], false, -1);
                            }
                        }
                    } else
                    {
                        initEffect(sprAct[sprActIndex][3], sprAct[sprActIndex][0], false, -1);
                    }
                }
                if (!battleSprite[sprAct[sprActIndex][0]].isCircleFrame(1))
                {
                    break;
                }
                for (int i = 0; i < maxHero; i++)
                {
                    initHeroPosition(i);
                }
                initEnemyPosition(sprAct[sprActIndex][0]);
                isBGBlack = false;
                initEnemyDie();
                if (checkFightWin())
                {
                    stateChange(FIGHT_WIN);
                    break;
                }
                if (heroDead())
                {
                    break;
                }
                // Heroes with type 31 may counter. When the attack hit everyone, isContinue is set
                // inside the loop.
                if (sprAct[sprActIndex][3] == -100)
                {
                    for (int i = 0; i < maxHero; i++)
                    {
                        if (HeroControl.n_heroPro[HeroID[i]][0] > 0 && CheckHeroBuff(i, 31) != 0 && atkBack(i))
                        {
                            return;
                        }
                        isContinue = true;
                    }
                } else
                {
                    if (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][3]]][0] > 0 && CheckHeroBuff(sprAct[sprActIndex][3], 31) != 0 && atkBack(sprAct[sprActIndex][3]))
                    {
                        break;
                    }
                    isContinue = true;
                }
                if (phyAtkTwice && sprActIndex == 0)
                {
                    repeatSprAct();
                    break;
                }
                setNextSprAct();
                break;
            case E_ATK_SKILL:
                // An enemy skill hits once, when the skill sprite reaches its collision frame
                // while the caster is in action 4.
                if (!fightAtk && CWACollision.fightCollision(FightSkill[maxHero][0], sprAct[sprActIndex][2]) && (battleSprite[sprAct[sprActIndex][0]].getAction() == 4))
                {
                    int skillID = sprAct[sprActIndex][2];
                    if (sprAct[sprActIndex][3] == -100)
                    {
                        if (CWADataManager.skill[skillID][1] < 0)
                        {
                            for (int i = 0; i < maxEnemy; i++)
                            {
                                if (F_Enemy_Pro[i << 1][1] > 0)
                                {
                                    initEffect(maxHero + i, sprAct[sprActIndex][0], false, skillID);
                                }
                            }
                        } else if (CWADataManager.skill[skillID][1] > 0)
                        {
                            for (int i = 0; i < maxHero; i++)
                            {
                                if (HeroControl.n_heroPro[HeroID[i]][0] > 0)
                                {
                                    initEffect(i, sprAct[sprActIndex][0], false, skillID);
                                }
                            }
                        } else if (CWADataManager.skill[skillID][0] == 3)
                        {
                            for (int i = 0; i < maxHero; i++)
                            {
                                if (HeroControl.n_heroPro[HeroID[i]][0] > 0)
                                {
                                    initEffect(i, sprAct[sprActIndex][0], false, skillID);
                                }
                            }
                        } else if (CWADataManager.skill[skillID][0] == 2)
                        {
                            for (int i = 0; i < maxEnemy; i++)
                            {
                                if (F_Enemy_Pro[i << 1][1] > 0)
                                {
                                    initEffect(maxHero + i, sprAct[sprActIndex][0], false, skillID);
                                }
                            }
                        }
                    } else
                    {
                        initEffect(sprAct[sprActIndex][3], sprAct[sprActIndex][0], false, skillID);
                    }
                }
                if (!chekcSkillPlay(maxHero) || (!FightSkill[maxHero][0].isCircleFrame(1)))
                {
                    break;
                }
                // An enemy steal takes money once per action.
                if (sprAct[sprActIndex][2] == 12 || sprAct[sprActIndex][2] == 78)
                {
                    if (stealCount == 0)
                    {
                        initStealSkill(sprAct[sprActIndex][0], sprAct[sprActIndex][3], false);
                        FightSkill[maxHero][0].setVisible(false);
                        stealCount++;
                    }
                }
                for (int i = 0; i < maxHero; i++)
                {
                    initHeroPosition(i);
                }
                initEnemyPosition(sprAct[sprActIndex][0]);
                for (int i = 0; i < FightSkill[maxHero].length; i++)
                {
                    SkillBottom[maxHero][i].setVisible(false);
                    FightSkill[maxHero][i].setVisible(false);
                }
                isContinue = true;
                isBGBlack = false;
                initEnemyDie();
                if (checkFightWin())
                {
                    stateChange(FIGHT_WIN);
                    break;
                } else
                {
                    if (heroDead())
                    {
                        break;
                    }
                    // The extra magic attack belongs to the last actor in speed order.
                    if (magAtkTwice && sprActIndex == spriteSpeed.length - 1)
                    {
                        repeatSprAct();
                        break;
                    }
                    setNextSprAct();
                }
                break;
            case H_ATK_ITEM:
                // Applies the item once its animation ends, by item column 2: 0 and 1 restore HP
                // or MP, 6 strips an enemy's buffs, 7 clears a hero's debuffs, and 8 revives. One
                // unit of the item is then removed.
                if (FightSkill[maxHero][0].isEndFrame() && battleSprite[sprAct[sprActIndex][0]].getAction() == 4)
                {
                    waitTime = 10;
                    switch (CWADataManager.gameItem[(sprAct[sprActIndex][2]) / 100][sprAct[sprActIndex][2] % 100][2])
                    {
                        case 0:
                        case 1:
                            initBuffEffect(sprAct[sprActIndex][3], true, -useMedical(sprAct[sprActIndex][3], sprAct[sprActIndex][2]));
                            break;
                        case 6:
                            removeEnemyBuff(sprAct[sprActIndex][3], 0, -1);
                            break;
                        case 7:
                            removeHeroBuff(sprAct[sprActIndex][3], 1, -1);
                            break;
                        case 8:
                            // Revive adds half the maximum HP and shows that amount. Both buff
                            // groups are then cleared.
                            HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][3]]][0] += (short) (HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][3]]][0] / 2);
                            initHeroPosition(sprAct[sprActIndex][3]);
                            initBuffEffect(sprAct[sprActIndex][3], true, -HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][3]]][0] / 2);
                            removeHeroBuff(sprAct[sprActIndex][3], 0, -1);
                            removeHeroBuff(sprAct[sprActIndex][3], 1, -1);
                            break;
                    }
                    HeroControl.removeItem(sprAct[sprActIndex][2], 1, -1);
                }
                if (!chekcSkillPlay(maxHero) || (!FightSkill[maxHero][0].isCircleFrame(1)))
                {
                    break;
                }
                for (int i = 0; i < maxHero; i++)
                {
                    initHeroPosition(i);
                }
                for (int i = 0; i < maxEnemy; i++)
                {
                    if (F_Enemy_Pro[i << 1][1] > 0)
                    {
                        initEnemyPosition(maxHero + i);
                    }
                }
                FightSkill[maxHero][0].setVisible(false);
                SkillBottom[maxHero][0].setVisible(false);
                if (checkFightWin())
                {
                    stateChange(FIGHT_WIN);
                    break;
                }
                isContinue = true;
                isBGBlack = false;
                setNextSprAct();
                break;
            case H_ATK_SHA:
                // The kill empties every living enemy's HP when skill 84 reaches its collision
                // frame, showing the amount and playing the hurt animation. The branch then ends
                // the fight as a win.
                if (CWACollision.fightCollision(FightSkill[maxHero][0], 84))
                {
                    for (int i = 0; i < maxEnemy; i++)
                    {
                        if (F_Enemy_Pro[i << 1][1] > 0)
                        {
                            Effect[effectIndex].setPositionX(battleSprite[maxHero + i].getActorX());
                            Effect[effectIndex].setPositionY(battleSprite[maxHero + i].getActorY() + 10);
                            Effect[effectIndex].setAction((short) 1, (byte) -1, true);
                            Effect[effectIndex].setVisible(true);
                            initBuffEffect(maxHero + i, false, F_Enemy_Pro[i << 1][1]);
                            F_Enemy_Pro[i << 1][1] = 0;
                            battleSprite[maxHero + i].setAction((short) 2, (byte) -1, true);
                        }
                    }
                }
                if (battleSprite[sprAct[sprActIndex][0]].isCircleFrame(1))
                {
                    initHeroPosition(sprAct[sprActIndex][0]);
                }
                if ((!chekcSkillPlay(maxHero)) || (!FightSkill[maxHero][0].isCircleFrame(1)))
                {
                    break;
                }
                initHeroPosition(sprAct[sprActIndex][0]);
                isBGBlack = false;
                initEnemyDie();
                stateChange(FIGHT_WIN);
                break;
        }
    }

	/**
	 * Icon frame taken from column 2 of the debuff or buff row.
	 */
	private short getBuffIcon(int buffID){return buffID>99?CWADataManager.debuffPro[buffID%100][2]:CWADataManager.buffPro[buffID%100][2];}

	/**
	 * Damage = atk * atk / def * a / 100. Here a is the skill percent (100 for a plain attack),
	 * plus 50 on a critical, plus the type bonus and the increase debuffs, minus the target's
	 * reduction. Callers pass (buffer2, deBuffer1, deBuffer2, buffer1) into (buffer1, deBuffer1,
	 * buffer2, deBuffer2), so the caller's buffer2, the target's reduction, is the value
	 * subtracted. Atk 100, def 50 and a 100 give 200, and a critical gives 300. def must not be 0.
	 */
	private int getAtkValuse(int SkillAtk,int realDef,int skillPer,boolean checkFirst,int buffer1,int deBuffer1,int buffer2,int deBuffer2)
	{
		int a = (checkFirst?50:0) + skillPer - buffer1 + deBuffer1 + buffer2 + deBuffer2;
		return SkillAtk*SkillAtk/realDef*a/100;

	}

	/**
	 * Derives a generated enemy's stat from its level. The row is ratio group tmpIndex plus a
	 * level band (1 to 26, 27 to 52, else the third). Pronum picks the formula: 1 grows with level
	 * squared times a ratio, 2 to 5 with level squared divided by one, 6 grows linearly, 7 keeps
	 * 16, 8 gives 2 + 2 * level, and any other value gives -1. Level 10 with Pronum 8 gives 22.
	 */
	private int getEnemyPro(int Pronum,int grade,int tmpIndex){
		/*********************************
		enemypro=基本量+参数量*等级+等级*等级/难度系数;
		*********************************/	
		int enemypro = 16;
		int row=tmpIndex*3+(grade>0&&grade<27?0:grade>=27&&grade<53?1:2);

		switch(Pronum)
		{
		case 1:enemypro = HeroControl.enemyRatio[row][0]+HeroControl.enemyRatio[row][1]*grade+grade*grade*HeroControl.enemyRatio[row][2];break;
		case 2:enemypro = HeroControl.enemyRatio[row][3]+HeroControl.enemyRatio[row][4]*grade+grade*grade/HeroControl.enemyRatio[row][5];break;
		case 3:enemypro = HeroControl.enemyRatio[row][6]+HeroControl.enemyRatio[row][7]*grade+grade*grade/HeroControl.enemyRatio[row][8];break;
		case 4:enemypro = HeroControl.enemyRatio[row][9]+HeroControl.enemyRatio[row][10]*grade+grade*grade/HeroControl.enemyRatio[row][11];break;
		case 5:enemypro = HeroControl.enemyRatio[row][12]+HeroControl.enemyRatio[row][13]*grade+grade*grade/HeroControl.enemyRatio[row][14];break;
		case 6:enemypro = HeroControl.enemyRatio[row][15]+HeroControl.enemyRatio[row][16]*grade;break;
		case 7:
		{
			break;
		}
		case 8:enemypro = 2+2*grade;break;
		default:enemypro = -1;break;
		}
		return enemypro;
	}

	/**
	 * Experience from one enemy: Pro reduced by 10% for each level the hero is above the enemy,
	 * never below 5% of Pro or 1. With Pro 22, hero level 12 and enemy level 10: 22 - 440 / 100 =
	 * 18. A hero 20 levels above gets 1, and a stronger enemy gives more than Pro.
	 */
	private int getExperience(int tmpLev,int dif,int Pro)
	{
		int result = Pro-(tmpLev-dif)*10*Pro/100;
		if(result<=Pro*5/100)
		result = Pro*5/100;
		if(result<=1)
		result = 1;
		return result;		
	}

	/**
	 * Creates the shared instance on first use.
	 */
	public static GameBattle getInstance() {
		if (instance == null) {
			instance = new GameBattle();
		}
		return instance;
	}

	/**
	 * Money for an enemy of that level: (2L + 5) >> 1 equals L + 2, so level 10 pays 12.
	 */
	private int getMoney(int FloorEnemy)
	{
		return (FloorEnemy*2+5)>>1;
	}

	/**
	 * Counts heroes whose reserved item this round is _Index, so items already promised to earlier
	 * heroes are not offered again.
	 */
	private int getBattleUsedMed(int _Index)
	{
		int count = 0;
		for(int i=0;i<medCount.length;i++)
		if(medCount[i] ==_Index)
		count++;
		return count;		
	}

	/**
	 * Icon frame from column 1 of the battle item row.
	 */
	private short getMedIcon(int _ID){
		return CWADataManager.gameItem[8][_ID][1];
	}
	/**
	 * Star power multiplier: 90 below 30 AP, 100 from 30 to 69, and 110 from 70.
	 */
	private int getXingXiuPer(int value)
	{
		int result = 100;
		if(value<30)
		result = 90;
		else if(value>=30&&value<70)
		result = 100;
		else if(value>=70)
		result = 110;
		return result;		
	}
	/**
	 * Skill id of a star, from column 4 of its row.
	 */
	private short getXXSkillID(int value)
	{
		return CWADataManager.XingXiuPro[value][4];
	}

	/**
	 * Resolves one hit for the current atkType and returns -1 when the target is immune, 0 on a
	 * miss, or otherwise the amount, which has already been applied. For enemy attacks initEffect
	 * passes the hero as _sor and the enemy as _tar, so in those cases _sor is the victim.
	 */
	private int getAtkVal(int _sor,int _tar,int _skillIndex) {
		int result = 0;
		switch(atkType)
		{
		case E_ATK_PHY://敌人普攻
			if(isImmunoHurt(_sor,-1))
			result = -1;
			else if(isMiss(_sor,_tar,false)&&!GarroDorScript.BOSSFightFail)
			result = 0;
			else
			{
				result = getEnemyAtkVal(_sor,_tar,-1);
				atkHero(_sor,result,false);
			}
			break;
		case E_ATK_SKILL://敌人技能
			// Enemy heals test immunity on the enemy target and heal from its own stats.
			if(isImmunoHurt((CWADataManager.skill[_skillIndex][1])<0?_tar:_sor,_skillIndex))
			result = -1;
			else if(CWADataManager.skill[_skillIndex][1]<0)
			{
				result = getEnemyCureVal(_tar,_tar,_skillIndex);
				cureEnemy(_tar,-result);//被恢复时
			}
			else if(CWADataManager.skill[_skillIndex][1]>0)
			{
				result = getEnemyAtkVal(_sor,_tar,sprAct[sprActIndex][2]);
				atkHero(_sor,result,false);
				// Column 11 is the percent chance of applying the skill's status (column 10) to
				// the hero.
				if(CWATools.getRandom(0,99)<CWADataManager.skill[sprAct[sprActIndex][2]][11]){
					initBuffState((CWADataManager.skill[_skillIndex][1])>0,_sor,sprAct[sprActIndex][2]);
				}
			}
			break;
		case H_ATK_PHY://英雄普攻
			if(isImmunoHurt(_tar,-1))
			result = -1;
			else if(isMiss(_sor,_tar,true))
			result = 0;
			else
			{
				result = getHeroAtkVal(_sor,_tar,_skillIndex,false);
				atkEnemy(_tar,result,false);
				// Life and mana steal: types 34 and 35 return that percent of the damage to the
				// hero, capped, so 200 damage with strength 10 returns 20.
				int tmpHp = CheckHeroBuff(_sor,34)*result/100;
				int tmpSp = CheckHeroBuff(_sor,35)*result/100;
				HeroControl.n_heroPro[HeroID[_sor]][0] += tmpHp;
				initBuffEffect(_sor,true,-tmpHp);
				if(HeroControl.n_heroPro[HeroID[_sor]][0] > HeroControl.f_heroPro[HeroID[_sor]][0])
				HeroControl.n_heroPro[HeroID[_sor]][0] = HeroControl.f_heroPro[HeroID[_sor]][0];
				HeroControl.n_heroPro[HeroID[_sor]][1] += tmpSp;
				initBuffEffect(_sor,true,-tmpSp);
				if(HeroControl.n_heroPro[HeroID[_sor]][1] > HeroControl.f_heroPro[HeroID[_sor]][1])
				HeroControl.n_heroPro[HeroID[_sor]][1] = HeroControl.f_heroPro[HeroID[_sor]][1];
			}				
			break;
		case H_ATK_SKILL://英雄技能
			if(isImmunoHurt(_tar, _skillIndex))
			result = -1;
			else
			{
				if(CWADataManager.skill[_skillIndex][1]<0)
				{
					result=getHeroCureVal(_sor,_tar,_skillIndex,false);
					cureHero(_tar,-result);
				}
				else if(CWADataManager.skill[_skillIndex][1]>0)
				{
					result = getHeroAtkVal(_sor,_tar,sprAct[sprActIndex][2],false);
					atkEnemy(_tar,result,false);
				}
				// A heal's status goes to the hero side and a damage skill's status to the enemy.
				if(CWATools.getRandom(0,99)<CWADataManager.skill[sprAct[sprActIndex][2]][11])
				initBuffState(CWADataManager.skill[_skillIndex][1]>=0?false:true,_tar,sprAct[sprActIndex][2]);
			}				
			break;
		case H_ATK_XINGX://使用魔法
			if(isImmunoHurt(CWADataManager.skill[_skillIndex][1]<0?_sor:_tar, _skillIndex))
			result = -1;
			else
			{
				if(CWADataManager.skill[_skillIndex][1]<0)//heal
				{
					int tmpHP = getHeroCureVal(_sor,_tar,_skillIndex,true);
					// Star skills scale by the star's AP through getXingXiuPer, so 300 at 75 AP
					// becomes 330. A star heal goes to the caster.
					result = getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[_sor]]])*tmpHP/100;
					cureHero(_sor,-result);
				}
				else if(CWADataManager.skill[_skillIndex][1]>0)//atk
				{
					int tmpAttack = getHeroAtkVal(_sor,_tar,_skillIndex,true);
					result = getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[_sor]]])*tmpAttack/100;
					atkEnemy(_tar,result,false);
				}
				if(CWATools.getRandom(0,99)<CWADataManager.skill[_skillIndex][11])
					initBuffState(CWADataManager.skill[_skillIndex][1]>=0?false:true,_tar,_skillIndex);
			}				
			break;
		case H_ATK_SHA:
			// The kill deals exactly the target's current HP.
			result = F_Enemy_Pro[(_tar-maxHero)<<1][1]*1;			
			atkEnemy(_tar,result,false);//direct damage
			break;
		}
		return result;
	}

	/**
	 * Moves a stale target to the next living unit on the same side, wrapping around. -100 is left
	 * as it is.
	 */
	private void getNextAliveSpr(int _ID)
	{
		if(_ID!=-100)
		{
			if(isHeroID(_ID))
			{
				if(HeroControl.n_heroPro[HeroID[_ID]][0]<=0)//check hero
				sprAct[sprActIndex][3] = getRanHeroID(sprAct[sprActIndex][3]);
			}else{
				if(F_Enemy_Pro[(_ID-maxHero)<<1][1]<=0)//check enemy
				sprAct[sprActIndex][3] = getNextEnemyID(sprAct[sprActIndex][3]-maxHero)+maxHero;
			}
		}
	}

	/**
	 * Checks a touch on the enemy's status icons in the bottom strip, placed 25 px apart from 100
	 * px left of center, and stores the touched slot in curShowDes.
	 */
	private boolean getCurShowDes(int i)
	{
		boolean result = true;
		for(int k=0;k<buff_Enemy[i-maxHero].length>>1;k++)
		{
			if(buff_Enemy[i-maxHero][k<<1]!=-1){
				if(isTouchUp((getWidth()>>1)-100+k*25, MenuUI.heroProColor[1].length+2+300+2, 20, 20))
				{
					curShowDes = k;
					return result;	
				}
			}
		}
		result = false;
		return result;
	}

	//initial buff
	private void initBuffState(){
		buff_Hero = new int[maxHero][8];
		buff_Enemy = new int[maxEnemy][8];
		for(int i=0;i<maxHero+maxEnemy;i++){
			for(int j=0;j<8;j++){
				if(i<maxHero)//hero
				buff_Hero[i][j]= -1;
				else//enemy
				buff_Enemy[i-maxHero][j]= -1;
			}
		}
	}
	/**
	 * isHero=true means _index is a hero; false means an enemy sprite id. Buff 33 on the target
	 * blocks the skill's buff in column 10.
	 */
	private void initBuffState(boolean isHero,int _index,int skillID){
		if(skillID>=0)
		{
			short nextBufferID = CWADataManager.skill[skillID][10];
			if(isHero)
			{
				if(CheckHeroBuff(_index,33)==0)//check if won't any buff
				addBuff(nextBufferID,isHero,_index);
			}
			else
			{
				if(CheckEnemyBuff(_index-maxHero,33)==0)//check if won't any buff
				addBuff(nextBufferID,isHero,_index);
			}
		}
	}

	/**
	 * Back button: rewinds sprActIndex to the previous non-rooted hero slot in speed order, so the
	 * player can re-pick that hero's order.
	 */
	private void getLastHero(){
		for(int i=sprActIndex;i>0;i--){//进行所有已记录精灵的行动 - 只针对英雄。最后一个。
			if(isHeroID(spriteSpeed[i-1][0])&&CheckHeroBuff(spriteSpeed[i-1][0],105)==0)
			{
				sprActIndex = i-1;
				isFirstOne = isTheFirstOne(sprActIndex);
				break;
			}
		}
	}

	/**
	 * Damage from enemy sprite _tar to hero _index using skill _skillIndex, or -1 for a plain
	 * attack. Once a scripted boss loss has run three rounds (failCount), every hit deals the
	 * hero's full max HP.
	 */
	private int getEnemyAtkVal(int _index,int _tar,int _skillIndex)//挨打时的公式
	{
		int result = 1;
		if(GarroDorScript.BOSSFightFail&&failCount>=3) //伤害锁定
		{
			atkValuse[effectIndex][4] = 0;
			result = HeroControl.f_heroPro[HeroID[_index]][0];
			return result;
		}
		int skillType = getSkillType(_skillIndex);
		// Physical-type hits (type 5) use enemy column 2 against hero column 4; other types use
		// column 4 against column 6.
		int SkillATK = F_Enemy_Pro[(_tar-maxHero)<<1][skillType==5?2:4];
		int deBuffer1 = 0,buffer2 = 0,buffer1 = 0,deBuffer2 = 0;
		if(skillType==5)
		{
			deBuffer1 = CheckEnemyBuff(_tar-maxHero,skillType+0);
			buffer2 = CheckHeroBuff(_index,48);
			buffer1 = CheckHeroBuff(_index,100);
		}
		else
		{//physica
			if(skillType!=-1)
			deBuffer1 = CheckEnemyBuff(_tar-maxHero,skillType+0);
			deBuffer2 = CheckEnemyBuff(_tar-maxHero,47);
			buffer2 = CheckHeroBuff(_index,49);
			buffer1 = CheckHeroBuff(_index,101);
		}

		// The critical chance is enemy column 8 plus type 20. The flag is stored in the record
		// that initEffect fills next.
		if(CWATools.getRandom(0,99)<F_Enemy_Pro[(_tar-maxHero)<<1][8]+CheckEnemyBuff(_tar-maxHero,20))//crit
		{
			atkValuse[effectIndex][4] = 1;
			showWords[effectIndex].setVisible(true);
			showWords[effectIndex].setAction((short) 0,(byte) -1, true);
			showWords[effectIndex].setPosition(battleSprite[_index].getActorX(),battleSprite[_index].getActorY());
		}else atkValuse[effectIndex][4] = 0;

		result = getAtkValuse(SkillATK,HeroControl.f_heroPro[HeroID[_index]][skillType==5?4:6],_skillIndex==-1?100:CWADataManager.skill[_skillIndex][1],atkValuse[effectIndex][4]==1?true:false,buffer2,deBuffer1,deBuffer2,buffer1);
		// For example, 200 lands between 180 and 220. Results under 1 become 1.
		result = (CWATools.getRandom(-10,10)+100)*result/100;//random min：0.9 max：1.1

		if(result<=0)
		result = 1;

		int tmpVal = 0;
		// Rebound: the attacker's type 102 for physical-type hits, or 103 for others, returns that
		// percent of the damage to the attacker as a floating number.
		if(skillType==5)
		tmpVal = CheckEnemyBuff(_tar-maxHero,102)*result/100;
		else
		tmpVal = CheckEnemyBuff(_tar-maxHero,103)*result/100;
		initBuffEffect(_tar,false,tmpVal);

		atkEnemy(_tar,tmpVal,true);

		return result;
	}

	/**
	 * Enemy heal: base HP times the skill's percent, plus 100, and 40% more on a critical. Max
	 * 1000 with -20 heals 300, or 420 on a critical.
	 */
	private int getEnemyCureVal(int _index,int _tar,int skillId)//补血魔法时的公式
	{
		int result = F_Enemy_Pro[((_index-maxHero)<<1)+1][1]*(-CWADataManager.skill[skillId][1])/100+100;
		if(CWATools.getRandom(0,99)<F_Enemy_Pro[(_index-maxHero)<<1][8])
		atkValuse[effectIndex][4] = 1;//crit
		else atkValuse[effectIndex][4] = 0;
		result += (atkValuse[effectIndex][4]==1?40:0)*result/100;
		return result;
	}

	/**
	 * Damage from hero _index to enemy sprite _tar. Physical-type hits use hero column 3 against
	 * enemy column 3, and other types column 5 against column 5. The modifiers mirror
	 * getEnemyAtkVal, the critical chance is hero column 7, and rebound lands on the hero.
	 */
	private int getHeroAtkVal(int _index,int _tar,int _skillIndex,boolean skillUse)//攻击时公式
	{
		int skillType = getSkillType(_skillIndex);
		int TmpATK = HeroControl.f_heroPro[HeroID[_index]][skillType==5?3:5];
		int deBuffer1 = 0,buffer2 = 0,buffer1 = 0,deBuffer2 = 0;
		if(skillType==5)
		{
			deBuffer1 = CheckHeroBuff(_index,skillType+0);
			buffer2 = CheckEnemyBuff(_tar-maxHero,48);
			buffer1 = CheckEnemyBuff(_tar-maxHero,100);
		}
		else
		{
			if(skillType!=-1)
			deBuffer1 = CheckHeroBuff(_index,skillType+0);
			deBuffer2 = CheckHeroBuff(_index,47);
			buffer2 = CheckEnemyBuff(_tar-maxHero,49);
			buffer1 = CheckEnemyBuff(_tar-maxHero,101);
		}

		int TmpDEF = F_Enemy_Pro[(_tar-maxHero)<<1][skillType==5?3:5];

		if(CWATools.getRandom(0,99)<HeroControl.f_heroPro[HeroID[_index]][7])//crit
		{
			showWords[effectIndex].setVisible(true);
			showWords[effectIndex].setAction((short) 0,(byte) -1, true);//爆击	
			showWords[effectIndex].setPosition(battleSprite[_tar].getActorX(),battleSprite[_tar].getActorY());	
			atkValuse[effectIndex][4] = 1;
		}	else	atkValuse[effectIndex][4] = 0;

		int result = getAtkValuse(TmpATK, TmpDEF,_skillIndex==-1?100:CWADataManager.skill[_skillIndex][1],atkValuse[effectIndex][4]==1?true:false, buffer2,deBuffer1,deBuffer2,buffer1);
		result = (CWATools.getRandom(-10,10)+100)*result/100;//random min：0.9 max：1.1
		if(result<=0)
		result = 1;

		int tmpVal = 0;
		if(skillType==5)
		tmpVal = CheckHeroBuff(_index,102)*result/100;
		else
		tmpVal = CheckHeroBuff(_index,103)*result/100;
		initBuffEffect(_index,true,tmpVal);
		atkHero(_index,tmpVal,false);
		return result;
	}

	/**
	 * Hero heal: hero column 5 times (skill percent + 40 on a critical) / 100, plus 100. 200 with
	 * -30 heals 160, or 240 on a critical.
	 */
	private int getHeroCureVal(int _index,int _tar,int skillId,boolean skillUse)
	{
		int result = 0;
		if(CWATools.getRandom(0,99)<HeroControl.f_heroPro[HeroID[_index]][7])//crit
		{
			showWords[effectIndex].setVisible(true);
			showWords[effectIndex].setAction((short) 0,(byte) -1, true);//爆击	
			showWords[effectIndex].setPosition(battleSprite[_tar].getActorX(),battleSprite[_tar].getActorY());	
			atkValuse[effectIndex][4] = 1;
		} else atkValuse[effectIndex][4] = 0;

		int TmpCure = HeroControl.f_heroPro[HeroID[_index]][5];

		result = TmpCure*(-CWADataManager.skill[skillId][1]+(atkValuse[effectIndex][4]!=0?40:0))/100+100;
		return result;
	}

	/**
	 * Next living enemy index from _ID, wrapping around. At least one enemy must have HP above 0,
	 * since the loop stops only on one.
	 */
	private int getNextEnemyID(int _ID)
	{
		int result = _ID;
		while(F_Enemy_Pro[result<<1][1]<=0)	
		{
			if(++result>=maxEnemy)
			result = 0;
		}
		return result;
	}

	/**
	 * First enemy from _ID, wrapping around, that is alive and below its max HP, used for heal
	 * targets. Returns _ID when no enemy is hurt.
	 */
	private int getNextLiveEnemy(int _ID){
		int result = _ID;
		for(int i=result;i<maxEnemy+result;i++)
		{
			if(F_Enemy_Pro[((i%maxEnemy)<<1)+1][1]>F_Enemy_Pro[(i%maxEnemy)<<1][1])//check enemy
			{
				if(F_Enemy_Pro[(i%maxEnemy)<<1][1]>0)
				{
					return i%maxEnemy;
				}
			}
		}
		return _ID;		
	}

	/**
	 * Chooses an enemy skill's target. Returns -100 for all-target skills, or when the caster (an
	 * enemy index) has the multi status of the skill's type. Otherwise picks a hurt enemy for
	 * own-side skills or a random living hero for the rest.
	 */
	private int getSkillObj(int heroIndex,int _skillIndex)
	{
		int result = 0;
		int tmpBufferID = getSkillType(_skillIndex);
		if(CWADataManager.skill[_skillIndex][5]!=2&&(tmpBufferID==-1?true:(CheckEnemyBuff(heroIndex,tmpBufferID+14)==0)))
		result = getSkillActType(_skillIndex)==0?getNextLiveEnemy(CWATools.getRandom(0,maxEnemy-1))+maxHero:getRanHeroID(CWATools.getRandom(0,maxHero-1));
		else result = -100;
		return result;		
	}

	/**
	 * Damage type from column 9; a plain attack (-1) is type 5.
	 */
	private int getSkillType(int _skillIndex)
	{
		return _skillIndex==-1?5:(int)CWADataManager.skill[_skillIndex][9];
	}

	/**
	 * Next living hero from _ID, wrapping around; at least one hero must be alive.
	 */
	private int getRanHeroID(int _ID)
	{
		int result = _ID;
		while(HeroControl.n_heroPro[HeroID[result]][0]<=0)
		{
			if(++result>=maxHero)
			result = 0;
		}
		return result;
	}

	/**
	 * Next dead hero from _ID, wrapping around; at least one hero must be dead.
	 */
	private int getDeadHeroID(int _ID)
	{
		int result = _ID;
		while(HeroControl.n_heroPro[HeroID[result]][0]>0)
		{
			if(++result>=maxHero)
			result = 0;
		}
		return result;
	}

	/**
	 * 取得技能作用于正负方向
	 */
	private int getSkillActType(int i)
	{
		// 0 means the caster's own side and 1 the other side. A negative column 1 heals the own
		// side, a positive one deals damage, and a zero-strength type 3 skill targets the other
		// side.
		int result = 0;
		if(CWADataManager.skill[i][1]<0)
		result = 0;
		else if(CWADataManager.skill[i][1]>0)
		result = 1;
		else
		{
			switch(CWADataManager.skill[i][0])//技能种类
			{
			case 0:break;
			case 1:break;
			case 2:break;
			case 3://buffer
			result = 1;
			break;
			}
		}
		return result;
	}
	/**
	 * Queues a floating number for a status effect rather than a hit, and holds the flow for 10
	 * frames. A zero value still resets waitTime but adds nothing. Callers pass negative values
	 * for gains, shown as healing, and positive values for losses.
	 */
	private void initBuffEffect(int index,boolean side,int value)
	{
		waitTime = 10;
		if(value!=0)
		{
			atkValuse[effectIndex][0] = 10;
			atkValuse[effectIndex][1] = value;
			atkValuse[effectIndex][2] = index;
			atkValuse[effectIndex][3] = index;
			atkValuse[effectIndex][4] = 0;
			effectIndex++;
			if(effectIndex>=10)
			effectIndex = 0;
		}	
	}

	/**
	 * Maps an actor's action code to an attack type. 5 splits by side, and 6, 7 and 8 are the hero
	 * item, star and kill types. 4 and every other code give H_ATK_PHY for heroes, while an
	 * enemy's 4 gives E_ATK_PHY.
	 */
	private byte getATKType(int spriteID,int action)
	{
		int result = 0;
		switch(action)
		{
		case -1:result = H_ATK_PHY;break;//normal	普攻
		case 0:break;//heal +  buffer
		case 1:break;//self-heal //heal自身
		case 2:break;//heal
		case 3:break;//heal +  buffer 
		case 4:if(!isHeroID(spriteID))result = E_ATK_PHY;break;//att +  buffer  rs or ls
		case 5:result = isHeroID(spriteID)?H_ATK_SKILL:E_ATK_SKILL;break;//att
		case 6:result = H_ATK_ITEM;break;//att + self
		case 7:result = H_ATK_XINGX;break;//diff class effect
		case 8:result = H_ATK_SHA;break;//something
		}
		return (byte)result;
	}

	/**
	 * Action 3 plays with mode -2 and every other action with -1.
	 */
	private byte getAnimeMode(short stateMode){ return (byte)(stateMode==3?-2:-1);}

	//战斗失败时切换状态
	private boolean heroDead()
	{
		// On defeat, enters FIGHT_LOST. Outside a scripted boss loss, it also loads the revive
		// prompt text for drawTempString. Returns whether the party fell.
		boolean result;
		if(checkFightLose())
		{
			if(GarroDorScript.BOSSFightFail)
			stateChange(FIGHT_LOST);
			else
			{
				stateChange(FIGHT_LOST);
				initWords(reliveString);
			}
			result = true;
		}
		else result = false;
		return result;
	}

	/**
	 * 初始化战斗精灵效果
	 * 
	 * @param index
	 *            精灵ID
	 * @param otherIndex
	 *            精灵ID
	 * @param attackerIsHero
	 * @param skill
	 *            技能ID，-1为普通攻击
	 */
	private void initEffect(int index, int otherIndex, boolean attackerIsHero,
			int skill) {
		// Marks the hit as applied and holds the flow for 10 frames so floating numbers show
		// before the next action.
		this.fightAtk = true;
		waitTime = 10;
		switch (skill) {
		// Skills 13 and 79 have no effect here.
		case 13:
		case 79:
			break;
		// Skills 63, 64 and 76 clear debuffs from the target: a hero when a hero casts, an enemy
		// when an enemy casts.
		case 64:
		case 63:
			if (attackerIsHero) {
				// 移除对象的状态ID
				removeHeroBuff(otherIndex, 1, -1);
			} else {
				removeEnemyBuff(index, 1, -1);
			}
			break;
		// Skills 66, 67 and 77 strip buffs from the opposing target.
		case 67:
		case 66:
			if (attackerIsHero) {
				// 移除对象的状态ID
				removeEnemyBuff(otherIndex, 0, -1);
			} else {
				removeHeroBuff(index, 0, -1);
			}
			break;
		case 76:
			if (attackerIsHero) {
				// 移除对象的状态ID
				removeHeroBuff(otherIndex, 1, -1);
			} else {
				removeEnemyBuff(index, 1, -1);
			}
			break;
		case 77:
			if (attackerIsHero) {
				// 移除对象的状态ID
				removeEnemyBuff(otherIndex, 0, -1);
			} else {
				removeHeroBuff(index, 0, -1);
			}
			break;
		default:
			final int x, y;
			// The effect plays at the target. A plain or damaging hit also plays the target's hurt
			// animation.
			if (attackerIsHero) {
				x = battleSprite[otherIndex].getActorX();
				y = battleSprite[otherIndex].getActorY();
				if (skill == -1
						|| CWADataManager.skill[skill][1] > 0) {
					battleSprite[otherIndex].setAction((short) 2, (byte) -1,
							true);
				}
			} else {
				x = battleSprite[index].getActorX();
				y = battleSprite[index].getActorY();
				if (skill == -1
						|| CWADataManager.skill[skill][1] > 0) {
					setHeroAction(index, (short) 2);
				}
			}
			// Zero-strength skills roll column 11 and apply the column 10 status: type 2 to the
			// caster's side, type 3 to the other side.
			if (skill != -1
					&& CWADataManager.skill[skill][1] == 0) {
				if (CWADataManager.skill[skill][11] > CWATools
						.getRandom(0, 99)) {
					// 判断施放的技能行为
					switch (CWADataManager.skill[skill][0]) {
					case 2:
						initBuffState(attackerIsHero, !attackerIsHero ? index
								: otherIndex, skill);
						break;
					case 3:
						initBuffState(!attackerIsHero,
								!attackerIsHero ? index : otherIndex, skill);
						break;
					}
				}
			} else {
				// Other hits resolve through getAtkVal, and the value is recorded at the target.
				int value = getAtkVal(index, otherIndex, skill);
				// 添加攻击值
				atkValuse[effectIndex][0] = 10;
				atkValuse[effectIndex][1] = value;
				atkValuse[effectIndex][2] = attackerIsHero ? otherIndex
						: index;
				atkValuse[effectIndex][3] = !attackerIsHero ? index
						: otherIndex;
			}

			if (skill == -1
					|| CWADataManager.skill[skill][1] > 0) {
				Effect[effectIndex].setPositionX(x);
				Effect[effectIndex].setPositionY(y + 10);
				Effect[effectIndex].setAction((short) 1, (byte) -1, true);
				Effect[effectIndex].setVisible(true);
			}
			// The ring advances even for status-only skills, which leave their record unwritten.
			effectIndex++;
			if (effectIndex >= 10) {
				effectIndex = 0;
			}
			break;
		}
	}

	/**
	 * 初始化敌人行动
	 * 
	 * @param index
	 */
	private void initEnemyActivity(int index) {
		// 判断不是主角方的精灵
		if (!isHeroID(index)) {
			// 判断敌人的生命值大于0，且不存在状态105
			if (F_Enemy_Pro[index - maxHero << 1][1] > 0
					&& CheckEnemyBuff(index - maxHero, 105) == 0) {
				// 根据状态109、110决定行动方式
				int sk = CheckEnemyBuff(index - maxHero, 109);
				// Type 109 blocks physical attacks and type 110 skills; with both, the enemy gives
				// up its turn.
				int ph = CheckEnemyBuff(index - maxHero, 110);
				if (sk != 0 && ph != 0) {
					sprAct[sprActIndex][0] = -1;
				} else if (sk != 0) {
					initEnemySkillAction();
				} else if (ph != 0) {
					initEnemyPHYAction();
				} else {
					// 计算出介入法系的概率
					int dom = CWATools.getRandom(0, 99);
					// Otherwise column 10 is the percent chance of a skill, so with 30, rolls 0 to
					// 29 cast a skill.
					if (dom < F_Enemy_Pro[index - maxHero << 1][10]) {
						initEnemySkillAction();
					} else {
						initEnemyPHYAction();
					}
				}
			} else {
				// Dead or rooted enemies mark the row's actor as -1.
				sprAct[sprActIndex][0] = -1;
			}
		}
	}

	/**
	 * 初始化敌人死亡
	 */
	private void initEnemyDie() {
		// Removes every enemy whose current HP is 0 or below.
		for (int i = 0; i < maxEnemy; i++) {
			// 判断精灵状态为死亡
			if (F_Enemy_Pro[i << 1][1] <= 0) {
				initEnemyDie(maxHero + i);
			}
		}
	}

	/**
	 * 初始化敌人死亡
	 * 
	 * @param ID
	 *            死亡精灵的ID
	 */
	private void initEnemyDie(int ID) {
		// 判断动作
		if (battleSprite[ID].getAction() != 3) {
			// 设置死亡动画
			deadEffect[ID - maxHero].setPosition(battleSprite[ID].getActorX(),
					battleSprite[ID].getActorY());
			if (deadEffect[ID - maxHero].getAction() != 4) {
				deadEffect[ID - maxHero].setAction((short) 4, (byte) -1, true);
			}
			deadEffect[ID - maxHero].setVisible(true);
			// Action 3 marks the enemy dead. drawBattleActor skips it, and later calls here ignore
			// it.
			battleSprite[ID].setAction((short) 3, (byte) -1, true);
			// 设置精灵不可见
			battleSprite[ID].setVisible(false);
			F_Enemy_Pro[ID - maxHero << 1][1] = 0;
		}
	}

	/**
	 * 初始化敌人物理攻击
	 */
	private void initEnemyPHYAction() {
		// Action 4 is a physical attack. It widens to all heroes with type 19, or otherwise
		// targets a random living hero.
		sprAct[sprActIndex][1] = 4;
		// 判断该精灵存在追加
		if (CheckEnemyBuff(sprAct[sprActIndex][0] - maxHero, 44) != 0
				&& sprActIndex == 0) {
			// 设置追加物理攻击
			phyAtkTwice = true;
		}

		// 判断该精灵存在状态19
		if (CheckEnemyBuff(sprAct[sprActIndex][0] - maxHero, 19) != 0) {
			// 设置目标ID
			sprAct[sprActIndex][3] = -100;
		} else {
			// 获取精灵的攻击目标
			sprAct[sprActIndex][3] = getRanHeroID(CWATools.getRandom(0,
					maxHero - 1));
		}
	}

	/***
	 * 初始化敌人位置
	 * 
	 * @param ID
	 */
	private void initEnemyPosition(int ID) {
		// -100 resets every enemy. Enemies stand left of center at spriteXY[maxEnemy - 1],
		// mirrored from the hero layout, so with two enemies, slot 1 stands at (w/2 - 221, h/2 +
		// 76).
		if (ID == -100) {
			for (int i = maxHero; i < maxHero + maxEnemy; i++) {
				initEnemyPosition(i);
			}
			return;
		}
		// Restarts the idle action only if another action is playing, so frames are not reset on
		// every call.
		if (battleSprite[ID].getAction() != 0) {
			// 设置动作
			battleSprite[ID].setAction((short) 0, (byte) -1, true);
		}
		// 设置位置
		battleSprite[ID].setPosition(
				(getWidth() >> 1) - spriteXY[maxEnemy - 1][ID - maxHero][0],
				(getHeight() >> 1) + spriteXY[maxEnemy - 1][ID - maxHero][1]);
		// 设置可见
		battleSprite[ID].setVisible(true);
	}

	/**
	 * 初始化敌人属性
	 */
	private void initEnemyPro(boolean isBoss) {
		// Fills F_Enemy_Pro with two rows per enemy. Row 2i holds current values, and row 2i + 1
		// holds an unchanged copy used as maxima and base values.
		if (isBoss) {
			// 获取敌人数量
			maxEnemy = GarroDorScript.BOSS_ID.length;
			// 设置名字长度
			CWADataManager.BOSSName = new String[maxEnemy];
			F_Enemy_Pro = new int[maxEnemy << 1][];
			EnemyID = new int[maxEnemy];
			System.arraycopy(GarroDorScript.BOSS_ID, 0, EnemyID, 0, maxEnemy);
			// Each boss row comes from its data file. CWADataManager.BOSSPro is overwritten for
			// each boss.
			for (int i = 0; i < maxEnemy; i++) {
				// 载入敌人能力值
				CWADataManager.BOSSPro = loadBossData(EnemyID[i], i);
				F_Enemy_Pro[i << 1] = new int[CWADataManager.BOSSPro.length];
				F_Enemy_Pro[(i << 1) + 1] = new int[CWADataManager.BOSSPro.length];
				for (int n = 0; n < CWADataManager.BOSSPro.length; n++) {
					F_Enemy_Pro[i << 1][n] = CWADataManager.BOSSPro[n];
					F_Enemy_Pro[(i << 1) + 1][n] = CWADataManager.BOSSPro[n];
				}
			}
		} else {
			// 获取敌人数量
			maxEnemy = CWATools.getRandom(maxHero,
					maxHero + ((maxHero + 1) >> 1));
			// A random encounter draws its size with getRandom(maxHero, maxHero + (maxHero + 1) /
			// 2), which is getRandom(3, 5) for three heroes.
			F_Enemy_Pro = new int[maxEnemy << 1][];
			EnemyID = new int[maxEnemy];
			for (int i = 0; i < maxEnemy; i++) {
				// 载入敌人能力值
				int ran = CWATools.getRandom(0, CWADataManager.enemyID.length - 1);
				EnemyID[i] = CWADataManager.enemyID[ran];
				F_Enemy_Pro[i << 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
				F_Enemy_Pro[(i << 1) + 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
				for (int n = 0; n < 7; n++) {
					// Level is the area level plus -1 to 1, at least 1. Columns 1 to 6 come from
					// getEnemyPro, using the enemy's ratio group from its table column 5.
					if (n == 0) {
						F_Enemy_Pro[(i << 1) + 1][n] = SpriteEnemy.curEnemyLv
								+ CWATools.getRandom(-1, 1);
						if (F_Enemy_Pro[(i << 1) + 1][n] < 1) {
							F_Enemy_Pro[(i << 1) + 1][n] = 1;
						}
						F_Enemy_Pro[i << 1][n] = F_Enemy_Pro[(i << 1) + 1][n];
					} else {
						F_Enemy_Pro[i << 1][n] = F_Enemy_Pro[(i << 1) + 1][n] = getEnemyPro(
								n, F_Enemy_Pro[i << 1][0],
								CWADataManager.enemyPro[EnemyID[i]][5]);
					}
				}
				// Table column n lands in column n + 6, so table column 3 becomes column 9, the
				// sprite id that initFightResoures loads.
				for (int n = 1; n < CWADataManager.enemyPro[EnemyID[i]].length; n++) {
					F_Enemy_Pro[i << 1][n + 6] = CWADataManager.enemyPro[EnemyID[i]][n];
					F_Enemy_Pro[(i << 1) + 1][n + 6] = CWADataManager.enemyPro[EnemyID[i]][n];
				}
			}
		}
	}

	/**
	 * 初始化敌人技能行动
	 */
	private void initEnemySkillAction() {
		// Action 5 is a skill. Type 45 sets magAtkTwice only for the last actor, and the flag is
		// kept only for damaging skills.
		sprAct[sprActIndex][1] = 5;
		// 判断该精灵存在追加技能攻击
		if (CheckEnemyBuff(sprAct[sprActIndex][0] - maxHero, 45) != 0
				&& sprActIndex == spriteSpeed.length - 1) {
			// 设置追加技能攻击
			magAtkTwice = true;
		}
		// 获取技能ID
		if (GarroDorScript.isBOSSFight) {
			// Bosses pick randomly from columns 11 to 13, while normal enemies always use column
			// 12.
			sprAct[sprActIndex][2] = F_Enemy_Pro[spriteSpeed[sprActIndex][0]
					- maxHero << 1][CWATools.getRandom(0, 2) + 11];
		} else {
			sprAct[sprActIndex][2] = F_Enemy_Pro[spriteSpeed[sprActIndex][0]
					- maxHero << 1][12];
		}

		// 判断技能类型
		if (CWADataManager.skill[sprAct[sprActIndex][2]][1] <= 0) {
			// 取消追加技能攻击
			magAtkTwice = false;
		}
		// 获取攻击对象
		sprAct[sprActIndex][3] = getSkillObj(sprAct[sprActIndex][0] - maxHero,
				sprAct[sprActIndex][2]);
		// 设置敌方技能更改AI
		sprAct[sprActIndex][2] = enemyBuffSkillAI(sprAct[sprActIndex][0],
				sprAct[sprActIndex][2], sprAct[sprActIndex][3]);
		// Resets the counter that limits enemyBuffSkillAI's retries, so the next enemy's choice
		// starts fresh.
		bossSkillIndex = 0;
	}

	/**
	 * 初始化战斗资源
	 */
	private void initFightResoures() {
		// 创建精灵
		battleBG = new CWASprActor();
		// Creates everything a battle draws. Weapons come first because initHeroPosition, called
		// while building battle sprites, also moves and animates them.
		battleBG.initSprite(57, false);
		// 创建武器
		heroWeaponB = new CWASprActor[maxHero];
		heroWeaponT = new CWASprActor[maxHero];
		heroHead.initSprite(141, false);
		int weaponID = -1;
		for (int i = 0; i < heroWeaponB.length; i++) {
			heroWeaponB[i] = new CWASprActor();
			heroWeaponT[i] = new CWASprActor();
			// With no weapon equipped, the sprite is HeroID * 6 + 67; otherwise it is column 8 of
			// the item.
			weaponID = HeroControl.heroEqu[HeroID[i]][0][0];
			if (weaponID == -1) {
				weaponID = HeroID[i] * 6 + 67;
			} else {
				weaponID = CWADataManager.gameItem[weaponID / 100][weaponID % 100][8];
			}
			heroWeaponB[i].initSprite(weaponID, false);
			heroWeaponT[i].initSprite(weaponID, false);
		}
		// 创建战斗精灵
		battleSprite = new CWASprActor[maxHero + maxEnemy];
		for (int i = 0; i < battleSprite.length; i++) {
			battleSprite[i] = new CWASprActor();
			if (i < maxHero) {
				battleSprite[i].initSprite(battleSprID[HeroID[i]], false);
				initHeroPosition(i);
			} else {
				battleSprite[i].initSprite(F_Enemy_Pro[i - maxHero << 1][9],
						false);
				initEnemyPosition(i);
			}

		}
		// 创建行动数据
		sprAct = new int[maxHero + maxEnemy][4];
		// 初始化精灵速度
		spriteSpeed = new int[maxHero + maxEnemy][2];
		// 创建魔法动画
		FightSkillLen = maxSpr;
		FightSkill = new CWASprActor[maxHero + 2][FightSkillLen * (maxTime + 1)];
		SkillBottom = new CWASprActor[maxHero + 2][FightSkillLen
				* (maxTime + 1)];
		for (int i = 0; i < FightSkill.length; i++) {
			for (int j = 0; j < FightSkill[i].length; j++) {
				FightSkill[i][j] = new CWASprActor();
				SkillBottom[i][j] = new CWASprActor();
				if (i < maxHero) {
					FightSkill[i][j].initSprite(skillID[HeroID[i]], false);
					SkillBottom[i][j].initSprite(skillID[HeroID[i]], false);
				} else {
					// Rows maxHero and maxHero + 1 use skillID entries 3 and 4.
					FightSkill[i][j].initSprite(skillID[i + 3 - maxHero], false);
					SkillBottom[i][j].initSprite(skillID[i + 3 - maxHero],
							false);
				}
			}
		}
		// 设置精灵速度信息
		for (int i = 0; i < maxHero + maxEnemy; i++) {
			// 设置精灵ID
			spriteSpeed[i][0] = i;
			// 获取精灵速度
			if (i < maxHero) {
				// Base speeds; sortSpeed later applies haste and slow statuses.
				spriteSpeed[i][1] = HeroControl.f_heroPro[HeroID[i]][8];
			} else {
				spriteSpeed[i][1] = F_Enemy_Pro[i - maxHero << 1][6];
			}
		}
		deadEffect = new CWASprActor[maxEnemy];
		for (int i = 0; i < deadEffect.length; i++) {
			deadEffect[i] = new CWASprActor();
			deadEffect[i].initSprite(54, false);
		}
		for (int i = 0; i < 10; i++) {
			Effect[i] = new CWASprActor();
			Effect[i].initSprite(54, false);
		}
		// bubbleDown needs spriteSpeed filled, and initOtherFightRes needs the battle sprites
		// already placed.
		bubbleDown();
		initOtherFightRes();
	}

	/**
	 * 初始化战斗胜利结果
	 */
	private void initFightWin() {
		// Builds fightWinBox during loading: one experience entry per hero, then money at index
		// maxHero, then (count, item id) pairs. The battle status rows are still empty at this
		// point, so only equipment statuses of types 24 and 25 can raise the rewards.
		atkValuse = new int[10][5];
		failCount = 0;
		fightWinIndex = -1;

		// 所有敌人的经验平分给所有的角色
		int[] heroWinValue = new int[maxHero];
		int addPercent = 0;
		if (GarroDorScript.isBOSSFight) {
			int len = 0;
			for (int i = 0; i < maxEnemy; i++) {
				// 计算Boss掉落道具数量
				for (int n = 0; n < 3; n++) {
					if (F_Enemy_Pro[(i << 1) + 0][n + 18] != -1) {
						len++;
					}
				}
			}
			fightWinBox = new int[maxHero + 1 + (len << 1)];
			for (int i = 0; i < maxHero; i++) {
				// 累加敌人的经验
				for (int j = 0; j < maxEnemy; j++) {
					heroWinValue[i] += F_Enemy_Pro[(j << 1) + 0][16];
				}
				// Boss experience (column 16) is summed and split evenly, so bosses worth 300 and
				// 100 with two heroes give 200 each, or 220 with a 10% bonus.
				heroWinValue[i] /= maxHero;
			}
			for (int i = 0; i < fightWinBox.length; i++) {
				if (i < maxHero) {
					// 存放英雄的经验
					int addValue = CheckHeroBuff(i, 24);
					fightWinBox[i] = heroWinValue[i] * (100 + addValue) / 100;
					// 获取银币加成状态
					addPercent += CheckHeroBuff(i, 25);
				} else if (i == maxHero) {
					// 存放金币的累加值
					for (int j = 0; j < maxEnemy; j++) {
						fightWinBox[i] += F_Enemy_Pro[(j << 1) + 0][17]
								* (100 + addPercent) / 100;
					}
				}
			}
			// Walks drop slots (enemy s / 3, column 18 + s % 3), skips -1 entries, and writes each
			// drop as count 1 followed by the item id.
			for (int i = 0, s = 0; i < (fightWinBox.length - (maxHero + 1)) >> 1; i++, s++) {
				// 根据Boss掉落的道具数量，填入到战利品中
				// s walks the drop slots and skips the empty (-1) ones.
				while (F_Enemy_Pro[(s / 3) << 1][s % 3 + 18] == -1) {
					s++;
				}
				fightWinBox[maxHero + 2 + (i << 1)] = F_Enemy_Pro[(s / 3) << 1][s
						% 3 + 18];
				fightWinBox[maxHero + 1 + (i << 1)] = 1;
			}
		} else {
			// An enemy drops one of its columns 14 to 17 when getRandom(0, 1) returns 1.
			int[] Pro = new int[maxEnemy];
			int len = 0;
			for (int i = 0; i < maxEnemy; i++) {
				// 判断是否有掉落
				if (CWATools.getRandom(0, 1) == 1) {
					Pro[i] = CWATools.getRandom(0, 3);
					len++;
				} else {
					Pro[i] = -1;
				}
			}
			fightWinBox = new int[maxHero + 1 + (len << 1)];
			for (int i = 0; i < maxHero; i++) {
				// 获取英雄的经验加成状态
				int addValue = CheckHeroBuff(i, 24);

				for (int j = 0; j < maxEnemy; j++) {
					// Experience per enemy comes from getExperience with Pro = 2 + 2 * level. Two
					// level 10 enemies and two level 10 heroes give each hero (22 + 22) / 2 = 22.
					heroWinValue[i] += getExperience(HeroControl.heroLv[HeroID[i]],
							F_Enemy_Pro[(j << 1) + 0][0], getEnemyPro(8,
									F_Enemy_Pro[(j << 1) + 0][0], 0));
				}
				heroWinValue[i] /= maxHero;

				// 存放英雄的经验
				fightWinBox[i] = heroWinValue[i] * (100 + addValue) / 100;

				// 获取银币加成状态
				addPercent += CheckHeroBuff(i, 25);
			}
			// 存放金币
			for (int i = 0; i < maxEnemy; i++) {
				// Money is level + 2 per enemy, times the summed bonus.
				fightWinBox[maxHero] += getMoney(F_Enemy_Pro[(i << 1) + 0][0])
						* (100 + addPercent) / 100;
			}
			// 存放掉落的道具
			int n = 0;
			for (int i = 0; i < maxEnemy; i++) {
				if (Pro[i] != -1) {
					// Drop entries are written as count 1, then the item id at the next index.
					fightWinBox[maxHero + 1 + n + 1] = F_Enemy_Pro[(i << 1) + 0][Pro[i]
							% 4 + 14];
					fightWinBox[maxHero + 1 + n] = 1;
					n += 2;
				}
			}
		}
	}

	/***
	 * 生成血值
	 * 
	 * @param getter
	 *            获得血值或魔值的精灵ID
	 * @param isAdd
	 */
	private void initFlicker(int getter, boolean isAdd) {
		// Adds a flash band, flickerH tall, 25 px above the actor; the ring holds ten bands.
		flicker[flickerIndex][0] = flickerH;
		flicker[flickerIndex][1] = (short) (battleSprite[getter].getActorY() - 25);
		flickerIndex++;
		if (flickerIndex >= flicker.length) {
			flickerIndex = 0;
		}
	}

	/**
	 * 初始化英雄位置
	 */
	private void initHeroPosition(int index) {
		// -100 resets every hero.
		if (index == -100) {
			for (int i = 0; i < maxHero; i++) {
				initHeroPosition(i);
			}
			return;
		}
		// 获取生命百分比
		if (HeroControl.n_heroPro[HeroID[index]][0] > HeroControl.f_heroPro[HeroID[index]][0] * 30 / 100) {
			// Idle above 30% of max HP, weak from 1 HP to 30%, dead at 0. With 500 max, 151 HP is
			// idle and 150 is weak.
			setHeroAction(index, (short) 0);
		} else {
			// 判断生命是否小于等于0
			if (HeroControl.n_heroPro[HeroID[index]][0] <= 0) {
				// 播放死亡动画
				setHeroAction(index, (short) 3);
			} else {
				// 播放濒临死亡
				setHeroAction(index, (short) 5);
			}
		}
		// 设置位置
		setHeroPostion(index,
				(getWidth() >> 1) + spriteXY[maxHero - 1][index][0],
				(getHeight() >> 1) + spriteXY[maxHero - 1][index][1]);
		// 设置可见
		setHeroVisible(index, true);
	}

	/**
	 * 初始化英雄属性
	 */
	private void initHeroPro() {
		// 队伍成员数量
		maxHero = HeroControl.followLenth + 1;
		// The party is the leader plus followLenth followers, in followID order.
		HeroID = new int[maxHero];
		buff_Hero = new int[maxHero][8];
		// 获取队伍成员的ID
		for (int i = 0; i < maxHero; i++) {
			HeroID[i] = HeroControl.followID[i];
		}
		// 创建计数器
		medCount = new int[maxHero];
	}

	/**
	 * 初始化英雄的特殊技能设置
	 */
	private void initHeroXXSkill() {
		// Queues a free star skill (action 7) for every hero whose star round counter (column 2)
		// is 0 and whose star skill is not escape (13); other heroes get -1. _xxTriggerCountdown
		// then makes FIGHT_WAIT wait _triggerTime frames before state 15 plays the queue. With
		// nothing queued it is 0, and choosing begins at once.
		trigXXActivity = false;
		for (; sprActIndex < maxHero; sprActIndex++) {
			// 设置行动精灵ID
			sprAct[sprActIndex][0] = sprActIndex;
			// 判断是否存在对应的特殊英雄技能
			if (HeroControl.heroXXID[HeroID[sprActIndex]] != -1
					&& CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][4] != 13
					&& CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][2] == 0) {
				sprAct[sprActIndex][1] = 7;
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprActIndex]]][4];
				trigXXActivity = true;
				// checkHeroMagActivity picks the target. CheckHeroBuff returns 0 for as long as
				// trigXXActivity is set.
				checkHeroMagActivity(sprActIndex, sprAct[sprActIndex][2], true);
			} else {
				sprAct[sprActIndex][1] = -1;
			}
		}
		if (sprActIndex == maxHero) {
			sprActIndex = 0;
			if (trigXXActivity) {
				_xxTriggerCountdown = _triggerTime;
			} else {
				_xxTriggerCountdown = 0;
			}
		}
	}

	/**
	 * 初始化菜单的滚动条
	 */
	private void initMedScroll() {
		// Scrolls the selected item's name and description, or the back text for cell 8.
		if (skillIndex != 8) {
			MenuUI.introText_add((CWADataManager.itemName[8][skillIndex][0] + ":" + CWADataManager.itemName[8][skillIndex][1] + " ")
			.toCharArray(), 220);
		} else {
			MenuUI.introText_add("返回上一级菜单 ".toCharArray(), 220);
		}
	}

	/**
	 * 初始化技能数据
	 * 
	 * @param skillNO
	 *            播放技能动画的FightSkill行
	 * @param skillID
	 *            技能ID
	 * @param opt
	 *            为false时记为1
	 */
	private void initMoutleSkillData(int skillNO, int skillID, boolean opt) {
		// Restarts the wave counter at wave 0. opt true anchors later waves at XY entry 5 and
		// false at entry 0.
		MoutSkillTimmer = 0;
		moutleSkillData[0] = (short) skillNO;
		moutleSkillData[3] = (short) skillID;
		moutleSkillData[4] = (short) (opt ? 0 : 1);
	}

	/**
	 * Builds the remaining sprites and images. spriteSort starts in id order, and initBuffState
	 * empties every status row.
	 */
	private void initOtherFightRes() {
		xxEffect = new CWASprActor[maxHero];
		for (int i = 0; i < xxEffect.length; i++) {
			xxEffect[i] = new CWASprActor();
			if (HeroControl.heroXXID[HeroID[i]] != -1) {
				xxEffect[i].initSprite(CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[i]]][9],
						isShop);
				xxEffect[i].setAction((short) 0, (byte) -1, true);
				xxEffect[i]
						.setPosition(battleSprite[i].getActorX() + 30, battleSprite[i].getActorY() - 20);
				xxEffect[i].setVisible(true);
			}
		}
		smseffect = new CWASprActor();
		smseffect.initSprite(63, false);
		smseffect.setPosition(getWidth() >> 1, getHeight() >> 1);
		console = new CWASprActor();// 指令系统
		console.initSprite(59, false);
		console.setVisible(true);
		console.setAction((short) 4, (byte) -1, true);
		setConsoleMes();
		console.setPosition(getWidth() >> 1, getHeight() >> 1);
		for (int i = 0; i < showWords.length; i++) {
			showWords[i] = new CWASprActor();
			showWords[i].initSprite(54, false);
		}
		for (int i = 0; i < proBG.length; i++) {
			proBG[i] = new CWASprActor();
			proBG[i].initSprite(59, false);
		}
		skillBan = CWAImageManager.getImg(141);
		for (int i = 0; i < skillIcon.length; i++) {
			skillIcon[i] = new CWASprActor();
			skillIcon[i].initSprite(58, false);
		}
		level_arr = CWAImageManager.getImg(17);
		barBG = CWAImageManager.getImg(16);
		shopBG = CWAImageManager.getImg(422);
		shopCountShow = CWAImageManager.getImg(424);
		spriteSort = new int[maxHero + maxEnemy];
		for (int i = 0; i < spriteSort.length; i++) {
			spriteSort[i] = i;
		}
		initBuffState();
	}

	private void initSkillScroll() {
		// Shows the learn level for a locked skill, or otherwise its description.
		if (skillIndex != 8) {
			if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
					[(skillIndex << 1) + 1] > HeroControl.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
				MenuUI
						.introText_add(("学习等级:" + HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
								[(skillIndex << 1) + 1] + " ").toCharArray(), 220);
			} else {
				MenuUI.introText_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
						[skillIndex << 1]][1] + " ").toCharArray(), 220);
			}
		} else {
			MenuUI.introText_add("返回上一级菜单 ".toCharArray(), 220);
		}
	}

	private void initSpriteActive() {
		// Once every slot has a choice, starts execution in state 15 and counts the round in
		// failCount.
		if (sprActIndex == spriteSpeed.length) {
			sprActIndex = 0;
			failCount++;
			stateChange(15);
		} else {
			// A hero that is alive and not rooted opens the console. isFirstOne hides the back
			// button for the fastest hero.
			if (spriteSpeed[sprActIndex][0] < maxHero) {// 己方角色行动
				sprAct[sprActIndex][0] = spriteSpeed[sprActIndex][0];
				if (HeroControl.n_heroPro[HeroID[spriteSpeed[sprActIndex][0]]][0] > 0
						&& CheckHeroBuff(spriteSpeed[sprActIndex][0],
								105) == 0) {// 判断死亡和定身
					console.setAction((short) 4, (byte) -1, true);
					stateChange(FIGHT_CONSOLE);
					aliveHeroNum = checkHeroCanChose();
					isFirstOne = isTheFirstOne(sprActIndex);
				} else {// 没有行动能力
					// A hero that cannot act gets action -1, and the next slot is asked on the
					// next tick.
					sprAct[sprActIndex][1] = -1;
					sprActIndex++;
					stateChange(FIGHT_WAIT);
				}
			} else {// 敌方角色行动
				// Enemies only record their id here; fightActivitRun decides their action.
				sprAct[sprActIndex][0] = spriteSpeed[sprActIndex][0];
				sprActIndex++;
				stateChange(FIGHT_WAIT);
			}
		}
	}

	private void initStealSkill(int roleID, int enemyID, boolean isWin) {
		// A hero's steal shows one random drop of the enemy (boss columns 18 to 20, others 14 to
		// 17) in a prize dialog. An enemy's steal takes 5% of the party's money, so 1000 loses 50.
		if (isWin) {
			int tempItemID;
			/** BOSS战从第18列起随机取掉落物品；否则从第14列起 */
			if (GarroDorScript.isBOSSFight) {
				tempItemID = F_Enemy_Pro[(enemyID - maxHero) << 1][CWATools
						.getRandom(0, 2) + 18];
			} else {
				tempItemID = F_Enemy_Pro[(enemyID - maxHero) << 1][CWATools
						.getRandom(0, 3) + 14];
			}
			/** 偷窃成功 */
			Dialog.getInstance().initGetPrise(
					roleID , tempItemID / 100,
					tempItemID % 100, 1);
			Dialog.getInstance().setGame(getInstance());
		} else {
			int tempMoneyResult = (HeroControl.getMoney() * 5) / 100;
			HeroControl.changeMoney(-tempMoneyResult);
			Dialog.getInstance().initSysDouble("失去金钱", tempMoneyResult + "");
			Dialog.getInstance().setGame(getInstance());
		}
	}

	private void initWords(String[] showStr) {
		_str = showStr;
	}
	private void initXXScroll(int skillID) {
		MenuUI.introText_add((CWADataManager.skillName[skillID][0] + ":"
				+ CWADataManager.skillName[skillID][1] + " ").toCharArray(), 220);
	}
	// 敌方角色选择 技能或道具

	private boolean isCheckSetEnemy() {
		// On a touch screen with all enemies chosen, this returns true at once. Otherwise a tap on
		// an enemy picks the next living enemy from it.
		if (curEnemyID != -100 || !isTouchScreen()) {
			for (int i = 0; i < maxEnemy; i++) {
				if (isTouchUp(battleSprite[maxHero + i].getViewX(),
						battleSprite[maxHero + i].getViewY(),
						battleSprite[maxHero + i].getViewW(),
						battleSprite[maxHero + i].getViewH())) {
					curEnemyID = getNextEnemyID(i);
					setEnemyMes();
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	// 己方角色选择 技能或道具
	private boolean isCheckSetHero() {
		// A tap picks a hero: a dead one for item cell 6 (revive), otherwise a living one.
		if (curHeroID != -100 || !isTouchScreen()) {
			for (int i = 0; i < maxHero; i++) {
				if (isTouchUp(battleSprite[i].getViewX(),
						battleSprite[i].getViewY(), battleSprite[i].getViewW(),
						battleSprite[i].getViewH()) && curHeroID != -100) {
					if (console.getAction() == 6 && skillIndex == 6) {
						curHeroID = getDeadHeroID(i);
					} else {
						curHeroID = getRanHeroID(i);
					}
					setHeroMes();
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	// 目标是否是英雄
	private boolean isHeroID(int spriteID) {
		// Any id below maxHero counts as a hero, including -1 and -100.
		if (spriteID < maxHero) {
			return true;
		}
		return false;
	}

	// 造成伤害前 判断是否免疫此状态
	private boolean isImmunoHurt(int tartgetID, int skillID) {
		// Immune when the target has the immunity for the skill's damage type (type + 8), or when
		// it has type 33 against a skill of type 3 or 4. Skills whose column 9 is -1 are never
		// blocked.
		boolean isImmuno = false;
		short buffID;
		if(skillID == -1){
			buffID = 5;
		}else{
		 buffID = CWADataManager.skill[skillID][9];
		}
		if (buffID != -1) {
			if (tartgetID >= maxHero) {
				if (CheckEnemyBuff(tartgetID - maxHero, buffID + 8) != 0
						|| (skillID != -1 && CheckEnemyBuff(tartgetID - maxHero , 33) != 0
						&& (CWADataManager.skill[skillID][0] == 3 || CWADataManager.skill[skillID][0] == 4))) {
					isImmuno = true;
				}
			} else {
				if (CheckHeroBuff(tartgetID, buffID + 8) != 0
						|| (skillID != -1 && CheckHeroBuff(tartgetID, 33) != 0
						&& (CWADataManager.skill[skillID][0] == 3 || CWADataManager.skill[skillID][0] == 4))) {
					isImmuno = true;
				}
			}
		}
		return isImmuno;
	}

	private boolean isMiss(int spriteID, int enemyID,boolean isHeroSkill) {
		boolean isMiss = false;
		// The hit chance is reduced by the attacker's type 112. Heroes hit at 100 and enemies at
		// their column 7, so 90 with 10 misses on rolls 80 to 99.
		int hitRate = 100; // 命中率
		int dodge ;// 躲避

	if (isHeroSkill) {
		dodge = CheckHeroBuff(spriteID, 112);
	}else {
			hitRate = F_Enemy_Pro[(enemyID - maxHero) << 1][7];
			dodge = CheckEnemyBuff(enemyID - maxHero, 112);
	}
		if (CWATools.getRandom(0, 99) >= (hitRate - dodge)) {
			isMiss = true;
		}
		return isMiss;
	}
	private boolean isTheFirstOne(int i) {
		// True when slot i is at least as fast as the fastest living hero, so there is no earlier
		// hero to go back to. Also stores the result in isFirstOne.
		int max = 0;
		int index;
		for (index = 0; index < spriteSpeed.length; index++) {
			;
		}
		// 找出存活hero中的最大速度
		for (int k = 0; k < spriteSpeed.length; k++) {
			if (spriteSpeed[k][0] < maxHero
					&& HeroControl.n_heroPro[HeroID[spriteSpeed[k][0]]][0] > 0) {
				if (max < spriteSpeed[k][1]) {
					max = spriteSpeed[k][1];
				}
			}
		}
		if (spriteSpeed[i][1] >= max) {
			isFirstOne = true;
		} else {
			isFirstOne = false;
		}
		return isFirstOne;
	}
	private boolean isTouchCon() {
		// Command cross on a 75 px 3x3 grid from (208,65): the center is attack (4), top is the
		// kill command (8), bottom the star skill (7), left the skill menu (5) and right the item
		// menu (6).
		for (int i = 0; i < 9; i++) {
			if (isTouchUp((i % 3) * 75 + 208, (i / 3) * 75 + 65, 75, 75)) {
				switch (i) {
				case 4:
					console.setAction((short) 4, (byte) -1, true);
					setConsoleMes();
					return true;
				case 1:
					console.setAction((short) 8, (byte) -1, true);
					setConsoleMes();
					return true;
				case 7:
					console.setAction((short) 7, (byte) -1, true);
					setConsoleMes();
					return true;
				case 3:
					console.setAction((short) 5, (byte) -1, true);
					setConsoleMes();
					return true;
				case 5:
					console.setAction((short) 6, (byte) -1, true);
					setConsoleMes();
					return true;
				}
			}
		}
		return false;
	}
	private boolean isTouchSkill() {
		// 3x3 grid of 65 px cells from (225,80). A tap selects the cell and refreshes the text for
		// the item or skill grid.
		for (int i = 0; i < 9; i++) {
			if (isTouchUp((i % 3) * 65 + 225, (i / 3) * 65 + 80, 65, 65)) {
				skillIndex = (short) i;
				if (console.getAction() == 6) {
					initMedScroll();
					setItemMessage();
				} else if (console.getAction() == 5) {
					initSkillScroll();
					setSkillMessage();
				}
				return true;
			}
		}
		return false;
	}

	// 指令转换
	private void keyConsole() {
		// Back goes to the previous hero, unless this hero is first or only one hero can act.
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			if (!isFirstOne && aliveHeroNum > 1) {
				CWAMusicEffect.playSoundEffect(5);
				getLastHero();
			}
		} else if (isKeyDown(196640) || isTouchCon()) {
			CWAMusicEffect.playSoundEffect(3);
			// Confirm stores the command and checks the blocking statuses: 109 for attack, 110 for
			// skills, 108 for items, 111 for star skills.
			sprAct[sprActIndex][1] = console.getAction();
			skillIndex =  0;
			switch (console.getAction()) {
			case 4:// 攻击
				if(CheckHeroBuff(sprAct[sprActIndex][0], 109) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“定”影响，" +
									"无法普通攻击");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				// Type 19 makes the attack hit all enemies.
				if (CheckHeroBuff(sprAct[sprActIndex][0], 19) != 0) {
					curEnemyID = -100;
				} else {
					curEnemyID = getNextEnemyID(0);
				}
				stateChange(FIGHT_ENEMY);
				MenuUI.introText_add(("").toCharArray(), 220);
				break;
			case 5:// 技能
				if(CheckHeroBuff(sprAct[sprActIndex][0], 110) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“封”影响，" +
									"无法使用技能");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				stateChange(FIGHT_SKILL);
				skillIndex = 0;
				/** 学习技能是否符合等级要求 */
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
						[(skillIndex << 1) + 1] > HeroControl
						.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
					MenuUI
					.introText_add(
							("学习等级:"
									+ HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
									[(skillIndex << 1) + 1] + " ")
									.toCharArray(), 220);
				} else {
					MenuUI
					.introText_add((CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]]
							[skillIndex] ][1] + " ")
							.toCharArray(), 220);
				}
				break;
			case 6:// 道具
				if(CheckHeroBuff(sprAct[sprActIndex][0], 108) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“禁”影响，" +
									"无法使用丹药");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				stateChange(FIGHT_ITEM);
				skillIndex = 0;
				initMedScroll();
				break;
			case 7:// 星宿
				if (HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]] == -1) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "无装备星宿，不能使用星宿技能");
					return;
				}
				if(CheckHeroBuff(sprAct[sprActIndex][0], 111) != 0){
					Dialog.getInstance().initDialog(
							(byte) 3, "受不良状态“遮”影响，" +
									"无法使用星宿");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				// A star skill of 13 flees at once, except in boss fights.
				if (getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]
				              ) == 13){
				/** 星宿技能的逃跑 */
					if (GarroDorScript.isBOSSFight) {
						Dialog.getInstance()
						.initDialog((byte) 3, "无法逃跑");
						Dialog.getInstance().setGame(getInstance());
						return;
					}
					stateChange(FIGHT_ESC);
					Dialog.getInstance()
							.initDialog((byte) 3, "成功逃跑");
					Dialog.getInstance().setGame(getInstance());
					return;
				}
				// Star skills need rage at least equal to the HP percent. At 300 of 600 HP (50),
				// rage 40 is refused and rage 50 accepted.
				if (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][0] * 100
						/ HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][0]]][0] > HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][2]) {
					Dialog.getInstance().setGame(getInstance());
					Dialog.getInstance().initDialog((byte) 3, "怒气不足");
					return;
				}
				// The default target mirrors keyHeroSkill: the whole side for column 5 equal to 2
				// or an active multi status, otherwise the first living unit.
				if (CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])][5] == 2) {
					if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
						curHeroID = -100;
					} else {
						curEnemyID = -100;
					}
				} else {
					int buff_id = getSkillType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]));
					if (buff_id != -1 && CheckHeroBuff(sprAct[sprActIndex][0],
							buff_id + 14) != 0) {
						if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
							curHeroID = -100;
						} else {
							curEnemyID = -100;
						}
					} else {
						if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
							curHeroID = getRanHeroID(0);
						} else {
							curEnemyID = getNextEnemyID(0);
						}
					}
				}
				if (getSkillActType(getXXSkillID(HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]])) == 0) {
					stateChange(FIGHT_HERO);
				} else {
					stateChange(FIGHT_ENEMY);//enemy chose
				}
				break;

			case 8:
				// The kill command opens its confirmation prompt, except in a scripted boss loss.
				if (GarroDorScript.BOSSFightFail) {
					Dialog.getInstance().initDialog((byte) 3, "无法使用");
					Dialog.getInstance().setGame(getInstance());
					return;
				} else {
					stateChange(FIGHT_KILL_PRO);
					initWords(killString);
				}
				break;
			default:
				break;
			}
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			// Each direction pair jumps to its arm of the cross (8, 7, 5 or 6) from the center or
			// a side arm, and returns to 4 from the opposite arm.
			switch (console.getAction()) {
			case 4:
			case 5:
			case 6:
				console.setAction((short) 8, (byte) -1, true);
				break;
			case 7:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		} else if (isKeyDown(256) || isKeyDown(8192)) {
			switch (console.getAction()) {
			case 4:
			case 5:
			case 6:
				console.setAction((short) 7, (byte) -1, true);
				break;
			case 8:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		} else if (isKeyDown(16) || isKeyDown(16384)) {
			switch (console.getAction()) {
			case 4:
			case 7:
			case 8:
				console.setAction((short) 5, (byte) -1, true);
				break;
			case 6:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		} else if (isKeyDown(64) || isKeyDown(32768)) {
			switch (console.getAction()) {
			case 4:
			case 7:
			case 8:
				console.setAction((short) 6, (byte) -1, true);
				break;
			case 5:
				console.setAction((short) 4, (byte) -1, true);
				break;
			default:
				break;
			}
			setConsoleMes();
		}
	}
	private void keyFightEsc() {
		// Updates each hero's star round counter before leaving. Boss fights then resume their
		// script.
		for (int i = 0; i < maxHero; i++) {
			updateXXTrigPro(HeroID[i], true);
		}
		release();
		if (GarroDorScript.isBOSSFight) {
			GameWorld.closeShutter(17);
			GarroDorScript.getInstance().runScript();
			GarroDorScript.isBOSSFight = false;
		} else {
			GameWorld.closeShutter(19);
		}
		MenuUI.getInstance().menuUIPreLoadResouse();
		GameManager.getInstance().loadSceneControlUI();
		GameManager.getMusic().soundStopAll();
		GameManager.changeMusicToPre();
	}

	private void keyShopPop() {
		// Confirm opens the shop with a count of 1; cancel closes the prompt.
		if (isShopPop) {
			if (isKeyDown(196640)) {
				CWAMusicEffect.playSoundEffect(4);
				isShop = true;
				isShopPop = false;
				shopCount = 1;
			} else if (isKeyDown(262144)) {
				CWAMusicEffect.playSoundEffect(5);
				isShopPop = false;
			}
		}
	}

	private void keyFightWin() {
		// Each call shows the next reward dialog; update calls it only while no dialog is open.
		// Entries below maxHero give experience, index maxHero gives money, and later pairs give a
		// count then an item id, so the cursor skips the id. When the cursor reaches the end, the
		// battle is left.
		if (fightWinIndex == fightWinBox.length) {
			release();
			if(GarroDorScript.isBOSSFight){
				GameWorld.closeShutter(17);
				GarroDorScript.getInstance().runScript();
				GarroDorScript.isBOSSFight = false;
			}else{
				GameWorld.closeShutter(19);
			}
			MenuUI.getInstance().menuUIPreLoadResouse();
			GameManager.getInstance().loadSceneControlUI();
			GameManager.getMusic().soundStopAll();
			GameManager.changeMusicToPre();
		} else {
			fightWinIndex++;
			if (fightWinIndex < maxHero) {
				updateXXTrigPro(HeroID[fightWinIndex], true);
				// Fallen heroes come back with 1 HP when their reward is shown.
				if (HeroControl.n_heroPro[HeroID[fightWinIndex]][0] <= 0) {
					HeroControl.n_heroPro[HeroID[fightWinIndex]][0] = 1;
				}
				Dialog.getInstance().initGetPrise(fightWinIndex,
						12,
						0,
						fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(getInstance());
				initHeroPosition(fightWinIndex);
			} else if (fightWinIndex == maxHero) {
				Dialog.getInstance().initGetPrise(-1, 10,
						0,
						fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(getInstance());
			} else if (fightWinIndex < fightWinBox.length) {
				Dialog.getInstance().initGetPrise(
						-1,
						fightWinBox[fightWinIndex + 1] / 100,
						fightWinBox[fightWinIndex + 1] % 100,
						fightWinBox[fightWinIndex]);
				Dialog.getInstance().setGame(getInstance());
				fightWinIndex++;
			}
		}
	}

	private void keyShop() {
		if (isShop) {
			// Confirm charges count * price * 2. On success the items are added and the shop
			// closes.
			if (isKeyDown(196640) || isTouchUp(118, 220, 50, 50)) {
				if (HeroControl.changeMoney(-(shopCount
						* CWADataManager.gameItem[8][skillIndex][0] << 1))) {

					CWAMusicEffect.playSoundEffect(4);

					HeroControl.addItem((short) (skillIndex + 800),
							(short) shopCount);
					Dialog.getInstance().initDialog((byte) 3, "\u8d2d\u4e70\u6210\u529f");// 物品购买
					Dialog.getInstance().setGame(getInstance());
					isShop = false;
				} else {
					// Without enough money, Sms.interSmsPage(-6) is called instead.
					Sms.interSmsPage(-6);
				}
			} else if (isKeyDown(262144)
					|| isTouchUp(472, 220, 50, 50)) {
				CWAMusicEffect.playSoundEffect(5);
				isShop = false;
			} else if (isKeyDown(16) || isKeyDown(16384)
					|| isTouchDown(238, 157, 42, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				shopState = 2;
			} else if (isKeyDown(64) || isKeyDown(32768)
					|| isTouchDown(364, 156, 42, 40)) {
				CWAMusicEffect.playSoundEffect(3);
				shopState = 1;
			} else {
				if (isTouchScreen()) {
					shopState = 0;
				}
			}
			// 补间
			switch (shopState) {
			// shopState persists between ticks and is applied every tick, so holding a button
			// keeps counting, clamped to 1..100. A touch that hits no button stops it.
			case 1:
				shopCount++;
				if (shopCount > 100) {
					shopCount = 100;
				}
				break;
			case 2:
				shopCount--;
				if (shopCount < 1) {
					shopCount = 1;
				}
				break;
			}
		}
	}

	private void keyFightItem() {
		if (isShopPop) {
			return;
		}
		if (isShop) {
			return;
		}

		if (isKeyDown(196640) || isTouchSkill()) {
			if (skillIndex == 8) {
				CWAMusicEffect.playSoundEffect(5);
				stateChange(FIGHT_CONSOLE);
			} else {
				CWAMusicEffect.playSoundEffect(3);
				// The available count is the owned count minus the items reserved this round. With
				// none left, the shop opens.
				if ((HeroControl.getItemNum(skillIndex + 800, -1)
						- getBattleUsedMed(skillIndex + 800)) <= 0) {
					// 物品不足时打开商店
					isShop = true;
					shopCount = 1;
				} else {
					switch (skillIndex) {
					// Cell 5 targets an enemy, and cell 6 (revive) a dead hero. Cell 7 (kill)
					// starts its animation and state 15 directly, and any other cell targets a
					// living hero.
					case 5:
						curEnemyID = getNextEnemyID(0);
						stateChange(FIGHT_ENEMY);
						break;
					case 6: {
						if (checkHeroDead()) {
							curHeroID = getDeadHeroID(0);
							stateChange(FIGHT_HERO);
						} else {
							Dialog.getInstance().initDialog((byte) 3,
									"\u65e0\u6b7b\u4ea1\u82f1\u96c4");// 无死亡英雄
							Dialog.getInstance().setGame(getInstance());
						}
					}
						break;
					case 7: {
						if(GarroDorScript.BOSSFightFail){
							Dialog.getInstance().initDialog((byte) 3,
							"\u65e0\u6cd5\u4f7f\u7528");// 无法使用
							Dialog.getInstance().setGame(getInstance());
						} else{
						smseffect.setAction((short) 0, (byte) -1, true);
						smseffect.setVisible(true);
						sprAct[sprActIndex][1] = 8;
						stateChange(15);
						}
					}
						break;
					default:
						curHeroID = getRanHeroID(0);
						stateChange(FIGHT_HERO);
						break;
					}
				}
			}

		} else if (isKeyDown(262144)) {
			CWAMusicEffect.playSoundEffect(5);
			console.setAction((short) 4, (byte) -1, true);
			stateChange(FIGHT_CONSOLE);
		} else if (isKeyDown(4) || isKeyDown(4096)) {

			// Grid moves wrap over nine cells: moving back a row from cell 1 gives (1 + 6) % 9 =
			// 7, and moving back one cell from 0 gives 8.
			skillIndex = (short) ((skillIndex + 9 - 3) % 9);
			initMedScroll();
			setItemMessage();

		} else if (isKeyDown(256) || isKeyDown(8192)) {
			skillIndex = (short) ((skillIndex + 9 + 3) % 9);

			initMedScroll();
			setItemMessage();

		} else if (isKeyDown(16) || isKeyDown(16384)) {
			skillIndex = (short) ((skillIndex + 9 - 1) % 9);

			initMedScroll();
			setItemMessage();

		} else if (isKeyDown(64) || isKeyDown(32768)) {
			skillIndex = (short) ((skillIndex + 9 + 1) % 9);

			initMedScroll();
			setItemMessage();

		}
	}

	private void keyHeroSkill() {
		if (isKeyDown(196640) || isTouchSkill()) {
			// The cell just past the last skill is the back button.
			if (skillIndex == HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]].length >> 1) {
				CWAMusicEffect.playSoundEffect(5);
				console.setAction((short) 4, (byte) -1, true);
				stateChange(FIGHT_CONSOLE);
			} else {

				CWAMusicEffect.playSoundEffect(3);
				// Level and MP checks. The MP cost (column 8) is only deducted when the hit lands,
				// in skillLogic.
				if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1) + 1] > HeroControl
						.getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
					Dialog.getInstance().initDialog((byte) 3,
							"\u7b49\u7ea7\u4e0d\u8db3"); // 等级不足
					Dialog.getInstance().setGame(getInstance());

				} else if (HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][1] < CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]][8]) {
					Dialog.getInstance().initDialog((byte) 3,
							"\u7cbe\u5143\u4e0d\u8db3"); // 精元不足
					Dialog.getInstance().setGame(getInstance());

				}

				else {

					if (CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]][5] == 2) {
						// 作用于全体
						if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
							curHeroID = -100;
						} else {
							curEnemyID = -100;
						}
					} else {

						int lawID = getSkillType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]);// 恢复异常法术类别

						if (lawID != -1
								&& CheckHeroBuff(sprAct[sprActIndex][0],
										lawID + 14) != 0) {// debuff
							if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
								curHeroID = -100;
							} else {
								curEnemyID = -100;
							}
						} else {
							if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
								curHeroID = getRanHeroID(0);
							} else {
								curEnemyID = getNextEnemyID(0);
							}
						}

					}

					// Own-side skills go to hero selection and the rest to enemy selection.
					if (getSkillActType(HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]) == 0) {
						stateChange(FIGHT_HERO);
					} else {
						stateChange(FIGHT_ENEMY);
					}

				}

			}

		} else if (isKeyDown(262144)) {
			CWAMusicEffect.playSoundEffect(5);
			console.setAction((short) 4, (byte) -1, true);
			stateChange(FIGHT_CONSOLE);

		} else if (isKeyDown(4) || isKeyDown(4096)) {
			skillIndex = (short) ((skillIndex + 9 - 3) % 9);

			initSkillScroll();
			setSkillMessage();

		} else if (isKeyDown(256) || isKeyDown(8192)) {
			skillIndex = (short) ((skillIndex + 9 + 3) % 9);

			initSkillScroll();
			setSkillMessage();

		} else if (isKeyDown(16) || isKeyDown(16384)) {
			skillIndex = (short) ((skillIndex + 9 - 1) % 9);

			initSkillScroll();
			setSkillMessage();

		} else if (isKeyDown(64) || isKeyDown(32768)) {
			skillIndex = (short) ((skillIndex + 9 + 1) % 9);

			initSkillScroll();
			setSkillMessage();

		}
	}

	private void keySetHero() {
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();

		} else if (isKeyDown(196640) || isCheckSetHero()) {

			// Confirm stores the command and target. An item reserves its id 800 + cell in
			// medCount, a star skill stores its skill id, and the next slot is asked.
			sprAct[sprActIndex][1] = console.getAction();
			sprAct[sprActIndex][3] = curHeroID;

			switch (console.getAction()) {
			case 5:

				sprAct[sprActIndex][2] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1];
				break;
			case 6:
				sprAct[sprActIndex][2] = skillIndex + 800;
				medCount[sprAct[sprActIndex][0]] = sprAct[sprActIndex][2];
				break;
			case 7: // special skill
				short XXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]];
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[XXId][4];
				break;
			}
			stateChange(FIGHT_WAIT);
			sprActIndex++;

		} else if (isKeyDown(4100)) {
			if (curHeroID != -100) {
				curHeroID--;
				if (curHeroID < 0) {
					curHeroID = maxHero - 1;
				}
				// Cycling moves to dead heroes while the revive item or a star skill is chosen,
				// and to living ones otherwise.
				if ((console.getAction() == 6 && skillIndex == 6)
						|| console.getAction() == 7) {
					curHeroID = getDeadHeroID(curHeroID);// 死亡英雄
				} else {
					curHeroID = getRanHeroID(curHeroID);
				}
			}
			setHeroMes();
		} else if (isKeyDown(8448)) {
			if (curHeroID != -100) {
				curHeroID++;
				if (curHeroID == maxHero) {
					curHeroID = 0;
				}
				if ((console.getAction() == 6 && skillIndex == 6)
						|| console.getAction() == 7) {
					curHeroID = getDeadHeroID(curHeroID);// 死亡英雄
				} else {
					curHeroID = getRanHeroID(curHeroID);
				}
			}
			setHeroMes();
		} else if (isKeyDown(16) || isKeyDown(16384)) {

		} else if (isKeyDown(64) || isKeyDown(32768)) {

		}
	}

	private void keySetEnemy() {
		if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			returnToConsole();
		} else if (isKeyDown(196640) || isCheckSetEnemy()) {
			sprAct[sprActIndex][1] = console.getAction();
			// Enemy targets are stored as sprite ids.
			if (curEnemyID != -100) {
				sprAct[sprActIndex][3] = curEnemyID + maxHero;
			} else {
				sprAct[sprActIndex][3] = curEnemyID;
			}

			switch (console.getAction()) {
			case 5:

				sprAct[sprActIndex][2] = HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1];

				// 连击效果：技能战斗期间翻倍攻击效果依然起作用
				if (CWADataManager.skill[sprAct[sprActIndex][2]][1] > 0
						&& CheckHeroBuff(sprAct[sprActIndex][0],
								45) != 0
						&& sprActIndex == spriteSpeed.length - 1) {
					// The extra magic attack applies only to the last actor in speed order.
					magAtkTwice = true;
				}

				break;
			case 6:
				sprAct[sprActIndex][2] = skillIndex + 800;
				medCount[sprAct[sprActIndex][0]] = sprAct[sprActIndex][2];
				break;

			case 7: // special skill
				short XXId = HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]];
				sprAct[sprActIndex][2] = CWADataManager.XingXiuPro[XXId][4];
				break;
			}
			stateChange(FIGHT_WAIT);
			sprActIndex++;
		} else if (isKeyDown(4) || isKeyDown(4096)) {
			if (curEnemyID != -100) {
				curEnemyID--;
				if (curEnemyID < 0) {
					curEnemyID = maxEnemy - 1;
				}
				curEnemyID = getNextEnemyID(curEnemyID);
			}

			setEnemyMes();
		} else if (isKeyDown(256) || isKeyDown(8192)) {
			if (curEnemyID != -100) {
				curEnemyID++;
				if (curEnemyID == maxEnemy) {
					curEnemyID = 0;
				}
				curEnemyID = getNextEnemyID(curEnemyID);
			}
			setEnemyMes();
		} else if (!isKeyDown(16) && !isKeyDown(16384) && !isKeyDown(64)
				&& !isKeyDown(32768)) {
			// 无按键时重置描述文字的滚动
			if (curEnemyID != -100 && getCurShowDes(curEnemyID + maxHero)) {
				// With no direction key down, touching a status icon restarts the description
				// scroll.
				MenuUI.wordsRolCount[0] = 0;
			}
		}
	}

	private void keyLost() {
		// Star counters are updated whatever the outcome.
		for (int i = 0; i < maxHero; i++) {
			updateXXTrigPro(HeroID[i], true);
		}
		// A scripted boss loss restores full HP and leaves without a prompt.
		if(GarroDorScript.BOSSFightFail){
			release();
			for(int i = 0; i < maxHero; i++){
				HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
			}
			if(GarroDorScript.isBOSSFight){
				GameWorld.closeShutter(17);
				GarroDorScript.getInstance().runScript();
				GarroDorScript.isBOSSFight = false;
			}else{
				GameWorld.closeShutter(19);
			}
			GarroDorScript.BOSSFightFail = false;

			MenuUI.getInstance().menuUIPreLoadResouse();
			GameManager.getInstance().loadSceneControlUI();
			GameManager.getMusic().soundStopAll();
			GameManager.changeMusicToPre();
			return;
		}

		if ((isKeyDown(196640) || isTouchUp(438, 192, 50, 50))
				&& !smseffect.isVisible()) {
			CWAMusicEffect.playSoundEffect(4);
			// Revive-all needs item 823. Without it, there is a payment check or a not-enough
			// dialog.
			if(HeroControl.getItemNum(823, -1) > 0){
				initLoseGame();
			}else{
				if(Sms.checkPay(0)){
					Sms.interSmsPage(-2);
				}else{
					Dialog.getInstance().initDialog((byte)3, "\u7269\u54c1\u4e0d\u8db3");
					Dialog.getInstance().setGame(getInstance());
				}
			}
		}else if ( isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			// Giving up frees the battle and the map and returns to menu state 8.
			release();
			GameManager.getInstance().release();
			// 地图在这里清空，并重新加载主页面的资源
			CWAMap.getInstance().releaseMapImg(CWAMap.getInstance()._modId);
			GameManager.getInstance().initMenu();
			GameManager.getInstance().setState((byte) 8);

			System.gc();
			GarroDorScript.isBOSSFight = false;
		}

	}

	private void keyKillEnemy() {
		// Needs item 807. Its animation runs in smseffect, and update performs the kill when it
		// loops.
		if ((isKeyDown(196640) || isTouchUp(438, 192, 50, 50))
				&& !smseffect.isVisible()) {
			CWAMusicEffect.playSoundEffect(4);
			if(HeroControl.getItemNum(807, -1) > 0){
				initKill();
				smseffect.setAction((short) 0, (byte) -1, true);
				smseffect.setVisible(true);
			}else{
				if(Sms.checkPay(0)){
					Sms.interSmsPage(-7);
				}else{
					Dialog.getInstance().initDialog((byte)3, "\u7269\u54c1\u4e0d\u8db3");
					Dialog.getInstance().setGame(getInstance());
				}
			}
		} else if (isKeyDown(262144) || isTouchUp(590, 0, 50, 50)) {
			CWAMusicEffect.playSoundEffect(5);
			stateChange(lastState);
		}
	}

	private void removeEnemyBuff(int enemyID, int value){
		// enemyID is in the shared index space, so maxHero is subtracted. Each row holds pairs. An
		// id above 99 refers to debuffPro, otherwise to buffPro, both indexed by id % 100. Both
		// slots of a match become -1 before clearUp.
		for(int j = 0; j < buff_Enemy[enemyID - maxHero].length>>1; j++){
			if(buff_Enemy[enemyID - maxHero][j<<1] != -1){
				int temp = buff_Enemy[enemyID - maxHero][j<<1] > 99 ? CWADataManager.debuffPro[buff_Enemy[enemyID - maxHero][j<<1] % 100][0] : CWADataManager.buffPro[buff_Enemy[enemyID - maxHero][j<<1] % 100][0];
				if(temp == value){
					buff_Enemy[enemyID - maxHero][j<<1] = -1;
					buff_Enemy[enemyID - maxHero][(j<<1)+1] = -1;
				}
			}
		}
		clearUp(buff_Enemy[enemyID - maxHero]);
	}

	// 读取boss数据：名称写入BOSSName[nameIndex]，返回其余数据
	private int[] loadBossData(int bossID, int nameIndex) {
		// Reads /data/boss/<id>.cwa: a UTF name stored in BOSSName[nameIndex], a short count, then
		// that many ints. Returns null if reading throws.
		int[] data;
		try {
			String path = "/data/boss/" + bossID + ".cwa";
			DataInputStream stream = new DataInputStream(AndroidUtil.getResourceAsStream(path));
			CWADataManager.BOSSName[nameIndex] = stream.readUTF();
			data = new int[stream.readShort()];
			for (int i = 0; i < data.length; i++) {
				data[i] = stream.readInt();
			}
			stream.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	// 多段技能：上一段播放到 NextSign 帧时开始下一段
	private void moutleSkillLogic() {
		// Each tick, when the current wave's lead sprite (slot wave * 5) reaches frame NextSign,
		// starts the next wave with skillPlayTime[wave] sprites from slot wave * 5. Those sprites
		// have slot % 5 = 0, so every later wave is anchored at XY entry 0, or at entry 5 when
		// moutleSkillData[4] is 0. Wave 1 sits exactly on the anchor and later waves scatter by up
		// to 50 px. The kill skill 84 always uses action 0.
		if (MoutSkillTimmer != -1 && MoutSkillTimmer < maxTime
				&& FightSkill[moutleSkillData[0]][MoutSkillTimmer * FightSkillLen].getCurFrame() == NextSign) {
			MoutSkillTimmer++;
			if (moutleSkillData[4] == 1) {
				for (int i = MoutSkillTimmer * FightSkillLen; i < MoutSkillTimmer * FightSkillLen
						+ skillPlayTime[MoutSkillTimmer]; i++) {
					setFightSkill(moutleSkillData[0], i, i % FightSkillLen,
							moutleSkillData[3] == 84 ? 0 : CWADataManager.skill[moutleSkillData[3]][6],
							moutleSkillData[3], MoutSkillTimmer != 1);
				}
			} else {
				for (int i = MoutSkillTimmer * FightSkillLen; i < MoutSkillTimmer * FightSkillLen
						+ skillPlayTime[MoutSkillTimmer]; i++) {
					setFightSkill(moutleSkillData[0], i, FightSkillLen + i % FightSkillLen,
							moutleSkillData[3] == 84 ? 0 : CWADataManager.skill[moutleSkillData[3]][6],
							moutleSkillData[3], MoutSkillTimmer != 1);
				}
			}
			if (MoutSkillTimmer == skillPlayTime.length) {
				MoutSkillTimmer = -1;
			}
		}
	}

    /**
     * remove_Type 1 clears debuffs (ids 100 and up), and any other value clears buffs. remove_NO 1
     * stops after the first match, while -1 clears them all. The row is then compacted.
     */
    private void removeEnemyBuff(int EnemyNo, int remove_Type, int remove_NO) {
        for (int i = 0; i < buff_Enemy[EnemyNo - maxHero].length >> 1; i++) {
            if (remove_Type == 1) {
                if (buff_Enemy[EnemyNo - maxHero][i << 1] >= 100) {
                    buff_Enemy[EnemyNo - maxHero][i << 1] = -1;
                    buff_Enemy[EnemyNo - maxHero][(i << 1) + 1] = -1;
                    if (remove_NO == 1) {
                        break;
                    }
                }
            } else {
                if (buff_Enemy[EnemyNo - maxHero][i << 1] < 100) {
                    buff_Enemy[EnemyNo - maxHero][i << 1] = -1;
                    buff_Enemy[EnemyNo - maxHero][(i << 1) + 1] = -1;
                    if (remove_NO == 1) {
                        break;
                    }
                }
            }
        }
        clearUp(buff_Enemy[EnemyNo - maxHero]);
    }

    /**
     * Same as removeEnemyBuff, for a hero index.
     */
    private void removeHeroBuff(int heroNo, int remove_Type, int remove_NO) {
        for (int i = 0; i < buff_Hero[heroNo].length >> 1; i++) {
            if (remove_Type == 1) {
                if (buff_Hero[heroNo][i << 1] >= 100) {
                    buff_Hero[heroNo][i << 1] = -1;
                    buff_Hero[heroNo][(i << 1) + 1] = -1;
                    if (remove_NO == 1) {
                        break;
                    }
                }
            } else {
                if (buff_Hero[heroNo][i << 1] < 100) {
                    buff_Hero[heroNo][i << 1] = -1;
                    buff_Hero[heroNo][(i << 1) + 1] = -1;
                    if (remove_NO == 1) {
                        break;
                    }
                }
            }
        }
        clearUp(buff_Hero[heroNo]);
    }

    /**
     * Clears hero debuffs whose type equals remove_Type. Only types above 100 are matched, which
     * covers 105.
     */
    private void removeHeroBuff(int heroNo, int remove_Type) {
        for (int i = 0; i < buff_Hero[heroNo].length >> 1; i++) {
            if (remove_Type > 100 && buff_Hero[heroNo][i << 1] != -1) {
                if (CWADataManager.debuffPro[buff_Hero[heroNo][i << 1] % 100][0] == remove_Type) {
                    buff_Hero[heroNo][i << 1] = -1;
                    buff_Hero[heroNo][(i << 1) + 1] = -1;
                }
            }
        }
        clearUp(buff_Hero[heroNo]);
    }

    /**
     * Back from target choice returns to the menu that led there: the skill or item grid, or the
     * console for attack and star skills.
     */
    private void returnToConsole() {
        switch (console.getAction()) {
            case 4:
            case 7:
                console.setAction((short) 4, (byte) -1, true);
                stateChange(FIGHT_CONSOLE);
                break;
            case 5:
                stateChange(FIGHT_SKILL);
                break;
            case 6:
                stateChange(FIGHT_ITEM);
                break;
            default:
                break;
        }
    }

    /**
     * Label for the command under the console cursor; the star label adds the equipped star
     * skill's name and scrolls its description.
     */
    private void setConsoleMes() {
        switch (console.getAction()) {
            case 4:
                fightMessage = "普通攻击";
                break;
            case 5:
                fightMessage = "技能";
                break;
            case 6:
                fightMessage = "物品";
                break;
            case 7:
                fightMessage = "星宿技能";
                if (HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]] != -1) {
                    short tempSkillID = CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[sprAct[sprActIndex][0]]]][4];
                    fightMessage = "星宿技能 :" + CWADataManager.skillName[tempSkillID][0];
                    initXXScroll(tempSkillID);
                }
                break;
            case 8:
                fightMessage = "破";
                break;
            default:
                break;
        }
    }

    /**
     * Name and level of the selected enemy, or the all-target text.
     */
    private void setEnemyMes() {
        if (curEnemyID == -100) {
            fightMessage = "群体动作";
        } else if (GarroDorScript.isBOSSFight) {
            fightMessage = CWADataManager.BOSSName[curEnemyID] + " 等级:" + F_Enemy_Pro[curEnemyID << 1][0];
        } else {
            fightMessage = CWADataManager.enemyName[EnemyID[curEnemyID]] + " 等级:" + F_Enemy_Pro[curEnemyID << 1][0];
        }
    }

    /**
     * Places a skill sprite on a battle sprite. A skill whose column 3 is 1 also shows a ground
     * layer playing the next action.
     */
    private void setFightSkill(int skillNO, int slot, int target, int curAction, int skillID) {
        FightSkill[skillNO][slot].setPosition(battleSprite[target].getActorX(),
                battleSprite[target].getActorY());
        FightSkill[skillNO][slot].setVisible(true);
        FightSkill[skillNO][slot].setAction((byte) curAction, (byte) -1, true);
        if (CWADataManager.skill[skillID][3] == 1) {
            setSkillBottom(skillNO, slot, target, curAction + 1,
                    battleSprite[target].getActorX(), battleSprite[target].getActorY());
        }
    }

    /**
     * Same, but at a fixed XY anchor, scattered by up to 50 px when random is true.
     */
    private void setFightSkill(int skillNO, int slot, int target, int curAction, int skillID, boolean random) {
        int x = XY[target][0] + (random ? CWATools.getRandom(-50, 50) : 0);
        int y = XY[target][1] + (random ? CWATools.getRandom(-50, 50) : 0);
        FightSkill[skillNO][slot].setPosition(x, y);
        FightSkill[skillNO][slot].setVisible(true);
        FightSkill[skillNO][slot].setAction((byte) curAction, (byte) -1, true);
        if (CWADataManager.skill[skillID][3] == 1) {
            setSkillBottom(skillNO, slot, target, curAction + 1, x, y);
        }
    }

    private void setHeroAction(int curHeroNum, short action) {
        if (curHeroNum >= maxHero) {
            return;
        }
        if (heroWeaponB[curHeroNum].getAction() != (action << 1)) {
            heroWeaponB[curHeroNum].setAction((short) (action << 1), getAnimeMode(action), true);
        }
        if (battleSprite[curHeroNum].getAction() != action) {
            battleSprite[curHeroNum].setAction(action, getAnimeMode(action), true);
        }
        if (heroWeaponT[curHeroNum].getAction() != (action << 1) + 1) {
            heroWeaponT[curHeroNum].setAction((short) ((action << 1) + 1), getAnimeMode(action), true);
        }
    }

    private void setHeroMes() {
        if (curHeroID == -100) {
            fightMessage = "群体动作";
        } else {
            fightMessage = HeroControl.heroName[HeroID[curHeroID]] + " 等级:"
                    + HeroControl.heroLv[HeroID[curHeroID]];
        }
    }

    private void setHeroPostion(int curHeroNum, int x, int y) {
        if (curHeroNum >= maxHero) {
            return;
        }
        heroWeaponB[curHeroNum].setPosition(x, y + 1);
        battleSprite[curHeroNum].setPosition(x, y + 1);
        heroWeaponT[curHeroNum].setPosition(x, y + 1);
        if (HeroControl.heroXXID[HeroID[curHeroNum]] != -1 && trigXXActivity) {
            xxEffect[curHeroNum].setAction((short) 0, (byte) -1, true);
            xxEffect[curHeroNum].setPosition(battleSprite[curHeroNum].getActorX() + 30,
                    battleSprite[curHeroNum].getActorY() - 20);
        }
    }

    private void setHeroVisible(int curHeroNum, boolean flag) {
        heroWeaponB[curHeroNum].setVisible(flag);
        battleSprite[curHeroNum].setVisible(flag);
        heroWeaponT[curHeroNum].setVisible(flag);
    }

    private void setItemMessage() {
        if (skillIndex == 8) {
            fightMessage = "返回";
        } else {
            fightMessage = CWADataManager.itemName[8][skillIndex][0];
        }
    }

    private void setNextSprAct() {
        if (waitTime <= 0 && isContinue) {
            stateChange(15);
            updateBuff(sprAct[sprActIndex][0]);
            sprActIndex++;
            isContinue = false;
            fightAtk = false;
            stealCount = 0;
        }
    }

    private void setSkillBottom(int skillNO, int slot, int target, int curAction, int x, int y) {
        SkillBottom[skillNO][slot].setPosition(x, y);
        SkillBottom[skillNO][slot].setVisible(true);
        SkillBottom[skillNO][slot].setAction((byte) curAction, (byte) -1, true);
    }

    private void setSkillMessage() {
        if (skillIndex == 8) {
            fightMessage = "返回";
        } else if (HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][(skillIndex << 1) + 1] > HeroControl
                .getHeroLv(HeroID[sprAct[sprActIndex][0]])) {
            fightMessage = "等级不足";
        } else {
            fightMessage = CWADataManager.skillName[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]][0]
                    + " 耗魔:"
                    + CWADataManager.skill[HeroControl.skillLearnLv[HeroID[sprAct[sprActIndex][0]]][skillIndex << 1]][8];
        }
    }

    private void setfightMes() {
        StringBuffer tempF = new StringBuffer();
        if (isHeroID(sprAct[sprActIndex][0])) {
            tempF.append(HeroControl.heroName[HeroID[sprAct[sprActIndex][0]]]);
        } else {
            if (GarroDorScript.isBOSSFight) {
                tempF.append(CWADataManager.BOSSName[sprAct[sprActIndex][0]
                        - maxHero]);
            } else {
                tempF.append(CWADataManager.enemyName[EnemyID[sprAct[sprActIndex][0]
                        - maxHero]]);
            }
        }
        switch (sprAct[sprActIndex][1]) {
            case 4:
                tempF.append("普通攻击");
                break;
            case 5:
            case 7:
                tempF.delete(0, tempF.length());
                tempF.append(CWADataManager.skillName[sprAct[sprActIndex][2]][1]);
                break;
            case 6:
                tempF.append("使用物品");
                break;
            case 8:
                tempF.append("施放“破”");
                break;
            default:
                break;
        }
        fightMessage = tempF.toString();
    }

    /* 技能逻辑（攻击者sprAct&技能效果skillNo） */
    private void skillLogic(int skillNo) {
        if (!fightAtk) {
            if (CWACollision.fightCollision(FightSkill[skillNo][0], sprAct[sprActIndex][2])) {
                if (FightSkill[skillNo][0].isVisible()) {
                    int skillID = sprAct[sprActIndex][2];
                    if (skillNo < maxHero) {
                        HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][1] -= CWADataManager.skill[skillID][8];
                    }
                    if (sprAct[sprActIndex][3] == -100) {
                        if (CWADataManager.skill[skillID][1] < 0) {
                            for (int i = 0; i < maxHero; i++) {
                                if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
                                    initEffect(sprAct[sprActIndex][0], i, true, skillID);
                                }
                            }
                        } else if (CWADataManager.skill[skillID][1] > 0) {
                            for (int i = 0; i < maxEnemy; i++) {
                                if (F_Enemy_Pro[i << 1][1] > 0) {
                                    initEffect(sprAct[sprActIndex][0], maxHero + i, true, skillID);
                                }
                            }
                        } else if (CWADataManager.skill[skillID][0] == 3) {// 群体技能攻击敌人
                            for (int i = 0; i < maxEnemy; i++) {
                                if (F_Enemy_Pro[i << 1][1] > 0) {
                                    initEffect(sprAct[sprActIndex][0], maxHero + i, true, skillID);
                                }
                            }
                        } else if (CWADataManager.skill[skillID][0] == 2) {// 群体辅助技能作用于己方
                            for (int i = 0; i < maxHero; i++) {
                                if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
                                    initEffect(sprAct[sprActIndex][0], i, true, skillID);
                                }
                            }
                        }
                    } else {
                        initEffect(sprAct[sprActIndex][0], sprAct[sprActIndex][3], true, skillID);
                    }
                }
            }
        }
        if (battleSprite[sprAct[sprActIndex][0]].isCircleFrame(1)) {
            initHeroPosition(sprAct[sprActIndex][0]);
        }
        if (chekcSkillPlay(skillNo)) {   //判定当前是否为 播放技能动作
            if (FightSkill[skillNo][0].isCircleFrame(1)) {
                if ((sprAct[sprActIndex][2] == 12 || sprAct[sprActIndex][2] == 78) && stealCount == 0) {
                    initStealSkill(sprAct[sprActIndex][0], sprAct[sprActIndex][3], true);
                    FightSkill[skillNo][0].setVisible(false);
                    stealCount++;
                }
                for (int i = 0; i < maxHero; i++) {
                    if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
                        initHeroPosition(i);
                    }
                }
                for (int i = 0; i < FightSkill[skillNo].length; i++) {
                    FightSkill[skillNo][i].setVisible(false);
                    SkillBottom[skillNo][i].setVisible(false);
                }
                for (int i = 0; i < maxEnemy; i++) {
                    if (F_Enemy_Pro[i << 1][1] > 0) {
                        initEnemyPosition(maxHero + i);
                    }
                }
                initEnemyDie();
                isBGBlack = false;
                if (checkFightWin()) {
                    stateChange(FIGHT_WIN);
                } else {
                    isContinue = true;
                    if (!heroDead()) {
                        // When magAtkTwice is set, the last actor in the speed order calls
                        // repeatSprAct instead of the normal advance.
                        if (magAtkTwice && sprActIndex == spriteSpeed.length - 1) {
                            repeatSprAct();
                        } else {
                            setNextSprAct();
                        }
                    }
                }
            }
        }
    }

    private void sortSpeed() {
        for (int i = 0; i < maxHero; i++) {
            spriteSpeed[i][0] = i;
            spriteSpeed[i][1] = HeroControl.f_heroPro[HeroID[i]][8] * (CheckHeroBuff(i, 26) + 100) / 100;
            spriteSpeed[i][1] = spriteSpeed[i][1] * (100 - CheckHeroBuff(i, 104)) / 100;
        }
        for (int i = maxHero; i < maxEnemy + maxHero; i++) {
            spriteSpeed[i][0] = i;
            spriteSpeed[i][1] = F_Enemy_Pro[(i - maxHero) << 1][6] * (CheckEnemyBuff(i - maxHero, 26) + 100) / 100;
            spriteSpeed[i][1] = spriteSpeed[i][1] * (100 - CheckEnemyBuff(i - maxHero, 104)) / 100;
        }
        bubbleDown();
    }

    private void sprSort() {
        for (int i = 0; i < maxHero + maxEnemy - 1; i++) {
            for (int j = i + 1; j < maxHero + maxEnemy; j++) {
                if (battleSprite[spriteSort[j]].getActorY() < battleSprite[spriteSort[i]]
                        .getActorY()) {
                    int temp = spriteSort[i];
                    spriteSort[i] = spriteSort[j];
                    spriteSort[j] = temp;
                }

            }

        }
    }

    private void updateBuff(int speedSpriteNUMID) {
        if (!trigXXActivity) {
            if (speedSpriteNUMID < maxHero) {
                if (HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][0] > 0) {
                    // Buffs 106 and 107 are summed over all slots, so they take effect once a turn.
                    boolean ticked = false;
                    for (int i = 0; i < buff_Hero[speedSpriteNUMID].length >> 1; i++) {
                        if (buff_Hero[speedSpriteNUMID][i << 1] != -1) {
                            int tempHP = 0;
                            int tempMP = 0;
                            tempHP = ticked ? 0 : CheckHeroBuff(speedSpriteNUMID, 106);
                            tempMP = ticked ? 0 : CheckHeroBuff(speedSpriteNUMID, 107);
                            ticked = true;
                            if (tempHP > 0) {
                                int v = 1;
                                if (HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][0] * tempHP / 100 > 0) {
                                    v = HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][0] * tempHP / 100;
                                }
                                atkHero(speedSpriteNUMID, v, true);
                                initBuffEffect(speedSpriteNUMID, true, v);
                                initHeroPosition(speedSpriteNUMID);
                                if (heroDead()) {
                                    return;
                                }
                            }
                            if (tempMP > 0) {
                                int v = 1;
                                if (HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][1] * tempMP / 100 > 0) {
                                    v = HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][1] * tempMP / 100;
                                }
                                HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][1] -= v;
                                if (HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][1] <= 0) {
                                    HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][1] = 0;
                                }
                                initBuffEffect(speedSpriteNUMID, true, v);
                            }
                            if (buff_Hero[speedSpriteNUMID][i << 1] < 100) {
                                buff_Hero[speedSpriteNUMID][(i << 1) + 1]--;
                                if (buff_Hero[speedSpriteNUMID][(i << 1) + 1] <= 0) {
                                    buff_Hero[speedSpriteNUMID][i << 1] = -1;
                                }
                            }
                        }
                    }
                    clearUp(buff_Hero[speedSpriteNUMID]);
                }
            } else {
                if (F_Enemy_Pro[(speedSpriteNUMID - maxHero) << 1][1] > 0) {
                    boolean ticked = false;
                    for (int i = 0; i < buff_Enemy[speedSpriteNUMID - maxHero].length >> 1; i++) {
                        if (buff_Enemy[speedSpriteNUMID - maxHero][i << 1] != -1) {
                            int tempHP = 0;
                            tempHP = ticked ? 0 : CheckEnemyBuff(speedSpriteNUMID - maxHero, 106);
                            ticked = true;
                            if (tempHP != 0) {
                                int v = F_Enemy_Pro[((speedSpriteNUMID - maxHero) << 1) + 1][1] * tempHP / 100;
                                atkEnemy(speedSpriteNUMID, v > 0 ? v : 1, true);
                                if (v <= 0) {
                                    v = 1;
                                }
                                initBuffEffect(speedSpriteNUMID, false, v);
                                initEnemyDie();
                                if (checkFightWin()) {
                                    stateChange(FIGHT_WIN);
                                    return;
                                }
                            }
                            if (buff_Enemy[speedSpriteNUMID - maxHero][i << 1] < 100) {
                                buff_Enemy[speedSpriteNUMID - maxHero][(i << 1) + 1]--;
                                if (buff_Enemy[speedSpriteNUMID - maxHero][(i << 1) + 1] <= 0) {
                                    buff_Enemy[speedSpriteNUMID - maxHero][i << 1] = -1;
                                }
                            }
                        }
                    }
                }
                clearUp(buff_Enemy[speedSpriteNUMID - maxHero]);
            }
            if (checkFightWin()) {
                stateChange(FIGHT_WIN);
            } else if (heroDead()) {

            }
        }
    }

    private int useMedical(int curHero, int itemID) {
        int addHPMP = 0;
        switch (CWADataManager.gameItem[itemID / 100][itemID % 100][2]) {
            case 0:
                addHPMP = HeroControl.f_heroPro[HeroID[curHero]][0]
                        * CWADataManager.gameItem[itemID / 100][itemID % 100][3] / 100
                        + CWADataManager.gameItem[itemID / 100][itemID % 100][4];
                addHP(curHero, addHPMP);
                break;
            case 1:
                addHPMP = HeroControl.f_heroPro[HeroID[curHero]][1]
                        * CWADataManager.gameItem[itemID / 100][itemID % 100][3] / 100
                        + CWADataManager.gameItem[itemID / 100][itemID % 100][4];
                addMP(curHero, addHPMP);
                break;
        }
        return addHPMP;
    }

    private void xingXiuReduceAP() {
        for (int i = 0; i < maxHero; i++) {
            if (HeroControl.heroXXID[HeroID[i]] != -1) {
                SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] -= CWADataManager.XingXiuPro[HeroControl.heroXXID[HeroID[i]]][3];
                if (SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] < 0) {
                    SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[i]]] = 0;
                }
            }
        }
    }

    /*
     * 角色buff属性检测：装备buff与战斗buff之和
     */

    public int CheckHeroBuff(int speedSpriteNUMID, int buffValue) {
        if (trigXXActivity) {
            return 0;
        }
        if (buffValue == -1 || speedSpriteNUMID == -100) {
            return 0;
        }
        return checkHeroEquBuff(HeroID[speedSpriteNUMID], buffValue) + checkHeroFightBuff(speedSpriteNUMID, buffValue);
    }

    public int checkHeroEquBuff(int heroID, int buffvalue) {
        int v = 0;
        if (buffvalue == -1 || buffvalue > 99) {
            return 0;
        }
        for (int i = 0; i < HeroControl.heroEquBUFF[heroID].length; i++) {
            if (HeroControl.heroEquBUFF[heroID][i] != -1) {
                if (CWADataManager.buffPro[HeroControl.heroEquBUFF[heroID][i]][0] == buffvalue) {
                    v += CWADataManager.buffPro[HeroControl.heroEquBUFF[heroID][i]][1];
                }
            }
        }
        return v;
    }

    public short getSkillIconID(int curskill) {
        return CWADataManager.skill[curskill][12];
    }

    @Override
    public boolean init() {
        return false;
    }

    public void initKill() {
        smseffect.setAction((short) 0, (byte) -1, true);
        smseffect.setVisible(true);
    }

    public void initKillEnmy() {
        sprAct[sprActIndex][1] = 8;
        sprAct[sprActIndex][3] = -100;
        ActivitRun(sprAct[sprActIndex][0]);
    }

    public void initLoseGame() {
        smseffect.setAction((short) 1, (byte) -1, true);
        smseffect.setVisible(true);
    }

    public void initReliveHero() {
        for (int i = 0; i < maxHero; i++) {
            HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
            HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
            setHeroAction(i, (short) 0);
            removeHeroBuff(i, 0, -1);
            removeHeroBuff(i, 1, -1);
        }
        sprActIndex = 0;
        stateChange(FIGHT_WAIT);
    }

    @Override
    public void release() {
        curState = FIGHT_LOADING;
        sprActIndex = 0;
        isContinue = false;

        buff_Hero = null;
        F_Enemy_Pro = null;
        EnemyID = null;
        battleBG.removeSprite();
        heroHead.removeSprite();
        for (int i = 0; i < heroWeaponB.length; i++) {
            heroWeaponB[i].removeSprite();
            heroWeaponT[i].removeSprite();
        }
        heroWeaponT = heroWeaponB = null;

        for (int i = 0; i < battleSprite.length; i++) {
            battleSprite[i].removeSprite();
        }

        battleSprite = null;
        sprAct = null;
        spriteSpeed = null;
        for (int i = 0; i < FightSkill.length; i++) {
            for (int j = 0; j < FightSkill[i].length; j++) {
                FightSkill[i][j].removeSprite();
                SkillBottom[i][j].removeSprite();
            }
        }
        FightSkill = null;
        SkillBottom = null;
        for (int i = 0; i < deadEffect.length; i++) {
            deadEffect[i].removeSprite();
        }
        deadEffect = null;
        for (int i = 0; i < 10; i++) {
            Effect[i].removeSprite();
        }
        // Only heroes with a star equipped had their effect sprite set up.
        for (int i = 0; i < xxEffect.length; i++) {
            if (HeroControl.heroXXID[HeroID[i]] != -1) {
                xxEffect[i].removeSprite();
            }
        }
        console.removeSprite();
        smseffect.removeSprite();
        for (int i = 0; i < showWords.length; i++) {
            showWords[i].removeSprite();
        }

        for (int i = 0; i < proBG.length; i++) {
            proBG[i].removeSprite();
        }
        for (int i = 0; i < skillIcon.length; i++) {
            skillIcon[i].removeSprite();
        }

        CWAImageManager.releaseImg(17);
        level_arr = null;

        CWAImageManager.releaseImg(16);
        barBG = null;
        CWAImageManager.releaseImg(422);
        shopBG = null;
        CWAImageManager.releaseImg(424);
        shopCountShow = null;
        spriteSort = null;
        fightWinBox = null;

    }

    @Override
    public void render(Graphics graphics) {
        if (curState != FIGHT_LOADING) {
            if (!isBGBlack) {
                battleBG.drawSprite(graphics, (short) 0, (byte) -1, getWidth() >> 1, (getHeight() >> 1) - 11);
            } else {
                CWADraw.fillRect(graphics, 0, 0, 0, getWidth(), getHeight());
            }

            drawBattleActor(graphics);

            switch (curState) {
                case FIGHT_HERO:
                    drawSetHero(graphics, curHeroID);
                    break;
                case FIGHT_ENEMY:
                    drawSetEnemy(graphics);
                    break;
                default:
                    break;
            }

            drawBattleNum(graphics);
            smseffect.drawSprite(graphics, 0, 0);

            if ((curState != FIGHT_SKILL && curState != FIGHT_ITEM) && fightMessage != null && !fightMessage.equals("")) {
                CWADraw.drawDialogBG(graphics, (getWidth() - getStrWidth(fightMessage) >> 1) - 15, 0,
                        getStrWidth(fightMessage) + 30 > getWidth() ? getWidth() : getStrWidth(fightMessage) + 30,
                        getFontHeight() + 10, 175, 1);
                CWADraw.drawThickString(graphics, fightMessage, getWidth() >> 1, 5, Graphics.HCENTER | Graphics.TOP, 0xFFFF00, 0);
            }
        }
        switch (curState) {
            case FIGHT_HERO:
                proBG[0].drawSprite(graphics, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                MenuUI.drawBattleCrollWordsVertical(graphics, (getWidth() >> 1) - 100, 308, 220, 42, 0);
                drawReturn(graphics);
                break;
            case FIGHT_CONSOLE:
                drawSetHero(graphics, sprAct[sprActIndex][0]);
                console.drawSprite(graphics, 0, 0);
                proBG[0].drawSprite(graphics, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                drawHerofightProNum(graphics, (short) sprAct[sprActIndex][0]);
                if (!isFirstOne) {
                    if (aliveHeroNum > 1) {
                        drawReturn(graphics);
                    }
                }
                break;
            case FIGHT_ENEMY:
                if (console.getAction() != 4) {
                    proBG[0].drawSprite(graphics, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                    MenuUI.drawBattleCrollWordsVertical(graphics, (getWidth() >> 1) - 100, 308, 220, 42, 0);
                }
                drawReturn(graphics);
                break;
            case FIGHT_SKILL:
                drawSetHero(graphics, sprAct[sprActIndex][0]);

                drawHeroSkill(graphics, sprAct[sprActIndex][0]);
                break;
            case FIGHT_ITEM:
                drawfightItem(graphics);
                drawShopPop(graphics);
                drawShop(graphics);
                break;
            case FIGHT_LOST:
            case FIGHT_KILL_PRO:
                if (!smseffect.isVisible()) {
                    drawTempString(graphics);
                }
                break;
            case FIGHT_LOADING:
                CWADraw.fillRect(graphics, 0, 0, 0, getWidth(), getHeight());
                GameManager.getInstance().drawLoadWords(graphics);
                CWADraw.drawString(graphics, "载入中..." + (battleLoad << 2)
                        + "%", getWidth() >> 1, getHeight(), Graphics.BOTTOM | Graphics.HCENTER,
                        0xFFFFFF);
                break;
            default:
                break;
        }

        // 绘制闪烁效果
        for (int i = 0; i < flicker.length; i++) {
            if (flicker[i][0] > 0) {
                drawFightFlicker(graphics, flicker[i][1], flicker[i][0]);
                flicker[i][0]--;
            }
        }

        Dialog.getInstance().drawDialog(graphics);
    }

    /**
     * 状态转换控制
     *
     * @param nextState
     */
    public void stateChange(int nextState) {
        switch (nextState) {
            case FIGHT_HERO:
                switch (console.getAction()) {
                    case 5:
                        setSkillMessage();
                        break;
                    case 6:
                        setHeroMes();
                        break;
                }
                break;
            case FIGHT_CONSOLE:
                setConsoleMes();
                break;
            case FIGHT_ENEMY:
                curShowDes = 0;
                switch (console.getAction()) {
                    case 4:
                    case 6:
                        setEnemyMes();
                        break;
                    case 5:
                        setSkillMessage();
                        break;
                }
                break;
            case FIGHT_FIGHT:
                setfightMes();
                break;
            case FIGHT_WIN:
                int hpPercent = 0;
                int mpPercent = 0;
                for (int i = 0; i < maxHero; i++) {
                    hpPercent = CheckHeroBuff(i, 29);
                    mpPercent = CheckHeroBuff(i, 30);
                    HeroControl.n_heroPro[HeroID[i]][0] += HeroControl.f_heroPro[HeroID[i]][0]
                            * hpPercent / 100;
                    if (HeroControl.n_heroPro[HeroID[i]][0] > HeroControl.f_heroPro[HeroID[i]][0]) {
                        HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
                    }
                    HeroControl.n_heroPro[HeroID[i]][1] += HeroControl.f_heroPro[HeroID[i]][1]
                            * mpPercent / 100;
                    if (HeroControl.n_heroPro[HeroID[i]][1] > HeroControl.f_heroPro[HeroID[i]][1]) {
                        HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
                    }
                }
                if (!GarroDorScript.isBOSSFight) {
                    for (int i = 0; i < EnemyID.length; i++) {
                        this.checkTaskEnemyKill(EnemyID[i]);
                    }
                }
                GameManager.getMusic().soundStop(1);
                CWAMusicEffect.playSoundEffect(33);
                Dialog.getInstance().initDialog((byte) 3, "战斗胜利");
                Dialog.getInstance().setGame(GameBattle.getInstance());
                xingXiuReduceAP();
                fightMessage = "战斗胜利";
                break;
            case FIGHT_LOST:
                if (GarroDorScript.BOSSFightFail) {
                    Dialog.getInstance().initDialog((byte) 3, "战斗失败");
                    Dialog.getInstance().setGame(GameBattle.getInstance());
                    xingXiuReduceAP();
                }
                fightMessage = "战斗失败";
                break;
            default:
                break;
        }

        lastState = curState;
        curState = (byte) nextState;
    }

    /**
     * 更新逻辑
     */
    @Override
    public void update() {
        if (onListen) {
            getKey();
            if (waitTime > 0) {
                waitTime--;
            }

            if (curState != FIGHT_LOADING) {
                sprSort();
                for (int i = 0; i < battleSprite.length; i++) {
                    battleSprite[i].update();
                }
                for (int i = 0; i < maxHero; i++) {
                    heroWeaponT[i].update();
                    heroWeaponB[i].update();
                }
                for (int i = 0; i < Effect.length; i++) {
                    Effect[i].update();
                    if (Effect[i].isEndFrame()) {
                        Effect[i].setVisible(false);
                    }
                }
                for (int i = 0; i < xxEffect.length; i++) {
                    if (HeroControl.heroXXID[HeroID[i]] != -1) {
                        xxEffect[i].update();
                    }
                }
                for (int i = 0; i < FightSkill.length; i++) {
                    for (int j = 0; j < FightSkill[i].length; j++) {
                        FightSkill[i][j].update();
                        SkillBottom[i][j].update();
                    }
                }
                for (int i = 0; i < deadEffect.length; i++) {
                    if (deadEffect[i].isEndFrame()) {
                        deadEffect[i].setVisible(false);
                    }
                    if (deadEffect[i].isVisible()) {
                        deadEffect[i].update();
                    }
                }
                for (int i = 0; i < showWords.length; i++) {
                    showWords[i].update();
                    if (showWords[i].isEndFrame()) {
                        if (showWords[i].getAction() == 0) {
                            showWords[i].setVisible(false);
                        }
                    }
                }
                smseffect.update();
                if (smseffect.isVisible()) {
                    if (smseffect.isCircleFrame(1)) {
                        if (smseffect.getAction() == 1) {
                            initReliveHero();
                            HeroControl.removeItem(MED_RELIVEALL, 1, -1);
                        } else if (smseffect.getAction() == 0) {
                            initKillEnmy();
                            HeroControl.removeItem(MED_KILL, 1, -1);
                        }
                        smseffect.setVisible(false);
                    }
                }
            }

            if (Dialog.isDrawDialog) {
                Dialog.getInstance().keyDialog();
            } else {
                switch (curState) {
                    case FIGHT_WAIT:// 心咒技能
                        if (_xxTriggerCountdown > 0) {
                            _xxTriggerCountdown--;
                            if (_xxTriggerCountdown == 0) {
                                this.stateChange(15);
                            }
                            return;
                        }
                        initSpriteActive();
                        break;
                    case FIGHT_HERO:
                        keySetHero();
                        break;
                    case FIGHT_CONSOLE:
                        keyConsole();
                        break;
                    case FIGHT_ENEMY:
                        keySetEnemy();
                        break;
                    case FIGHT_SKILL:
                        keyHeroSkill();
                        break;
                    case FIGHT_ITEM:
                        if (!isShopPop && !isShop) {
                            keyFightItem();
                        } else if (isShopPop) {
                            keyShopPop();
                        } else if (isShop) {
                            keyShop();
                        }
                        break;
                    case FIGHT_FIGHT:
                        fightLogic();
                        break;
                    case FIGHT_ESC:
                        keyFightEsc();
                        break;
                    case FIGHT_WIN:
                        keyFightWin();
                        break;
                    case FIGHT_LOST:
                    case FIGHT_LOSE_PRO:
                        keyLost();
                        break;
                    case FIGHT_LOADING:
                        battleLoad++;
                        switch (battleLoad) {
                            case 1:
                                MainCanvas.superMode = true;
                                fightAtk = false;
                                GameManager.getMusic().soundStopAll();
                                break;
                            case 7:
                                MenuUI.getInstance().releaseMenuUIPre();
                                GameManager.getInstance().releaseSceneControlUI();
                                break;
                            case 12:
                                initHeroPro();
                                initEnemyPro(GarroDorScript.isBOSSFight);
                                break;
                            case 15:
                                initFightResoures();
                                break;
                            case 20:
                                initFightWin();
                                break;
                            case 26:
                                stateChange(FIGHT_WAIT);
                                initHeroXXSkill();
                                if (GarroDorScript.isBOSSFight) {
                                    GameManager.getMusic().soundPlayInBattle(0);
                                } else {
                                    GameManager.getMusic().soundPlayInBattle(1);
                                }
                                System.gc();
                                MainCanvas.superMode = false;
                                if (heroDead()) {
                                    return;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 15:
                        fightActivitRun();
                        break;
                    case FIGHT_KILL_PRO:
                        keyKillEnemy();
                        break;
                    case FIGHT_TRIGXX_SKILL:
                        initHeroXXSkill();
                        break;
                    default:
                        break;
                }

                moutleSkillLogic();
            }
        }
    }

    public void updateXXTrigPro(int heroID, boolean isReduceRound) {
        if (HeroControl.heroXXID[heroID] != -1) {
            int roundNow = CWADataManager.XingXiuPro[HeroControl.heroXXID[heroID]][2];
            short actionPro = SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[heroID]];
            if (roundNow != 0 && isReduceRound) {
                roundNow--;
            } else if (actionPro >= 90) {
                roundNow = CWATools.getRandom(1, 2);
            } else if (actionPro >= 70) {
                roundNow = CWATools.getRandom(3, 5);
            } else if (actionPro >= 40) {
                roundNow = CWATools.getRandom(6, 8);
            } else {
                roundNow = CWATools.getRandom(8, 11);
            }
            CWADataManager.XingXiuPro[HeroControl.heroXXID[heroID]][2] = (short) roundNow;
        }
    }
}
