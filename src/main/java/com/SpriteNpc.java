/*
 * NPC sprite configured from init slots 7 to 12: layer, face, collision flag, initial frame,
 * dialogue id and an index into CWADataManager.NPCName.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class SpriteNpc extends CWASprActor  implements CWAGlobal {
	public short layerID;
	public short sayWordsId;
	public short initFrame;
	public short face;
	public boolean isColiision;
	public String name;
	 
	public void init(short par[]) {
		layerID = par[7];
		face = par[8];
		isColiision = par[9] == 1;
		initFrame = par[10];
		sayWordsId = par[11];
		// An index of -1 gives an empty name instead of a lookup; any other value must be a valid
		// NPCName index.
		if(par[12] == -1) name = "";
		else
		{
		name = CWADataManager. NPCName[par[12]];
		}
	} 
	public void update() { 
		updateAction();
	}
}
