/*
 * Turns animation events into sound effects: a body type, an action and a frame number are matched
 * against a fixed table to pick effect ids, and each picked id is played through one shared
 * SoundPool. Sound files are loaded beforehand by initMusicEffect, which calls initEffect for each
 * id in a range and records the pool's sample id for that effect id in spMap. playSoundEffect
 * reads spMap and plays the sample only when the effect switch is on and the effect level is
 * nonzero. releaseEffect frees the pool and empties spMap, so loading must be repeated after it
 * before anything plays again.
 */
package com.MIDENIA.cwaEX;

import android.media.AudioManager;
import android.media.SoundPool;

import com.GameManager;
import com.android.Util.AndroidUtil;

import java.util.HashMap;

/**
 * Every member is static, so all callers share one pool and one id map, and calls from different
 * places act on the same state.
 */
public class CWAMusicEffect {
	/**
	 * The pool mixes at most 6 streams at once on the music stream; the last argument is the
	 * sample-rate quality, 0 here. releaseEffect replaces this pool rather than reusing it.
	 */
	private static SoundPool sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Keys are effect ids, the numbers in the file names; values are the sample ids that
	 * SoundPool.load returned for them. A key is present only when its load call did not throw.
	 */
	private static HashMap<Integer,Integer> spMap = new HashMap<Integer,Integer>();
	
