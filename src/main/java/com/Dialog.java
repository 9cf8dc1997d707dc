/*
 * Runs the game's single message layer: typed dialogue pages with an optional portrait and speaker
 * tab, one-line and two-line system notices, a save prompt, a vertical option list and a
 * full-screen scrolling text. update() reads input through the CWACommon given to setGame and
 * passes it to keyDialog, keyOption and keyWordsRoll. render() draws the scroll text instead of
 * the dialog and options whenever rollWords is set. The init methods fill shared state such as
 * dialogType, the isDraw flags, showDialogStr and doubleTip, and some of them also apply a reward.
 * The key handlers then advance or close that state, and closing a box usually resumes
 * GarroDorScript when its continueScript flag is set.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWADraw;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWAMusicEffect;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

/**
 * One instance is used through getInstance, and most display flags are public static fields, so
 * they can be read and set without that instance.
 */
public class Dialog implements CWAGlobal {

	private static Dialog dialog;

	/**
	 * Length of a colour marker inside dialogue text: the '#' plus the six characters after it.
	 * getColor reads the marker as one unit, and paging skips it as one unit.
	 */
	private static final int COLOR_BITES = 7;

	public static final byte Dialog_NOM = 0;// 普通对话文本框

	public static final byte Dialog_Mid = 1;// 剧情中对白文本框

	public static final byte Dialog_Task = 2;// 接受任务文本框

	public static final byte Dialog_SYS_ONE = 3;// 演式系统普通文本框

	/**
	 * 系统双行文本框
	 */
	public static final byte Dialog_SYS_Double = 4;

	/**
	 * 获得奖励文本框 根据不同参数有不同的逻辑进行处理,如：经验奖励时需要进行升级逻辑处理,
	 */
	public static final byte Dialog_Prise = 5;

	/**
	 * 显示经验 文本框
	 */
	public static final byte Dialog_Exp = 6;

	/**
	 * 存储提示框
	 */
	public static final byte Dialog_Save = 7;

	/**
	 * Selects which box drawDialog renders and how keyDialog reacts to input.
	 */
	public static int dialogType = 0;

	/**
	 * Reward kind from initGetPrise. The value 12 makes keyDialog run the experience, level-up and
	 * skill chain when a two-line box closes, while the 14 set by initSysDouble skips that chain.
	 */
	private static int getPriseType = 0;

	public static boolean isDrawDialog = false;

	public static boolean openDialog = false;

	public static boolean isDrawOption = false;

	/**
	 * The option list state: the labels come from initOption, maxOption is their count, and
	 * curOptionIndex is the entry that keyOption moves and wraps at both ends.
	 */
	private static String optionStr[] = null;

	private static int maxOption = 0;

	private static int curOptionIndex = 0;

	/**
	 * Portrait sprite for a named dialogue; the three-argument initDialog creates it, and
	 * keyDialog releases it before resuming the script.
	 */
	private CWASprActor headImg;

	public CWACommon common;

	/**
	 * Full dialogue text, colour markers included; the cursor fields below are indexes into it.
	 */
	private char[] showDialogStr;

	/**
	 * Body height of two font lines; this field and the two width fields are computed once, when
	 * the singleton is built.
	 */
	private int dialogBG_H = CWACommon.getFontHeight() << 1;

	private String dialogName = null;

	/**
	 * Glyphs per row: for a 240-pixel screen and a 12-pixel font this is (240 - 50) / 12 = 15.
	 */
	private int widthCount = (CWACommon.getWidth() - 50)
			/ CWACommon.getFontWidth();

	/**
	 * Left margin that centres the row grid: (240 - 15 * 12) / 2 = 30 pixels in the example above.
	 */
	private int widthGap = (CWACommon.getWidth() - widthCount
			* CWACommon.getFontWidth()) >> 1;

	private int curWordBegin = 0;

	/**
	 * Exclusive end of the text revealed so far; for typed boxes it grows by one glyph on each
	 * dialogUpdate.
	 */
	private int curWordEnd = 0;

	/**
	 * Marker characters between curWordBegin and curWordEnd; they are added to the page capacity
	 * so markers do not use up glyph cells.
	 */
	private int curWordAdd = 0;

	/**
	 * Ring of ten colours set by the markers on the current page, with slot 0 holding the colour
	 * the page starts in.
	 */
	private int wordsColor[] = new int[10];

	private int wordsColIndex = 0;

	private int lastColorIndex = 0;

	private int glyphCount = 0;

	/**
	 * Rows per page: 2 for the NOM and Task boxes and 1 for Mid and SYS_ONE.
	 */
	private int heightCount = 2;

	/**
	 * Set once the page is full or the text has run out; showEndCount then counts up on each
	 * update to blink the continue arrow.
	 */
	private boolean isEnd = false;

	private int showEndCount = 0;

	/**
	 * State of the reward-12 chain: heroCount is an index into HeroControl.followID, gainedExp is
	 * given to each hero, lvUpCount counts the level-up boxes still to show, and learnSkillID
	 * holds a queued skill box.
	 */
	private int heroCount = -1;

