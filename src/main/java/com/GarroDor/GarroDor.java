/*
 * Reads one event's items from a binary stream: a short count, then that many items parsed back to
 * back against a shared name table; release drops them all.
 */
package com.GarroDor;

import java.io.DataInputStream;
import java.io.IOException;

public class GarroDor {

	public int _eid;
	public GarroDorStruct[] eventItem;

	public void init(DataInputStream dis, int eid, String[] names)
			throws IOException {
		_eid = eid;
		short itemCount = dis.readShort();
		eventItem = new GarroDorStruct[itemCount];
		for (short i = 0; i < itemCount; i++) {
			eventItem[i] = new GarroDorStruct();
			// Each item must consume exactly its own bytes, or every later item starts out of
			// step.
			eventItem[i].init(dis, names);
		}
	}

	public void release() {
		if (eventItem != null) {
			for (int i = 0; i < eventItem.length; i++) {
				eventItem[i].release();
				eventItem[i] = null;
			}
			eventItem = null;
		}
		this._eid = 0;
	}

}
