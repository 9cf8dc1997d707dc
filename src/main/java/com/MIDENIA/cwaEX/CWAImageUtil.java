/*
 * Turns sprite frames and images into ARGB pixel arrays held in a CWAImageARGB, then applies pixel
 * effects to them in place. getFrameImg draws a frame into an offscreen Image and passes it to
 * getImageARGB, which reads the pixels, makes opaque white fully transparent and stores the result
 * through init. The effect methods rewrite the holder's argb array and return the same object, so
 * calls can be chained. The resize methods replace the array, set w, h and length through init,
 * and scale the x, y offsets.
 */
package com.MIDENIA.cwaEX;

import com.MIDENIA.cwabase2d.CWASprite;

import javax.microedition.lcdui.Image;

/**
 * 有关Image的扩展功能
 * 
 */
public class CWAImageUtil {
	/**
	 * Modes for texture2D. MIX boosts the image and then ANDs texture pixels into it, BLEND ORs
	 * them in, and REPLACE copies them over; any other value leaves the pixels unchanged.
	 */
	public static byte TEXTURE_MIX = 0, TEXTURE_BLEND = 1, TEXTURE_REPLACE = 2;

	/** 获取sprite某帧图像ARGB数组 (_rect: x, y, 宽, 高) */
	public static CWAImageARGB getFrameImg(CWASprite _s, int _frameIndex,
			int[] _rect, byte _trans, CWAImageARGB _dst) {

		// The offscreen image has exactly the rect's size. Drawing the frame at (-x, -y) with
		// anchor 20 (TOP|LEFT) puts the rect's top-left corner at the image origin, so only that
		// region ends up in the pixels.
		Image img = Image.createImage(_rect[2],
				_rect[3]);

		_s.drawFrame(img.getGraphics(), _frameIndex,
				-_rect[0], -_rect[1], _trans, 20);

		_dst.x = _rect[0];
		_dst.y = _rect[1];

		return CWAImageUtil.getImageARGB(img, _dst);
	}

	/* 获取image的像素信息 */
	public static CWAImageARGB getImageARGB(Image _img, CWAImageARGB _dst) {
		int w = _img.getWidth();
		int h = _img.getHeight();

		int[] argb = new int[w * h]; // 与图片宽高相同的数组
		_img.getRGB(argb, 0, w, 0, 0, w, h);
		/* 不透明白色改为全透明白色 */
		for (int i = 0; i < argb.length; i++) {
			if (argb[i] == -1) { // 0xffffffff
				argb[i] = 16777215; // 0x00ffffff
			}
		}
		_dst.init(argb, w, h);
		return _dst;
	}

