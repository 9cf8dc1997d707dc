// A stand-in for the MIDP runtime on Android: javax.microedition.media.Manager, with Players on
// android.media.MediaPlayer.
package javax.microedition.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.android.Util.AndroidUtil;

import java.io.IOException;

public final class Manager {

    private Manager() {
    }

    /**
     * A player for an asset: "/data/med/1.mp3" is the asset "data/med/1.mp3". The content type is
     * not needed; MediaPlayer finds out what the file holds.
     */
    public static Player createPlayer(String locator, String type) throws IOException, MediaException {
        // Takes the locator as an asset path, not a URI as MIDP does, and ignores the type.
        String path = locator.startsWith("/") ? locator.substring(1) : locator;
        MediaPlayer mp = new MediaPlayer();
        try (AssetFileDescriptor fd = AndroidUtil.am.openFd(path)) {
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (IOException | RuntimeException e) {
            mp.release();
            throw e;
        }
        return new AssetPlayer(mp);
    }

    private static final class AssetPlayer implements Player, MediaPlayer.OnCompletionListener {

        private final MediaPlayer mp;
        private volatile int state = UNREALIZED;
        private int loops = 1;
        private int left;

        AssetPlayer(MediaPlayer mp) {
            this.mp = mp;
            mp.setOnCompletionListener(this);
        }

        public int getState() {
            return state;
        }

        public synchronized void prefetch() throws MediaException {
            check();
            if (state < PREFETCHED) {
                try {
                    mp.prepare();
                } catch (IOException | RuntimeException e) {
                    throw new MediaException("cannot prepare: " + e);
                }
                state = PREFETCHED;
            }
        }

        public synchronized void setLoopCount(int count) {
            if (count == 0 || count < -1) {
                throw new IllegalArgumentException("loop count " + count);
            }
            if (state == STARTED) {
                throw new IllegalStateException("player is started");
            }
            loops = count;
        }

        public synchronized long setMediaTime(long now) throws MediaException {
            // Prefetches an unrealized player rather than throwing IllegalStateException as MIDP
            // does. It returns the requested time even when negative, not the time actually set.
            prefetch();
            mp.seekTo((int) (Math.max(now, 0) / 1000));
            return now;
        }

        public synchronized void start() throws MediaException {
            prefetch();
            if (state == STARTED) {
                return;
            }
            left = loops;
            mp.setLooping(loops == -1);
            mp.start();
            state = STARTED;
        }

        public synchronized void stop() throws MediaException {
            check();
            if (state == STARTED) {
                mp.pause();
                state = PREFETCHED;
            }
        }

        public synchronized void deallocate() {
            if (state == STARTED || state == PREFETCHED) {
                mp.stop();
                state = REALIZED;
            }
        }

        public synchronized void close() {
            if (state != CLOSED) {
                mp.release();
                state = CLOSED;
            }
        }

        public Control getControl(String controlType) {
            // Returns null in every state, where MIDP throws IllegalStateException for an
            // unrealized or closed player, so no VolumeControl is ever offered.
            return null;
        }

        /** End of media: plays again while loops are left, else it is PREFETCHED at the start. */
        public synchronized void onCompletion(MediaPlayer p) {
            if (state != STARTED) {
                return;
            }
            if (left > 1) {
                left--;
                mp.seekTo(0);
                mp.start();
            } else {
                state = PREFETCHED;
            }
        }

        private void check() {
            if (state == CLOSED) {
                throw new IllegalStateException("player is closed");
            }
        }
    }
}
