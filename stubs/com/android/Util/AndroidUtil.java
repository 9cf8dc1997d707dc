// A stand-in for the MIDP runtime on Android: the port's helper that joins the game to the host
// Activity and its assets.
package com.android.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidUtil {

    /** The host's assets; set by the launcher before the MIDlet is created. */
    public static AssetManager am;
    /** The host Activity; set by the launcher before the MIDlet is created. */
    public static Activity activity;

    private AndroidUtil() {
    }

    /**
     * The whole asset in memory ("/data/x" is the asset "data/x"), so one read can take all of it.
     * A missing asset gives an empty stream: readers meet EOFException, an IOException they catch.
     */
    public static InputStream getResourceAsStream(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = am.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            Log.w("AndroidUtil", "no asset " + name);
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    /** The music volume scaled to 0..15. */
    public static int getCurrentMusic(int which) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0;
        }
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 15 / max;
    }
}
