package net.galnoren.calc;

import java.io.Serializable;
import java.math.BigDecimal;

import net.galnoren.calc.state.NumberXState;
import net.galnoren.calc.state.State;
import net.galnoren.util.StringUtils;

/**
 * 計算機のクラスです。
 * 計算機の状態を管理したり、状態遷移したりします。
 * 状態パターンを使っています（インターフェースは Context）。
 * 
 */
public class Calculator implements Context, Serializable {

    /** 演算子です。 */
    protected Operation _operation;

    /** 計算機の状態です。 */
    public State _state;

    /** 変数 x です。 */
    protected BigDecimal _x;

    /** 変数 y です。 */
    protected BigDecimal _y;

    /** ほかのクラスからのリファレンスを取得できるようにしたまでです。 */
    public AbstractDisplay _display;

    /** 消費税率です。 */
    protected BigDecimal _taxPercent;

    /**
     * コンストラクタです。
     */
    public Calculator(AbstractDisplay display, final String taxPercent) {
        this._display = display;
        // A tax rate that is null, empty or not numeric leaves _taxPercent null.
        // OperationState.onInputPercent then does nothing.
        if (!StringUtils.isNullOrEmpty(taxPercent)) {
            try {
                _taxPercent = new BigDecimal(taxPercent);
            } catch (Exception ex) {
                // 数値でない場合は消費税率を設定しない
            }
        }
        // This must run after _display is assigned, because clearing redraws the display.
        clearAll();
    }

    /**
     * 数値のボタンが押下されたとき処理です。
     * 
     * @param number
     *            数字
     */
    public void onButtonNumber(final Number number) {
        // Each button is delegated to the current state object, which decides both the effect and
        // the next state.
        _state.onInputNumber(this, number);
    }

    /**
     * 演算子のボタンが押下されたとき処理です。
     * 
     * @param operation
     *            演算子
     */
    public void onButtonOperation(final Operation operation) {
        _state.onInputOperation(this, operation);
    }

    /**
     * AC (オールクリア) ボタン押下の処理です。
     */
    public void onButtonClearAll() {
        _state.onInputClearAll(this);
    }

    /**
     * = ボタン押下時の処理です。
     */
    public void onButtonEqual() {
        _state.onInputEqual(this);
    }

    /**
     * ± ボタン押下時の処理です。
     */
    public void onButtonChangeSign() {
        _state.onInputChangeSign(this);
    }

    /**
     * バックスペースボタン押下時の処理です。
     */
    public void onButtonBackspace() {
        _state.onInputBackspace(this);
    }

    /**
     * 消費税 (%) ボタン押下時の処理です。
     */
    public void onButtonPercent() {
        _state.onInputPercent(this);
    }

    /**
     * 計算機の状態を初期化して、オールクリアします。
     */
    @Override
    public void clearAll() {
        // Values, display, error and operation are reset before the state change. changeState
        // redraws the indicator as "C".
        clearX();
        clearY();
        clearDisplay();
        clearError();
        setOperation(null);
        changeState(NumberXState.getInstance());
    }

    /**
     * 計算機の内部状態を復元します。
     */
    public void resume(BigDecimal x, BigDecimal y, Operation op, State state,
            final BigDecimal taxPercent, BigDecimal displayNum) {
        _x = x;
        _y = y;
        _operation = op;
        // The state is assigned directly, so nothing is redrawn here. update() redraws both the
        // state and the display.
        _state = state;
        _taxPercent = taxPercent;
        // The display is rebuilt through setNumber. A half-typed entry such as "12." therefore
        // comes back as "12".
        _display.setNumber(displayNum);
    }

    /**
     * 演算子や計算機状態の表示を更新します。
     */
    public void update() {
        showState();
        showDisplay();
    }

    /**
     * 消費税率を取得します。
     * 
     * @return 消費税率
     */
    @Override
    public BigDecimal getTaxPercent() {
        return _taxPercent;
    }

    /**
     * 消費税率を設定します。
     * 
     * @param value
     *            消費税率
     */
    public void setTaxPercent(final BigDecimal value) {
        this._taxPercent = value;
    }

    /**
     * インターフェースの実装です。
     */

    /**
     * 計算機の状態を表示します。
     */
    @Override
    public void showState() {
        String stateChar = _state.getStateChar(this);
        // NumberYState returns null, which leaves the previous indicator (the operator) on screen.
        if (stateChar != null) {
            _display.showState(stateChar);
        }
    }

    /**
     * 計算機の状態を遷移します。
     * 
     * @param state
     *            計算機の状態
     */
    @Override
    public void changeState(final State state) {
        // Every transition also redraws the state indicator.
        _state = state;

        // changeState と showState をペアで使う煩わしさを解決します。
        showState();
    }

