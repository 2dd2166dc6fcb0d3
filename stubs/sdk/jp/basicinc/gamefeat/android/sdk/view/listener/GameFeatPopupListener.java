/*
 * Stand-in for the GameFeat ad SDK (not the real SDK): the listener of its exit popup.
 */
package jp.basicinc.gamefeat.android.sdk.view.listener;

public interface GameFeatPopupListener {

    void onViewSuccess();

    void onViewError();

    void onClickFinished();

    void onClickClosed();
}
