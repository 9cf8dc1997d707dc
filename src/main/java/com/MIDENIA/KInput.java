/*
 * Buffers key and touch events between frames and exposes them as per-frame snapshots. Event
 * callbacks OR key bits into pending held, pressed and released masks, and they record touch
 * points. getKey, called once per frame, copies these into the cur fields and clears the pending
 * edges and touch points. As a result, isKeyDown, isKeyUp and the touch tests see each event for
 * exactly one frame. Accepted events are also forwarded to an optional listener, while banKey
 * drops events entirely.
 */
package com.MIDENIA;

public abstract class KInput implements KInputListener {

	/**
	 * Pending masks. Held bits are set on press and cleared on release. Down and up bits collect
	 * edges until getKey resets them.
	 */
	private int _keyState;
	private int _keyDownState;
	private int _keyUpState;

    /**
     * Snapshot masks read by the isKey queries. They stay stable between getKey calls.
     */
    public int _curKeyDownState;
    public boolean onListen;
    private int _curKeyState;
    /**
     * Second receiver of every accepted event, swapped by setListener.
     */
    private KInputListener _listener;
    private int _curKeyUpState;

    /**
     * Resets pending and snapshot state, then the listener's, so no key or touch survives.
     */
    @Override
    public void clearKey() {
        _keyState = 0;
        _keyDownState = 0;
        _keyUpState = 0;
        _curKeyState = 0;
        _curKeyDownState = 0;
        _curKeyUpState = 0;
        clearTouch();
        if(_listener != null) {
            _listener.clearKey();
        }
    }

    public void clearPointDragger() {
        draggedX = -1;
        draggedY = -1;
    }

    /**
     * Moves pending press and release points into the snapshot and marks pending as -1, meaning
     * none. Drag points are not snapshotted.
     */
    public void clearTouch() {
        curPressedX = pressedX;
        curPressedY = pressedY;
        curReleasedX = releasedX;
        curReleasedY = releasedY;
        if(pressedX != -1 || pressedY != -1 || releasedX != -1 || releasedY != -1) {
            pressedX = -1;
            pressedY = -1;
            releasedX = -1;
            releasedY = -1;
        }
    }

    public boolean getBanKey()
    {
        return banKey;
    }

    public int getDraggedX() {
        return draggedX;
    }

    public int getDraggedY() {
        return draggedY;
    }

    /**
     * Held state is copied but not reset, so a key stays held across frames until it is released.
     */
    public void getKey() {
        _curKeyState = _keyState;
        _curKeyDownState = _keyDownState;
        _curKeyUpState = _keyUpState;
        _keyDownState = 0;
        _keyUpState = 0;
        clearTouch();
    }

    @Override
    public int getKeyValue(int keycode) {
        int ret = 0;
        switch (keycode) {
        case -22:
        case -7:
            ret = 0x40000;
            break;

        case -21:
        case -6:
            ret = 0x20000;
            break;

        case -5:
            ret = 0x10000;
            break;

        case -4:
            ret = 0x8000;
            break;

        case -3:
            ret = 0x4000;
            break;

        case -2:
            ret = 0x2000;
            break;

        case -1:
            ret = 0x1000;
            break;

        case 35: // '#'
            ret = 0x800;
            break;

        case 42: // '*'
            ret = 0x400;
            break;

        case 48: // '0'
            ret = 1;
            break;

        case 49: // '1'
            ret = 2;
            break;

        case 50: // '2'
            ret = 4;
            break;

        case 51: // '3'
            ret = 8;
            break;

        case 52: // '4'
            ret = 16;
            break;

        case 53: // '5'
            ret = 32;
            break;

        case 54: // '6'
            ret = 64;
            break;

        case 55: // '7'
            ret = 128;
            break;

        case 56: // '8'
            ret = 256;
            break;

        case 57: // '9'
            ret = 512;
            break;

        default:
            ret = 0;
            break;
        }
        return ret;
    }

    public int getPressedX() {
        return curPressedX;
    }

    public int getPressedY() {
        return curPressedY;
    }

    public int getReleasedX() {
        return curReleasedX;
    }

    public int getReleasedY() {
        return curReleasedY;
    }

    public boolean isKeyDown(int key) {
        return (_curKeyDownState & key) != 0;
    }

    public boolean isKeyHold(int key) {
        return (_curKeyState & key) != 0;
    }

    public boolean isKeyUp(int key) {
        return (_curKeyUpState & key) != 0;
    }

    /**
     * True only when nothing is held in either the snapshot or the pending mask, so a press since
     * the last getKey counts as a key.
     */
    protected boolean isNoneKey() {
        return _curKeyState == 0 && _keyState == 0;
    }

