/*
 * Loads game data from binary resources into static arrays that the rest of the game reads
 * directly. Each loader opens a resource through AndroidUtil.getResourceAsStream and reads it with
 * DataInputStream, so values are big-endian and fields must be read in exactly the order written.
 * loadRoomEvent is the central loader: it seeks to one room inside a scene file and replaces the
 * room name, map, actor rows, NPC names and events. Read errors are caught inside each loader, so
 * a bad file leaves fields partly filled or unchanged rather than throwing.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.cwaEX.CWASprActor;
import com.GarroDor.GarroDor;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

//CWA数据管理类
public class CWADataManager {

	public static short shopItemIndex = 0;

	// 当前场景的名字
	public static String roomName;

	// 当前场景的事件和对应名字
	public static String[] NPCName;
	public static GarroDor roomEvent[];

	// 全局事件
	public static GarroDor[] worldEvent;

	public static short[] tzsx;

	// 当前的场景角色信息和对应的名字
	public static short[][] roomActor;
	/**
	 * worldSprite and spriteSort are sized to the room's actor count by loadRoomEvent but are not
	 * filled there.
	 */
	public static CWASprActor[] worldSprite;
	// 角色显示对应表
	public static int[] spriteSort;
	public static int spriteSortCount;

	// 道具
	public static String[][][] itemName;
	public static short[][][] gameItem;

	// 商店的道具索引
	public static short[][] shopItem;

	// 技能名字
	public static String[][] skillName;
	public static String[] XingXiuName;
	public static String[] BOSSName;
	public static int[] BOSSPro;
	public static int[][] texData;
	public static short[][] XingXiuPro;
	public static short enemyID[];
	public static String enemyName[];
	public static short enemyPro[][];
	public static String buffName[][];
	public static short buffPro[][];
	public static String debuffName[][];
	public static short debuffPro[][];
	public static short skill[][];
	public static short effectData[][];
	public static short[][][] DataBase;
	// 任务: [task][12] state, progress, reward flag, kind, target, amount, reset delay, reward type, reward item, reward amount, flint, category
	public static short[][] taskInfo;
	// 任务: [task][0] title, [1] description
	public static String[][] taskStr;
	// 日常任务: [k][0] task index, [1] completion time in ms (-1 none)
	public static long[][] taskComTime;

	// sprite的下标索引
	public static short[][] objectSpriteIndex;

	public static int[][][] roomStructure;
	public static int[][] sceneStructure;

	private short _roomLength[];
	public static short[][] modImageIndex;

	//modInfo.mid
	public static void _loadModImage()
	{
		try {
			DataInputStream in = new DataInputStream(AndroidUtil.getResourceAsStream("/data/mod/modInfo.mid"));
			// Counts are read as signed bytes, so values above 127 cannot be represented.
			byte len = in.readByte();

			modImageIndex = new short[len][];
			for (int i = 0; i < len; i++) {
				byte num = in.readByte();
				modImageIndex[i] = new short[num];
				for (int j = 0; j < num; j++) {
					modImageIndex[i][j] = in.readShort();
				}
			}
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 加载精灵图片索引
	public static void init()
	{
		loadObjectSpriteIndex();
	}

	private static void loadGameStructure(String path)
	{

		try {
			InputStream is = AndroidUtil.getResourceAsStream(path);
			DataInputStream in = new DataInputStream(is);
			// Each scene record is short, short, byte, byte, int, int widened into six ints,
			// followed by a byte room count and that many records with the same layout. Any
			// exception here is ignored without a trace.
			short sceneCount = in.readShort();
			sceneStructure = new int[sceneCount][];
			roomStructure = new int[sceneCount][][];
			for (int i = 0; i < sceneCount; i++) {
				sceneStructure[i] = new int[6];
				sceneStructure[i][0] = in.readShort();
				sceneStructure[i][1] = in.readShort();
				sceneStructure[i][2] = in.readByte();
				sceneStructure[i][3] = in.readByte();
				sceneStructure[i][4] = in.readInt();
				sceneStructure[i][5] = in.readInt();
				//因为room也带着结构 所以需要读取出来
				byte roomCount = in.readByte();
				roomStructure[i] = new int[roomCount][];
				for (int k = 0; k < roomCount; k++) {
					roomStructure[i][k] = new int[6];
					roomStructure[i][k][0] = in.readShort();
					roomStructure[i][k][1] = in.readShort();
					roomStructure[i][k][2] = in.readByte();
					roomStructure[i][k][3] = in.readByte();
					roomStructure[i][k][4] = in.readInt();
					roomStructure[i][k][5] = in.readInt();
				}
			}
			in.close();
			is.close();
		} catch (Exception e) {
		}
	}

	// 加载全局精灵图片索引
	public static void loadObjectSpriteIndex()
	{
		try {
			InputStream is = AndroidUtil.getResourceAsStream("/data/world/actimage.mid");
			DataInputStream in = new DataInputStream(is);
			objectSpriteIndex = new short[in.readShort()][];
			for (int i = 0; i < objectSpriteIndex.length; i++) {
				// Each row has one extra slot: column 0 holds the row's own index i and the file's
				// shorts start at column 1. For example, a count of 3 gives a row of length 4.
				objectSpriteIndex[i] = new short[in.readShort() + 1];
				for (int j = 0; j < objectSpriteIndex[i].length; j++) {
					if (j == 0) {
						objectSpriteIndex[i][j] = (short) i;
					}
					else {
						objectSpriteIndex[i][j] = in.readShort();
					}
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载场景信息和事件
	public static void loadRoomEvent(int sceneIndex, int roomIndex, String path)
	{
		String fileName = path + "scene_" + sceneIndex + ".mid";
		int seek = 0;
		short roomLengths[];

		try {
			DataInputStream input_stream = new DataInputStream(AndroidUtil.getResourceAsStream(fileName));

			// The scene file starts with a table of room byte lengths. Rooms before roomIndex are
			// skipped by their summed size, counted from the end of the table. Example: lengths
			// 120, 80 and 64 with roomIndex 2 skip 200 bytes.
			roomLengths = new short[input_stream.readShort()];
			for (int j = 0; j < roomLengths.length; j++) {
				roomLengths[j] = input_stream.readShort();
			}
			for (int j = 0; j < roomIndex; j++) {
				seek += roomLengths[j];
			}
			input_stream.skipBytes(seek);

			//获取当前room 的 GARRODOR
			short size = input_stream.readShort();
			String[] eventStr = new String[size];
			short strlen;
			StringBuffer sb;
			for (int j = 0; j < size; j++) {
				strlen = input_stream.readShort();
				sb = new StringBuffer();
				for (int k = 0; k < strlen; k++) {
					sb.append((char) input_stream.readShort());
				}
				eventStr[j] = sb.toString();
			}
			byte len = input_stream.readByte();
			StringBuffer roomNamebf = new StringBuffer();
			for (int j = 0; j < len; j++) {
				roomNamebf.append((char) input_stream.readShort());
			}
			roomName = roomNamebf.toString();
			// The map is initialised from the floor index in the middle of parsing, before any
			// actors are read.
			short floorIndex = input_stream.readShort();
			CWAMap.getInstance().initMap(floorIndex);
			//灯光索引
			input_stream.readShort();

			short roomActorLength = input_stream.readShort();
			roomActor = new short[roomActorLength][];
			worldSprite = new CWASprActor[roomActor.length];
			spriteSort = new int[roomActor.length];

			for (int j = 0; j < roomActor.length; j++) {
				//精灵的简单数据
				roomActor[j] = new short[input_stream.readShort()];
				// 0
				roomActor[j][0] = input_stream.readByte(); // 精灵类型
				// 1
				roomActor[j][1] = input_stream.readShort(); // 精灵的XML ID
				// 2
				roomActor[j][2] = input_stream.readShort(); // 精灵的动画ID
				// 3
				roomActor[j][3] = input_stream.readShort(); // 精灵的坐标X
				// 4
				roomActor[j][4] = input_stream.readShort(); // 精灵的坐标Y
				// 5
				roomActor[j][5] = input_stream.readByte(); // 精灵的显示状态
				// 6
				roomActor[j][6] = input_stream.readByte(); // 逻辑判断
				switch (roomActor[j][0]) {
				case 0:
					// 7
					roomActor[j][7] = input_stream.readByte(); // 精灵的ID
					// 8
					roomActor[j][8] = input_stream.readByte(); // 站立方向
					// 9
					roomActor[j][9] = input_stream.readByte(); // 行走方向
					// 10
					roomActor[j][10] = input_stream.readByte(); // 索敌类型
					// 11
					roomActor[j][11] = input_stream.readShort(); // 警觉范围
					// 12
					roomActor[j][12] = input_stream.readShort(); // 攻击范围
					break;
				case 1:
					// 7
					roomActor[j][7] = input_stream.readByte(); // 第几个道具
					// 8
					roomActor[j][8] = input_stream.readShort(); // 道具的价格
					// 9
					roomActor[j][9] = input_stream.readShort(); // 物品重量
					// 10
					roomActor[j][10] = input_stream.readShort(); // 是否使用二阶连接
					break;
				case 2:
					// 7
					roomActor[j][7] = input_stream.readByte(); // 灯光类型
					// Only light type 1 has the five extra bytes; for other light types entries 8
					// to 12 keep the array default of 0.
					if (roomActor[j][7] == 1) {
						// 8
						roomActor[j][8] = input_stream.readByte(); // 灯光颜色R
						// 9
						roomActor[j][9] = input_stream.readByte(); // 灯光颜色G
						// 10
						roomActor[j][10] = input_stream.readByte(); // 灯光颜色B
						// 11
						roomActor[j][11] = input_stream.readByte(); // 灯光颜色A
						// 12
						roomActor[j][12] = input_stream.readByte(); // 灯光半径
					}
					break;
				case 3:
					// 7
					roomActor[j][7] = input_stream.readByte(); // 开关
					// 8
					roomActor[j][8] = input_stream.readByte(); // 方块被压时的动作;
					// 9
					roomActor[j][9] = input_stream.readByte(); // 方块推动的方向
					// 10
					roomActor[j][10] = input_stream.readShort(); // 关联的墙壁
					// 11
					roomActor[j][11] = input_stream.readShort(); // 关联的墙壁
					break;
				case 4:
					// 7
					roomActor[j][7] = input_stream.readByte(); // 站立的动作
					// 8
					roomActor[j][8] = input_stream.readByte(); // 连接出入口方向
					break;
				case 5:
					// 7
					roomActor[j][7] = input_stream.readByte(); // 站立的动作
					// 8
					roomActor[j][8] = input_stream.readByte(); // 连接出入口方向
					break;
				case 6:
					// 7
					roomActor[j][7] = input_stream.readShort(); // 第几个道具
					// 8
					roomActor[j][8] = input_stream.readShort(); // 道具的价格
					// 9
					roomActor[j][9] = input_stream.readShort(); // 物品重量
					break;
				}

			}

			short npcLen = input_stream.readShort();
			NPCName = new String[npcLen];

			for (int i = 0; i < NPCName.length; i++) {
				StringBuffer npcNameTmp = new StringBuffer();
				byte bh;
				byte bl;
				int code;
				byte length = input_stream.readByte();
				// 每个字符由高低两个字节组成
				for (int j = 0; j < length; j++) {
					bh = input_stream.readByte();
					bl = input_stream.readByte();
					// Masking with 0xFF stops sign extension. Example: bh 0x01 and bl (byte)0xA0,
					// which reads as -96, combine to 0x01A0 instead of a negative int.
					code = ((bh & 0x00FF) << 8) | (bl & 0x00FF);
					npcNameTmp.append((char) code);
				}
				NPCName[i] = npcNameTmp.toString();
			}
			short nEvent = input_stream.readShort();
			//创建事件
			roomEvent = new GarroDor[nEvent];
			// Each event reads its own data straight from this stream, so events must be the last
			// section and are parsed in order.
			for (int i = 0; i < nEvent; i++) {
				roomEvent[i] = new GarroDor();
				roomEvent[i].init(input_stream, i, eventStr);
			}

			input_stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载全局事件
	public static void loadWorldEvent(String path)
	{
		try {
			DataInputStream input_stream = new DataInputStream(AndroidUtil.getResourceAsStream(path));
			short size = input_stream.readShort();
			String[] eventStr = new String[size];
			for (int j = 0; j < eventStr.length; j++) {
				byte len = input_stream.readByte();
				StringBuffer sb = new StringBuffer();
				for (int k = 0; k < len; k++) {
					// read returns an unsigned byte, so the high and low bytes combine without
					// masking.
					sb.append((char) ((input_stream.read() << 8) | input_stream.read()));
				}
				eventStr[j] = sb.toString();
			}

			// Read as a short and widened to int. Exceptions in this loader are swallowed
			// silently, unlike loadRoomEvent, which prints them.
			int length = input_stream.readShort();
			worldEvent = new GarroDor[length];
			for (int i = 0; i < worldEvent.length; i++) {
				worldEvent[i] = new GarroDor();
				worldEvent[i].init(input_stream, i, eventStr);
			}
			input_stream.close();
		} catch (Exception e) {
		}
	}
}
