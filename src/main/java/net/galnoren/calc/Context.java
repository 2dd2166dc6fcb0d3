package net.galnoren.calc;

import java.math.BigDecimal;

import net.galnoren.calc.state.State;

/**
 * 計算機クラスのインターフェースです。
 * 
 */
public interface Context {

    /**
     * 消費税率を返します。
     * 
     * @return 消費税率
     */
    BigDecimal getTaxPercent();

    /**
     * エラー表示します。
     * 
     * @param message
     *            エラーメッセージ
     */
    void setError(final String message);

    /**
     * エラーメッセージを表示から削除します。
     */
    void clearError();

    /**
     * 計算機の演算状態を表示します。
     */
    void showState();

    /**
     * 計算機の状態を変更します。
     * 
     * @param state
     *            計算機の状態
     */
    void changeState(final State state);

    /**
     * 表示 (ディスプレイ) に数値を追加します。
     * 
     * @param number
     *            数字
     */
    void addDisplayNumber(final Number number);

    /**
     * 表示 (ディスプレイ) から数値を削除します。
     */
    void removeDisplayNumber();

    /**
     * 変数 x に表示 (ディスプレイ) の数値を保存します。
     */
    void saveDisplayNumberToX();

    /**
     * 変数 y に表示 (ディスプレイ) の数値を保存します。
     */
    void saveDisplayNumberToY();

    /**
     * 計算機の変数をクリアします。
     */
    void clearX();

    /**
     * 計算機の変数をクリアします。
     */
    void clearY();

    /**
     * 表示 (ディスプレイ) をクリアします。
     */
    void clearDisplay();

    /**
     * 変数 x を変数 y にコピーします。
     */
    void copyXtoY();

    /**
     * 演算子を取得します。
     * 
     * @return 演算子
     */
    Operation getOperation();

    /**
     * 演算子を設定します。
     * 
     * @param op
     *            演算子
     */
    void setOperation(final Operation op);

    /**
     * 変数 x を取得します。
     * 
     * @return 変数 x
     */
    BigDecimal getX();

    /**
     * 変数 x の値を設定します。
     * 
     * @param num
     *            数値
     */
    void setX(final BigDecimal num);

    /**
     * 計算機の変数 y を取得します。
     * 
     * @return 変数 y
     */
    BigDecimal getY();

    /**
     * 計算機の変数 y の値を設定します。
     * 
     * @param num
     *            数値
     */
    void setY(final BigDecimal num);

    /**
     * 計算機の表示 (ディスプレイ) を更新します。
     */
    void showDisplay();

    /**
     * 計算機の表示 (ディスプレイ) を更新します。
     * 
     * @param number
     *            数値
     */
    void showDisplay(final BigDecimal number);

    /**
     * 演算を実行します。
     * 
     * @return 計算結果
     * @throws CalcException
     *             例外
     */
    BigDecimal doOperation() throws CalcException;

    /**
     * 演算を実行します。
     * 
     * @param showsDisplay
     *            表示フラグ
     * @return 計算結果
     * @throws CalcException
     *             例外
     */
    BigDecimal doOperation(final boolean showsDisplay) throws CalcException;

    /**
     * AC（オールクリア）ボタン押下時の処理です。
     */
    void clearAll();

    /**
     * 表示 (ディスプレイ) の符号を反転させます。
     */
    void changeSign();
}
