// A stand-in for the billing SDK's GameInterface: a plain exit question, a note for "more games",
// and music on.
package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class GameInterface {

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    private GameInterface() {
    }

    /** Asks the player on the UI thread; "是" calls onConfirmExit, "否" onCancelExit. */
    public static void exit(final Context context, final GameExitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage("确认退出游戏？")
                        .setCancelable(false)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                callback.onConfirmExit();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                callback.onCancelExit();
                            }
                        })
                        .show();
            }
        });
    }

    /** There is no page of more games here; the player only sees that it was asked for. */
    public static void viewMoreGames(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, "更多游戏", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isMusicEnabled() {
        return true;
    }
}
