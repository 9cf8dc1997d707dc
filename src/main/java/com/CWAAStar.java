/*
 * Finds a path for the hero sprite across a grid of cells with A*, then walks the sprite along it
 * one step per call. setMap must run first: it splits each map tile into a 2x2 block of cells and
 * stores the tile size and offsets. initAStar turns a screen point into a goal cell, seeds the
 * open list with the hero's cell and calls searchLine. searchLine expands the cheapest node until
 * the goal enters the open list, then follows parents back to build path from goal to start.
 * heroAutoWalk moves the sprite toward path[pathIndex] and lowers pathIndex as each cell is
 * reached, while drawAutoWalk marks the cells still ahead.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWAAStar implements CWAGlobal {

	/**
	 * Shared instance created lazily by getInstance; all search state lives in it, so only one
	 * search is held at a time.
	 */
	private static CWAAStar aStar = null;

	/**
	 * Two markers placed at the centre of path[0] after a search; [0] is shown and drawn, and [1]
	 * is used for the collision test when the walk ends.
	 */
	public CWASprActor[] destination;
	
	public Image pathImg;
	
	public CWASprActor hand;
	
	public CWASprActor face;
	
	private CWASprActor heroSpr;

	private static final int CURSE_NODE = 0;

	private static final int PARERT_NODE = 1;

	private static final int NODE_F = 2;

	private static final int NODE_G = 3;

	private static final int NODE_H = 4;

	private static final int MAP_UNREACH = 0;

	/**
	 * Binary min-heap on F; each row is {cell, parent cell, F, G, H}, indexed by the constants
	 * above, and openListMax counts the live rows.
	 */
	private int[][] openList;

	/**
	 * Expanded nodes in the order they left the heap, with the same row layout; isInCloseList and
	 * getParent search it linearly.
	 */
	private int[][] closeList;

	/**
	 * Scratch row used both to build a new node and as the swap buffer in heap moves; addOpenList
	 * copies it into the heap before bubbling, so the swaps may overwrite it.
	 */
	private int[] tempOpenList = new int[5];

	private int openListMax = 0;

	private int closeListMax = 0;

	private int father = 0;

	/**
	 * Heap slot of the node found by the last successful isInOpenList call.
	 */
	private int OpenListIndex = 0;

	/**
	 * Flattened cell grid, cell = row * mapRowCount + column; 0 blocks a cell unless the hero
	 * flies, and any other value is open.
	 */
	private short[] phyMap;

	/**
	 * Cells per row, used as the row stride; mapColCount is the number of rows.
	 */
	private int mapRowCount;

	private int mapColCount;

	private int startIndex;

	private int endIndex;

	private boolean isFind = false;

	private int fatherNoteIndex = 0;

	/**
	 * Goal first, then its parents, start cell last; pathIndex points at the next cell the sprite
	 * heads for and counts down toward 0.
	 */
	private int[] path;

	private int autoColCount = 0;

	private int pathMax;

	private int pathIndex;

	private int tile_w;

	private int tile_h;

	private int mapOff_X;

	private int mapOff_Y;

	int moveOffX = 0;

	int moveOffY = 0;

	/**
	 * Sifts slot target up while its F is below its parent's; the parent of t is ((t+1)>>1)-1, so
	 * t=4 gives 1 and t=1 gives 0. Slot 0 has no parent and is left alone.
	 */
	public void bubleUpHeap(int target) {
		if (target != 0) {
			father = ((target + 1) >> 1) - 1;
			while (father >= 0 && openList[target][NODE_F] < openList[father][NODE_F]) {
				System.arraycopy(openList[target], 0, tempOpenList, 0,
						openList[target].length);
				System.arraycopy(openList[father], 0, openList[target],
						0, openList[target].length);
				System.arraycopy(tempOpenList, 0, openList[father],
						0, openList[target].length);
				target = father;
				father = ((target + 1) >> 1) - 1;
			}
		}
	}

	/**
	 * Appends a copy of node, so later heap swaps leave the closed row intact.
	 */
	private void addCloseList(int[] node) {
		System.arraycopy(node, 0, closeList[closeListMax], 0, node.length);
		closeListMax++;
	}

	/**
	 * Steps cost 10 straight and 14 diagonal. isInOpenList must run before the update branch
	 * because it sets OpenListIndex, which that branch reads; a lowered F moves the entry up the
	 * heap.
	 */
	private void addOpen(int sour, int targetIndex, boolean crossAble) {
		if (sour > phyMap.length || sour < 0
				|| (phyMap[sour] == MAP_UNREACH && !HeroControl.isHeroFly)) {
			return;
		} else if (isInCloseList(sour)) {
			return;
		} else if (isInOpenList(sour)) {
			if (openList[OpenListIndex][NODE_G] > (crossAble ? 14 : 10)
					+ closeList[targetIndex][NODE_G]) {
				openList[OpenListIndex][PARERT_NODE] = closeList[targetIndex][CURSE_NODE];
				openList[OpenListIndex][NODE_G] = (crossAble ? 14 : 10)
						+ closeList[targetIndex][NODE_G];
				openList[OpenListIndex][NODE_F] = openList[OpenListIndex][NODE_G]
						+ openList[OpenListIndex][NODE_H];
				bubleUpHeap(OpenListIndex);
			}
		} else {
			// New node: G adds one step to the expanded node's G, and its parent is that node's
			// cell.
			int nodeH = getNodeH(sour);
			int nodeG = (crossAble ? 14 : 10) + closeList[targetIndex][NODE_G];
			int nodeF = nodeG + nodeH;
			addOpenList(new int[] { sour, closeList[targetIndex][CURSE_NODE],
					nodeF, nodeG, nodeH });
		}
	}

	/**
	 * Builds the node in tempOpenList with F = G + H before adding it.
	 */
	private void addOpenList(int node, int father, int nodeG, int nodeH) {
		tempOpenList[CURSE_NODE] = node;
		tempOpenList[PARERT_NODE] = father;
		tempOpenList[NODE_G] = nodeG;
		tempOpenList[NODE_H] = nodeH;
		tempOpenList[NODE_F] = nodeG + nodeH;

		addOpenList(tempOpenList);
	}

	private void addOpenList(int[] node) {
		// Reaching the goal only sets the flag, which searchLine checks before the next expansion;
		// path[0] becomes the goal cell and its parent is kept for the walk back.
		if (node[CURSE_NODE] == endIndex) {
			isFind = true;
			fatherNoteIndex = node[PARERT_NODE];

			path[pathMax] = node[CURSE_NODE];
			pathMax++;
		}
		System.arraycopy(node, 0, openList[openListMax], 0, node.length);
		bubleUpHeap(openListMax);

		openListMax++;
	}

	/**
	 * Tries the four side neighbours of the node just closed, which is the last close-list row;
	 * all calls pass crossAble false, so every step here costs 10.
	 */
	private void addOpenListAround(int center) {
		// Example with 40 cells per row: center 83 gives column 3, row 2.
		int curCol = center % mapRowCount;
		int curRow = center / mapRowCount;
		int CloseIndex = closeListMax - 1;
		// The cell above is tried only from row 2 down; the left and right checks stop indices
		// wrapping into the neighbouring row.
		if (curRow > 1) {
			addOpen(center - mapRowCount, CloseIndex, false);
		}
		if (curRow < mapColCount - 1) {
			addOpen(center + mapRowCount, CloseIndex, false);

		}
		if (curCol > 0) {
			addOpen(center - 1, CloseIndex, false);
		}
		if (curCol < mapRowCount - 1) {
			addOpen(center + 1, CloseIndex, false);

		}
	}

	/**
	 * Direction from the previous cell (des) to the next one (cur): 0 when the next is above, 1
	 * below, 2 left, 3 right, matching the moves in setHero; mixed offsets are settled by the
	 * order of the tests, and -1 means the same point.
	 */
	private byte getDire(int desX, int desY, int curX, int curY) {
		if ((curY < desY && desX == curX) || curY < desY && desX < curX)
			return 0;
		if ((curY > desY && desX == curX) || curY > desY && desX > curX)
			return 1;
		if ((curY == desY && desX > curX) || curY < desY && desX > curX)
			return 2;
		if ((curY == desY && desX < curX) || curY > desY && desX < curX)
			return 3;
		return -1;
	}

	public static CWAAStar getInstance() {
		if (aStar == null)
			aStar = new CWAAStar();
		return aStar;
	}

	/**
	 * True once pathIndex has dropped below autoColCount.
	 */
	public boolean checkEnd()
	{
		return pathIndex - autoColCount < 0;
	}

	public boolean checkPathFind()
	{
		return isFind;
	}

	/**
	 * Manhattan distance in cells times 10, less 10: for goal column 5, row 3 and node column 2,
	 * row 1 it gives 30 + 20 - 10 = 40.
	 */
	private int getNodeH(int trueIndex) {
		return (Math.abs(endIndex % mapRowCount - trueIndex % mapRowCount) * 10 + Math
				.abs(endIndex / mapRowCount - trueIndex / mapRowCount) * 10) - 10;
	}

	/**
	 * Parent cell of a closed node by linear scan; 0 if the cell is not in the close list.
	 */
	private int getParent(int tempIndex) {
		int result = 0;

		for (int i = 0; i < closeListMax; i++) {
			if (closeList[i][CURSE_NODE] == tempIndex) {
				result = closeList[i][PARERT_NODE];
				break;
			}
		}

		return result;
	}

	private boolean isInCloseList(int tempIndex) {
		boolean result = false;

		for (int i = 0; i < closeListMax; i++) {
			if (closeList[i][CURSE_NODE] == tempIndex) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Linear scan; on a hit it also stores the slot in OpenListIndex, which addOpen reads right
	 * after.
	 */
	private boolean isInOpenList(int tempIndex) {
		boolean result = false;

		if (openListMax > 0)
			for (int i = 0; i < openListMax; i++) {
				if (openList[i][CURSE_NODE] == tempIndex) {
					result = true;
					OpenListIndex = i;
					break;
				}
			}

		return result;
	}

	/**
	 * The root is copied to the close list, then the last entry takes slot 0 and sifts down the
	 * heap to the smaller child while that child's F is lower. The children of slot t are 2t+1
	 * and 2t+2.
	 */
	private void removeOpenList() {
		if (openListMax > 0) {
			addCloseList(openList[0]);
			openListMax--;
			System.arraycopy(openList[openListMax], 0, openList[0], 0,
					openList[0].length);
			int target = 0;
			int child = 1;
			// With openListMax 5, slot 0 compares children 1 and 2, then from slot 1 it compares
			// children 3 and 4.
			while (child < openListMax) {
				if (child + 1 < openListMax
						&& openList[child + 1][NODE_F] < openList[child][NODE_F]) {
					child++;
				}
				if (openList[child][NODE_F] >= openList[target][NODE_F]) {
					break;
				}
				System.arraycopy(openList[target], 0, tempOpenList, 0,
						openList[target].length);
				System.arraycopy(openList[child], 0, openList[target], 0,
						openList[target].length);
				System.arraycopy(tempOpenList, 0, openList[child], 0,
						openList[target].length);
				target = child;
				child = (target << 1) + 1;
			}
		}
	}
	private void searchLine() {
		int allCount = 0;
		// Stops when the open list is empty, the goal has been added, start and goal coincide, or
		// the goal cell is blocked while the hero is not flying.
		while (openListMax > 0 && !isFind && startIndex != endIndex && (phyMap[endIndex] != MAP_UNREACH||HeroControl.isHeroFly)) {
			int node = openList[0][CURSE_NODE];
			removeOpenList();
			addOpenListAround(node);
			allCount++;
		}
		// Follows parent links from the goal's parent back to the start. Example: route S-A-B-E
		// gives path {E, B, A, S}, pathMax 4 and pathIndex 2, so the first move goes from S toward
		// A.
		while (fatherNoteIndex != startIndex && isFind && startIndex != endIndex) {
			path[pathMax] = fatherNoteIndex;
			fatherNoteIndex = getParent(fatherNoteIndex);

			pathMax++;
		}
		// The start cell ends the path; pathIndex = pathMax - 2 makes path[pathIndex+1] the start
		// and path[pathIndex] the first target.
		path[pathMax] = fatherNoteIndex;
		pathMax++;
		pathIndex = pathMax - 2;
		// Both lists are dropped after each search; initAStar allocates new ones.
		closeList = null;
		openList = null;
		destination[0].setVisible(true);
		for (int i = 0; i < 2; i++) {
			// Centre of cell path[0] in map pixels: column * tile_w + tile_w/2 and row * tile_h +
			// tile_h/2.
			destination[i].setPosition(path[0] % mapRowCount * tile_w
					+ (tile_w >> 1), path[0] / mapRowCount * tile_h
					+ (tile_h >> 1));
		}
		CWACollision.collidesWithMapItem(destination[0], false);
	}

	/**
	 * Builds the doubled cell grid from tile codes indexed [x][y]; must run before any search.
	 */
	public void setMap(short[][] phyMap, int mapW, int mapH, int xoff, int yoff,
			CWASprActor spr) {
		// Each tile becomes 2x2 cells, so a 20x15 tile map gives 40 cells per row and 30 rows.
		mapRowCount = phyMap.length << 1;
		mapColCount = phyMap[0].length << 1;

		this.phyMap = new short[mapRowCount * mapColCount];
		for (int i = 0; i < phyMap[0].length; i++) {
			for (int j = 0; j < phyMap.length; j++) {
				// Top-left cell of the block for tile (j, i) is row 2i, column 2j; index+1 is
				// right of it and index+mapRowCount is below it.
				int index = ((i * mapRowCount) + j) << 1;
				// Each code opens (-1) or blocks (0) the four quarters of its tile; codes not
				// listed leave all four at 0, blocked.
				switch (phyMap[j][i]) {
				case 1:
					this.phyMap[index] = 0;
					this.phyMap[index + 1] = 0;
					this.phyMap[index + mapRowCount] = -1;
					this.phyMap[index + 1 + mapRowCount] = -1;
					break;
				case 2:
					this.phyMap[index] = 0;
					this.phyMap[index + 1] = -1;
					this.phyMap[index + mapRowCount] = 0;
					this.phyMap[index + 1 + mapRowCount] = -1;
					break;
				case 3:
					this.phyMap[index] = -1;
					this.phyMap[index + 1] = -1;
					this.phyMap[index + mapRowCount] = 0;
					this.phyMap[index + 1 + mapRowCount] = 0;
					break;
				case 4:
					this.phyMap[index] = -1;
					this.phyMap[index + 1] = 0;
					this.phyMap[index + mapRowCount] = -1;
					this.phyMap[index + 1 + mapRowCount] = 0;
					break;
				case 5:
					this.phyMap[index] = 0;
					this.phyMap[index + 1] = 0;
					this.phyMap[index + mapRowCount] = 0;
					this.phyMap[index + 1 + mapRowCount] = -1;
					break;
				case 6:
					this.phyMap[index] = 0;
					this.phyMap[index + 1] = -1;
					this.phyMap[index + mapRowCount] = 0;
					this.phyMap[index + 1 + mapRowCount] = 0;
					break;
				case 7:
					this.phyMap[index] = -1;
					this.phyMap[index + 1] = 0;
					this.phyMap[index + mapRowCount] = 0;
					this.phyMap[index + 1 + mapRowCount] = 0;
					break;
				case 8:
					this.phyMap[index] = 0;
					this.phyMap[index + 1] = 0;
					this.phyMap[index + mapRowCount] = -1;
					this.phyMap[index + 1 + mapRowCount] = 0;
					break;
				case -1:
					this.phyMap[index] = -1;
					this.phyMap[index + 1] = -1;
					this.phyMap[index + mapRowCount] = -1;
					this.phyMap[index + 1 + mapRowCount] = -1;
					break;
				default:
					break;
				}
			}
		}
		heroSpr = spr;
		// Cells are half a tile wide and high, e.g. 32-pixel tiles give 16-pixel cells.
		tile_w = mapW >> 1;
		tile_h = mapH >> 1;
		mapOff_X = xoff;
		mapOff_Y = yoff;
	}

	/**
	 * Moves the sprite step pixels in its facing direction, then advances pathIndex once the
	 * position, rounded down to a multiple of tile_h/8, reaches or passes the target centre (curX,
	 * curY).
	 */
	private void setHero(int desX, int desY, int curX, int curY, int x, int y,
			int step) {
		switch (heroSpr.getActorDir()) {
		case 0:
			heroSpr.setPositionY(y - step);
			// With tile_h 32 the grain is 4: moving up toward curY 40, y 43 rounds to 40 and
			// counts as reached.
			if (heroSpr.getActorY() / (tile_h >> 3) * (tile_h >> 3) <= curY)
				pathIndex--;
			break;
		case 1:
			heroSpr.setPositionY(y + step);
			if (heroSpr.getActorY() / (tile_h >> 3) * (tile_h >> 3) >= curY)
				pathIndex--;
			break;
		case 2:
			heroSpr.setPositionX(x - step);
			if (heroSpr.getActorX() / (tile_h >> 3) * (tile_h >> 3) <= curX)
				pathIndex--;
			break;
		case 3:
			heroSpr.setPositionX(x + step);
			if (heroSpr.getActorX() / (tile_h >> 3) * (tile_h >> 3) >= curX)
				pathIndex--;
			break;
		default:
			break;
		}

		// At the end the search state is reset, and the script is resumed when its continue flag
		// is set.
		if (pathIndex - autoColCount < 0) {
			initPathFind();
			if(GarroDorScript.getInstance().continueScript){
				GarroDorScript.getInstance().runScript();
			}
		}
		HeroControl.getInstance().walk(1, heroSpr, 0);
		HeroControl.heroFollow();
		// Checked again after walking so that on the final step the sprite stands and the markers
		// are hidden.
		if (pathIndex - autoColCount < 0) {
			HeroControl.getInstance().setHeroStand();
			CWACollision.collidesWithMapItem(destination[1], false);
			face.setVisible(false);
			hand.setVisible(false);
		}
	}

	/**
	 * Draws the destination marker and a 10x6 ellipse at each cell from path[1] to
	 * path[pathIndex], shifted by the map offset and the camera's top-left corner; the goal cell
	 * path[0] gets only the marker.
	 */
	public void drawAutoWalk(Graphics g) {
		if (!isFind)
			return;
		destination[0].updateAction();
		destination[0].drawSprite(g);
		g.setColor(0xff0000);
		int x, y;
		for (int i = 1; i < pathIndex + 1; i++) {
			g.setColor(0x9EF1F8);
			x = (path[i] % mapRowCount * tile_w + (tile_w >> 1)) + mapOff_X;
			y = (path[i] / mapRowCount * tile_h + (tile_h >> 1)) + mapOff_Y;
			g.fillArc(x - 5 - CWAMap.getInstance().leftTopX, y - 3
					- CWAMap.getInstance().leftTopY, 10, 6, 0, 360);
		}
	}

	/**
	 * One walking step per call; false when there is no path. Since pathIndex never exceeds
	 * pathMax - 2, path[pathIndex+1] exists and is the cell behind the sprite.
	 */
	public boolean heroAutoWalk(int step) {
		if (!isFind || pathIndex < 0)
			return false;

		int trueStartX = path[pathIndex] % mapRowCount * tile_w + (tile_w >> 1);
		int trueStartY = path[pathIndex] / mapRowCount * tile_h + (tile_h >> 1);
		int trueEndX = path[pathIndex + 1] % mapRowCount * tile_w
				+ (tile_w >> 1);
		int trueEndY = path[pathIndex + 1] / mapRowCount * tile_h
				+ (tile_h >> 1);
		HeroControl.setDirect(heroSpr, getDire(trueEndX, trueEndY, trueStartX,
				trueStartY));

		setHero(trueEndX, trueEndY, trueStartX, trueStartY, heroSpr.getActorX(),
				heroSpr.getActorY(), step);

		return true;
	}

	public void initAStar(int x, int y) {
		if (hand!=null&&face!=null){
			hand.setVisible(false);
			face.setVisible(false);
			destination[0].setVisible(false);
		}
		// Clamps the sprite into the map, at least 20 pixels from the left edge and three cell
		// rows from the top.
		if (heroSpr.getActorX() >= CWAMap.getInstance().mapW) {
			heroSpr.setPositionX(CWAMap.getInstance().mapW - 1);
		}
		if (heroSpr.getActorY() >= CWAMap.getInstance().mapH) {
			heroSpr.setPositionY(CWAMap.getInstance().mapH - 1);
		}
		if (heroSpr.getActorX() <= 20) {
			heroSpr.setPositionX(20);
		}
		if (heroSpr.getActorY() <= (tile_h << 1) + tile_h) {
			heroSpr.setPositionY((tile_h << 1) + tile_h);
		}
		// Each cell enters each list at most once, so one row per cell is enough.
		openList = new int[phyMap.length][5];
		closeList = new int[phyMap.length][5];
		path = new int[phyMap.length];
		isFind = false;
		closeListMax = 0;
		openListMax = 0;
		pathIndex = 0;
		pathMax = 0;
		// Cell under the sprite: column x / tile_w plus row y / tile_h times cells per row.
		startIndex = heroSpr.getActorX() / tile_w + heroSpr.getActorY()
				/ tile_h * mapRowCount;
		// Screen point to map pixels by removing the screen offset and adding the camera's
		// top-left corner.
		endIndex = (x - mapOff_X + CWAMap.getInstance().leftTopX) / tile_w
				+ (y - mapOff_Y + CWAMap.getInstance().leftTopY) / tile_h
				* mapRowCount;
		int nodeH;
		// A point beyond the map's bottom edge gives a cell outside the grid, and is rejected.
		if (startIndex != endIndex
				&& (y - mapOff_Y + CWAMap.getInstance().leftTopY) / tile_h >= 3
				&& endIndex < phyMap.length) {
			// The start enters with parent -1, G 0 and H from the heuristic.
			nodeH = getNodeH(startIndex);
			addOpenList(startIndex, -1, 0, nodeH);
			searchLine();
		}
	}

	/**
	 * Clears the found flag, so heroAutoWalk and drawAutoWalk do nothing until a new search
	 * succeeds.
	 */
	public void initPathFind() {
		isFind = false;
		HeroControl.getInstance().setHeroStand();
		if (face != null)
			face.setVisible(false);
		if (hand != null)
			hand.setVisible(false);
	}

	public void setTargetSpr(CWASprActor spr) {
		heroSpr = spr;
	}

	/**
	 * Applies the arrival test from setHero to spr and the point (xx, yy) without moving the
	 * sprite.
	 */
	public void updatePathIndex(CWASprActor spr, int xx, int yy) {
		switch (spr.getActorDir()) {
		case 0:
			if (spr.getActorY() / (tile_h >> 3) * (tile_h >> 3) <= yy)
				pathIndex--;
			break;
		case 1:
			if (spr.getActorY() / (tile_h >> 3) * (tile_h >> 3) >= yy)
				pathIndex--;
			break;
		case 2:
			if (spr.getActorX() / (tile_h >> 3) * (tile_h >> 3) <= xx)
				pathIndex--;
			break;
		case 3:
			if (spr.getActorX() / (tile_h >> 3) * (tile_h >> 3) >= xx)
				pathIndex--;
			break;
		default:
			break;
		}
	}
}
