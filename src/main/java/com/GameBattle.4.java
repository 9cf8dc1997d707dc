package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle screen state. Sprite ids run 0..maxHero-1 for heroes and maxHero+i for enemy i. Each
 * sprAct row holds the sprite id, action code, skill or item id, and target. A target of -100
 * means every living member of the target side.
 */
public class GameBattle extends CWACommon implements CWAGlobal
{
    /**
     * Enemy i owns two rows: row i<<1 holds current values and row (i<<1)+1 holds maximums. Column
     * 1 is HP, so enemy 2 uses rows 4 and 5.
     */
    private int[][] F_Enemy_Pro;
    private CWASprActor[][] FightSkill;
    private int[] HeroID;
    private CWASprActor[][] SkillBottom;
    private String[] _str;
    private CWASprActor[] battleSprite;
    private int maxEnemy;
    private int maxHero;
    private int[] medCount;
    private Image shopBG;
    private Image shopCountShow;
    private int[][] sprAct;
    private int[][] spriteSpeed;
    private boolean phyAtkTwice = false;
    private boolean magAtkTwice = false;
    private boolean trigXXActivity = false;
    /**
     * Physical hit frame for each HeroID, so HeroID values must stay within 0..2.
     */
    private short[] heroCollFrame = {8, 12, 8};
    private int waitTime;
    private boolean isBGBlack;
    private boolean isContinue;
    private int atkType;
    private short skillIndex;
    private CWASprActor[] proBG;
    private CWASprActor[] skillIcon;
    private CWASprActor[] Effect;
    private int effectIndex;
    private int sprActIndex;
    private boolean isShopPop;
    private boolean isShop;
    private int shopCount;
    private boolean fightAtk;
    private int stealCount;
    private int bossSkillIndex;

