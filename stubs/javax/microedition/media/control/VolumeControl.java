// A stand-in for the MIDP runtime on Android: javax.microedition.media.control.VolumeControl.
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VolumeControl extends Control {

    int setLevel(int level);

    int getLevel();

    void setMute(boolean mute);

    boolean isMuted();
}
