/*
 * Callbacks for the canvas' key presses and releases and its touch press, drag and release, plus
 * calls to clear held keys, read a key's value and turn listening on or off.
 */
package com.MIDENIA;

/**
 * Receives the raw key and touch events of the canvas. KInput implements it and hands each event
 * on to a nested listener, so a screen can pass input to the screen that owns it at the moment.
 */
public interface KInputListener {

    void clearKey();

    int getKeyValue(int keyCode);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void onListen(boolean on);

    void pointerDragged(int x, int y);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);
}
