package com.MIDENIA.cwaEX;

import android.media.AudioManager;
import android.media.SoundPool;

import com.GameManager;
import com.android.Util.AndroidUtil;

import java.util.HashMap;

public class CWAMusicEffect {
	/**
	 * One pool shared by the whole class; it plays at most 6 streams at once, so a seventh
	 * concurrent play stops one already running.
	 */
	private static SoundPool sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
	/**
	 * Maps an effect number, which is also the file name under data/effect, to the sound id that
	 * this pool returned when loading it.
	 */
	private static HashMap<Integer,Integer> spMap = new HashMap<Integer,Integer>();
	
	// Maps a body type, its state and the fired event to up to three effect ids to play.
	public static void gameMusicEffSoundPlay(int bodyType, int casID, int attionIdListenerEvent) {
		// -1 means "no sound". Within every switch, each event value assigns only one of the
		// three, so a single call plays at most one effect. Which slot is used only records which
		// event chose the id.
		int frm = -1, rel = -1, rel2 = -1 ; 
		// A body type with no case here, or an unmatched casID or event, leaves all three at -1
		// and plays nothing.
		switch (bodyType) {
		case 0:
			if (casID >= 4 && casID <= 7) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			} else if ((casID >= 12 && casID <= 15)
					|| (casID >= 20 && casID < 24)) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 1;
					break;
				}
			} else if (casID == 24) {
				switch (attionIdListenerEvent) {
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
			if (casID >= 4 && casID <= 7) {
				switch (attionIdListenerEvent) {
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
			if(casID>=4 && casID<=7){
				switch(attionIdListenerEvent){
				case 1:	frm=0;	break;
				case 4:	rel=0;	break;
				}
			}
			break;
		case 3:
			if (casID >= 0 && casID <= 1) {
				switch (attionIdListenerEvent) {
				case 1: {
					frm = 19;
				}
				// This break sits outside the braces of case 1 but still ends that case.
				break;
				}
			}
			break;
		case 6:
			if (casID == 62) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 41;
					break;
				}
			}
			break;
		case 7:
			if (casID == 27) {
				if (attionIdListenerEvent == 1)
					frm = 41;
			} else if (casID == 31) {
				if (attionIdListenerEvent == 0)
					frm = 42;
			}
			break;
		case 10:
			// These if statements have no braces, so the break below still belongs to case 10 and
			// runs for every casID.
			if (casID == 12)
				if (attionIdListenerEvent == 1)
					frm = 41;
			break;
		case 11:
			if ((casID >= 4 && casID <= 7) || (casID >= 14 && casID <= 17)) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			}
			break;
		case 12:
		// Body types 12, 13 and 14 share one mapping, so editing it changes all three.
		case 13:
		case 14:
			// This range is narrower than in the other cases: only casID 4 and 5.
			if (casID >= 4 && casID <= 5) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			}
			break;
		case 34:
		case 35:
		case 36:
		// Body types 34 to 37 share one mapping.
		case 37:
			if(casID>=4 && casID<=7){
				switch(attionIdListenerEvent){
				case 1:	frm=0;	break;
				case 4:	rel=0;	break;
				}
			}
			break;
		case 42:
			if (casID == 11) {
				switch (attionIdListenerEvent) {
				// In this state, events 5, 9 and 10 each pick a different slot, but as above only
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
			} else if (casID == 12) {
				switch (attionIdListenerEvent) {
				case 5:
					frm = 16;
					break;
				}
			}
			break;
		case 43:
			if (casID >= 3 && casID <= 5) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			} else if (casID == 7) {
				switch (attionIdListenerEvent) {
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
			if (casID >= 4 && casID <= 5) {
				switch (attionIdListenerEvent) {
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
			if (casID >= 3 && casID <= 5) {
				switch (attionIdListenerEvent) {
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
			if (casID >= 4 && casID <= 5) {
				switch (attionIdListenerEvent) {
				// For this body type the first sound fires on event 0, not event 1.
				case 0:
					frm = 0;
					break;
				case 4:
					rel = 0;
					break;
				}
			} else if (casID == 8) {
				if (attionIdListenerEvent == 3)
					frm = 0;
			}
			break;
		case 49:
			if (casID == 11) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 14) {
				if (attionIdListenerEvent == 1)
					frm = 9;
			} else if (casID == 15) {
				if (attionIdListenerEvent == 1)
					frm = 11;
			} else if (casID == 17) {
				if (attionIdListenerEvent == 0)
					frm = 12;
			}
			break;
		case 52:
			if (casID == 0) {
				switch (attionIdListenerEvent) {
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
			if (casID == 0) {
				if (attionIdListenerEvent == 0)
					frm = 37;
			} else if (casID == 1) {
				if (attionIdListenerEvent == 1)
					frm = 10;
			} else if (casID == 4) {
				if (attionIdListenerEvent == 1)
					frm = 11;
			}
			break;
		case 64:
			if (casID == 1) {
				if (attionIdListenerEvent == 7)
					frm = 12;
			} else if (casID == 3) {
				if (attionIdListenerEvent == 1)
					frm = 38;
			} else if (casID == 4) {
				if (attionIdListenerEvent == 1)
					frm = 34;
			}
			break;
		case 65:
			if (casID == 1) {
				if (attionIdListenerEvent == 2)
					frm = 14;
			} else if (casID == 3) {
				if (attionIdListenerEvent == 1)
					frm = 39;
			} else if (casID == 4) {
				if (attionIdListenerEvent == 4)
					frm = 35;
			}
			break;
		case 66:
			if (casID == 1) {
				if (attionIdListenerEvent == 7)
					frm = 13;
			} else if (casID == 3) {
				if (attionIdListenerEvent == 1)
					frm = 40;
			} else if (casID == 4) {
				if (attionIdListenerEvent == 4)
					frm = 36;
			} else if (casID == 9) {
				if (attionIdListenerEvent == 1)
					frm = 21;
			} else if (casID == 10) {
				switch (attionIdListenerEvent) {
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
			if (casID == 0) {
				if (attionIdListenerEvent == 3)
					frm = 27;
			} else if (casID == 1) {
				if (attionIdListenerEvent == 1)
					frm = 7;
			} else if (casID == 2) {
				if (attionIdListenerEvent == 1)
					frm = 16;
			} else if (casID == 3) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 22;
					break;
				}
			} else if (casID == 4) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 23;
					break;
				}
			} else if (casID == 5) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 6) {
				if (attionIdListenerEvent == 1)
					frm = 7;
			} else if (casID == 8) {
				if (attionIdListenerEvent == 1)
					frm = 15;
			}
			break;
		case 83:
			if (casID == 0) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 23;
					break;
				case 4:
					rel = 24;
					break;
				}
			} else if (casID == 1) {
				if (attionIdListenerEvent == 1)
					frm = 17;
				else if (attionIdListenerEvent == 1)
					rel = 19;
			} else if (casID == 2) {
				if (attionIdListenerEvent == 1)
					frm = 18;
			} else if (casID == 3) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 19;
					break;
				case 8:
					rel = 20;
					break;
				}
			} else if (casID == 4) {
				if (attionIdListenerEvent == 1)
					frm = 29;
			} else if (casID == 5) {
				if (attionIdListenerEvent == 1)
					frm = 7;
			} else if (casID == 6) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 7) {
				if (attionIdListenerEvent == 1)
					frm = 26;
			}
			break;
		case 84:
			if (casID == 0) {
				if (attionIdListenerEvent == 3)
					frm = 21;
			} else if (casID == 1) {
				if (attionIdListenerEvent == 4)
					frm = 25;
			} else if (casID == 2) {
				if (attionIdListenerEvent == 1)
					frm = 7;
			} else if (casID == 4) {
				switch (attionIdListenerEvent) {
				case 2:
					frm = 31;
					break;
				case 7:
					rel = 32;
					break;
				}
			} else if (casID == 5) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 26;
					break;
				}
			} else if (casID == 6) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 27;
					break;
				}
			} else if (casID == 7) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 8) {
				if (attionIdListenerEvent == 9)
					frm = 28;
			}
			break;
		case 85:
			if (casID == 0) {
				if (attionIdListenerEvent == 3)
					frm = 21;
			} else if (casID == 1) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 2) {
				if (attionIdListenerEvent == 4)
					frm = 25;
			} else if (casID == 3) {
				if (attionIdListenerEvent == 1)
					frm = 24;
			} else if (casID == 5) {
				if (attionIdListenerEvent == 1)
					frm = 28;
			} else if (casID == 6) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 7) {
				if (attionIdListenerEvent == 1)
					frm = 29;
			} else if (casID >= 8 && casID <= 12) {
				if (attionIdListenerEvent == 1)
					frm = 15;
			} else if (casID == 13) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 19;
					break;
				}
			} else if (casID == 14) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 26;
					break;
				}
			} else if (casID == 15) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 22;
					break;
				}
			} else if (casID == 16) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 27;
					break;
				}
			} else if (casID == 17) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 23;
					break;
				}
			} else if (casID == 18 || casID == 20) {
				if (attionIdListenerEvent == 1)
					frm = 7;
			} else if (casID == 21) {
				if (attionIdListenerEvent == 1)
					frm = 16;
			} else if (casID == 22) {
				if (attionIdListenerEvent == 1)
					frm = 18;
			} else if (casID == 23) {
				if (attionIdListenerEvent == 3)
					frm = 22;
			} else if (casID == 24) {
				switch (attionIdListenerEvent) {
				case 4:
					frm = 19;
					break;
				case 9:
					rel = 20;
					break;
				}
			} else if (casID == 25) {
				switch (attionIdListenerEvent) {
				case 1:
				// Events 1 and 7 fall through to the same effect.
				case 7:
					frm = 1;
					break;
				case 11:
					rel = 25;
					break;
				}
			} else if (casID == 26) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 27) {
				if (attionIdListenerEvent == 1)
					frm = 27;
			} else if (casID == 28) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 29) {
				if (attionIdListenerEvent == 1)
					frm = 30;
			} else if (casID == 30) {
				if (attionIdListenerEvent == 1)
					frm = 16;
			} else if (casID == 31) {
				if (attionIdListenerEvent == 1)
					frm = 18;
			} else if (casID == 32) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 31;
					break;
				case 8:
					rel = 19;
					break;
				}
			} else if (casID == 33 || casID == 36) {
				if (attionIdListenerEvent == 1)
					frm = 7;
			} else if (casID == 34) {
				switch (attionIdListenerEvent) {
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
			if (casID == 0) {
				if (attionIdListenerEvent == 1)
					frm = 7;
			} else if (casID == 1) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 31;
					break;
				case 8:
					rel = 19;
					break;
				}
			} else if (casID == 2) {
				switch (attionIdListenerEvent) {
				case 4:
					frm = 19;
					break;
				case 9:
					rel = 20;
					break;
				}
			} else if (casID == 3) {
				if (attionIdListenerEvent == 1)
					frm = 17;
				else if (attionIdListenerEvent == 1)
					rel = 22;
			} else if (casID == 4) {
				if (attionIdListenerEvent == 1)
					frm = 24;
			} else if (casID == 6) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 7) {
				if (attionIdListenerEvent == 1)
					frm = 27;
			} else if (casID == 8) {
				if (attionIdListenerEvent == 1)
					frm = 30;
			} else if (casID == 9) {
				switch (attionIdListenerEvent) {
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
			} else if (casID == 10) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 19;
					break;
				}
			} else if (casID == 11) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 26;
					break;
				}
			} else if (casID == 12) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 17;
					break;
				case 2:
					rel = 22;
					break;
				}
			} else if (casID == 13) {
				switch (attionIdListenerEvent) {
				case 1:
					frm = 27;
					break;
				case 2:
					rel = 19;
					break;
				}
			} else if (casID == 14) {
				switch (attionIdListenerEvent) {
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

		// Test with > -1 rather than > 0 because 0 is a valid and frequently used effect number.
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
			// SoundPool.load returns before decoding finishes, so a play issued right after it may
			// be silent. If the file cannot be opened, the exception is only printed and no entry
			// for i is added.
			spMap.put(i, sp.load(AndroidUtil.am.openFd("data/effect/" + i + ".mp3"), 1));
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public static void initMusicEffect(int rey,int mr){
		// The bounds are inclusive, and rey is a local copy, so the caller's value is unchanged.
		// For example, (0, 42) loads 43 files, which covers every id the table above can pick. If
		// rey > mr, nothing is loaded.
		for(;rey<=mr;rey++){
			initEffect(rey);
		}
	}
	public static void playSoundEffect(int i){
		int volume = GameManager.getMusic().getMediaCurLevel(0);
		// Nothing plays when switch 0 is off or the current level is 0. The level is passed as
		// both the left and right volume.
		if(CWAMediaControl.getMediaSwitch((byte) 0)!=0 && volume!=0){
			// The effect must have been loaded through initEffect first. For an unloaded or failed
			// number, get returns null, and unboxing null throws a NullPointerException. Priority
			// 1, loop 0 and rate 1f play the sound once at normal speed.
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