    /**
     * 演算を実行します。
     * 
     * @param showsDisplay
     *            表示フラグ
     * @return 計算結果
     * @throws CalcException
     *             例外
     */
    @Override
    public BigDecimal doOperation(final boolean showsDisplay)
            throws CalcException {
        BigDecimal result = null;
        if (_operation == null) {
            // With no pending operation, x is returned as is and the display is not touched.
            result = _x;
        } else {
            // 0 で割ろうとしたので例外をスローします。
            if (Operation.Divide == _operation && _y != null
                    && BigDecimal.ZERO.compareTo(_y) == 0) {
                throw new CalcException("0では割れません。");
            }
            try {
                result = _operation.eval(_x, _y);
                // When showsDisplay is set, the result is displayed before the overflow check. An
                // overflowing value is therefore on screen when the exception is raised.
                if (showsDisplay) {
                    showDisplay(result);
                }
            } catch (Exception ex) {
                throw new CalcException(ex.getMessage());
            }

            if (_display.isOverflow(result)) {
                throw new CalcException("オーバーフローしました。");
            }
        }
        return result;
    }

    /**
     * 演算を実行します。
     * 
     * @return 計算結果
     * @throws CalcException
     *             例外
     */
    @Override
    public BigDecimal doOperation() throws CalcException {
        return doOperation(true);
    }

    /**
     * 計算機の表示 (ディスプレイ) を更新します。
     */
    @Override
    public void showDisplay() {
        _display.show();
    }

    /**
     * 計算機の表示 (ディスプレイ) を更新します。
     * 
     * @param number
     *            数値
     */
    @Override
    public void showDisplay(final BigDecimal number) {
        _display.setNumber(number);
        _display.show(true);
    }

    /**
     * 表示 (ディスプレイ) に数値を追加します。
     * 
     * @param number
     *            数字
     */
    @Override
    public void addDisplayNumber(final Number number) {
        // 先頭の 0 の入力は無視する
        if ((number == Number.Number_0 || number == Number.Number_000)
                && _display._displayChar.size() == 0 && !_display._isDotMode) {
            // Zeros are dropped only while nothing is typed and no dot is set. After a dot they
            // count as fractional digits.
            _display.show();
        } else {
            // 何も入力されていない状態で '.' を足す場合は先に 0 を補う
            if (number == Number.Dot && !_display._isDotMode
                    && _display._displayChar.size() == 0) {
                // A dot typed first produces "0.".
                _display.onInputNumber(Number.Number_0);
            }
            _display.onInputNumber(number);
            _display.show();
        }
    }

    /**
     * 表示 (ディスプレイ) の数字を削除します。
     */
    @Override
    public void removeDisplayNumber() {
        _display.onInputBackspace();
        _display.show();
    }

    /**
     * 表示 (ディスプレイ) の数字を変数 x に保存します。
     */
    @Override
    public void saveDisplayNumberToX() {
        // The value is parsed from the display text, including its sign and dot.
        _x = _display.getNumber();
    }

    /**
     * 表示 (ディスプレイ) の数字を変数 y に保存します。
     */
    @Override
    public void saveDisplayNumberToY() {
        _y = _display.getNumber();
    }

    /**
     * 変数 x をクリアします。
     */
    @Override
    public void clearX() {
        // Clearing sets zero rather than null, so eval still gets a value.
        _x = BigDecimal.ZERO;
    }

    /**
     * 変数 y をクリアします。
     */
    @Override
    public void clearY() {
        _y = BigDecimal.ZERO;
    }

    /**
     * 演算子を取得します。
     * 
     * @return 演算子
     */
    @Override
    public Operation getOperation() {
        return _operation;
    }

    /**
     * 演算子を設定します。
     * 
     * @param op
     *            演算子
     */
    @Override
    public void setOperation(final Operation op) {
        _operation = op;
    }

    /**
     * 表示 (ディスプレイ) をクリアします。
     */
    @Override
    public void clearDisplay() {
        _display.clear();
        _display.show();
    }

    /**
     * 変数 x を変数 y にコピーします。
     */
    @Override
    public void copyXtoY() {
        // The copy holds the same value and scale as x.
        _y = new BigDecimal(_x.toString());
    }

    /**
     * 変数 x を取得します。
     * 
     * @return 変数 x
     */
    @Override
    public BigDecimal getX() {
        return _x;
    }

    /**
     * 変数 y を取得します。
     * 
     * @return 変数 y
     */
    @Override
    public BigDecimal getY() {
        return _y;
    }

    /**
     * 変数 x を設定します。
     * 
     * @param num
     *            数値
     */
    @Override
    public void setX(final BigDecimal num) {
        _x = num;
    }

    /**
     * 変数 y を設定します。
     * 
     * @param num
     *            数値
     */
    @Override
    public void setY(final BigDecimal num) {
        _y = num;
    }

    /**
     * 表示 (ディスプレイ) の符号を反転します。
     */
    @Override
    public void changeSign() {
        // Only the display flag is toggled. Stored x and y change only when the display is saved
        // again. On an empty display this shows "-0".
        _display._isMinus = !_display._isMinus;
        _display.show();
    }

    /**
     * エラーメッセージを設定します。
     * 
     * @param message
     *            エラーメッセージ
     */
    @Override
    public void setError(final String message) {
        _display.setError(message);
    }

    /**
     * エラーメッセージを消去します。
     */
    @Override
    public void clearError() {
        _display.clearError();
    }
}
