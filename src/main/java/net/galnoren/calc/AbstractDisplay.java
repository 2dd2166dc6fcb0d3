/*
 * Keeps the digits typed on the calculator display as a stack of one-character strings, with a
 * decimal-point flag, a count of digits after the point and a minus flag, and all four must change
 * together. Key input arrives through onInputNumber and onInputBackspace. getText renders the
 * state with thousands separators, getNumber parses that text back into a BigDecimal, and
 * setNumber rebuilds the state from a BigDecimal result. Subclasses supply the screen output, the
 * error text and the state mark.
 */
package net.galnoren.calc;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Stack;

import net.galnoren.util.StringUtils;

/**
 * 計算機の表示の抽象クラスです。
 * 
 */
public abstract class AbstractDisplay implements Serializable {

    /** 表示文字数です。 */
    public static final int DISPLAY_LENGTH = 28;

    /** 最大入力桁数です。 */
    public static final int INPUT_DIGIT = 24;

    /** 表示文字データです。 */
    protected final Stack<String> _displayChar = new Stack<String>();

    /** 少数点入力モードです。 */
    protected boolean _isDotMode = false;

    /** マイナスフラグです。 */
    protected boolean _isMinus = false;

    /** 小数点以下の表示桁数です。 */
    protected int _decimalPlaces = 0;

    /**
     * あふれ・はみ出し検出を行います。
     * 
     * @param num
     *            計算結果
     * @return あふれ・はみ出しの場合は true、そうでない場合は false
     */
    public boolean isOverflow(final BigDecimal num) {
        // The limit is twice the input width, 48 characters of the BigDecimal string with the sign
        // and point included. A 24-place quotient such as 1/3, whose string is 26 characters long,
        // passes.
        return INPUT_DIGIT * 2 < num.toString().length();
    }

    /**
     * 入力内容をクリアします。
     */
    public void clear() {
        // With all three fields reset and the stack emptied, getText renders the display as "0".
        _isDotMode = false;
        _isMinus = false;
        _decimalPlaces = 0;
        _displayChar.clear();
    }

    /**
     * 数字入力を文字バッファへ設定します。
     * 
     * @param number
     *            数字
     */
    protected void addNumber(final Number number) {
        // Input beyond 24 digits is dropped without notice. The point and the minus sign are
        // flags, not stack entries, so they do not count toward the limit.
        if (INPUT_DIGIT > _displayChar.size()) {
            _displayChar.push(number._text);
            // Digits pushed in decimal mode are counted so that getText knows how many trailing
            // stack entries belong after the point.
            if (_isDotMode) {
                ++_decimalPlaces;
            }
        }
    }

    /**
     * 数字の削除を行います。
     */
    protected void removeNumber() {
        // In decimal mode with no fractional digits, a backspace removes only the point. For
        // "12.5" successive presses give "12.", then "12", then "1".
        if (_isDotMode) {
            if (_decimalPlaces == 0) {
                _isDotMode = false;
                return;
            } else {
                --_decimalPlaces;
            }
        }
        if (_displayChar.size() > 0) {
            _displayChar.pop();
        } else if (_isMinus) {
            _isMinus = false;
        }
    }

    /**
     * バックスペース入力です。数字を削除します。
     */
    public void onInputBackspace() {
        removeNumber();
    }

    /**
     * 数字キーの入力です。桁を加算します。
     * 
     * @param number
     *            数字
     */
    public void onInputNumber(final Number number) {
        switch (number) {
        // This key is expanded into single zeros so that each stack entry stays one character.
        // Near the 24-digit limit, only some of the three zeros fit.
        case Number_000:
            addNumber(Number.Number_0);
            addNumber(Number.Number_0);
            addNumber(Number.Number_0);
            break;
        case Dot:
            if (!_isDotMode) {
                _isDotMode = true;
                _decimalPlaces = 0;
            }
            break;
        default:
            addNumber(number);
            break;
        }
    }

