package net.galnoren.calc;

/**
 * 計算機固有の例外クラスです。
 * 
 */
public class CalcException extends Exception {

    /** シリアル ID */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタです。
     * 
     * @param message
     *            例外メッセージ
     */
    public CalcException(final String message) {
        // The states pass getMessage() directly to setError, so this message is the text the
        // display shows.
        super(message);
    }

    /**
     * コンストラクタです。
     * 
     * @param throwable
     *            スロー
     */
    public CalcException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * コンストラクタです。
     * 
     * @param message
     *            例外メッセージ
     * @param throwable
     *            スロー
     */
    public CalcException(final String message, final Throwable throwable) {
        super(message, throwable);
    }
}
