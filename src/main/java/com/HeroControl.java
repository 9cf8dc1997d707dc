/*
 * Keeps the party's overworld state in static fields (party order, level and experience, stats,
 * equipment, star slots, bag, money and collection tasks) and uses one shared instance to run
 * input, movement and the scene HUD each frame. update calls keyHero, which sends a touch or key
 * to one of these: the fly toggle, a menu, saving, interaction, or walking followed by heroFollow,
 * which moves the followers along a trail recorded from the leader. updateHeroPro rebuilds the
 * maximum stats in f_heroPro from heroRatio, level, heroProAdd and the equipped pieces, and clamps
 * the current HP and MP in n_heroPro to those maxima. Every change to the bag, equipment or money
 * calls checkTaskItem, which recounts the progress of collection tasks in CWADataManager.taskInfo.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class HeroControl extends CWACommon implements CWAGlobal {
    //--------控制用变量-------

    public static int[][] enemyRatio;
    public static String[] equBuffStr;
    /**
     * Set-bonus table indexed by an armour series number, which is an item ID mod 100;
     * getEquPackageBuff reads it only when all five armour slots share one series.
     */
    public static short[] equPackageBuff;
    /**
     * While true, render draws the overwrite-save confirmation and update handles only its two
     * buttons, skipping keyHero entirely.
     */
    public static boolean showShortCut = false;//显示覆盖存档确认
    /**
     * Shared instance passed to Dialog.setGame and MenuUI.setGame; created on first use by
     * getInstance.
     */
    private static HeroControl hero = null; // 单例

    public HeroControl() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static HeroControl getInstance() {
		/* 要求单例 */
        if (hero == null) {
            hero = new HeroControl();
        }
        return hero;
    }

    /**
     * Per-hero growth table read by getproVal: each stat takes a base from one column and a
     * per-level gain from the next, e.g. HP uses columns 0 and 1 and block uses 14 and 15.
     */
    public static int[][] heroRatio;
    public static short[][] initEqu;

    //商店
    //最大页数 和当前页数
    public static short shopPagMax = 0;
    /**
     * Reset to 0 by checkNPC, which also sets shopPagMax from the shop's item count at 32 items
     * per page.
     */
    public static short shopPagIndex = 0;
    public static short[][] skillLearnLv;

    //--------英雄控制-------
    public static final int MAX_HERO = 3;

    /**
     * getHeroSpeed adds 1 to whichever speed applies, so by default a step is 8 on foot and 15
     * while flying.
     */
    public static byte runSpeed = 7;
    public static byte flySpeed = 14;
    /**
     * Counts how often initHeroFly opened the pay page; from 3 on, keyHero ignores the fly button
     * and render stops drawing it.
     */
    public static int flyClic = 0;

    /**
     * Selects the flying action offsets in setHeroAction, the flying speed, and the full-tile
     * snap-back in walk instead of the quarter-tile one.
     */
    public static boolean isHeroFly = false;
    public static int initHeroPx = -1;
    public static int initHeroPy = -1;
    public static byte initHeroAction = 1;

    //  临界NULL_ID
    public static int NULL_ID = -1;
    /**
     * Slot 0 is the hero under control and slots 1..followLenth are followers; unused slots hold
     * NULL_ID. resetAddHero sorts the occupied slots by ID.
     */
    public static byte[] followID = new byte[MAX_HERO];
    /**
     * Index of the last occupied slot in followID rather than a count, so 0 means the leader walks
     * alone and loops run to <= followLenth.
     */
    public static int followLenth = 0;
    /**
     * Number of trail entries between consecutive party members; follower k stands on trail entry
     * stepLenth * k.
     */
    public static int stepLenth = 6;
    /**
     * Trail of the leader's x, y and action, newest at index 0. Its 13 rows are enough for two
     * followers at 6 entries apart.
     */
    public static int[][] followInfo = new int[stepLenth * 2 + 1][3];
    //--------英雄属性-------

    // 属性下标: 0生命 1蓝 2暴击 3速度 4攻击 5防御 6悬心 7逃跑率 8格档率
    public static int MAXPRO = 9;

    /**
     * Current values; HP (0) and MP (1) move below their maxima in f_heroPro and are pulled back
     * down to them by updateHeroPro, setFullHpMp and getExp.
     */
    public static int[][] n_heroPro = new int[MAX_HERO][MAXPRO]; // 角色战斗属性[循环胞][属性胞]

    /**
     * Maximum or full values rebuilt by updateHeroPro; index 2 is skipped there, so it keeps the
     * 100 that initHeroPro gave it.
     */
    public static int[][] f_heroPro = new int[MAX_HERO][MAXPRO]; // 角色战斗属性[循环胞][属性胞]


    /**
     * Star equipped by each hero, or -1 for none; written by equXingXiu and unEquXingXiu and read
     * by useMedical.
     */
    public static short[] heroXXID = new short[MAX_HERO];//英雄当前可以使用的星脉技能

    //英雄等级经验

    public static short[] heroLv = new short[MAX_HERO];
    /**
     * Experience within the current level; getExp subtracts each level's threshold as levels are
     * gained.
     */
    public static short[] heroCurExp = new short[MAX_HERO];

    //--------英雄装备功能BUFF-------
    public static int[][] heroEquBUFF = new int[MAX_HERO][11];

    //--------星宿功能BUFF-------
    public static int[][] xxBuffIndex = new int[MAX_HERO][8];
    //装备栏
    public static int MAX_EQU = 6;
    //武器  --------->防具(4件)(头，身，肩，手)->背包/饰品 
    //(0        1        2 ,3        4        5            )  
    public static short[][][] heroEqu = new short[MAX_HERO][MAX_EQU][MAX_EQU << 1];
    //英雄一级属性加成

    public static short[][] heroProAdd = new short[MAX_HERO][6];

    //--------金钱-------
    public static int heroMoney = 0;
    /**
     * Second currency, changed only through changeFlintMoney, which refuses to let a spend drop it
     * below zero.
     */
    public static int flintMoney = 0;

    //--------背包-------

    public static int BAG_TYPE_MAX = 5;
    public static int BAG_LINE_MAX = 8;
    // 每格: [0]数量, [1]物品编号, 其后为物品数据
    public static short[][] bag = new short[120][];
    /**
     * Display names indexed by hero ID.
     */
    public static String[] heroName = {"方天涯", "胡惜雨", "婉青"};
    /**
     * Raised by keyHero only while it toggles flight or landing, then lowered again in the same
     * call.
     */
    public static boolean checkHeroFly = false;

    /**
     * Result of the last walk call: true when the move hit a map wall away from the map edge or
     * touched an actor of type 5.
     */
    private boolean isWalkRound = false;
    /**
     * Anchor of the virtual stick, in screen coordinates: set on touch-down and clamped when a
     * drag turns into stick control.
     */
    public short stickX = 0;
    public short stickY = 0;

    /**
     * Duplicates are rejected by checkAddHero. resetAddHero runs even when nothing was added, and
     * because it also sorts slot 0, the lowest hero ID in the party becomes the leader.
     */
    public static void addHero(int playerID) {
        if (checkAddHero((byte) playerID)) {
            followLenth++;
            followID[followLenth] = (byte) playerID;
            CWADataManager.worldSprite[followID[followLenth]].setVisible(true);
        }
        resetAddHero();
    }

    //添加英雄对应星宿AP
    private void addHeroXingxiuAP(int index, int ap) {
        SpriteXingXiu.xingXiuAP[index] += ap;
        if (SpriteXingXiu.xingXiuAP[index] > 100) {
            SpriteXingXiu.xingXiuAP[index] = 100;
        }
        GameBattle.getInstance().updateXXTrigPro(index, false);
    }

    /**
     * Item IDs are category * 100 + row into CWADataManager.gameItem; 812 means category 8, row
     * 12. Categories 8 and 9 stack on an existing entry; any other item takes the first empty
     * entry as [count, id, item data...]. Because cleanUpBag packs the filled entries ahead of the
     * empty ones, an existing stack is reached before the first empty entry. Returns false for a
     * negative ID or a full bag.
     */
    public static boolean addItem(short itemID, short num) {
        boolean result = false;
        int index = 0;
        int index2 = 0;
        if (itemID >= 0) {
            index = itemID / 100;
            index2 = itemID % 100;
            for (int i = 0; i < bag.length; i++) {
                // The stacking path returns without cleanUpBag, since only a count changed and the
                // order stays valid.
                if (itemID == bag[i][1] && (bag[i][1] / 100 == 8 || bag[i][1] / 100 == 9)) { //可叠加物品 数量累加
                    bag[i][0] += num;
                    checkTaskItem(itemID);
                    return true;
                }
                if (bag[i][1] == -1) {//添加
                    bag[i] = new short[CWADataManager.gameItem[index][index2].length + 2];
                    bag[i][0] = num;
                    bag[i][1] = itemID;

                    System.arraycopy(CWADataManager.gameItem[index][index2], 0, bag[i], 2, bag[i].length - 2);
                    checkTaskItem(itemID);
                    // Re-sorting after each insert keeps the bag ordered by item ID and keeps the
                    // empty entries at the end, which the scans above depend on.
                    cleanUpBag();
                    result = true;
                    break;
                }


            }
        }
        return result;
    }

    /**
     * equipment comes in the equipped layout [id, data...], so the new entry becomes [1, id,
     * data...] with its data kept per piece. Weapons never stack, so each one takes its own entry.
     */
    public static boolean addWeapon(short equipment[]) {

        boolean result = false;
        if (equipment != null) {

            for (int i = 0; i < bag.length; i++) {
                if (bag[i][1] == -1) {//添加
                    bag[i] = new short[equipment.length + 1];
                    bag[i][0] = 1;

                    System.arraycopy(equipment, 0, bag[i], 1, equipment.length);
                    checkTaskItem(bag[i][1]);
                    cleanUpBag();
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Applies the change first and undoes it when a spend would go negative: 30 with -50 gives
     * -20, which is restored to 30, and the call returns false. Gains always succeed.
     */
    public static boolean changeFlintMoney(int num) {
        boolean result = true;
        flintMoney += num;
        if (num < 0 && flintMoney < 0) {
            flintMoney -= num;
            result = false;
        }
        return result;
    }

    /**
     * Same rollback rule as changeFlintMoney. Only gains recount money tasks, which use item ID -1
     * in checkTaskItem.
     */
    public static boolean changeMoney(int num) {
        boolean result = true;
        heroMoney += num;
        if (num < 0 && heroMoney < 0) {
            heroMoney -= num;
            result = false;
        }
        if (num > 0) {
            checkTaskItem(-1);
        }
        return result;
    }

    /**
     * True when ID is not yet in slots 0..followLenth.
     */
    private static boolean checkAddHero(byte ID) {
        boolean result = true;
        for (byte i = 0; i <= followLenth; i++) {
            if (followID[i] == ID) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * True when the task's column 2 flag is 0 and its state in column 0 is 1.
     */
    public static boolean checkGetTaskItem(int taskSerial) {
        return CWADataManager.taskInfo[taskSerial][2] == 0 && CWADataManager.taskInfo[taskSerial][0] == 1;
    }

    /**
     * Party membership test over slots 0..followLenth.
     */
    public static boolean checkHero(int ID) {
        boolean result = false;
        for (int i = 0; i <= followLenth; i++) {
            if (followID[i] == ID) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Same membership test as checkHero.
     */
    public static boolean checkHeroFly(int ID) {
        boolean result = false;
        for (int i = 0; i <= followLenth; i++) {
            if (followID[i] == ID) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * True when the sprite the hero collides with is of type 0 or 3 and the touch was released
     * over it; type 2 falls through to isTouchUp in checkTouchScene.
     */
    private boolean checkOpenDialog() {
        if (CWACollision.colliSprite != null &&
                (CWACollision.colliSprite.getActorType() == 0 || CWACollision.colliSprite.getActorType() == 3) &&
                checkTouchScene(CWACollision.colliSprite, 2)) {
            return true;
        }

        return false;
    }

    /**
     * Task columns used: 0 state, 1 progress, 2 flag, 3 type (3 is a collection task), 4 the item
     * ID or -1 for money, 5 the target. Only tasks in states 1 and 2 whose flag is not 2 are
     * recounted. Example with target 5: holding 7 sets progress to 5 and state 1; dropping to 3
     * later moves a state-1 task back to 2.
     */
    public static void checkTaskItem(int itemID) {
        for (int i = 0; i < CWADataManager.taskInfo.length; i++) {
            if (CWADataManager.taskInfo[i][3] == 3 && CWADataManager.taskInfo[i][4] == itemID && (CWADataManager.taskInfo[i][0] >= 2 || CWADataManager.taskInfo[i][0] == 1) && CWADataManager.taskInfo[i][2] != 2) {
                // A finished task is skipped; later tasks for the same item are still counted.
                if (CWADataManager.taskInfo[i][0] == 3) {
                    continue;
                }

                //获得金钱
                if (itemID == -1) {
                    // Progress is recomputed from the full total each time, not added to, so
                    // removals and spending lower it as well.
                    CWADataManager.taskInfo[i][1] = (short) getMoney();
                } else {
                    CWADataManager.taskInfo[i][1] = (short) getItemNum(itemID, -1);
                }


                if (CWADataManager.taskInfo[i][1] >= CWADataManager.taskInfo[i][5]) {
                    CWADataManager.taskInfo[i][1] = CWADataManager.taskInfo[i][5];
                    // checkInitNPC runs after each completion so NPCs are rebuilt to match the new
                    // task state.
                    updateTaskState(i, 1);
                    GameManager.getInstance().checkInitNPC();
                } else if (CWADataManager.taskInfo[i][1] < CWADataManager.taskInfo[i][5] && CWADataManager.taskInfo[i][0] == 1) {
                    updateTaskState(i, 2);
                }
            }
        }
    }

    /**
     * Rebuilds the bag sorted by item ID by walking every gameItem category and row and copying
     * the matching entries in their current order. The remaining entries become [-1, -1], so an
     * entry whose ID has no gameItem row is dropped.
     */
    private static void cleanUpBag() {
        short temp[][] = new short[bag.length][];
        int count = 0;

        for (int i = 0; i < CWADataManager.gameItem.length; i++) {
            for (int j = 0; j < CWADataManager.gameItem[i].length; j++) {
                for (int k = 0; k < bag.length; k++) {
                    if (bag[k][1] != -1 && bag[k][1] == i * 100 + j) {
                        temp[count] = new short[bag[k].length];
                        System.arraycopy(bag[k], 0, temp[count], 0, bag[k].length);
                        count++;
                    }
                }

            }
        }
        for (int i = count; i < bag.length; i++) {
            temp[i] = new short[2];
            temp[i][1] = -1;
            temp[i][0] = -1;
        }
        // bag now refers to a new outer array, so a reference to the old one kept by a caller no
        // longer reflects the bag.
        bag = temp;
    }

    /**
     * The star the hero had before goes back to state 1 and the new one is marked 2, so a star is
     * held by one hero at a time through this path.
     */
    public static void equXingXiu(int ID, short xxIndex) {
        unEquXingXiu(ID, xxIndex);
        SpriteXingXiu.setXXstate(xxIndex, 2);
        heroXXID[ID] = xxIndex;
    }

    /**
     * heroEquBUFF columns are 0 for the weapon, 1 to 5 for the armour slots, 6 for the set bonus
     * and 7 to 10 for four star-buff slots. Each star-buff slot keeps its star pair in xxBuffIndex
     * columns 2*index and 2*index+1; index 2 uses columns 4 and 5 and buff column 9. Equipped
     * pairs get state 1 here and freed pairs state 2 in unEquXingXiuBuff.
     */
    public static void equXingXiuBuff(int ID, int index, short index2, int xxIndexFirst, int xxIndexSecond) {
        unEquXingXiuBuff(ID, index);
        xxBuffIndex[ID][(index << 1)] = xxIndexFirst;
        xxBuffIndex[ID][(index << 1) + 1] = xxIndexSecond;
        SpriteXingXiu.setXXBUFFstate(xxIndexFirst, xxIndexSecond, 1);
        heroEquBUFF[ID][index + 7] = index2;
    }

    /**
     * equipment is a bag entry [count, id, data...]. Categories 0 to 2 go to slot 0 and category c
     * from 3 up goes to slot c - 2, so 512 fills slot 3. The old piece is copied out before the
     * slot array is replaced and is returned to the bag after the new one has been taken out of
     * it.
     */
    public static void equip(int ID, short equipment[]) {
        if (equipment[1] != -1) {
            int equIndex = 0;
            short oldEquement[] = null;

            if (equipment[1] / 100 < 3) {
                equIndex = 0;
            } else {
                equIndex = equipment[1] / 100 - 2;
            }

            if (heroEqu[ID][equIndex] != null && heroEqu[ID][equIndex][0] != -1) {
                oldEquement = new short[heroEqu[ID][equIndex].length];
                for (int i = 0; i < oldEquement.length; i++) {
                    oldEquement[i] = heroEqu[ID][equIndex][i];
                }
            }

            // The count is dropped, so an equipped slot holds [id, data...], and equipped data
            // positions are one lower than in the bag.
            heroEqu[ID][equIndex] = new short[equipment.length - 1];
            System.arraycopy(equipment, 1, heroEqu[ID][equIndex], 0, heroEqu[ID][equIndex].length);

            // A weapon's buff, bag position 8, applies only when bag position 11 equals 9; any
            // other weapon clears the slot-0 buff. An armour piece always writes its position-8
            // value to its own slot column.
            if (equipment[1] / 100 < 3 && equipment[11] == 9) {//武器特效
                heroEquBUFF[ID][0] = equipment[8];
            } else if (equipment[1] / 100 >= 3) {
                heroEquBUFF[ID][equipment[1] / 100 - 2] = equipment[8];
            } else {
                heroEquBUFF[ID][0] = -1;
            }

            // For weapons, position 11 is passed as the eatType, so removeItem takes the entry of
            // that same variant rather than any weapon with the ID.
            HeroControl.removeItem(equipment[1], 1, equipment[1] / 100 < 3 ? equipment[11] : -1);

            if (oldEquement != null) {
                if (oldEquement[0] / 100 < 3) {
                    // A weapon goes back with its own data. Armour is rebuilt by addItem from the
                    // gameItem table.
                    addWeapon(oldEquement);
                } else {
                    addItem(oldEquement[0], (short) 1);
                }
            }

            // The set bonus is refreshed after every equip because any slot change can make or
            // break a set, and before the stats, which count its buff.
            heroEquBUFF[ID][6] = getEquPackageBuff(ID);
            updateHeroPro(ID);
        }
    }

    /**
     * Returns the bonus only when slots 2 to 5 share slot 1's series (ID mod 100); e.g. 301, 401,
     * 501, 601 and 701 all give series 1. An empty slot has ID -1, and -1 % 100 is -1 in Java, so
     * any empty slot breaks the set. Slot 0, the weapon, is not part of a set.
     */
    public static short getEquPackageBuff(int index) {
        short packTemp = -1;
        if (heroEqu[index][1][0] != -1) {
            for (int i = 2; i < heroEqu[index].length; i++) {
                if (heroEqu[index][i][0] % 100 != heroEqu[index][1][0] % 100) {
                    return packTemp;
                }
            }
            return equPackageBuff[heroEqu[index][1][0] % 100];
        }

        return packTemp;
    }

    public static int getHeroLv(int ID) {
        return heroLv[ID];
    }

    /**
     * Threshold to leave level lv: 30 + 10*lv + lv*lv, e.g. level 5 needs more than 105.
     */
    public static int getHeroMaxExp(short lv) {
        return 30 + lv * 10 + lv * lv;
    }

    /**
     * A negative eatType counts every entry with the ID. Otherwise only entries whose position 11
     * equals eatType are counted, and 10 matches any variant. Counts from separate entries are
     * summed, since weapons each take an entry of their own.
     */
    public static int getItemNum(int itemIndex, int eatType) {
        int result = 0;
        if (itemIndex >= 0) {
            for (int i = 0; i < bag.length; i++) {
                if (eatType >= 0) {
                    if (bag[i][1] == itemIndex && (bag[i][11] == eatType || eatType == 10)) {
                        result += bag[i][0];
                    }
                } else if (bag[i][1] == itemIndex) {
                    result += bag[i][0];
                }
            }
        }

        return result;
    }

    public static int getMoney() {

        return heroMoney;
    }


    /**
     * Unlocks a star only when its column 1 is 0: sets its level to 1 and stores a value from
     * CWATools.getRandom(1, 2) in column 2. Further calls for the same star change nothing.
     */
    public static void getXX(short xingxiu) {
        if (CWADataManager.XingXiuPro[xingxiu][1] == 0) {
            SpriteXingXiu.setXXLv(xingxiu, 1);
            CWADataManager.XingXiuPro[xingxiu][1] = 1;
            CWADataManager.XingXiuPro[xingxiu][2] = (short) CWATools.getRandom(1, 2);
        }
    }

    /**
     * Computes one maximum stat before equipment is added. Levelled stats are base + gain * level
     * + heroProAdd; HP and MP then scale by a percentage from checkHeroEquBuff, with integer
     * division. Example HP: base 200, gain 30, level 4 and add 10 give 330, and a buff of 10 gives
     * 330 * 110 / 100 = 363.
     */
    private static int getproVal(int ID, int index) {
        int valTemp = 0;
        switch (index) {
            case 0: //生命


                valTemp = (heroRatio[ID][0] + (heroRatio[ID][1] * heroLv[ID]) + heroProAdd[ID][0]) * (GameBattle.getInstance().checkHeroEquBuff(ID, 27) + 100) / 100;
                break;
            case 1: //蓝


                valTemp = (heroRatio[ID][2] + (heroRatio[ID][3] * heroLv[ID]) + heroProAdd[ID][1]) * (GameBattle.getInstance().checkHeroEquBuff(ID, 28) + 100) / 100;
                break;
            case 2: //暴击率


                // Fixed at 100 here, and updateHeroPro never recomputes index 2 anyway.
                valTemp = 100;
                break;
            case 3: //速度


                valTemp = heroRatio[ID][4] + (heroRatio[ID][5] * heroLv[ID]) + heroProAdd[ID][2];
                break;
            case 4: //功击


                valTemp = heroRatio[ID][6] + (heroRatio[ID][7] * heroLv[ID]) + heroProAdd[ID][3];
                break;
            case 5: //防御


                valTemp = heroRatio[ID][8] + (heroRatio[ID][9] * heroLv[ID]) + heroProAdd[ID][4];
                break;
            case 6: //悬心


                valTemp = heroRatio[ID][10] + (heroRatio[ID][11] * heroLv[ID]) + heroProAdd[ID][5];

                break;
            case 7: //逃跑率


                // Escape rate is a flat 20 plus whatever checkHeroEquBuff returns for code 20,
                // with no level growth.
                valTemp = 20 + GameBattle.getInstance().checkHeroEquBuff(ID, 20);
                break;
            case 8: //格档率


                // Block has no heroProAdd term, so no item in useMedical can raise it.
                valTemp = (heroRatio[ID][14] + (heroRatio[ID][15] * heroLv[ID])) * (GameBattle.getInstance().checkHeroEquBuff(ID, 26) + 100) / 100;
                break;
            default:

                valTemp = 10;
                break;
        }
        return valTemp;
    }

    /**
     * Shifts every trail entry one place back, from index stepLenth * followLenth down to 1, and
     * on each multiple of stepLenth places follower i / stepLenth at that entry. With two
     * followers they land on entries 6 and 12, 6 and 12 frames behind the leader. Only after that
     * is the leader's current state written to entry 0, so followers use positions at least one
     * frame old.
     */
    public static void heroFollow() {
        for (int i = stepLenth * followLenth; i > 0; i--) {
            followInfo[i][0] = followInfo[i - 1][0];
            followInfo[i][1] = followInfo[i - 1][1];
            followInfo[i][2] = followInfo[i - 1][2];
            if (i % stepLenth == 0) {
                CWADataManager.worldSprite[followID[i / stepLenth]].setPositionX((short) followInfo[i][0]);
                CWADataManager.worldSprite[followID[i / stepLenth]].setPositionY((short) followInfo[i][1]);
                // The action is set only when it differs, so a follower already playing that
                // action is not set to it again each frame.
                if (CWADataManager.worldSprite[followID[i / stepLenth]].getAction() != followInfo[i][2]) {
                    CWADataManager.worldSprite[followID[i / stepLenth]].setAction((byte) followInfo[i][2], (byte) -1, true);
                }
            }
        }
        followInfo[0][0] = CWADataManager.worldSprite[followID[0]].getActorX();
        followInfo[0][1] = CWADataManager.worldSprite[followID[0]].getActorY();
        followInfo[0][2] = CWADataManager.worldSprite[followID[0]].getAction();

    }

    /**
     * Gives each entry BAG_TYPE_MAX shorts and sets them all to -1, so every entry reads as empty
     * (count -1, id -1).
     */
    public static void initBag() {
        for (int i = 0; i < bag.length; i++) {
            bag[i] = new short[BAG_TYPE_MAX];
        }
        setBagNull();
    }

    /**
     * Clears all slots to NULL_ID and makes ID the only party member and leader.
     */
    public static void initControlHero(int ID) {
        for (int i = 0; i < MAX_HERO; i++) {
            followID[i] = (byte) NULL_ID;
        }
        followLenth = 0;
        followID[followLenth] = (byte) ID;
    }

    /**
     * Fills the whole trail with the leader's current state, so on the next heroFollow the
     * followers appear on the leader. It must run after followLenth changes, because the fill
     * length depends on it.
     */
    public static void initFollowInfo() {
        followInfo[0][0] = CWADataManager.worldSprite[followID[0]].getActorX();
        followInfo[0][1] = CWADataManager.worldSprite[followID[0]].getActorY();
        followInfo[0][2] = CWADataManager.worldSprite[followID[0]].getAction();

        for (int i = 1; i <= stepLenth * followLenth; i++) {
            followInfo[i][0] = followInfo[i - 1][0];
            followInfo[i][1] = followInfo[i - 1][1];
            followInfo[i][2] = followInfo[i - 1][2];
        }
    }

    /**
     * Row r of initEqu lists hero r's item IDs per slot, with -1 for empty. A filled slot gets
     * [id, gameItem data...] and an empty slot gets [-1], which updateHeroPro and
     * getEquPackageBuff read as empty.
     */
    public static void initHeroEqu(short[][] initEqu) {
        for (int row = 0; row < initEqu.length; row++) {   //根据行列分别赋值
            for (int col = 0; col < initEqu[row].length; col++) {
                if (initEqu[row][col] != -1) {
                    heroEqu[row][col] = new short[CWADataManager.gameItem[initEqu[row][col] / 100][initEqu[row][col] % 100].length + 1];
                    heroEqu[row][col][0] = initEqu[row][col];
                    System.arraycopy(CWADataManager.gameItem[initEqu[row][col] / 100][initEqu[row][col] % 100], 0, heroEqu[row][col], 1, heroEqu[row][col].length - 1);
                } else {
                    heroEqu[row][col] = new short[1];
                    heroEqu[row][col][0] = -1;
                }
            }
            // Stats are rebuilt first so that setFullHpMp can fill current HP and MP to the new
            // maxima; the set bonus is stored afterwards.
            updateHeroPro(row);
            setFullHpMp(row);

            heroEquBUFF[row][6] = getEquPackageBuff(row);
        }
    }

    /**
     * -1 marks every weapon, armour, set and star-buff column as having no buff.
     */
    public static void initHeroEquBuff() {
        for (int i = 0; i < heroEquBUFF.length; i++) {
            for (int j = 0; j < heroEquBUFF[i].length; j++) {
                heroEquBUFF[i][j] = -1;
            }
        }
    }

    /**
     * Current and maximum start equal for every stat except index 2, which starts at 0 current and
     * 100 maximum.
     */
    public static void initHeroPro() {
        for (int row = 0; row < n_heroPro.length; row++) {   //根据行列分别赋值
            for (int col = 0; col < n_heroPro[row].length; col++) {
                if (col != 2) {
                    n_heroPro[row][col] = getproVal(row, col);
                    f_heroPro[row][col] = n_heroPro[row][col];
                } else {
                    n_heroPro[row][col] = 0;
                    f_heroPro[row][col] = 100;
                }
            }
        }

    }

    public static void initHeroXXEqu() {
        for (int i = 0; i < heroXXID.length; i++) {
            heroXXID[i] = -1;
        }
    }

    public static void initMoney(int money) {
        heroMoney = money;
    }

    /**
     * Stamps the current time in milliseconds in column 1 of every row whose column 0 equals the
     * task index.
     */
    public static void recordTaskTime(int index) {
        for (int i = 0; i < CWADataManager.taskComTime.length; i++) {
            if (CWADataManager.taskComTime[i][0] == index) {
                CWADataManager.taskComTime[i][1] = System.currentTimeMillis();
            }
        }

    }

    /**
     * An entry of another category is emptied when its count reaches zero. Category 8 and 9
     * entries stay in the bag even at a count of 0, so a later addItem stacks onto them again.
     */
    private static void reduceItem(int index, int itemID, int num) {
        bag[index][0] -= num;
        if (bag[index][0] <= 0 && itemID / 100 != 8 && itemID / 100 != 9) {
            bag[index] = new short[2];
            bag[index][0] = -1;
            bag[index][1] = -1;
        }
        checkTaskItem(itemID);
    }

    /**
     * Does nothing when the party has only one member, so the last hero cannot be removed. The
     * matched slot is closed by shifting the later IDs left; removing slot 0 makes the next hero
     * the leader. The star and all four star-buff slots are released even if ID was not in the
     * party.
     */
    public static void removeHero(int ID) {
        if (followLenth != 0) {
            for (int i = 0; i <= followLenth; i++) {
                if (followID[i] == (byte) ID) {
                    for (int j = i; j < followLenth; j++) {
                        followID[j] = followID[j + 1];
                    }
                    followID[followLenth] = (byte) NULL_ID;
                    followLenth--;
                }
            }
            unEquXingXiu(ID, (short) -1);
            for (int i = 0; i < 4; i++) {
                unEquXingXiuBuff(ID, i);
            }
        }
    }

    /**
     * Removes num from the first entry holding at least num; counts are not combined across
     * entries, so three entries of one item each make removing 3 fail. With eatType >= 0, only
     * categories 0 to 2 whose position 11 matches are taken. Returns false when nothing matched.
     */
    public static boolean removeItem(int itemID, int num, int eatType) {
        if (itemID >= 0) {
            for (int i = 0; i < bag.length; i++) {
                if (eatType >= 0) {

                    if (bag[i][1] == itemID && bag[i][0] >= num && itemID / 100 <= 2 && bag[i][11] == eatType) {
                        reduceItem(i, itemID, num);

                        cleanUpBag();
                        return true;
                    }
                } else if (bag[i][1] == itemID && bag[i][0] >= num) {
                    reduceItem(i, itemID, num);

                    cleanUpBag();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exchange sort over slots 0..followLenth into ascending hero ID; the NULL_ID slots after
     * followLenth are not touched.
     */
    private static void resetAddHero() {
        for (int row = 0; row < followLenth; row++) {
            for (int col = row + 1; col <= followLenth; col++) {
                if (followID[col] < followID[row]) {
                    //将数组array[i]中的内容与array[j]的内容调换
                    byte temp = followID[col];
                    followID[col] = followID[row];
                    followID[row] = temp;
                }
            }

        }
    }

    /**
     * A touch-down records the stick anchor. A drag of more than 20 from the anchor turns on stick
     * control, cancels path finding and clamps the anchor 60 from the sides and 62 from top and
     * bottom so the stick graphic stays on screen. While the stick is on, controlPoint follows the
     * drag through CWATools.getCircleAry with radius 40.
     */
    private void sceneRunTouch() {
        if (isTouchDown(0, 0, getWidth(), getHeight())) {
            //场景行走--------------------------------------------------------------------------------------
            stickX = (short) getPressedX();
            stickY = (short) getPressedY();
        } else if (isTouchDragged(0, 0, getWidth(), getHeight())) {
            if (!GameManager.isTouchPressed) {
                if (CWATools.distance(stickX, stickY, getDraggedX(), getDraggedY()) > 20) {
                    GameManager.isTouchPressed = true;

                    if (stickX < 60) {
                        stickX = 60;
                    }
                    if (stickX > getWidth() - 60) {
                        stickX = (short) (getWidth() - 60);
                    }
                    if (stickY < 62) {
                        stickY = 62;
                    }
                    if (stickY > getHeight() - 62) {
                        stickY = (short) (getHeight() - 62);
                    }
                    CWAAStar.getInstance().initPathFind();

                }
            }
            if (GameManager.isTouchPressed) {
                GameManager.controlPoint = CWATools.getCircleAry(40, stickX, stickY, getDraggedX(), getDraggedY());
            }
        } else if (isTouchScreen()) {
            //落地 跳 寻路 打开物品
            if (!GameManager.isTouchPressed && (!isTouchUp(getWidth() - 70, getHeight() - 73, 70, 73) || followID[0] == 2 && followLenth == 0) && !isTouchUp(560, 0, 80, 67) && !isTouchUp(0, getHeight() - 75, 75, 75) && (!MenuUI.getInstance().checkStoveComplete() || !isTouchUp(290, 0, 60, 58)) && !(CWACollision.colliSprite != null && (CWACollision.colliSprite.getActorType() == 0 || CWACollision.colliSprite.getActorType() == 3) && checkTouchScene(CWACollision.colliSprite, 2))) {
                CWAAStar.getInstance().initAStar(getReleasedX(), getReleasedY());
            }

            // Each release ends stick control and puts the party back into a standing action.
            GameManager.isTouchPressed = false;
            getInstance().setHeroStand();

        }
        /********************************* END:场景上行走 **********************************/
    }

    /**
     * Writes -1 into every position of every entry, whatever the entry's length.
     */
    public static void setBagNull() {
        for (int i = 0; i < bag.length; i++) {
            for (int j = 0; j < bag[i].length; j++) {
                bag[i][j] = -1;
            }
        }


    }

    /**
     * Direction codes 0 to 3 match those in walk (0 moves up, 1 down, 2 left, 3 right), and the
     * walking actions on foot are 4 to 7. When flying the action is base + 12 or base + 20, so
     * this test passes every frame, and setHeroAction's own check stops the action from being set
     * again.
     */
    public static void setDirect(CWASprActor actor, int action) {
        switch (action) {
            case 0:

                if (actor.getActorDir() != 0 || actor.getAction() != 4) {
                    actor.setActorDir((byte) 0);
                    setHeroAction(actor, (short) 0);
                }
                break;
            case 1:
                if (actor.getActorDir() != 1 || actor.getAction() != 5) {
                    actor.setActorDir((byte) 1);
                    setHeroAction(actor, (short) 1);
                }
                break;
            case 2:
                if (actor.getActorDir() != 2 || actor.getAction() != 6) {
                    actor.setActorDir((byte) 2);
                    setHeroAction(actor, (short) 2);
                }
                break;
            case 3:
                if (actor.getActorDir() != 3 || actor.getAction() != 7) {
                    actor.setActorDir((byte) 3);
                    setHeroAction(actor, (short) 3);
                }
                break;
        }

    }

    /**
     * Refills current HP and MP to the maxima; call updateHeroPro first if the maxima may be out
     * of date.
     */
    public static void setFullHpMp(int index) {
        n_heroPro[index][0] = f_heroPro[index][0];
        n_heroPro[index][1] = f_heroPro[index][1];
    }

    /**
     * Flying uses base + 12 without hero 2 in the party and base + 20 with hero 2, e.g. direction
     * 2 with hero 2 gives 22; both are set only on change. On foot the walking action base + 4 is
     * set on every call.
     */
    private static void setHeroAction(CWASprActor actor, short base) {
        if (isHeroFly) {
            if (checkHero(2) == false) {
                if (actor.getAction() != base + 12) {
                    actor.setAction((short) (base + 12), (byte) -1, true);
                }
            } else if (actor.getAction() != base + 20) {
                actor.setAction((short) (base + 20), (byte) -1, true);
            }
        } else {
            actor.setAction((short) (base + 4), (byte) -1, true);
        }
    }

    /**
     * Returns the current star to state 1, free, and clears the slot; the xxIndex argument is not
     * read.
     */
    public static void unEquXingXiu(int ID, short xxIndex) {
        if (heroXXID[ID] != -1) {
            SpriteXingXiu.setXXstate(heroXXID[ID], 1);
        }
        heroXXID[ID] = -1;
    }

    /**
     * Frees the star pair in this buff slot with state 2 and clears it to -1; an empty slot, with
     * buff -1, is only cleared again.
     */
    public static void unEquXingXiuBuff(int ID, int index) {
        if (heroEquBUFF[ID][index + 7] != -1) {
            SpriteXingXiu.setXXBUFFstate(xxBuffIndex[ID][(index << 1)], xxBuffIndex[ID][(index << 1) + 1], 2);
            xxBuffIndex[ID][(index << 1)] = -1;
            xxBuffIndex[ID][(index << 1) + 1] = -1;
        }
        heroEquBUFF[ID][index + 7] = -1;
    }

    /**
     * Finds the slot the same way as equip. The slot's buff is cleared first and put back at the
     * end if the bag had no room. Slots are emptied by filling their array with -1 in place, so
     * [0] == -1 marks them empty while the length stays the same. Returns true when the piece was
     * removed, whether it went to the bag or was discarded.
     */
    public static boolean unloadEquip(int ID, int equipment, boolean toBag) {
        int equIndex = 0;

        if (equipment / 100 < 3) {
            equIndex = 0;
        } else {
            equIndex = equipment / 100 - 2;
        }

        //武器效果
        int oldBuff = heroEquBUFF[ID][equIndex];
        heroEquBUFF[ID][equIndex] = -1;

        if (equipment / 100 < 3) {
            if (toBag) { // 放在背包
                // Slot 0, the weapon, is not part of a set, so this path does not recompute the
                // set bonus.
                if (addWeapon(heroEqu[ID][equIndex])) {
                    for (int j = 0; j < heroEqu[ID][equIndex].length; j++) {
                        heroEqu[ID][equIndex][j] = -1;
                    }
                    updateHeroPro(ID);
                    return true;
                }
            } else {
                for (int j = 0; j < heroEqu[ID][equIndex].length; j++) {
                    heroEqu[ID][equIndex][j] = -1;
                }
                updateHeroPro(ID);
                heroEquBUFF[ID][6] = getEquPackageBuff(ID);

                return true;
            }
        } else {
            if (toBag) {
                // Armour goes back to the bag by ID only, so addItem rebuilds it from the gameItem
                // table.
                if (addItem(heroEqu[ID][equIndex][0], (short) 1)) {
                    for (int j = 0; j < heroEqu[ID][equIndex].length; j++) {
                        heroEqu[ID][equIndex][j] = -1;
                    }
                    heroEquBUFF[ID][6] = getEquPackageBuff(ID);
                    updateHeroPro(ID);
                    return true;
                }
            } else {
                for (int j = 0; j < heroEqu[ID][equIndex].length; j++) {
                    heroEqu[ID][equIndex][j] = -1;
                }
                heroEquBUFF[ID][6] = getEquPackageBuff(ID);
                updateHeroPro(ID);
                return true;
            }
        }
        // The bag is full: the piece stays on, and so does its buff.
        heroEquBUFF[ID][equIndex] = oldBuff;
        return false;
    }

    /**
     * Recomputes the maximum of every stat except index 2, then adds each equipped piece's bonus
     * pairs. A piece stores up to two pairs at [3],[4] and [5],[6] (stat index, amount); pairs
     * whose stat is -1 or 2 are skipped. A pair (4, 15) adds 15 to the maximum at index 4.
     */
    public static void updateHeroPro(int ID) {//刷新属性
        for (int col = 0; col < f_heroPro[ID].length; col++) {
            if (col != 2) {
                f_heroPro[ID][col] = getproVal(ID, col);
            }
        }

        for (int row = 0; row < heroEqu[ID].length; row++) {
            if (heroEqu[ID][row][0] != -1) {
                for (int j = 0; j < 2; j++) {
                    if (heroEqu[ID][row][(j << 1) + 3] != -1 && heroEqu[ID][row][(j << 1) + 3] != 2) {
                        f_heroPro[ID][heroEqu[ID][row][(j << 1) + 3]] += heroEqu[ID][row][(j << 1) + 4];
                    }
                }
            }
        }
        // Current HP and MP are only lowered to new, smaller maxima and never raised, so equipping
        // a piece does not heal.
        for (int i = 0; i < f_heroPro[ID].length; i++) {
            if ((i == 0 || i == 1) && n_heroPro[ID][i] > f_heroPro[ID][i] && i != 2) {
                n_heroPro[ID][i] = f_heroPro[ID][i];
            }
        }

    }

    /**
     * Setting state 2 zeroes the progress and, for a collection task, recounts the bag at once;
     * that recount can promote the task straight to 1. The recursion stops because checkTaskItem
     * calls updateTaskState(i, 2) only for tasks in state 1. State 1 sets the column 2 flag to 1;
     * other states clear it only when column 11 is 2. Completing such a task (state 3) also
     * records the time.
     */
    public static void updateTaskState(int index, int state) {
        CWADataManager.taskInfo[index][0] = (short) state;
        if (CWADataManager.taskInfo[index][0] == 2) {
            CWADataManager.taskInfo[index][1] = 0;
            if (CWADataManager.taskInfo[index][3] == 3) {
                checkTaskItem(CWADataManager.taskInfo[index][4]);
            }
        }
        if (CWADataManager.taskInfo[index][0] == 1) {
            CWADataManager.taskInfo[index][2] = 1;
        } else {
            if (CWADataManager.taskInfo[index][11] == 2) {
                CWADataManager.taskInfo[index][2] = 0;
            }
        }
        if (CWADataManager.taskInfo[index][11] == 2 && CWADataManager.taskInfo[index][0] == 3) {
            recordTaskTime(index);
        }
    }

    /**
     * Lands the party at the leader without the collision check that initHeroRun makes. Action mod
     * 4 turns any action into the standing action of the same direction, e.g. 22 becomes 2.
     */
    public void HeroForceRun() {
        isHeroFly = false;
        for (int i = 0; i <= followLenth; i++) {
            CWADataManager.worldSprite[followID[i]].setPosition(CWADataManager.worldSprite[followID[0]].getActorX(), CWADataManager.worldSprite[followID[0]].getActorY());
            CWADataManager.worldSprite[followID[i]].setAction((short) (CWADataManager.worldSprite[followID[i]].getAction() % 4), (byte) -1, true);
        }
        initFollowInfo();
    }

    /**
     * Handles only boxes that SpriteProp reports open. A box showing action 1 needs
     * Sms.checkPay(2), or the pay page -4 opens instead. When the prize dialog accepts the reward,
     * the box sprite is hidden, the box is closed, the collision is cleared and the hand marker is
     * hidden. The dialog receives the game instance in either case.
     */
    public void checkBox() {

        if (SpriteProp.isBoxOpen(((SpriteProp) CWACollision.colliSprite).boxID)) {
            if (CWACollision.colliSprite.getAction() == 1 && !Sms.checkPay(2)) {
                Sms.interSmsPage(-4);
            } else {
                if (Dialog.getInstance().initGetPrise(-1, ((SpriteProp) CWACollision.colliSprite).S_type, ((SpriteProp) CWACollision.colliSprite).itemID, ((SpriteProp) CWACollision.colliSprite).num)) {
                    CWADataManager.worldSprite[CWACollision.colliSpriteIndex].setVisible(false);
                    SpriteProp.closeBox(((SpriteProp) CWACollision.colliSprite).boxID);
                    CWACollision.colliSprite = null;
                    if (CWAAStar.getInstance().hand != null) {
                        CWAAStar.getInstance().hand.setVisible(false);
                    }
                }
                Dialog.getInstance().setGame(getInstance());

            }
        }
    }

    public void checkNPC() {
        // Branch types 1 to 3 open shops 0 to 2; any other branch goes to the script dialog.
        switch (CWACollision.colliSprite.getBranchType()) {
            case 1:
            case 2:
            case 3:
                if (CWAAStar.getInstance().face != null) {
                    CWAAStar.getInstance().face.setVisible(false);
                }
                CWADataManager.shopItemIndex = (short) (CWACollision.colliSprite.getBranchType() - 1);
                if (MenuUI.getInstance().init()) {
                    // Ceiling division at 32 items per page: 70 items give 2 + 1 = 3 pages, 64
                    // give exactly 2.
                    shopPagMax = (short) (CWADataManager.shopItem[CWADataManager.shopItemIndex].length % 32 == 0 ? CWADataManager.shopItem[CWADataManager.shopItemIndex].length / 32 : CWADataManager.shopItem[CWADataManager.shopItemIndex].length / 32 + 1);
                    shopPagIndex = 0;
                    MenuUI.getInstance().setCurState(8);
                    MenuUI.getInstance().shopFilter();
                    MenuUI.getInstance().getShopTempArray();
                    MenuUI.getInstance().setGame(getInstance());
                }
                break;
            default:
                GarroDorScript.getInstance().checkDialogOpen();
                break;
        }
    }

    /**
     * True as soon as one party member's checkHeroEquBuff result for code 36 is 0.
     */
    public boolean checkSpeedBuff() {
        for (int i = 0; i <= followLenth; i++) {
            if (GameBattle.getInstance().checkHeroEquBuff(followID[i], 36) == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean checkTouchScene(CWASprActor actor, int touchType) {
        boolean result = false;

        // Converts the actor's view box to screen coordinates by subtracting the camera's top-left
        // and adding the map offset before testing the touch.
        int actorX = actor.getViewX() - CWAMap.getInstance().leftTopX + CWAMap.getInstance().mapOffX;
        int actorY = actor.getViewY() - CWAMap.getInstance().leftTopY + CWAMap.getInstance().mapOffY;
        int actorW = actor.getViewW();
        int actorH = actor.getViewH();
        switch (touchType) {
            case 0:
                result = isTouchDown(actorX, actorY, actorW, actorH);
                break;
            case 1:
                result = isTouchDragged(actorX, actorY, actorW, actorH);
                break;
            default:
                result = isTouchUp(actorX, actorY, actorW, actorH);
                break;

        }
        return result;
    }

    /**
     * Turns the angle from the stick anchor to controlPoint into x and y speeds and moves each
     * axis separately, so a wall on one axis still lets the hero slide along the other. The signs
     * pick direction codes 3 or 2 for x and 1 or 0 for y; type 0 skips walkRound.
     */
    public void controlWalk() {
        int digAngle = CWATools.getSimpleDegree(GameManager.controlPoint[0] - stickX, GameManager.controlPoint[1] - stickY);

        int vX = -CWATools.angle(getHeroSpeed(), digAngle, false);
        int vY = -CWATools.angle(getHeroSpeed(), digAngle, true);

        walk(0, CWADataManager.worldSprite[followID[0]], vX, vX > 0 ? 3 : 2);
        walk(0, CWADataManager.worldSprite[followID[0]], vY, vY > 0 ? 1 : 0);

    }

    /**
     * Adds the experience, then while it is strictly above the current level's threshold, removes
     * that threshold and counts one level. Example: level 5 with 100 plus 20 gives 120 > 105,
     * leaving 15 at level 6, and 15 is not above 146, so one level is gained. A level-up refills
     * HP and MP to the new maxima. Returns the number of levels gained.
     */
    public int getExp(int ID, short exp) {
        int count = 0;
        heroCurExp[ID] += exp;
        while (heroCurExp[ID] > getHeroMaxExp((short) (heroLv[ID] + count))) {
            heroCurExp[ID] -= getHeroMaxExp((short) (heroLv[ID] + count));
            count++;
        }
        heroLv[ID] += count;
        updateHeroPro(ID);
        
        if(count!=0){
            n_heroPro[ID][0]=f_heroPro[ID][0];
            n_heroPro[ID][1]=f_heroPro[ID][1];
        }
        return count;
    }

    public short getHeroExp(int ID) {
        return heroCurExp[ID];
    }

    /**
     * Flying speed or run speed, plus 1, so a speed of 0 still moves one unit per frame.
     */
    public int getHeroSpeed() {

        int result = 0;
        if (HeroControl.isHeroFly) {
            result = HeroControl.flySpeed;
        } else {
            result = runSpeed;
        }
        result++;

        return result;
    }

    /**
     * -1 without stick control. Otherwise the angle picks the direction: [315, 360) and [0, 45)
     * give 3, [225, 315) gives 0, [135, 225) gives 2, and [45, 135) gives 1. An angle of 200
     * therefore gives 2.
     */
    public int getSceneControlDir() {
        int result = -1;
        if (!GameManager.isTouchPressed) {
            result = -1;
        } else {
            result = 0;

            int dir = CWATools.getSimpleDegree(GameManager.controlPoint[0] - stickX, GameManager.controlPoint[1] - stickY);
            if (dir >= 315 || dir < 45) {
                result = 3;
            } else {
                if (dir >= 225) {
                    result = 0;
                } else if (dir >= 135) {
                    result = 2;
                } else if (dir >= 45) {
                    result = 1;
                }
            }
        }
        return result;
    }

    public boolean init() {

        return true;
    }

    /**
     * Flight needs Sms.checkPay(1) or GarroDorScript.flySmsOn, and hero 0 in the party. Sprite 0
     * takes the flying action offset by 16 when hero 2 is in the party and by 8 otherwise; sprite
     * 1 takes offset 8 when present. Mod 4 keeps the facing direction, and each action is set only
     * on change. Returns true only when flight started. setHeroStand also calls this, so while
     * flying the checks run again.
     */
    public boolean initHeroFly() {
        boolean result = false;
        if (Sms.checkPay(1) || GarroDorScript.flySmsOn == true) {
            if (checkHero(0) == true) {
                isHeroFly = true;
                if (checkHero(0) == true && checkHero(1) == true && checkHero(2) == true) {
                    if (CWADataManager.worldSprite[0].getAction() != CWADataManager.worldSprite[0].getAction() % 4 + 16) {
                        CWADataManager.worldSprite[0].setAction((short) (CWADataManager.worldSprite[0].getAction() % 4 + 16), (byte) -1, true);
                    }
                    if (CWADataManager.worldSprite[1].getAction() != CWADataManager.worldSprite[1].getAction() % 4 + 8) {
                        CWADataManager.worldSprite[1].setAction((short) (CWADataManager.worldSprite[1].getAction() % 4 + 8), (byte) -1, true);
                    }
                } else if (checkHero(0) == true && checkHero(2) == true) {
                    if (CWADataManager.worldSprite[0].getAction() != CWADataManager.worldSprite[0].getAction() % 4 + 16) {
                        CWADataManager.worldSprite[0].setAction((short) (CWADataManager.worldSprite[0].getAction() % 4 + 16), (byte) -1, true);
                    }
                } else if (checkHero(0) == true && checkHero(1) == true) {
                    if (CWADataManager.worldSprite[0].getAction() != CWADataManager.worldSprite[0].getAction() % 4 + 8) {
                        CWADataManager.worldSprite[0].setAction((short) (CWADataManager.worldSprite[0].getAction() % 4 + 8), (byte) -1, true);
                    }
                    if (CWADataManager.worldSprite[1].getAction() != CWADataManager.worldSprite[1].getAction() % 4 + 8) {
                        CWADataManager.worldSprite[1].setAction((short) (CWADataManager.worldSprite[1].getAction() % 4 + 8), (byte) -1, true);
                    }
                } else {
                    if (CWADataManager.worldSprite[0].getAction() != CWADataManager.worldSprite[0].getAction() % 4 + 8) {
                        CWADataManager.worldSprite[0].setAction((short) (CWADataManager.worldSprite[0].getAction() % 4 + 8), (byte) -1, true);
                    }
                }
                result = true;
            } else {
                Dialog.getInstance().initDialog((byte) 3, "当前不能御剑飞行");
                Dialog.getInstance().setGame(getInstance());
            }
        } else {
            if (!Sms.checkPay(0)) {
                Dialog.getInstance().initDialog((byte) 3, "御剑飞行未开启");
                Dialog.getInstance().setGame(getInstance());
            } else {
                Sms.interSmsPage(-1);
                flyClic++;
            }
            // Sprite 2 is shown again here because keyHero hides it only when flight succeeds.
            if (checkHero(2) == true) {
                CWADataManager.worldSprite[2].setVisible(true);
            }
        }
        return result;
    }

    /**
     * Lands only when the leader's sprite does not collide with the world at its current spot; the
     * party then gathers on the leader in standing actions and the trail is reset. Otherwise the
     * hero stays flying and a message is shown.
     */
    public void initHeroRun() {
        isHeroFly = false;
        if (CWACollision.collidesWithWorld(CWADataManager.worldSprite[followID[0]], CWAAStar.getInstance().checkPathFind()) == false) {
            for (int i = 0; i <= followLenth; i++) {
                CWADataManager.worldSprite[followID[i]].setPosition(CWADataManager.worldSprite[followID[0]].getActorX(), CWADataManager.worldSprite[followID[0]].getActorY());
                CWADataManager.worldSprite[followID[i]].setAction((short) (CWADataManager.worldSprite[followID[i]].getAction() % 4), (byte) -1, true);
                CWADataManager.worldSprite[followID[i]].setVisible(true);
            }
            if (checkHero(2) == true) {
                CWADataManager.worldSprite[2].setVisible(true);
            }
            initFollowInfo();

        } else {
            isHeroFly = true;
            Dialog.getInstance().initDialog((byte) 3, "此处不能降落");
            Dialog.getInstance().setGame(getInstance());
        }

    }

    /**
     * Handles at most one action per frame, in priority order: the open dialog, then the fly
     * button, the stove, the menu button, the save button, and finally movement and interaction.
     * Any key press first cancels a running path.
     */
    public void keyHero() {

        if (Dialog.isDrawDialog) {
            Dialog.getInstance().keyDialog();
        } else {
            if (!isNoneKey() && CWAAStar.getInstance().checkPathFind()) {
                CWAAStar.getInstance().initPathFind();
            }

            // Same condition that decides whether render draws the fly button, so a hidden button
            // cannot be pressed.
            if (flyClic < 3 && (followID[0] != 2 || followLenth != 0) && (isTouchUp(getWidth() - 70, getHeight() - 73, 70, 73) || isKeyDown(512))) {
                CWAMusicEffect.playSoundEffect(1);
                checkHeroFly = true;
                CWAAStar.getInstance().initPathFind();

                if (isHeroFly == true) {
                    initHeroRun();

                } else if (initHeroFly()) {
                    // Hero 2's sprite is hidden while flying and shown again on landing by
                    // initHeroRun.
                    CWADataManager.worldSprite[2].setVisible(false);
                    initFollowInfo();
                }
                checkHeroFly = false;

            } else if (MenuUI.getInstance().checkStoveComplete() && isTouchUp(290, 0, 60, 58)) {
                if (MenuUI.getInstance().init()) {
                    GameManager.getMusic().soundStopAll();
                    MenuUI.getInstance().setCurState(6);
                    MenuUI.getInstance().setGame(getInstance());
                    CWAAStar.getInstance().initPathFind();
                }
            } else if (isTouchUp(560, 0, 80, 67) || isKeyDown(131072)) {
                CWAMusicEffect.playSoundEffect(2);
                if (MenuUI.getInstance().init()) {
                    MenuUI.getInstance().setCurState(0);
                    MenuUI.getInstance().setGame(getInstance());
                    CWAAStar.getInstance().initPathFind();
                    GameManager.getMusic().soundStopAll();
                }
            } else if (isTouchUp(0, getHeight() - 75, 75, 75)) {
                CWAMusicEffect.playSoundEffect(3);
                // A value above 0 in the save slot's first field means the slot holds a save, so
                // overwriting asks for confirmation through showShortCut.
                if (GameManager.getInstance().rmsData[GameManager.rmsIndex][0] > 0) {
                    showShortCut = true;
                } else {
                    if (GameManager.getInstance().saveGameRMS()) {
                        Dialog.getInstance().initDialog((byte) 3, "存 储 成 功");
                    } else {
                        Dialog.getInstance().initDialog((byte) 3, "存 储 失 败");
                    }
                    Dialog.getInstance().setGame(getInstance());
                }
            } else {

                sceneRunTouch();

                /**********************************************************/
                CWAAStar.getInstance().heroAutoWalk(getHeroSpeed());

                // Direction held by key or stick, checked in a fixed order so only one direction
                // applies per frame. The facing is set before walk, and heroFollow runs after the
                // leader has moved.
                if (isKeyHold(4100) || getSceneControlDir() == 0) {
                    setDirect(CWADataManager.worldSprite[followID[0]], 0);
                    walk();
                    heroFollow();
                } else if (isKeyHold(8448) || getSceneControlDir() == 1) {
                    setDirect(CWADataManager.worldSprite[followID[0]], 1);
                    walk();
                    heroFollow();
                } else if (isKeyHold(16400) || getSceneControlDir() == 2) {
                    setDirect(CWADataManager.worldSprite[followID[0]], 2);
                    walk();
                    heroFollow();
                } else if (isKeyHold(32832) || getSceneControlDir() == 3) {
                    setDirect(CWADataManager.worldSprite[followID[0]], 3);
                    walk();
                    heroFollow();
                } else if (checkOpenDialog() || isKeyDown(65536) || isKeyDown(32)) {
                    if (CWACollision.colliSprite != null) {
                        GameManager.getInstance().face.setVisible(false);
                        switch (CWACollision.colliSprite.getActorType()) {
                            case 0:
                                checkNPC();
                                break;
                            case 3:
                                checkBox();
                                break;
                            default:
                                break;
                        }

                    }
                } else {
                    // When the stick is not being dragged, the party stands once the A* path
                    // reports its end; with no key held and no path, it stands as well.
                    if (!GameManager.isTouchPressed || isTouchUp(0, 0, getWidth(), getHeight()) || !isTouchDragged(0, 0, getWidth(), getHeight())) {
                        if (CWAAStar.getInstance().checkEnd()) {
                            setHeroStand();
                        }
                    }
                    if (isNoneKey() && !CWAAStar.getInstance().checkPathFind()) {
                        setHeroStand();
                    }
                }
                /**********************************************************/

                if (CWACollision.colliSprite == null) {
                    // With nothing collided, the name banner timer is reset; a box sets its banner
                    // text by its action, 1 or 3.
                    GameManager.getInstance().drawShopNameTime = GameManager.NAME_SHOW_TIME;
                } else if (CWACollision.colliSprite != null) {
                    switch (CWACollision.colliSprite.getActorType()) {
                        case 0:
                            break;
                        case 3:
                            if (CWACollision.colliSprite.getAction() == 1) {
                                GameManager.getInstance().initShopName("极品宝箱");
                            } else if (CWACollision.colliSprite.getAction() == 3) {
                                GameManager.getInstance().initShopName("宝箱");
                            }
                            break;
                        default:
                            GameManager.getInstance().drawShopNameTime = GameManager.NAME_SHOW_TIME;
                            GameManager.getInstance().face.setVisible(false);
                            break;
                    }
                }
            }


        }
    }


    public void release() {

    }

    /**
     * Draws nothing while a dialog is shown. Otherwise it draws the fly button under the same
     * condition keyHero uses, the menu and save buttons, the stick base and knob while a stick
     * drag is active, the blinking stove icon and the overwrite-save overlay.
     */
    public void render(Graphics g) {
        if (!Dialog.isDrawDialog) {
            if (flyClic < 3 && (followID[0] != 2 || followLenth != 0)) {
                GameManager.sceneControlUI[2].drawSprite(g, (short) 4, (byte) -1, getWidth() - 40, getHeight() - 35);

            }
            GameManager.sceneControlUI[3].drawSprite(g, (short) 3, (byte) -1, getWidth() - 40, 35);

            GameManager.sceneControlUI[3].drawSprite(g, (short) 2, (byte) -1, 40, getHeight() - 35);

            if (isTouchDragged(0, 0, getWidth(), getHeight()) && GameManager.isTouchPressed) {
                GameManager.sceneControlUI[0].drawSprite(g, (short) 0, (byte) -1, stickX, stickY);
                GameManager.sceneControlUI[1].drawSprite(g, (short) 1, (byte) -1, GameManager.controlPoint[0], GameManager.controlPoint[1]);

            }
            if (MenuUI.getInstance().checkStoveComplete()) {
                // Switches between the two 47-wide frames of the stove image every 5 frames;
                // gameCount 13 gives 3, so the left frame is drawn.
                if (MainCanvas.gameCount % 10 < 5) {
                    g.drawRegion(GameManager.getInstance().completeStove, 0, 0, 47, 51, 0, getWidth() >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawRegion(GameManager.getInstance().completeStove, 47, 0, 47, 51, 0, getWidth() >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                }
            }

            //覆盖存档确认
            if (showShortCut) {
                CWADraw.fillARGB(g, 0, 0, getWidth(), getHeight(), 0, 0x88);
                CWADraw.drawDialogBG(g, getWidth() - 400 >> 1, getHeight() - 100 >> 1, 400, 100, 255, 1);
                CWADraw.drawString(g, "确定覆盖存档？", getWidth() >> 1, getHeight() - getFontHeight() >> 1, Graphics.TOP | Graphics.HCENTER, 0);
                MenuUI.drawForward(g, 500, 214, 0x03);
                MenuUI.drawReturn(g);

            }

        }

    }

    /**
     * While flying, initHeroFly puts the flying idle actions back. On foot, every action of 4 or
     * more becomes action mod 4, so walking action 6 stands as 2.
     */
    public void setHeroStand() {

        if (isHeroFly) {
            initHeroFly();
        } else {
            for (int i = 0; i <= followLenth; i++) {
                if (CWADataManager.worldSprite[followID[i]].getAction() >= 4) {
                    CWADataManager.worldSprite[followID[i]].setAction((byte) (CWADataManager.worldSprite[followID[i]].getAction() % 4), (byte) -1, true);
                }
            }
        }
    }

    /**
     * Input is read only when the screen is not dark, and keys read in the same frame the screen
     * turns dark are discarded. While the overwrite confirmation is shown, only its close and
     * confirm buttons are handled.
     */
    public void update() {
        if (!GameWorld.isScreenDark) {
            if (onListen) {
                getKey();

                if (GameWorld.isScreenDark) {
                    clearKey();
                }
                if (showShortCut) {
                    if (isTouchUp(getWidth() - 50, 0, 50, 50)) {
                        CWAMusicEffect.playSoundEffect(5);
                        showShortCut = false;
                    } else if (isTouchUp(475, 189, 50, 50)) {
                        CWAMusicEffect.playSoundEffect(4);
                        if (GameManager.getInstance().saveGameRMS()) {
                            Dialog.getInstance().initDialog((byte) 3, "存 储 成 功");
                        } else {
                            Dialog.getInstance().initDialog((byte) 3, "存 储 失 败");
                        }
                        Dialog.getInstance().setGame(getInstance());
                        showShortCut = false;
                    }
                } else {
                    keyHero();
                }
            }
        }
    }

    /**
     * Item data used: [2] effect type, [3] percent, [4] flat amount. HP example: maximum 500, 20
     * percent and 50 restore 150, clamped to 500. Permanent boosts add to heroProAdd and rebuild
     * the stats. Star items act on the hero's equipped star when ID is not -1, otherwise on
     * xxIDPass. A matching tier is promoted, any other tier gains 10, 30 or 50 AP. One item is
     * removed at the end for every effect type, including unknown ones.
     */
    public void useMedical(int ID, int index, int xxIDPass) {
        short percent = CWADataManager.gameItem[index / 100][index % 100][3];
        short amount = CWADataManager.gameItem[index / 100][index % 100][4];
        int xxTemp = xxIDPass;
        if (ID != -1) {
            xxTemp = heroXXID[ID];
        }
        switch (CWADataManager.gameItem[index / 100][index % 100][2]) {
            case 0://回复百分比Hp
                n_heroPro[ID][0] += (f_heroPro[ID][0] * percent) / 100 + amount;
                if (n_heroPro[ID][0] > f_heroPro[ID][0]) {
                    n_heroPro[ID][0] = f_heroPro[ID][0];
                }
                break;
            case 1://回复百分比Mp
                n_heroPro[ID][1] += (f_heroPro[ID][1] * percent) / 100 + amount;
                if (n_heroPro[ID][1] > f_heroPro[ID][1]) {
                    n_heroPro[ID][1] = f_heroPro[ID][1];
                }
                break;
            case 2:
                Dialog.getInstance().initGetPrise(ID, 12, -1, amount);
                break;
            case 3: //基本生命增加
                heroProAdd[ID][0] += amount;
                updateHeroPro(ID);
                break;
            case 4: //基本蓝增加
                heroProAdd[ID][1] += amount;
                updateHeroPro(ID);
                break;
            case 8://复活
                // Revival sets HP to half the maximum whatever it was before.
                n_heroPro[ID][0] = (short) (f_heroPro[ID][0] / 2);
                break;
            case 9://基本速度增加
                heroProAdd[ID][2] += amount;
                updateHeroPro(ID);
                break;
            case 10://基本功击增加
                heroProAdd[ID][3] += amount;
                updateHeroPro(ID);
                break;
            case 11://基本防御增加
                heroProAdd[ID][4] += amount;
                updateHeroPro(ID);
                break;
            case 12://基本悬心增加
                heroProAdd[ID][5] += amount;
                updateHeroPro(ID);
                break;
            case 15://初级星宿
                if (CWADataManager.XingXiuPro[xxTemp][0] == 1) {
                    CWADataManager.XingXiuPro[xxTemp][0] += 1;
                    SpriteXingXiu.setXXBUFFstate(xxTemp, CWADataManager.XingXiuPro[xxTemp][0] - 1, 2);
                } else {
                    addHeroXingxiuAP(xxTemp, 10);
                }
                break;
            case 16://高级星宿
                if (CWADataManager.XingXiuPro[xxTemp][0] == 2) {
                    CWADataManager.XingXiuPro[xxTemp][0] += 1;
                    SpriteXingXiu.setXXBUFFstate(xxTemp, CWADataManager.XingXiuPro[xxTemp][0] - 1, 2);
                } else {
                    addHeroXingxiuAP(xxTemp, 30);
                }
                break;
            case 17://进阶星宿
                if (CWADataManager.XingXiuPro[xxTemp][0] == 3) {
                    CWADataManager.XingXiuPro[xxTemp][0] += 1;
                    SpriteXingXiu.setXXBUFFstate(xxTemp, CWADataManager.XingXiuPro[xxTemp][0] - 1, 2);
                } else {
                    addHeroXingxiuAP(xxTemp, 50);
                }
                break;

            default:
                break;
        }
        HeroControl.removeItem(index, 1, -1);
    }

    /**
     * Heal = -skill[1] * caster's index 5 stat / 100 + 100, so skill[1] is stored negative.
     * Example: -150 and 40 -> 160. ID is the healed hero and targetID the caster. skill[5] == 2
     * heals the whole party. The MP cost skill[8] is taken from targetID and floored at 0.
     */
    public void useSkillAddHP(int ID, int targetID, int targetSkill) {
        if (CWADataManager.skill[targetSkill][5] == 2) {//AOE加

            // Each member gets the same heal, based on the caster's stat, and is capped at their
            // own maximum.
            for (int i = 0; i <= followLenth; i++) {
                n_heroPro[followID[i]][0] += -CWADataManager.skill[targetSkill][1] * f_heroPro[targetID][5] / 100 + 100;
                if (n_heroPro[followID[i]][0] > f_heroPro[followID[i]][0]) {
                    n_heroPro[followID[i]][0] = f_heroPro[followID[i]][0];
                }
            }
        } else {
            n_heroPro[ID][0] += -CWADataManager.skill[targetSkill][1] * f_heroPro[targetID][5] / 100 + 100;
            if (n_heroPro[ID][0] > f_heroPro[ID][0]) {
                n_heroPro[ID][0] = f_heroPro[ID][0];
            }
        }
        // The cost is taken from the caster even when the heal was clamped or went to the whole
        // party.
        n_heroPro[targetID][1] -= CWADataManager.skill[targetSkill][8];
        if (n_heroPro[targetID][1] < 0) {
            n_heroPro[targetID][1] = 0;
        }
    }

    /**
     * Stick control moves by the stick's angle; otherwise the hero moves in its facing direction
     * with type 1, which lets CWACollision.walkRound steer around obstacles.
     */
    public void walk() {

        if (GameManager.isTouchPressed) {
            controlWalk();
        } else {
            walk(1, CWADataManager.worldSprite[followID[0]], getHeroSpeed());
        }

    }

    /**
     * A negative vel flips the facing to the opposite direction and moves by its absolute value.
     * One call moves at most one tile. After a map collision the actor is pushed back onto a
     * quarter-tile grid on foot, or a full-tile grid when flying. Example moving up with tile
     * width 16 and colY 37: on foot it moves down 4 - 53 % 4 + 2 = 5, to 42; flying it moves down
     * 16 - 53 % 16 + 1 = 12. A collision with a map item moves the actor just outside that
     * sprite's collision box. Returns isWalkRound.
     */
    public boolean walk(int type, CWASprActor actor, int vel) {
        if (vel < 0) {
            switch (actor.getActorDir()) {
                case 0:
                    actor.setActorDir((byte) 1);
                    break;
                case 1:
                    actor.setActorDir((byte) 0);
                    break;
                case 2:
                    actor.setActorDir((byte) 3);
                    break;
                case 3:
                    actor.setActorDir((byte) 2);
                    break;
                default:
                    break;
            }
            vel = -vel;
        }
        isWalkRound = false;

        // 单次移动不超过一个图块宽度
        int walkNow = 0;
        if (vel < CWAMap.getInstance().getTileWidth()) {
            walkNow = vel;
        } else {
            walkNow = CWAMap.getInstance().getTileWidth();
        }
        int walkRest = vel - walkNow;

        switch (actor.getActorDir()) {
            case 0:
                actor.move(0, -walkNow);
                if (CWACollision.collidesWithMap(actor)) {
                    // A wall hit counts for walking around only away from the map edge, so there
                    // is no detour at the border.
                    if (actor.getColY() > 0) {
                        isWalkRound = true;
                    }
                    if (isHeroFly) {
                        actor.move(0, CWAMap.getInstance().getTileWidth() - (actor.getColY() + CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1);
                    } else {
                        actor.move(0, (CWAMap.getInstance().getTileWidth() >> 2) - (actor.getColY() + CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2);
                    }
                }
                if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                    if (CWACollision.colliSprite != null) {
                        actor.move(0, CWACollision.colliSprite.getColY() + CWACollision.colliSprite.getColH() - actor.getColY() + 3);
                        isWalkRound = false;
                    }
                }
                break;
            case 1:

                actor.move(0, walkNow);
                if (CWACollision.collidesWithMap(actor)) {
                    if (actor.getColY() + actor.getColH() < CWAMap.getInstance().mapH) {
                        isWalkRound = true;
                    }
                    if (isHeroFly) {
                        actor.move(0, -((actor.getColY() + actor.getColH()) % CWAMap.getInstance().getTileWidth()) - 1);
                    } else {
                        actor.move(0, -((actor.getColY() + actor.getColH()) % (CWAMap.getInstance().getTileWidth() >> 2)) - 2);
                    }
                }
                if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                    if (CWACollision.colliSprite != null) {
                        actor.move(0, CWACollision.colliSprite.getColY() - (actor.getColY() + actor.getColH()) - 2);
                        isWalkRound = false;
                    }
                }
                break;
            case 2:
                actor.move(-walkNow, 0);
                if (CWACollision.collidesWithMap(actor)) {
                    if (actor.getColX() > 0) {
                        isWalkRound = true;
                    }
                    if (isHeroFly) {
                        actor.move(CWAMap.getInstance().getTileWidth() - (actor.getColX() + CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1, 0);
                    } else {
                        actor.move((CWAMap.getInstance().getTileWidth() >> 2) - (actor.getColX() + CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2, 0);
                    }
                }
                if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                    if (CWACollision.colliSprite != null) {
                        actor.move(CWACollision.colliSprite.getColX() + CWACollision.colliSprite.getColW() - actor.getColX() + 2, 0);
                        isWalkRound = false;
                    }
                }
                break;
            case 3:
                actor.move(walkNow, 0);
                if (CWACollision.collidesWithMap(actor)) {
                    if (actor.getColX() + actor.getColW() < CWAMap.getInstance().mapW) {
                        isWalkRound = true;
                    }
                    if (isHeroFly) {
                        actor.move(-((actor.getColX() + actor.getColW()) % CWAMap.getInstance().getTileWidth()) - 1, 0);
                    } else {
                        actor.move(-((actor.getColX() + actor.getColW()) % (CWAMap.getInstance().getTileWidth() >> 2)) - 2, 0);
                    }
                }
                if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                    if (CWACollision.colliSprite != null) {
                        actor.move(CWACollision.colliSprite.getColX() - (actor.getColX() + actor.getColW()) - 2, 0);
                        isWalkRound = false;
                    }
                }
                break;
        }


        // Touching an actor of type 5 also asks for a walk-around, even when no wall was hit.
        if (!isWalkRound && CWACollision.colliSprite != null && CWACollision.colliSprite.getActorType() == 5) {
            isWalkRound = true;

        }

        if (type == 1 && isWalkRound) {
            CWACollision.walkRound(actor);
        }

        return isWalkRound;
    }

    /**
     * Unlike the other walk, vel is a signed offset applied as given, with no one-tile cap and no
     * change to the actor's facing; velDir only chooses the collision handling. A vel of 0 does
     * nothing and returns false.
     */
    public boolean walk(int type, CWASprActor actor, int vel, int velDir) {
        boolean b = false;
        if (vel != 0) {

            isWalkRound = false;

            switch (velDir) {
                case 0:
                    actor.move(0, vel);
                    if (CWACollision.collidesWithMap(actor)) {
                        if (actor.getColY() > 0) {
                            isWalkRound = true;
                        }
                        if (isHeroFly) {
                            actor.move(0, CWAMap.getInstance().getTileWidth() - (actor.getColY() + CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1);
                        } else {
                            actor.move(0, (CWAMap.getInstance().getTileWidth() >> 2) - (actor.getColY() + CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2);
                        }
                    }
                    if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                        if (CWACollision.colliSprite != null) {
                            actor.move(0, CWACollision.colliSprite.getColY() + CWACollision.colliSprite.getColH() - actor.getColY() + 3);
                            isWalkRound = false;
                        }
                    }
                    break;
                case 1:
                    actor.move(0, vel);
                    if (CWACollision.collidesWithMap(actor)) {
                        if (actor.getColY() + actor.getColH() < CWAMap.getInstance().mapH) {
                            isWalkRound = true;
                        }
                        if (isHeroFly) {
                            actor.move(0, -((actor.getColY() + actor.getColH()) % CWAMap.getInstance().getTileWidth()) - 1);
                        } else {
                            actor.move(0, -((actor.getColY() + actor.getColH()) % (CWAMap.getInstance().getTileWidth() >> 2)) - 2);
                        }
                    }
                    if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                        if (CWACollision.colliSprite != null) {
                            actor.move(0, CWACollision.colliSprite.getColY() - (actor.getColY() + actor.getColH()) - 2);
                            isWalkRound = false;
                        }
                    }
                    break;
                case 2:
                    actor.move(vel, 0);
                    if (CWACollision.collidesWithMap(actor)) {
                        if (actor.getColX() > 0) {
                            isWalkRound = true;
                        }
                        if (isHeroFly) {
                            actor.move(CWAMap.getInstance().getTileWidth() - (actor.getColX() + CWAMap.getInstance().getTileWidth()) % CWAMap.getInstance().getTileWidth() + 1, 0);
                        } else {
                            actor.move((CWAMap.getInstance().getTileWidth() >> 2) - (actor.getColX() + CWAMap.getInstance().getTileWidth()) % (CWAMap.getInstance().getTileWidth() >> 2) + 2, 0);
                        }
                    }
                    if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                        if (CWACollision.colliSprite != null) {
                            actor.move(CWACollision.colliSprite.getColX() + CWACollision.colliSprite.getColW() - actor.getColX() + 2, 0);
                            isWalkRound = false;
                        }
                    }
                    break;
                case 3:
                    actor.move(vel, 0);
                    if (CWACollision.collidesWithMap(actor)) {
                        if (actor.getColX() + actor.getColW() < CWAMap.getInstance().mapW) {
                            isWalkRound = true;
                        }
                        if (isHeroFly) {
                            actor.move(-((actor.getColX() + actor.getColW()) % CWAMap.getInstance().getTileWidth()) - 1, 0);
                        } else {
                            actor.move(-((actor.getColX() + actor.getColW()) % (CWAMap.getInstance().getTileWidth() >> 2)) - 2, 0);
                        }
                    }
                    if (CWACollision.collidesWithMapItem(actor, CWAAStar.getInstance().checkPathFind())) {
                        if (CWACollision.colliSprite != null) {
                            actor.move(CWACollision.colliSprite.getColX() - (actor.getColX() + actor.getColW()) - 2, 0);
                            isWalkRound = false;
                        }
                    }
                    break;
            }


            if (!isWalkRound && CWACollision.colliSprite != null && CWACollision.colliSprite.getActorType() == 5) {
                isWalkRound = true;

            }

            if (type == 1 && isWalkRound) {
                CWACollision.walkRound(actor);
                // Cleared after walkRound, so when type is 1 this walk returns false even when it
                // walked around.
                isWalkRound = false;
            }
            b = isWalkRound;
        }
        return b;
    }

}