    /**
     * 小数点以下の末尾の 0 (と不要な小数点) を取り除いて数値を整形します。
     * 
     * @param sb
     *            文字バッファ
     * @return 整形した文字バッファ
     */
    public StringBuffer formatZero(StringBuffer sb) {
        StringBuffer result = sb;
        // Without fractional digits the buffer is returned unchanged. Otherwise the scan starts
        // from the right and skips zeros until it meets another character. If that character is
        // the point, it is dropped too, so "1.500" becomes "1.5" and "2.000" becomes "2".
        if (_isDotMode && _decimalPlaces > 0) {
            StringBuffer sbOut = new StringBuffer();
            boolean dotFlag = false;
            for (int i = result.length() - 1; i >= 0; i--) {
                if (dotFlag) {
                    sbOut.insert(0, result.charAt(i));
                } else {
                    if (result.charAt(i) != '0') {
                        if (result.charAt(i) == '.') {
                            dotFlag = true;
                        } else {
                            dotFlag = true;
                            sbOut.insert(0, result.charAt(i));
                        }
                    }
                }
            }
            result = sbOut;
        }
        return result;
    }

    /**
     * 表示データを取得します。
     * 
     * @param isFormatEnabled
     *            整形有効フラグ
     * @return テキスト
     */
    public StringBuffer getText(final boolean isFormatEnabled) {
        StringBuffer result = new StringBuffer();
        int i;

        for (i = 0; i < _displayChar.size(); ++i) {
            result.append(_displayChar.get(i));
        }

        // 桁区切りの付加
        for (i = result.length() - 3 - _decimalPlaces; i > 0; i -= 3) {
            // Commas go only into the integer part. For digits 1234567 with two decimal places,
            // the loop inserts at index 2, giving "12,34567"; the point then lands at length minus
            // 2, making "12,345.67".
            result.insert(i, ",");
        }

        // ドットの付加
        if (_isDotMode) {
            result.insert(result.length() - _decimalPlaces, ".");
        }

        // 初期値 0
        if (result.length() == 0) {
            // An empty stack shows as "0", or as "-0" when the minus flag is set.
            result.append("0");
        }

        // マイナスの付加
        if (_isMinus) {
            result.insert(0, "-");
        }

        System.out.println(result);

        return result;
    }

    /**
     * 数値を取得します。
     * 
     * @return 数値
     */
    public BigDecimal getNumber() {
        // Separators are stripped so that BigDecimal can parse the rendered text, sign and point
        // included.
        String numberText = getText(false).toString().replace(",", "");
        return new BigDecimal(numberText);
    }

    /**
     * 数値を設定します。
     * 
     * @param value
     *            数値
     */
    public void setNumber(final BigDecimal value) {
        // 現在の表示をクリアにする
        clear();

        // 数値型から文字列へ
        String numberString = value.toPlainString();

        // 小数点が付いていたら後ろの 0 を取り除く
        if (numberString.contains(".")) {
            // Trailing zeros are trimmed only after a point. So 2.50 becomes 2.5 and 3.000 becomes
            // 3, while 100 keeps its zeros.
            while (numberString.endsWith("0")) {
                numberString = numberString.substring(0,
                        numberString.length() - 1);
            }
            if (numberString.endsWith(".")) {
                numberString = numberString.substring(0,
                        numberString.length() - 1);
            }
        }

        // 0 以外の場合のみ
        if (!StringUtils.equals("0", numberString)) {
            // 1つずつ表示文字データへ追加する
            for (int i = 0; i < numberString.length(); ++i) {
                // Digits are pushed one by one without the 24-digit cap of addNumber. A zero value
                // leaves the stack empty, so the display reads "0".
                char chr = numberString.charAt(i);
                if (i == 0 && chr == '-') {
                    _isMinus = true;
                } else if (chr == '.') {
                    _isDotMode = true;
                } else {
                    _displayChar.push(String.valueOf(chr));
                    if (_isDotMode) {
                        ++_decimalPlaces;
                    }
                }
            }
        }
    }

    /**
     * 表示を更新します。
     */
    public void show() {
        this.show(false);
    }

    /**
     * エラーメッセージを設定します。
     * 
     * @param message
     *            エラーメッセージ
     */
    public abstract void setError(final String message);

    /**
     * エラーメッセージを消去します。
     */
    public abstract void clearError();

    /**
     * 計算機の状態を設定します。
     * 
     * @param state
     *            計算機の状態
     */
    public abstract void showState(final String state);

    /**
     * 表示を更新します。
     * 
     * @param isFormatEnabled
     *            整形有効フラグ
     */
    public abstract void show(final boolean isFormatEnabled);
}