	/* 负片 */
	public static CWAImageARGB negative(CWAImageARGB _dst) {
		int a, r, g, b;

		for (int y = 0; y < _dst.h; y++) {
			for (int x = 0; x < _dst.w; x++) {
				int rgb = _dst.argb[_dst.w * y + x];
				// The shift sign-extends when alpha is 128 or more, but a << 24 below drops the
				// extra bits, so the alpha byte comes back unchanged.
				a = (rgb & 0xff000000) >> 24;
				r = 255 - (((rgb & 0x00ff0000) >> 16));
				g = 255 - (((rgb & 0x0000ff00) >> 8));
				b = 255 - ((rgb & 0x000000ff));
				_dst.argb[_dst.w * y + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return _dst;
	}

	/* 亮度对比度加强 */
	public static CWAImageARGB reLightContrast(CWAImageARGB _dst, int _lv,
			int _ct) {
		int a, r, g, b;

		for (int y = 0; y < _dst.h; y++) {
			for (int x = 0; x < _dst.w; x++) {
				int rgb = _dst.argb[_dst.w * y + x];
				a = (rgb & 0xff000000) >> 24;
				// 加强强度
				r = ((rgb & 0x00ff0000) >> 16) * _lv + _ct;
				// Each channel becomes channel * _lv + _ct and is then clamped to 0..255. With _lv
				// 5 and _ct 5, a channel of 40 gives 205, and 60 gives 305, which clamps to 255.
				g = ((rgb & 0x0000ff00) >> 8) * _lv + _ct;
				b = ((rgb & 0x000000ff)) * _lv + _ct;
				// 控制范围
				r = r > 255 ? 255 : r < 0 ? 0 : r;
				g = g > 255 ? 255 : g < 0 ? 0 : g;
				b = b > 255 ? 255 : b < 0 ? 0 : b;

				_dst.argb[_dst.w * y + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
		return _dst;
	}

	/* 缩放图片 */
	public static CWAImageARGB reSize(CWAImageARGB _dst, int _newWidth,
			int _newHeight) {

		// Nearest-neighbour sampling: each target pixel reads the source pixel at oldW * x / newW,
		// oldH * y / newH. Shrinking a width of 100 to 50 makes target column 10 read source
		// column 20.
		int[] reSize = new int[_newWidth * _newHeight];
		for (int y = 0; y < _newHeight; y++) {
			for (int x = 0; x < _newWidth; x++) {
				// 算出原sizeImage的坐标位置
				int w = _dst.w * x / _newWidth;
				int h = _dst.h * y / _newHeight;

				reSize[y * _newWidth + x] = _dst.argb[_dst.w * h + w];
			}
		}
		// The offsets scale with the size, so they are set while w and h are still the old size.
		_dst.x = _dst.x * _newWidth / _dst.w;
		_dst.y = _dst.y * _newHeight / _dst.h;
		_dst.init(reSize, _newWidth, _newHeight);
		return _dst;
	}

	/**
	 * 缩放图片 (scaleSize / 10)
	 * @param _dst
	 * @param scaleSize 缩放比例，以10为基数
	 * @return
	 */
	public static CWAImageARGB scale(CWAImageARGB _dst, int scaleSize) {
		int newW = _dst.w * scaleSize / 10;
		int newH = _dst.h * scaleSize / 10;

		int[] reSize = new int[newW * newH];
		for (int y = 0; y < newH; y++) {
			for (int x = 0; x < newW; x++) {
				// 算出原sizeImage的坐标位置
				int w = _dst.w * x / newW;
				int h = _dst.h * y / newH;

				reSize[y * newW + x] = _dst.argb[_dst.w * h + w];
			}
		}
		_dst.init(reSize, newW, newH);

		_dst.x = _dst.x * scaleSize / 10;
		_dst.y = _dst.y * scaleSize / 10;
		return _dst;
	}

	/* 混色 */
	public static CWAImageARGB texture2D(CWAImageARGB _dst,
			CWAImageARGB _texture, byte how) {
		// tx and ty walk the texture in step with the image and wrap at its edges, which tiles it.
		// With a texture 4 wide, image columns 0..5 read texture columns 0,1,2,3,0,1, and tx
		// restarts at 0 on every row.
		int tx = 0, ty = 0;
		/* 对混合图像来说，提高亮度对比对，可以产生比较鲜明的效果 */
		if (how == TEXTURE_MIX)
			_dst = CWAImageUtil.reLightContrast(_dst, 5, 5);
		/* 逐像素混合 */
		for (int y = 0; y < _dst.h; y++) {
			for (int x = 0; x < _dst.w; x++) {
				int rgb = _dst.argb[_dst.w * y + x];
				int mix = _texture.argb[_texture.w * ty + tx];

				// 只有alpha不等于0时才进行混合
				if ((rgb >> 24) != 0) {
					if (how == TEXTURE_MIX)
						_dst.argb[_dst.w * y + x] = rgb & mix;
					else if (how == TEXTURE_BLEND)
						_dst.argb[_dst.w * y + x] = rgb | mix;
					else if (how == TEXTURE_REPLACE)
						_dst.argb[_dst.w * y + x] = mix;
				}
				// 纹理坐标循环平铺
				if (tx < _texture.w - 1)
					tx++;
				else
					tx = 0;
			}
			if (ty < _texture.h - 1)
				ty++;
			else
				ty = 0;
			tx = 0;
		}
		return _dst;
	}

	/**
	 * 透明度
	 * 
	 * @param _dst
	 * @param _alpha
	 *            透明值0~255
	 */
	public static CWAImageARGB transparent(CWAImageARGB _dst, int _alpha) {
		// An alpha outside 0..255 returns the image unchanged. Pixels equal to 0x00ffffff are
		// skipped, so the background made transparent by getImageARGB stays invisible; every other
		// pixel keeps its RGB and takes the new alpha.
		if (_alpha < 0 || _alpha > 255)
			return _dst;

		for (int i = 0; i < _dst.length; i++) {
			// 排除全透明白色
			if (_dst.argb[i] != 16777215) {// FFFFFF
				// alpha | i & RGB
				_dst.argb[i] = _alpha << 24 | _dst.argb[i] & 16777215;
			}
		}
		return _dst;
	}
}