    //画战斗商店
    private void drawShop(Graphics g)
    {
        if (isShop)
        {
            CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0x000000, 0x88);
            CWADraw.drawImage(g, shopBG, 0, getWidth() >> 1, getHeight() >> 1, 3);
            // skillIndex indexes item table 8, the same entries counted elsewhere as item ids
            // 800+i.
            CWADraw.drawString(g, "购买" + CWADataManager.itemName[8][skillIndex][0], getWidth() >> 1, (getHeight() >> 1) - getFontHeight() - 20, 33, 0);
            CWADraw.drawImage(g, shopCountShow, 0, getWidth() >> 1, getHeight() >> 1, 3);
            CWADraw.drawNum(g, shopCount, getWidth() >> 1, getHeight() >> 1, 0, 3);
            CWADraw.drawString(g, "花费金钱 : ", getWidth() >> 1, (getHeight() >> 1) + getFontHeight(), 24, 0);
            // Multiplication binds tighter than the shift, so this is count times unit price,
            // doubled. For example, 3 items at price 50 cost 300.
            int gold = shopCount * CWADataManager.gameItem[8][skillIndex][0] << 1;
            // The digits drop by half the gap between font height and NUM_INDEX[0][1] so they line
            // up with the label. Anchor 20 starts the number at mid screen, where the label drawn
            // with anchor 24 ends.
            CWADraw.drawNum(g, gold, getWidth() >> 1, ((getHeight() >> 1) + getFontHeight()) + ((getFontHeight() - CWADraw.NUM_INDEX[0][1]) >> 1), 0, 20);
            proBG[9].drawSprite(g, (short) 2, (byte) -1, (getWidth() >> 1) + 178, (getHeight() >> 1) + 65);
            proBG[10].drawSprite(g, (short) 3, (byte) -1, (getWidth() >> 1) - 178, (getHeight() >> 1) + 65);
        }
    }

    //画物品数量不足时的购买提示
    private void drawShopPop(Graphics g)
    {
        if (isShopPop)
        {
            CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0x000000, 0x88);
            g.setColor(0xffffff);
            g.fillRect(0, (getHeight() >> 1) - getFontHeight(), getWidth(), getFontHeight() << 1);
            // Anchor 33 puts the item line just above the middle and anchor 17 puts the question
            // just below it, both inside the two-line white band.
            CWADraw.drawString(g, CWADataManager.itemName[8][skillIndex][0] + "数量不足", getWidth() >> 1, getHeight() >> 1, 33, 0);
            CWADraw.drawString(g, "是否购买？", getWidth() >> 1, getHeight() >> 1, 17, 0);
        }
    }

    //画提示文字对话框
    private void drawTempString(Graphics g)
    {
        if (!GarroDorScript.BOSSFightFail)
        {
            CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0x000000, 0x8f);
            // The box is half the screen wide and centred: on a 640 wide screen, x is (640-320)>>1
            // = 160. Its height includes one spare line, which gives half a line of margin above
            // and below the text.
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
        proBG[1].drawSprite(g, (short) 9, (byte) -1, getWidth() >> 1, getHeight() >> 1);
        // Nine slots form a 3x3 grid at a 65 px pitch starting from (256,112). Slots 0..7 show
        // items 800..807, and slot 8 shows proBG[9] frame 2 instead. Slot 5 lands at column 2, row
        // 1, i.e. (386,177). The frame uses proBG[i+10] for every slot, so proBG needs at least 19
        // entries.
        for (int i = 0; i <= 8; i++)
        {
            if (i < 8)
            {
                skillIcon[i].drawSprite(g, getMedianIcon((short) i), (byte) 10, i % 3 * 65 + 256, ((i / 3) * 65) + 112);
            } else
            {
                proBG[9].drawSprite(g, (short) 2, (byte) -1, i % 3 * 65 + 256, ((i / 3) * 65) + 112);
            }
            proBG[i + 10].drawSprite(g, (short) 0, (byte) -1, i % 3 * 65 + 256, (i / 3) * 65 + 112);
            if (i < 8)
            {
                // The count sits 19 px right of and 16 px below the slot's icon position.
                CWADraw.drawNum(g, HeroControl.getItemNum(800 + i, -1), (i % 3 * 65) + 275, ((i / 3) * 65) + 128, 5, 3);
            }
        }

    }

    //珍对boss多个buff技能的ai
    private int enemyBuffSkillAI(int id, int skillID, int skillGroupIndex)
    {
        // Only type 2 skills are re-chosen. Any other skill id is returned unchanged.
        int index = skillID;
        if (CWADataManager.skill[index][0] == 2)
        {
            short statusIndex = CWADataManager.skill[index][10];
            // bossSkillIndex limits a boss to three replacement picks, which also bounds the
            // recursion.
            if ((bossSkillIndex < 3))
            {
                if (GarroDorScript.isBOSSFight == true)
                {
                    if (checkAllenemyBuff(statusIndex, skillGroupIndex) == true)
                    {
                        // Replacement skills are read in order from columns 11..13 of the enemy's
                        // current row.
                        index = F_Enemy_Pro[(id - maxHero) << 1][bossSkillIndex + 11];
                        sprAct[sprActIndex][3] = getSkillObj(id - maxHero, index);
                        bossSkillIndex++;
                        enemyBuffSkillAI(id, index, sprAct[sprActIndex][3]);
                    }
                } else
                {
                    if (checkAllenemyBuff(statusIndex, skillGroupIndex) == true)
                    {
                        // A non-boss enemy drops the skill when checkAllenemyBuff holds, returns
                        // -1 and is switched to a physical action.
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
        // A round ends once every slot in spriteSpeed has had its turn. At that point regeneration
        // runs, the order is re-sorted, and the per-hero medCount is rebuilt.
        if (!trigXXActivity && sprActIndex == spriteSpeed.length)
        {
            //一轮结束，按回复类buff恢复生命和魔法
            sprActIndex = 0;
            for (int i = 0; (i < maxHero); i++)
            {
                // Only living heroes regenerate. Buff 21 restores HP and buff 22 restores MP, each
                // as a percentage of the maximum and clamped to it. A hero with 300 max HP and a
                // value of 10 gains 30.
                if (HeroControl.n_heroPro[HeroID[i]][0] > 0)
                {
                    int index = CheckHeroBuff(i, 21);
                    int index1 = CheckHeroBuff(i, 22);
                    if (index > 0)
                    {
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
                    // Enemies regenerate HP only. The amount goes to initBuffEffect negated, as
                    // healing does elsewhere in this class, while damage in case 6 goes in
                    // positive.
                    int index = CheckEnemyBuff(i, 21);
                    if (index > 0)
                    {
                        F_Enemy_Pro[i << 1][1] += F_Enemy_Pro[(i << 1) + 1][1] * index / 100;
                        if (F_Enemy_Pro[i << 1][1] > F_Enemy_Pro[(i << 1) + 1][1])
                        {
                            F_Enemy_Pro[i << 1][1] = F_Enemy_Pro[(i << 1) + 1][1];
                        }
                        initBuffEffect(maxHero + i, false, -F_Enemy_Pro[(i << 1) + 1][1] * index / 100);
                    }

                }

            }
            sortSpeed();
            medCount = new int[maxHero];
            stateChange(-1);
            clearAtkValuse();
        } else if (trigXXActivity && sprActIndex == maxHero)
        {
            sprActIndex = 0;
            sortSpeed();
            trigXXActivity = false;
            stateChange(-1);
        } else
        {
            sprAct[sprActIndex][1] = checkSpriteLive(sprAct[sprActIndex][0], sprActIndex);
            // A repeated attack replays ActivitRun for the same slot without redoing the action
            // checks. The flag is cleared first, so it repeats only once.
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
                    // During the extra phase, slots that checkSpriteLive reported as -1 are
                    // skipped.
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
                            // Action codes are 4 for physical, 5 and 7 for magic (7 passes true),
                            // and 6 for items. Any other code leaves result true and runs the
                            // action directly.
                            switch (sprAct[sprActIndex][1])
                            {
                                case 4:
                                    result = checkHeroPhyActivity(sprAct[sprActIndex][0]);
                                    // Buff 44 grants a second physical attack, but only to the
                                    // sprite in the first slot of the order.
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
                            // An enemy acts only while this slot still matches the speed order at
                            // the same index.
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
                        // A failed or skipped action still ticks the buffs of a living sprite
                        // before the turn passes.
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
        // Each case waits across frames for its animation. Only when the animation completes does
        // it settle deaths, check for victory (state 11) and move on.
        atkType = getATKType(sprAct[sprActIndex][0], sprAct[sprActIndex][1]);
        switch (atkType)
        {
            case 0:
                // Damage effects start on the hero's hit frame during action 1.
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
                        stateChange(11);
                    } else
                    {
                        if (!isContinue)
                        {
                            // Buff 23 is a percent chance of an extra turn: with a value of 30,
                            // getRandom(0,99) succeeds in 30 of 100 outcomes. isContinue is set
                            // afterwards, so the roll is not repeated while it stays true.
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
                        // For a single target after the first slot, only that enemy may counter.
                        // Otherwise every living enemy with buff 31 is tried, and the first
                        // counter ends this call.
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
                        // A double attack in the first slot re-enters state 15 instead of
                        // advancing.
                        if (phyAtkTwice && sprActIndex == 0)
                        {
                            stateChange(15);
                            break;
                        }
                        setNextSprAct();
                    }
                }
                break;

            case 1:
            case 5:
                int enemyID = 0;
                if (atkType == 1)
                {
                    enemyID = sprAct[sprActIndex][0];
                } else if (atkType == 5)
                {
                    // Case 5 always uses sprite id maxHero+1. Outside the extra phase, it also
                    // zeroes column 2 of the acting hero's current stats.
                    enemyID = maxHero + 1;
                    if (!trigXXActivity)
                    {
                        HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][0]]][2] = 0;
                    }
                }
                skillLogic(enemyID);
                break;
            case 2:
                // Enemy hits land on frame 2 of action 1.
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
                    stateChange(11);
                    break;
                }
                if (heroDead())
                {
                    break;
                }
                // Heroes with buff 31 may counter. A successful counter against an all-target
                // attack returns at once.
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
                    NextSprAct();
                    break;
                }
                setNextSprAct();
                break;
            case 3:
                if (!fightAtk && CWACollision.fightCollision(FightSkill[maxHero][0], sprAct[sprActIndex][2]) && (battleSprite[sprAct[sprActIndex][0]].getAction() == 4))
                {
                    int skillID = sprAct[sprActIndex][2];
                    if (sprAct[sprActIndex][3] == -100)
                    {
                        // For area skills, the sign of column 1 picks the side: negative hits
                        // living enemies and positive hits living heroes. A zero falls back on the
                        // type in column 0, where 3 means heroes and 2 means enemies. Any other
                        // zero-valued skill starts no effect.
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
                // Skills 12 and 78 steal, and stealCount allows only one steal.
                if (sprAct[sprActIndex][2] == 12 || sprAct[sprActIndex][2] == 78)
                {
                    if (stealCount == 0)
                    {
                        boolean isPack = false;
                        initStealSkill(sprAct[sprActIndex][0], sprAct[sprActIndex][3], isPack);
                        FightSkill[maxHero][0].setVisible(false);
                        stealCount++;
                    }
                }
                for (int i = 0; i < maxHero; i++)
                {
                    initHeroPosition(i);
                }
                initEnemyPosition(sprAct[sprActIndex][0]);
                // Hides every skill and base sprite in the shared slot maxHero.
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
                    stateChange(11);
                    break;
                } else
                {
                    if (heroDead())
                    {
                        break;
                    }
                    // The magic repeat is checked against the last slot, whereas the physical
                    // repeat uses slot 0.
                    if (magAtkTwice && sprActIndex == spriteSpeed.length - 1)
                    {
                        NextSprAct();
                        break;
                    }
                    setNextSprAct();
                }
                break;
            case 4:
                if (FightSkill[maxHero][0].isEndFrame() && battleSprite[sprAct[sprActIndex][0]].getAction() == 4)
                {
                    waitTime = 10;
                    // The item id splits into table and entry, so 803 reads gameItem[8][3]. Column
                    // 2 selects the effect, and unlisted kinds only consume the item.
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
                            // Revive adds half the maximum HP, while the displayed amount is a
                            // third of it. Both buff groups are then cleared.
                            HeroControl.n_heroPro[HeroID[sprAct[sprActIndex][3]]][0] += (short) (HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][3]]][0] / 2);
                            initHeroPosition(sprAct[sprActIndex][3]);
                            initBuffEffect(sprAct[sprActIndex][3], true, -HeroControl.f_heroPro[HeroID[sprAct[sprActIndex][3]]][0] / 3);
                            removeHeroBuff(sprAct[sprActIndex][3], 0, -1);
                            removeHeroBuff(sprAct[sprActIndex][3], 1, -1);
                            break;
                    }
                    // One item is removed each time this frame check passes.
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
                    stateChange(11);
                    break;
                }
                isContinue = true;
                isBGBlack = false;
                setNextSprAct();
                break;
            case 6:
                // When the skill reaches collision point 84, every living enemy's remaining HP is
                // shown as damage and then set to 0.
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
                            int decPhysical = F_Enemy_Pro[i << 1][1];
                            initBuffEffect(maxHero + i, false, decPhysical);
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
                // This action always ends in the win state without checking survivors.
                stateChange(11);
                break;
        }
    }
}
