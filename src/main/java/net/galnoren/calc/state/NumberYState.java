/*
 * Handles keys while the second operand is typed after an operator. Digit, backspace and sign keys
 * edit the display. An operator or = stores the display in y and evaluates x op y, while percent
 * first turns y into a rate. A CalcException from any evaluation sends the calculator to
 * ErrorState with its message shown.
 */
package net.galnoren.calc.state;

import java.math.BigDecimal;

import net.galnoren.calc.CalcException;
import net.galnoren.calc.Context;
import net.galnoren.calc.Number;
import net.galnoren.calc.Operation;

/**
 * 第 2 数入力のクラスです。
 * 計算機にて第 2 数が入力された時の処理を行います。
 * 
 */
public class NumberYState implements State {

    /** 状態を表す文字列です。 */
    public static final String STATE_CHAR = null;

    /** 単一インスタンスのキャッシュです。 */
    private static NumberYState _singleton = new NumberYState();

    /**
     * インスタンスの取得はファクトリメソッドのみです。
     */
    private NumberYState() {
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
        try {
            // Chaining works by evaluating the pending operator first and then reading the shown
            // result back into x. For 2 + 3 ×, the display shows 5, x becomes 5 and × becomes
            // pending. Setting the new operator before doOperation would evaluate with the wrong
            // one.
            context.saveDisplayNumberToY();
            context.doOperation();
            context.setOperation(op);
            context.saveDisplayNumberToX();
            context.changeState(OperationState.getInstance());
        } catch (CalcException ex) {
            context.setError(ex.getMessage());
            context.changeState(ErrorState.getInstance());
        }
    }

    /**
     * = ボタン押下時の処理です。
     */
    @Override
    public void onInputEqual(final Context context) {
        try {
            // x keeps the first operand and y the second, so a repeated = in ResultState can reuse
            // y.
            context.saveDisplayNumberToY();
            context.doOperation();
            context.changeState(ResultState.getInstance());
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
        // C clears only the second operand; x, the operator and this state remain.
        context.clearY();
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
        // The mark is null, and Calculator.showState skips null marks, so the operator mark set by
        // OperationState stays visible while y is typed.
        return STATE_CHAR;
    }

    /**
     * % ボタン押下時の処理です。
     */
    @Override
    public void onInputPercent(final Context context) {
        try {
            context.saveDisplayNumberToY();
            BigDecimal y = context.getY();
            // Dividing by 100 always gives an exact result, so no rounding mode is needed.
            BigDecimal rate = y.divide(BigDecimal.valueOf(100));
            BigDecimal next = null;
            // For 200 + 5%, the second operand becomes 200 × 0.05 = 10 and the result is 210. For
            // 200 × 5%, it becomes 0.05 and the result is 10.
            switch (context.getOperation()) {
            case Plus:
            case Minus:
                // x に割合を計算する（98.6 + 5％ → 98.6 + 98.6 * 5％）
                next = context.getX().multiply(rate);
                break;
            case Times:
            case Divide:
                // y を割合にセットする（98.6 * 5％ → 98.6 * 0.05）
                next = rate;
                break;
            default:
                break;
            }
            context.setY(next);
            context.doOperation();
            context.changeState(ResultState.getInstance());
        } catch (CalcException ex) {
            context.setError(ex.getMessage());
            context.changeState(ErrorState.getInstance());
        }
    }
}
