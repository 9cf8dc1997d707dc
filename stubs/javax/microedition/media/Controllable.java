// A stand-in for the MIDP runtime on Android: javax.microedition.media.Controllable.
package javax.microedition.media;

public interface Controllable {

    /** The named control, or null when the player has none of that kind. */
    Control getControl(String controlType);
}
