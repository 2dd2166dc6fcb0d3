/*
 * Stand-in for the GameFeat ad SDK (not the real SDK): an icon ad slot, a plain empty view.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {

    public GameFeatIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLoader(GameFeatAppController controller) {
        // no ads to load
    }
}
