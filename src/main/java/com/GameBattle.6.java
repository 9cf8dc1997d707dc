package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class GameBattle extends CWACommon implements CWAGlobal {
	/** 战斗精灵 **/
	private CWASprActor[] battleSprite;
	/** 行动数据 **/
	private int[][] sprAct;
	/** 精灵当前位置在数组中的索引 **/
	private int sprActIndex;
	/** 精灵速度 **/
	private int[][] spriteSpeed;
	/** 英雄武器精灵 **/
	private CWASprActor[] heroWeaponB;
	/** 英雄武器精灵 **/
	private CWASprActor[] heroWeaponT;
	/** 战斗背景 **/
	private CWASprActor battleBG;
	/** 队伍成员ID **/
	private int[] HeroID;
	/** 敌人ID **/
	private int[] EnemyID;
	/** 是否追加物理攻击 **/
	private boolean phyAtkTwice = false;
	/** 是否追加技能攻击 **/
	private boolean magAtkTwice = false;
	/** 主角最大数量 **/
	private int maxHero;
	/** 敌人最大数量 **/
	private int maxEnemy;
	/** 敌人属性 **/
	private int[][] F_Enemy_Pro;
	/** 英雄战斗精灵ID **/
	private short[] battleSprID;
	/** 技能动画精灵数量 **/
	private int maxSpr;
	/** 英雄头像 **/
	private CWASprActor heroHead;
	/** 医疗物品计数 **/
	private int[] medCount;
	/** 技能动画精灵ID **/
	private int[] skillID;
	/** 技能动画 **/
	private CWASprActor[][] FightSkill, SkillBottom;
	/** 施放技能时的延迟时间 **/
	private int waitTime;
	/** 当前选择的索引 **/
	private short skillIndex;
	/** 播放技能时的帧数 **/
	private byte maxTime;
	/** 技能动画精灵集合长度 **/
	private int FightSkillLen;
	/** 施放特效管理器 **/
	private CWASprActor[] Effect;
	/** 当前特效索引 **/
	private int effectIndex;
	/** 技能计时器 **/
	private int MoutSkillTimmer = -1;
	/** 技能数据 **/
	private short[] moutleSkillData = new short[5];
	/** 攻击数据 **/
	private int[][] atkValuse;
	/** 特殊技能触发时间 **/
	private int _triggerTime;
	/** 是否触发特殊技能 **/
	private int _isXXSkillTrigger;
	/** 英雄状态 **/
	private int[][] buff_Hero;
	/** 敌人死亡特效 **/
	private CWASprActor[] deadEffect;
	/** 战利品 **/
	private int[] fightWinBox;
	private int fightWinIndex;
	private short failCount = 0;
	/** 是否有英雄触发特殊技能 **/
	private boolean trigXXActivity = false;
	/** 精灵站位坐标 **/
	private final short[][][] spriteXY;
	private short[][] flicker;
	private int flickerIndex;
	private short flickerH;
	private boolean fightAtk;
	private int bossSkillIndex;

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
		this.fightAtk = true;
		waitTime = 10;
		// Skills 13 and 79 and the state-removal cases below show no Effect, record no atkValuse
		// entry and leave effectIndex unchanged. Only fightAtk and waitTime are always set.
		switch (skill) {
		case 13:
		case 79:
			break;
		case 64:
		case 63:
			if (attackerIsHero) {
				// 移除对象的状态ID
				removeHeroBuff(otherIndex, 1, -1);
			} else {
				removeEnemyBuff(index, 1, -1);
			}
			break;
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
			// Slot 1 at 0 marks a skill that deals no damage and only applies a state. Slot 11 is
			// the percent chance, checked against a draw from 0 to 99. In slot 0, case 2 passes
			// the attacker's side flag and case 3 passes the opposite one.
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
			// Effect and atkValuse both hold 10 entries, so effectIndex wraps as a ring and an
			// eleventh effect reuses the oldest slot.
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
				int ph = CheckEnemyBuff(index - maxHero, 110);
				// State 109 forces a skill and 110 forces a physical attack. An enemy with both
				// skips its turn with -1.
				if (sk != 0 && ph != 0) {
					sprAct[sprActIndex][0] = -1;
				} else if (sk != 0) {
					initEnemySkillAction();
				} else if (ph != 0) {
					initEnemyPHYAction();
				} else {
					// 计算出介入法系的概率
					int dom = CWATools.getRandom(0, 99);
					// Shift binds looser than minus, so index - maxHero << 1 is (index - maxHero)
					// * 2, that enemy's current-value row. Slot 10 is the percent chance to use a
					// skill instead of a physical attack.
					if (dom < F_Enemy_Pro[index - maxHero << 1][10]) {
						initEnemySkillAction();
					} else {
						initEnemyPHYAction();
					}
				}
			} else {
				sprAct[sprActIndex][0] = -1;
			}
		}
	}

	/**
	 * 初始化敌人死亡
	 */
	private void initEnemyDie() {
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
			battleSprite[ID].setAction((short) 3, (byte) -1, true);
			// 设置精灵不可见
			battleSprite[ID].setVisible(false);
			// Action 3 is the guard above, so the death effect starts only once per enemy. HP is
			// also clamped to 0.
			F_Enemy_Pro[ID - maxHero << 1][1] = 0;
		}
	}

	/**
	 * 初始化敌人物理攻击
	 */
	private void initEnemyPHYAction() {
		// Code 4 is a physical attack, and a second hit is armed only for the sprite acting at
		// index 0. State 19 sets target -100, the same value the position methods treat as every
		// sprite.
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
		// -100 positions every enemy. The x offset is subtracted here but added for heroes,
		// mirroring the layout. spriteXY is indexed by team size minus one, then slot.
		if (ID == -100) {
			for (int i = maxHero; i < maxHero + maxEnemy; i++) {
				initEnemyPosition(i);
			}
			return;
		}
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
		if (isBoss) {
			// 获取敌人数量
			maxEnemy = GarroDorScript.BOSS_ID.length;
			// 设置名字长度
			CWADataManager.BOSSName = new String[maxEnemy];
			F_Enemy_Pro = new int[maxEnemy << 1][];
			EnemyID = new int[maxEnemy];
			System.arraycopy(GarroDorScript.BOSS_ID, 0, EnemyID, 0, maxEnemy);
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
			// Each enemy owns two rows: row 2i changes during battle, and row 2i+1 keeps the
			// starting values. With maxHero 3 the bounds passed are 3 and 5.
			F_Enemy_Pro = new int[maxEnemy << 1][];
			EnemyID = new int[maxEnemy];
			for (int i = 0; i < maxEnemy; i++) {
				// 载入敌人能力值
				int ran = CWATools.getRandom(0, CWADataManager.enemyID.length - 1);
				EnemyID[i] = CWADataManager.enemyID[ran];
				F_Enemy_Pro[i << 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
				F_Enemy_Pro[(i << 1) + 1] = new int[CWADataManager.enemyPro[EnemyID[i]].length + 7];
				// Slot 0 is the level: curEnemyLv plus -1 to 1, never below 1. Slots 1 to 6 come
				// from getEnemyPro using that level.
				for (int n = 0; n < 7; n++) {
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
				// Table entry n lands in slot n + 6, so entry 0 is not copied and the first copied
				// slot is 7.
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
		// Code 5 is a skill, and the extra cast is armed only for the last actor. The target is
		// chosen before enemyBuffSkillAI because that call takes it as input and may replace the
		// skill id.
		sprAct[sprActIndex][1] = 5;
		// 判断该精灵存在追加技能攻击
		if (CheckEnemyBuff(sprAct[sprActIndex][0] - maxHero, 45) != 0
				&& sprActIndex == spriteSpeed.length - 1) {
			// 设置追加技能攻击
			magAtkTwice = true;
		}
		// 获取技能ID
		if (GarroDorScript.isBOSSFight) {
			// Bosses pick one of slots 11 to 13 at random. Normal enemies always use slot 12.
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
		bossSkillIndex = 0;
	}

	/**
	 * 初始化战斗资源
	 */
	private void initFightResoures() {
		// 创建精灵
		battleBG = new CWASprActor();
		battleBG.initSprite(57, false);
		// 创建武器
		heroWeaponB = new CWASprActor[maxHero];
		heroWeaponT = new CWASprActor[maxHero];
		// heroHead and Effect are not created here and must exist before this call. Effect needs
		// at least 10 slots.
		heroHead.initSprite(141, false);
		int weaponID = -1;
		for (int i = 0; i < heroWeaponB.length; i++) {
			heroWeaponB[i] = new CWASprActor();
			heroWeaponT[i] = new CWASprActor();
			weaponID = HeroControl.heroEqu[HeroID[i]][0][0];
			if (weaponID == -1) {
				weaponID = HeroID[i] * 6 + 67;
			} else {
				// Item ids pack category * 100 + index, so 305 reads gameItem[3][5], and slot 8 is
				// its sprite. With no weapon the id is HeroID * 6 + 67, which gives 73 for hero 1.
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
		// The two rows after the heroes load skillID[3] and skillID[4]. Each row has FightSkillLen
		// * (maxTime + 1) actors.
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
		// Each spriteSpeed row pairs a sprite id with its speed, so the id stays with the speed if
		// rows are reordered. bubbleDown runs only after all speeds are set.
		bubbleDown();
		initOtherFightRes();
	}

	/**
	 * 初始化战斗胜利结果
	 */
	private void initFightWin() {
		// atkValuse is rebuilt with 10 rows to match the Effect ring.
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
			// The box holds maxHero experience values, then gold at index maxHero, then pairs of
			// count and item id, with the count always 1.
			fightWinBox = new int[maxHero + 1 + (len << 1)];
			for (int i = 0; i < maxHero; i++) {
				// 累加敌人的经验
				for (int j = 0; j < maxEnemy; j++) {
					heroWinValue[i] += F_Enemy_Pro[(j << 1) + 0][16];
				}
				heroWinValue[i] /= maxHero;
			}
			// Gold is filled at i == maxHero, after every hero has added its state-25 percent to
			// addPercent. With 300 total exp and 3 heroes each gets 100, and state 24 at 20 raises
			// it to 120.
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
			for (int i = 0; i < (fightWinBox.length - (maxHero + 1)) >> 1; i++) {
				// 根据Boss掉落的道具数量，填入到战利品中
				fightWinBox[maxHero + 2 + (i << 1)] = F_Enemy_Pro[(i / 3) << 1][i
						% 3 + 18];
				fightWinBox[maxHero + 1 + (i << 1)] = 1;
			}
		} else {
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
					heroWinValue[i] += getException(HeroControl.heroLv[HeroID[i]],
							F_Enemy_Pro[(j << 1) + 0][0], getEnemyPro(8,
									F_Enemy_Pro[(j << 1) + 0][0], 0));
				}
				// Integer division drops the remainder of the shared experience.
				heroWinValue[i] /= maxHero;

				// 存放英雄的经验
				fightWinBox[i] = heroWinValue[i] * (100 + addValue) / 100;

				// 获取银币加成状态
				addPercent += CheckHeroBuff(i, 25);
			}
			// 存放金币
			for (int i = 0; i < maxEnemy; i++) {
				fightWinBox[maxHero] += getMoney(F_Enemy_Pro[(i << 1) + 0][0])
						* (100 + addPercent) / 100;
			}
			// 存放掉落的道具
			int n = 0;
			for (int i = 0; i < maxEnemy; i++) {
				if (Pro[i] != -1) {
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
		// flicker is a ring, and each entry stores flickerH and a y 25 pixels above the sprite.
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
		if (index == -100) {
			for (int i = 0; i < maxHero; i++) {
				initHeroPosition(i);
			}
			return;
		}
		// 获取生命百分比
		if (HeroControl.n_heroPro[HeroID[index]][0] > HeroControl.f_heroPro[HeroID[index]][0] * 30 / 100) {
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
		// The party has followLenth + 1 members, each with 8 state slots in buff_Hero.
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
		trigXXActivity = false;
		// The loop resumes from the current sprActIndex, so it must be 0 to cover every hero. It
		// is reset to 0 only when it ends exactly at maxHero. Action 7 needs a XingXiuPro entry
		// whose skill is not 13 and whose slot 2 is 0.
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
				checkHeroMagActivity(sprActIndex, sprAct[sprActIndex][2], true);
			} else {
				sprAct[sprActIndex][1] = -1;
			}
		}
		if (sprActIndex == maxHero) {
			sprActIndex = 0;
			if (trigXXActivity) {
				_isXXSkillTrigger = _triggerTime;
			} else {
				_isXXSkillTrigger = 0;
			}
		}
	}

	/**
	 * 初始化菜单的滚动条
	 */
	private void initMedScroll() {
		// Index 8 is the return entry. Other indexes join fields 0 and 1 of
		// itemName[8][skillIndex] with a colon.
		if (skillIndex != 8) {
			MenuUI.smsIntro_add((CWADataManager.itemName[8][skillIndex][0] + ":" + CWADataManager.itemName[8][skillIndex][1] + " ")
			.toCharArray(), 220);
		} else {
			MenuUI.smsIntro_add("返回上一级菜单 ".toCharArray(), 220);
		}
	}

	/**
	 * 初始化技能数据
	 * 
	 * @param skillID
	 *            技能ID
	 * @param maxTimmer
	 *            最大延迟时间
	 * @param opt
	 *            为false时记为1
	 */
	private void initMoutleSkillData(int skillID, int maxTimmer, boolean opt) {
		// 0 replaces the timer's initial -1. Slots 1 and 2 of moutleSkillData keep their old
		// values.
		MoutSkillTimmer = 0;
		moutleSkillData[0] = (short) skillID;
		moutleSkillData[3] = (short) maxTimmer;
		moutleSkillData[4] = (short) (opt ? 0 : 1);
	}


}
