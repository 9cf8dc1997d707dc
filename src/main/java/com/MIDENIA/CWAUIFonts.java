/*
 * Renders text from a bitmap font resource onto a Graphics target, plotting each lit glyph pixel
 * as a one-pixel line. LoadFonts must run before drawing. It reads a sorted index and a packed
 * bitmap block for characters below 128, then another pair for all other characters, sized by the
 * per-glyph byte counts that the constructor computes. drawString places the text by its anchor,
 * binary-searches the matching index for each character's byte offset and passes it to drawFont.
 */
package com.MIDENIA;

import com.android.Util.AndroidUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class CWAUIFonts {
	/**
	 * Target of the current drawString call, read by drawFont and drawPoint.
	 */
	private Graphics g;

	private byte font_size = 12;

	private byte[] ascIndex = null;
	private byte[] ascData = null;
	private short[] hzkIndex = null;
	private byte[] hzkData = null;

	private int ascSize = 0;
	private int hzkSize = 0;

	/**
	 * drawFont sets color[j] for glyph row j, so glyph height is bounded by these 24 entries.
	 */
	int[] color = {0xbb2300, 0xaa1111, 0x88bb33, 0x88bb33, 0x88bb33, 0x88bb33, 0x88bb33, 0x88bb33,
	               0x33cb88, 0x22ff99, 0x11e1aa, 0x11e1aa, 0x33cb88, 0x22ff99, 0x11e1aa, 0x11e1aa,
	               0x33cb88, 0x22ff99, 0x11e1aa, 0x11e1aa, 0x33cb88, 0x22ff99, 0x11e1aa, 0x11e1aa};


	public CWAUIFonts(int size) {
		font_size = (byte)size;
		initFonts(font_size);
	}

	/**
	 * Glyphs are rows of iWidth bytes from offset, where iWidth is half the height in bytes for
	 * type 0 and the full height for type 1. Height 12 gives 1 and 2 bytes per row, so 12 and 24
	 * bytes per glyph. Each byte is shifted by +128 before its bits are tested, with the high bit
	 * leftmost.
	 */
	private void drawFont(byte[] font, int offset, int height, int x,
			int y, int type) {
		int iWidth;
		if (type == 0)
			iWidth = ((((height >> 1) + 7) >> 3));
		else
			iWidth = ((((height + 7) >> 3)));
		for (int j = 0; j < height; j++) {
			for (int k = 0; k < iWidth; k++) {
				// This per-row color replaces the color set by drawString.
				g.setColor(color[j]);
				char d = (char) (font[(j * iWidth + offset) + k] + 128);
				for (int l = 0; l < 8; l++) {
					if ((d & (128 >> l)) != 0)
						drawPoint((k << 3) + x + l, (j + y));
				}
			}
		}
	}

	private void drawPoint(int x, int y) {
		g.drawLine(x, y, x, y);
	}

	/**
	 * Reads a 16-bit count, then that many bytes. Any exception is printed and the array built so
	 * far, possibly null, is returned.
	 */
	public static byte[] getByteArray(InputStream is) {
		byte[] data = null;
		try {
			DataInputStream dis = new DataInputStream(is);
			int len = dis.readShort();
			if (len >= 0) {
				data = new byte[len];
			}
			for (int count = 0; count < data.length; count++) {
				data[count] = dis.readByte();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return data;
	}

	/**
	 * Binary search over an ascending index. The match position times size is the glyph's offset
	 * in the data block, or -1 if absent. Example: index {32, 65, 66} with code 65 and size 12
	 * matches at position 1 and returns 12.
	 */
	private int getFontDataOffset(char code, byte[] index, int size) {
		int min = 0;
		int max = index.length - 1;
		int current = (min + max) >> 1;
		while (index[current] != code && min < max) {
			if (code < index[current])
				max = Math.max(min, current - 1);
			else if (code > index[current])
				min = current + 1;
			current = (min + max) >> 1;
		}

		if (index[current] != code) {
			return -1;
		}

		return current * size;
	}

	/**
	 * The index holds each code minus 32768, so adding 32768 restores the 0..65535 char range
	 * before comparing.
	 */
	private int getFontDataOffset(char code, short[] index, int size) {
		int min = 0;
		int max = index.length - 1;
		int current = (min + max) >> 1;
		int c = index[current] + 32768;
		while (c != code && min < max) {
			if (code < c)
				max = Math.max(min, current - 1);
			else if (code > c)
				min = current + 1;
			current = (min + max) >> 1;
			c = index[current] + 32768;
		}
		if (c != code) {
			return -1;
		}
		return current * size;
	}

	private static InputStream getInputStream(String file) {
		InputStream is = null;
		try {
			is = AndroidUtil.getResourceAsStream(file);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return is;
	}

	public static short[] getShortArray(InputStream is) {
		short[] data = null;
		try {
			DataInputStream dis = new DataInputStream(is);
			int len = dis.readShort();
			if (len >= 0) {
				data = new short[len];
			}
			for (int count = 0; count < data.length; count++) {
				data[count] = dis.readShort();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return data;
	}

	/**
	 * Size 12 gives 12-byte ASCII glyphs and ceil(12/8)*12 = 24-byte others. LoadFonts sizes its
	 * blocks from these.
	 */
	private void initFonts(int size) {
		ascSize = size;
		int _w = (ascSize % 8 == 0) ? ascSize / 8 : (ascSize / 8 + 1);
		hzkSize = ((_w)) * ascSize;
	}

	/**
	 * The helper readers wrap the same stream, so reads follow file order: index, an ignored
	 * short, bitmaps, for each block. IOException is swallowed, leaving earlier arrays set.
	 */
	public void LoadFonts(String filename) {
		try {
			InputStream is = getInputStream(filename);
			DataInputStream dis = new DataInputStream(is);
			ascIndex = getByteArray(is);
			dis.readShort();
			ascData = new byte[ascIndex.length * ascSize];
			dis.readFully(ascData);
			hzkIndex = getShortArray(is);
			dis.readShort();
			hzkData = new byte[hzkIndex.length * hzkSize];
			dis.readFully(hzkData);
			is.close();
		} catch (IOException ioexception) {

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Characters below 128 advance half the font size and others the full size, even without a
	 * glyph, which matches stringLength. Example: at size 12, two ASCII letters and one other
	 * character span 6+6+12 = 24 pixels.
	 */
	public void drawString(String str, int x, int y, int edge, int color,
			Graphics graphics) {
		int length = str.length();
		int drawx = x;
		if ((edge & Graphics.RIGHT) == Graphics.RIGHT)
			drawx = x - stringLength(str);
		else if ((edge & Graphics.HCENTER) == Graphics.HCENTER)
			drawx = x - (stringLength(str) >> 1);
		int drawy = y;
		if ((edge & Graphics.BOTTOM) == Graphics.BOTTOM)
			drawy -= stringHeight();
		else if ((edge & Graphics.VCENTER) == Graphics.VCENTER)
			drawy -= (stringHeight() >> 1);
		int step = 0;
		g = graphics;
		g.setColor(color);
		for (int i = 0; i < length; i++) {
			int code = str.charAt(i);

			if (code < 128) {
				code = getFontDataOffset((char) code, ascIndex, ascSize);
				if (code != -1) {
					drawFont(ascData, code, font_size, drawx + step, drawy, 0);
				}
				step += font_size >> 1;
			} else {
				code = getFontDataOffset((char) code, hzkIndex, hzkSize);
				if (code != -1) {
					drawFont(hzkData, code, font_size, drawx + step, drawy, 1);
				}
				step += font_size;
			}
		}

	}

	/**
	 * Draws at the eight neighbours of (x, y) but not at (x, y) itself, thickening the outline at
	 * eight times the cost.
	 */
	public void drawThickString(String str, int x, int y, int edge, int color,
			Graphics graphics) {
		drawString(str, x, y - 1, edge, color, graphics);
		drawString(str, x - 1, y, edge, color, graphics);
		drawString(str, x - 1, y - 1, edge, color, graphics);
		drawString(str, x - 1, y + 1, edge, color, graphics);
		drawString(str, x + 1, y - 1, edge, color, graphics);
		drawString(str, x, y + 1, edge, color, graphics);
		drawString(str, x + 1, y, edge, color, graphics);
		drawString(str, x + 1, y + 1, edge, color, graphics);
	}

	public int getFontSize() {
		return font_size;
	}

	public int stringHeight() {
		return font_size;
	}

	/**
	 * Needs no font data, so it works before LoadFonts.
	 */
	public int stringLength(String str) {
		int _w = 0;
		for (int i = 0; i < str.length(); i++) {
			int code = str.charAt(i);
			if (code < 128) {
				_w += (font_size >> 1);
			} else {
				_w += font_size;
			}
		}
		return _w;
	}

	public int substringWidth(String str, int start, int len) {
		return stringLength(str.substring(start, start + len));
	}

}
