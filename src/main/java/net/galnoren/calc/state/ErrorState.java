/*
 * State entered when an evaluation throws a CalcException. It ignores the digit, operator, equals,
 * C, sign and percent keys, so the error text and the "E" mark stay on screen until AC or
 * backspace. Both of those call clearAll, which resets x, y, the display, the error and the
 * operator and returns to NumberXState.
 */
package net.galnoren.calc.state;

import net.galnoren.calc.Context;
import net.galnoren.calc.Number;
import net.galnoren.calc.Operation;

/**
 * エラー状態のクラスです。
 * 計算機がエラーになったときの状態遷移を持ちます。
 * 
 */
public class ErrorState implements State {

    /** 状態を表す文字列です。 */
    public static final String STATE_CHAR = "E";

    /** 単一インスタンスのキャッシュです。 */
    private static ErrorState _singleton = new ErrorState();

    /**
     * インスタンスの取得はファクトリメソッドのみです。
     */
    private ErrorState() {
    }

    /**
     * インスタンスを取得します。
     * 
     * @return 単一インスタンス
     */
    public static State getInstance() {
        // The state keeps no fields of its own, so one shared instance serves every Calculator.
        return _singleton;
    }

    /**
     * インターフェースの実装です。
     */

    /**
     * 数字をディスプレイに入力します。
     */
    @Override
    public void onInputNumber(final Context context, final Number number) {
        // 何もしない
    }

    /**
     * 演算子をディスプレイに設定します。
     */
    @Override
    public void onInputOperation(final Context context, final Operation op) {
        // 何もしない
    }

    /**
     * イコールボタン押下時の処理です。
     */
    @Override
    public void onInputEqual(final Context context) {
        // 何もしない
    }

    /**
     * C (クリア) ボタン押下時の処理です。
     */
    @Override
    public void onInputClear(final Context context) {
        // 何もしない
    }

    /**
     * AC (オールクリア) ボタン押下時の処理です。
     */
    @Override
    public void onInputClearAll(final Context context) {
        context.clearAll();
    }

    /**
     * バックスペースボタン押下時の処理です。
     */
    @Override
    public void onInputBackspace(final Context context) {
        // エラーの場合は AC と同等の処理とします。
        context.clearAll();
    }

    /**
     * ± ボタン押下時の処理です。
     */
    @Override
    public void onInputChangeSign(final Context context) {
        // 何もしない
    }

    /**
     * 状態を表す文字列を取得します。
     * 
     * @return 状態を表す文字列
     */
    @Override
    public String getStateChar(final Context context) {
        // Calculator.showState sends this mark to the display while the error is shown.
        return STATE_CHAR;
    }

    /**
     * % ボタン押下時の処理です。
     */
    @Override
    public void onInputPercent(final Context context) {
        // 何もしない
    }
}
