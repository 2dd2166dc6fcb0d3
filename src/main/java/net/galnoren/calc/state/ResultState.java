/*
 * Handles keys while a result is on the display. A digit starts a new first operand in
 * NumberXState, and an operator takes the shown result as x. = repeats the last operation with the
 * shown value as x and the stored y. Percent divides the shown value by 100 while staying in this
 * state, and evaluation errors switch to ErrorState.
 */
package net.galnoren.calc.state;

import java.math.BigDecimal;

import net.galnoren.calc.CalcException;
import net.galnoren.calc.Context;
import net.galnoren.calc.Number;
import net.galnoren.calc.Operation;

/**
 * 演算結果のクラスです。
 * 計算機の状態遷移と演算結果を保持しています。
 * 
 */
public class ResultState implements State {

    /** 状態を表す文字列です。 */
    public static final String STATE_CHAR = "=";

    /** 単一インスタンスのキャッシュです。 */
    private static ResultState _singleton = new ResultState();

    /**
     * インスタンスの取得はファクトリメソッドのみです。
     */
    private ResultState() {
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
        // The result is cleared so that the digit replaces it rather than extending it.
        context.clearDisplay();
        context.addDisplayNumber(number);
        context.changeState(NumberXState.getInstance());
    }

    /**
     * 演算子をディスプレイに設定します。
     */
    @Override
    public void onInputOperation(final Context context, final Operation op) {
        // The shown result becomes x, so after 2 + 3 = a minus key continues the calculation from
        // 5.
        context.saveDisplayNumberToX();
        context.setOperation(op);
        context.changeState(OperationState.getInstance());
    }

    /** 
     * = ボタン押下時の処理です。
     */
    @Override
    public void onInputEqual(final Context context) {
        try {
            // For 2 + 3 =, the display shows 5 while y is still 3. Each further = loads the
            // display into x and adds 3 again, giving 8 and then 11.
            context.saveDisplayNumberToX();
            context.doOperation();
        } catch (CalcException ex) {
            context.setError(ex.getMessage());
            context.changeState(ErrorState.getInstance());
        }
    }

    /** 
     * C (クリア) ボタン押下時の処理です。
     */
    @Override
    public void onInputClear(final Context context) {
        // x のみクリアではなく、オールクリアと同等です。
        this.onInputClearAll(context);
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
        // Backspace edits the digits of the shown result, so 12.5 becomes 12. and then 12.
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
            // For 50 the display shows 0.5. The operator is left as Divide with y = 100, so a
            // later = divides the shown value by 100 again.
            context.saveDisplayNumberToX();
            context.setY(BigDecimal.valueOf(100));
            context.setOperation(Operation.Divide);
            // 状態は変えずに結果を表示するため演算を行う
            context.doOperation();
        } catch (CalcException ex) {
            context.setError(ex.getMessage());
            context.changeState(ErrorState.getInstance());
        }
    }
}
