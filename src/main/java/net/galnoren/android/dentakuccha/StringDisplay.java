/*
 * Shows the calculator's display text in a TextView, shrinking the font until it fits, puts the
 * state character in a second view, and reports errors as long toasts rather than on the display.
 */
package net.galnoren.android.dentakuccha;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import net.galnoren.calc.AbstractDisplay;

/**
 * 文字列ディスプレイ.
 */
public class StringDisplay extends AbstractDisplay {
    /**
     * コンテキスト.
     */
    private final Context _context;
    /**
     * テキストビュー.
     */
    private final TextView _textView;
    /**
     * ステートツールバー.
     */
    private final TextView _stateTextView;
    
    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param textView テキストビュー
     * @param stateTextView ステートツールバー
     */
    public StringDisplay(Context context, TextView textView,
            TextView stateTextView) {
        // The views are assigned before the inherited clear() call, so they are in place if that
        // call reaches an overridden method here.
        _context = context;
        _textView = textView;
        _stateTextView = stateTextView;
        clear();
    }
    
    @Override
    public void show(boolean isFormatEnabled) {
        StringBuffer sb = super.getText(isFormatEnabled);
        _textView.setText(sb);
        // Resizing starts again from 60sp on every show, so the font can grow back after a long
        // value had shrunk it.
        TextViewUtils.resize(_context, _textView, 60);
    }
    
    /**
     * Errors are toasts that dismiss themselves, so nothing is left on screen to clear.
     */
    @Override
    public void clearError() {
        // nop
    }
    
    @Override
    public void showState(String stateChar) {
        _stateTextView.setText(stateChar);
    }
    
    @Override
    public void setError(String message) {
        Toast.makeText(_context, message, Toast.LENGTH_LONG).show();
    }
    
}
