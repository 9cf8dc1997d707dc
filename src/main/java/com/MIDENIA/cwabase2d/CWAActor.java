/*
 * Holds the position, flags, properties and targets shared by world objects, with movement helpers
 * that only change coordinates. Following works as a queue: setTarget(CWAActor) must come first,
 * and setFollowOn allocates the history and seeds it from the target. Each followTarget call then
 * pushes the target's newest position and moves this actor to an older entry. movePoint steps
 * toward a point at a fixed rate and is polled until it returns true.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWATools;

//CWA世界精灵对象基类 CWAActor
public class CWAActor {

	// 精灵ID
	public short spriteID;
	// 精灵逻辑判断类型
	protected short branchType;
	// 精灵的XML ID
	protected short xmlID;
	// 精灵类型
	protected short type;
	// 朝向
	protected byte faceDir;
	// 行为状态标识
	protected boolean isAction;
	// 锁定屏幕位置状态标识
	protected boolean isScreen;
	// 显示状态标识
	protected boolean isVisible;
	// 精灵的XY轴坐标
	protected int actorX, actorY;
	// 精灵原点高度
	protected int actorH;
	// 前一帧精灵的XY轴坐标
	protected int preX, preY;
	// 前一帧原点高度
	protected int preH;
	// 基础属性
	protected short[] baseProp;
	// 当前属性
	protected short[] curProp;

	// 目标地点
	protected int targetX, targetY;
	// 目标对象
	protected CWAActor target;
	// 朝向
	protected byte preDir;
	// 跟踪记录(每步的X、Y和动作)
	private int followInfo[][];
	// 跟踪步伐
	private short stepLenth = 10;
	// 是否跟踪
	private boolean isFollow = false;
	private boolean changeAction = false;

	// 增加当前属性值
	public void addCurProp(byte index, short pro)
	{
		// curProp and baseProp are never allocated in this class, so they must be assigned before
		// any property accessor is used; indexes are not checked.
		curProp[index] += pro;
	}

	// 跟随目标
	public void followTarget(CWASprite sprite)
	{
		if (isFollow) {
			followInfo[0][0] = target.actorX;
			followInfo[0][1] = target.actorY;
			followInfo[0][2] = sprite.action;
			// Shifts every row down by one and drops the oldest. Since i only runs from stepLenth
			// down to 1, the modulo test holds only at i equal to stepLenth. With stepLenth 10 the
			// actor therefore takes the target position written nine calls earlier.
			for (int i = stepLenth; i > 0; i--) {
				followInfo[i][0] = followInfo[i - 1][0];
				followInfo[i][1] = followInfo[i - 1][1];
				followInfo[i][2] = followInfo[i - 1][2];
				if (i % stepLenth == 0) {
					setPosition(followInfo[i][0], followInfo[i][1]);
				}
			}
		}
	}

	// 跟随目标并同步动作
	public void followTarget(CWASprite sprite, CWASprite followSpr)
	{
		if (isFollow) {
			followInfo[0][0] = target.actorX;
			followInfo[0][1] = target.actorY;
			followInfo[0][2] = sprite.action;
			for (int i = stepLenth; i > 0; i--) {
				followInfo[i][0] = followInfo[i - 1][0];
				followInfo[i][1] = followInfo[i - 1][1];
				followInfo[i][2] = followInfo[i - 1][2];
				if (i % stepLenth == 0) {
					setPosition(followInfo[i][0], followInfo[i][1]);
					// Also replays the recorded action on followSpr with direction 0, narrowed to
					// a byte.
					followSpr.setAction((byte) followInfo[i][2], (byte) 0, false);
				}
			}
		}
	}

	// 返回面朝方向
	public int getActorDir()
	{
		return faceDir;
	}

	// 返回精灵的ID
	public short getActorID()
	{
		return xmlID;
	}

	// 返回精灵的类型
	public short getActorType()
	{
		return type;
	}

	// 返回精灵的X轴坐标
	public int getActorX()
	{
		return actorX;
	}

	// 返回精灵的Y轴坐标
	public int getActorY()
	{
		return actorY;
	}

	// 获得指定的当前属性值
	public short getCurProp(byte pro)
	{
		return curProp[pro];
	}

	// 获得指定的初始属性值
	public short getProp(byte pro)
	{
		return baseProp[pro];
	}

	// 是否开关状态
	public boolean isAction()
	{
		return isAction;
	}

	// 是否处于屏幕锁定状态
	public boolean isScreen()
	{
		return isScreen;
	}

	// 返回显示状态
	public boolean isVisible()
	{
		return isVisible;
	}

	// 移动XY轴
	public void move(int dx, int dy)
	{
		actorX += dx;
		actorY += dy;
	}

	// 移动XY轴加高度
	public void move(int dx, int dy, int dh)
	{
		actorX += dx;
		actorY += dy;
		actorH += dh;
	}

	// 移动高度
	public void moveH(int dh)
	{
		actorH += dh;
	}

	// 移动到一个点
	public boolean movePoint(int movr, int x, int y)
	{
		boolean isEnd = false;
		// Returns true only on a call that starts already at the point. The call that snaps onto
		// it still returns false, so the caller sees arrival one call later.
		if (actorX == x && actorY == y) {
			isEnd = true;
		}
		else {
			// Snaps to the point when the distance is below movr; otherwise each axis moves its share of
			// movr.
			int value = CWATools.distance(actorX, actorY, x, y);
			if (value < movr) {
				actorX = x;
				actorY = y;
			}
			else {
				// Integer step. Example: from (0,0) to (30,40) with movr 10 and distance 50, it
				// moves (6,8).
				moveX((x - actorX) * movr / value);
				moveY((y - actorY) * movr / value);
			}
		}

		return isEnd;
	}

	// 移动X轴
	public void moveX(int dx)
	{
		actorX += dx;
	}

	// 移动Y轴
	public void moveY(int dy)
	{
		actorY += dy;
	}

	// 设置行为状态标识
	public void setAction(boolean isAction)
	{
		this.isAction = isAction;
	}

	// 设置当前属性值
	public void setCurProp(byte index, short pro)
	{
		curProp[index] = pro;
	}

	// 关闭跟踪功能
	public void setFollowOff()
	{
		isFollow = false;
		followInfo = null;
	}

	// 启用跟踪功能
	public void setFollowOn(byte actionID)
	{
		isFollow = true;
		// Row 0 is seeded from the target, which must already be set. A negative actionID leaves
		// the action column at 0.
		followInfo = new int[stepLenth + 1][3];
		followInfo[0][0] = target.actorX;
		followInfo[0][1] = target.actorY;
		if (actionID >= 0) {
			followInfo[0][2] = actionID;
			changeAction = true;
		}
		else {
			changeAction = false;
		}
	}

	// 设置精灵坐标点
	public void setPosition(int newActorX, int newActorY)
	{
		actorX = newActorX;
		actorY = newActorY;
	}

	// 设置精灵坐标点
	public void setPosition(int newActorX, int newActorY, int newActorH)
	{
		actorX = newActorX;
		actorY = newActorY;
		actorH = newActorH;
	}

	// 设置精灵X轴坐标
	public void setPositionX(int newActorX)
	{
		actorX = newActorX;
	}

	// 设置精灵Y轴坐标
	public void setPositionY(int newActorY)
	{
		actorY = newActorY;
	}

	// 设置初始属性值
	public void setProp(byte index, short pro)
	{
		baseProp[index] = pro;
	}

	// 设置锁定屏幕位置状态标识
	public void setScreen(boolean isScreen)
	{
		this.isScreen = isScreen;
	}

	// 设置目标位置
	public void setTarget(int x, int y)
	{
		targetX = x;
		targetY = y;
	}

	//设置去往目标精灵
	public void setTarget(CWAActor actor)
	{
		target = actor;
	}

	// 设置显示状态
	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}
}
