/*
 * A plain data holder with public arrays and no behaviour. Its tables index into one another: an
 * action's pairs name frames, and a frame's pieces name modules.
 */
package com.MIDENIA.cwabase2d;

/**
 * One sprite file as CWASpDataManager loads it and CWASprite draws it. Shared by every sprite
 * that uses the same data id; count says how many hold it.
 */
public class CWASpriteStruct {

    // 5 per module: image slot, source x, source y, width, height
    public short[] modules;
    // per frame: 4 per piece: module, dx, dy, transform
    public short[][] frames;
    // per action: (delay, frame) pairs
    public short[][] actions;
    // per frame: null or (x, y, w, h) collision boxes
    public short[][] beattData;
    // per frame: null or (x, y, w, h) view boxes
    public short[][] attData;
    public short[] viewRect;
    public int count;
    public boolean isSpeedSprint;
}
