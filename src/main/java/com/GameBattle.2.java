package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class GameBattle extends CWACommon implements CWAGlobal {

	private int maxHero;
	private int maxEnemy;
	private int maxSpr;
	private int[] HeroID;
	private int[][] spriteSpeed;
	private int[][] sprAct;
	private int sprActIndex;
	private short[] useMedAction;
	private CWASprActor[] battleSprite;
	private CWASprActor[][] FightSkill;
	private boolean isBGBlack;
	private CWASprActor[] xxEffect;
	private boolean trigXXActivity = false;		//xx action flag
	private int waitTime;
	private int reliveHero;
	private int stealCount;

	
	private boolean fightAtk;

	private int[][] buff_Hero;
	private int[][] buff_Enemy;
	private boolean isContinue;

	private int[][] F_Enemy_Pro;

	


	/**
	 * Runs the current sprAct entry: [0] is the acting unit, [1] the action kind, [2] a skill or
	 * item id, [3] the target, where -100 means every unit on the side. It always ends by
	 * switching to state 7.
	 */
	private void ActivitRun(int unit) {
		//get next alive spr
		if ((sprAct[sprActIndex][1] != 6 || sprAct[sprActIndex][2] != 806)
				&& sprAct[sprActIndex][1] != 7) {
			getNextAliveSpr(sprAct[sprActIndex][3]);
		}
		//switch act
		switch (sprAct[sprActIndex][1]) {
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
			if (CWADataManager.skill[sprAct[sprActIndex][2]][7] == 1) {
				isBGBlack = true;
			}
			if (((isHeroID(unit)))) {
				int skillId = sprAct[sprActIndex][2];

				// The sign of column 1 of the skill row picks the side. Below zero loops only over
				// the caster's own living side; above zero, or case 3 below, loops over all maxSpr
				// slots.
				if (CWADataManager.skill[skillId][1] < 0) {
					if (sprAct[sprActIndex][3] == -100) {
						for (int index = 0; index < maxHero; index++) {
							if (HeroControl.n_heroPro[HeroID[index]][0] > 0) {
								// Action 7 draws its effect in slot maxHero + 1 instead of the
								// caster's own slot.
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
					switch (CWADataManager.skill[skillId][0]) {

					case 2: {
						if (sprAct[sprActIndex][3] == -100) {
							for (int index = 0; index < maxSpr; index++) {

								// Case 2 offsets the slot by maxSpr and passes true to
								// initMoutleSkillData; case 3 uses the plain index and false.
								// Enemy casts swap these pairings.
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
				battleSprite[unit].setAction((short) 4, (byte) -1, true);

				int skillId = sprAct[sprActIndex][2];

				if (CWADataManager.skill[skillId][1] < 0) {
					if (sprAct[sprActIndex][3] == -100) {
						for (int index = 0; index < maxEnemy; index++) {
							// F_Enemy_Pro holds two rows per enemy: even rows are current values,
							// odd rows full values. Column 1 is HP.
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
			if (trigXXActivity) {
				xxEffect[unit].setAction((short) 1, (byte) -1, true);
				xxEffect[unit].setPosition(getWidth() >> 1, getHeight() >> 1);
			}
			// Column 4 of the skill row places the caster: 0 hides it, 1 centres it, and 2 puts it
			// 30 pixels beside the target.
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
		case 6: {
			setHeroAction(unit, (short) 4);
			FightSkill[maxHero][0].setPositionX(battleSprite[sprAct[sprActIndex][3]]
					.getActorX());
			FightSkill[maxHero][0].setPositionY(battleSprite[sprAct[sprActIndex][3]]
					.getActorY());
			// useMedAction is indexed by the item id modulo 100. Actions 18 and 36 also get a
			// bottom layer playing the next action number.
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
		case 8: {
			setHeroAction(unit, (short) 4);

			// The id is written back into the sprAct entry, so anything reading it after this sees
			// 84.
			sprAct[sprActIndex][2] = 84;

			for (int index = 0; index < maxSpr; index++) {
				setFightSkill(maxHero, index, index, 0,
						sprAct[sprActIndex][2], true);

			}
			initMoutleSkillData(maxHero, sprAct[sprActIndex][2], false);

		}

			break;

		}

		stateChange(7);
	}

	/**
	 * enemy is a 0-based enemy index, not a unit index. A buffType of -1 always gives 0.
	 */
	private int CheckEnemyBuff(int enemy, int buffType) {
		int buff = 0;
		if (buffType != -1) {

			for (int slot = 0; slot < buff_Enemy[enemy].length >> 1; slot++) {
				if (buff_Enemy[enemy][slot << 1] != -1) {
					// Slot ids above 99 refer to the debuff table by id % 100. Types above 100 add
					// value times stack count; others add the flat value once.
					if (buff_Enemy[enemy][slot << 1] > 99
							? CWADataManager.debuffPro[buff_Enemy[enemy][slot << 1] % 100][0] == buffType
							: CWADataManager.buffPro[buff_Enemy[enemy][slot << 1] % 100][0] == buffType) {
						if (buffType > 100) {
							buff += (CWADataManager.debuffPro[buff_Enemy[enemy][slot << 1] % 100][1] * buff_Enemy[enemy][(slot << 1) + 1]);
						} else {
							buff += CWADataManager.buffPro[buff_Enemy[enemy][slot << 1] % 100][1];
						}
					}

				}
			}
			// Boss enemies add fixed buffs from columns 14 and 15; other enemies add the one in
			// column 13.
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

	private void NextSprAct() {
		if (waitTime <= 0&&isContinue) {
			isContinue=false;
			fightAtk=false;
			stealCount=0;
			stateChange(15);

		}

	}

	/**
	 * target is a unit index; enemies start at maxHero. A new buff starts at 5 if its id is below
	 * 100, otherwise at 1. Adding one already present raises its count, capped at 4.
	 */
	private void addBuff(int buffId, boolean isHero, int target) {

		if (buffId != -1) {
			int initValue;
			if (buffId < 100) {
				initValue = 5;
			} else {
				initValue = 1;
			}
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
	 * Takes the first free slot, where -1 marks an empty id. When all are full, the oldest pair is
	 * dropped by shifting left and the new pair is written at 6 and 7. This assumes rows of
	 * exactly four pairs.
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
	 * Clamped above at the maximum in f_heroPro; no lower clamp is applied.
	 */
	private void addHP(int hero, int amount) {
		HeroControl.n_heroPro[HeroID[hero]][0] += amount;
		if (HeroControl.n_heroPro[HeroID[hero]][0] > HeroControl.f_heroPro[HeroID[hero]][0]) {
			HeroControl.n_heroPro[HeroID[hero]][0] = HeroControl.f_heroPro[HeroID[hero]][0];
		}

	}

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

	private void addMP(int hero, int amount) {
		HeroControl.n_heroPro[HeroID[hero]][1] += amount;
		if (HeroControl.n_heroPro[HeroID[hero]][1] > HeroControl.f_heroPro[HeroID[hero]][1]) {
			HeroControl.n_heroPro[HeroID[hero]][1] = HeroControl.f_heroPro[HeroID[hero]][1];
		}

	}

	/**
	 * Turns the current entry into a counter: source and target swap and the action becomes
	 * physical (4). A -100 target is replaced by unit. [3] is restored to the original source
	 * after choosing. Returns whether the counter ran.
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
		if (!isHeroID(sprAct[sprActIndex][0])) {
			initEnemyPHYAction();
			sprAct[sprActIndex][3] = oldSource;
			// initEnemyPHYAction leaves -1 in [0] when no enemy can act.
			if (sprAct[sprActIndex][0] != -1) {
				isAlive = true;

			}
		} else {
			isAlive = checkHeroPhyActivity(sprAct[sprActIndex][0]);
			sprAct[sprActIndex][3] = oldSource;

		}

		if (isAlive) {
			ActivitRun(sprAct[sprActIndex][0]);
			stateChange(7);
		}

		return isAlive;

	}

	private void atkEnemy(int target, int damage, boolean isBuff) {
		// Zero damage changes nothing. Negative damage raises HP with no upper clamp.
		if (damage != 0) {
			if (CheckEnemyBuff(target - maxHero, 105) > 0 && damage > 0
					&& !isBuff) {
				removeEnemyBuff(target, 105);

			}

			if (!(CheckEnemyBuff(target - maxHero, 39) > 0
					&& F_Enemy_Pro[target - maxHero << 1][1] >= (F_Enemy_Pro[(target - maxHero << 1) + 1][1] * 15 / 100) && F_Enemy_Pro[target
					- maxHero << 1][1] < damage)) {

				F_Enemy_Pro[target - maxHero << 1][1] -= damage;

				// With this flag set, an overkill leaves 1 HP instead of 0; damage that lands
				// exactly on 0 still leaves 0.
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

	private void atkHero(int hero, int damage, boolean isBuff) {
		if (damage != 0) {
			// A hero already at 0 HP takes nothing and gains nothing in column 2.
			if (HeroControl.n_heroPro[HeroID[hero]][0] != 0) {
				int temp;
				if (damage >= HeroControl.n_heroPro[HeroID[hero]][0]) {
					temp = 50;
				} else {
					// The gain in column 2 scales with the share of current HP lost, is capped at
					// 50 and is at least 1. Example: HP 200 hit for 40 gives 40*50/200 = 10. It is
					// computed before HP is reduced.
					temp = ((damage * 50) / HeroControl.n_heroPro[HeroID[hero]][0]);
				}

				HeroControl.n_heroPro[HeroID[hero]][2] += (temp <= 1 ? 1
						: temp);
				if (HeroControl.n_heroPro[HeroID[hero]][2] > HeroControl.f_heroPro[HeroID[hero]][2]) {
					HeroControl.n_heroPro[HeroID[hero]][2] = HeroControl.f_heroPro[HeroID[hero]][2];
				}
				if (CheckHeroBuff(hero, 105) > 0 && damage > 0)

				{
					removeHeroBuff(hero, 105);

				}
				// Same survival rule as for enemies: with buff type 39, HP at or above 15% of
				// maximum and damage above current HP, the hero is left at 1 HP instead of 0.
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
	 * Sorts the first maxHero + maxEnemy entries by speed, fastest first; equal speeds are not
	 * kept in order. reliveHero becomes the position of the first hero, and stays unchanged if
	 * there is none.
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
			if (isHeroID(spriteSpeed[a][0])) {
				reliveHero = a;
				break;
			}
		}
	}



	/**
	 * For -100, true only when every living enemy has a buff of that type; with no living enemies
	 * it is also true.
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
	 * Returns the slot number, not the array position; the id sits at slot << 1.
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
	 * Lost only when no hero has HP above 0; stealCount is reset only then.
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




}
