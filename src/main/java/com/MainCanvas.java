/*
 * Full-screen canvas that hosts the game loop and forwards input to the current listener.
 * Construction sets the frame budget and screen size, starts GameManager and registers it as
 * listener. getCanvas then starts a thread that updates, repaints, paces frames, advances MenuUI
 * timers and completes timed tasks until the manager's state drops to 1 or below, and then
 * destroys the MIDlet.
 */
package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.KInputListener;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.android.Util.AndroidUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable {
    private static KInputListener _listener;
    private static GameMIDLet _midlet;
    private static Thread _thread;
    private static MainCanvas _canvas = null;
    /**
     * Time each frame is treated as taking: the budget when the loop slept, otherwise the measured
     * time.
     */
    public static long frameTime = 0;
    public static int gameCount = 0;
    public static boolean superMode = false;
    private GameManager _mgr;

    /**
     * The thread is created here but started by getCanvas, only after _canvas is assigned.
     */
    private MainCanvas(GameMIDLet midlet) {
        this.setFullScreenMode(true);
        
        _midlet = midlet;
        CWACommon.setFPS(60);
        CWACommon.setScreen((short) this.getWidth(),
                (short) this.getHeight());

        _mgr = GameManager.getInstance();
        _mgr.start();
        setListener(_mgr);
        _thread = new Thread(this);

    }

    public static MainCanvas getCanvas(GameMIDLet midlet) {
        if (_canvas == null) {
            _canvas = new MainCanvas(midlet);
            // Started only on first creation, after _canvas is set, so getInstance already returns
            // this canvas when the loop begins.
            _thread.start();
        }
        return _canvas;
    }

    public static MainCanvas getInstance() {
        return _canvas;
    }

    /**
     * Only one listener is attached at a time: the old one gets onListen(false) before the new one
     * gets onListen(true), and null just detaches.
     */
    public static void setListener(KInputListener listener) {
        if (_listener != null) {
            _listener.onListen(false);
            _listener = null;
        }
        if (listener != null) {
            listener.onListen(true);
            _listener = listener;
        }
    }

    public GameMIDLet getMIDlet() {
        return _midlet;
    }

    public void hideNotify() {
        _mgr.pause();
        GameManager.getMusic().soundHideNoify();
    }

    protected void keyPressed(int key) {
        if (_listener != null) {
            _listener.keyPressed(key);
        }
    }

    protected void keyReleased(int key) {
        if (_listener != null) {
            _listener.keyReleased(key);
        }
    }

    protected void paint(Graphics g) {
        // Nothing is drawn while the manager's state is 1 or below.
        if (_mgr.getState() > 1) {
            _mgr.render(g);
        }
    }

    @Override
    protected void pointerDragged(int x, int y) {
        if (_listener != null) {
            _listener.pointerDragged(x, y);
        }
    }

    @Override
    protected void pointerPressed(int x, int y) {
        if (_listener != null) {
            _listener.pointerPressed(x, y);
        }
    }

    @Override
    protected void pointerReleased(int x, int y) {
        if (_listener != null) {
            _listener.pointerReleased(x, y);
        }
    }

    public void run() {
        while (_mgr.getState()> 1) {
        	long startTime = System.currentTimeMillis();
            gameCount++;
            _mgr.update();
            repaint();
            // Waits for the pending paint, so the measured frame time includes rendering.
            this.serviceRepaints();
            long endTime = System.currentTimeMillis();
            // Sleeps away the rest of the frame budget: with a budget of 60 and 25 ms of work, it
            // sleeps 35. superMode skips the sleep, and frameTime records the real elapsed time.
            if( (endTime-startTime) < CWACommon.getFPS() ){
            	if(!superMode){
            		try {
            			Thread.sleep(CWACommon.getFPS()-(endTime-startTime));
            			frameTime = CWACommon.getFPS();
            		} catch (InterruptedException e) {
            			e.printStackTrace();
            		}
            	}else{
            		frameTime = (endTime-startTime);
            	}
            }else{
                frameTime = (endTime-startTime);
            }
            // MenuUI timers advance by at least the budget: 25 ms of work reports the budget,
            // while 80 ms reports 80.
            if( (endTime-startTime) <=  CWACommon.getFPS()){
            	MenuUI.stoveUpdate(CWACommon.getFPS());
            }else{
            	MenuUI.stoveUpdate((int)(endTime-startTime));
            }
            // Each row holds a task id and a start time in milliseconds; a task whose column 0 is
            // 3 and column 2 isn't 1 completes once the start plus column 6 in seconds has passed
            // (start 10000 and 30 give 40000).
            if(CWADataManager.taskComTime!=null){
            	for(int i=0;i<CWADataManager.taskComTime.length;i++){
            		if(CWADataManager.taskInfo[(short)CWADataManager.taskComTime[i][0]][0]==3 && CWADataManager.taskInfo[(short)CWADataManager.taskComTime[i][0]][2]!=1
            				&&(CWADataManager.taskComTime[i][1]+(CWADataManager.taskInfo[(short)CWADataManager.taskComTime[i][0]][6]*1000)<=System.currentTimeMillis())){
            			HeroControl.updateTaskState((short)CWADataManager.taskComTime[i][0],0);
            			CWADataManager.taskInfo[(short)CWADataManager.taskComTime[i][0]][2]=0;
            		}
            	}
            }
        }
        // Reached once the state drops to 1 or below.
        _midlet.destroyApp(true);
    }
    @Override
    public void setMusic()
    {
        // The current music setting is applied with first argument 1 and then 0.
        byte musicType=(byte)AndroidUtil.getCurrentMusic(0);
        GameManager.getMusic().setVolumeValuse((byte)1, musicType);
        GameManager.getMusic().setVolumeValuse((byte)0, musicType);
    }
    public void showNotify() {

    }
}
