/*
 * Resolves collisions for sprites against each other, against the tile map's collision layer, and
 * against map objects such as NPCs, boxes, doors and triggers. collidesWithWorld first runs
 * collidesWithMapItem, which can change scene, fire triggers or start NPC and box interactions as
 * side effects, and then runs collidesWithMap for tile blocking. The static colliSprite,
 * colliSpriteIndex, doorSign and isAcrossDoor carry results from one call to the next, so a door
 * transition fires once per contact rather than every frame. walkRound uses collidesWithWorld to
 * slide a blocked actor sideways around an obstacle.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;

public class CWACollision implements CWAGlobal {
	/**
	 * Set by getSpace, a door contact or a trigger contact, and cleared near the end of a
	 * collidesWithMapItem pass whose collision flag is false.
	 */
	public static CWASprActor colliSprite;//记录碰撞到的精灵
	/**
	 * Index into worldSprite, set by getSpace or a door contact; a trigger contact leaves it
	 * unchanged.
	 */
	public static int colliSpriteIndex;//记录碰撞到的精灵在数组中的位置
	/**
	 * walkRound tries sideways offsets in steps of cWidth or cHeight below this value: with 35 and
	 * a step of 5 the offsets are 0, 5, ..., 30 and then 34.
	 */
	private static int walkRoundRange = 35;//绕走范围 向左或向右最多可走walkRoundRange
	private static int cWidth = 5;
	private static int cHeight = 5;
	/**
	 * Set true here when a door contact starts a scene change; while it is true, later door
	 * contacts don't restart the change.
	 */
	public static boolean isAcrossDoor = false;//当前地图是否跳至另一个地图
	/**
	 * Stays true while the actor remains on the door that fired, which stops walkRound and blocks
	 * a second transition until a pass records no sprite.
	 */
	private static boolean doorSign = false;//用来判断是否已经进入door(next)
	/**
	 * Overlap test on view rectangles with inclusive edges, so rectangles that only touch count: x
	 * 0 with width 10 against x 10 with width 5 gives true.
	 */
	public static boolean collidesWithEnemy(CWASprActor spr1,CWASprActor spr2){
		if(spr1.getViewX() <= spr2.getViewX()+spr2.getViewW() && spr1.getViewY() <= spr2.getViewY()+spr2.getViewH() 
		        && spr1.getViewX()+spr1.getViewW() >= spr2.getViewX() && spr1.getViewY()+spr1.getViewH() >= spr2.getViewY() ){ 
		    return true;
		}else{
		    return false;
		}
	}
	/**
	 * Returns true when the actor's collision box leaves the map or meets a blocking tile in the
	 * collision layer.
	 */
	public static boolean collidesWithMap(CWASprActor actor){
		// Stays true except in the flying branch, so each early return below means blocked.
		boolean collision = true;
		// Tile span under the collision box; tile width is used for both axes and the far edges
		// are inclusive, so colX 40 with width 24 on 32-pixel tiles covers columns 1 (40/32) to 2
		// (64/32).
		int minX=actor.getColX()/CWAMap.getInstance().getTileWidth();
		int maxX= (actor.getColX()+actor.getColW())/CWAMap.getInstance().getTileWidth();
		int minY=actor.getColY()/CWAMap.getInstance().getTileWidth();
		int maxY= (actor.getColY()+actor.getColH())/CWAMap.getInstance().getTileWidth();
		// Leaving the map, or a box at x or y of zero or less, counts as blocked before any tile
		// is read.
		if( actor.getColX()<=0 || actor.getColX()+actor.getColW()>CWAMap.getInstance().mapW || actor.getColY()<=0 || actor.getColY()+actor.getColH()>CWAMap.getInstance().mapH){
			return true;
		}
		for(int x = minX; x <= maxX; ++ x ){
			for(int y = minY; y <= maxY; ++ y ){
				short mapData = CWAMap.getInstance().getMapColData(x, y);
				// While the hero flies, the first tile read at (minX, minY) decides at once:
				// blocked only when it holds -2.
				if(HeroControl.isHeroFly){
					if(mapData!=-2 ){
						collision=false;
					}
					return collision;
				}
				// Codes -2 and 0 block the whole tile, codes 1 to 8 block only a quarter-tile band
				// along one or two sides, and any other value lets the box pass.
				switch ( mapData ){
				case -2:case 0://阻挡碰撞 碰撞点在第1格方向碰撞
					return collision;
				case 1://上
					// Code 1 blocks when the top edge lies in the tile row's top quarter: with
					// 32-pixel tiles and y 3 the limit is 96+8 = 104, so colY 100 is blocked and
					// colY 104 is not.
					if(actor.getColY() < ((CWAMap.getInstance().getTileWidth()>>2)+CWAMap.getInstance().getTileWidth()*y)){
						return collision;
					}
					break;
				case 2://左
					if(actor.getColX() < ((CWAMap.getInstance().getTileWidth()>>2)+CWAMap.getInstance().getTileWidth()*x)){
						return collision;
					}
					break;
				case 5:
					if( actor.getColX() < (CWAMap.getInstance().getTileWidth()>>2)+CWAMap.getInstance().getTileWidth()*x || actor.getColY() < (CWAMap.getInstance().getTileWidth()>>2)+ CWAMap.getInstance().getTileWidth()*y){
						return collision;
					}
					break;
				case 3://下
					// Code 3 blocks when the bottom edge passes three quarters down the tile: with
					// 32-pixel tiles and y 3, a bottom edge above 96+24 = 120 is blocked.
					if(actor.getColY()+actor.getColH() > CWAMap.getInstance().getTileWidth()*y + (CWAMap.getInstance().getTileWidth()>>2)*3){
						return collision;
					}
					break;
				case 4://右
					if(actor.getColX()+actor.getColW() > CWAMap.getInstance().getTileWidth()*x+ (CWAMap.getInstance().getTileWidth()>>2)*3){
						return collision;
					}
					break;
				case 8:// 右上
					if(actor.getColX()+actor.getColW() > CWAMap.getInstance().getTileWidth()*x+ (CWAMap.getInstance().getTileWidth()>>2)*3 || actor.getColY() < ((CWAMap.getInstance().getTileWidth()>>2)+CWAMap.getInstance().getTileWidth()*y)){
						return collision;
					}
					break;
				case 6:// 左下
					if(actor.getColX() < (CWAMap.getInstance().getTileWidth()>>2)+CWAMap.getInstance().getTileWidth()*x || actor.getColY()+actor.getColH() > CWAMap.getInstance().getTileWidth()*y + (CWAMap.getInstance().getTileWidth()>>2)*3){
						return collision;
					}
					break;
				case 7:// 右下
					if(actor.getColX()+actor.getColW() > CWAMap.getInstance().getTileWidth()*x+ (CWAMap.getInstance().getTileWidth()>>2)*3 || actor.getColY()+actor.getColH() > CWAMap.getInstance().getTileWidth()*y + (CWAMap.getInstance().getTileWidth()>>2)*3){
						return collision;
					}
					break;
				default:
					break;
				}
			}
		}
		// No tile in the span blocked the box.
		return false;
	}

	/**
	 * collisionCheckOnly suppresses NPC, box and door handling and the interactions below, but
	 * triggers still fire.
	 */
	public static boolean collidesWithMapItem(CWASprActor actor,boolean collisionCheckOnly){
		// In game state 17 nothing collides with map items.
		if(GameManager.getInstance().getState() != 17){
			boolean collision = false;
			int space = 0;
			// Walks the sorted sprite list; worldSprite entries below index 3 are skipped.
			for(int i=0; i < CWADataManager.spriteSortCount; i ++){
				if(CWADataManager.spriteSort[i] >= 3){
					switch(CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType()){
					case 0:
					case 3:
					case 5:
					    if(!collisionCheckOnly && CWADataManager.worldSprite[CWADataManager.spriteSort[i]].isVisible() && collidesWithSprite(actor, CWADataManager.worldSprite[CWADataManager.spriteSort[i]])){//判断玩家与NPC,怪物,箱子碰撞
					        // When several sprites overlap, getSpace keeps the one with the
					        // largest gap on the actor's facing side.
					        space = getSpace(actor,space,CWADataManager.spriteSort[i]);
					        collision = true;
					        doorSign = false;
					    }
					    break;
					case 1://门
					        // The path finder's first destination actor is excluded here and for
					        // triggers, so it never opens doors or fires triggers.
					        if(actor != CWAAStar.getInstance().destination[0] && !collisionCheckOnly && CWADataManager.worldSprite[CWADataManager.spriteSort[i]].isVisible() && collidesWithSprite(actor, (SpriteDoor)CWADataManager.worldSprite[CWADataManager.spriteSort[i]])){
					        colliSpriteIndex = CWADataManager.spriteSort[i];
					        colliSprite = CWADataManager.worldSprite[CWADataManager.spriteSort[i]];
					        // Only the first contact fires: it stores the door's target scene,
					        // room and door, sets the arrival coordinates to -1, cancels the touch
					        // and returns false at once, skipping the rest of the list.
					        if(!doorSign && !isAcrossDoor){
					            GameWorld.openShutter(11);
					            GameManager.sceneID = ((SpriteDoor)colliSprite).nextScene;
					            GameManager.roomID = ((SpriteDoor)colliSprite).nextRoom;
					            GameManager.doorID = ((SpriteDoor)colliSprite).nextDoor;
					            GameManager.nextSceneX = -1;
					            GameManager.nextSceneY = -1;
					            isAcrossDoor = true;
					            GameManager.isTouchPressed=false;
					            doorSign = true;
					            return false;
					        }
					        // While the contact lasts, the door does not count as a blocking
					        // collision.
					        collision = false;
					    }
					    break;
					case 6://触发器
					    // Fires only when the trigger's id is open, and visibility is not checked;
					    // firing also resets path finding and cancels the touch.
					    if(actor != CWAAStar.getInstance().destination[0] && collidesWithSprite(actor, (SpriteTrigger)CWADataManager.worldSprite[CWADataManager.spriteSort[i]]) && SpriteTrigger.isTriggerOpen((byte)((SpriteTrigger)CWADataManager.worldSprite[CWADataManager.spriteSort[i]]).triggerId)){//判断玩家碰撞到触发器
					        colliSprite = CWADataManager.worldSprite[CWADataManager.spriteSort[i]];
					        GarroDorScript.getInstance().checkTrigger((byte)((SpriteTrigger)colliSprite).triggerId);
					        collision = false;
					        doorSign = false;
					        CWAAStar.getInstance().initPathFind();
					        GameManager.isTouchPressed=false;
					    }
					    break;
					}
				}
			}
			// Checked before colliSprite is cleared below, so a door recorded in this pass keeps
			// doorSign set, while a pass that recorded no sprite clears it and re-arms doors.
			if(colliSprite==null&&doorSign){
			    doorSign = false;
			}
			if(!collision){
				colliSprite = null;
			}
			//碰撞到npc，怪物，箱子
			if(colliSprite != null && !collisionCheckOnly && !GameManager.isTouchPressed){
				switch(colliSprite.getActorType()){
				case 0://NPC
				    if(actor == CWAAStar.getInstance().destination[0]){
				        CWAAStar.getInstance().face.setVisible(true);
				        // The face marker sits 20 pixels left of and 105 pixels above the NPC.
				        CWAAStar.getInstance().face.setPosition(colliSprite.getActorX()-20, colliSprite.getActorY()-105);
				    }else{
				        HeroControl.getInstance().checkNPC();
				        CWAAStar.getInstance().face.setVisible(false);
				    }
					break;
				case 3://箱子
				    if(actor == CWAAStar.getInstance().destination[0] || actor == CWAAStar.getInstance().destination[1]){
				        CWAAStar.getInstance().hand.setVisible(true);
				        CWAAStar.getInstance().hand.setPosition(colliSprite.getActorX(), colliSprite.getActorY());
				    }else{
				        if(!HeroControl.checkHeroFly) {
				            HeroControl.getInstance().checkBox();
				        }
				    }
					break;
				}
			}else if(colliSprite==null){
			    return false;
			}
			// A flying hero is not blocked by map items, though the interactions above may already
			// have run.
			if(HeroControl.isHeroFly){
			    collision = false;
			}
			return collision;
		}else{
			return false;
		}
	}
	/**
	 * Strict overlap on collision boxes, so boxes that only share an edge don't collide, unlike
	 * collidesWithEnemy and collision().
	 */
	public static boolean collidesWithSprite(CWASprActor spr1,CWASprActor spr2){
		if(spr1.getColX() < spr2.getColX()+spr2.getColW() && spr1.getColY() < spr2.getColY()+spr2.getColH() 
				&& spr1.getColX()+spr1.getColW() > spr2.getColX() && spr1.getColY()+spr1.getColH() > spr2.getColY() ){
			return true;
		}else{
			return false;
		}
	}

	public static boolean collidesWithWorld(CWASprActor actor,boolean collisionCheckOnly){
	    // Map items are checked first and short-circuit the map check, so their side effects run
	    // even where a tile would also block.
	    return collidesWithMapItem(actor,collisionCheckOnly) || collidesWithMap(actor);
	}
	/**
	 * Inclusive overlap on raw rectangles; touching edges count as a collision.
	 */
	public static boolean collision(int x1,int y1,int w1,int h1,int x2,int y2,int w2,int h2){
		if(x1+w1 >= x2 && y1+h1 >= y2 && x2+w2 >= x1 && y2+h2 >= y1){
			return true;
		}else{
			return false;
		}
	}

	public static boolean fightCollision(CWASprActor fightSprite,int skillId)
	{
		// True only when the sprite is visible and shows the frame held in column 13 of the
		// skill's row.
		if(fightSprite.getCurFrame() == CWADataManager.skill[skillId][13] && fightSprite.isVisible())
			return true;
		else
			return false;
	}
	/**
	 * Gap between the actor's edge on its facing side and the sprite's opposite edge (0: actor top
	 * to sprite bottom, 1: bottom to top, 2: left to right, 3: right to left); with space 0, gaps
	 * 6 then 4 record the first sprite and return 6.
	 */
	private static int getSpace(CWASprActor actor,int space,int index){
		int tempSpace = 0;
		switch(actor.getActorDir()){
		case 0:
			tempSpace = Math.abs(CWADataManager.worldSprite[index].getColY()+CWADataManager.worldSprite[index].getColH()-actor.getColY());
			break;
		case 1:
			tempSpace = Math.abs(CWADataManager.worldSprite[index].getColY()-(actor.getColY()+actor.getColH()));
			break;
		case 2:
			tempSpace = Math.abs(CWADataManager.worldSprite[index].getColX()+CWADataManager.worldSprite[index].getColW()-actor.getColX());
			break;
		case 3:
			tempSpace = Math.abs(CWADataManager.worldSprite[index].getColX()-(actor.getColX()+actor.getColW()));
			break;
		default:
		    break;
		}
		// A tie, including a zero gap against the starting 0, records nothing.
		if(tempSpace>space){
			colliSpriteIndex = index;
			colliSprite = CWADataManager.worldSprite[colliSpriteIndex];
		}
		return tempSpace >= space ? tempSpace : space;
	}
	/**玩家可能会撞到怪物或其他，调用此方法绕走*/
	public static void walkRound(CWASprActor actor){
	    // Does nothing while the actor stands on a door that has just fired.
	    if(!doorSign){
	        boolean dirR = true;
	        boolean dirL = true;
	        // The forward probe is one pixel more than the run speed.
	        int v = HeroControl.runSpeed+1;
	        switch(actor.getActorDir()){
	        case 0:
	            // Each offset is tried to the right first, then to the left; a side that collides
	            // is dropped for all larger offsets.
	            for(int index=0;index<walkRoundRange;index+=cWidth){
	                if(dirR){
	                    // Shift sideways by index and test; on collision the shift is undone.
	                    actor.move(index, 0);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        dirR = false;
	                        actor.move(-index, 0);
	                    }else{
	                        // Probe one step forward; if free, undo the step and keep only
	                        // min(index, v) of the shift, so index 10 with v 4 leaves the actor 4
	                        // pixels aside at its old forward position.
	                        actor.move(0, -v);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(((index>v?v:index)-index), v);
	                            break;
	                        }else{
	                            // The forward step is blocked too, so the actor returns to its
	                            // starting spot before the other side is tried.
	                            actor.move(-index, v);
	                        }
	                    }
	                }
	                if(dirL){
	                    actor.move(-index, 0);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        dirL = false;
	                        actor.move(index, 0);
	                    }else{
	                        actor.move(0, -v);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(-((index>v?v:index)-index), v);
	                            break;
	                        }else{
	                            actor.move(index, v);
	                        }
	                    }
	                }
	                // Pulls the last offset in so the final try is walkRoundRange-1: index 30
	                // becomes 29, and the next pass uses 34.
	                if(index>walkRoundRange-cWidth-1&&index<walkRoundRange-1){
	                    index = walkRoundRange-cWidth-1;
	                }
	            }
	            break;
	        case 1:
	            // Same search, with the forward probe at +v in y.
	            for(int index=0;index<walkRoundRange;index+=cWidth){
	                if(dirR){
	                    actor.move(index, 0);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        actor.move(-index, 0);
	                        dirR = false;
	                    }else{
	                        actor.move(0, v);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(((index>v?v:index)-index), -v);
	                            break;
	                        }else{
	                            actor.move(-index, -v);
	                        }
	                    }
	                }
	                if(dirL){
	                    actor.move(-index, 0);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        actor.move(index, 0);
	                        dirL = false;
	                    }else{
	                        actor.move(0, v);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(-((index>v?v:index)-index), -v);
	                            break;
	                        }else{
	                            actor.move(index, -v);
	                        }
	                    }
	                }
	                if(index>walkRoundRange-cWidth-1&&index<walkRoundRange-1){
	                    index = walkRoundRange-cWidth-1;
	                }
	            }
	            break;
	        case 2:
	            // Directions 2 and 3 shift along y and probe forward by -v and +v in x.
	            for(int index=0;index<walkRoundRange;index+=cHeight){
	                if(dirR){
	                    actor.move(0, index);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        actor.move(0, -index);
	                        dirR = false;
	                    }else{
	                        actor.move(-v, 0);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(v, (index>v?v:index)-index);
	                            
	                            break;
	                        }else{
	                            actor.move(v, -index);
	                        }
	                    }
	                }
	                if(dirL){
	                    actor.move(0, -index);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        actor.move(0, index);
	                        dirL = false;
	                    }else{
	                        actor.move(-v, 0);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(v, -((index>v?v:index)-index));
	                            break;
	                        }else{
	                            actor.move(v, index);
	                        }
	                    }
	                }
	                if(index>walkRoundRange-cHeight-1&&index<walkRoundRange-1){
	                    index = walkRoundRange-cHeight-1;
	                }
	            }
	            break;
	        case 3:
	            for(int index=0;index<walkRoundRange;index+=cHeight){
	                if(dirR){
	                    actor.move(0, index);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        actor.move(0, -index);
	                        dirR = false;
	                    }else{
	                        actor.move(v, 0);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(-v, (index>v?v:index)-index);
	                            break;
	                        }else{
	                            actor.move(-v, -index);
	                        }
	                    }
	                }
	                if(dirL){
	                    actor.move(0, -index);
	                    if(collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                        actor.move(0, index);
	                        dirL = false;
	                    }else{
	                        actor.move(v, 0);
	                        if(!collidesWithWorld(actor, CWAAStar.getInstance().checkPathFind())){
	                            actor.move(-v, -((index>v?v:index)-index));
	                            break;
	                        }else{
	                            actor.move(-v, index);
	                        }
	                    }
	                }
	                if(index>walkRoundRange-cHeight-1&&index<walkRoundRange-1){
	                    index = walkRoundRange-cHeight-1;
	                }
	            }
	            break;
	        }
	    }
	}
}
