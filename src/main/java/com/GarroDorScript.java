/*
 * Runs scripted events, such as cutscenes, dialog, trigger events and scene-mode events, by
 * stepping an index through an array of script records and acting on each record's type code.
 * checkDialogOpen, checkGameMode and checkTrigger scan the room's event lists for a matching start
 * record whose task-state conditions all hold, then pass that list to initEventData. update runs
 * once per frame. It first advances the pending waits (NPC moves, timers, time line, effect
 * sprites, camera moves), and each of these calls runScript when it finishes. It then loops over
 * records until one calls stopScript. Most state is static and shared with the dialog, menu,
 * battle and hero classes.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWACamera;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAImageManager;
import com.MIDENIA.cwabase2d.CWAMap;
import com.GarroDor.GarroDorStruct;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Held as a single shared instance through getInstance. Dialogs and the menu are given this
 * instance through setGame while a record waits on them.
 */
public class GarroDorScript extends CWACommon implements CWAGlobal {
	/*-----------------对话结束过程事件处理--------------------*/
	private static GarroDorScript script;// 剧情对话类
	/**
	 * Set to true only by the s_setBOSSWin record in this class.
	 */
	public static boolean BOSSFightFail = false;// 战斗失败标记 --true(失败)
	public GarroDorStruct eventItem[];// 事件脚本数据
	/**
	 * Refilled by each s_BOSSFight record from the records that follow it.
	 */
	public static int BOSS_ID[];//BOSS族部队敌人ID
	public static boolean isBOSSFight = false;//BOSS战斗标记
	/**
	 * Record type codes, compared against GarroDorStruct._type in update's switch. The values are
	 * not contiguous, and codes 12 and 25 are matched there as bare literals.
	 */
	private static final byte s_setGameMode = 0;// 设置游戏模式
	private static final byte s_openDialog = 1;// 触发对话
	private static final byte s_runTrigger = 2;// 执行触发点
	private static final byte s_breakScript = 8;// 中断事件
	private static final byte s_outMenu = 82;// 退出菜单
	private static final byte s_keyPressed = 72;// 菜单键盘操作改变 自定义事件
	private static final byte s_saveGame = 75;// 保存游戏对话框
	/**
	 * Shares one case in update with stateChange and s_TMoutleEnd, so all three codes run the same
	 * comparison.
	 */
	private static final byte s_StateChange = 67;// 判断游戏属性值改变
	private static final byte stateChange = 74;// 判断游戏属性值改变
	private static final byte s_inputDialog = 9;// 输入对话
	public static final byte s_runOption = 11;// 选择选项
	public static final byte s_setOption = 10;// 设置选择分支
	public static final byte s_caseOption = 13;// 选件分支入口
	private static final byte s_gotoMark = 15;// 脚本标记跳转
	public static final byte s_addMark = 14;// 添加标记
	private static final byte s_moveCamera_p = 4;// 镜头移动到设置点
	private static final byte s_moveCamera_n = 5;// 移动镜头到特定角色
	private static final byte s_taskInfoJudge = 6;// 判断剧情状态数据
	private static final byte s_camVib = 16;// 镜头震动
	private static final byte s_setNpcAction = 17;// 设置角色动作 角色移动到指定位置
	private static final byte s_setNpcMove_p = 18;// 设置角色移动到指定位置
	private static final byte s_setNpcMove_n = 20;// 设置角色移动到指定角色位置
	private static final byte s_setNpcHide = 19;// 角色隐藏
	private static final byte s_waiting = 21;// 等待时间
	private static final byte s_showFog_p = 22;// 设置角色上有煞气移动到指定位置
	private static final byte s_showFog_n = 23;// 设置角色上有煞气移动到指定角色位置
	private static final byte s_showFace = 24;// 显示表情
	private static final byte s_addHero = 26;// 队伍添加角色
	private static final byte s_removeHero = 27;// 队伍移除角色
	public static final byte s_initNpc = 28;// 关闭游戏世界主角跟随 初始化事件NPC序列帧 放置对话动画 恢复M图可建管理类
	public static final byte s_initNpcUN = 66;// 初始化事件NPC序列帧
	public static final byte s_setRollWord = 29;// 设置滚屏文字
	private static final byte s_timeLine = 30;// 时域线
	private static final byte s_playAction = 31;// 播放指定帧
	private static final byte s_TLFlash = 32;// 时域线----屏幕闪烁
	private static final byte s_TLWave = 34;// 时域线----屏幕震动
	private static final byte s_heroTogether = 35;// 角色都传送到主角位置
	private static final byte s_heroLetOut = 36;// 角色让开
	private static final byte s_setHeroFly = 37;// 主角飞行
	private static final byte s_setHeroRun = 38;// 主角奔跑
	private static final byte s_changeScene = 39;// 切换场景 
	private static final byte s_getPrise = 40;// 设置奖励
	private static final byte s_smsPayScene = 41;// 短信付费
	private static final byte s_BOSSFight = 42;// 进入BOSS战斗
	private static final byte s_setFightBossID = 44;//设置BOSS族部队敌人ID 
	private static final byte s_breakBOSSFight = 45;// 再次进入BOSS战斗后跳出
	private static final byte s_openTrigger = 46;// 开启触发点
	private static final byte s_closeTrigger = 47;// 关闭触发点
	private static final byte s_addFeelValuse = 48;// 增加侠义值
	private static final byte s_setAction = 49;// 设置角色动作 
	private static final byte s_midDialog = 50;// 中间位置显示对话
	private static final byte s_flashScreen = 51;// 屏幕闪烁
	private static final byte s_moulteSpriteMove = 52;//同步精灵动画与移动接口
	private static final byte s_SpriteMoveData = 53;//同步精灵动画与移动数据传送
	private static final byte s_playShutter = 56;// 开关拉幕
	private static final byte s_blackBG_ON = 57;// 脚本打开黑屏
	private static final byte s_blackBG_OFF = 59;// 脚本关闭黑屏
	private static final byte s_blackBG_spr = 58;// 脚本黑屏显示部分精灵效果(多人犯法等 )
	private static final byte s_setBOSSWin = 60;// 设置打败boss状态
	private static final byte s_heroGetXX = 61;// 主角获得星宿
	private static final byte s_loseThing = 62;// 主角失去物品
	private static final byte s_TMoutleEnd = 63;// 判断整个多时域线是否结束
	private static final byte s_showAdisImg = 64;// 显示广告图片
	private static final byte s_setSmsFly = 65;// 开起飞天短信
	private static final byte s_gameEnd = 68;// 游戏结束
	private static final byte s_gotoMenu = 69;// 进入菜单
	private static final byte s_screenTouch = 70;// 进入屏幕操作自定义事件
	private static final byte s_drawRect=71;//设置屏幕上画矩形框 
	private static final byte s_setHeroLv=73;//设置主角等级
	private static final byte s_autoWalk=76;//自动行走接口(x,y,spr)
	private static final byte s_openStove=77;//开启星宿炼成功能后直接打开炼成状态
	private static final byte s_drawRectAdap=78;//添加原属中操作后的画矩形函数以适应菜单
	private static final byte s_screenTouchAdap=79;//添加原属中操作后的屏幕操作函数以适应菜单
	private static final byte s_lostXX=80;//删除星宿
	private static final byte s_setStoveStop=81;//设置是否停止炼成读条
	private static final byte s_soundPlay=83;//播放音乐
	private static final byte s_soundStop=84;//停止播放音乐
	private static final byte s_soundChange=85;//更改背景音乐标记
	
	/**
	 * One row per synchronized sprite. Slot 0 is the start tick, 1 the sprite id, 2 and 3 the
	 * target x and y, 4 the speed, 5 the moving action, 6 the end action, 7 the camera-follow
	 * flag, and the extra last slot is the done flag.
	 */
	private short[][] moulteMoveData;//同步精灵移动专用数据
	/**
	 * Sprite ids drawn over a black screen by drawTimeLine while showHero is set.
	 */
	private short[] showHeroID;//同时显示多个主角
	/**
	 * Indexed by the first parameter of an s_keyPressed record. Index 0 gives 0. Indexes 1 to 20
	 * give 1, 2, 4 and so on, each entry double the one before, and the last index gives 20.
	 */
	private  int[] keyValuse={0,1,2,4,
			8,16,32,64,128,256,
			512,1024,2048,4096,8192,16384,32768,65536,
			131072,262144,524288,20};

