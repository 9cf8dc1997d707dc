// A stand-in for the MIDP runtime on Android: javax.microedition.media.Control.
package javax.microedition.media;

public interface Control {
}
