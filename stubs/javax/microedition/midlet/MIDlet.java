// A stand-in for the MIDP runtime on Android: javax.microedition.midlet.MIDlet, hosted by the
// launcher Activity (AndroidUtil.activity).
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.Util.AndroidUtil;

public abstract class MIDlet {

    protected MIDlet() {
    }

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    /** The MIDlet is done: the host Activity finishes (on the UI thread). */
    public final void notifyDestroyed() {
        final Activity a = AndroidUtil.activity;
        a.runOnUiThread(new Runnable() {
            public void run() {
                a.finish();
            }
        });
    }

    /** Opens the URL with whatever the device has for it; never waits for it. */
    public final boolean platformRequest(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app handles the URL, Android's unchecked ActivityNotFoundException escapes, not
        // MIDP's ConnectionNotFoundException.
        AndroidUtil.activity.startActivity(i);
        return false;
    }
}
