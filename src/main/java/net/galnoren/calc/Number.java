/*
 * Lists the keys that enter digits, each carrying the text pushed onto the display stack. The
 * display expands Number_000 into three single zeros and treats Dot as a switch into decimal mode.
 */
package net.galnoren.calc;

/**
 * 数字ボタンの数字です。
 * 
 */
public enum Number {

    /** . (小数点)  */
    Dot("."),

    /** 000 (3 桁 0)  */
    Number_000("000"),

    /** 0 */
    Number_0("0"),

    /** 1 */
    Number_1("1"),

    /** 2 */
    Number_2("2"),

    /** 3 */
    Number_3("3"),

    /** 4 */
    Number_4("4"),

    /** 5 */
    Number_5("5"),

    /** 6 */
    Number_6("6"),

    /** 7 */
    Number_7("7"),

    /** 8 */
    Number_8("8"),

    /** 9 */
    Number_9("9");

    /** テキストです。 */
    public final String _text;

    /**
     * コンストラクタです。
     * 
     * @param text
     *            テキスト
     */
    Number(final String text) {
        _text = text;
    }
}
