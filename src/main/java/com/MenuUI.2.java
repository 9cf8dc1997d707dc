package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 菜单界面类
 * 
 */
public class MenuUI extends CWACommon implements CWAGlobal{

    private int pIndex;

    private static Image commonImg;

    private Image sysMenuBG;   
    
    private Image yellowBG;

    public static int[] wordsRolCount = new int[4];    // 文字滚动计数

    private Image bagBGImg, bagListImg;    // 选中背包格子蓝色

    public static CWASprActor[] heroHead;    // 头像列表

    public static CWASprActor[] itemIcon = null;

    public static boolean[] isPressedButton;

    public CWACommon common;

    private int beginIndex;

    private static byte smsIntro_row;

    private static char[][] smsIntro;

    public static int STOVE_MAXCD = 1;

    public static int STOVE_CURCD = 2;

    /**
     * STOVE_MAXCD, STOVE_CURCD and STOVE_MATID are column indices into each stoveState row.
     */
    public static int STOVE_MATID = 7;

    public static int[][] stoveState;

    private Image stoveImg, stoveUNImg, finishImg;

    private short[][] tmpBag;

    private String buffDes = "";

    private String buffname = "";

    private int mIndex2, mIndex3, mIndex4, mIndex5;

    private int[] equCoord;

    private int[] pItemID;       // 该选项所多对应的项目ID

    private byte[] popupIndex;   // 点击弹出菜单项选的ID

    private int popupX, popupH, popupY;

    private boolean popupMenu;

    private Image[] BarImg;

