/*
 * Runs each enemy through a four-state machine that ai steps once per update, before the animation
 * advances. Free enemies bounce inside a box around home, and a touch switches them to attack. In
 * attack they step toward the lead follower sprite until they are more than 100 units from home,
 * and back then returns them home at double speed. Separately, a sprite collision with that lead
 * sprite kills the enemy, stores its level in the shared curEnemyLv and switches the game manager
 * to state 10, after which a death counter restores the enemy at home.
 */
package com;

import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

/**
 * Patrols around home (homeX, homeY), chases the hero on contact, returns when too far, and respawns
 * after death.
 */
public class SpriteEnemy extends CWASprActor {
	public static final byte FREE = 0;
	public static final byte ATTACK = 1;
	public static final byte BACK = 2;
	public static final byte DIE = 3;
	/**
	 * Level of the enemy most recently killed in fightCheck, shared by all enemies.
	 */
	public static short curEnemyLv =0;
	public byte enemyState = FREE;
	public byte attackSpeed = 2;
	/**
	 * Number of DIE updates before the enemy respawns.
	 */
	public int reliveTime = 400;
	public int reliveTimeCount = 0;
	/**
	 * Only enemies whose init slot 7 is 1 run ai; others just animate.
	 */
	private boolean isAIEnemy = false;

	public int homeX;
	public int homeY;
	public short distanceX;
	public short distanceY;
	public int speedX;
	public int speedY;
	public short lv;

	public void ai() {
		// The whole AI pauses while the shortcut view or a dialog is shown, and in any game state
		// other than 19.
		if (HeroControl.showShortCut|| !isAIEnemy|| Dialog.isDrawDialog||GameManager.getInstance().getState()!=19)
			return;
		// The kill check runs before the move; if it sets DIE, the DIE case below already counts
		// this update.
		if (enemyState != DIE && isVisible&&!HeroControl.isHeroFly) fightCheck ();
		switch (enemyState) {
		case FREE:
			if (this.isVisible()) {
				// Bounds flip the sign of the speed rather than clamp, so an enemy can pass a
				// bound by less than one step before it turns back.
				if (this.getActorX() <= homeX - distanceX)
					speedX = Math.abs(speedX);
				if (this.getActorX() >= homeX + distanceX)
					speedX = -Math.abs(speedX);
				this.setPositionX((short) (this.getActorX() + speedX));
				if (this.getActorY() <= homeY - distanceY)
					speedY = Math.abs(speedY);
				if (this.getActorY() >= homeY + distanceY)
					speedY = -Math.abs(speedY);
				this.setPositionY((short) (this.getActorY() + speedY));
				//主角不是飞行状态
				if(!HeroControl.isHeroFly){
					//如果敌人与主角碰撞，开始追击主角
					if ( CWACollision.collidesWithEnemy(
							CWADataManager.worldSprite[HeroControl.followID[0]],
							this)) {
						// Contact here is tested with collidesWithEnemy, a different check from
						// the sprite collision that kills.
						enemyState = ATTACK;
					}
				}
			}
			break;
		case ATTACK:
			// Each axis closes by at most attackSpeed per update and snaps onto the lead sprite
			// when nearer; with attackSpeed 2 and a gap of 5 the enemy moves 2, then 2, then the
			// last 1.
			if (this.getActorX() > CWADataManager.worldSprite[HeroControl.followID[0]]
					.getActorX()) {
				if (this.getActorX()
						- CWADataManager.worldSprite[HeroControl.followID[0]]
								.getActorX() > attackSpeed) {
					this.setPositionX(this.getActorX() - attackSpeed);
				} else { 
					this.setPositionX(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX());
				}
			} else if (this.getActorX() < CWADataManager.worldSprite[HeroControl.followID[0]]
					.getActorX()) {
				if (CWADataManager.worldSprite[HeroControl.followID[0]]
						.getActorX()
						- this.getActorX() > attackSpeed) {
					this.setPositionX(this.getActorX() + attackSpeed);
				} else { 
					this.setPositionX(CWADataManager.worldSprite[HeroControl.followID[0]]
							.getActorX());
				}
			}
			if (this.getActorY() < CWADataManager.worldSprite[HeroControl.followID[0]]
					.getActorY()) {
				if (CWADataManager.worldSprite[HeroControl.followID[0]]
						.getActorY()
						- this.getActorY() > attackSpeed) {
					this.setPositionY(this.getActorY() + attackSpeed);
				} else {
					this.setPositionY(CWADataManager.worldSprite[HeroControl.followID[0]]
							.getActorY());
				}
			} else if (this.getActorY() > CWADataManager.worldSprite[HeroControl.followID[0]]
					.getActorY())
				if (this.getActorY()
						- CWADataManager.worldSprite[HeroControl.followID[0]]
								.getActorY() > attackSpeed) {
					this.setPositionY(this.getActorY() - attackSpeed);
				} else {
					this.setPositionY(CWADataManager.worldSprite[HeroControl.followID[0]]
							.getActorY());
				}

			// Squared distances avoid a root: being 80 across and 61 down from home gives 6400 +
			// 3721 = 10121, which is over 10000, so the return starts.
			if (CWATools.square(homeX - this.getActorX()) + CWATools.square(homeY - this.getActorY()) > 10000) {
				enemyState = BACK;
			}

			break;
		case BACK:
			if (this.getActorX() > homeX) {
				// The return moves twice attackSpeed per axis by writing actorX and actorY
				// directly.
				actorX -= (attackSpeed << 1);
			} else if (this.getActorX() < homeX) {
				actorX += (attackSpeed << 1);
			}
			if (this.getActorY() < homeY) {
				actorY += (attackSpeed << 1);
			} else if (this.getActorY() > homeY) {
				actorY -= (attackSpeed << 1);
			}
			// Arrival counts within one return step plus one, a radius of 5 for attackSpeed 2, so
			// a step that overshoots home still ends the return; the enemy is then placed exactly
			// on home.
			if (CWATools.square(homeX - this.getActorX()) + CWATools.square(homeY - this.getActorY()) <= CWATools.square(((attackSpeed << 1) + 1))) {
				enemyState = FREE;
				setPosition(homeX, homeY);
			}
			break;
		case DIE:
			reliveTimeCount++;
			// With reliveTime 400 the enemy stays hidden for 400 updates and then reappears on
			// home, free.
			if (reliveTime <= reliveTimeCount) {
				reliveTimeCount = 0;
				enemyState = FREE;
				isVisible = true;
				this.setPositionX((short) homeX);
				this.setPositionY((short) homeY);
			}
			break;
		}
	}

