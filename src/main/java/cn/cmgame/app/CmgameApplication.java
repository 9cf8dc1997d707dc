/*
 * Application subclass that loads the megjb native library when the process is created.
 */
package cn.cmgame.app;

import android.app.Application;

public class CmgameApplication extends Application
{
    @Override
    public void onCreate()
    {
    	System.loadLibrary("megjb");
    }
}
