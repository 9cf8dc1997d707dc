package com.MIDENIA.cwaEX;

public class CWAImageARGB {
	/** 定义srcImage宽高 */
	public int w, h;
	/** x,y偏移 */
	public int x, y;
	/**
	 * 像素数组
	 */
	public int[] argb;
	public int length;

	/**
	 * 默认拷贝方法
	 */
	public CWAImageARGB copy(){
		CWAImageARGB temp = new CWAImageARGB();
		// The pixel array is duplicated, so edits to the copy leave this image unchanged.
		temp.argb = new int[this.argb.length] ;
		System.arraycopy(this.argb, 0, temp.argb, 0, temp.argb.length);
		temp.w = w;
		temp.h = h;
		temp.length = argb.length;
		temp.x = x;
		temp.y = y;
		return temp;
	}

	/**
	 * 初始化方法
	 * 
	 * @param _argb
	 *            像素数组
	 * @param _w
	 *            srcImage宽
	 * @param _h
	 *            srcImage高
	 */
	public void init(int[] _argb, int _w, int _h) {
		// Keeps the caller's array itself, so later writes through either reference show in both.
		argb = _argb;
		w = _w;
		h = _h;
		length = argb.length;
	}

	/**
	 * 释放像素数组，准备GC
	 */
	public void release() {
		argb = null;
	}
}
