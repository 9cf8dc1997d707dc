/*
 * Static helpers keep each entry's level and state in CWADataManager.XingXiuPro in step with four
 * buff flags per entry in xingXiuBuffInfo. initPro sets the flags below the level to 2 and the
 * rest to 0. setXXLv raises the level and turns any 0 flag under it into 2, leaving other flag
 * values alone.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class SpriteXingXiu extends CWASprActor implements CWAGlobal {

	/**
	 * Must be allocated with at least four columns per entry before any helper here runs.
	 */
	public static int[][] xingXiuBuffInfo;

	public static int XX_INFO_BSTATE1 = 0;
	public static int XX_INFO_BSTATE2 = 1;
	public static int XX_INFO_BSTATE3 = 2;
	public static int XX_INFO_BSTATE4 = 3;
	public void update() {
		updateAction();
	}
	
	public static short[] xingXiuAP;

	/**
	 * With level 2, flags 0 and 1 become 2 and flags 2 and 3 become 0, replacing any earlier
	 * values.
	 */
	public static void initPro(int index) {// 初始化星修属性
		//原来已达到的等级是已激活等级，其他等级等级为未激活
		for (int i=0;i<4;i++){
			if(i<CWADataManager.XingXiuPro[index][0]){
				xingXiuBuffInfo[index][XX_INFO_BSTATE1+i] = 2;
			}else{xingXiuBuffInfo[index][XX_INFO_BSTATE1+i] = 0;}
		}
	}

	public static void setXXBUFFstate(int index,int column,int state) {// 设置星修buff状态
		xingXiuBuffInfo[index][column] = state;
	}
	public static void setXXLv(int index,int level) {// 设置星修等级
		//等级不降低，已达到等级内原先没激活的星修的buff激活
		if(CWADataManager.XingXiuPro[index][0]<=level){
			CWADataManager.XingXiuPro[index][0]= (short) level;
		}
		for (int i=0;i<CWADataManager.XingXiuPro[index][0];i++){
			if(xingXiuBuffInfo[index][XX_INFO_BSTATE1+i] == 0){
				xingXiuBuffInfo[index][XX_INFO_BSTATE1+i] = 2;
			}
		}
		
	}
	/**
	 * Writes column 1 of XingXiuPro, beside the level kept in column 0.
	 */
	public static void setXXstate(int index,int state) {// 设置星修状态
		CWADataManager.XingXiuPro[index][1] = (short) state;
	}
}
