/*
 * A single shared camera that moves its inherited position in one of three modes chosen by type:
 * toward a fixed point, with a target actor, or through a list of waypoints. The init and set
 * methods pick the mode, and update advances it one step per call through movePoint.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWAGlobal;

//CWA摄像机基类 CWACamera
public class CWACamera extends CWAActor implements CWAGlobal {

	// 摄像机列表的标识
	private static final byte TRACK_X = 0;
	private static final byte TRACK_Y = 1;
	private static final byte TRACK_SPEED = 2;
	private static final byte TRACK_W = 3;
	private static final byte TRACK_H = 4;
	private static final byte TRACK_DELTA = 5;
	// 当前坐标到达目标坐标
	private boolean isArrive;
	// 移动速度
	private int speed;
	// 摄像机的宽度和高度
	public int cameraW, cameraH;
	//摄像机类型
	//0：基类摄像机单元(正常)
	//1：跟随摄像机单元(跟随目标)
	//2：路径摄像机单元
	public byte type = 0;
	int tmp = 0;

	// 锁定摄像机列表坐标集
	private int[][] track;
	/**
	 * Index of the waypoint being approached; each track row holds x, y, speed, width, height and
	 * delay at the TRACK_ columns.
	 */
	private int count;

	//背景静止时帧数
	private int delay;

	//获取一个实例
	private static CWACamera _camera;

	public static CWACamera getInstance()
	{
		if (_camera == null) {
			_camera = new CWACamera();
		}
		return _camera;
	}

	// 初始化摄像机
	public void initCommonCamera(int x, int y, int mapW, int mapH, boolean atOnce)
	{
		// This byte type hides the inherited short type field, so getActorType does not report the
		// camera mode.
		type = 0;
		cameraW = mapW;
		cameraH = mapH;
		isArrive = atOnce;
		// With atOnce the camera jumps there and counts as arrived. Otherwise update moves it at
		// speed, and with speed 0 movePoint never moves it.
		if (isArrive) {
			actorX = x;
			actorY = y;
		}
		else {
			setTarget(x, y);
		}
	}

	// 判断摄像机是否达到指定地点
	public boolean isArrive()
	{
		return isArrive;
	}

	// 释放摄像机
	public void release()
	{
		if (track != null) {
			track = null;
		}
	}

	// 设置摄像机移动速度
	public void setSpeed(int moveSpeed)
	{
		speed = moveSpeed;
	}

	// 设置跟踪摄像机
	public void setTargetCamera(CWAActor target, int mapW, int mapH, boolean atOnce)
	{
		type = 1;
		setTarget(target);
		cameraW = mapW;
		cameraH = mapH;
		isArrive = atOnce;
		if (isArrive) {
			actorX = this.target.actorX;
			actorY = this.target.actorY;
		}
	}

	// 设置路径摄像机
	public void setTrackCamera(int[][] cameraTrack)
	{
		type = 2;
		track = cameraTrack;
		count = 0;
		cameraW = cameraTrack[count][TRACK_W];
		cameraH = cameraTrack[count][TRACK_H];
		delay = cameraTrack[count][TRACK_DELTA];
		isArrive = false;
	}

	// 开关摄像机
	public void start()
	{
		isAction = true;
	}

	// 摄像机事件
	public void update()
	{
		switch (type) {
		case 0:
			// 基类摄像机单元(正常)
			if (!isArrive && movePoint(speed, targetX, targetY)) {
				isArrive = true;
			}
			break;
		case 1:
			// 跟随摄像机单元(跟随目标)
			if (isArrive) {
				actorX = target.actorX;
				actorY = target.actorY;
			}
			else {
				if (movePoint(speed, target.actorX, target.actorY)) {
					isArrive = true;
				}
			}
			break;
		case 2:
			// 路径摄像机单元
			if (!isArrive) {
				// Each waypoint's delay counts down before moving toward it, including the first.
				// The camera must land exactly on the point before the next row's delay and size
				// load; after the last row it stops.
				if (delay > 0) {
					delay--;
				}
				else {
					if (actorX == track[count][TRACK_X] && actorY == track[count][TRACK_Y]) {
						if (count < track.length - 1) {
							count++;
							delay = track[count][TRACK_DELTA];
							cameraW = track[count][TRACK_W];
							cameraH = track[count][TRACK_H];
						}
						else {
							isArrive = true;
						}
					}
					else {
						movePoint(track[count][TRACK_SPEED], track[count][TRACK_X], track[count][TRACK_Y]);
					}
				}
			}
			break;
		}
	}

}
