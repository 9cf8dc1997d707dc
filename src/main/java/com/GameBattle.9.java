package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class GameBattle extends CWACommon implements CWAGlobal {
    private int maxHero;
    private int maxEnemy;
    private int[] HeroID;
    private int[][] sprAct;
    private CWASprActor[] battleSprite;
    private CWASprActor[] heroWeaponT;
    private CWASprActor[] heroWeaponB;
    private CWASprActor console;
    private CWASprActor[][] FightSkill;
    private CWASprActor[][] SkillBottom;
    private CWASprActor smseffect;
    private CWASprActor[] xxEffect;
    private int[] EnemyID;
    private int[][] buff_Hero;
    private int[][] buff_Enemy;
    private int[][] F_Enemy_Pro;    // [][0] = level, [][1] = hp, [][6] = speed
    private int[][] spriteSpeed;
    private int[] spriteSort;
    private int waitTime;
    private String fightMessage;
    private boolean magAtkTwice = false;
    private boolean trigXXActivity = false;
    private boolean isBGBlack;
    private boolean isContinue;
    private final short[][] XY;
    private short skillIndex;
    private int sprActIndex;
    private int curHeroID;
    private int curEnemyID;
    private boolean fightAtk;
    private int stealCount;

    /**
     * Enemy buffs are addressed by combined sprite index, so EnemyNo must be at least maxHero.
     * Each buff row holds pairs: [2i] is the buff id (-1 when empty) and [2i+1] is its turn count.
     * remove_Type 1 clears ids of 100 and above, and any other value clears ids below 100.
     * remove_NO 1 stops after the first match; any other value clears every match.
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
     * Same pair layout and rules as removeEnemyBuff, but heroNo is the hero slot itself with no
     * offset.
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
     * Clears every buff whose debuffPro type equals remove_Type. Only types above 100 do anything.
     * The row is id % 100, so id 103 reads debuffPro[3].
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

    private void returnToConsole() {
        // Actions 4 and 7 both put the console back on action 4 before the state change.
        switch (console.getAction()) {
            case 4:
            case 7:
                console.setAction((short) 4, (byte) -1, true);
                stateChange(1);
                break;
            case 5:
                stateChange(3);
                break;
            case 6:
                stateChange(5);
                break;
            default:
                break;
        }
    }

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
                // The scroll and the skill name appear only when the hero has a XingXiu bound;
                // otherwise only the generic label shows.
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

    private void setEnemyMes() {
        // -100 marks a group target rather than a single enemy.
        if (curEnemyID == -100) {
            fightMessage = "群体动作";
        } else if (GarroDorScript.isBOSSFight) {
            // Boss names are indexed by battle slot, while normal enemy names go through EnemyID.
            // Even rows of F_Enemy_Pro hold the shown values.
            fightMessage = CWADataManager.BOSSName[curEnemyID] + " 等级:" + F_Enemy_Pro[curEnemyID << 1][0];
        } else {
            fightMessage = CWADataManager.enemyName[EnemyID[curEnemyID]] + " 等级:" + F_Enemy_Pro[curEnemyID << 1][0];
        }
    }

    /**
     * Places the effect on the target's live sprite position. A skill with flag [3] == 1 also gets
     * a ground layer on the next action number.
     */
    private void setFightSkill(int skillNO, int defaultAction, int curENUI, int curAction, int skillID) {
        FightSkill[skillNO][defaultAction].setPosition(battleSprite[curENUI].getActorX(),
                battleSprite[curENUI].getActorY());
        FightSkill[skillNO][defaultAction].setVisible(true);
        FightSkill[skillNO][defaultAction].setAction((byte) curAction, (byte) -1, true);
        if (CWADataManager.skill[skillID][3] == 1) {
            setSkillBottom(skillNO, defaultAction, curENUI, curAction + 1,
                    battleSprite[curENUI].getActorX(), battleSprite[curENUI].getActorY());
        }
    }

    /**
     * Places the effect from the fixed XY table instead of the sprite, with optional jitter of up
     * to ±50 on each axis.
     */
    private void setFightSkill(int skillNO, int defaultAction, int curENUI, int curAction, int skillID, boolean random) {
        int x = XY[curENUI][0] + (random ? CWATools.getRandom(-50, 50) : 0);
        int y = XY[curENUI][1] + (random ? CWATools.getRandom(-50, 50) : 0);
        FightSkill[skillNO][defaultAction].setPosition(x, y);
        FightSkill[skillNO][defaultAction].setVisible(true);
        FightSkill[skillNO][defaultAction].setAction((byte) curAction, (byte) -1, true);
        if (CWADataManager.skill[skillID][3] == 1) {
            setSkillBottom(skillNO, defaultAction, curENUI, curAction + 1, x, y);
        }
    }

    private void setHeroAction(int curHeroNum, short action) {
        // Only heroes have weapon layers, so enemy indices are ignored.
        if (curHeroNum >= maxHero) {
            return;
        }
        // Weapon layers use paired actions: bottom is action*2 and top is action*2+1. For example,
        // action 3 gives bottom 6, body 3 and top 7. A layer is only set when it differs, so a
        // running animation is not restarted every call.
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
        // All three layers get the same y+1 so they stay stacked exactly.
        heroWeaponB[curHeroNum].setPosition(x, y + 1);
        battleSprite[curHeroNum].setPosition(x, y + 1);
        heroWeaponT[curHeroNum].setPosition(x, y + 1);
        // The XingXiu marker sits at +30, -20 from the body and only shows while trigXXActivity is
        // set.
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
        // Index 8 is the back entry, not an item.
        if (skillIndex == 8) {
            fightMessage = "返回";
        } else {
            fightMessage = CWADataManager.itemName[8][skillIndex][0];
        }
    }

    private void setNextSprAct() {
        // Advances only after the wait has run out and the current action has finished. Buffs tick
        // for the actor that just acted, so updateBuff must run before sprActIndex is incremented.
        // stealCount is reset here so the next steal can fire again.
        if (waitTime <= 0 && isContinue) {
            stateChange(15);
            updateBuff(sprAct[sprActIndex][0]);
            sprActIndex++;
            isContinue = false;
            fightAtk = false;
            stealCount = 0;
        }
    }

    private void setSkillBottom(int skillNO, int defaultAction, int curENUI, int curAction, int x, int y) {
        SkillBottom[skillNO][defaultAction].setPosition(x, y);
        SkillBottom[skillNO][defaultAction].setVisible(true);
        SkillBottom[skillNO][defaultAction].setAction((byte) curAction, (byte) -1, true);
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
                // Skill actions show only the skill's display name, so the actor name added above
                // is discarded.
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
        // sprAct row layout: [0] is the actor's combined index, [1] the action, [2] the skill id,
        // and [3] the target index or -100 for all. While fightAtk is set, no hit is resolved.
        if (!fightAtk) {
            if (CWACollision.fightCollision(FightSkill[skillNo][0], sprAct[sprActIndex][2])) {
                if (FightSkill[skillNo][0].isVisible()) {
                    int skillID = sprAct[sprActIndex][2];
                    // MP is spent only when the effect slot is a hero slot, so enemy casts cost
                    // nothing.
                    if (skillNo < maxHero) {
                        HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][1] -= CWADataManager.skill[skillID][8];
                    }
                    if (sprAct[sprActIndex][3] == -100) {
                        // For group skills, the sign of skill[1] picks the side: negative means
                        // heroes, positive means enemies. At zero, skill[0] decides, with 3 for
                        // enemies and 2 for allies. Only targets with HP above 0 are affected.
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
                // Skills 12 and 78 trigger the steal once per action. stealCount blocks repeats
                // until setNextSprAct clears it.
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
                // When the effect loop ends, everything is reset and deaths are resolved before
                // the win check. A win stops the turn order here.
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
                    stateChange(11);
                } else {
                    isContinue = true;
                    if (!heroDead()) {
                        // When magAtkTwice is set, the last actor in the speed order calls
                        // NextSprAct instead of the normal advance.
                        if (magAtkTwice && sprActIndex == spriteSpeed.length - 1) {
                            NextSprAct();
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
            // Speed is reduced by the buff 104 percentage with integer division. For example, 80 *
            // (100 - 25) / 100 = 60.
            spriteSpeed[i][1] = HeroControl.f_heroPro[HeroID[i]][8] * (100 - CheckHeroBuff(i, 104)) / 100;
        }
        for (int i = maxHero; i < maxEnemy + maxHero; i++) {
            spriteSpeed[i][0] = i;
            spriteSpeed[i][1] = F_Enemy_Pro[(i - maxHero) << 1][6] * (CheckEnemyBuff(i - maxHero, 26) + 100) / 100;
            // Enemy speed comes from the even row, column 6, and is scaled the same way.
            spriteSpeed[i][1] = F_Enemy_Pro[(i - maxHero) << 1][6] * (100 - CheckEnemyBuff(i - maxHero, 104)) / 100;
        }
        bubbleDown();
    }

    /**
     * Orders spriteSort by ascending actor Y. Equal Y values are never swapped.
     */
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
        // While trigXXActivity is set, buffs neither tick nor deal damage.
        if (!trigXXActivity) {
            if (speedSpriteNUMID < maxHero) {
                if (HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][0] > 0) {
                    for (int i = 0; i < buff_Hero[speedSpriteNUMID].length >> 1; i++) {
                        if (buff_Hero[speedSpriteNUMID][i << 1] != -1) {
                            int tempHP = 0;
                            int tempMP = 0;
                            tempHP = CheckHeroBuff(speedSpriteNUMID, 106);
                            tempMP = CheckHeroBuff(speedSpriteNUMID, 107);
                            if (tempHP > 0) {
                                // Damage from buff 106 is a percentage of the hero's f_heroPro HP,
                                // with a minimum of 1. For example, 250 * 3 / 100 = 7.
                                int v = 1;
                                if (HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][0] * tempHP / 100 > 0) {
                                    v = HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][0] * tempHP / 100;
                                }
                                atkHero(speedSpriteNUMID, v, true);
                                initBuffEffect(speedSpriteNUMID, true, v);
                                initHeroPosition(speedSpriteNUMID);
                                // Ticking stops as soon as the party is wiped out.
                                if (heroDead()) {
                                    return;
                                }
                            }
                            if (tempMP > 0) {
                                int v = 1;
                                if (HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][1] * tempMP / 100 > 0) {
                                    v = HeroControl.f_heroPro[HeroID[speedSpriteNUMID]][1] * tempMP / 100;
                                }
                                // The MP drain from buff 107 never leaves MP below 0.
                                HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][1] -= v;
                                if (HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][1] <= 0) {
                                    HeroControl.n_heroPro[HeroID[speedSpriteNUMID]][1] = 0;
                                }
                                initBuffEffect(speedSpriteNUMID, true, v);
                            }
                            // Only ids below 100 count down and expire. Ids of 100 and above stay
                            // until they are removed explicitly.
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
                    for (int i = 0; i < buff_Enemy[speedSpriteNUMID - maxHero].length >> 1; i++) {
                        if (buff_Enemy[speedSpriteNUMID - maxHero][i << 1] != -1) {
                            int tempHP = 0;
                            tempHP = CheckEnemyBuff(speedSpriteNUMID - maxHero, 106);
                            if (tempHP != 0) {
                                // Enemy damage is taken as a percentage of the odd row's HP value,
                                // with a minimum of 1.
                                int v = F_Enemy_Pro[((speedSpriteNUMID - maxHero) << 1) + 1][1] * tempHP / 100;
                                atkEnemy(speedSpriteNUMID, v > 0 ? v : 1, true);
                                if (v <= 0) {
                                    v = 1;
                                }
                                initBuffEffect(speedSpriteNUMID, false, v);
                                initEnemyDie();
                                // A damage-over-time kill can win the fight before the turn order
                                // moves on.
                                if (checkFightWin()) {
                                    stateChange(11);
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
                stateChange(11);
            } else if (heroDead()) {

            }
        }
    }

    private int useMedical(int curHero, int itemID) {
        int addHPMP = 0;
        // The item id encodes category * 100 + index, so 305 reads gameItem[3][5]. Column 2 picks
        // HP (0) or MP (1). The amount is max * [3] / 100 + [4], so 400 * 25 / 100 + 50 = 150. Any
        // other type changes nothing and returns 0.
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
                // AP is clamped at 0 and never goes negative.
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
        // Sums equipment and battle buffs of one type. The result is 0 during trigXXActivity, for
        // type -1, or for the group id -100.
        int AddPro = 0;
        int tempType = buffValue;
        if (trigXXActivity) {
            return 0;
        }
        if (tempType == -1 || speedSpriteNUMID == -100) {
            return 0;
        }
        AddPro = checkHeroEquBuff(HeroID[speedSpriteNUMID], tempType) + checkHeroFightBuff(speedSpriteNUMID, tempType);
        return AddPro;
    }

    public int checkHeroEquBuff(int heroID, int buffvalue) {
        int v = 0;
        // Equipment only supplies buff types 0 to 99. Higher types come only from battle buffs.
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
        // Turns the current action into action 8 against all targets.
        sprAct[sprActIndex][1] = 8;
        sprAct[sprActIndex][3] = -100;
        ActivitRun(sprAct[sprActIndex][0]);
    }

    public void initLoseGame() {
        smseffect.setAction((short) 1, (byte) -1, true);
        smseffect.setVisible(true);
        HeroControl.removeItem(823, 1, -1);
    }
}
