/*
 * Fits a TextView's current text inside the view's present width and height by stepping the font
 * size down one pixel at a time from a starting size given in sp.
 */
package net.galnoren.android.dentakuccha;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {
    /**
     * テキストのレイアウトサイズをチェックし、画面に入りきらない場合は縮小したサイズを設定します.
     */
    public static void resize(Context context, TextView textView, int sizeSp) {
        // viewサイズ
        final int height = textView.getHeight();
        final int width = textView.getWidth();
        // 初期サイズ
        float size = sizeSp * context.getResources().getDisplayMetrics().scaledDensity;
        // テキストサイズ
        Paint paint = new Paint();
        // The paint uses the view's typeface so the measurements match what the view draws; the
        // starting size is in pixels, e.g. 60sp at scaledDensity 2 starts at 120px.
        paint.setTypeface(textView.getTypeface());
        paint.setTextSize(size);
        FontMetrics fontMetrics = paint.getFontMetrics();
        // Line height is taken as |top| plus |descent|; the width test keeps a 5% margin, so 200px
        // of text needs a view at least 210px wide.
        float textHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent);
        float textWidth = paint.measureText(textView.getText().toString());
        while (width < textWidth * 1.05 || height < textHeight) {
            // テキストが入りきらなければ縮小
            if (10f >= size) {
                // Ten pixels is the floor; a view that has no size yet (width and height 0) drives
                // the loop all the way down to it.
                size = 10f;
                break;
            }
            size--;
            paint.setTextSize(size);
            fontMetrics = paint.getFontMetrics();
            textHeight = Math.abs(fontMetrics.top) + Math.abs(fontMetrics.descent);
            textWidth = paint.measureText(textView.getText().toString());
        }
        // 結果は更新する
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

}
