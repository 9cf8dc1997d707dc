package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle screen driven by the byte state machine in curState. update() runs input and logic for
 * the current state, and render() draws it. State 14 is the staged loading phase, and release()
 * puts it back there so the next battle loads again.
 */
public class GameBattle extends CWACommon implements CWAGlobal {

    public static byte curState = 14;
    public static byte lastState = 14;
    private int[] HeroID, EnemyID;

    private int[][] F_Enemy_Pro;


    private CWASprActor battleBG, heroHead;

    private int _isXXSkillTrigger;//:心咒技能触发倒计时，0：未触发

    private int[][] buff_Hero;

    private CWASprActor[] proBG;

    private CWASprActor[] heroWeaponT, heroWeaponB, battleSprite, deadEffect;

    private CWASprActor[][] FightSkill, SkillBottom;

    private CWASprActor[] xxEffect, showWords, skillIcon;

    private int[][] sprAct, spriteSpeed;
    private int[] spriteSort, fightWinBox;

    private int curShowDes;
    private String fightMessage;

    private boolean isContinue, isShopPop, isShop, fightAtk;

    private short[][] flicker;

    private CWASprActor console, Effect[], smseffect;

    public static int battleLoad = 0;

    private int aliveHeroNum;
    private boolean isFirstOne, isBGBlack;

    /**
     * Refills index 0 and 1 of every hero's current values from the matching f_heroPro entries. It
     * resets each hero's action, clears both buff groups, and restarts turn order at sprite slot 0
     * through state -1.
     */
    public void initReliveHero() {
        for (int i = 0; i < maxHero; i++) {
            HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
            HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
            setHeroAction(i, (short) 0);
            removeHeroBuff(i, 0, -1);
            removeHeroBuff(i, 1, -1);
        }
        sprActIndex = 0;
        stateChange(-1);
    }

    private int waitTime, sprActIndex, curHeroID, maxHero;
    private Image barBG, level_arr, shopBG, shopCountShow;

