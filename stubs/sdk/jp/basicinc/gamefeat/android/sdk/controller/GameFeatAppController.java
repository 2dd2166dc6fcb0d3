/*
 * Stand-in for the GameFeat ad SDK (not the real SDK): it loads no ads. The offer wall is a toast
 * saying it would open; the exit popup is a plain dialog whose two buttons report finish and
 * close to the caller's listener.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;

public class GameFeatAppController {

    public void init(Context context) {
    }

    public void setRefreshInterval(int seconds) {
    }

    public void setPopupProbability(int probability) {
    }

    public void activateGF(Context context, boolean a, boolean b, boolean c) {
    }

    public void startIconAd() {
    }

    public void stopIconAd() {
    }

    public void show(Context context) {
        Toast.makeText(context, "GameFeat offer wall (stand-in)", Toast.LENGTH_SHORT).show();
    }

    public void showExitPopupAdDialog(Activity activity, final GameFeatPopupListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("GameFeat exit popup (stand-in)")
                .setPositiveButton("Finish", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickFinished();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickClosed();
                    }
                })
                .show();
        listener.onViewSuccess();
    }
}
