/*
 * Keeps the screen size, the UI area, the font, the frame rate and the background colour as static
 * state shared by every subclass and by the drawing helpers. It also declares the init, update,
 * render and release steps that subclasses implement. The half-size and UI-origin getters are
 * computed from the size passed to setScreen, so setScreen has to run before they are read.
 */
package com.MIDENIA;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//游?域类
public abstract class CWACommon extends KInput {

    private static Font _font;
    //背景色
    private static int _backColor;
    //?示?,?位:像素
    private static short _scrWidth;     //?示?使用??
    private static short _scrHeight;    //?示?使用??
    //帧率
    private static int _fps;
    //UI区域尺寸
    private static short _UIWidth = 176;
    private static short _UIHeight = 204;

    //?源初始化和加?
    public abstract boolean init();

    //得到背景色
    public static int getBackColor() {
        return _backColor;
    }

    //得到帧率
    public static int getFPS() {
        return _fps;
    }

    //得到默?字体
    public static Font getFont() {
        //如果未初始化,默??体
        if (_font == null) {
            // The font is created lazily here. getFontHeight and getFontWidth read the field
            // directly, so getFont must run once before either of them.
            _font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        return _font;
    }

    //得到?体高度
    public static int getFontHeight() {
        return _font.getHeight();
    }

    //得到?体?,固定?体,?文使用
    public static int getFontWidth() {
        return _font.charWidth('我');
    }

    //得到?示?高度
    public static short getHalfHeight() {
        return (short) (CWACommon.getHeight() >> 1);
    }

    //得到?示?宽度
    public static short getHalfWidth() {
        return (short) (CWACommon.getWidth() >> 1);
    }

    //得到?示?高度
    public static short getHeight() {
        return _scrHeight;
    }

    //得到字符串??
    public static int getStrWidth(String str) {
        return getFont().stringWidth(str);
    }

    //得到UI?域左?坐?
    public static short getUIGrapH() {
        // Centres the 204-pixel-high UI area vertically: a 240-pixel screen gives (240-204)>>1 =
        // 18. A screen shorter than the UI area gives a negative offset.
        return (short) (((CWACommon.getHeight() - _UIHeight) >> 1));
    }

    //得到UI?域左?坐?
    public static short getUIGrapW() {
        // Same centring horizontally with the 176-pixel UI width; a 240-wide screen gives
        // (240-176)>>1 = 32.
        return (short) (((CWACommon.getWidth() - _UIWidth) >> 1));
    }

    //得到?示?宽度
    public static short getWidth() {
        return _scrWidth;
    }

    //设置背景色
    public static void setBackColor(int v) {
        _backColor = v;
    }

    //设置帧率
    public static void setFPS(int v) {
        _fps = v;
    }

    //?示?初始化
    public static void setScreen(short scrWidth, short scrHeight) {
        _scrWidth = scrWidth;
        _scrHeight = scrHeight;
    }

    //重?函?
    public abstract void release();

    //?新函?
    public abstract void update();

    public abstract void render(Graphics g);

}
