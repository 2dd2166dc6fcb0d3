/*
 * Handles keys right after an operator, while x holds the first operand and the display still
 * shows it. The first digit or ± starts a fresh second operand and moves to NumberYState. Another
 * operator only replaces the pending one, and = reuses x as the second operand. Percent applies
 * the configured tax rate, if any, as the second operand. The state mark is the symbol of the
 * pending operator.
 */
package net.galnoren.calc.state;

import java.math.BigDecimal;

import net.galnoren.calc.CalcException;
import net.galnoren.calc.Context;
import net.galnoren.calc.Number;
import net.galnoren.calc.Operation;

/**
 * 演算子入力のクラスです。
 * 計算機にて演算子が入力された時の処理を行います。
 * 
 */
public class OperationState implements State {

    /** 単一インスタンスのキャッシュです。 */
    private static OperationState _singleton = new OperationState();

    /**
     * インスタンスの取得はファクトリメソッドのみです。
     */
    private OperationState() {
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
        // Clearing first makes the digit start a new second operand instead of appending to x,
        // which is still on screen.
        context.clearDisplay();
        context.addDisplayNumber(number);
        context.changeState(NumberYState.getInstance());
    }

    /**
     * 演算子をディスプレイに設定します。
     */
    @Override
    public void onInputOperation(final Context context, final Operation op) {
        // Only the operator is swapped, so 5 + × makes × pending. showState refreshes the mark
        // because no state change does it here.
        context.setOperation(op);
        context.showState();
    }

    /**
     * イコールボタン押下時の処理です。
     */
    @Override
    public void onInputEqual(final Context context) {
        // x を y にコピーして x 同士で演算する（割り算は 1 / x）
        try {
            // With no second operand typed, x is reused, so 4 × = gives 16 and 4 + = gives 8. For
            // Divide, y receives x before x is set to 1, so 4 ÷ = gives 1 / 4 = 0.25; reversing
            // these two steps would make y equal to 1.
            switch (context.getOperation()) {
            case Divide:
                context.copyXtoY();
                context.setX(BigDecimal.ONE);
                context.doOperation();
                context.changeState(ResultState.getInstance());
                break;
            case Times:
            case Minus:
            case Plus:
                context.copyXtoY();
                context.doOperation();
                context.changeState(ResultState.getInstance());
                break;
            default:
                break;
            }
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
        // C drops x and returns to first-operand entry; the operator is left set.
        context.clearX();
        context.clearDisplay();
        context.changeState(NumberXState.getInstance());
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
        // 演算子入力直後のバックスペースは何もしない
    }

    /**
     * ± ボタン押下時の処理です。
     */
    @Override
    public void onInputChangeSign(final Context context) {
        // Clearing resets the minus flag, so the toggle always yields a negative, empty second
        // operand shown as "-0", which the next digits extend.
        context.clearDisplay();
        context.changeSign();
        context.changeState(NumberYState.getInstance());
    }

    /**
     * 状態を表す文字列を取得します。
     * 
     * @return 状態を表す文字列
     */
    @Override
    public String getStateChar(final Context context) {
        String value = "?";

        // The symbol of the pending operator becomes the state mark that Calculator.showState
        // sends to the display.
        switch (context.getOperation()) {
        case Divide:
            value = "÷";
            break;
        case Times:
            value = "×";
            break;
        case Minus:
            value = "-";
            break;
        case Plus:
            value = "+";
            break;
        default:
            break;
        }
        return value;
    }

    /**
     * % ボタン押下時の処理です。
     */
    @Override
    public void onInputPercent(final Context context) {
        // Percent here uses the configured tax rate, not the display. With a rate of 8 and x =
        // 1000, + gives 1000 + 80 = 1080 and × gives 1000 × 0.08 = 80. Without a rate the key does
        // nothing and the state stays.
        BigDecimal taxPercent = context.getTaxPercent();

        // 消費税率が未設定だったら何もしない
        if (taxPercent != null) {
            try {
                BigDecimal rate = taxPercent.divide(BigDecimal.valueOf(100));
                BigDecimal next = null;
                // 98.6 * 5% → * 消費税
                // 98.6 / 5% → / 消費税
                // 98.6 + 5% → + x * 消費税
                // 98.6 - 5% → - x * 消費税
                switch (context.getOperation()) {
                case Times:
                case Divide:
                    // y を割合にセットする（98.6 * 5％ → 98.6 * 0.05）
                    next = rate;
                    break;
                case Plus:
                case Minus:
                    // x に割合を計算する（98.6 + 5％ → 98.6 + 98.6 * 5％）
                    next = context.getX().multiply(rate);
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
}
