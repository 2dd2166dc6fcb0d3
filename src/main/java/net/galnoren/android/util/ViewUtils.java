/*
 * Fades a view's alpha to a target value through the view's property animator.
 */
package net.galnoren.android.util;

import android.view.View;

/**
 * View 関連汎用ツール.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * View の透明度をアニメーションで変え、そのまま保ちます.
     */
    public static void setAlphaByAnimation(View view, float alpha) {
        // No duration is set, so the animator's default is used, and the alpha stays at the target
        // once the animation ends.
        view.animate().alpha(alpha);
    }
}
