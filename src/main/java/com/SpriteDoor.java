/*
 * Door sprite that reads the hero's facing after entry and the target scene, room and door from
 * init slots 7 to 10, and exposes a fixed collision box around its position.
 */
package com;

import com.MIDENIA.cwaEX.CWASprActor;

public class SpriteDoor extends CWASprActor{
	//目标房间ID
	public short nextRoom; 
	//目标门地图ID
	public short nextDoor;
	//主角进门后朝向
	public short heroDir;
	public short nextScene;
	public void init(short par[]){
		heroDir = par[7];
		nextScene = par[8];
		nextRoom = par[9];
		nextDoor = par[10];
	}
	public void update(){
		updateAction();
	}
	/**
	 * The box is 40 by 40 and centered on the actor, so an actor at (100, 60) covers x 80 to 120
	 * and y 40 to 80.
	 */
	public int getColX() {
		return actorX-20;
	}
	public int getColY() {
		return actorY-20;
	}
	public int getColW() {
		return 40;
	}
	/**
	 * When the sprite's beattData is missing, the height is zero and the door has no usable
	 * collision area.
	 */
	public int getColH() {

		return sprite.sprData.beattData == null ? 0 : 40;

	}
}