    /**
     * Bounds are inclusive on both sides, so x=0 with width=50 accepts 0 through 50. A -1
     * coordinate means no press.
     */
    public boolean isTouchDown(int x, int y, int width, int height) {
        return curPressedX != -1 && curPressedY != -1 && curPressedX >= x && curPressedX <= x + width && curPressedY >= y && curPressedY <= y + height;
    }

    public boolean isTouchDragged(int x, int y, int width, int height) {
        return draggedX != -1 && draggedY != -1 && draggedX >= x && draggedX <= x + width && draggedY >= y && draggedY <= y + height;
    }

    /**
     * Release inside the 50x50 bottom-left corner of the area sized by CWACommon. isTouchReturn
     * uses the bottom-right corner.
     */
    public boolean isTouchForward() {
        return isTouchUp(0, CWACommon.getHeight() - 50, 50, 50);
    }

    public boolean isTouchReturn() {
        return isTouchUp(CWACommon.getWidth() - 50, CWACommon.getHeight() - 50, 50, 50);
    }

    public boolean isTouchScreen() {
        return isTouchUp(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
    }

    public boolean isTouchUp(int x, int y, int width, int height) {
        return curReleasedX != -1 && curReleasedY != -1 && curReleasedX >= x && curReleasedX <= x + width && curReleasedY >= y && curReleasedY <= y + height;
    }

    @Override
    public void keyPressed(int _key) {
        if(!banKey)
        {
            int key = getKeyValue(_key);
            _keyDownState |= key;
            _keyState |= key;
            if(_listener != null)
                _listener.keyPressed(_key);
        }
    }

    /**
     * Sets an up edge even for a key never pressed, and clears only this key's held bit.
     */
    @Override
    public void keyReleased(int _key) {
        if(!banKey)
        {
            int key = getKeyValue(_key);
            _keyUpState |= key;
            _keyState &= ~key;
            if(_listener != null)
                _listener.keyReleased(_key);
        }
    }

    /**
     * Clears pending masks only. The snapshot keeps its values until the next getKey.
     */
    protected void keyStateDestroy() {
        _keyState = 0;
        _keyDownState = 0;
        _keyUpState = 0;
    }

    /**
     * Clearing first means a listener switched on or off starts with no stale input.
     */
    @Override
    public void onListen(boolean on) {
        clearKey();
        onListen = on;
    }

    @Override
    public void pointerDragged(int x, int y) {
        if(!banKey)
        {
            draggedX = x;
            draggedY = y;
            if(_listener != null)
                _listener.pointerDragged(x, y);
       }
    }

    @Override
    public void pointerPressed(int x, int y) {
        if(!banKey)
        {
            pressedX = x;
            pressedY = y;
            if(_listener != null)
                _listener.pointerPressed(x, y);
        }
    }

    /**
     * Resetting the drag point makes isTouchDragged false once the gesture ends.
     */
    @Override
    public void pointerReleased(int x, int y) {
        if(!banKey)
        {
            releasedX = x;
            releasedY = y;
            draggedX = -1;
            draggedY = -1;
            if(_listener != null)
                _listener.pointerReleased(x, y);
        }
    }

    public void setBanKey(boolean banKey)
    {
    	this.banKey = banKey;
    }

    public void setDraggedX(int draggedX) {
        this.draggedX = draggedX;
    }

    public void setDraggedY(int draggedY) {
        this.draggedY = draggedY;
    }

    /**
     * The old listener gets onListen(false), which for a KInput clears its state, before the new
     * one gets onListen(true).
     */
    protected void setListener(KInputListener listener) {
        if(_listener != null) {
            _listener.onListen(false);
            _listener = null;
        }
        if(listener != null) {
            listener.onListen(true);
            _listener = listener;
        }
    }

    public void setReleasedX(int releasedX) {
        this.releasedX = releasedX;
    }

    public void setReleasedY(int releasedY) {
        this.releasedY = releasedY;
    }

    public void setkeyDownState(int keyDownState) {
        _keyDownState = keyDownState;
    }

    public void setkeyState(int keyState) {
        _keyState = keyState;
    }

    public void setkeyUpState(int keyUpState) {
        _keyUpState = keyUpState;
    }

    /**
     * While true, every event callback returns without recording or forwarding, and existing state
     * is kept.
     */
    public boolean banKey = false;
    /**
     * The drag point is read live rather than snapshotted.
     */
    protected int draggedX = -1;
    protected int draggedY = -1;
    protected int curDraggedX = -1;
    protected int curDraggedY = -1;
    /**
     * Pending touch points. The cur fields below are their snapshot, filled by clearTouch.
     */
    protected int pressedX = -1;
    protected int pressedY = -1;
    protected int curPressedX = -1;
    protected int curPressedY = -1;
    protected int releasedX = -1;
    protected int releasedY = -1;
    protected int curReleasedX = -1;
    protected int curReleasedY = -1;
}
