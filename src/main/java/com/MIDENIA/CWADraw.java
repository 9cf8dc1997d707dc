/*
 * Static helpers that draw on a J2ME Graphics: bars, bevelled dialog frames, digits cut from image
 * strips, scroll bars, outlined and wrapped text, and translucent and rounded fills. They read the
 * screen size and font from CWACommon. argbRow is sized from CWACommon.getWidth() when this class
 * is first loaded, so setScreen has to run before CWADraw is first used. drawNum and fillARGB
 * reset the clip to the full screen through SetClip, which drops any clip the caller had set.
 */
package com.MIDENIA;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class CWADraw implements CWAGlobal {
    /**
     * Per-style {digit cell width, digit height} for drawNum; number[index] is read as a strip of
     * digits 0-9 side by side, each cell this wide.
     */
    public static final byte[][] NUM_INDEX = {{11, 14}, {11, 14}, {16, 21},
            {16, 27}, {11, 14}, {12, 14}, {15, 16}, {15, 16}, {18, 15}};

    public static Image dialogBGImg;
    public static Image[] number = new Image[10];
    public static Image scrollBarImg;
    /**
     * One row of ARGB pixels reused by fillARGB; its length is the screen width at class load, so
     * fills wider than that cannot be drawn from it.
     */
    private static int[] argbRow = new int[CWACommon.getWidth()];
    /**
     * Five frame shades; drawDialogBG puts bgColor[0] on the outermost pixel of every edge and
     * steps inward through the array.
     */
    private static int[] bgColor = {0x27170C, 0x998261, 0x544027, 0x2D1D12,
            0x27170C};

    //裁?屏幕
    public static void SetClip(Graphics g) {
        g.setClip(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
    }

    public static void drawBar(Graphics g, int x, int y, int num1, int num2,
                               int w, int h, int col1, int col2) {
        //背景
        g.setColor(col1);
        g.fillRect(x, y, w, h);
        //血?
        g.setColor(col2);
        // The inner fill is num2/num1 of the width inside a 1-pixel border: w=50, num1=100,
        // num2=30 gives 48*30/100 = 14 pixels. A num1 of 0 throws on the integer division.
        g.fillRect(x + 1, y + 1, (w - 2) * num2 / num1, h - 2);
    }

    public static void drawDialogBG(Graphics g, int x, int y, int w, int h,
                                    int bA, int style) {
        int i;
        // A translucent base comes first so that the border lines and corner pieces land on top of
        // it.
        fillARGB(g, x, y, w, h, 0xc5beb5, bA);

        for (i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[i]);
            g.drawRect(x, y + i, w, 1);
        }
        // The right and bottom edges index the shades in reverse, so that i=4 at x+w-1 (or y+h-1)
        // also gets bgColor[0], matching the top and left edges.
        for (i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[bgColor.length - i - 1]);
            g.drawRect(x + w - bgColor.length + i, y, 1, h);
        }

        for (i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[i]);
            g.drawRect(x + i, y, 1, h);
        }
        for (i = 0; i < bgColor.length; i++) {
            g.setColor(bgColor[bgColor.length - i - 1]);
            g.drawRect(x, y - bgColor.length + h + i, w, 1);
        }
        //图片
        switch (style) {
            // Style 1 uses a 16x15 corner piece and style 0 a 41x41 piece. Each piece is rotated
            // or mirrored and anchored to its own corner so that it sits inside the box. Any other
            // style draws no corners.
            case 1:
                g.drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_ROT180, x, y, Graphics.TOP
                        | Graphics.LEFT);
                g
                        .drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_MIRROR_ROT180, x + w, y, Graphics.TOP
                                | Graphics.RIGHT);
                g.drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_MIRROR, x, y + h, Graphics.BOTTOM
                        | Graphics.LEFT);
                g.drawRegion(dialogBGImg, 41, 25, 16, 15, Sprite.TRANS_NONE, x + w, y + h,
                        Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 0:
                g.drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                g
                        .drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_MIRROR, x + w, y, Graphics.TOP
                                | Graphics.RIGHT);

                g.drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_MIRROR_ROT180, x, y + h,
                        Graphics.BOTTOM | Graphics.LEFT);
                g.drawRegion(dialogBGImg, 0, 0, 41, 41, Sprite.TRANS_ROT180, x + w, y + h,
                        Graphics.BOTTOM | Graphics.RIGHT);
                break;
        }

    }

    //画图变形函?
    public static void drawImage(Graphics g, Image src, int iTip, int x, int y,
                                 int iAnchor) {
        // Tip 0 skips the transform; any other value draws the whole image through drawRegion with
        // the transform chosen by getFlip.
        if (iTip == 0) {
            g.drawImage(src, x, y, iAnchor);
        } else {
            g.drawRegion(src, 0, 0, src.getWidth(), src.getHeight(),
                    getFlip(iTip), x, y, iAnchor);
        }
    }

    //画?
    public static int drawNum(Graphics g, int num, int x, int y, int index,
                              int anchor) {
        int tempNum = num;
        int count = 0;
        // A do-while, so 0 still counts as one digit.
        do {
            count++;
            tempNum /= 10;
        } while (tempNum != 0);
        //数字从右向左绘制,x先移到最右端
        switch (anchor) {
            case 0:
            case Graphics.TOP | Graphics.LEFT:
                // Anchor 0 is treated as TOP|LEFT. For RIGHT anchors, and for any anchor not
                // listed, x is left as the right edge.
                x += NUM_INDEX[index][0] * count;
                break;
            case Graphics.HCENTER | Graphics.VCENTER:
                x += (NUM_INDEX[index][0] * count) >> 1;
                y -= (NUM_INDEX[index][1]) >> 1;
                break;
            case Graphics.LEFT | Graphics.VCENTER:
                x += NUM_INDEX[index][0] * count;
                y -= (NUM_INDEX[index][1]) >> 1;
                break;
            case Graphics.RIGHT | Graphics.VCENTER:
                y -= (NUM_INDEX[index][1]) >> 1;
                break;
            case Graphics.TOP | Graphics.HCENTER:
                x += (NUM_INDEX[index][0] * count) >> 1;
                break;
            case Graphics.HCENTER | Graphics.BOTTOM:
                x += (NUM_INDEX[index][0] * count) >> 1;
                y -= (NUM_INDEX[index][1]);
                break;
            case Graphics.LEFT | Graphics.BOTTOM:
                x += NUM_INDEX[index][0] * count;
                y -= (NUM_INDEX[index][1]);
                break;
            case Graphics.RIGHT | Graphics.BOTTOM:
                y -= (NUM_INDEX[index][1]);
                break;
        }
        // Digits are drawn from the least significant one leftward. For 305 with 11-pixel cells at
        // TOP|LEFT, x starts at x+33, then 5 is drawn at x+22, 0 at x+11 and 3 at x. Each cell is
        // clipped, and the strip is shifted left by digit*width so that only that digit shows.
        do {
            x -= NUM_INDEX[index][0];
            g.setClip(x, y, NUM_INDEX[index][0], NUM_INDEX[index][1]);
            g.drawImage(number[index], x - num % 10 * NUM_INDEX[index][0], y,
                    Graphics.TOP | Graphics.LEFT);
            SetClip(g);
            num /= 10;
        } while (num != 0);
        // Returns the total width drawn, so callers can place text after the number.
        return NUM_INDEX[index][0] * count;

    }

    public static void drawScrollBar(Graphics g, int x, int y, int h,
                                     int listCount, int drawIndex) {
        g.setColor(0x7A8691);
        g.fillRect(x - 2, y + 9, 5, h);
        g.setColor(0x2C2424);
        g.drawLine(x, y + 9, x, y + h + 9);
        // Fixed caps, 9 pixels high, sit above and below a track of height h; the thumb is 51
        // pixels high and travels over h-50.
        g.drawRegion(scrollBarImg, 0, 0, 15, 9, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.HCENTER);
        g.drawRegion(scrollBarImg, 15, 0, 14, 9, Sprite.TRANS_NONE, x, y + h + 9, Graphics.TOP
                | Graphics.HCENTER);

        // Thumb position is proportional to drawIndex: h=150, listCount=10, drawIndex=5 gives
        // 100*5/10 = 50, so yt = y+59. The last index is pinned to the bottom and the clamp keeps
        // yt inside the track. A listCount of 0 throws.
        int yt = ((h - 50) * drawIndex / listCount) + y + 9;
        if (drawIndex == listCount - 1) {
            yt = (h - 50) + y + 9;

        }
        yt = (yt > ((h - 50) + y + 9)) ? ((h - 50) + y + 9) : yt;
        g.drawRegion(scrollBarImg, 0, 9, 29, 51, Sprite.TRANS_NONE, x, yt, Graphics.TOP | Graphics.HCENTER);
    }

    public static void drawScrollBar(Graphics g, int x, int y, int h,
                                     int listCount, int showCount, int drawIndex, int BG_Color,
                                     int OBJ_Color) {

        if (drawIndex < 0)
            return;
        int size;
        g.setColor(0x3E2E2B);
        g.drawRect(x, y + 6, 9, h - 12);
        g.setColor(BG_Color);
        g.fillRect(x + 1, y + 7, 8, h - 13);


        // The thumb height sh is showCount/listCount of the track and its offset is clamped to
        // h-14-sh. For h=112, listCount 20, showCount 5 and drawIndex 18, size=90 and sh=25,
        // clamped to 73.
        size = (h - 12) * drawIndex / listCount;
        int sh = (h - 12) * showCount / listCount;

        g.setColor(OBJ_Color);
        g.fillRect(x + 2, y + 7 + ((size > h - 14 - sh) ? (h - 14 - sh) : size), 6, sh);

    }

    //画字符串
    public static void drawString(Graphics g, String str, int x, int y,
                                  int anchor, int col) {
        g.setColor(col);
        g.drawString(str, x, y, anchor);
    }

    public static void drawStringWidth(Graphics g, String str, int ix, int iy,
                                       int width, int col1, int col2) {
        // k is how many wide glyphs fit in width: width 100 with a 12-pixel glyph gives 8, so a
        // 20-character string is split into 0-8, 8-16 and 16-20. When the length is a multiple of
        // k the last line is empty. A width narrower than one glyph makes k 0 and the division
        // throws.
        int k = width / CWACommon.getFontWidth();
        int n = str.length() / k;
        String[] strs = new String[n + 1];

        for (int i = 0; i <= n; i++) {
            if (i < n) {
                strs[i] = str.substring(i * k, (i + 1) * k);
            } else {
                strs[i] = str.substring(i * k);
            }
            drawThickString(g, strs[i], ix, iy + (CWACommon.getFontHeight() + 8) * i,
                    Graphics.TOP | Graphics.LEFT, col1, col2);
        }
    }

    //画字符(外加黑框)
    public static void drawThickChar(Graphics g, char cr, int x, int y,
                                     int anchor, int col1, int col2) {
        // The eight offset copies in col2 form the outline, and the col1 glyph is drawn last so
        // that it covers their centre.
        g.setColor(col2);
        g.drawChar(cr, x + 1, y, anchor);
        g.drawChar(cr, x - 1, y, anchor);
        g.drawChar(cr, x + 1, y + 1, anchor);
        g.drawChar(cr, x - 1, y + 1, anchor);
        g.drawChar(cr, x, y + 1, anchor);
        g.drawChar(cr, x + 1, y - 1, anchor);
        g.drawChar(cr, x - 1, y - 1, anchor);
        g.drawChar(cr, x, y - 1, anchor);

        g.setColor(col1);
        g.drawChar(cr, x, y, anchor);
    }

    //画字符串(外加黑框)
    public static void drawThickString(Graphics g, String str, int x, int y,
                                       int anchor, int col1, int col2) {
        //描边颜色
        g.setColor(col2);
        g.drawString(str, x, y - 1, anchor);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x - 1, y - 1, anchor);
        g.drawString(str, x - 1, y + 1, anchor);
        g.drawString(str, x + 1, y - 1, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x + 1, y + 1, anchor);
        g.setColor(col1);
        g.drawString(str, x, y, anchor);
    }

    //画UI修饰A
    public static void drawUIbox(Graphics g, int x, int y, int w, int h,
                                 int shadowCol, int surfaceCol) {
        // The shadow goes first, shifted by one pixel, so the surface covers all of it except the
        // right and bottom edges.
        fillRectP(g, x + 1, y + 1, w, h, shadowCol);
        fillRectP(g, x, y, w, h, surfaceCol);
    }

    //画矩形
    public static void fillARGB(Graphics g, int x, int y, int w, int h, int c,
                                int a) {
        int i;
        SetClip(g);
        for (i = 0; i < CWACommon.getWidth(); i++) {
            // The alpha a (0-255) goes in the top byte; c must fit in 24 bits, or its high bits
            // merge into the alpha.
            argbRow[i] = (a << 24) | c;
        }
        //扫描长度为0,每行重复使用同一行数据
        g.drawRGB(argbRow, 0, 0, x, y, w, h, true);
    }

    //填充矩形
    public static void fillRect(Graphics g, int c, int x, int y, int w, int h) {
        g.setColor(c);
        g.fillRect(x, y, w, h);
    }

    //填充?形矩形
    private static void fillRectP(Graphics g, int x, int y, int w, int h, int c) {
        g.setColor(c);
        g.fillRect(x, y, w, h);
    }

    //填充?形矩形
    public static void fillRectS(Graphics g, int x, int y, int w, int h, int c) {
        g.setColor(c);
        // Three overlapping rectangles cut two pixels off each corner to give a rounded look; w
        // and h below 4 produce negative sizes.
        g.fillRect(x, y + 2, w, h - 4);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.fillRect(x + 2, y, w - 4, h);
    }

    //转?assembly_table,将自定义的翻转编号换成Sprite变换
    private static int getFlip(int assembly_table) {
        int i;
        // Custom flip numbers 1-7 map to Sprite transforms; 0 and any other value give TRANS_NONE.
        switch (assembly_table) {
            case 1:
                i = Sprite.TRANS_MIRROR;
                break;
            case 2:
                i = Sprite.TRANS_MIRROR_ROT180;
                break;
            case 3:
                i = Sprite.TRANS_ROT180;
                break;
            case 4:
                i = Sprite.TRANS_ROT90;
                break;
            case 5:
                i = Sprite.TRANS_MIRROR_ROT90;
                break;
            case 6:
                i = Sprite.TRANS_MIRROR_ROT270;
                break;
            case 7:
                i = Sprite.TRANS_ROT270;
                break;
            default:
                i = Sprite.TRANS_NONE;
                break;
        }
        return i;
    }

}
