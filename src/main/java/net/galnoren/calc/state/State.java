package net.galnoren.calc.state;

import java.io.Serializable;

import net.galnoren.calc.Context;
import net.galnoren.calc.Number;
import net.galnoren.calc.Operation;

/**
 * 計算機の状態のインタフェースです。
 * 
 */
public interface State extends Serializable {

    /**
     * 数字ボタン押下により呼ばれるメソッドです。
     * 
     * @param context
     *            コンテキスト
     * @param num
     *            数値
     */
    void onInputNumber(final Context context, final Number num);

    /**
     * 演算子ボタン押下により呼ばれるメソッドです。
     * 
     * @param context
     *            コンテキスト
     * @param op
     *            演算子
     */
    void onInputOperation(final Context context, final Operation op);

    /**
     * AC (オールクリア) ボタン押下により呼ばれるメソッドです。
     * 
     * @param context
     *            コンテキスト
     */
    void onInputClearAll(final Context context);

    /**
     * = ボタン押下により呼ばれるメソッドです。
     * 
     * @param context
     *            コンテキスト
     */
    void onInputEqual(final Context context);

    /**
     * ± ボタンにより呼ばれるメソッドです。
     * 
     * @param context
     *            コンテキスト
     */
    void onInputChangeSign(final Context context);

    /**
     * C（クリア）ボタン押下により呼ばれるメソッドです。
     * 
     * @param context
     *            コンテキスト
     */
    void onInputClear(final Context context);

    /**
     * バックスペースボタン押下により呼ばれるメソッドです。
     * 
     * @param context
     *            コンテキスト
     */
    void onInputBackspace(final Context context);

    /**
     * 状態文字列を返します。
     * 
     * @param context
     *            コンテキスト
     * @return 状態文字列
     */
    String getStateChar(final Context context);

    /**
     * 消費税ボタン押下により呼ばれるメソッドです。
     * @param context
     *            コンテキスト
     */
    void onInputPercent(final Context context);
}
