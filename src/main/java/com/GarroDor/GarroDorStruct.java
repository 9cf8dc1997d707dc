package com.GarroDor;

import java.io.DataInputStream;
import java.io.IOException;

public class GarroDorStruct {
	// 事件类型
	public short _type;
	// 事件参数
	public short[] _para;
	// 从字符串表中取得的字符数组
	public String[] _words;

	public short[] getPara() {
		return _para;
	}

	public short getType() {
		return _type;
	}

	/**
	 * Layout: type short, two count bytes, paraCount shorts into _para, then totalCount minus
	 * paraCount string-table indices.
	 */
	public void init(DataInputStream dis, String[] names) throws IOException {
		try {
			_type = dis.readShort();
			byte totalCount = dis.readByte();
			byte paraCount = dis.readByte();

			_para = new short[paraCount];
			for (int i = 0; i < paraCount; i++) {
				_para[i] = dis.readShort();
			}

			if (names != null) {
				_words = new String[totalCount - paraCount];
				for (int i = 0; i < _words.length; i++) {
					short nameIndex = dis.readShort();
					_words[i] = names[nameIndex];
				}
			} else {
				// Without a name table the indices are skipped, so the next item starts in step.
				dis.skipBytes((totalCount - paraCount) << 1);
			}
		} catch (Exception e) {
			// Errors are passed on, so callers stop reading a stream that is out of step.
			throw new IOException(e.toString());
		}
	}

	public void release() {
		if (_para != null) {
			_para = null;
		}
		if (_words != null) {
			_words = null;
		}
	}
}
