package com.MIDENIA;

import com.android.Util.AndroidUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class CWATools {

	public static int Abs(int iA) {
		// -Integer.MIN_VALUE overflows, so that input comes back negative.
		return iA < 0 ? -iA : iA;
	}
	
	/**
	 * Create an image from an array of RGB colored pixels.
	 * @param rgbData a RGB array of colored pixels.
	 * @param width Width of the source color data.
	 * @param height Height of the source color data.
	 * @param processAlpha True if rgbData contains alpha component, false otherwise.
	 */
	public static Image drawPixels(int[] rgbData, int width, int height, boolean processAlpha) {
		return Image.createRGBImage(rgbData, width, height, processAlpha);
	}
	
	/**
	 * Standard reflected CRC-32 table with polynomial 0xedb88320, the CRC used by PNG chunks.
	 */
	private static final void make_crc_table() {
		   crc_table = new int[256];
		   for (int i = 0; i < 256; i++) {
		       int c = i;
		       for (int k = 0; k < 8; k++) {
		           if ((c & 1) == 1) {
		               c = 0xedb88320 ^ (c >>> 1);
		           } else {
		               c = c >>> 1;
		           }
		       }
		       crc_table[i] = c;
		   }
	}
	
	/**
	* Use tabal method to caculate CRC vaule.
	* @param buf data
	* @param offset everytime CRC caculate offet value ++1
	* @param len	every buf data length 
	* 
	* @return crc value
	*/
	private static final int update_crc(byte[] buf, int offset, int len) {
		// Starts from all ones; checksum inverts the result, as CRC-32 requires.
		int c = 0xffffffff; 
	   
		// The table is built lazily on first use.
		if (crc_table == null) {
			make_crc_table();
		}
	   
		for (int i = offset; i < len + offset; i++) {
			// The & 0xff keeps a negative byte from giving a negative table index.
			c = crc_table[(c ^ buf[i]) & 0xff] ^ (c >>> 8);
		}
	   
		return c;
	}	
	
	/**
	 * CRC對照表
	 */
	private static int[]crc_table;
	
	/**
	* Use tabal method to caculate CRC vaule.
	* @param buf data
	* @param offset everytime CRC caculate offet value ++1
	* @param len	every buf data length 
	* 
	* @return crc value
	*/	
	private static final int checksum(byte[] buf, int offset, int len) {
		return ~update_crc(buf, offset, len);
	}

	/**
	 * offset is the chunk's length field. The CRC covers the 4-byte type code plus idatlen data
	 * bytes, which is why it starts at offset+4 and spans idatlen+4 bytes. It is stored big-endian
	 * right after the data. Example: IHDR at 8 with 13 bytes is hashed over bytes 12..28 and its
	 * CRC goes to 29..32.
	 */
	private static final void CRCChecksum(byte[] pbyteArray, int offset, int idatlen) {
		int id = checksum(pbyteArray, offset+4, idatlen + 4); 
		
		pbyteArray[offset + 8 + idatlen]   = (byte) ((id >> 24) & 0xFF);
		pbyteArray[offset + 8 + idatlen +1] = (byte) ((id >> 16) & 0xFF);
		pbyteArray[offset + 8 + idatlen +2] = (byte) ((id >> 8) & 0xFF);
		pbyteArray[offset + 8 + idatlen +3] = (byte) (id & 0xFF);  
	}	
	
	public static short[] arrayAppend(short[] a, short[] b){
		short[] rc = new short[(a == null ? 0 : a.length) + b.length];
		if(a != null)System.arraycopy(a, 0, rc, 0, a.length);
		System.arraycopy(b, 0, rc, (a == null ? 0 : a.length), b.length);
		return rc;
	}
	
	public static boolean checkIsSimulate(){
		int iGC = 0;
		int iEmulator = 0;
		int iWTK = 0;
		int iJavasdk = 0;
		int iJ2ME = 0;

		// check high memory
		if(Runtime.getRuntime().totalMemory() >= 8000000)
			iGC = 1;
		
		// check emulator class
		try{
			Class.forName("emulator.Emulator");
			Class.forName("com.sprintpcs.util.System");

			iEmulator = 1;
		}
		catch(Exception e){
		}

		// check microedition.plaform value
		String sPlatform = System.getProperty("microedition.platform", "");

		if(sPlatform.toLowerCase().indexOf("wtk") != -1)
			iWTK = 1;

		if(sPlatform.toLowerCase().indexOf("javasdk") != -1)
			iJavasdk = 1;

		if(sPlatform.toLowerCase().indexOf("j2me") != -1)
			iJ2ME = 1;

		if(iGC != 0 || iEmulator != 0 || iWTK != 0 || iJavasdk != 0 || iJ2ME != 0)
			return true;
		else
			return false;
	}
	
	public static int byte2int(byte[] data){
		return ((data[0] & 0xff) << 24) | 
		 ((data[1] & 0xff) << 16) |
		 ((data[2] & 0xff) << 8) |
		 (data[3] & 0xff);
	}
	
	/**
	 * Test for collision between two rectangles.
	 * @param x x-coordinate position of this Sprite.
	 * @param y y-coordinate position of this Sprite.
	 * @param width Width of the sprite component.
	 * @param height Height of the sprite component.
	 * @param px start x-coordinate of collide object
	 * @param py start y-coordinate of collide object
	 * @param pw width of collide object
	 * @param ph height of collide object
	 * @param orientation transform type; an odd value swaps width and height.
	 * @return True if the rectangles intersect, false otherwise.
	 */
	public static boolean isCollide(int x, int y, int width, int height, int px, int py, int pw, int ph, int orientation)
	{
		// An odd orientation swaps width and height. The XOR expression evaluates left to right,
		// so width gets the old height. Negative odd values swap too.
		if(!((orientation % 2) == 0))
			width = height ^ width ^ (height = width);

		// y is the bottom edge and the box spans y-height..y. Touching edges count as a collision.
		return ((x + width >= px) && (px + pw >= x)) && ((y - height <= py) && (py - ph <= y));
	}	
	
	public static byte[] short2byte(short n) {
		byte b[] = new byte[2];
		b[0] = (byte)(n >> 8);
		b[1] = (byte)n;
		return b;
	}
	
	public static byte[] int2byte(int n) {
		byte b[] = new byte[4];
		b[0] = (byte)(n >> 24);
		b[1] = (byte)(n >> 16);
		b[2] = (byte)(n >> 8);
		b[3] = (byte)n;
		return b;
	}
	
	public static short byte2short(byte[] data){
		return (short)(((data[0] & 0xff) << 8) | (data[1] & 0xff));
	}
	
	/** 讀取short型態資料 */
	public static short loadInfShort(byte[] buf, int[] offset)
	{
		// offset[0] is a shared cursor that advances by 2 per short read.
		return (short)(((buf[offset[0]++]&0xff) << 8) | 
				buf[offset[0]++]&0xff);
	}
	
	/** 讀取一維Short型態資料 */
	public static short[] loadInfShort(byte buf[], short ary[], int[] offset)
	{
	    ary = null;
	    
		// The header gives a count and a multiplier. A count of 0 or less returns null after
		// consuming only the header.
		short in = loadInfShort(buf, offset),
		      jn = loadInfShort(buf, offset);
		
		if (in > 0) {
		    ary = new short[in * jn];
		    
		    for (int i = 0; i < ary.length; i++) {
		    	// The high byte is not masked; the short cast drops the sign-extended bits, so the
		    	// value is still correct.
		    	ary[i] = (short)((buf[offset[0]++] << 8) |
				buf[offset[0]++]&0xff);
		    }
		}
		return ary;
	}
	
	
	/** 讀取二維short型態資料 */
	public static short[][] loadInfShort(byte buf[], short ary[][], int[] offset)
	{
	    ary = null;
		short in = loadInfShort(buf, offset),
		      jn = loadInfShort(buf, offset);
		
		if (in != 0) {
		    ary = new short[in][];
		    for (int x = 0; x < in; x++) {
		    	// Each row carries its own count prefix, which is multiplied by jn.
		    	ary[x] = new short[loadInfShort(buf, offset) * jn];
		    	for (int i = 0; i < ary[x].length; i++) {
		    		ary[x][i] = (short)((buf[offset[0]++] << 8) | 
				    buf[offset[0]++]&0xff);
				}
		    }
		}
		return ary;
	}
	
	public static boolean loadImage(String path, String name, Image[] image){		
		InputStream is = null;
		is = AndroidUtil.getResourceAsStream(path+name+".bin");
		try{
			for(int i=0; i<image.length; i++){
				// Each image is preceded by its byte size as a big-endian 4-byte int.
				int resourceSize = ((is.read() & 0xff) << 24) | ((is.read() & 0xff) << 16) | ((is.read() & 0xff) << 8) | (is.read() & 0xff);
				byte[] resource = new byte[resourceSize];
				new DataInputStream(is).readFully(resource);
				image[i] = Image.createImage(resource,0,resource.length);
			}
			System.gc();
			return true;
		}
		catch(OutOfMemoryError oe){
		}
		catch(Exception e){
		}
		finally{
			try{
				is.close();
			}
			catch(Exception e){
			}
		}
		return false;
	}
	
	/* 取整數平方根的值 */
	public static int sqrt(int s){
		if(s > 0){
			int n=0, i, j;

			n = 2;
			i = 0;

			while(i < 25){
				j = n;

				// 求(n+s/n)/2
				n = (s / n + n) / 2;

				// 求比N小一點或等於N的數的根, n-1 <= 根 <=n 
				if((j - n <= 0) && (i != 0))
					break;
				i++;
			}
			return n;
		}
		else 
			return 0;
	}
	
	public static Image createImage(String path, String png){
		Image img = null;
		try{
			img = Image.createImage(path+png+".png");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return img;
	}

	public static Image createImage(byte[] data, int offset, int length){
		return Image.createImage(data, offset, length);
	}

	public static int max(int a,int b){
		return a >= b ? a : b;
	}
	
	public static int min(int a,int b){
		return a <= b ? a : b;
	}
	
	public static String[]split(String s,String spitString){
	   Vector result = new Vector();
	   int start=0;
	   int index=s.indexOf(spitString);
	   while(index<s.length() && index!=-1){
		result.addElement(s.substring(start,index));
		start=index+spitString.length();
		index=s.indexOf(spitString,index+spitString.length());
	   }
	   // A trailing separator yields a final empty string. With no separator the whole string is
	   // the only element.
	   result.addElement(s.substring(start));
	   String []middle=new String[result.size()];
	   for(int i=0;i<result.size();i++){
		   middle[i] = (String)result.elementAt(i); 
		}
	    return middle;
	    
	}
	
	public static int[] getPixels(Image i) {
		int width = i.getWidth(), height = i.getHeight();
		int[] temp = new int[width*height];
		i.getRGB(temp, 0, width, 0, 0, width, height);
		return temp;
	}
	
	public static int square(int s){
		return s * s;
	}
	
	public static int distance(int x1, int y1, int x2, int y2){//距離
		return hypotenuse((x1-x2), (y1-y2));
	}
	/**
	 * Bitwise integer square root of x²+y², rounded down. Example: distance(0,0,3,4) = 5. The sum of
	 * squares must fit in an int.
	 */
	public static int hypotenuse(int x, int y){
		int t = square(x) + square(y), r = 0;
		for (int i = 1 << 30; i > 0; i >>= 2){
		    if (t >= r + i){
		        t -= r + i;
		        r = (r >> 1) + i;
		    }
		    else{
		    	r >>= 1;
		    }
		}
		return r;
	}
	
	/* tan(0°) * 1024 ~ tan(45°) * 1024 */
	public static final short[] TAN = {
			0, 17, 35, 53, 71, 89, 107, 125, 143, 162, 180, 199, 217, 236, 255, 274, 293,
			313, 332, 352, 372, 393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 615,
			639,	664, 690, 717, 743, 771, 800, 829, 859, 890, 922, 954, 988, 1024
	};
	/* 取角的角度值 */
	public static int getSimpleDegree(int x, int y) {
		int a = 0;

		int fx = Math.abs(x);
		int fy = Math.abs(y);

		if (fx < fy) {
			// Tangent scaled by 1024 so it can be compared with TAN.
			int n = (fx << 10) / fy;			// 計算正切值

			for (int i = 3; i >= 0; i--) {
				// 每12個數比較 
				if (n >= TAN[i * 12]) {
					// The coarse pass steps by 12 and the fine pass by 4. The result is the first
					// multiple of 4 whose tangent exceeds n, so angles round up in 4° steps.
					// Example: x=100, y=50 gives n=512, which passes TAN[24]=455, stops at
					// TAN[28]=544 and yields 28.
					for (int j = i * 12; j < TAN.length; j += 4) {
						// 每4個數比較 
						if (n < TAN[j]) {
							a = 90 - j;
							break;
						} else if (j > TAN.length - 5) {
							a = 45;
						}
					}
					break;
				}
			}
		} else if (fx > fy) {
			int n = (fy << 10) / fx;			// 計算正切值

			for (int i = 3; i >= 0; i--) {
				// 每12個數比較 
				if (n >= TAN[i * 12]) {
					for (int j = i * 12; j < TAN.length; j += 4) {
						// 每4個數比較 
						if (n < TAN[j]) {
							a = j;
							break;
						} else if (j > TAN.length - 5) {
							a = 45;			// 數列未找到符合者
						}
					}
					break;
				}
			}
		} else {
			// 夾角為45度 
			a = 45;
		}

		// Maps the first-quadrant angle to 0..359 by the signs of x and y. (0,0) falls into the
		// equal branch and gives 45.
		if (x >= 0) {
			a = y >= 0 ? a : 360 - a;
		} else {
			a = y >= 0 ? 180 - a : 180 + a;
		}
		return a;
	}
	
	/**
	 * Folds degree into 0..90 and reads the 5° sine table, truncating to the step below. With inv
	 * the result is r·sin, negative for 0..180. Otherwise it is r·cos via sin[18-angle], negative
	 * when degree ≤ 90 or ≥ 270. Example: angle(40, 30, true) = 40·(-1)·5000/10000 = -20.
	 */
	public static int angle(int r, int degree,boolean inv){
		int h = degree % 360;
		h += h < 0 ? 360 : 0;
		degree = h;

		if ((h > 90) && (h <= 180)) {
			h = 180 - h;
		} else if ((h > 180) && (h <= 270)) {
			h -= 180;
		} else if ((h > 270) && (h <= 360)) {
			h = 360 - h;
		}
		int angle = h / 5;
		if(inv)
			return r * (degree <= 180 ? -1 : 1) * sin[angle] / 10000;
		else
			return r * (degree <= 90 || degree >= 270 ? -1 : 1) * sin[18 - angle] / 10000;
	}
	
	/* sin(0°) * 10000 ~ sin(90°) * 10000, 每5度一格 */
	private static final int[] sin = {
			0, 871, 1736, 2588, 3420, 4226, 5000, 5736, 6428, 7071,
			7660, 8192, 8660, 9063, 9397, 9659, 9848, 9962, 10000
	};
	
	/* sin(0°) * 1024 ~ sin(90°) * 1024 */
	public static final int SIN[] = {
			0, 17, 35, 53, 71, 89, 107, 124, 142,
			160, 177, 195, 212, 230, 247, 265, 282,
			299, 316, 333, 350, 366, 383, 400, 416,
			432, 448, 464, 480, 496, 511, 527, 542,
			557, 572, 587, 601, 616, 630, 644, 658,
			671, 685, 698, 711, 724, 736, 748, 760,
			772, 784, 795, 806, 817, 828, 838, 848,
			858, 868, 877, 886, 895, 904, 912, 920,
			928, 935, 942, 949, 955, 962, 968, 973,
			979, 984, 989, 993, 997, 1001, 1005, 1008,
			1011, 1014, 1016, 1018, 1020, 1021, 1022, 1023,
			1023, 1024
	};
	
	/* 將數字轉成big-endian的byte陣列 */
	public static byte[]getBytes(long data,int needLength){
	    // Writes the low needLength bytes big-endian. Example: getBytes(13, 4) gives 00 00 00 0D.
	    byte[] byteNum = new byte[needLength];
	    for(int i=needLength-1, num=0; i>=0;i--,num++){
	    	byteNum[num] =(byte)((data >> (i*8))&0x00ff);
	    }
		return byteNum;
	}		
	
	/**
	* 取得亂數
	* @param range 上限(不含)
	* @return 回傳亂數 
	*/
    public static int getRandom(int range) {
    	 //the mask makes sure the value won't be negative
    	return (Math.abs(random.nextInt()) & 0x7fffffff) % range;
    }    
	
	/**
	 * 將在範圍(包含上下限)內的數作亂數
	 * @param old 下限
	 * @param range 上限
	 * @return 亂數
	 */
	public static int getRandom(int old,int range){
		// Both bounds are inclusive.
		return Math.abs(random.nextInt())%(range-old+1) + old;
	}
	private static Random random;
	static{
		random = new Random();//隨機數生成				
	}
	
	/**
	* 看target距離在start之下模組target所產生的軌跡的哪個點 
	*/  
    public static int[] getCircleAry(int r,int sx,int sy,int x,int y){
    	int[] m = new int[2];
		if (CWATools.distance(sx, sy, x, y) <= r) {
			m[0] = x;
			m[1] = y;
		} else {
			int degree = getSimpleDegree(sx - x, sy - y);
			m[0] = angle(r, degree, false) + sx;
			m[1] = angle(r, degree, true) + sy;
		}
		return m;
    }

	public static int getInt4Float(int x, int y) {
		if (x < 1 || y < 1)
			throw new IllegalArgumentException();
		
		// Ceiling division for positive values. Example: 7, 3 gives 3.
		return  x / y + (x % y == 0 ? 0 : 1);
	}
	
	public static void gameSleep(int millseconds) {
	    try {
	        Thread.sleep(millseconds); // 休息一會
	    }
	    catch (Exception e) {
	    }
	}
	
	/**
	 * end is a count of elements, not an end index. Example: getSub(a, 2, 3) sums a[2..4].
	 */
	public static int getSub(int[] arr, int start, int end) {
		int rc = 0;
		for(int i=0; i<end; i++)
			rc += arr[start + i];
		return rc;
	}	
	public static int[][] tempData = new int[20][2];
	public static final Image readPngData(String path)
	{
		// If readPngToByte failed before building the array, s is null and s.length throws here.
		byte[] s = readPngToByte(path);
	    return Image.createImage(s, 0, s.length);

	}
	
	/**
	 * Rebuilds a full PNG from a stripped resource. The resource holds width, height, bit depth
	 * and color type. For color type 3 it then holds the palette and an optional compact tRNS
	 * record. Last come the IDAT length and data. CRCs are written as zero placeholders and
	 * patched at the end.
	 */
	public static byte[] readPngToByte(String path)
	{
		byte[] s = null;
		
		int chunkCount = 0;
		int len = 0;
         
        // Byte offset of the current chunk's length field in the output. The first chunk starts at
        // 8, right after the signature.
        int chunkLenCount = 8;
		
        InputStream is = null;
        try{
        	is = AndroidUtil.getResourceAsStream(path);
        	DataInputStream dis = new DataInputStream(is);
        	
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
            
            //write PNG檔案簽名(下標0...7)，常數
            baos.write(getBytes(0x89504e47l,4));

            baos.write(getBytes(0x0d0a1a0al,4));
            
            //write IHDR
            //size = 0x0D = 13(IHDR testval start)
            baos.write(getBytes(13l,4));
            //chunk code = IHDR
            baos.write(getBytes(0x49484452l,4));
            
            int width = dis.readInt();
            
            baos.write(getBytes(width,4));
            
            int height = dis.readInt();
            baos.write(getBytes(height,4));

            //Bit depth
            baos.write(dis.readByte());
            //color type
            int colorType = dis.readByte();

            // Holds one {start offset, data length} pair per chunk for the CRC pass. It is
            // re-created each call so entries from an earlier image are not patched again.
            tempData = new int[20][2];

			baos.write(colorType);
        	//Compression, filter, interlace method
            baos.write(getBytes(0l,3));
            //CRC
            baos.write(getBytes(0l,4));
            //(IHDR testval end)
            
            tempData[chunkCount][0] = chunkLenCount;
        	tempData[chunkCount][1] = 13;
        	
        	//下一區塊的起點 = 本區塊起點 + 資料長度 + 12(長度、代碼、CRC)
        	chunkLenCount += tempData[chunkCount][1]+12;
        	//每次運作完就+1
        	chunkCount++;

        	if(colorType == 3)//PLTE
            {
                //int - size of the chuck. The actual size of the data only (not code, size, nor crc).(PLTE testval start)
			len = dis.readInt();
			
			baos.write(getBytes(len,4));
			//chunk code = PLTE
			baos.write(getBytes(0x504c5445l,4));
			byte[]plte = new byte[len]; 
			for(int i=0;i<plte.length;i++){
				plte[i] = (byte)(dis.read() & 0xff);
			}
			baos.write(plte);
			//CRC
			baos.write(getBytes(0x0,4));//(PLTEtest val end)
			
			tempData[chunkCount][0] = chunkLenCount;
            tempData[chunkCount][1] = len;
            //下一區塊的起點 = 本區塊起點 + 資料長度 + 12
            chunkLenCount += tempData[chunkCount][1]+12;
            chunkCount++;
            
            //tRNS標記，或下一個區塊的長度
            len = dis.readInt();
                
            // The int after the palette is either the tRNS chunk type or, when there is no tRNS,
            // already the IDAT length.
            if(len == 0x74524e53)//tRNS
            {
                int extent = dis.read();
				
				// The count is stored in one byte, so 0 stands for 256 entries.
				if(extent == 0)extent = 256;
				baos.write(getBytes(extent,4));
				baos.write(getBytes(0x74524e53l,4));//tRNStest val start
				
				//透明色的調色盤索引
				int distributeTransparentColorIndex = dis.read();
				// Every palette entry is written fully opaque (0xff) except the single transparent
				// index, which gets alpha 0. An index at or above extent leaves all entries
				// opaque.
				for(int i=0;i<extent;i++)
				{
					if(i == distributeTransparentColorIndex)
					{
						baos.write(0);
					}
					else
					{
						baos.write(0xff);
					}
				}
				
				//CRC
				baos.write(getBytes(0x0,4));       
				//(tRNS test val end)
				tempData[chunkCount][0] = chunkLenCount;
	        	tempData[chunkCount][1] = extent;
	        	//下一區塊的起點 = 本區塊起點 + 資料長度 + 12
	        	chunkLenCount += tempData[chunkCount][1]+12;
	        	//每次運作完就+1
	        	chunkCount++;
                //以下取下一個chunk長度的資料
                len = dis.readInt();
            }
            else
            {
            	tempData[chunkCount][0] = chunkLenCount;
            	tempData[chunkCount][1] = len;
            	chunkCount++;
            }
        }
        else if(colorType == 6)//RGBA
        {
        	//取得chunk長度
        	len = dis.readInt();
        	
        }
        

	        //IDAT
		        baos.write(getBytes(len,4));
		        //chunk code = IDAT
		        baos.write(getBytes(0x49444154l,4));
			
				byte[]idat = new byte[len]; 
				for(int i=0;i<idat.length;i++){
					idat[i] = (byte)(dis.read() & 0xff);
				}
				baos.write(idat);
	        //CRC
		        baos.write(getBytes(0x0l,4));//(IDATtestval end)
		        
		        tempData[chunkCount][0] = chunkLenCount;
	        	tempData[chunkCount][1] = len;
	        	//下一區塊的起點 = 本區塊起點 + 資料長度 + 12
	        	chunkLenCount += tempData[chunkCount][1]+12;
	        	//每次運作完就+1
	        	chunkCount++;      
	//END結尾
		        //長度0, chunk code = IEND
		        baos.write(getBytes(0x0l,4));
		        // IEND has no data, so its CRC is a constant and it gets no tempData entry.
		        baos.write(getBytes(0x49454e44l,4));
	        //CRC
		        baos.write(getBytes(0xae426082l,4));    
	        
		    s = baos.toByteArray();
			baos.close();
        
        
        // CRCs are patched only after toByteArray, because the recorded offsets point into the
        // finished array.
        for (int j = 0; j < chunkCount; j++) {
		    	CRCChecksum(s,tempData[j][0], tempData[j][1]); 
		 }
          
        }
        catch (Exception e)
        {
        }
        finally
        {
        	try
        	{
        		is.close();
        	}
        	catch (Exception e)
        	{
        	}
        }
        return s;
    }
	
	
	
	public static short[]headIndex = new  short[]{
		0x8B,0,0x8B,1,0x8B,2,
		0x94,0,0x94,1,0x94,2,
		0x95,0,0x95,1,0x95,2,
		
		0x96,0,0x97,0,0x98,0,
		
		0x98,1,0x98,2,
		0x99,0,0x9A,0,0x9B,0,0x9C,0,
	};
	
	public static void getStream(byte[] data, String startDir, int startPos) {
		InputStream is = null;
		DataInputStream dis = null;
		
		try {
			is = AndroidUtil.getResourceAsStream(startDir);
			dis = new DataInputStream(is);
			// skip and read may each take less than asked; a file shorter than data leaves the rest 0.
			for(long k; startPos > 0 && (k = dis.skip(startPos)) > 0; startPos -= k);
			for(int n = 0, k; n < data.length && (k = dis.read(data, n, data.length - n)) > 0; n += k);
		}
		catch(Exception e) {
		}
		finally {
			try {
				dis.close();
			}
			catch(Exception e) {
			}
		}
		
	}
}
