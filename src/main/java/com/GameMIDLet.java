/*
 * Entry point: the constructor stores the instance for getIntence, builds the singleton canvas,
 * which starts the game thread, and makes that canvas the current display.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDLet extends MIDlet{
	private static GameMIDLet intence = null;
	private Display _display;
	private MainCanvas _canvas;

	public GameMIDLet() {
		intence = this;
		_display = Display.getDisplay(this);
        _canvas = MainCanvas.getCanvas(this);
		_display.setCurrent(_canvas);
	}
	
	public static GameMIDLet getIntence() {
		return intence;
	}
	
	@Override
	public void destroyApp(boolean unconditional) {
		_canvas = null;
		System.gc();
		// Only an unconditional destroy ends the MIDlet; otherwise just the canvas reference is
		// dropped.
		if (unconditional) {
			notifyDestroyed();
		}
	}
    public void openUrl(String url){
        try{
            platformRequest(url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
	@Override
	public void pauseApp() {
	}

	@Override
	public void startApp() {
	}

}
