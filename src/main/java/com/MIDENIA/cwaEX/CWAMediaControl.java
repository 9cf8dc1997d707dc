/*
 * Plays background music through MIDP Player objects, one per track index. soundPlayInScene and
 * soundPlayInBattle create a player on demand from pathPrefix + index + ".mp3", and soundStop,
 * soundStopAll and release pause or free those players. nowIndex and preIndex record the current
 * and previous track. Playback is gated twice: by the static mediaSwitch entry for the media type,
 * which every instance shares, and by this instance's volume point in mediaData row 0, where 0
 * means off. The loop count comes from mediaData row 3.
 */
package com.MIDENIA.cwaEX;

import android.util.Log;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class CWAMediaControl {
	/**
	 * S60
	 */
	public final static byte S60 = 0;
	/**
	 * S40
	 */
	public final static byte S40 = 1;
	public final static byte OTHER = 2;

	/* 格式 FM */
	/**
	 * 数字音
	 */
	public final static byte FM_TONE = 0;
	/**
	 * mid
	 */
	public final static byte FM_MIDI = 1;
	/**
	 * wav
	 */
	public final static byte FM_WAVE = 2;
	/**
	 * amr
	 */
	public final static byte FM_AMR = 3;
	/**
	 * mp3
	 */
	public final static byte FM_MP3 = 4;
	/* type */
	public final static byte MEDIA_SFX = 0;
	public final static byte MEDIA_BGM = 1;
	public final static byte MEDIA_VIB = 2;
	/* 无音乐 */
	public final static byte MUSIC_NONE = -1;
	/* 停止音乐 */
	public final static byte MUSIC_STOP = -2;

	/**
	 * Indexed by media type, with rows only for MEDIA_SFX and MEDIA_BGM; a change here affects
	 * every instance.
	 */
	public static byte[][] mediaSwitch = { { 1 }, { 1 } };// 按媒体类型的开关，0为关

	private static final String[] mFormat = { "audio/x-tone-seq", "audio/midi",
			"audio/x-wav", "audio/amr", "audio/mp3" };

	private short sndMusicLen;
	public Player[] sndMusic;
	private short sndEffectLen;
	public Player[] sndEffect;
	private byte[] volumeLevel = new byte[] { 0, 7, 14, 21, 28, 35, 42, 49, 56,
			63, 70, 77, 84, 91, 100 };
	/**
	 * 4*3 数组(0:当前音量点,1:设置的最大音量点,2:音乐源最大音量点,3:记录当前音乐位置)
	 * Row 3 holds the loop count; music loops (-1) until a track sets it.
	 */
	private byte[][] mediaData = {
			{ (byte) (volumeLevel.length / 2),
					(byte) (volumeLevel.length / 2), 0 },
			{ (byte) (volumeLevel.length - 1), (byte) (volumeLevel.length - 1),
					1 }, { -1, -1, -1 }, { 0, -1, 0 } };
	public int nowIndex = 0;
	public int preIndex = 0;
	private int zhandouIndex = 0;
	private boolean change = false;
	private VolumeControl volumeControl = null;
	private byte type = S60;
	private String pathPrefix = "";

	public CWAMediaControl(int _snd_music_cnt, int _snd_sfx_cnt, byte _type,
			String _pathPrefix) {
		type = S60;
		if (sndMusic == null) {
			sndMusicLen = (short) _snd_music_cnt;
			sndMusic = new Player[_snd_music_cnt];
		}
		if (sndEffect == null) {
			sndEffectLen = (short) _snd_sfx_cnt;
			sndEffect = new Player[_snd_sfx_cnt];
		}
		type = _type;
		pathPrefix = _pathPrefix;
	}

	public static byte getMediaSwitch(byte type) {
		return mediaSwitch[type][0];
	}

	/** 媒体关闭 */
	private boolean isMediaOff(byte type) {
		// mediaData row 0 holds the volume point per type. It starts at 7 (volumeLevel.length / 2)
		// for SFX and BGM and at 0 for VIB, so vibration counts as off until a point is set.
		return mediaData[0][type] == 0;
	}

	/** 停止播放 */
	private boolean isStoped(Player p) {
		// 要先 调用prefetch
		try {
			// A player that is already started stays STARTED after prefetch, so this returns true
			// only for a player that is not playing. soundPlay relies on this so it never restarts
			// a running track.
			p.prefetch();
			if (p.getState() == Player.PREFETCHED) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** 循环次数 */
	private void setLoop(Player p, int _loop) {
		p.setLoopCount(_loop);
	}

	private void setNewSound(int i, int cursor, int type) {
		nowIndex = (byte) i;
		// Row 3 holds the loop count that soundPlay passes to setLoopCount; soundPlayInScene
		// stores -1 here, which loops the track.
		mediaData[3][type] = (byte) cursor;
	}

	/** 关闭音频资源 */
	private void soundClose(Player p) {
		if (p != null) {
			// The caller nulls the slot afterwards, so the next play builds a fresh player.
			p.deallocate();
			p.close();
		}
	}

	/** 播放声音 */
	private Player soundInitial(String _filename, int _type) {
		Player player = null;
		try {
			player = Manager.createPlayer(_filename, mFormat[_type]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}

	/** 播放 */
	private void soundPlay(Player p, int type, int _loop, int _mt, boolean a) {
		if (p == null)
			return;
		// Playing needs both the type's switch on and a nonzero volume point; exceptions from the
		// player are swallowed.
		if (mediaSwitch[type][0] == 0)
			return;
		try {
			if (mediaData[0][type] != 0) {
				if (!isSupportClass("javax.microedition.media.Player"))
					return;

				if (isStoped(p)) {
					setLoop(p, _loop);
					// Only _mt 1 rewinds. soundPlayInScene passes 1 when switching to a different
					// track, and soundPlayGoOn passes 2, so a repeated or resumed track continues
					// from where it stopped.
					if (_mt == 1) {
						p.setMediaTime(0);
					}

					p.start();
				}
			}
		} catch (Exception e) {

		}
	}

	/** 停止播放 */
	private void soundStop(Player p, boolean a) {
		try {
			if (p != null) {
				if (!isSupportClass("javax.microedition.media.Player"))
					return;
				p.stop();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getMediaCurLevel(int type) {
		return mediaData[0][type];
	}

	public int getMediaMaxLevel(int type) {
		return mediaData[1][type];
	}

	public int getNowIndex() {
		return nowIndex;
	}

	public int getPerIndex() {
		return preIndex;
	}

	public boolean isSupportClass(String _className) {
		try {
			Class cls = Class.forName(_className);
			if (cls != null) {
				return true;
			}
		} catch (Exception e) {
			// 返回回值为空不支持该功能。
		}
		return false;
	}

	public void mediaSwitch(byte type) {
		if (mediaSwitch[type][0] == 0) {
			mediaSwitch[type][0] = 1;
		} else {
			mediaSwitch[type][0] = 0;
		}
	}

	public void release() {
		// Closes the music players and clears their references. sndEffect is untouched; no
		// player is ever made for it.
		for (int i = 0; i < sndMusic.length; i++) {
			soundClose(sndMusic[i]);
			sndMusic[i] = null;
		}
	}

	public void setMediaSwitch(byte type, byte b) {
		mediaSwitch[type][0] = b;
	}

	public void setVolumeValuse(byte type, byte b) {

		int point = 0;
		// Maps a level of 0..15 onto volume points 0..7: 12 gives 6 and 15 gives 7. Values outside
		// 0..15 fall through to point 0, which isMediaOff treats as off.
		if (b == 0) {
			point = 0;
		} else if (b > 0 && b <= 2) {
			point = 1;
		} else if (b > 2 && b <= 4) {
			point = 2;
		} else if (b > 4 && b <= 6) {
			point = 3;
		} else if (b > 6 && b <= 8) {
			point = 4;
		} else if (b > 8 && b <= 10) {
			point = 5;
		} else if (b > 10 && b <= 13) {
			point = 6;
		} else if (b > 13 && b <= 15) {
			point = 7;
		}
		mediaData[0][type] = (byte) point;
	}

	public void soundChange(int _index) {
		preIndex = nowIndex;
		nowIndex = _index;
	}

	public void soundHideNoify() {
		soundStopAll();
	}

	public void soundPlayGoOn() {
		// Resumes the current track without rewinding; an index outside 0..5, such as MUSIC_NONE,
		// does nothing.
		if (nowIndex > -1 && nowIndex < 6)
			soundPlay(sndMusic[nowIndex], MEDIA_BGM, mediaData[3][MEDIA_BGM], 2, true);
	}

	public void soundPlayInBattle(int _bgmid) {
		// Only tracks 0 and 1 are accepted. Unlike soundPlayInScene, this neither stops nor closes
		// other tracks, and it updates nowIndex even when music is off.
		if (_bgmid != 0 && _bgmid != 1) {
			return;
		}
		preIndex = nowIndex;
		// 保存id
		nowIndex = _bgmid;
		if (isMediaOff(MEDIA_BGM)) {
			// 如果音乐控制关闭
			return;
		}
		if (sndMusic[_bgmid] == null) {
			sndMusic[_bgmid] = soundInitial(pathPrefix + _bgmid + ".mp3",
					FM_MP3);
			if (sndMusic[_bgmid] != null) {
				volumeControl = (VolumeControl) sndMusic[_bgmid]
						.getControl("VolumeControl");
			}
		}
		soundPlay(sndMusic[_bgmid], MEDIA_BGM, mediaData[3][MEDIA_BGM], 1, true);
	}

	public void soundPlayInScene(int index) {
		// mt 3 keeps the playback position when the same track is requested again; a different
		// track gets mt 1 and starts from the beginning.
		int mt = 3;
		if (nowIndex != index)
			mt = 1;
		// 保存上一首的索引
		preIndex = nowIndex;
		// 保存id
		nowIndex = index;

		if (index > -1 && index < sndMusicLen) {
			Log.e("音乐", "播放");
			// 播放状态与音源ID都有效
			if (isMediaOff(MEDIA_BGM)) {
				// 如果音乐控制关闭
				return;
			}
			// nowIndex already equals index here, so this stops the requested track if it is
			// loaded, and soundPlay below starts it again from its prefetched state.
			soundStop(MEDIA_BGM);

			// Closes every other track and drops its reference, also the one that played before
			// soundChange moved nowIndex to this track.
			for (int i = 0; i < sndMusicLen; i++)// 有背景并且与将载入的背景不一样时，释放资源
				if (i != index && sndMusic[i] != null) {
					soundClose(sndMusic[i]);
					sndMusic[i] = null;
				}

			if (sndMusic[index] == null) {

				sndMusic[index] = soundInitial(pathPrefix + index + ".mp3",
						FM_MP3);

				if (sndMusic[index] != null) {
					volumeControl = (VolumeControl) sndMusic[index]
							.getControl("VolumeControl");
				}

			}

			setNewSound(index, -1, MEDIA_BGM);

			soundPlay(sndMusic[index], MEDIA_BGM, mediaData[3][MEDIA_BGM], mt,
					true);
		} else {
			Log.e("音乐", "停止");
			// 无效就停止
			soundStopAll();
		}
	}

	// 判断音乐的切换
	public void soundRun() {
		if (change) { // 需要切换的声音
			// Replays nowIndex through soundPlayInScene once when change is set, then clears the
			// flag.
			soundPlayInScene(nowIndex);
			change = false;
		}
	}

	public void soundShowNotify() {
		soundPlayGoOn();
	}

	public void soundStop(int flag) {
		switch (flag) {
		case MEDIA_BGM:
			if (nowIndex > -1) {// 1代表背景音乐
				soundStop(sndMusic[nowIndex], true);
			}
			break;
		default:
			break;
		}
	}

	public void soundStop(int index, int flag) {
		if (flag == MEDIA_BGM && index > -1) {// 1代表背景音乐
			soundStop(sndMusic[index], true);
		}
	}

	public void soundStopAll() {

		// Null slots are skipped inside soundStop(Player, boolean). The players stay allocated, so
		// soundPlayGoOn can resume the current one.
		for (int i = 0; i < sndMusic.length; i++) {
			soundStop(sndMusic[i], true);
		}
	}

}