	public void drawEnemy(Graphics g) {
		// Enemies are not drawn in game state 17.
		if (GameManager.getInstance().getState() != 17) {
			this.drawSprite(g);
		}
	}

	public void init(short par[]) {
		// Home is taken from whatever position the actor holds when init runs.
		isAIEnemy = par[7] == 1;
		if (isAIEnemy) {
			homeX = this.getActorX();
			homeY = this.getActorY();
			lv = par[8];
			distanceX = par[9];
			distanceY = par[10];
			speedX = par[11];
			speedY = par[12];
		}
	}

	/**
	 * Home moves only while the enemy is visible; a dead enemy keeps its old home and respawns
	 * there.
	 */
	public void setFirstXY(int x, int y) {
		if (isVisible) {
			homeX = x;
			homeY = y;
		}

	}

	/**
	 * On a kill, the enemy hides, touch input and battle loading are reset, path finding restarts
	 * with its face and hand markers hidden, and each follower's action is reduced modulo 4 before
	 * characters are loaded.
	 */
	private void fightCheck () {
		if (CWACollision.collidesWithSprite(CWADataManager.worldSprite[HeroControl.followID[0]], this)) { 
			this.enemyState = DIE;
			this.setVisible(false);
			curEnemyLv =lv;
			GameManager.getInstance().setState(
					(byte) 10);
			GameManager.isTouchPressed = false;
			GameBattle.battleLoad = 0;
			CWAAStar.getInstance().initPathFind();
			CWAAStar.getInstance().face.setVisible(false);
			CWAAStar.getInstance().hand.setVisible(false);
			// The loop includes followLenth itself, so it covers followLenth + 1 followers.
			for (int i_z = 0; i_z <= HeroControl.followLenth; i_z ++){
				CWADataManager.worldSprite[HeroControl.followID[i_z]].setAction(
						(short) (CWADataManager.worldSprite[HeroControl.followID[i_z]]
								.getAction() % 4), (byte) -1, true);
			}
			GameManager.getInstance().initLoadChar();
		}
	}

	public void update() {
		// The AI moves the actor before the animation advances.
		ai(); 
		updateAction();
	}
}
