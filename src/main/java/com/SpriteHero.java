/*
 * Hero sprite that reads a layer from init slot 7 and a collision flag from slot 8, where 1 means
 * colliding; update only advances its animation.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;

public class SpriteHero extends CWASprActor implements CWAGlobal {

	/**
	 * A three-slot int array held statically, so every hero sprite shares it.
	 */
	public static int[] feelValuse = new int[3];
	public short layerID;
	public boolean isColiision;

	public void init(short par[]) {
		layerID = par[7];
		isColiision = par[8] == 1;
	}

	public void update() {
		updateAction();
	}
}
