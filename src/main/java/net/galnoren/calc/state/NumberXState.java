/*
 * Handles keys while the first operand is typed, and clearAll returns the calculator here. Digits,
 * backspace and sign edit the display. An operator stores the display in x and waits in
 * OperationState, = moves the display into y without computing, and percent divides the display by
 * 100 and shows the result in ResultState.
 */
package net.galnoren.calc.state;

import java.math.BigDecimal;

import net.galnoren.calc.CalcException;
import net.galnoren.calc.Context;
import net.galnoren.calc.Number;
import net.galnoren.calc.Operation;

/**
 * 第 1 数入力のクラスです。
 * 計算機にて第 1 数が入力された時の処理を行います。
 * 
 */
public class NumberXState implements State {

    /** 状態を表す文字列です。 */
    public static final String STATE_CHAR = "C";

    /** 単一インスタンスのキャッシュです。 */
    private static NumberXState _singleton = new NumberXState();

    /**
     * インスタンスの取得はファクトリメソッドのみです。
     */
    private NumberXState() {
    }

    /**
     * インスタンスを取得します。
     * 
     * @return 単一インスタンス
     */
    public static State getInstance() {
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
        context.addDisplayNumber(number);
    }

    /**
     * 演算子をディスプレイに設定します。
     */
    @Override
    public void onInputOperation(final Context context, final Operation op) {
        // x must be read from the display now, because OperationState clears the display when the
        // next digit arrives.
        context.saveDisplayNumberToX();
        context.setOperation(op);
        context.changeState(OperationState.getInstance());
    }

    /**
     * イコールボタン押下時の処理です。
     */
    @Override
    public void onInputEqual(final Context context) {
        // No result is computed here. x is zeroed and the typed value goes to y, so a later = in
        // ResultState, which loads the display into x and reruns doOperation, uses this value as
        // the second operand of any operation still set.
        context.setX(BigDecimal.ZERO);
        context.saveDisplayNumberToY();
        context.changeState(ResultState.getInstance());
    }

    /**
     * C (クリア) ボタン押下時の処理です。
     */
    @Override
    public void onInputClear(final Context context) {
        // C drops x and the typed digits but keeps the operator and y.
        context.clearX();
        context.clearDisplay();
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
        context.removeDisplayNumber();
    }

    /**
     * ± ボタン押下時の処理です。
     */
    @Override
    public void onInputChangeSign(final Context context) {
        context.changeSign();
    }

    /**
     * 状態を表す文字列を取得します。
     * 
     * @return 状態を表す文字列
     */
    @Override
    public String getStateChar(final Context context) {
        return STATE_CHAR;
    }

    /**
     * % ボタン押下時の処理です。
     */
    @Override
    public void onInputPercent(final Context context) {
        try {
            context.saveDisplayNumberToX();
            // x が 0 だったら何もしない
            if (!context.getX().equals(BigDecimal.ZERO)) {
                // For 50, the operands become 50 and 100 under Divide and doOperation shows 0.5.
                // Divide stays set as the operator afterwards.
                context.setY(BigDecimal.valueOf(100));
                context.setOperation(Operation.Divide);
                context.doOperation();
                context.changeState(ResultState.getInstance());
            }
        } catch (CalcException ex) {
            // The exception message, for example the overflow text, is shown and every later key
            // except AC and backspace is ignored.
            context.setError(ex.getMessage());
            context.changeState(ErrorState.getInstance());
        }
    }
}
