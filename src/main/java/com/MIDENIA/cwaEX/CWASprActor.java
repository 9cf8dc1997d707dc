/*
 * Wraps a CWASprite in a world actor so that animation, drawing and collision queries go through
 * the actor. Positions come from the inherited actorX and actorY. Per-action rectangles come from
 * the sprite data: attData gives the view box used to cull against the map viewport, and beattData
 * gives the collision box. Rows from CWADataManager.roomActor feed initActorPro, then update or
 * updateAction advances the animation each tick and drawSprite renders it.
 */
package com.MIDENIA.cwaEX;

import com.MIDENIA.CWACommon;
import com.MIDENIA.cwabase2d.CWAActor;
import com.MIDENIA.cwabase2d.CWAMap;
import com.MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Graphics;

public class CWASprActor extends CWAActor {

	// 内部临时变量
	int endFrameCount = 0;
	// 精灵对象
	public CWASprite sprite = new CWASprite();

	// 检测精灵图片是否进入观察范围
	public boolean CheckInCamera() {
		// Types 6 and 2 always count as on screen. Any other actor must be visible and have its
		// view box overlap the viewport widened by 30 pixels on each side. Example: with leftTopX
		// 100 and screen width 240, a box spanning x 60 to 80 passes because 80 >= 70.
		if (getActorType() == 6 || getActorType() == 2 || (isVisible && getViewX() <= CWAMap.getInstance().leftTopX + CWACommon.getWidth() + 30 && getViewY() <= CWAMap.getInstance().leftTopY + CWACommon.getHeight() + 30 && getViewX() + getViewW() >= CWAMap.getInstance().leftTopX - 30 && getViewY() + getViewH() >= CWAMap.getInstance().leftTopY - 30)) {
			return true;
		}
		return false;
	}

	// 更改单张图片
	public void changeImage(int index, int imageIndex, boolean release)
	{
		sprite.changeImage(index, imageIndex, release);
	}

	// 替换精灵图片集
	public void changeSprite(int index, boolean release)
	{
		sprite.changeSprite(index, release);
	}

	// 绘制精灵
	public void drawSprite(Graphics g)
	{
		// 检测是在屏幕中 和没有销毁
		if (CheckInCamera() && isVisible) {
			// World to screen conversion: subtract the map's top-left and add its offset, so
			// actorX 500, leftTopX 400 and mapOffX 8 draw at x 108.
			sprite.drawSprite(g, actorX - CWAMap.getInstance().leftTopX + CWAMap.getInstance().mapOffX, actorY + CWAMap.getInstance().mapOffY - CWAMap.getInstance().leftTopY, (byte) 0);
		}
	}

	// 绘制精灵
	public void drawSprite(Graphics g, int cameraX, int cameraY)
	{
		if (isVisible) {
			sprite.drawSprite(g, actorX - cameraX, actorY - cameraY, (byte) 0);
		}
	}

	// 绘制精灵
	public void drawSprite(Graphics g, short action, byte dir, int x, int y)
	{
		// A negative action draws nothing. setAction is called only when the action differs, so
		// repeated calls do not pass isReset true every frame. Drawing with camera 0,0 makes x and
		// y screen coordinates.
		if (action >= 0) {
			if (getAction() != action) {
				setAction(action, dir, true);
			}
			if (getActorX() != x || getActorY() != y) {
				setPosition(x, y);
			}
			setVisible(true);
			drawSprite(g, 0, 0);
		}
	}

	// 返回当前精灵图片集动画的动作ID
	public short getAction()
	{
		return sprite.getAction();
	}

	// 返回逻辑判断类型
	public short getBranchType()
	{
		return branchType;
	}