	private int gainedExp = -1;

	private boolean isAllHeroGet = false;

	private int lvUpCount = -1;

	private int learnSkillID = -1;

	/**
	 * The two lines of every two-line box. Most setters replace this array, but initUpdateTask
	 * writes into the existing one.
	 */
	private String doubleTip[] = new String[2];

	/**
	 * Lookup tables for getBite: the same index in hexLower or hexUpper gives the four-bit string
	 * in nibbleBits.
	 */
	public char[] hexLower = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };

	public char[] hexUpper = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F' };

	public String[] nibbleBits = { "0000", "0001", "0010", "0011", "0100",
			"0101", "0110", "0111", "1000", "1001", "1010", "1011", "1100",
			"1101", "1110", "1111" };

	private boolean isDrawWordsRoll = false;

	/**
	 * Lines of the scroll text. While this is non-null the scroll is active and render draws
	 * nothing else.
	 */
	private String rollWords[] = null;

	private int rollWordsIndex = 0;

	private int rollWordsspeed = 1;

	private int rollWordsCount = 0;

	/**
	 * Latches fast-forward after a touch in the bottom-left corner; the scroll offset itself is
	 * rollWordsspeed * rollWordsCount pixels.
	 */
	private boolean isTouchRoll = false;

	/**
	 * 绘制文本框
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param anchor
	 */
	private void drawDialog(Graphics g, int x, int y, int anchor) {
		// glyphCount counts drawn glyphs only, so it advances once per loop pass even when a colour
		// marker makes i jump. This keeps markers from taking a cell in the grid.
		glyphCount = curWordBegin;
		for (int i = curWordBegin; i < curWordEnd; i++) {
			// Several markers can sit back to back, so the while consumes each of them before a
			// glyph is placed. Each marker's seven characters, '#' included, go to getColor.
			while (i < showDialogStr.length && showDialogStr[i] == '#') {
				StringBuffer sb = new StringBuffer();
				for (int b = 0; b < COLOR_BITES; b++) {
					sb.append(showDialogStr[i + b]);
				}
				// The pre-increment sends the first marker on a page to slot 1, which leaves slot
				// 0 as the carried-over colour; after slot 9 the index wraps to 0.
				wordsColIndex = (++wordsColIndex >= wordsColor.length) ? 0
						: wordsColIndex;
				wordsColor[wordsColIndex] = getColor(sb.toString());
				i += COLOR_BITES;
				g.setColor(wordsColor[wordsColIndex]);
			}
			// Column and row in the page grid: with widthCount 15, the glyph at offset 16 lands at
			// column 1, row 1.
			int k = (glyphCount - curWordBegin) % widthCount;
			int l = (glyphCount - curWordBegin) / widthCount;
			// The colour is set for every glyph, so a page with no markers still draws in
			// wordsColor[0].
			g.setColor(wordsColor[wordsColIndex]);
			int drawX = 0;
			switch (anchor) {
			// Centred text is shifted left by half the width of the visible glyphs; curWordAdd
			// takes the marker characters out of that count.
			case Graphics.HCENTER | Graphics.TOP:
				drawX = widthGap + CWACommon.getFontWidth() * k + x
						- (CWACommon.getFontWidth() >> 1)
						* (curWordEnd - curWordAdd - curWordBegin);
				break;
			case Graphics.LEFT | Graphics.TOP:
				drawX = widthGap + CWACommon.getFontWidth() * k + x;
				break;
			}
			if (i < showDialogStr.length) {
				g
						.drawChar(showDialogStr[i], drawX, y
								+ CWACommon.getFontHeight() * l, anchor);
			}
			glyphCount++;
		}
		// The last colour used is kept in lastColorIndex. Paging copies it into slot 0 so the next page
		// starts in the same colour.
		lastColorIndex = wordsColIndex;
		// With the index back at slot 0, the next frame replays the page's markers from the start,
		// in the same order.
		wordsColIndex = 0;
	}

	/**
	 * 绘制对白头像和文本框
	 * 
	 * @param g
	 */
	private void drawDialogName(Graphics g) {
		if (headImg != null) {
			headImg.drawSprite(g, 0, 0);
		}
		// The speaker tab sits just above the main box and is 20 pixels wider than the name.
		if (dialogName != null && !dialogName.equals("")) {
			CWADraw.drawDialogBG(g, 0, CWACommon.getHeight() - dialogBG_H - 35
					- CWACommon.getFontHeight(), CWACommon
					.getStrWidth(dialogName)
					+ 20, CWACommon.getFontHeight() + 15, 0xff,
					1);
			CWADraw.drawString(g, dialogName, 10, CWACommon.getHeight()
					- dialogBG_H - 30 - CWACommon.getFontHeight(),
					0, 0);
		}
	}

	/**
	 * 绘制存盘提示
	 * 
	 * @param g
	 */
	private void drawGameSave(Graphics g) {
		String str = "是否保存？";
		int rectWidth = CWACommon.getStrWidth(str);
		int rectHeight = CWACommon.getFontHeight();
		// The box is twice the prompt's width and twice one line's height, centred on the screen,
		// and MenuUI.drawCommand is drawn over it.
		CWADraw.drawDialogBG(g, (CWACommon.getWidth() >> 1) - rectWidth,
				(CWACommon.getHeight() >> 1) - rectHeight, rectWidth << 1,
				rectHeight << 1, 0xff, 1);
		CWADraw.drawString(g, "是否保存？", CWACommon.getWidth() >> 1,
				(CWACommon.getHeight() >> 1)
						- (CWACommon.getFontHeight() >> 1), Graphics.HCENTER
						| Graphics.TOP, 0);
		MenuUI.drawCommand(g, true, true);
	}

	/**
	 * 绘制系统双行文本框
	 * 
	 * @param g
	 */
	private void drawSysDouble(Graphics g) {
		for (int j = 0; j < doubleTip.length; j++) {
			String str = doubleTip[j];
			int drawX = CWACommon.getWidth() >> 1;
			// The first line starts one font height above mid-screen, and the second follows
			// fontHeight + 5 pixels lower.
			int drawY = (CWACommon.getHeight() >> 1) - CWACommon.getFontHeight();
			CWADraw.drawString(g, str, drawX,
					drawY + j * (CWACommon.getFontHeight() + 5),
					Graphics.HCENTER | Graphics.TOP, 0);
		}
	}

	public static Dialog getInstance() {
		if (dialog == null) {
			dialog = new Dialog();
		}
		return dialog;
	}

	/**
	 * 获取指定英雄对应等级的新技能
	 * 
	 * @param roleID
	 *            英雄ID
	 * @param level
	 *            等级
	 * @return 新技能ID
	 */
	private short getNewSkill(int roleID, byte level) {
		short skillID = -1;
		// skillLearnLv[roleID] is read as flat pairs of skill ID then level, and the first
		// matching level wins. For example, {40, 5, 41, 9} with level 9 gives 41.
		for (int s = 0; s < HeroControl.skillLearnLv[roleID].length >> 1; s++) {
			if (HeroControl.skillLearnLv[roleID][(s << 1) + 1] == level) {
				// 此时可以学习新技能
				skillID = HeroControl.skillLearnLv[roleID][s << 1];
				break;
			}
		}
		return skillID;
	}

	/**
	 * 显示学习技能消息框
	 * 
	 * @param roleID
	 * @param skillID
	 */
	private void initGetSkillBox(int roleID, int skillID) {
		isDrawDialog = true;
		dialogType = Dialog_SYS_Double;
		// getPriseType stays 12 so that closing this box returns to the level-up chain in
		// keyDialog.
		getPriseType = 12;
		doubleTip = new String[2];
		doubleTip[0] = HeroControl.heroName[roleID] + "学习技能";
		doubleTip[1] = CWADataManager.skillName[skillID][0];
	}

	/**
	 * 显示英雄经验获得
	 * 
	 * @param progress
	 */
	private void initHeroExpBox(int roleID, int progress) {
		isDrawDialog = true;
		dialogType = Dialog_SYS_Double;
		getPriseType = 12;
		// A negative roleID leaves the previous two lines in place.
		if (roleID > -1) {
			doubleTip = new String[2];
			doubleTip[0] = HeroControl.heroName[roleID] + "【获得经验】";
			doubleTip[1] = progress + "";
		}
	}

	/**
	 * 显示英雄等级提升
	 * 
	 * @param roleID
	 *            英雄id
	 * @param degree
	 *            提升后等级
	 */
	private void initLvUpBox(int roleID, int degree) {
		isDrawDialog = true;
		dialogType = Dialog_SYS_Double;
		getPriseType = 12;
		doubleTip = new String[2];
		doubleTip[0] = HeroControl.heroName[roleID];
		doubleTip[1] = "等级提升至" + degree + "级";
	}

	public static void initOption(String[] str) {
		isDrawOption = true;
		optionStr = str;
		// str must be non-null, since its length is read here.
		maxOption = str.length;
		curOptionIndex = 0;
	}

	/**
	 * 判断是否点击到选项
	 * 
	 * @return
	 */
	private boolean isTouchOption() {
		for (int i = 0; i < maxOption; i++) {
			// These hit rows use the same geometry as drawOption: 300 pixels wide, fontHeight + 40
			// apart, starting (maxOption * (fontWidth + 40)) >> 1 pixels above mid-screen. With 3
			// options and a 12-pixel font width that is 78 pixels; the first row hit becomes the
			// selection.
			if (common.isTouchUp((CWACommon.getWidth() >> 1) - 150,
					(CWACommon.getHeight() >> 1)
							- (maxOption * (CWACommon.getFontWidth() + 40) >> 1)
							+ i * (CWACommon.getFontHeight() + 40), 300,
					CWACommon.getFontHeight() + 10)) {
				CWAMusicEffect.playSoundEffect(4);
				curOptionIndex = i;
				return true;
			}
		}
		return false;
	}

	public void dialogUpdate() {
		//更新对白框
		if (isDrawDialog) {
			switch (dialogType) {
			case Dialog_NOM:
			case Dialog_Task:
				// A typed box reveals one glyph per call until the page holds heightCount *
				// widthCount glyphs plus its marker characters. A marker is taken whole, so a
				// reveal never splits it.
				if (curWordEnd < showDialogStr.length
						&& curWordEnd - curWordBegin < heightCount
								* widthCount + curWordAdd) {
					if (showDialogStr[curWordEnd] == '#') {
						curWordAdd += COLOR_BITES;
						curWordEnd += COLOR_BITES;
					} else {
						curWordEnd++;
					}
				} else {
					// This branch is reached on every later call as well, which keeps showEndCount
					// counting for the blink.
					isEnd = true;
					showEndCount++;
				}
				break;
			case Dialog_Mid:
			case Dialog_SYS_ONE:
				// One-line boxes fill the whole page in a single call.
				while (curWordEnd - curWordBegin < heightCount * widthCount
						+ curWordAdd && curWordEnd < showDialogStr.length) {
					if (showDialogStr[curWordEnd] == '#') {
						curWordAdd += COLOR_BITES;
						curWordEnd += COLOR_BITES;
					} else {
						curWordEnd++;
					}
				}
				break;
			}
			if (MenuUI.hand != null) {
				MenuUI.hand.update();
			}
		}
	}

	/**
	 * 绘制对白文本框
	 * 
	 * @param g
	 */
	public void drawDialog(Graphics g) {
		if (isDrawDialog) {
			switch (dialogType) {
			case Dialog_NOM:
			case Dialog_Task:
				// The main box spans the full width at the bottom and is 20 pixels taller than two
				// lines.
				CWADraw.drawDialogBG(g, 0, CWACommon.getHeight() - dialogBG_H
						- 20, CWACommon.getWidth(), dialogBG_H + 20, 175,
						0);
				drawDialogName(g);
				drawDialog(g, 0, CWACommon.getHeight() - dialogBG_H - 10,
						Graphics.LEFT | Graphics.TOP);
				if (isEnd) {
					// The arrow is visible for 5 of every 10 ticks of showEndCount.
					if (showEndCount % 10 < 5) {
						g.setColor(0x00ff00);
						g.fillTriangle(CWACommon.getWidth() >> 1,
								CWACommon.getHeight() - 5,
								(CWACommon.getWidth() >> 1) + 5,
								CWACommon.getHeight() - 8,
								(CWACommon.getWidth() >> 1) - 5,
								CWACommon.getHeight() - 8);
					}
				}
				break;
			case Dialog_Mid:
			case Dialog_SYS_ONE:
				// The box width follows the visible glyph count, with markers excluded, plus 50
				// pixels, so short lines get a narrow centred box.
				CWADraw.drawDialogBG(g,
						(CWACommon.getWidth() - 50 - (curWordEnd
								- curWordBegin - curWordAdd)
								* CWACommon.getFontWidth()) >> 1,
						(CWACommon.getHeight() - CWACommon.getFontHeight()
								- (CWACommon.getFontHeight())) >> 1,
						(curWordEnd - curWordBegin - curWordAdd)
								* CWACommon.getFontWidth() + 50,
						CWACommon.getFontHeight() + (CWACommon.getFontHeight()),
						0xff, 1);
				drawDialog(g, CWACommon.getWidth() - 40 >> 1,
						CWACommon.getHeight() - CWACommon.getFontHeight() >> 1,
						Graphics.HCENTER | Graphics.TOP);
				break;
			case Dialog_SYS_Double:
				// The width is the longer line's character count times the font width plus 60; the
				// height is three lines, centred.
				CWADraw.drawDialogBG(
						g,
						(CWACommon.getWidth() - 60 - (doubleTip[0].length() > doubleTip[1]
								.length() ? doubleTip[0].length()
								: doubleTip[1].length())
								* CWACommon.getFontWidth()) >> 1,
						(CWACommon.getHeight()
								- (CWACommon.getFontHeight() << 1) - CWACommon
								.getFontHeight()) >> 1,
						60
								+ (doubleTip[0].length() > doubleTip[1]
										.length() ? doubleTip[0].length()
										: doubleTip[1].length())
								* CWACommon.getFontWidth(),
						(CWACommon.getFontHeight() << 1)
								+ CWACommon.getFontHeight(), 255,
						1);
				drawSysDouble(g);
				break;
			case Dialog_Save:
				drawGameSave(g);
				break;
			}
		}
	}

	/**
	 * 绘制英雄升级动画
	 * 
	 * @param g
	 * @param roleID
	 *            当前等级
	 */
	public void drawHeroLvUp(Graphics g, int roleID) {
		// Fills a white rectangle over the middle half of the screen in both directions.
		CWADraw.fillRect(g, 0xffffff, CWACommon.getWidth() >> 2,
				CWACommon.getHeight() >> 2, CWACommon.getWidth() >> 1, CWACommon
						.getHeight() >> 1);
	}

	/**
	 * 绘制选择条
	 * 
	 * @param g
	 */
	public void drawOption(Graphics g) {
		if (isDrawOption) {
			for (int i = 0; i < maxOption; i++) {
				// Each row is a 300-pixel box with its label 5 pixels below the top. This vertical
				// formula must stay equal to the one in isTouchOption for touches to land on the
				// drawn rows.
				CWADraw.drawDialogBG(g, (CWACommon.getWidth() >> 1) - 150,
						(CWACommon.getHeight() >> 1)
								- (maxOption * (CWACommon.getFontWidth() + 40) >> 1)
								+ i * (CWACommon.getFontHeight() + 40), 300,
						CWACommon.getFontHeight() + 10, 255,
						1);
				CWADraw.drawString(g, optionStr[i], CWACommon.getWidth() >> 1,
						(CWACommon.getHeight() >> 1)
								- (maxOption * (CWACommon.getFontWidth() + 40) >> 1)
								+ 5 + i
								* (CWACommon.getFontHeight() + 40),
						Graphics.HCENTER | Graphics.TOP,
						0);
			}
		}
	}

	/**
	 * 绘制文字滚屏效果
	 * 
	 * @param g
	 * @return
	 */
	public boolean drawWordsRoll(Graphics g) {
		if (rollWords == null) {
			return false;
		} else {
			CWADraw.fillRect(g, 0, 0, 0, CWACommon.getWidth(), CWACommon
					.getHeight()); // 纯色背景
			// Clears the screen to black, then clips to the centre half so that lines appear and
			// vanish inside that window.
			g.setClip(CWACommon.getWidth() >> 2, CWACommon.getHeight() >> 2,
					CWACommon.getWidth() >> 1, CWACommon.getHeight() >> 1);
			for (int i = 0; i < rollWords.length; i++) {
				// Line i starts at three quarters of the screen height and moves up by
				// rollWordsspeed * rollWordsCount pixels.
				CWADraw.drawString(g, rollWords[i], CWACommon.getWidth() >> 1,
						(CWACommon.getHeight() >> 2)
								* 3
								- rollWordsspeed
								* rollWordsCount
								+ i
								* CWACommon.getFontHeight(),
						Graphics.HCENTER | Graphics.TOP, 0xffffff);
			}
			// The clip is restored before the two corner labels are drawn, so they are not cut
			// off.
			CWADraw.SetClip(g);
			CWADraw.drawString(g, "加速", 0, CWACommon.getHeight(), Graphics.LEFT
					| Graphics.BOTTOM, 0xffffff);
			CWADraw.drawString(g, "跳过", CWACommon.getWidth(),
					CWACommon.getHeight(), Graphics.RIGHT | Graphics.BOTTOM,
					0xffffff);
			return true;
		}
	}

	public String getBite(char ch) {
		// A hex digit in either case maps to its four-bit string; any other character, the
		// marker's '#' included, gives "0000".
		for (int i = 0; i < hexLower.length; i++) {
			if (ch == hexLower[i] || ch == hexUpper[i]) {
				return nibbleBits[i];
			}
		}
		return "0000";
	}

	public int getColor(String str) {
		char[] value = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length; i++) {
			sb.append(getBite(value[i]));
		}
		value = sb.toString().toCharArray();
		int values = 0;
		// Reads the bit string as a big-endian binary number; since - binds tighter than <<, each
		// bit weighs 1 << (length - i - 1). For "#ff0000" this gives 0xff0000, and seven
		// characters make 28 bits, which fits an int.
		for (int i = 0; i < value.length; i++) {
			if (value[i] == '1') {
				values += 1 << (value.length - i) - 1;
			}
		}
		return values;
	}

	public boolean init() {
		return true;
	}

	public void initDialog(byte type, String dialog) {
		// While game state 17 has the MenuUI drawn, one-line system notices are dropped and the
		// current box is left untouched.
		if (GameManager.getInstance().getState() == 17
				&& MenuUI.isDrawUI && type == Dialog_SYS_ONE) {
			return;
		}
		// A null text reuses the previous showDialogStr. The page cursors are not reset here;
		// keyDialog resets them when it closes a box.
		if (dialog != null) {
			showDialogStr = dialog.toCharArray();
		}
		dialogType = type;
		switch (dialogType) {
		case Dialog.Dialog_NOM:
		case Dialog.Dialog_Task:
			heightCount = 2;
			break;
		case Dialog.Dialog_Mid:
		case Dialog.Dialog_SYS_ONE:
			heightCount = 1;
			break;
		}
		isDrawDialog = true;
	}

	public void initDialog(String dialog, String name, int head) {
		dialogType = Dialog_NOM;
		isDrawDialog = true;
		showDialogStr = dialog.toCharArray();
		// head is 1-based: head n reads the sprite at headIndex[2(n - 1)] and the action at the
		// next entry, so head 3 uses entries 4 and 5.
		if (head <= 0) {
			headImg = null;
		} else {
			headImg = new CWASprActor();
			headImg.initSprite(CWATools.headIndex[(head - 1) << 1], false);
			headImg.setAction(CWATools.headIndex[((head - 1) << 1) + 1],
					(byte) -1, true);
			headImg.setPosition(CWACommon.getWidth(), CWACommon.getHeight()
					- (dialogBG_H + 20));
			headImg.setVisible(true);
		}
		dialogName = name;
		heightCount = 2;
	}

	public boolean initGetPrise(int roleID, int type, int id, int degree) {
		// Returns false only when addItem refuses the item; every other path reports success.
		boolean isSucess = false;
		// Only the last two digits of id are kept, and types 0 to 9 store the item as type * 100 +
		// id. For example, type 3 with id 1207 becomes 307.
		id = id % 100;
		dialogType = Dialog_SYS_Double;
		getPriseType = type;
		isDrawDialog = true;
		switch (getPriseType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			doubleTip = new String[2];
			if (!HeroControl.addItem((short) (type * 100 + id % 100),
					(short) degree)) {
				doubleTip[0] = "背包已满";
				doubleTip[1] = "当前物品未获得";
			} else {
				doubleTip[0] = "获得物品";
				doubleTip[1] = CWADataManager.itemName[type][id % 100][0]
						+ " x " + degree;
				CWAMusicEffect.playSoundEffect(4);
				isSucess = true;
			}
			break;
		case 10:
			// 金钱
			doubleTip = new String[2];
			HeroControl.changeMoney(degree);
			// A negative degree is shown as a loss, using its absolute value.
			if (degree < 0) {
				doubleTip[0] = "失去金钱";
			} else {
				doubleTip[0] = "获得金钱";
			}
			doubleTip[1] = Math.abs(degree) + "";
			CWAMusicEffect.playSoundEffect(4);
			isSucess = true;
			break;
		case 11:
			// 星石
			doubleTip = new String[2];
			HeroControl.changeFlintMoney(degree);
			if (degree < 0) {
				doubleTip[0] = "失去星石";
			} else {
				doubleTip[0] = "获得星石";
			}
			doubleTip[1] = Math.abs(degree) + "";
			CWAMusicEffect.playSoundEffect(4);
			isSucess = true;
			break;
		case 12:
			// roleID -1 walks every follower from followID[0]; any other roleID is used directly
			// as the index into followID.
			if (roleID == -1) {
				isAllHeroGet = true;
				heroCount = 0;
			} else {
				heroCount = roleID;
			}
			gainedExp = degree;
			initHeroExpBox(HeroControl.followID[heroCount], gainedExp);
			// The result becomes lvUpCount, which keyDialog counts down by one level-up box per
			// press.
			lvUpCount = HeroControl.getInstance().getExp(
					HeroControl.followID[heroCount], (short) gainedExp);
			CWAMusicEffect.playSoundEffect(4);
			isSucess = true;
			break;
		// Other types open the two-line box without changing doubleTip.
		default:
			isSucess = true;
			break;
		}
		return isSucess;
	}

	/**
	 * 初始化系统双行文本框
	 * 
	 * @param str1
	 * @param str2
	 */
	public void initSysDouble(String str1, String str2) {
		dialogType = Dialog_SYS_Double;
		// getPriseType 14 keeps keyDialog from starting the experience chain when this box closes.
		getPriseType = 14;
		doubleTip = new String[2];
		doubleTip[0] = str1;
		doubleTip[1] = str2;
		isDrawDialog = true;
	}

	public void initUpdateTask(int taskID, int state) {
		// Negative states do nothing. State 1 and state 2 each set their own title line; any other
		// state keeps the old first line, and the task's name fills the second.
		if (state >= 0) {
			dialogType = 13;
			isDrawDialog = true;
			HeroControl.updateTaskState(taskID, state);
			dialogType = Dialog_SYS_Double;
			if (state == 1) {
				doubleTip[0] = "任务完成";
			} else if (state == 2) {
				doubleTip[0] = "接受任务";
			}
			doubleTip[1] = CWADataManager.taskStr[taskID][0];
		}
	}

	public void initWordsRoll(String str) {
		// Each '#' in str starts a new scroll line, and the counters restart with the speed set to
		// 3.
		rollWords = CWATools.split(str, "#");
		rollWordsIndex = 0;
		rollWordsCount = 0;
		rollWordsspeed = 3;
		isTouchRoll = false;
	}

	/**
	 * 对白框控制键
	 */
	public void keyDialog() {
		if(GameWorld.isScreenDark) {
			// While the screen is dark, clearKey drops pending input so nothing below reacts to
			// it.
			common.clearKey();
		}
		if (dialogType == Dialog_Save) {
			// The save prompt skips dialogUpdate. One key or a forward touch saves and then
			// resumes the script; the other key or a return touch resumes it without saving.
			if (common.isKeyDown(131072)
					|| common.isTouchForward()) {
				CWAMusicEffect.playSoundEffect(4);
				GameManager.getInstance().saveGameRMS();
				GarroDorScript.getInstance().runScript();
				isDrawDialog = false;
			} else if (common.isKeyDown(262144)
					|| common.isTouchReturn()) {
				CWAMusicEffect.playSoundEffect(5);
				GarroDorScript.getInstance().runScript();
				isDrawDialog = false;
			}
		} else {
			dialogUpdate();
			if (common.isKeyDown(32)
					|| common.isKeyDown(65536)
					|| common.isKeyDown(131072)
					|| common.isTouchScreen()) {
				switch (dialogType) {
				case Dialog_NOM:
				case Dialog_Task:
					// A press has three outcomes: once the whole text is shown it closes the box,
					// on a full page it turns to the next page, and on a page still typing it
					// completes the page at once.
					if (curWordEnd >= showDialogStr.length) {
						wordsColor[0] = wordsColor[lastColorIndex];
						isDrawDialog = false;
						curWordBegin = 0;
						curWordEnd = 0;
						curWordAdd = 0;
						isEnd = false;
						dialogName = null;
						GameManager.getInstance().face.setVisible(false);
						// 当对白文本框结束时,继续执行脚本
						if (GarroDorScript.getInstance().continueScript) {
							GarroDorScript.getInstance().continueScript = false;
							// The closed dialog's portrait is released before the script can
							// open the next dialog with its own.
							if (headImg != null) {
								headImg.removeSprite();
								headImg = null;
							}
							GarroDorScript.getInstance().runScript();
							// menuUI对其禁用
							if (MenuUI.getInstance().common != null) {
								MenuUI.getInstance().common.setBanKey(true);
								if (MenuUI.hand != null) {
									MenuUI.hand.setVisible(false);
								}
								// 情况填充区域
							  GarroDorScript.getInstance().setRectArg(
							  5, 0);
							}
						}
					} else if (curWordEnd - curWordBegin >= heightCount
							* widthCount + curWordAdd) {
						// The next page starts where this one ended, and its marker count starts
						// again from zero.
						curWordBegin = curWordEnd;
						curWordAdd = 0;
						wordsColor[0] = wordsColor[lastColorIndex];
						isEnd = false;
					} else {
						while (curWordEnd - curWordBegin < heightCount
								* widthCount + curWordAdd) {
							if (curWordEnd >= showDialogStr.length) {
								break;
							}
							if (showDialogStr[curWordEnd] == '#') {
								curWordAdd += COLOR_BITES;
								curWordEnd += COLOR_BITES;
							} else {
								curWordEnd++;
							}
						}
					}
					break;
				case Dialog_Mid:
				case Dialog_SYS_ONE:
					// One-line boxes have no typing step, so a press either closes the box after
					// the last page or turns the page.
					if (curWordEnd >= showDialogStr.length) {
						isDrawDialog = false;
						curWordBegin = 0;
						curWordEnd = 0;
						curWordAdd = 0;
						if (GarroDorScript.getInstance().continueScript) {
							GarroDorScript.getInstance().continueScript = false;
							GarroDorScript.getInstance().runScript();
							// menuUI对其禁用
							if (MenuUI.getInstance().common != null) {
								MenuUI.getInstance().common.setBanKey(true);
								if (MenuUI.hand != null) {
									MenuUI.hand.setVisible(false);
								}
								// 情况填充区域
							    GarroDorScript.getInstance().setRectArg(
										5, 0);
							}
						}
					} else {
						curWordBegin = curWordEnd;
						curWordAdd = 0;
						wordsColor[0] = wordsColor[lastColorIndex];
					}
					break;
				case Dialog_SYS_Double:
					// Cleared first; each init called below sets it again when another box
					// follows.
					isDrawDialog = false;
					switch (getPriseType) {
					case 12:
						// After an experience box the chain shows a queued skill box, then one
						// level-up box per level gained, then the next follower. A hero now at
						// level 7 with lvUpCount 2 shows level 6 (7 - 2 + 1), then level 7.
						if (learnSkillID > -1) {
							initGetSkillBox(
									HeroControl.followID[heroCount],
									learnSkillID);
							learnSkillID = -1;
							// 后续提示框未显示完,暂不继续脚本
							return;
						} else {
							if (lvUpCount > 0) {
								CWAMusicEffect.playSoundEffect(8);
								initLvUpBox(HeroControl.followID[heroCount],
										HeroControl.heroLv[HeroControl.followID[heroCount]]
												- lvUpCount + 1);
								learnSkillID = getNewSkill(
										HeroControl.followID[heroCount],
										(byte) (HeroControl.heroLv[HeroControl.followID[heroCount]]
												- lvUpCount + 1));
								lvUpCount--;
								return;
							} else {
								if (isAllHeroGet) {
									heroCount++;
									// Each follower up to followLenth gets the same gainedExp.
									if (heroCount <= HeroControl.followLenth) {
										initHeroExpBox(
												HeroControl.followID[heroCount],
												gainedExp);
										lvUpCount = HeroControl.getInstance()
												.getExp(
														HeroControl.followID[heroCount],
														(short) gainedExp);
										return;
									} else {
										isDrawDialog = false;
										isAllHeroGet = false;
									}
								} else {
									isDrawDialog = false;
								}
							}
						}
						break;
					}
					// Reached only when no follow-up box was opened; MenuUI's keys are banned both
					// before and after runScript.
					if (GarroDorScript.getInstance().continueScript) {
						if (MenuUI.getInstance().common != null) {
							MenuUI.getInstance().common.setBanKey(true);
						}
						GarroDorScript.getInstance().continueScript = false;
						GarroDorScript.getInstance().runScript();
						// menuUI对其禁用
						if (MenuUI.getInstance().common != null) {
							MenuUI.getInstance().common.setBanKey(true);
							if (MenuUI.hand != null) {
								MenuUI.hand.setVisible(false);
							}
							// 情况填充区域
							GarroDorScript.getInstance().setRectArg(
									5, 0);
						}
					}
					break;
				}
			}
		}
	}

	public void keyOption() {
		if (isDrawOption) {
			// The first key pair moves the highlight back and the second moves it forward, both
			// wrapping. Confirm keys or a row touch close the list and pass
			// option[optionIndex][curOptionIndex] to the script.
			if (common.isKeyDown(4)
					|| common.isKeyDown(4096)) {
				curOptionIndex--;
				if (curOptionIndex < 0) {
					curOptionIndex = maxOption - 1;
				}
			} else if (common.isKeyDown(256)
					|| common.isKeyDown(8192)) {
				curOptionIndex++;
				if (curOptionIndex > maxOption - 1) {
					curOptionIndex = 0;
				}
			} else if (common.isKeyDown(32)
					|| common.isKeyDown(65536)
					|| common.isKeyDown(131072) || isTouchOption()) {
				isDrawOption = false;
				GarroDorScript.getInstance().eventItemIndex = GarroDorScript.option[GarroDorScript.optionIndex][curOptionIndex];
				GarroDorScript.getInstance().runScript();
			}
		}
	}

	public boolean keyWordsRoll() {
		if (rollWords == null) {
			return false;
		} else {
			// The scroll advances one step every second frame, and fast-forward adds two more
			// steps per frame.
			if (MainCanvas.gameCount % 2 == 0) {
				rollWordsCount++;
			}
			// A touch in the bottom-left 50-pixel square latches fast-forward; isTouchScreen
			// clears the latch.
			if (common.isTouchDown(0, (CWACommon.getHeight() - 50), 50, 50)) {
				isTouchRoll = true;
			}
			if (common.isTouchScreen()) {
				isTouchRoll = false;
			}
			if (common.isKeyHold(131072) || isTouchRoll) {
				rollWordsCount += 2;
			} else if (common.isTouchReturn()
					|| common.isKeyHold(262144)) {
				GarroDorScript.getInstance().runScript();
				rollWords = null;
				return true;
			}
			// The scroll ends when the last line's bottom reaches the top of the clip window. With
			// height 320, font height 20, 5 lines and speed 3, 240 - 3c + 100 <= 80 first holds at
			// c = 87.
			if ((CWACommon.getHeight() >> 2) * 3 - rollWordsspeed
					* rollWordsCount
					+ rollWords.length * CWACommon.getFontHeight() <= CWACommon
					.getHeight() >> 2) {
				GarroDorScript.getInstance().runScript();
				rollWords = null;
			}
			// Returns true whenever a scroll was active, including the frame in which it ended.
			return true;
		}
	}

	public void release() {
	}

	public void render(Graphics g) {
		if (!drawWordsRoll(g)) {
			drawDialog(g);
			drawOption(g);
		}
	}

	public void setGame(CWACommon common) {
		// The same state-17 guard as initDialog, checked against the current dialogType, keeps the
		// input source from being swapped.
		if (GameManager.getInstance().getState() == 17
				&& MenuUI.isDrawUI && dialogType == Dialog_SYS_ONE) {
			return;
		}
		if (this.common != null) {
			this.common = null;
		}
		if (MenuUI.getInstance().common != null) {
			MenuUI.getInstance().common.setBanKey(false);
		}
		this.common = common;
	}

	public void update() {
		// Input is read only while an input source is set and listening; keyOption and
		// keyWordsRoll return at once when they are not active.
		if (common != null && common.onListen) {
			common.getKey();
			if (isDrawDialog) {
				keyDialog();
			}
			keyOption();
			keyWordsRoll();
			if(headImg != null){
				headImg.update();
			}
		}
	}

}
