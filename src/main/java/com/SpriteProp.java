/*
 * Item sprite that holds a count, type, box id and item id from init data, plus a static bitset
 * shared by all props in which a set bit marks a box as closed.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;

public class SpriteProp extends CWASprActor implements CWAGlobal{
	//用列表记录一图中哪些箱子是关闭的,60个箱子为一组
	public static long[] nowBoxOpen =new long[20]; 
	//道具类型号
	public short S_type;
	//箱子属于图中的哪个物品ID
	public short boxID;
	public short num;
	public short itemID;
	/**
	 * A box id maps to word id / 60 and bit id % 60, so id 125 is bit 5 of word 2; a clear bit
	 * means open.
	 */
	public static boolean isBoxOpen(short boxId) {
		return ((nowBoxOpen[boxId/60] & (1l << boxId%60)) == 0);
	}
	public static void closeBox(short boxId) {
		// Negative ids are ignored; nothing shown here clears a bit once it is set.
		if(boxId > -1) nowBoxOpen[boxId/60] |= 1l <<boxId%60;
	}
	public void update() {
			updateAction();
	}
	public void init(short par[]) {
		// Slot 8 is skipped.
		num = par[7];
		S_type = par[9];
		boxID = par[10];
		itemID = par[11];
	}
}