	// 返回碰撞区域的高度
	public int getColH()
	{
		// beattData is indexed by the second column of the current action's row in actions;
		// entries 0 to 3 are x offset, y offset, width and height.
		if (sprite.sprData.beattData != null && sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]] != null) {
			return sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][3];
		}
		else {
			return 0;
		}
	}

	// 返回碰撞区域的宽度
	public int getColW()
	{
		if (sprite.sprData.beattData != null && sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]] != null) {
			return sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][2];
		}
		else {
			return 0;
		}
	}

	// 返回碰撞区域的X轴距离
	public int getColX()
	{

		// Unlike getViewX, this falls back to 0 rather than actorX when the action has no
		// collision box.
		int cw = 0;
		if (sprite.sprData.beattData != null && sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]] != null) {
			cw = actorX + sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][0];
		}
		return cw;
	}

	// 返回碰撞区域的Y轴距离
	public int getColY()
	{
		if (sprite.sprData.beattData != null && sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]] != null) {
			return actorY + sprite.sprData.beattData[sprite.sprData.actions[sprite.getAction()][1]][1];
		}
		else {
			return 0;
		}
	}

	// 返回精灵图片集动画的当前画面的序号
	public int getCurFrame()
	{
		return sprite.getCurFrame();
	}

	// 返回精灵图片集动画的最大画面数
	public int getMaxFrame()
	{
		return sprite.getMaxFrame();
	}

	// 返回可视区域的高度
	public int getViewH()
	{
		// Any exception while indexing, such as an action with no attData row, also yields 0
		// instead of propagating.
		try {
			if (sprite.sprData.attData != null) {
				return sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][3];
			}
			else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	// 返回可视区域的宽度
	public int getViewW()
	{
		try {
			if (sprite.sprData.attData != null) {
				return sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][2];
			}
			else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	// 返回可视区域的X轴距离
	public int getViewX()
	{
		int cw;
		try {
			if (sprite.sprData.attData == null) {
				cw = actorX;
			}
			else {
				cw = actorX + sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][0];
			}
		} catch (Exception e) {
			cw = actorX;
		}

		return cw;
	}

	// 返回可视区域的Y轴距离
	public int getViewY()
	{
		int cw;
		try {
			if (sprite.sprData.attData == null) {
				cw = actorY;
			}
			else {
				cw = actorY + sprite.sprData.attData[sprite.sprData.actions[sprite.getAction()][1]][1];
			}
		} catch (Exception e) {
			cw = actorY;
		}
		return cw;
	}

	// 子类初始化扩展属性
	public void init(short base[])
	{
	}

	// 创建精灵结构对象
	public void initActorPro(int id, short value[])
	{
		// value follows the roomActor row layout from CWADataManager.loadRoomEvent: type, XML ID,
		// animation ID (narrowed to a byte), X, Y, visibility (1 means visible) and branch type.
		// init then receives the whole row so subclasses can read the entries from 7 on.
		this.spriteID = (short) id;
		type = (byte) value[0];
		xmlID = value[1];
		setAction((byte) value[2], (byte) -1, true);
		setPosition(value[3], value[4]);
		isVisible = value[5] == 1 ? true : false;
		branchType = value[6];
		init(value);
	}

	// 创建精灵图片集对象
	public boolean initSprite(int index, boolean isSpeedSprint)
	{
		return sprite.initSprite(index, isSpeedSprint);
	}

	// 动画是否已播放完指定的圈数
	public boolean isCircleFrame(int circleCount)
	{
		boolean end = false;
		// Only calls that land on the last frame are counted, so this must be called once per
		// tick. On reaching circleCount it returns true once and starts counting again.
		if (sprite.isEndFrame()) {
			endFrameCount++;
		}
		if (endFrameCount == circleCount) {
			endFrameCount = 0;
			end = true;
		}
		return end;
	}

	// 精灵图片集动画是否最后一帧
	public boolean isEndFrame()
	{
		return sprite.isEndFrame();
	}

	// 释放精灵图片集
	public void removeSprite()
	{
		sprite.releaseSprite();
	}

	// 设置精灵图片集动画某个具体动作
	public boolean setAction(short action, byte dir, boolean isReset)
	{
		return sprite.setAction(action, dir, isReset);
	}

	// 设置精灵的朝向
	public void setActorDir(byte dir)
	{
		faceDir = dir;
	}

	// 开始播放
	public void start()
	{
		setAction(true);
		setVisible(true);
	}

	// 停止播放
	public void stop()
	{
		setAction(false);
		setVisible(false);
	}

	// 更新精灵
	public void update()
	{
		// The animation advances even when hidden, and the sound hook runs after advancing, so it
		// sees the new frame.
		sprite.updateAction();
		if (isVisible) {
			CWAMusicEffect.gameMusicEffSoundPlay(sprite.sprIndex,sprite.getAction(),sprite.getCurFrame());
		}
	}

	// 更新精灵动画
	public boolean updateAction()
	{
		// Hidden actors neither advance nor play sound and return false. Visible ones play the
		// sound for the frame shown before advancing, then return the sprite's result.
		boolean isEnd = true;
		if (!isVisible) {
			isEnd = false;
		}
		else {
			// 音效播放
			CWAMusicEffect.gameMusicEffSoundPlay(sprite.sprIndex,sprite.getAction(),sprite.getCurFrame());
			isEnd = sprite.updateAction();
		}

		return isEnd;
	}

}