	/*-----------------运行方式数据--------------------*/
	public static final byte GAMEMODE_SCENE = 0;// 剧情文字
	public static final byte GAMEMODE_FILM = 1;// 剧情文(前后进行拉幕)
	public static final byte GAMEMODE_FIGHTING = 2;// 带有战斗场面的(上下直拉幕)
	/**
	 * Keeps update's record loop running. runScript sets it and stopScript clears it.
	 */
	public boolean runScript;// 运行标记
	/**
	 * Set by s_flashScreen. timeLineLogic resumes the script once clorCount has counted down to 0.
	 */
	private boolean flashScreen;// 屏幕闪烁
	public boolean showHero;// 显示主角
	/**
	 * Marks a shake started by an s_camVib record, so that vibCam steps the script when it ends.
	 * Shakes started by the time line leave it false.
	 */
	private boolean isCamVib;// 镜头震动 
	/**
	 * Set by records that hand control to a dialog, the menu or pathfinding, and cleared by
	 * s_breakScript.
	 */
	public boolean continueScript;// 中断事件--等待人物点击屏幕后运行事件标记
	public static boolean flySmsOn;// 飞天短信开关
	/**
	 * Index of the record update will dispatch next. Every runScript call adds one to it.
	 */
	public int eventItemIndex;// 当前阶段---事件数组下标
	/**
	 * While set, update waits for CWACamera.isArrive before stepping on.
	 */
	private boolean isCameraMove;// 镜头移动事件
	/**
	 * Ticks left in the running time line. timeLineLogic does nothing on its own while this is 0.
	 */
	public int TLTimmer;// 时域线时间控制
	/**
	 * One row per time-line entry. The last slot of each row holds the TLTimmer value at which the
	 * entry fires.
	 */
	private int TMData[][];// 时域线具体时执行数据
    /**
     * Entry type for each TMData row. It selects the branch in timeLineLogic.
     */
    private int TMPara[];//时域线条件选择函数索引表
    /**
     * Pairs of sprite id and frame. timeLineLogic hides each sprite once it reaches that frame.
     */
    public short TLSpr[][]=new short[20][2];//时域线播放动画解放精灵 
    public int TLSprIndex;//时域线播放精灵数组下标
	/**
	 * Colour table indexed by script parameters. The fourth entry also carries alpha bits.
	 */
	private int COLOR[]={0xff0000,0x000000,0xffffff,0xffffffff};//红,黑  白
    private short moulteMoveTimmer;//同步精灵移动计数器
	/**
	 * Slot 0 is the colour, 1 to 4 are x, y, width and height, and slot 5 is the blink flag that
	 * drawRect checks against 0.
	 */
	private int rectArg[]=new int[10];//屏幕画矩形框数据 
	
	/*-----------------事件运行数值数据--------------------*/
	public static int mark[] = new int[30];// 标记表---用于组织事件表标记跳转
	public static short curTask = 0;// 当前任务

	/*-----------------事件选择分支功能数据--------------------*/
	// 初始化分支选项表---1:最多支持50组分支选项 5:支持分支数目
	public static short option[][] = new short[50][5];
	public static int optionIndex = 0;// 分支选项表关键字索引标识

	/**
	 * Target and sprite for a single scripted NPC move or animation.
	 */
	private int filmNpcEndX, filmNpcEndY,filmNpcId=-100;// 角色移动参数表
	private boolean filmNpcAction, runFilmNpcMove;//动作播放标记--动画移动标记
	public static boolean tl_moulteSpriteMove=false;//时域线同步精灵移动播放标记
	/**
	 * Frames left for an s_waiting record. -1 means no wait is pending.
	 */
	private int waitScriptTime=-1;//等待脚本事件
	public static int flashColor[]=new int[2];//屏幕闪烁颜色
	/**
	 * Frames left in a flash. Its parity picks which flashColor is drawn.
	 */
	public static int clorCount=0;//屏幕颜色切换记时器

	/*-----------------镜头参数--------------------*/
	private int f_camVibType;// 镜头震动 1表示上下震动, 0表示左右震动
	private int f_camVibTime;// 震动持续时间
	private int f_camVibVal;// 震动幅度
	/**
	 * Map offset saved when a shake starts and restored when it ends.
	 */
	private int camX, camY;// 镜头偏移量
	private int speed;// 角色移动速度

	/*-----------------过场动画图片数据--------------------*/
	private int showCount;// 过场图片展开高度计数
	private int waitTime;// 过场图展示停留时间
	private boolean isOffShowImg;// 关闭过场图片表示
	public static Image _img;// 过场图片

	private void checkWorldEvent(){}
	
	/**
	 * 获取已收集星宿数目
	 * @return
	 */
	private int checkgetAllXX(){
		int index=0;
		for(int i=0;i<CWADataManager.XingXiuPro.length;i++){
			if(CWADataManager.XingXiuPro[i][1]!=0){
				index++;
			}
		}
		return index;
	}
	
	/**
	 * Returns 1 when the values are equal, 2 when st1 is smaller and 0 when st1 is larger.
	 * initStateChange compares this code with the record's operator parameter. For example,
	 * compareArg(3,5) gives 2.
	 */
	private int compareArg(int st1,int st2){
		int index=0;
		if(st1<=st2){
			if(st1==st2)index=1;
			else if(st1<st2)index=2;
		}
		return index;
	}
	
	/**
	 * Creates the instance on first use and returns the same object on every later call.
	 */
	public static GarroDorScript getInstance() {
		if (script == null) {
			script = new GarroDorScript();
		}
		return script;
	}
	/**
	 * 获取状态数据
	 * @param state
	 * @return
	 */
	private int getStateValuse(int state){
		switch (state) {
		case 1:state= SpriteHero.feelValuse[1];break;
		case 2:state=SpriteHero.feelValuse[2];break;
		case 3:state=checkgetAllXX();break;
		case 4:state=CWADataManager.XingXiuPro.length;break;
		case 5:state=HeroControl.getMoney();break;
		case 6: state=0; if(HeroControl.heroEqu[0][0][0]!=0||HeroControl.heroEqu[0][0][10]==9)state=9;break;
		case 7:state=MenuUI.isCheckHeroXXBuffFull(0)?8:0;break;
		}
		return state;
	}
	/**
	 * 图片展示触发
	 * 
	 * @param img_index
	 */
	private void initShowImg(int img_index) {
		_img = CWAImageManager.getImg(img_index);
		isOffShowImg = false;
		waitTime = (getWidth() >> 2) * 3;
	}

	/**
	 * 过场图片展开、停留、收起处理
	 */
	private void showImgLogic(){
		if(_img!=null){
			if(isOffShowImg){
				showCount-=3;
				if(showCount<=0){
					isOffShowImg=false;
					_img=null;
					runScript();
				}
			}else{
				showCount+=2;
				if(showCount>=(_img.getHeight()>>1)){
					waitTime-=40;
					showCount-=2;
					if(waitTime<=0){
						isOffShowImg=true;
						waitTime=0;
					}
				}
			}
		}
	}
	
	/**
	 * Polls the sprite set by s_setNpcAction and steps the script once its animation reaches the
	 * end frame. Returns true while it is still playing.
	 */
	public boolean actionFilmNpc() {
		if (filmNpcAction) {
			if (CWADataManager.worldSprite[filmNpcId].isEndFrame()) {
				filmNpcAction = false;
				runScript();
			}
		}
		return filmNpcAction;
	}

	/**
	 * 场景触发判断，查看是否满足触发事件
	 * 
	 * @return
	 */
	public boolean checkDialogOpen() {
		boolean result = true;
		for (int i = 0; i < CWADataManager.roomEvent.length; i++) {
			for (int j = 0; j < CWADataManager.roomEvent[i].eventItem.length; j++) {
				if (CWADataManager.roomEvent[i].eventItem[j]._type == s_openDialog
						&& CWACollision.colliSprite != null) {
					if (CWADataManager.roomEvent[i].eventItem[j]._para[1] == CWACollision.colliSpriteIndex) {
						// The condition records sit right after the start record, so j+1+k must
						// stay inside the same eventItem array.
						short[][] data = new short[CWADataManager.roomEvent[i].eventItem[j]._para[0]][2];
						for (int k = 0; k < data.length; k++) {
							data[k][0] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[0];
							data[k][1] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[1];
						}
						if (areTaskStatesMet(data)) {
							HeroControl.getInstance().HeroForceRun();
							GameManager.getInstance().drawShopNameTime = GameManager.NAME_SHOW_TIME;
							initEventData(CWADataManager.roomEvent[i].eventItem, j, false);
							return result;
						}
					}
				}
			}
		}
		return false;
	}

