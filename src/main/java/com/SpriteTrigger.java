/*
 * Trigger sprite whose collision rectangle starts at its own origin and spans the width and height
 * in init slots 7 and 8. It also keeps a static bitset shared by all triggers, in which a set bit
 * marks a trigger as open.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;

public class SpriteTrigger extends CWASprActor implements CWAGlobal{
	private int area_W;
	private int area_H;
	public int triggerId;
	private int area_X;
	private int area_Y;
	public static long[] nowTriggerOpen =new long[20];
	/**
	 * Holds the x, y, width and height of the check area that the view and collision getters
	 * return.
	 */
	private short[] triggerCheckData = new short[4];
	
	public static void closeTrigger(byte triggerIndex) {
		// Index 75 lands in word 1, bit 15; a byte index is at most 127, so only the first three
		// words are reachable.
		if(triggerIndex > -1)nowTriggerOpen[triggerIndex/60] &= ~(1l <<triggerIndex%60);
	}
	public static boolean isTriggerOpen(byte triggerIndex) {
		return ((nowTriggerOpen[triggerIndex/60] & (1l << triggerIndex%60)) != 0);
	}
	public static void openTrigger(byte triggerIndex) {
		// Negative indices are ignored, as in closeTrigger.
		if(triggerIndex > -1) nowTriggerOpen[triggerIndex/60] |= 1l <<triggerIndex%60;
	}
	public void update() {
		updateAction();
	}
	public void init(short par[]) {
		area_W = par[7];
		area_H = par[8];
		triggerId = par[9];
		// The area offset is fixed at 0, 0, so getViewX and getViewY return 0 after init.
		triggerCheckData[0] = 0;
		triggerCheckData[1] = 0;
		triggerCheckData[2] = par[7];
		triggerCheckData[3] = par[8];
	}
	public int getViewX() {
		return triggerCheckData[0];
	}
	public int getViewY() {
		return triggerCheckData[1];
	}

	public int getColW() {
		return triggerCheckData[2];
	}
	public int getColH() {
		return triggerCheckData[3];
	}
}
