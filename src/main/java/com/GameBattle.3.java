package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameBattle extends CWACommon implements CWAGlobal {
    private int HeroID[];
    private int maxHero, maxEnemy;
    /**
     * Two rows per enemy: row i*2 holds current values and row i*2+1 the caps, so [i*2][1] is
     * current HP and [i*2+1][1] is max HP.
     */
    private int F_Enemy_Pro[][];// 敌人战斗属性
    /**
     * An empty slot has -1 in its type. clearUp packs the used pairs to the front.
     */
    private int buff_Hero[][];// 每两项一组: 偶数位:buff类型(大于99为负面) 奇数位:对应数值
    private int buff_Enemy[][];
    private int spriteSort[], atkValuse[][], spriteSpeed[][];
    private int sprAct[][];// 0:动作发出者ID 1:命中者状态 2:动作类型序号
    // 3:攻击点 4:攻击结束点 5:天赋
    private int sprActIndex, curEnemyID, stealCount;
    public static byte curState = 14;
    private boolean trigXXActivity = false;
    private int MoutSkillTimmer = -1;

    private Image level_arr, skillBan, barBG;
    private CWASprActor[] battleSprite, heroWeaponT, heroWeaponB, deadEffect,
            xxEffect, skillIcon, Effect, proBG, showWords;
    private CWASprActor[][] FightSkill, SkillBottom;

    private CWASprActor heroHead;

    /**
     * A win needs every enemy at 0 HP or below. A win also resets stealCount.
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
            if (HeroControl.n_heroPro[i][0] > 0) {
                if (CheckHeroBuff(i, 105) == 0) {
                    canChose++;
                }
            }
        }
        return canChose;
    }

    // 角色队伍中还有死亡
    private boolean checkHeroDead() {
        // True if any party member is at 0 HP or below.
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
                    // Picks by the requested type, not the stored one. Above 99, each match adds
                    // the table value times the pair's number; otherwise it adds only the table
                    // value.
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

        // Debuff 108 blocks items, and 105 on the actor blocks any action.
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
        // Skills 12 and 78 skip every buff check and always hit one random enemy.
        if (magID == 12 || magID == 78) {
            sprAct[sprActIndex][3] = maxHero
                    + getNextEnemyID(CWATools.getRandom(0, maxEnemy - 1));
            isActivity = true;
        } else {
            // Debuff 110 blocks plain magic and 111 blocks the isXx skill.
            if ((isXx || CheckHeroBuff(heroIndex, 110) == 0)
                    && (!isXx || CheckHeroBuff(heroIndex, 111) == 0)) {
                if (CheckHeroBuff(spriteSpeed[sprActIndex][0], 105) == 0) {
                    if (isXx
                            && CWADataManager.skill[getXXSkillID(HeroControl.heroXXID[HeroID[heroIndex]])][5] == 2
                            || !isXx && CWADataManager.skill[magID][5] == 2) {
                        // -100 as a target means the whole side, the same marker drawSetEnemy and
                        // drawSetHero use.
                        sprAct[sprActIndex][3] = -100;
                        isActivity = true;
                    } else {
                        int buffType = getSkillType(magID);
                        // A whole-side skill, or the matching buff at buffType + 14, targets the
                        // whole side.
                        if (CWADataManager.skill[magID][5] == 2
                                || buffType != -1
                                && CheckHeroBuff(heroIndex, buffType + 14) != 0) {
                            sprAct[sprActIndex][3] = -100;
                        } else {
                            // Picks a random target only when the action has no single target yet
                            // or trigXXActivity is set. Action type 0 aims at heroes; any other
                            // type aims at enemies.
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

        if (CheckHeroBuff(index, 109) == 0) {
            // Checks the actor through sprAct, where the item and magic checks use spriteSpeed.
            if (CheckHeroBuff(sprAct[sprActIndex][0], 105) == 0) {
                // Buff 19 on the actor turns a normal attack into a hit on all enemies.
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
                // Sprite IDs below maxHero are heroes. Enemy slots start at maxHero, so the enemy
                // index is spriteID - maxHero.
                if (F_Enemy_Pro[(spriteID - maxHero) * 2][1] > 0
                        && CheckEnemyBuff(spriteID - maxHero, 105) == 0) {
                    liveType = sprAct[index][1] == -1 ? 4 : sprAct[index][1];
                }
            }
        }
        return liveType;
    }

    private void checkTaskEnemyKill(int enemyID) {
        // 检查击杀任务，仅在非BOSS战斗中才算击杀任务
        for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
            // Kills in a BOSS fight never count toward tasks.
            if (!GarroDorScript.isBOSSFight) {
                if (CWADataManager.taskInfo[i][0] == 2) {
                    if (CWADataManager.taskInfo[i][3] == 2
                            && CWADataManager.taskInfo[i][4] == enemyID) {
                        CWADataManager.taskInfo[i][1]++;
                        // Progress is clamped to the goal in [5], so the count never goes past it.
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
        boolean isPlay = true;

        // With MoutSkillTimmer at -1, no skill is playing, so this reports finished.
        if (MoutSkillTimmer != -1) {
            for (int i = 0; i < FightSkill[index].length; i++) {
                if (FightSkill[index][i].isVisible()) {
                    // Hides the skill and its base layer once its animation has looped. It returns
                    // at the first one still visible, so later entries wait for a later frame.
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

    private void clearAtkValuse() {
        for (int i = 0; i < atkValuse.length; i++) {
            for (int j = 0; j < atkValuse[i].length; j++) {
                atkValuse[i][j] = 0;
            }
        }
    }

    /**
     * Moves each used pair into the first empty pair before it and marks the old place -1. The
     * order of the used pairs is kept.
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

    private void cureEnemy(int targetID, int atkValuse) {
        // Math.abs means a heal amount works whether it is given as a positive or a negative
        // number. HP is clamped to the max row.
        F_Enemy_Pro[(targetID - maxHero) * 2][1] += Math.abs(atkValuse);
        if (F_Enemy_Pro[(targetID - maxHero) * 2][1] > F_Enemy_Pro[((targetID - maxHero) * 2) + 1][1]) {
            F_Enemy_Pro[(targetID - maxHero) * 2][1] = F_Enemy_Pro[((targetID - maxHero) * 2) + 1][1];
        }
    }

    // 治疗英雄
    private void cureHero(int targetID, int atkValuse) {
        // Like cureEnemy: the amount's sign is ignored and HP stops at f_heroPro.
        HeroControl.n_heroPro[HeroID[targetID]][0] += Math.abs(atkValuse);
        if (HeroControl.n_heroPro[HeroID[targetID]][0] > HeroControl.f_heroPro[HeroID[targetID]][0]) {
            HeroControl.n_heroPro[HeroID[targetID]][0] = HeroControl.f_heroPro[HeroID[targetID]][0];
        }
    }

    private void drawBattleActor(Graphics g) {
        // Order sets depth: skill bases under the actors, skill effects over them, then death
        // effects and general effects on top.
        for (int j = 0; j < FightSkill.length; j++) {
            for (int k = 0; k < FightSkill[j].length; k++) {
                SkillBottom[j][k].drawSprite(g, 0, 0);
            }
        }

        for (int i = 0; i < spriteSort.length; i++) {
            if (spriteSort[i] < maxHero) {
                if (HeroControl.heroXXID[HeroID[spriteSort[i]]] != -1)
                    xxEffect[spriteSort[i]].drawSprite(g, 0, 0);
                // Weapon layer T goes behind the body and layer B in front.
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
        // Only entries with frames left are drawn, and each counts down once per call.
        for (int i = 0; i < atkValuse.length; i++) {
            if (atkValuse[i][0] > 0) {
                drawBattleNum(g, i);
                atkValuse[i][0]--;
            }
        }
    }

    /**
     * atkValuse[aIndex] holds: [0] frames left, which also serves as the y offset; [1] the value
     * (0 dead, > 0 damage, -1 miss, < -1 heal); [2] the battleSprite index; [4] the crit flag. A
     * counter of 10 draws the text 10 px below the actor and lifts it 1 px per frame until it
     * reaches 0.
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
        if (curState != 7) {
            drawPro(g, fId, 0, F_Enemy_Pro[(fId - maxHero) * 2 + 1][1],
                    F_Enemy_Pro[(fId - maxHero) * 2][1], 0,
                    battleSprite[fId].getActorX(),
                    battleSprite[fId].getActorY());

            for (int i = 0; i < buff_Enemy[fId - maxHero].length >> 1; i++) {
                if (buff_Enemy[fId - maxHero][i << 1] != -1) {
                    // Four icon slots per sprite, offset 22 here and 10 for heroes. More than four
                    // buff pairs would overwrite the next sprite's icons.
                    skillIcon[(fId * 4) + 22 + i].drawSprite(g,
                            getBuffIcon(buff_Enemy[fId - maxHero][i << 1]),
                            (byte) -1, battleSprite[fId].getActorX() - 39
                                    + (i * 20), battleSprite[fId].getActorY()
                                    + MenuUI.heroProColor[1].length + 2);
                    // Only debuffs 100..106 and 112 show their number under the icon.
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
        // The colour alternates with the parity of action. The band is action px tall and centred
        // on y; for example, action 6 draws white from y - 3, 6 px tall.
        CWADraw.fillRect(g, action % 2 == 0 ? 0x00FFFFFF : 0x00CDEAB9, 0, y
                        - (action >> 1), getWidth(), action
        );
    }

    private void drawHeroSkill(Graphics g, int index) {
        proBG[1].drawSprite(g, (short) 9, (byte) -1, getWidth() >> 1,
                getHeight() >> 1);

        // Three columns 65 px apart, starting at (256, 112). The extra cell at i == count holds
        // the same return icon as drawReturn. proBG needs count + 11 entries.
        for (int i = 0; i <= HeroControl.skillLearnLv[HeroID[index]].length >> 1; i++) {
            if (i == HeroControl.skillLearnLv[HeroID[index]].length >> 1) {
                proBG[9].drawSprite(g, (short) 2, (byte) -1, (i % 3) * 65 + 256,
                        (i / 3) * 65 + 112);
            } else {
                // A skill whose learn level is above the hero's level shows the lock image instead
                // of its icon.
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
        // No bars or buffs are drawn in state 7.
        if (curState != 7) {
            drawPro(g, fId, 0, HeroControl.f_heroPro[HeroID[fId]][0],
                    HeroControl.n_heroPro[HeroID[fId]][0], 0,
                    battleSprite[fId].getActorX(),
                    battleSprite[fId].getActorY());
            // The second bar sits 7 px below the HP bar. Buff icons go two bar heights down.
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

    private void drawHerofightProNum(Graphics g, short index) {
        // Fixed panel: row 2 at y 340, row 0 at 310, row 1 at 325, with each number 3 px below its
        // bar.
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
     * Draws one status bar. The frame is 81 px wide and anchored at HCENTER|TOP (3 + 14 = 17); the
     * fill starts 37 px left of posX and spans at most 74 px. For example, pro 50 of maxPro 200
     * gives 50 * 74 / 200 = 18 px. maxPro must be non-zero whenever pro > 0, or the division
     * fails. The bar is one line tall per colour in heroProColor[color].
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
        CWADraw.drawNum(g, pro, posX, posY, 0, 10);
        // Draws the separator between the current and max numbers, anchored HCENTER|VCENTER (3).
        g.drawRegion(CWADraw.number[0], 110, 0, 10, 14, 0, posX + 3, posY,
                3);
        CWADraw.drawNum(g, maxPro, posX + 5, posY, 0, 6);
    }

    private void drawReturn(Graphics g) {
        proBG[9].drawSprite(g, (short) 2, (byte) -1, 615, 25);
    }

    private void drawSetEnemy(Graphics g) {
        int OVSet = 4;
        // -100: 标记全部存活的敌人
        if (curEnemyID == -100) {
            for (int i = 0; i < maxEnemy; i++) {
                if (F_Enemy_Pro[i * 2][1] > 0) {
                    // Anchor 6 is LEFT|VCENTER, which puts the arrow to the right of the sprite.
                    // It shifts 4 px on frames 6..9 of each 10.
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

    private void drawSetHero(Graphics g, int sID) {
        int OVSet = 4;
        // -100: 标记全部存活的英雄
        if (sID == -100) {
            for (int i = 0; i < maxHero; i++) {
                if (HeroControl.n_heroPro[HeroID[i]][0] > 0) {
                    // Anchor 10 is RIGHT|VCENTER, which puts the arrow left of the hero. It bobs
                    // like the enemy arrow.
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
}
