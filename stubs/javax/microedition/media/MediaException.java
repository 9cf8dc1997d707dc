// A stand-in for the MIDP runtime on Android: javax.microedition.media.MediaException.
package javax.microedition.media;

public class MediaException extends Exception {

    public MediaException(String reason) {
        super(reason);
    }
}