    /**
     * @return 是否点中
     */
    private boolean checkPopupMenuButton() {
        for (int i = 0; i < popupIndex.length; i++) {
            // Buttons run right to left, 100 pixels apart (92 wide plus an 8 gap). Pressed flags
            // start at index 10, so isPressedButton needs at least popupIndex.length + 10 entries.
            // Press only marks the flag; selection happens on release.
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
        for (int i = 0; i < pItemID.length; i++) {
            // These buttons run left to right, 205 pixels apart, and share the pressed-flag offset
            // of 10.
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

    private boolean checkTouchAllXXBUFF() {
        for (int j = beginIndex; j < beginIndex + 4; j++) {
            for (int k = 0; k < 4; k++) {
                if (common.isTouchUp((getWidth() >> 1) + k * 55 + 30 - 200, (j - beginIndex) % 4 * 55 + 50, 50, 50)) {
                    CWAMusicEffect.playSoundEffect(3);
                    // Cells are numbered row * 4 + column. Clearing mIndex3 keeps a bag cell and
                    // an equipment slot from being highlighted together.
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
        // The bound is inclusive, so there are followLenth + 1 name tabs, 106 pixels wide, with
        // the first 159 pixels left of centre.
        for (int i = 0; i <= HeroControl.followLenth; i++) {
            if (common.isTouchUp((getWidth() >> 1) + i * 106 - 159, 10, 106, 32)) {
                // A counter of 100 restarts the scroll with the first row already 100 pixels above
                // the box's bottom edge.
                wordsRolCount[0] = 100;
                wordsRolCount[3] = 100;
                CWAMusicEffect.playSoundEffect(2);
                mIndex2 = i;
                // Switching hero closes any open popup.
                popupMenu = false;
                return true;
            }
        }
        return false;
    }

    private boolean checkTouchRepeateEqu() {
        for (int i = 0; i < HeroControl.BAG_LINE_MAX; i++) {
            if (common.isTouchUp(150 + (i % 4) * 55, getHeight() - 150 + (i / 4) * 55, 50, 50)) {
                CWAMusicEffect.playSoundEffect(3);
                // beginIndex counts rows of 4 here, so row 2, cell 1 gives index 9.
                mIndex4 = (beginIndex << 2) + i;
                return true;
            }
        }
        return false;
    }

    private boolean checkTouchXXBuff() {
        for (int i = 0; i < 4; i++) {
            if (common.isTouchUp((getWidth() >> 1) + i % 4 * 55 + 90, getHeight() - 110 + (i / 4) * 55, 50, 50)) {
                if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7] != -1) {
                    buffDes = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7]][1];
                    buffname = CWADataManager.buffName[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][mIndex3 + 7]][0];
                }
                CWAMusicEffect.playSoundEffect(3);
                // Clearing mIndex4 lets drawEqu highlight the chosen slot, which it only does when
                // no bag cell is selected.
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
        for (int i = 0; i < 5; i++) {
            if (common.isTouchUp(210 + i % 5 * (50 + 37), getHeight() - 135 + (i / 5) * 55, 50, 50)) {
                // Here beginIndex is a cell offset, not a row count as in the bag checks.
                mIndex4 = beginIndex + i;
                wordsRolCount[0] = 100;
                return true;
            }
        }
        return false;
    }

    private boolean checkType(final int id, final int targetType) {
        boolean returnFlag = false;
        // The hundreds digit of an id is its category, so id 512 is category 5, which matches
        // targetType 1. A targetType outside 0-4 always yields false.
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
        if (transform == Sprite.TRANS_NONE) {
            // Only the untransformed frame is shifted 8 pixels up and left. Transformed frames are
            // drawn at x, y as given.
            x -= 8;
            y -= 8;
        }
        g.drawRegion(sysMenuBG,140,0,156,56,0,x,y,transform);
    }

    private void drawBag(Graphics g, int bagSize, int exSize) {
        for (int i = 0; i < bagSize; i++) {
            drawUNChBag(g, (i % 8) * 55 + 165, (i / 8) * 55 + 70, Sprite.TRANS_NONE);    // 绘制背包格子
            if (i == mIndex4) {
                drawChBag(g, (i % 8) * 55 + 165, (i / 8) * 55 + 70, Sprite.TRANS_NONE);    // 绘制蓝色背包格子
            }
            // Cells from exSize up to bagSize are drawn empty. A second column value of -1 marks
            // an empty slot. The count is drawn at the cell's lower-right.
            if (i < exSize && tmpBag[i][1] != -1) {
                itemIcon[i].drawSprite(g, tmpBag[i][3], (byte) -1, (i % 8) * 55 + 165 + 25, (i / 8) * 55 + 70 + 26);
                CWADraw.drawNum(g, tmpBag[i][0], (i % 8) * 55 + 165 + 55, (i / 8) * 55 + 70  + 50, 5,
                        40);
            }
        }
    }

    private void drawBagList(Graphics g, String[] bagStr, int x, int y, int curMenu) {
        for (int i = 0; i < bagStr.length; i++) {
            if (i == curMenu) {
                drawBagListCh(g, x + i * (bagListImg.getWidth() + 16), y);
            } else {
                drawBagListUnch(g, x + i * (bagListImg.getWidth() + 16), y);
            }
            if(i==curMenu){
                // Shift binds looser than minus, so this is ((half height - font height) >> 1): a
                // half height of 36 with font height 20 gives 8. Anchor 17 is HCENTER | TOP.
                CWADraw.drawThickString(g, bagStr[i], x + i * (bagListImg.getWidth() + 16) + (bagListImg.getWidth() >> 1), y+((bagListImg.getHeight() >> 1)-getFontHeight()>>1), 17,0xD2F5FF,0x260044);
            }else{
                CWADraw.drawString(g, bagStr[i], x + i * (bagListImg.getWidth() + 16) + (bagListImg.getWidth() >> 1), y+((bagListImg.getHeight() >> 1)-getFontHeight()>>1), 17,0);
            }
        }
    }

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
        g.setColor(0);
        // One pixel of upward scroll per call. Text starts at the bottom edge of the clip box (up
        // + dh) and moves up as the counter grows.
        wordsRolCount[curWordId]++;
        g.setClip(left, up, dw, dh);
        for (int i = 0; i < smsIntro_row; i++) {
            for (int j = 0; j < smsIntro[i].length; j++) {
                CWADraw.drawThickChar(g, smsIntro[i][j],getFontWidth() * j + left + (getFontWidth()>>1),
                        ((i - 1) * getFontHeight()) + up - wordsRolCount[curWordId] + dh,0,0xffff00,0);
            }
        }
        // Rows here start one font height higher than in drawCrollWordsVertical, so the reset
        // comes one font height sooner. With 5 rows, font height 20 and dh 100, the counter resets
        // once it passes 180 instead of 200.
        if (smsIntro_row * getFontHeight() + dh < wordsRolCount[curWordId] + getFontHeight()) {
            wordsRolCount[curWordId] = 0;
        }
        CWADraw.SetClip(g);
    }

    private void drawBias(Graphics g, int x, int y, int exp, int maxExp, int lineID) {
        CWADraw.drawNum(g, exp, x + (BarImg[0].getWidth() >> 1) - 5, y+(BarImg[0].getHeight() >> 1),
                lineID,10);
        // Draws a 10×14 region of number strip 0 between the current and maximum values.
        g.drawRegion(CWADraw.number[0],110,0,10,14,0,x + (BarImg[0].getWidth() >> 1)+2,
                y+(BarImg[0].getHeight() >> 1),3);
        CWADraw.drawNum(g, maxExp, x + (BarImg[0].getWidth() >> 1) + 5, y+(BarImg[0].getHeight() >> 1),
                lineID,6);
    }

    private void drawChBag(Graphics g, int x, int y, int transform) {
        g.drawRegion(bagBGImg,52,0,65,63,0,x-9,y-6,transform);
        // In the first 5 of every 10 frames the highlight is drawn twice over itself, so it
        // differs between the two halves of each cycle.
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
        // The shared image is loaded on first use and kept in a static field for all instances.
        if(commonImg==null){
            commonImg=CWAImageManager.getImg(12);
        }
        if (showLeftMenu) {
            // Anchor 36 is BOTTOM | LEFT and 40 is BOTTOM | RIGHT, pinning the buttons to the
            // bottom corners.
            g.drawRegion(commonImg, 50, 0, 49, 49, 0, 0, getHeight(), 36);
        }
        if (showRightMenu) {
            g.drawRegion(commonImg, 0, 0, 49, 49, 0, getWidth(), getHeight(), 40);
        }
    }

    public static void drawCrollWordsVertical(Graphics g, int left, int up, int dw, int dh,int curWordId) {
        g.setColor(0);
        wordsRolCount[curWordId]++;
        g.setClip(left, up, dw, dh);
        for (int i = 0; i < smsIntro_row; i++) {
            for (int j = 0; j < smsIntro[i].length; j++) {
                g.drawChar(smsIntro[i][j], (getFontWidth() * j) + left + (getFontWidth()>>1),
                        (i * getFontHeight()) + up - wordsRolCount[curWordId] + dh,0);
            }
        }
        // Resets once the last row has scrolled above the box. With 5 rows, font height 20 and dh
        // 100, that is when the counter passes 200. The next call then starts again from the
        // bottom edge.
        if (smsIntro_row * getFontHeight() + dh < wordsRolCount[curWordId]) {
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
        if (img) {
            CWADraw.drawImage(g, stoveUNImg, 0, pointX,pointY,3);
        }
        switch (states) {
        case 0:// 未点燃相当于img=true灶
            g.drawRegion(stoveImg, 0, 0, 94, 101, 0, pointX, pointY,3);
            break;
        case 1:// 做食物
            g.drawRegion(stoveImg, 94, 0, 94, 101, 0, pointX, pointY,3);
            // Progress percentage: CURCD 30 of MAXCD 120 draws 25. MAXCD must be nonzero, or the
            // integer division throws ArithmeticException.
            CWADraw.drawNum(g, ((stoveState[id][STOVE_CURCD] * 100) / (stoveState[id][STOVE_MAXCD] )), pointX, pointY+20,
                    3, 10);
            g.drawRegion(CWADraw.number[3],160,0,25,24,0,pointX-5,pointY+20,6);
            short tmpID = 0;
            // MATID / 100 picks the item table and MATID % 100 the row in it. Each group reads its
            // sprite frame from a different column. Groups other than 0-2, 8 and 9 keep frame 0.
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
            // Stoves sit in a grid of 4 per row, 110 pixels apart across and 140 down.
            itemIcon[id].drawSprite(g, tmpID, (byte) -1, (id%4)*110+165+45,(id/4)*140+65);
            drawButton(g,id+10,0,(id%4)*110+210,(id/4)*140+150);
            break;
        case 2:// 做完后回弹
            g.drawRegion(stoveImg, 94, 0, 94, 101, 0, pointX, pointY,3);
            break;
        case 3:// 灶做完成后
            g.drawRegion(stoveImg, 94, 0, 94, 101, 0, pointX, pointY,3);
            g.drawRegion(finishImg, 0, 50, 88, 54, 0, pointX, pointY+20,3);
            break;
        }
    }

    private void drawDownPullTable(Graphics g, int left, int up, int exp, int maxExp, int lineID, int upH) {
        // The values are drawn 66 pixels left of the arrow, centred on the upper height.
        drawBias(g, left - 66, up + (upH >> 1) + 2, exp, maxExp, lineID);
        drawVertArrow(g, left, up, upH);
    }

    private void drawEqu(Graphics g) {
        heroHead[mIndex2].drawSprite(g, (short) 0, (byte) -1, getWidth(), getHeight()-70);
        drawHeroName(g);
        // equCoord holds x,y pairs, so slot i is at equCoord[2i] and equCoord[2i+1]. An mIndex2 of
        // -1 reads the first follower's equipment.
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
        // When this buff entry is set, every slot except slot 0 gets the yellow overlay.
        if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][6] != -1) {
            for (int i = 1; i < HeroControl.heroEqu[HeroControl.followID[mIndex2==-1?0:mIndex2]].length; i++) {
                CWADraw.drawImage(g, yellowBG, 0, equCoord[i << 1] - 7,equCoord[(i << 1) + 1] - 7,0);
            }
            return;
        }
    }

    private void drawEquBag(Graphics g) {
        // Shows a window of BAG_LINE_MAX cells starting at row beginIndex. Icons are indexed by
        // position in the window, not by bag index.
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

    private void drawEquXXBuff(Graphics g) {
        for (int i = 0; i < 4; i++) {
            drawUNChBag(g, (getWidth() >> 1) + i % 4 * 55 + 90, getHeight() - 110 + (i / 4) * 55, Sprite.TRANS_NONE);
            if (HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7] != -1) {
                itemIcon[i].drawSprite(g, CWADataManager.buffPro[HeroControl.heroEquBUFF[HeroControl.followID[mIndex2]][i + 7]][2], (byte) -1, (i % 4) * 55 + 435,
                        (i / 4) * 55 + 276);
            }
        }
        // An mIndex3 of -1 means no buff slot is highlighted.
        if (mIndex3 != -1) {
            drawChBag(g, (getWidth() >> 1) + mIndex3 % 4 * 55 + 90, getHeight() - 110 + (mIndex3 / 4) * 55, Sprite.TRANS_NONE);
        }
    }

    private void drawExcBar(Graphics g, int x, int y, int lNum) {
        final int maxEx=HeroControl.getHeroMaxExp(HeroControl.heroLv[lNum]);
        CWADraw.drawImage(g, BarImg[0], 0, x,y,0);
        // The clip width scales with experience: 150 of 600 on a 200-wide bar gives 50.
        // Multiplying before dividing keeps integer precision. maxEx must be nonzero.
        g.setClip(x,y,HeroControl.heroCurExp[lNum]*BarImg[0].getWidth()/maxEx,BarImg[0].getHeight());
        CWADraw.drawImage(g, BarImg[3], 0, x,y,0);
        // Restores the full clip so the numbers are not cut to the filled part.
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
        if(commonImg==null){
            commonImg=CWAImageManager.getImg(12);
        }
        // Uses the same region as the left button in drawCommand.
        g.drawRegion(commonImg, 50, 0, 49, 49, 0, x, y, flag);
    }

};