    @Override
    public void release() {
        // Returning to 14 makes the next render show the loading screen instead of touching the
        // sprites nulled below.
        curState = 14;
        sprActIndex = 0;
        isContinue = false;

        buff_Hero = null;
        F_Enemy_Pro = null;
        EnemyID = null;
        battleBG.removeSprite();
        heroHead.removeSprite();
        // Both weapon arrays are walked with heroWeaponB's length, so they must stay the same
        // size.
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

        // Images are released by ID, and the cached references are nulled so they are not drawn
        // again after release.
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
        // While loading (14), the scene is skipped because the battle sprites may not exist yet.
        if (curState != 14) {
            if (!isBGBlack) {
                battleBG.drawSprite(graphics, (short) 0, (byte) -1, getWidth() >> 1, (getHeight() >> 1) - 11);
            } else {
                CWADraw.fillRect(graphics, 0, 0, 0, getWidth(), getHeight());
            }

            drawBattleActor(graphics);

            switch (curState) {
                case 0:
                    drawSetHero(graphics, curHeroID);
                    break;
                case 2:
                    drawSetEnemy(graphics);
                    break;
                default:
                    break;
            }

            drawBattleNum(graphics);
            smseffect.drawSprite(graphics, 0, 0);

            // Box width is the text width plus 30, capped at the screen width. Shift binds looser
            // than minus, so x is (width - text) >> 1, less 15. With width 240 and text 100, the
            // box spans x 55 to 185.
            if ((curState != 3 || curState != 5) && fightMessage != null && !fightMessage.equals("")) {
                CWADraw.drawDialogBG(graphics, (getWidth() - getStrWidth(fightMessage) >> 1) - 15, 0,
                        getStrWidth(fightMessage) + 30 > getWidth() ? getWidth() : getStrWidth(fightMessage) + 30,
                        getFontHeight() + 10, 175, 1);
                CWADraw.drawThickString(graphics, fightMessage, getWidth() >> 1, 5, Graphics.HCENTER | Graphics.TOP, 0xFFFF00, 0);
            }
        }
        switch (curState) {
            case 0:
                proBG[0].drawSprite(graphics, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                MenuUI.drawBattleCrollWordsVertical(graphics, (getWidth() >> 1) - 100, 308, 220, 42, 0);
                drawReturn(graphics);
                break;
            case 1:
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
            case 2:
                if (console.getAction() != 4) {
                    proBG[0].drawSprite(graphics, (short) 10, (byte) -1, getWidth() >> 1, getHeight());
                    MenuUI.drawBattleCrollWordsVertical(graphics, (getWidth() >> 1) - 100, 308, 220, 42, 0);
                }
                drawReturn(graphics);
                break;
            case 3:
                drawSetHero(graphics, sprAct[sprActIndex][0]);

                drawHeroSkill(graphics, sprAct[sprActIndex][0]);
                break;
            case 5:
                drawfightItem(graphics);
                drawShopPop(graphics);
                drawShop(graphics);
                break;
            case 12:
            case 17:
                if (!smseffect.isVisible()) {
                    drawTempString(graphics);
                }
                break;
            case 14:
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

        // Drawn last so the dialog sits above the battle and any flicker.
        Dialog.getInstance().drawDialog(graphics);
    }

    /**
     * 状态转换控制
     *
     * @param nextState
     */
    public void stateChange(int nextState) {
        // Entry setup runs before curState changes, so the setup code still sees the old state.
        // Setup for states 0 and 2 depends on which console action is selected.
        switch (nextState) {
            case 0:
                switch (console.getAction()) {
                    case 5:
                        setSkillMessage();
                        break;
                    case 6:
                        setHeroMes();
                        break;
                }
                break;
            case 1:
                setConsoleMes();
                break;
            case 2:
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
            case 7:
                setfightMes();
                break;
            case 11:
                // On victory, buffs 29 and 30 restore a percentage of each full value, capped at
                // full. With full 500 and a buff of 20, that adds 100 at most, and 450 becomes
                // 500, not 550.
                int life_hp_Han = 0;
                int life_hp_Deng = 0;
                for (int i = 0; i < maxHero; i++) {
                    life_hp_Han = CheckHeroBuff(i, 29);
                    life_hp_Deng = CheckHeroBuff(i, 30);
                    HeroControl.n_heroPro[HeroID[i]][0] += HeroControl.f_heroPro[HeroID[i]][0]
                            * life_hp_Han / 100;
                    if (HeroControl.n_heroPro[HeroID[i]][0] > HeroControl.f_heroPro[HeroID[i]][0]) {
                        HeroControl.n_heroPro[HeroID[i]][0] = HeroControl.f_heroPro[HeroID[i]][0];
                    }
                    HeroControl.n_heroPro[HeroID[i]][1] += HeroControl.f_heroPro[HeroID[i]][1]
                            * life_hp_Deng / 100;
                    if (HeroControl.n_heroPro[HeroID[i]][1] > HeroControl.f_heroPro[HeroID[i]][1]) {
                        HeroControl.n_heroPro[HeroID[i]][1] = HeroControl.f_heroPro[HeroID[i]][1];
                    }
                }
                // Task kill counts are updated only for non-boss fights.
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
            case 12:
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

        // lastState keeps the state being left, so the states that follow can return to it.
        lastState = curState;
        // Every caller passes a value that fits in a byte, -1 included.
        curState = (byte) nextState;
    }

    /**
     * 更新逻辑
     */
    @Override
    public void update() {
        // Nothing advances, including the loading steps, unless onListen is set.
        if (onListen) {
            getKey();
            // waitTime counts down to 0 and stops there.
            if (waitTime > 0) {
                waitTime--;
            }

            if (curState != 14) {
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
                // A finished death effect is hidden before the update check, so its last frame is
                // not advanced again.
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
                // Once isCircleFrame(1) is true, the effect's action decides the result. Action 1
                // revives all heroes and uses up item 823. Action 0 runs the enemy kill and uses
                // up item 807. The effect is then hidden so this fires only once.
                if (smseffect.isVisible()) {
                    if (smseffect.isCircleFrame(1)) {
                        if (smseffect.getAction() == 1) {
                            initReliveHero();
                            HeroControl.removeItem(823, 1, -1);
                        } else if (smseffect.getAction() == 0) {
                            initKillEnmy();
                            HeroControl.removeItem(807, 1, -1);
                        }
                        smseffect.setVisible(false);
                    }
                }
            }

            // An open dialog takes all input. Neither the state logic nor moutleSkillLogic runs
            // until it closes.
            if (Dialog.isDrawDialog) {
                Dialog.getInstance().keyDialog();
            } else {
                switch (curState) {
                    case -1:// 心咒技能
                        // Counts down the trigger delay. The return skips moutleSkillLogic on
                        // these ticks, and at 0 the battle moves to state 15.
                        if (_isXXSkillTrigger > 0) {
                            _isXXSkillTrigger--;
                            if (_isXXSkillTrigger == 0) {
                                this.stateChange(15);
                            }
                            return;
                        }
                        initSpriteActive();
                        break;
                    case 0:
                        keySetHero();
                        break;
                    case 1:
                        keyConsole();
                        break;
                    case 2:
                        keySetEnemy();
                        break;
                    case 3:
                        keyHeroSkill();
                        break;
                    case 5:
                        if (!isShopPop && !isShop) {
                            keyFightItem();
                        } else if (isShopPop) {
                            keyShopPop();
                        } else if (isShop) {
                            keyShop();
                        }
                        break;
                    case 7:
                        fightLogic();
                        break;
                    case 10:
                        keyFightEsc();
                        break;
                    case 11:
                        keyFightWin();
                        break;
                    case 12:
                    case 16:
                        keyLost();
                        break;
                    case 14:
                        // Loading is spread over update ticks, one step per battleLoad value, so
                        // each frame stays short. The order matters: music stops (1), menu and
                        // scene UI are released (7), hero and enemy properties are set (12), then
                        // resources (15), the win data (20), and finally the first turn (26).
                        // render shows battleLoad << 2 as the percent, so step 25 reads 100%.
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
                                stateChange(-1);
                                initHeroXXSkill();
                                if (GarroDorScript.isBOSSFight) {
                                    GameManager.getMusic().soundPlayInBattle(0);
                                } else {
                                    GameManager.getMusic().soundPlayInBattle(1);
                                }
                                System.gc();
                                // superMode is set at step 1 and cleared here, so it covers the
                                // whole load.
                                MainCanvas.superMode = false;
                                // Returning skips moutleSkillLogic on this tick when heroDead() is
                                // true.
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
                    case 17:
                        keyKillEnemy();
                        break;
                    case 18:
                        initHeroXXSkill();
                        break;
                    default:
                        break;
                }

                moutleSkillLogic();
            }
        }
    }

    /**
     * Keeps the trigger countdown, stored at XingXiuPro index 2, for a hero that has a XingXiu
     * (heroXXID is not -1). A nonzero count drops by one when isReduceRound is true. Otherwise a
     * new count is rolled, and a higher xingXiuAP gives shorter ranges. For example, AP 75 rolls
     * from getRandom(3, 5), and AP 30 rolls from getRandom(8, 11).
     */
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
            // Narrowed back to short to match the XingXiuPro storage. The rolled ranges fit
            // easily.
            CWADataManager.XingXiuPro[HeroControl.heroXXID[heroID]][2] = (short) roundNow;
        }
    }
}