	// Maps a body type, its action and the current frame to up to three effect ids to play.
	public static void gameMusicEffSoundPlay(int bodyType, int action, int frame) {
		// -1 means "no sound". Within every switch, each frame value assigns only one of the
		// three, so a single call plays at most one effect. Which slot is used only records which
		// frame chose the id.
		int frm = -1, rel = -1, rel2 = -1 ; 
		// A body type with no case here, or an unmatched action or frame, leaves all three at -1
		// and plays nothing.
		switch (bodyType) {
		case 0:
			// For example, bodyType 0 with action 5 sets frm 0 on frame 1 and rel 0 on frame 4, so
			// effect 0 sounds twice over one pass of the animation, once from each call.
			if (action >= 4 && action <= 7) {
				switch (frame) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			} else if ((action >= 12 && action <= 15)
					|| (action >= 20 && action < 24)) {
				// Actions 12 to 15 and 20 to 23 share one effect, while actions 16 to 19 match no
				// branch and stay silent.
				switch (frame) {
				case 1:
					frm = 1;
					break;
				}
			} else if (action == 24) {
				// Action 24 sits just past the range above and adds a second effect, so (0, 24, 4)
				// plays 42 while (0, 23, 4) plays nothing.
				switch (frame) {
				case 1:
					frm = 1;
					break;
				case 4:
					rel = 42;
					break;
				}
			}
			break;
		case 1:
			if (action >= 4 && action <= 7) {
				switch (frame) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			}
			break;
		case 2:
			if(action>=4 && action<=7){
				switch(frame){
				case 1:	frm=0;	break;
				case 4:	rel=0;	break;
				}
			}
			break;
		case 3:
			if (action >= 0 && action <= 1) {
				switch (frame) {
				// The braces only group the assignment; the break after them still ends this case,
				// so actions 0 and 1 play 19 on frame 1.
				case 1: {
					frm = 19;
				}
				break;
				}
			}
			break;
		case 6:
			if (action == 62) {
				switch (frame) {
				case 1:
					frm = 41;
					break;
				}
			}
			break;
		case 7:
			if (action == 27) {
				if (frame == 1)
					frm = 41;
			} else if (action == 31) {
				// Unlike action 27, action 31 checks frame 0, so its effect fires one frame value
				// earlier.
				if (frame == 0)
					frm = 42;
			}
			break;
		case 10:
			// These if statements have no braces, so the break below still belongs to case 10 and
			// runs for every action.
			if (action == 12)
				if (frame == 1)
					frm = 41;
			break;
		case 11:
			// Two separate ranges, 4 to 7 and 14 to 17, share the same pair of frame-1 and frame-4
			// sounds.
			if ((action >= 4 && action <= 7) || (action >= 14 && action <= 17)) {
				switch (frame) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			}
			break;
		// Stacked labels let body types 12, 13 and 14 share the one body below.
		case 12:
		case 13:
		case 14:
			// This range is narrower than in the other cases: only actions 4 and 5.
			if (action >= 4 && action <= 5) {
				switch (frame) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			}
			break;
		// Body types 34 to 37 follow the same rule as body type 2.
		case 34:
		case 35:
		case 36:
		case 37:
			if(action>=4 && action<=7){
				switch(frame){
				case 1:	frm=0;	break;
				case 4:	rel=0;	break;
				}
			}
			break;
		case 42:
			if (action == 11) {
				switch (frame) {
				// In this action, frames 5, 9 and 10 each pick a different slot, but as above only
				// one of them fires per call.
				case 5:
					frm = 9;
					break;
				case 9:
					rel = 9;
					break;
				case 10:
					rel2 = 32;
					break;
				}
			} else if (action == 12) {
				switch (frame) {
				case 5:
					frm = 16;
					break;
				}
			}
			break;
		case 43:
			// This body type starts its range at action 3, not 4.
			if (action >= 3 && action <= 5) {
				switch (frame) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			} else if (action == 7) {
				// Action 7 plays 40 on frame 1 and then id 1 on frame 3.
				switch (frame) {
				case 1:
					frm = 40;
					break;
				case 3:
					rel = 1;
					break;
				}
			}
			break;
		case 44:
			if (action >= 4 && action <= 5) {
				switch (frame) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			}
			break;
		case 46:
			if (action >= 3 && action <= 5) {
				switch (frame) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			}
			break;
		case 47:
			if (action >= 4 && action <= 5) {
				switch (frame) {
				// For this body type the first sound fires on frame 0, not frame 1.
				case 0:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			} else if (action == 8) {
				if (frame == 3)
					frm = 0;
			}
			break;
		case 49:
			if (action == 11) {
				// Three frames of action 11 each play a different effect: 21 on frame 1, 22 on
				// frame 4 and 37 on frame 6.
				switch (frame) {
				case 1:
					frm = 21;
					break;
				case 4:
					rel = 22;
					break;
				case 6:
					rel2 = 37;
					break;
				}
			} else if (action == 14) {
				if (frame == 1)
					frm = 9;
			} else if (action == 15) {
				if (frame == 1)
					frm = 11;
			} else if (action == 17) {
				if (frame == 0)
					frm = 12;
			}
			break;
		case 52:
			if (action == 0) {
				// The same effect 42 repeats every 8 frames, on frames 10, 18 and 26, so one pass
				// through these frames plays it three times.
				switch (frame) {
				case 10:
					frm = 42;
					break;
				case 18:
					rel = 42;
					break;
				case 26:
					rel2 = 42;
					break;
				}
			}
			break;
		case 54:
			if (action == 0) {
				if (frame == 0)
					frm = 37;
			} else if (action == 1) {
				if (frame == 1)
					frm = 10;
			} else if (action == 4) {
				if (frame == 1)
					frm = 11;
			}
			break;
		case 64:
			if (action == 1) {
				if (frame == 7)
					frm = 12;
			} else if (action == 3) {
				if (frame == 1)
					frm = 38;
			} else if (action == 4) {
				if (frame == 1)
					frm = 34;
			}
			break;
		case 65:
			if (action == 1) {
				if (frame == 2)
					frm = 14;
			} else if (action == 3) {
				if (frame == 1)
					frm = 39;
			} else if (action == 4) {
				if (frame == 4)
					frm = 35;
			}
			break;
		case 66:
			if (action == 1) {
				if (frame == 7)
					frm = 13;
			} else if (action == 3) {
				if (frame == 1)
					frm = 40;
			} else if (action == 4) {
				if (frame == 4)
					frm = 36;
			} else if (action == 9) {
				if (frame == 1)
					frm = 21;
			} else if (action == 10) {
				switch (frame) {
				case 6:
					frm = 13;
					break;
				case 12:
					rel = 40;
					break;
				}
			}
			break;
		case 82:
			if (action == 0) {
				if (frame == 3)
					frm = 27;
			} else if (action == 1) {
				if (frame == 1)
					frm = 7;
			} else if (action == 2) {
				if (frame == 1)
					frm = 16;
			} else if (action == 3) {
				// Actions 3 and 4 both start with 17 on frame 1 and differ only in the frame-2
				// effect, 22 or 23.
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 22;
					break;
				}
			} else if (action == 4) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 23;
					break;
				}
			} else if (action == 5) {
				switch (frame) {
				case 1:
					frm = 19;
					break;
				case 6:
					rel = 20;
					break;
				case 8:
					rel2 = 20;
					break;
				}
			} else if (action == 6) {
				if (frame == 1)
					frm = 7;
			} else if (action == 8) {
				if (frame == 1)
					frm = 15;
			}
			break;
		case 83:
			if (action == 0) {
				switch (frame) {
				case 1:
					frm = 23;
					break;
				case 4:
					rel = 24;
					break;
				}
			} else if (action == 1) {
				if (frame == 1)
					frm = 17;
				else if (frame == 1)
					rel = 19;
			} else if (action == 2) {
				if (frame == 1)
					frm = 18;
			} else if (action == 3) {
				switch (frame) {
				case 1:
					frm = 19;
					break;
				case 8:
					rel = 20;
					break;
				}
			} else if (action == 4) {
				if (frame == 1)
					frm = 29;
			} else if (action == 5) {
				if (frame == 1)
					frm = 7;
			} else if (action == 6) {
				// Cases match by value, not by order, so frame 8 still picks 22 even though it is
				// listed after frame 16.
				switch (frame) {
				case 4:
					frm = 21;
					break;
				case 16:
					rel = 21;
					break;
				case 8:
					rel2 = 22;
					break;
				}
			} else if (action == 7) {
				if (frame == 1)
					frm = 26;
			}
			break;
		case 84:
			if (action == 0) {
				if (frame == 3)
					frm = 21;
			} else if (action == 1) {
				if (frame == 4)
					frm = 25;
			} else if (action == 2) {
				if (frame == 1)
					frm = 7;
			} else if (action == 4) {
				switch (frame) {
				case 2:
					frm = 31;
					break;
				case 7:
					rel = 32;
					break;
				}
			} else if (action == 5) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 26;
					break;
				}
			} else if (action == 6) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 27;
					break;
				}
			} else if (action == 7) {
				switch (frame) {
				case 2:
					frm = 23;
					break;
				case 5:
					rel = 23;
					break;
				case 8:
					rel2 = 23;
					break;
				}
			} else if (action == 8) {
				if (frame == 9)
					frm = 28;
			}
			break;
		case 85:
			if (action == 0) {
				if (frame == 3)
					frm = 21;
			} else if (action == 1) {
				// After 19 on frame 1, effect 20 plays on two frames, 6 and 8.
				switch (frame) {
				case 1:
					frm = 19;
					break;
				case 6:
					rel = 20;
					break;
				case 8:
					rel2 = 20;
					break;
				}
			} else if (action == 2) {
				if (frame == 4)
					frm = 25;
			} else if (action == 3) {
				if (frame == 1)
					frm = 24;
			} else if (action == 5) {
				if (frame == 1)
					frm = 28;
			} else if (action == 6) {
				switch (frame) {
				case 2:
					frm = 31;
					break;
				case 6:
					rel = 31;
					break;
				case 9:
					rel2 = 31;
					break;
				}
			} else if (action == 7) {
				if (frame == 1)
					frm = 29;
			} else if (action >= 8 && action <= 12) {
				// One effect serves all five actions from 8 to 12, on frame 1.
				if (frame == 1)
					frm = 15;
			} else if (action == 13) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 19;
					break;
				}
			} else if (action == 14) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 26;
					break;
				}
			} else if (action == 15) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 22;
					break;
				}
			} else if (action == 16) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 27;
					break;
				}
			} else if (action == 17) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 23;
					break;
				}
			} else if (action == 18 || action == 20) {
				// Only actions 18 and 20 are listed, so action 19 matches no branch and plays
				// nothing.
				if (frame == 1)
					frm = 7;
			} else if (action == 21) {
				if (frame == 1)
					frm = 16;
			} else if (action == 22) {
				if (frame == 1)
					frm = 18;
			} else if (action == 23) {
				if (frame == 3)
					frm = 22;
			} else if (action == 24) {
				switch (frame) {
				case 4:
					frm = 19;
					break;
				case 9:
					rel = 20;
					break;
				}
			} else if (action == 25) {
				switch (frame) {
				case 1:
				// Frames 1 and 7 fall through to the same effect.
				case 7:
					frm = 1;
					break;
				case 11:
					rel = 25;
					break;
				}
			} else if (action == 26) {
				// The same id 23 plays three frames apart, on frames 2, 5 and 8.
				switch (frame) {
				case 2:
					frm = 23;
					break;
				case 5:
					rel = 23;
					break;
				case 8:
					rel2 = 23;
					break;
				}
			} else if (action == 27) {
				if (frame == 1)
					frm = 27;
			} else if (action == 28) {
				switch (frame) {
				case 1:
					frm = 32;
					break;
				case 5:
					rel = 32;
					break;
				case 10:
					rel2 = 32;
					break;
				}
			} else if (action == 29) {
				if (frame == 1)
					frm = 30;
			} else if (action == 30) {
				if (frame == 1)
					frm = 16;
			} else if (action == 31) {
				if (frame == 1)
					frm = 18;
			} else if (action == 32) {
				switch (frame) {
				case 1:
					frm = 31;
					break;
				case 8:
					rel = 19;
					break;
				}
			} else if (action == 33 || action == 36) {
				if (frame == 1)
					frm = 7;
			} else if (action == 34) {
				switch (frame) {
				case 1:
					frm = 27;
					break;
				case 6:
					rel = 25;
					break;
				}
			}
			break;
		case 86:
			if (action == 0) {
				if (frame == 1)
					frm = 7;
			} else if (action == 1) {
				switch (frame) {
				case 1:
					frm = 31;
					break;
				case 8:
					rel = 19;
					break;
				}
			} else if (action == 2) {
				switch (frame) {
				case 4:
					frm = 19;
					break;
				case 9:
					rel = 20;
					break;
				}
			} else if (action == 3) {
				if (frame == 1)
					frm = 17;
				else if (frame == 1)
					rel = 22;
			} else if (action == 4) {
				if (frame == 1)
					frm = 24;
			} else if (action == 6) {
				// This gives the same sequence as body type 85 action 25, which reaches it by
				// fall-through: effect 1 on frames 1 and 7, then 25 on frame 11.
				switch (frame) {
				case 1:
					frm = 1;
					break;
				case 7:
					rel = 1;
					break;
				case 11:
					rel2 = 25;
					break;
				}
			} else if (action == 7) {
				if (frame == 1)
					frm = 27;
			} else if (action == 8) {
				if (frame == 1)
					frm = 30;
			} else if (action == 9) {
				switch (frame) {
				case 2:
					frm = 31;
					break;
				case 6:
					rel = 31;
					break;
				case 9:
					rel2 = 31;
					break;
				}
			} else if (action == 10) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 19;
					break;
				}
			} else if (action == 11) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 26;
					break;
				}
			} else if (action == 12) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 22;
					break;
				}
			} else if (action == 13) {
				switch (frame) {
				case 1:
					frm = 27;
					break;
				case 2:
					rel = 19;
					break;
				}
			} else if (action == 14) {
				switch (frame) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 23;
					break;
				}
			}
			break;
		}

		// Effect ids start at 0, so the test is > -1 rather than > 0, and id 0, which many rows
		// above pick, passes it.
		if (frm > -1) {
			playSoundEffect(frm);
		}
		if (rel > -1) {
			playSoundEffect(rel);
		}
		if (rel2 > -1) {
			playSoundEffect(rel2);
		}
	}

	public static void initEffect(int i){
		try {
			// The file path is built from the id, so id 7 reads data/effect/7.mp3, and the load
			// priority is 1. Any exception is printed and swallowed, which leaves that id out of
			// spMap while the loop in initMusicEffect goes on to the next id. Loading the same id
			// again replaces its map entry.
			spMap.put(i, sp.load(AndroidUtil.am.openFd("data/effect/" + i + ".mp3"), 1));
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public static void initMusicEffect(int first,int last){
		// The bounds are inclusive, and first is a local copy, so the caller's value is unchanged.
		// For example, (0, 42) loads 43 files, which covers every id the table above can pick. If
		// first > last, nothing is loaded.
		for(;first<=last;first++){
			initEffect(first);
		}
	}
	/**
	 * The id must be in spMap, because a missing key returns null and unboxing it for play throws
	 * NullPointerException. This happens for an id outside the loaded range, for one whose file
	 * failed to load, and for any id after releaseEffect until the effects are loaded again.
	 */
	public static void playSoundEffect(int i){
		int volume = GameManager.getMusic().getMediaCurLevel(CWAMediaControl.MEDIA_SFX);
		// Nothing plays when the MEDIA_SFX switch is off or the current level is 0. The level is
		// passed as both the left and right volume.
		if(CWAMediaControl.getMediaSwitch(CWAMediaControl.MEDIA_SFX)!=0 && volume!=0){
			// Loop 0 plays the sample once and rate 1f keeps normal speed. Priority 1 is the
			// stream priority the pool uses when all 6 of its streams are busy.
			sp.play(spMap.get(i), volume, volume, 1, 0, 1f);		
		}
	}
	
	public static void releaseEffect(){
		sp.release();
		// The stored ids belong to the released pool, so they are dropped with it. A new pool
		// takes its place, so effects load and play again when the game starts once more.
		sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		spMap.clear();
	}
}
