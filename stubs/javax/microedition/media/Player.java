// A stand-in for the MIDP runtime on Android: javax.microedition.media.Player.
package javax.microedition.media;

public interface Player extends Controllable {

    int CLOSED = 0;
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;

    int getState();

    void prefetch() throws MediaException;

    /** -1 loops forever; 0 is not allowed. */
    void setLoopCount(int count);

    long setMediaTime(long now) throws MediaException;

    void start() throws MediaException;

    /** Pauses and keeps the position; the player is PREFETCHED again. */
    void stop() throws MediaException;

    void deallocate();

    void close();
}
