/*
 * Caches images by index with a byte use count per slot; init must run first, since every method
 * indexes the arrays it creates. getImg loads a slot on its first request and counts each request,
 * releaseImg(int) takes one count back and drops the image at zero, and removeImg only lowers the
 * count so that releaseImg() can drop the image later.
 */
package com.MIDENIA.cwabase2d;

import com.MIDENIA.CWATools;

import javax.microedition.lcdui.Image;

public class CWAImageManager
{
	private static Image[] Img;
	private static byte[] ImgCount;
	private static int ImgSize;
	public static void clear()
	{
		for(int i=0;i<ImgSize;i++)
		{
			ImgCount[i]=0;
			Img[i]=null;
		}
	}
	public static void destroy()
	{
		Img=null;
		ImgCount=null;
	}
	public static Image getImg(int index)
	{
		if(Img[index]==null)
		{
			Img[index]=CWATools.createImage("/data/img/", "img_"+index);
		}
		ImgCount[index]++;
		return Img[index];
	}
	public static void init(int imgNum)
	{
		ImgSize=imgNum;
		Img=new Image[ImgSize];
		ImgCount=new byte[ImgSize];
	}
	public static void releaseImg()
	{
		for (int i = 0; i < ImgSize; i++)
		{
			if (ImgCount[i] <= 0)
			{
				ImgCount[i] = 0;
				Img[i] = null;
			}
		}
	}
	public static boolean releaseImg(int index)
	{
		boolean flag=false;
		ImgCount[index] = (byte)(ImgCount[index] - 1);
		if(ImgCount[index] <= 0)
		{
			ImgCount[index] = 0;
			Img[index] = null;
			flag = true;
		}
		return flag;
	}
	public static void removeImg(int index)
	{
		ImgCount[index] = (byte)(ImgCount[index] - 1);
		if(ImgCount[index] <= 0)
		{
			ImgCount[index] = 0;
		}
	}
}