    /**
     * 检测GAME模式  线路变线
     */
	public void checkGameMode() {
		GameWorld.closeShutter(19);
		loop1:for (int i = 0; i < CWADataManager.roomEvent.length; i++) {
			for (int j = 0; j < CWADataManager.roomEvent[i].eventItem.length; j++) {
				if (CWADataManager.roomEvent[i].eventItem[j]._type == s_setGameMode) {
					short[][] data = new short[CWADataManager.roomEvent[i].eventItem[j]._para[0]][2];
					for (int k = 0; k < data.length; k++) {
						data[k][0] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[0];
						data[k][1] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[1];
					}
					if (areTaskStatesMet(data)) {
						HeroControl.isHeroFly = false;
						// Party members are indexed 0 to followLenth inclusive. action % 4 folds
						// each action onto the first four, for example action 6 becomes 2.
						for (int k = 0; k <= HeroControl.followLenth; k++) {
							CWADataManager.worldSprite[HeroControl.followID[k]].setAction((short) (CWADataManager.worldSprite[HeroControl.followID[k]].getAction() % 4), (byte) -1, true);
						}
						initEventData(CWADataManager.roomEvent[i].eventItem, j, true);
						CWACamera.getInstance().initCommonCamera(CWADataManager.roomEvent[i].eventItem[j]._para[1], CWADataManager.roomEvent[i].eventItem[j]._para[2],
								getWidth(), getHeight(), true);
						GameManager.getInstance().drawShopNameTime = GameManager.NAME_SHOW_TIME;
						break loop1;
					}
				}
			}
			// This is reached only when no match broke out of loop1, because a match exits both
			// loops before this check. An empty roomEvent runs neither path.
			if(i==(CWADataManager.roomEvent.length-1)){
			    if (HeroControl.isHeroFly) HeroControl.getInstance().initHeroFly();
			    for (int k = 0; k <= HeroControl.followLenth; k++) {
			    	CWADataManager.worldSprite[HeroControl.followID[k]].setPosition(CWADataManager.worldSprite[HeroControl.followID[0]].getActorX(),
			    			CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
			    	CWADataManager.worldSprite[HeroControl.followID[k]].setAction(CWADataManager.worldSprite[HeroControl.followID[0]].getAction(), (byte) -1, true);
				     // Sprite 2 stays hidden while the hero flies. Every other member is shown.
				     if (HeroControl.followID[k] != 2 || !HeroControl.isHeroFly)CWADataManager.worldSprite[HeroControl.followID[k]].setVisible(true);
				     else CWADataManager.worldSprite[HeroControl.followID[k]].setVisible(false);
			     }
			     CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[HeroControl.followID[0]], 
			    		 getWidth(),getHeight(), true);
			     HeroControl.initFollowInfo();
			}
		}
	}

