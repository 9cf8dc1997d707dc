/*
 * Caches parsed sprite data by sprite id, with a use count on each entry; init must come first.
 * getSpriteData reads and parses a sprite file only on its first request for an id and counts
 * every request. It expands each action into one entry per shown frame and groups two tuple lists
 * by frame. releaseSpriteData(int) lowers the count, releases the sprite's image ids and drops the
 * entry at zero.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWATools;

public class CWASpDataManager
{
	private static CWASpriteStruct[] spData;
	private static int spDataSize;
	public static void clear()
	{
		for(int i=0;i<spDataSize;i++)
		{
			spData[i]=null;
		}
	}
	public static void destroy()
	{
		spData=null;
		spDataSize=0;
	}
	/**
	 * Groups 5-short tuples by their first value, a frame index below frameCount, into per-frame
	 * lists of the other four. Null input gives null.
	 */
	private static short[][] formatData(short[] tuples, short[][] oldData, int frameCount)
	{
		short lists[][] = null;
		if(tuples != null)
		{
			lists = new short[frameCount][];
			for(int n = 0; n < tuples.length / 5; n++)
			{
				// A tuple {f, a, b, c, d} adds {a, b, c, d} to frame f's list; frames with no
				// tuples stay null.
				lists[tuples[n * 5]] = CWATools.arrayAppend(lists[tuples[n * 5]], new short[] {
							tuples[n * 5 + 1], tuples[n * 5 + 2], tuples[n * 5 + 3], tuples[n * 5 + 4]
				});
			}
			
		}
		return lists;
	}
	public static CWASpriteStruct getSpriteData(int spriteID)
	{
		int i, j;
		if(spData[spriteID] == null)
		{
			spData[spriteID] = new CWASpriteStruct();
			// The sprite file is read into a fixed 30000-byte buffer; pos is the shared read
			// position for the loaders.
			byte data[] = new byte[30000];
			int pos[] = new int[] { 0 };
			CWATools.getStream(data, "/data/spr/spr_" + spriteID, 0);
			spData[spriteID].modules = CWATools.loadInfShort(data, spData[spriteID].modules, pos);
			spData[spriteID].frames = CWATools.loadInfShort(data, spData[spriteID].frames, pos);
			spData[spriteID].actions = CWATools.loadInfShort(data, spData[spriteID].actions, pos);
			// The loaded actions are copied so that the original arrays can be replaced below.
			short packed[][] = new short[spData[spriteID].actions.length][];
			for(i = 0; i < spData[spriteID].actions.length; i++)
			{
				packed[i] = new short[spData[spriteID].actions[i].length];
				System.arraycopy(spData[spriteID].actions[i], 0, packed[i], 0, spData[spriteID].actions[i].length);
			}

			// Each action is a run of (repeat count, frame) pairs and becomes one (1, frame) pair
			// per repeat, so {2, 5, 1, 7} becomes {1, 5, 1, 5, 1, 7}.
			int temp = 0;
			for(i = 0; i < packed.length; i++)
			{
				for(j = 0; j < packed[i].length >> 1; j++)
				{
					temp += packed[i][j << 1];
				}

				spData[spriteID].actions[i] = new short[temp << 1];
				int m = 0;
				for(j = 0; j < packed[i].length >> 1; j++)
				{
					for(int k = 0; k < packed[i][j << 1]; k++)
					{
						spData[spriteID].actions[i][m << 1] = 1;
						spData[spriteID].actions[i][(m << 1) + 1] = packed[i][(j << 1) + 1];
						m++;
					}

				}

				temp = 0;
			}

			// Frames must already be loaded, since their count sizes both grouped lists.
			spData[spriteID].beattData = formatData(CWATools.loadInfShort(data, (short[]) null, pos), spData[spriteID].beattData, spData[spriteID].frames.length);

			spData[spriteID].attData = formatData(CWATools.loadInfShort(data, (short[]) null, pos), spData[spriteID].attData, spData[spriteID].frames.length);

			spData[spriteID].viewRect = new short[4];
			for(i = 0; i < spData[spriteID].viewRect.length; i++)
			{
				// Each view rectangle value is a big-endian short; the low byte is masked so its
				// sign does not spread into the high bits.
				int high = data[pos[0]];
				pos[0] += 1;
				int low = data[pos[0]];
				pos[0] += 1;
				spData[spriteID].viewRect[i] = (short)((high << 8) | (low & 0xff));
			}

		}
		spData[spriteID].count++;
		return spData[spriteID];
	}
	public static void init(int size)
	{
		spDataSize=size;
		spData=new CWASpriteStruct[spDataSize];
	}
	public static void releaseSpriteData()
	{

		for(int i = 0; i < spDataSize; i++)
			if(spData[i] != null && spData[i].count <= 0)
				spData[i] = null;
	}
	/**
	 * The image ids from index 1 of the sprite's row onward are released on every call, while the
	 * data goes only when the count reaches zero.
	 */
	public static boolean releaseSpriteData(int index)
	{
		boolean flag=false;
		spData[index].count--;
		for(int ii = 1; ii < CWADataManager.objectSpriteIndex[index].length; ii++)
			CWAImageManager.releaseImg(CWADataManager.objectSpriteIndex[index][ii]);

		if(spData[index].count <= 0)
		{
			spData[index].count = 0;
			spData[index] = null;
			flag=true;
		}
		return flag;
	}
	/**
	 * Lowers the count, floored at 0, and keeps the data, which releaseSpriteData() frees later.
	 */
	public static void removeSpriteData(int index)
	{
		spData[index].count--;
		if(spData[index].count <= 0)
			spData[index].count = 0;
	}
}
