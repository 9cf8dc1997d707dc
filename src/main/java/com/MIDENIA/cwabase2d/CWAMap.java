/*
 * Loads a tile map with its module table and images from resource files, and draws the part of the
 * map that a camera sees. initMap reads the map file, which loads the module set and its images
 * through CWAImageManager. setScreen places the camera corner, update turns that corner into a
 * visible cell range, and the draw methods read that range. Layer data, the module table and the
 * image slots are shared state that clear and release drop, and getInstance returns one shared
 * object.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.android.Util.AndroidUtil;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWAMap implements CWAGlobal
{
	private static CWAMap _map;
	/**
	 * Indexed by the 3-bit code stored with each cell or entry; the value found is passed as
	 * drawRegion's transform argument.
	 */
	private static final int[] transforms = {0, 
		5, 3, 6, 2, 4, 1, 7
	};
	private short _mapWidth = -1;
	private short _tileWidth = -1;
	private int _screenW = -1;
	private short _mapHeight = -1;
	private short _tileHeight = -1;
	private int _screenH = -1;
	public int leftTopX;
	public int leftTopY;
	public int mapW;
	public int mapH;
	public int mapOffX;
	public int mapOffY;
	public int _mapId = -1;
	private int _preMapId = -1;
	public byte _modId = -1;
	private byte _preModId = -1;
	private Image[] _mapImg = null;
	protected byte[] mapLayerType = null;
	protected short[][][] mapData;
	private short[][] modData;
	private byte layerCount;
	protected int startX;
	protected int numX;
	protected int startY;
	protected int numY;
	public byte type;
	public CWAMap()
	{
		_screenH = CWACommon.getHeight();
		_screenW = CWACommon.getWidth();
	}
	private void _loadMap()
	{
		try
		{
			// Layout: a type byte, the module set id, width and height (bytes when type is 1,
			// otherwise shorts), tile size and layer count, then for each layer its index, kind,
			// entry count and entries.
			DataInputStream in = new DataInputStream(AndroidUtil.getResourceAsStream("/data/map/map_"+_mapId+".mid"));
			int type = in.readByte();
			_preModId = _modId;
			_modId = in.readByte();
			_loadMod();
			if(type == 1)
				_mapWidth = in.readByte();
			else
				_mapWidth = in.readShort();
			if(type == 1)
				_mapHeight = in.readByte();
			else
				_mapHeight = in.readShort();
			_tileWidth = in.readByte();
			_tileHeight = _tileWidth;
			mapW = _mapWidth * _tileWidth;
			mapH = _mapHeight * _tileHeight;
			// Center a map that is smaller than the screen
			mapOffX = mapW >= _screenW ? 0 : _screenW - mapW >> 1;
			// Shift binds looser than minus, so a 240-pixel screen and a 160-pixel map give (240 -
			// 160) >> 1 = 40.
			mapOffY = mapH >= _screenH ? 0 : _screenH - mapH >> 1;
			layerCount = in.readByte();
			mapLayerType = new byte[layerCount];
			mapData = new short[layerCount][][];
			for(int i = 0; i < layerCount; i++)
			{
				byte layerIndex = in.readByte();
				mapLayerType[i] = in.readByte();
				short nums = in.readShort();
				// Kind 1 layers are width-by-height grids prefilled with -1 for empty cells; other
				// kinds hold nums entries of module, x, y and code.
				if(mapLayerType[layerIndex] == 1)
				{
					mapData[layerIndex] = new short[_mapWidth][_mapHeight];
					for(int m = 0; m < _mapWidth; m++)
					{
						for(int mm = 0; mm < _mapHeight; mm++)
							mapData[layerIndex][m][mm] = -1;
					}
				}
				else
					mapData[layerIndex] = new short[nums][4];
				for(int j = 0; j < nums; j++)
				{
					int x;
					int y;
					if(type == 1)
					{
						x = in.readByte();
						y = in.readByte();
					}
					else
					{
						x = in.readShort();
						y = in.readShort();
					}
					// The low 12 bits (4095) give the module index; bits 12 to 14 (28672, shifted
					// down) give a transforms code from 0 to 7.
					int value = in.readShort();
					if(mapLayerType[layerIndex] == 1)
						mapData[i][x][y] = (short) (value & 4095);
					else
					{
						mapData[i][j][1] = (short) x;
						mapData[i][j][2] = (short) y;
						mapData[i][j][0] = (short) (value & 4095);
						mapData[i][j][3] = (short) ((value & 28672) >> 12);
					}
				}

			}
			in.close();
		}
		catch(Exception _e)
		{
			_e.printStackTrace();
		}
	}
	private void _loadMod()
	{
		// The previous set's images are released before the new set's images are requested, which
		// lowers their counts.
		releaseMapImg(_preModId);
		// Every slot of the module set's index row is loaded, slot 0 included.
		_mapImg = new Image[CWADataManager.modImageIndex[_modId].length];
		for(int i = 0; i < _mapImg.length; i++)
			_mapImg[i] = CWAImageManager.getImg(CWADataManager.modImageIndex[_modId][i]);
		try
		{
			// Each record is an image slot byte, then the source x, y, width and height within
			// that image as shorts.
			DataInputStream in = new DataInputStream(AndroidUtil.getResourceAsStream("/data/mod/mod_"+_modId+".mid"));
			short nums = in.readShort();
			modData = new short[nums][5];
			for(int i = 0; i < nums; i++)
			{
				modData[i][0] = in.readByte();
				modData[i][1] = in.readShort();
				modData[i][2] = in.readShort();
				modData[i][3] = in.readShort();
				modData[i][4] = in.readShort();
			}

			in.close();
		}
		catch(Exception _e)
		{
			_e.printStackTrace();
		}
	}
	public static CWAMap getInstance()
	{
		if(_map == null)
			_map = new CWAMap();
		return _map;
	}

	/**
	 * _mapImg must be non-null here; the set's image counts are released before the layer data is
	 * dropped.
	 */
	public void clear()
	{
		for(int i = 0; i < _mapImg.length; i++)
			_mapImg[i] = null;
		_mapImg = null;
		for(int m = 0; m < CWADataManager.modImageIndex[_modId].length; m++)
			CWAImageManager.releaseImg(CWADataManager.modImageIndex[_modId][m]);
		release();
	}
	/**
	 * Draws from image slot 0 only; a module with a nonzero source offset is first drawn at its
	 * size from the image's top-left corner, then drawn again from its own region.
	 */
	public void drawLayerColl(Graphics g, int layerID)
	{
		for(int i = 0; i <= numX; i++)
		{
			for(int j = 0; j <= numY; j++)
			{
				short cell = mapData[layerID][startX + i][startY + j];
				if(cell != -1)
				{
					if(modData[cell][1] != 0 || modData[cell][2] != 0)
						g.drawRegion(_mapImg[0], 0, 0, modData[cell][3], modData[cell][4], 0, mapOffX + _tileWidth * i - leftTopX % _tileWidth, mapOffY + _tileHeight * j - leftTopY % _tileHeight, 20);
					g.drawRegion(_mapImg[0], modData[cell][1], modData[cell][2], modData[cell][3], modData[cell][4], 0, mapOffX + _tileWidth * i - leftTopX % _tileWidth, mapOffY + _tileHeight * j - leftTopY % _tileHeight, 20);
				}
			}
		}
	}
	/**
	 * Works like drawLayerColl, but uses each module's own image slot and the cell's transform
	 * code.
	 */
	public void drawLayerGrid(Graphics g, int layerID)
	{
		for(int i = 0; i <= numX; i++)
		{
			for(int j = 0; j <= numY; j++)
			{
				short cell = mapData[layerID][startX + i][startY + j];
				if(cell != -1)
				{
					int module = cell & 4095;
					int slot = modData[module][0];
					int code = mapData[layerID][startX + i][startY + j] & 28672;
					code >>= 12;
					int dir = transforms[code];
					g.drawRegion(_mapImg[slot], modData[module][1], modData[module][2], modData[module][3], modData[module][4], dir, mapOffX + _tileWidth * i - leftTopX % _tileWidth, mapOffY + _tileHeight * j - leftTopY % _tileHeight, 20);
				}
			}
		}
	}
	/**
	 * Skips entries with a negative y, entries that CWATools.isCollide rejects against the visible
	 * range, and entries with an empty image slot; the rest are placed relative to startX/startY
	 * in whole tiles, less the camera's offset within a tile.
	 */
	public void drawLayerTile(Graphics g, int i)
	{
		for(int j = 0; j < mapData[i].length; j++)
			if(mapData[i][j][2] >= 0 && CWATools.isCollide(mapData[i][j][1], mapData[i][j][2], modData[mapData[i][j][0]][3], modData[mapData[i][j][0]][4], startX, startY, numX, numY, mapData[i][j][3]) && _mapImg[modData[mapData[i][j][0]][0]] != null)
				g.drawRegion(_mapImg[modData[mapData[i][j][0]][0]], modData[mapData[i][j][0]][1], modData[mapData[i][j][0]][2], modData[mapData[i][j][0]][3], modData[mapData[i][j][0]][4], transforms[mapData[i][j][3]], mapOffX + (mapData[i][j][1] - startX) * _tileWidth - leftTopX % _tileWidth, mapOffY + (mapData[i][j][2] - startY) * _tileHeight - leftTopY % _tileHeight, 20);

	}
	/**
	 * Clears the screen to black, then draws each layer whose kind is not 1.
	 */
	public void drawMap(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, _screenW, _screenH);
		int lay = mapLayerType.length;
		for(int ll = 0; ll < lay; ll++)
			if(mapLayerType[ll] != 1)
				drawMap(g, ll);

	}
	public void drawMap(Graphics g, int i)
	{
		switch(mapLayerType[i])
		{
		default:
		case 0:
			drawLayerTile(g, i);
			break;
		}
	}
	public short[][] getLayerData(int i)
	{
		return mapData[i];
	}
	/**
	 * Reads the grid on layer 1 and returns -2 outside the map, where row 0 also counts as
	 * outside.
	 */
	public short getMapColData(int x, int y)
	{
		if(x < 0 || y < 1 || x >= _mapWidth || y >= _mapHeight)
			return -2;
		else
			return mapData[1][x][y];
	}
	/**
	 * Takes pixel coordinates and returns -2 on or past the edge; otherwise it divides by tile
	 * size, so tile 16 and (40, 70) read cell (2, 4). The stored short is narrowed to a byte.
	 */
	public byte getMapTile(int layerIndex, int x, int y)
	{
		byte tile;
		if(isMapBorder(x, y))
		{
			tile = -2;
		}
		else
		{
			int tx = x / _tileWidth;
			int ty = y / _tileHeight;
			if(ty < 0)
				ty = 0;
			if(tx < 0)
				tx = 0;
			if(tx > _mapWidth)
				tx = _mapWidth;
			if(ty > _mapHeight)
				ty = _mapHeight;
			tile = (byte)mapData[layerIndex][tx][ty];
		}
		return tile;
	}
	public int getTileHeight()
	{
		return _tileHeight;
	}
	public int getTileWidth()
	{
		return _tileWidth;
	}
	public void initMap(int _id)
	{
		_preMapId = _mapId;
		_mapId = _id;
		_loadMap();
		CWACommon.setBackColor(0xcfeaff);
	}
	public boolean isMapBorder(int x, int y)
	{
		return x <= 0 || x >= mapW || y <= 0 || y >= mapH;
	}
	public void release()
	{
		mapData = null;
		mapLayerType = null;
		modData = null;
	}
	/**
	 * With an id below 0 no counts are released; the array is dropped either way.
	 */
	public void releaseMapImg(int _id)
	{
		if(_mapImg != null)
		{
			for(int i = 0; i < _mapImg.length; i++)
			{
				if(_mapImg[i] != null && _id > -1)
				{
					CWAImageManager.releaseImg(CWADataManager.modImageIndex[_id][i]);
					_mapImg[i] = null;
				}
			}

			_mapImg = null;
		}
	}
	public void setMapColData(int x, int y, short val)
	{
		if(x < 0 || y < 1 || x >= _mapWidth || y >= _mapHeight)
		{
		}
		else
		{
			mapData[1][x][y] = val;
		}
	}
	/**
	 * Centres the corner on the view point, then clamps it to the map. The lower clamp runs last,
	 * so a map narrower than the screen pins the corner to 0. E.g. screen 240, map 480 and view
	 * 400 give 280, which clamps to 240.
	 */
	public final void setScreen(int viewX, int viewY)
	{
		leftTopX = viewX - _screenW / 2;
		leftTopY = viewY - _screenH / 2;
		if(leftTopX + _screenW >= _mapWidth * _tileWidth)
			leftTopX = _mapWidth * _tileWidth - _screenW;
		if(leftTopX <= 0)
			leftTopX = 0;
		if(leftTopY + _screenH >= _mapHeight * _tileHeight)
			leftTopY = _mapHeight * _tileHeight - _screenH;
		if(leftTopY <= 0)
			leftTopY = 0;
	}
	/**
	 * The corner must be set first. The draw loops run to numX inclusive, so the counts are
	 * trimmed to end at the last cell: tile 16 on a 240 screen gives numX 16, trimmed to 14 when
	 * startX is 5 on a 20-wide map.
	 */
	public void update()
	{
		startY = leftTopY / _tileHeight;
		startX = leftTopX / _tileWidth;
		numY = _screenH / _tileHeight + 1;
		numX = _screenW / _tileWidth + 1;
		if(startY + numY >= _mapHeight)
			numY = _mapHeight - 1 - startY;
		if(numX + startX >= _mapWidth)
			numX = _mapWidth - 1 - startX;
	}

}