    /**
     * 触发点触发
     */
	public void checkTrigger(byte trigger_id) {
		loop1:for (int i = 0; i < CWADataManager.roomEvent.length; i++) {
			for (int j = 0; j < CWADataManager.roomEvent[i].eventItem.length; j++) {
				if (CWADataManager.roomEvent[i].eventItem[j]._type == s_runTrigger) {
					if (SpriteTrigger.isTriggerOpen(trigger_id)) {
						if (CWADataManager.roomEvent[i].eventItem[j]._para[0] == trigger_id) {
							short[][] data = new short[CWADataManager.roomEvent[i].eventItem[j]._para[1]][2];
							for (int k = 0; k < data.length; k++) {
								data[k][0] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[0];
								data[k][1] = CWADataManager.roomEvent[i].eventItem[j + 1 + k]._para[1];
							}
							if (areTaskStatesMet(data)) {
								HeroControl.getInstance().HeroForceRun();
								GameManager.getInstance().drawShopNameTime = GameManager.NAME_SHOW_TIME;
								initEventData(CWADataManager.roomEvent[i].eventItem, j, false);
								break loop1;
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Draws two rectangles 1 px apart to thicken the frame. It draws only when gameCount % 8 is 5,
	 * 6 or 7, so the frame blinks three frames in eight while rectArg[5] is above 0.
	 */
	public void drawRect(Graphics g){
		if(rectArg[5]>0){
			if((MainCanvas.gameCount%8)>4){
				g.setColor(rectArg[0]);
			    g.drawRect(rectArg[1],rectArg[2],rectArg[3],rectArg[4]);
			    g.drawRect(rectArg[1]+1,rectArg[2],rectArg[3],rectArg[4]);	
			}
		}
	}
	/**
	 * 时域线绘制
	 * 
	 * @param g
	 */
	public void drawTimeLine(Graphics g) {
		CWADraw.fillRect(g,flashColor[clorCount%2],0,0,getWidth(),getHeight());
		if(showHero){//同时显示多个主角状态处理
			CWADraw.fillRect(g, 0, 0, 0, getWidth(), getHeight());
			for(int i=0;i<showHeroID.length;i++){
				CWADataManager.worldSprite[showHeroID[i]].drawSprite(g);
			}
		}
		if(moulteMoveData!=null){//同步精灵移动
			for(int i=0;i<moulteMoveData.length;i++){
				CWADataManager.worldSprite[moulteMoveData[i][1]].drawSprite(g);
			}
		}
	}

	/**
	 * 绘制帧图片展示
	 * 
	 * @param g
	 */
	public void draw_img(Graphics g) {
		if (_img != null) {
			// A black band centred vertically, showCount px above and below the middle.
			CWADraw.fillRect(g, 0, 0, (getHeight() >> 1) - showCount, getWidth(), showCount << 1);
			// The clip's left edge never goes left of a quarter of the screen width. The image is
			// drawn at x = waitTime, so it slides left as the hold timer drops.
			g.setClip((waitTime - _img.getWidth()) < (getWidth() >> 2) ? (getWidth() >> 2) : (waitTime - _img.getWidth()), (getHeight() >> 1) - showCount, _img.getWidth(),
					showCount << 1);
			CWADraw.drawImage(g, _img, 0, waitTime, getHeight() >> 1, 10);
			CWADraw.SetClip(g);
		}
	}

	/**
	 * 特效动画播放完毕后隐藏并继续脚本
	 * 
	 * @param spr
	 * @return 特效是否仍在显示
	 */
	public boolean fogShow(CWASprActor spr) {
		if (spr.isVisible() && !Dialog.isDrawDialog) {
			if (spr.isEndFrame()) {
				spr.setVisible(false);
				runScript();
			}
		}
		return spr.isVisible();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.MIDENIA.CWACommon#init()
	 */
	public boolean init() {
		return true;
	}


	/**
	 * 初始化镜头震波效果
	 * 
	 * @param f_camVibType 0--1
	 * @param f_camVibVal 镜头摇晃范围
	 * @param f_camVibTime  持续时间
	 */
	public void initCamVib(int f_camVibType, int f_camVibVal,int f_camVibTime) {
		this.f_camVibType = f_camVibType;
		this.f_camVibVal = f_camVibVal;
		this.f_camVibTime =f_camVibTime<<1;
		camX = CWAMap.getInstance().mapOffX;
		camY = CWAMap.getInstance().mapOffY;
	}

	/**
	 * 初始化时域完成事件脚本数据传入
	 * 
	 * @param eventArray
	 *            脚本数据
	 * @param index
	 *            脚本数据开始执行的位置
	 * @param is_fightScene
	 *            是否有战斗的事件切换
	 */
	public void initEventData(GarroDorStruct[] eventArray, int index, boolean is_fightScene) {
		GameManager.isTouchPressed=false;
		eventItem = new GarroDorStruct[eventArray.length];
		System.arraycopy(eventArray, 0, eventItem, 0, eventArray.length);
		eventItemIndex = index;
		// Hides the pathfinding pointer while the script runs.
		if(CWAAStar.getInstance().hand!=null){
			CWAAStar.getInstance().hand.setVisible(false);
		}
		runScript();
		if (is_fightScene) {
			GameWorld.closeShutter(17);
		} else {
			GameManager.getInstance().setState((byte) 17);
		}
	}

	/**
	 * 显示表情
	 * 
	 * @param x
	 * @param y
	 * @param face_id
	 */
	public void initFaceShow(int x, int y, byte face_id) {
		GameManager.getInstance().face.setPosition(x, y);
		GameManager.getInstance().face.setAction(face_id, (byte) 0, true);
		GameManager.getInstance().face.setVisible(true);
	}

	/**
	 * 显示煞气
	 * 
	 * @param x
	 * @param y
	 * @param fog_id
	 */
	public void initFogShow(int x, int y, byte fog_id) {
		GameManager.getInstance().fog.setPosition(x, y);
		GameManager.getInstance().fog.setAction(fog_id, (byte) 0, true);
		GameManager.getInstance().fog.setVisible(true);
	}

	/**
	 * 判断剧情状态数据是否全部满足
	 * 
	 * @param data
	 * @return
	 */
	public boolean areTaskStatesMet(short[][] data) {
		boolean result = true;
		if (data.length != 0) {
			for (int i = 0; i < data.length; i++) {
				if (CWADataManager.taskInfo[data[i][0]][0] != data[i][1]) {
					return false;
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * 判断门是否可通过
	 * 
	 * @param data
	 * @return
	 */
	public boolean isDoorAcross(byte[][] data) {
		boolean result = false;
		for (int i = 0; i < data.length; i++) {
			if (CWADataManager.taskInfo[data[i][0]][0] == data[i][1]) {
				return result;
			}
		}
		result = true;
		return result;
	}
	
	/**
	 * Starts a flash that lasts count frames and alternates between two COLOR entries.
	 */
	private void initFlash(int count,int colorIndex1,int colorIndex2){
		clorCount=count;
		flashColor[0]=COLOR[colorIndex1];
		flashColor[1]=COLOR[colorIndex2];
	}
	/**
	 * When compareArg's code equals fuhaoType, the index jumps straight to mark[id] without
	 * runScript, so the loop runs the record at the mark itself. Otherwise it steps on. For
	 * example, 5 against 5 with fuhaoType 1 jumps.
	 */
	private void initStateChange(int currentArg,int checkArg,int fuhaoType,int id){
      if(compareArg(currentArg,checkArg)==fuhaoType){
    	  eventItemIndex=mark[id];
    	  return;
      }
      runScript();
	}
	/**
	 * rectArg[5] becomes id*10, so an id of 0 switches the blinking frame off.
	 */
	private void initdrawRect(int colorIndex,int x,int y,int w,int h,int id){
		rectArg[0]=COLOR[colorIndex];
		rectArg[1]=x;
		rectArg[2]=y;
		rectArg[3]=w;
		rectArg[4]=h;
		rectArg[5]=id*10;	
	}
	/**
	 * 判断是否移动同步精灵动画完毕
	 * @return
	 */
	private boolean isCheckMoulteMove(){
		for(int i=0;i<moulteMoveData.length;i++){
			if(moulteMoveData[i][8]==0){
				return false;
			}
		}
		return true;
	}
	
    /**
     * 初始化同步动画与移动信息
     */
    private void initMoutleSpriteMove(int eventIndex){
    	//同步精灵移动数据处理  处理镜头
		moulteMoveTimmer=0;
		// On the header record, para[0] is the row count. When para[1] is 0, the camera moves to
		// the point in para[3] and para[4] at speed para[2].
		if(eventItem[eventIndex]._para[1]==0){
			CWACamera.getInstance().setSpeed(eventItem[eventIndex]._para[2]);
			CWACamera.getInstance().initCommonCamera(eventItem[eventIndex]._para[3], eventItem[eventIndex]._para[4],getWidth()
					, getHeight(), false);
		}
		moulteMoveData=new short[eventItem[eventIndex]._para[0]][];
		for(int i=0;i<moulteMoveData.length;i++){
			// Each row is one slot longer than its record. The extra last slot is the done flag,
			// which isCheckMoulteMove reads at index 8, so each row record is laid out with eight
			// parameters.
			moulteMoveData[i]=new short[eventItem[eventIndex+1+i]._para.length+1];	
			for(int j=0;j<moulteMoveData[i].length-1;j++){
				moulteMoveData[i][j]=eventItem[eventIndex+1+i]._para[j];
			}
			// A row whose slot 7 is 0 makes the camera follow that sprite. If several rows do
			// this, the last one wins.
			if(moulteMoveData[i][7]==0){
				CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[moulteMoveData[i][1]],getWidth()
						, getHeight(), false);
			}
			moulteMoveData[i][moulteMoveData[i].length-1]=0;
		}
    }
    
	/**
	 * 同步精灵移动函数处理
	 */
	private void multeMoveLogic(){
		if(moulteMoveData!=null){
			moulteMoveTimmer++;
			for(int i=0;i<moulteMoveData.length;i++){
				if(moulteMoveTimmer>=moulteMoveData[i][0]){
					if(CWADataManager.worldSprite[moulteMoveData[i][1]].getAction()!=moulteMoveData[i][5]){
						CWADataManager.worldSprite[moulteMoveData[i][1]].setAction(moulteMoveData[i][5], (byte)-1, true);
					}
					if(!CWADataManager.worldSprite[moulteMoveData[i][1]].isVisible()){
						CWADataManager.worldSprite[moulteMoveData[i][1]].setVisible(true);
					}
					if(CWADataManager.worldSprite[moulteMoveData[i][1]].movePoint(moulteMoveData[i][4],
							moulteMoveData[i][2], moulteMoveData[i][3])){
						moulteMoveData[i][8]=1;
						CWADataManager.worldSprite[moulteMoveData[i][1]].setAction(moulteMoveData[i][6], (byte)-1, true);	
					}
				}
			}
			if(isCheckMoulteMove()&&!tl_moulteSpriteMove){
				moulteMoveData=null;
				runScript();
			}
		}
	}
	
	private void initFilmNpcAction(int npc_id) {
		filmNpcId = npc_id;
		filmNpcAction = true;
	}

	private void initFilmNpcMove(int npc_id, int x, int y, int speed) {
		this.speed = speed;
		filmNpcEndX = x;
		filmNpcEndY = y;
		filmNpcId = npc_id;
		runFilmNpcMove = true;
	}

	/**
	 * Called every frame by update. It steps the script once the sprite reaches the target set by
	 * initFilmNpcMove.
	 */
	public void runFilmNpcMove() {
		if (runFilmNpcMove) {
			if (CWADataManager.worldSprite[filmNpcId].movePoint(speed, filmNpcEndX, filmNpcEndY)) {
				runFilmNpcMove = false;
				runScript();
			}
		}
	}

	/**
	 * Steps past two records. s_smsPayScene uses it to jump over the record that follows it.
	 */
	public void runSceneScript() {
		eventItemIndex = eventItemIndex + 2;
		runScript = true;
		isCameraMove = false;
	}

	/**
	 * Every wait ends here. It moves to the next record, restarts update's loop and drops any
	 * pending camera wait.
	 */
	public void runScript() {
		eventItemIndex = eventItemIndex + 1;
		runScript = true;
		isCameraMove = false;
	}
	
	/**
	 * 为画矩形框区域插入数据设置
	 * @param index
	 * @param valuse
	 */
	public void setRectArg(int index,int valuse){
		rectArg[index]=valuse;
	}
	public void stopScript() {
		runScript = false;
	}
	/**
	 * 游戏节点时域逻辑控制---具体时域播放图片处理
	 */
	public void timeLineLogic() {
		if (TLTimmer > 0) {
			for (int i = 0; i < TMData.length; i++) {
				if (TLTimmer == TMData[i][(TMData[i].length - 1)]) {
					switch (TMPara[i]) {
					case s_playAction:// 播放精灵动画
						CWADataManager.worldSprite[TMData[i][0]].setVisible(true);
						CWADataManager.worldSprite[TMData[i][0]].setPosition(TMData[i][1], TMData[i][2]);
						CWADataManager.worldSprite[TMData[i][0]].setAction((byte) TMData[i][3], (byte) -1, true);
						break;
					case s_TLWave://屏幕震动
						initCamVib(TMData[i][0], TMData[i][1], TMData[i][2]);
						break;
					case s_TLFlash://屏幕闪烁
						initFlash(TMData[i][0],TMData[i][1],TMData[i][2]);
						break;
					}
				}
			}
			TLTimmer--;
			for (int i = 0; i < TLSprIndex; i++) {
				if (CWADataManager.worldSprite[TLSpr[i][0]].isCircleFrame(TLSpr[i][1])) {
					CWADataManager.worldSprite[TLSpr[i][0]].setVisible(false);
				}
			}
			// At the end of the line this resets the sprite list, the flash and the synchronized
			// moves, then steps past the s_timeLine record.
			if (TLTimmer == 0) {
				TLSprIndex = 0;
				clorCount=0;
				moulteMoveData=null;
				runScript();
			}
		}
		//对于同步移动精灵接口随意混合使用 退出处理
		if(clorCount>0){
			clorCount--;
		}
		if(flashScreen){//不会造成时域线状态下的问题
			if(clorCount==0){
				runScript();
				flashScreen=false;
			}
		}
	}
	
	/**
	 * 镜头震动
	 * 
	 * @return 是否仍在震动
	 */
	public boolean vibCam() {
		if (f_camVibTime > 0) {
			f_camVibTime--;
			if (f_camVibType == 0) {
				if ((f_camVibTime % 2) == 0) {
					CWAMap.getInstance().mapOffX = CWAMap.getInstance().mapOffX - f_camVibVal;
				} else {
					CWAMap.getInstance().mapOffX = CWAMap.getInstance().mapOffX + f_camVibVal;
				}
			} else {
				if ((f_camVibTime % 2) == 0) {
					CWAMap.getInstance().mapOffY = CWAMap.getInstance().mapOffY - f_camVibVal;
				} else {
					CWAMap.getInstance().mapOffY = CWAMap.getInstance().mapOffY + f_camVibVal;
				}
			}
			if (f_camVibTime == 0) {
				CWAMap.getInstance().mapOffX = camX;
				CWAMap.getInstance().mapOffY = camY;
				if (TLTimmer <= 0 && isCamVib) {
					isCamVib = false;
					runScript();
				}
			}
		}
		return f_camVibTime > 0;
	}

	/**
	 * 脚本等待计时处理
	 * 
	 * @return 是否仍在等待
	 */
	public boolean waitScript() {
		if (waitScriptTime > 0) {
			waitScriptTime--;
			if (waitScriptTime == 0) {
				waitScriptTime = -1;
				runScript();
			}
		}
		return waitScriptTime > 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.MIDENIA.CWACommon#render(Graphics)
	 */
	public void render(Graphics g) {
		draw_img(g);
		drawRect(g);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.MIDENIA.CWACommon#release()
	 */
	public void release() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.MIDENIA.CWACommon#update()
	 */
	public void update() {
		if (!CWAAStar.getInstance().heroAutoWalk(HeroControl.getInstance().getHeroSpeed())) {
			runFilmNpcMove();
			waitScript();
			timeLineLogic();
			fogShow(GameManager.getInstance().fog);
			fogShow(GameManager.getInstance().face);
            if(isCameraMove){
            	if(CWACamera.getInstance().isArrive())runScript();
            }		
			// Each case must do one of three things: call runScript to advance, call stopScript to
			// wait, or set eventItemIndex directly. A case that does none of these would dispatch
			// the same record again. The loop also pauses while the screen is dark.
			while (runScript && !GameWorld.isScreenDark) {
				switch (eventItem[eventItemIndex]._type) {
				// These are data or marker records read by other cases through index offsets. When
				// the loop reaches them it only steps past them.
				case s_setGameMode:// 设置游戏模式
					runScript();
					break;
				case s_openDialog:// 触发对话
					runScript();
					break;
				case s_taskInfoJudge: // 剧情分支选择
					runScript();
					break;
				case s_addMark: // 标记添加
					runScript();
					break;
				case s_initNpc:// 初始化事件NPC序列帧 放置对话动画
					runScript();
					break;
				case s_setOption:// 设置分支选项
					runScript();
					break;
				case 12:// 设置分支选项标记跳转
					runScript();
					break;
				case s_setFightBossID://设置BOSS族部队敌人
					runScript();
					break;
				case s_TLFlash: // 时域线--屏幕闪烁
					runScript();
					break;
				case s_TLWave: // 时域线--屏幕震动
					runScript();
					break;
				case s_playAction:// 时域线--播放指定帧
					runScript();
					break;
				case s_blackBG_spr:// 初始化序列帧(多时域线对话)
					runScript();
					break;
				case s_initNpcUN:// 初始化事件NPC序列帧
					runScript();
					break;
				case s_SpriteMoveData:// 同步精灵动画移动数据传送
					runScript();
					break;
				// para[0] and para[1] are the camera target point and para[2] is the speed. The
				// script resumes when the camera arrives.
				case s_moveCamera_p:// 镜头移动到设置点
					CWACamera.getInstance().setSpeed(eventItem[eventItemIndex]._para[2]);
					CWACamera.getInstance().initCommonCamera(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1],
							getWidth(), getHeight(), false);
					isCameraMove = true;
					stopScript();
					break;
				case s_moveCamera_n:// 移动镜头到特定角色
					CWACamera.getInstance().setSpeed(eventItem[eventItemIndex]._para[1]);
					CWACamera.getInstance().setTargetCamera(
							CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]], getWidth(), getHeight(), false);
					isCameraMove = true;
					stopScript();
					break;
				// Ends the event. It lifts the menu key ban, resets pathfinding, switches state
				// and regroups the party on the leader. Sprite 2 stays hidden while flying. Camera
				// and pathfinding are pointed at the leader.
				case s_breakScript:// 中断事件
					if(MenuUI.getInstance().common!=null)MenuUI.getInstance().common.setBanKey(false);
					CWAAStar.getInstance().initPathFind();
					continueScript = false;
					stopScript();
					GameManager.getInstance().setState((byte) 19);
					for (int j = 0; j <= HeroControl.followLenth; j++) {
						CWADataManager.worldSprite[HeroControl.followID[j]].setPosition(
								CWADataManager.worldSprite[HeroControl.followID[0]].getActorX(),
								CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
						if (HeroControl.followID[j] != 2 || !HeroControl.isHeroFly) {
							CWADataManager.worldSprite[HeroControl.followID[j]].setVisible(true);
						}
					}
					CWAAStar.getInstance().setTargetSpr(CWADataManager.worldSprite[HeroControl.followID[0]]);
					CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[HeroControl.followID[0]], getWidth(),
							getHeight(), true);
					HeroControl.initFollowInfo();
					HeroControl.getInstance().clearPointDragger();
					GameManager.getInstance().drawShopNameTime = GameManager.NAME_SHOW_TIME;
					break;
				case s_caseOption: // 剧情分支入口选择
					// This does not call runScript, so the loop runs the record stored in the
					// option table. For example, optionIndex 3 and para[0] 1 run record
					// option[3][1].
					eventItemIndex = option[optionIndex][eventItem[eventItemIndex]._para[0]];
					break;
				case s_gotoMark:// 跳转场景标记
					// This calls runScript after the jump, so the loop resumes at the record after
					// the mark. initStateChange resumes at the mark itself.
					eventItemIndex = mark[eventItem[eventItemIndex]._para[0]];
					runScript();
					break;
				case s_camVib:// 镜头震动
					initCamVib(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1], eventItem[eventItemIndex]._para[2]);
					isCamVib = true;
					stopScript();
					break;
				case s_setNpcAction:// 设置角色动作 角色移动到指定位置
					// While the fog effect is still showing, the action record is stepped over
					// without being applied.
					if (!fogShow(GameManager.getInstance().fog)) {
						short tmpSprID = eventItem[eventItemIndex]._para[0];
						CWADataManager.worldSprite[tmpSprID].setVisible(true);
						CWADataManager.worldSprite[tmpSprID].setAction((byte) eventItem[eventItemIndex]._para[1], (byte) -1, true);
						CWADataManager.worldSprite[tmpSprID].setPosition(eventItem[eventItemIndex]._para[2], eventItem[eventItemIndex]._para[3]);
						initFilmNpcAction(tmpSprID);
						stopScript();
					} else {
						runScript();
					}
					break;
				case s_setNpcMove_n:
				case s_setNpcMove_p:// 设置角色移动到指定位置
					// para[0] is the sprite and para[1] = 0 makes the camera follow it. para[2] is
					// an action, or -1 to keep the current one, and para[3] is the speed. A
					// five-parameter record moves to the sprite in para[4]. Otherwise para[4] and
					// para[5] give the point.
					short tmpSprID = eventItem[eventItemIndex]._para[0];
					if (eventItem[eventItemIndex]._para[1] == 0) {
						CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[tmpSprID], getWidth(),
								getHeight(), true);
					}
					if (eventItem[eventItemIndex]._para[2] != -1) {
						CWADataManager.worldSprite[tmpSprID].setAction((byte) eventItem[eventItemIndex]._para[2], (byte) -1, true);
					}
					int endX = 0, endY = 0;
					if (eventItem[eventItemIndex]._para.length == 5) {
						endX = CWADataManager.worldSprite[eventItem[eventItemIndex]._para[4]].getActorX();
						endY = CWADataManager.worldSprite[eventItem[eventItemIndex]._para[4]].getActorY();
					} else {
						endX = eventItem[eventItemIndex]._para[4];
						endY = eventItem[eventItemIndex]._para[5];
					}
					initFilmNpcMove(tmpSprID, endX, endY, eventItem[eventItemIndex]._para[3]);
					stopScript();
					break;
				case s_showFog_p:
				case s_showFog_n:// 召唤过程特效展示
					// Two parameters place the effect on a sprite. Otherwise para[0] and para[1]
					// give the point and para[2] the effect.
					if (eventItem[eventItemIndex]._para.length == 2) {
						initFogShow(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorX(),
								CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorY(),
								(byte) eventItem[eventItemIndex]._para[1]);
					} else {
						initFogShow(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1],
								(byte) eventItem[eventItemIndex]._para[2]);
					}
					stopScript();
					break;
				case s_showFace:// 显示表情
					// The face is placed 30 px left of and 110 px above the sprite's position.
					initFaceShow(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorX() - 30,
							CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorY() - 110,
							(byte) eventItem[eventItemIndex]._para[1]);
					stopScript();
					break;
				case 25:// 更新任务状态
					// The current task changes only when column 11 of that task is 0. New state 1
					// or 2 is shown through a dialog, which the script waits on. Any other value,
					// such as 3, is applied at once and the script steps on.
					if (CWADataManager.taskInfo[eventItem[eventItemIndex]._para[0]][11] == 0) {
						curTask = eventItem[eventItemIndex]._para[0];
					}
					if (eventItem[eventItemIndex]._para[1] <= 2 && eventItem[eventItemIndex]._para[1] != 0) {
						Dialog.getInstance().initUpdateTask(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1]);
						Dialog.getInstance().setGame(GarroDorScript.getInstance());
						continueScript = true;
						stopScript();
					} else {
						HeroControl.updateTaskState(eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1]);
						runScript();
					}
					break;
				case s_addHero:// 队伍添加角色
					HeroControl.addHero(eventItem[eventItemIndex]._para[0]);
					runScript();
					break;
				case s_removeHero:// 队伍移除角色
					HeroControl.removeHero(eventItem[eventItemIndex]._para[0]);
					runScript();
					break;
				case s_setNpcHide:// 隐藏事件角色
					int eventSprID = eventItem[eventItemIndex]._para[0];
					CWADataManager.worldSprite[eventSprID].setVisible(false);
					// A para[1] of 0 shows fog 20 px above the hidden sprite and waits for it to
					// end. Otherwise the script steps on.
					if (eventItem[eventItemIndex]._para[1] == 0) {
						initFogShow(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorX(),
								CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].getActorY() - 20, (byte) 0);
						stopScript();
					} else {
						runScript();
					}
					break;
				case s_waiting:// 脚本休眠
					waitScriptTime = eventItem[eventItemIndex]._para[0];
					stopScript();
					break;
				case s_inputDialog:// 输入对话
					// The dialog is owned by the battle during a boss fight, by the menu while it
					// is drawn, and otherwise by this script.
					if (isBOSSFight) {
						Dialog.getInstance().setGame(GameBattle.getInstance());
					} else {
						if(MenuUI.isDrawUI){//如果是菜单界面
							MenuUI.getInstance().common.setBanKey(false);
							Dialog.getInstance().setGame(MenuUI.getInstance().common);
						}else{
							Dialog.getInstance().setGame(GarroDorScript.getInstance());
						}
					}
					Dialog.getInstance().initDialog(eventItem[eventItemIndex]._words[0], eventItem[eventItemIndex]._words[1],
							eventItem[eventItemIndex]._para[1]);
					continueScript = true;
					stopScript();
					break;
				case s_runOption:// 选择选项
					optionIndex = eventItem[eventItemIndex]._para[0];
					// The option texts come from _words[0] of the para[1] records that follow.
					// optionIndex is kept for the later s_caseOption.
					String[] tmpOption = new String[eventItem[eventItemIndex]._para[1]];
					for (int j = 0; j < tmpOption.length; j++) {
						tmpOption[j] = eventItem[eventItemIndex + j + 1]._words[0];
					}
					Dialog.initOption(tmpOption);
					Dialog.getInstance().setGame(GarroDorScript.getInstance());
					stopScript();
					break;
				case s_runTrigger:
					runScript();
					break;
				case s_setRollWord:// 滚屏对话
					Dialog.getInstance().initWordsRoll(eventItem[eventItemIndex]._words[0]);
					Dialog.getInstance().setGame(GarroDorScript.getInstance());
					stopScript();
					break;
				case s_timeLine:// 启动时域线计数器
					// para[0] is the line's total ticks and para[1] is the number of entry records
					// that follow. After the line ends, the main loop walks those entries. Its
					// cases for s_playAction, s_TLFlash and s_TLWave only step past them.
					TLTimmer = eventItem[eventItemIndex]._para[0];
					short entryCount = eventItem[eventItemIndex]._para[1];
					TMData = new int[entryCount][];
					TMPara=new int[entryCount];
					for (int j = 0; j < entryCount; j++) {
						if (eventItem[eventItemIndex + j + 1]._type == s_playAction) {
							TMPara[j] = s_playAction;
							TMData[j] = new int[6];
							TLSpr[TLSprIndex][0] = eventItem[eventItemIndex + j + 1]._para[0];
							TLSpr[TLSprIndex][1] = eventItem[eventItemIndex + j + 1]._para[4];
							TLSprIndex++;
							for (int k = 0; k < eventItem[eventItemIndex + j + 1]._para.length; k++) {
								TMData[j][k] = eventItem[eventItemIndex + j + 1]._para[k];
							}
							// The entry's start offset, held in its last slot, becomes an absolute
							// tick. For example, 60 - 10 = 50.
							TMData[j][TMData[j].length - 1] = TLTimmer - TMData[j][TMData[j].length - 1];
						} else {
							if (eventItem[eventItemIndex + j + 1]._type == s_TLFlash||eventItem[eventItemIndex + j + 1]._type==s_TLWave) {// 执行shock_wave事件
								if(eventItem[eventItemIndex + j + 1]._type == s_TLFlash)TMPara[j]=s_TLFlash;else TMPara[j]=s_TLWave;
								TMData[j] = new int[4];
								for (int k = 0; k < eventItem[eventItemIndex + j + 1]._para.length; k++) {
									TMData[j][k] = eventItem[eventItemIndex + j + 1]._para[k];
								}
								TMData[j][TMData[j].length - 1] = TLTimmer - TMData[j][(TMData[j].length - 1)];
							} else {
								if(eventItem[eventItemIndex + j + 1]._type == s_moulteSpriteMove){//同步动画具体参数传送界面
									tl_moulteSpriteMove=true;//同步精灵动画
									TMPara[j]= s_moulteSpriteMove;
									TMData[j] = new int[4];
									initMoutleSpriteMove(eventItemIndex+j+1);
								}else{
									// Any other entry type gets a zeroed row, which never fires.
									TMData[j] = new int[4];
								}
							}
						}
					}
					stopScript();
					break;
				case s_heroTogether:// 角色都传送到主角位置
					for (int j = 0; j <= HeroControl.followLenth; j++) {
						CWADataManager.worldSprite[HeroControl.followID[j]].setPosition(CWADataManager.worldSprite[HeroControl.followID[0]]
								.getActorX(), CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
					}
					runScript();
					break;
				case s_heroLetOut:// 角色都根据主角位置排开
					for (int j = 0; j <= HeroControl.followLenth; j++) {
						// Member j is placed j*10 px right of the leader, so the third member
						// (j=2) ends up 20 px to the right.
						CWADataManager.worldSprite[HeroControl.followID[j]].setPosition(CWADataManager.worldSprite[HeroControl.followID[0]]
								.getActorX()
								+ j * 10, CWADataManager.worldSprite[HeroControl.followID[0]].getActorY());
					}
					runScript();
					break;
				case s_setHeroFly:// 设置主角飞行状态
					if (HeroControl.getInstance().initHeroFly()) {
						HeroControl.initFollowInfo();
						// Sprite 2 is hidden only when initHeroFly reports success.
						CWADataManager.worldSprite[2].setVisible(false);
					}
					runScript();
					break;
				case s_setHeroRun:// 设置主角奔跑状态
					HeroControl.getInstance().initHeroRun();
					runScript();
					break;
				case s_changeScene:// 切换场景 队伍全员复活
					// Reads the previous record, so this record cannot be the first in the array.
					// After roll text the state is set directly, and otherwise through the
					// shutter.
					if (eventItem[eventItemIndex - 1]._type != s_setRollWord) {
						GameWorld.openShutter(11);
					} else {
						GameManager.getInstance().setState((byte) 11);
					}
					GameManager.sceneID = eventItem[eventItemIndex]._para[0];
					GameManager.roomID = eventItem[eventItemIndex]._para[1];
					GameManager.nextSceneX = eventItem[eventItemIndex]._para[2];
					GameManager.nextSceneY = eventItem[eventItemIndex]._para[3];
					GameManager.doorID = -1;
					stopScript();
					break;
				case s_getPrise:// 设置战斗奖励
					continueScript = true;
					Dialog.getInstance().setGame(GarroDorScript.getInstance());
					Dialog.getInstance().initGetPrise(-1, eventItem[eventItemIndex]._para[0], eventItem[eventItemIndex]._para[1],
							eventItem[eventItemIndex]._para[2]);
					stopScript();
					break;
				case s_smsPayScene:// 短信付费 过场
					if (Sms.checkPay(0)) {
						// When payment holds, runSceneScript jumps over the next record. Otherwise
						// the payment page opens and the script waits.
						runSceneScript();
					} else {
						Sms.interSmsPage(-5);
						stopScript();
					}
					break;
				case s_BOSSFight: // 进入BOSS战斗
					isBOSSFight = true;
					// para[0] is the enemy count, and each id is para[0] of one of the records
					// that follow.
					BOSS_ID=new int[eventItem[eventItemIndex]._para[0]];
					for(int i=0; i<BOSS_ID.length; i++){
						BOSS_ID[i] = eventItem[eventItemIndex+1+i]._para[0];
					}
					GameManager.getInstance().setState((byte) 10);// 进入战斗
					GameBattle.battleLoad = 0;// 战斗加载初始化
					runScript();
					// Returns so that showImgLogic and multeMoveLogic are skipped for this frame.
					return;
				case s_breakBOSSFight:// 跳出战斗
					stopScript();
					break;
				case s_openTrigger://开启触发点
					SpriteTrigger.openTrigger((byte) eventItem[eventItemIndex]._para[0]);
					runScript();
					return;
				case s_closeTrigger://关闭触发点
                    SpriteTrigger.closeTrigger((byte) eventItem[eventItemIndex]._para[0]);
                    runScript();
					break;
				case s_addFeelValuse://增加侠义值
					SpriteHero.feelValuse[eventItem[eventItemIndex]._para[0]]+=eventItem[eventItemIndex]._para[1];
					runScript();
					break;
				case s_setAction://设置角色动作&改变显示状态
					CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].setAction((byte) eventItem[eventItemIndex]._para[1],
							(byte) -1, true);
					CWADataManager.worldSprite[eventItem[eventItemIndex]._para[0]].setVisible(true);
					runScript();
					break;
				case s_midDialog:// 中间位置显示对话
					Dialog.getInstance().initDialog((byte)1, eventItem[eventItemIndex]._words[0]);
					if (isBOSSFight) {
						Dialog.getInstance().setGame(GameBattle.getInstance());
					} else {
						if(MenuUI.isDrawUI){//如果是菜单界面
							MenuUI.getInstance().common.setBanKey(false);
							Dialog.getInstance().setGame(MenuUI.getInstance().common);
						}else{
							Dialog.getInstance().setGame(GarroDorScript.getInstance());
						}
					}
					continueScript = true;
					stopScript();
					break;
				case s_flashScreen://屏幕闪烁
					initFlash(eventItem[eventItemIndex]._para[0],eventItem[eventItemIndex]._para[1],eventItem[eventItemIndex]._para[2]);
					flashScreen=true;
					stopScript();
					break;
				case s_moulteSpriteMove://同步精灵动画接口函数
					// On this header record, a para[5] of 0 marks a move driven by a time line, so
					// it is only flagged and stepped past. Otherwise the move starts now and
					// multeMoveLogic resumes the script when every row arrives.
					if(eventItem[eventItemIndex]._para[5]==0){//在时域线中移动
						tl_moulteSpriteMove=true;
						runScript();
					}else{//在场景脚本中移动
						tl_moulteSpriteMove=false;
						initMoutleSpriteMove(eventItemIndex);
						stopScript();
					}
					break;
				case s_playShutter:
					// 0 closes the shutter back to the previous state, and any other value opens
					// it.
					if(eventItem[eventItemIndex]._para[0]==0){
						GameWorld.closeShutter(GameManager.getInstance().getPreState());
					}else{
						GameWorld.openShutter(25);
					}
					runScript();
					break;
				case s_blackBG_ON://屏幕黑屏  过场脚本不执行
					showHero=true;
					// para[0] is both the number of following sprite-id records and the flash
					// length in frames. The flash uses COLOR[0] for both colours.
					showHeroID=new short[eventItem[eventItemIndex]._para[0]];
					for(int j=0;j<showHeroID.length;j++){
						showHeroID[j]=eventItem[eventItemIndex+1+j]._para[0];
					}
					initFlash(eventItem[eventItemIndex]._para[0],0,0);
					runScript();
					break;
				case s_blackBG_OFF:
					showHero=false;
					runScript();
					break;
				case s_setBOSSWin:// 设置BOSS战斗 已完成
					BOSSFightFail = true;
					runScript();
					break;
				case s_heroGetXX:// 获得星宿接口函数
					HeroControl.getXX(eventItem[eventItemIndex]._para[0]);
					Dialog.getInstance().initSysDouble("获得星宿",
							CWADataManager.XingXiuName[eventItem[eventItemIndex]._para[0]] + "");
					Dialog.getInstance().setGame(GarroDorScript.getInstance());
					CWAMusicEffect.playSoundEffect(4);
					continueScript = true;
					stopScript();
					break;
				case s_screenTouchAdap://画屏幕相关矩阵函数处理
					if(MenuUI.getInstance().common!=null){
						MenuUI.getInstance().common.setReleasedX(eventItem[eventItemIndex]._para[0]);
						// The y value is the base plus whole font rows plus 19 px. For example,
						// base 40, two rows and font height 16 give 40 + 32 + 19 = 91.
						MenuUI.getInstance().common.setReleasedY(eventItem[eventItemIndex]._para[1]+
								eventItem[eventItemIndex]._para[2]*getFontHeight()+19);
					}
					continueScript = true;
					stopScript();
					break;
				case s_loseThing://主角失去强制
                    Dialog.getInstance().setGame(GarroDorScript.getInstance());
					// para[0] 10 takes money and 11 takes spirit stones. Otherwise the item id is
					// para[0]*100 + para[1]%100. For example, 3 and 7 give 307, whose name is
					// itemName[3][7]. para[2] is the amount. When there is not enough, a shortage
					// dialog is shown instead.
					switch(eventItem[eventItemIndex]._para[0]){
					    case 10:if(HeroControl.changeMoney(-eventItem[eventItemIndex]._para[2])){
					    	 Dialog.getInstance().initSysDouble("失去金钱",eventItem[eventItemIndex]._para[2]+"");	
					    }else {
					    	Dialog.getInstance().initDialog((byte)3, "金钱不足");
					    }break;
			            case 11: if(HeroControl.changeFlintMoney(-eventItem[eventItemIndex]._para[2])){
				    	       Dialog.getInstance().initSysDouble("失去灵石",eventItem[eventItemIndex]._para[2]+"");	
				            }else{
				            	Dialog.getInstance().initDialog((byte)3, "灵石不足");
				            }break;
			            default:
			            	int id = (eventItem[eventItemIndex]._para[0]*100+eventItem[eventItemIndex]._para[1]%100);
			            	if(HeroControl.removeItem(id,eventItem[eventItemIndex]._para[2],-1)){
			            	  Dialog.getInstance().initSysDouble("失去物品",CWADataManager.itemName[id/100][id%100][0]+"x"+eventItem[eventItemIndex]._para[2]);	
			            	}else{
			            	  Dialog.getInstance().initDialog((byte)3, "物品不足");	
			            	}
				           break;
				    }
					continueScript = true;
					stopScript();
					break;
				case s_TMoutleEnd://判断整个多时域是否结束 --CG结束时的统筹函数
				case s_StateChange:// 判断游戏属性值改变
				case stateChange:
					// para[0] and para[1] are state codes or literals for getStateValuse, para[2]
					// is the expected compareArg code and para[3] is the mark to jump to.
					initStateChange(getStateValuse(eventItem[eventItemIndex]._para[0]),getStateValuse(eventItem[eventItemIndex]._para[1]),
					eventItem[eventItemIndex]._para[2],eventItem[eventItemIndex]._para[3]);
					break;
				case s_showAdisImg://显示全屏幕广告图片
					CWAMusicEffect.playSoundEffect(7);
					initShowImg(eventItem[eventItemIndex]._para[0]);
					stopScript();
					break;
				case s_setSmsFly://记载飞天短信
					// 0 turns the flag on and any other value turns it off.
					if(eventItem[eventItemIndex]._para[0]==0)flySmsOn=true;
					else flySmsOn=false;
					runScript();
					break;
				case s_gameEnd:// 游戏通关
					GameManager.getInstance().initMenu();
					GameWorld.openShutter(8);
					showHero = false;
					System.gc();
					stopScript();
					break;
				case s_gotoMenu:// 进入菜单
					MenuUI.getInstance().setGame(GarroDorScript.getInstance());
					// Bans keys in the menu until s_outMenu or a dialog record lifts the ban.
					MenuUI.getInstance().common.setBanKey(true);
					if (MenuUI.getInstance().init()) {
						MenuUI.getInstance().setCurState(0);
					}
					runScript();
					break;
				case s_screenTouch:// 为限定操作区域 游戏操作控制接口
					if(MenuUI.getInstance().common!=null){
						MenuUI.getInstance().common.setReleasedX(eventItem[eventItemIndex]._para[0]);
						MenuUI.getInstance().common.setReleasedY(eventItem[eventItemIndex]._para[1]);
					}
					continueScript = true;
					stopScript();
					break;
				// para[0] is the colour index, para[1] to para[4] are the rectangle and para[5] is
				// the blink id. The menu pointer is also moved to the box centre.
				case s_drawRect://设置屏幕上画矩形框
					initdrawRect(eventItem[eventItemIndex]._para[0],eventItem[eventItemIndex]._para[1],eventItem[eventItemIndex]._para[2]
									,eventItem[eventItemIndex]._para[3],eventItem[eventItemIndex]._para[4],eventItem[eventItemIndex]._para[5]);
					// The pointer sits at the box centre. x = 20 with w = 60 gives 20 + 30 = 50.
					int posX=eventItem[eventItemIndex]._para[1]+(eventItem[eventItemIndex]._para[3]>>1);
					int posY=eventItem[eventItemIndex]._para[2]+(eventItem[eventItemIndex]._para[4]>>1);
					if(MenuUI.hand!=null){
						MenuUI.hand.setVisible(true);
						MenuUI.hand.setPosition(posX,posY);
					}
					runScript();
					break;
				case s_keyPressed://模拟键盘事件函数
					if(MenuUI.getInstance().common!=null){
						// Sets the chosen key as pressed, then sets the same fixed code in all
						// three key-state fields.
						MenuUI.getInstance().common.setkeyDownState(keyValuse[eventItem[eventItemIndex]._para[0]]);
						MenuUI.getInstance().common.setkeyState(262144);
						MenuUI.getInstance().common.setkeyDownState(262144);
						MenuUI.getInstance().common.setkeyUpState(262144);
					}
					continueScript = true;
					stopScript();
					break;
				case s_setHeroLv://设定等级接口
					// This only raises the level. An equal or lower value leaves stats and HP/MP
					// unchanged.
					if(HeroControl.heroLv[eventItem[eventItemIndex]._para[0]]<eventItem[eventItemIndex]._para[1]){
						HeroControl.heroLv[eventItem[eventItemIndex]._para[0]]=eventItem[eventItemIndex]._para[1];
						HeroControl.updateHeroPro(eventItem[eventItemIndex]._para[0]);
						HeroControl.setFullHpMp(eventItem[eventItemIndex]._para[0]);
					}
					runScript();
					break;
				case s_saveGame://如果是场景自动存档成功提示
					Dialog.getInstance().initDialog( (byte)7,null);
					Dialog.getInstance().setGame(GarroDorScript.getInstance());
					stopScript();
					break;
				case s_autoWalk://自动寻路处理接口
					CWADataManager.worldSprite[eventItem[eventItemIndex]._para[2]].setVisible(true);
					CWACamera.getInstance().setTargetCamera(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[2]], getWidth(),
							getHeight(), true);
					CWAAStar.getInstance().setTargetSpr(CWADataManager.worldSprite[eventItem[eventItemIndex]._para[2]]); 
					// The target is turned into map terms by adding the map offset and subtracting
					// the map's top-left corner.
					CWAAStar.getInstance().initAStar(
							eventItem[eventItemIndex]._para[0] + CWAMap.getInstance().mapOffX -CWAMap.getInstance().leftTopX,
							eventItem[eventItemIndex]._para[1] +CWAMap.getInstance().mapOffY- CWAMap.getInstance().leftTopY);
					continueScript = true;
					stopScript();
					break;
				case s_openStove:// 自动开启星宿炼成标签2为炼星标签
					MenuUI.setStoveState(eventItem[eventItemIndex]._para[0],2);
					runScript();
					break;
				case s_drawRectAdap://设置屏幕上画矩形框
					int idx=eventItem[eventItemIndex]._para[0];
					// This uses the same row offset as s_screenTouchAdap. The layout differs from
					// s_drawRect: para[5] is the colour, para[2] is x, para[1] is the base y,
					// para[3] and para[4] are the size and para[6] is the blink id.
					initdrawRect(eventItem[eventItemIndex]._para[5],eventItem[eventItemIndex]._para[2],
			eventItem[eventItemIndex]._para[1]+idx*getFontHeight()+19,eventItem[eventItemIndex]._para[3],
							eventItem[eventItemIndex]._para[4],eventItem[eventItemIndex]._para[6]);
					int posX1=eventItem[eventItemIndex]._para[2]+(eventItem[eventItemIndex]._para[3]>>1);
					int posY1=eventItem[eventItemIndex]._para[1]+idx*getFontHeight()+19+(eventItem[eventItemIndex]._para[4]>>1);
					if(MenuUI.hand!=null){
						MenuUI.hand.setVisible(true);
						MenuUI.hand.setPosition(posX1,posY1);
					}
					runScript();
					break;
				case s_lostXX://删除星宿
					// Clears the owned flag, unequips the star from any party member holding it,
					// and then clears all four buff slots of every member.
					CWADataManager.XingXiuPro[eventItem[eventItemIndex]._para[0]][1]=0;
					for(int i=0;i<=HeroControl.followLenth;i++){
						if(HeroControl.heroXXID[HeroControl.followID[i]]==eventItem[eventItemIndex]._para[0]){
							HeroControl.unEquXingXiu(HeroControl.heroXXID[HeroControl.followID[i]], (short)-1);
						}
					}
					for(int i=0;i<=HeroControl.followLenth;i++){
						for(int j=0;j<4;j++){
							HeroControl.unEquXingXiuBuff(HeroControl.followID[i], j);
						}
					}
					runScript();
					break;
				case s_setStoveStop://停止读条接口
					// A para[0] of 0 stops the progress bar and any other value lets it run.
					MenuUI.stopStoveUpdate=eventItem[eventItemIndex]._para[0]==0;
					runScript();
					break;
				case s_outMenu://退出菜单
					MenuUI.getInstance().setGame(GarroDorScript.getInstance());
					MenuUI.getInstance().release();
					MenuUI.getInstance().common.setBanKey(false);
					// The menu's common object is set to null here, so later records check it
					// before use.
					MenuUI.getInstance().common=null;
					runScript();
					break;
				case s_soundPlay:
					// Stops all sounds before starting the scene track, so only one plays.
					GameManager.getMusic().soundStopAll();
					GameManager.getMusic().soundPlayInScene(eventItem[eventItemIndex]._para[0]);
					runScript();
					break;
				case s_soundStop://停止播放背景音乐
					GameManager.getMusic().soundStopAll();
					runScript();
					break;
				case s_soundChange://创新背景音乐标记号
					GameManager.getMusic().soundChange(eventItem[eventItemIndex]._para[0]);
					runScript();
					break;
				}
			}
			// These run even after the loop has stopped, so the transition image and synchronized
			// moves keep advancing while the script waits on them.
			showImgLogic();
			multeMoveLogic();
		}
	}

}
