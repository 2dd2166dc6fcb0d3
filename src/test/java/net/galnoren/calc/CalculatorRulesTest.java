/*
 * Drives Calculator directly through a display that records the last text, state and error it was
 * given, with keys typed as a short string instead of buttons. The tests cover per-state clear and
 * backspace, entry limits, overflow, rounding and percent rules. States are reached by key
 * sequences, and some tests then call a state singleton's onInputClear on the calculator directly.
 * The constructor's second argument is the rate used by percent: with "8", 5000 × % gives 400, and
 * a value that is not a number leaves + % doing nothing.
 */
package net.galnoren.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import net.galnoren.calc.state.ErrorState;
import net.galnoren.calc.state.NumberXState;
import net.galnoren.calc.state.NumberYState;
import net.galnoren.calc.state.OperationState;
import net.galnoren.calc.state.ResultState;

import org.junit.Test;

/**
 * The rules of the engine that the calculator screen rests on: states, display and operations.
 */
public class CalculatorRulesTest {

    /** Keeps what the engine shows, as the screen's display would. */
    static class ShownDisplay extends AbstractDisplay {
        /**
         * Holds the last text, state and error the engine reported, with the error set back to
         * null by clearError.
         */
        String _text;
        String _state;
        String _error;

        @Override
        public void show(final boolean isFormatEnabled) {
            // getText with formatting on gives the comma-grouped text.
            _text = getText(isFormatEnabled).toString();
        }

        @Override
        public void showState(final String state) {
            _state = state;
        }

        @Override
        public void setError(final String message) {
            _error = message;
        }

        @Override
        public void clearError() {
            _error = null;
        }
    }

    private final ShownDisplay _display = new ShownDisplay();
    private Calculator _calc = new Calculator(_display, "8");

    /** Keys: digits, '.', 'z' for 000, + - * /, '=', '%', 's' for ±, 'b' backspace, 'a' all clear. */
    private Calculator keys(final String keys) {
        for (final char key : keys.toCharArray()) {
            switch (key) {
            case '.': _calc.onButtonNumber(Number.Dot); break;
            case 'z': _calc.onButtonNumber(Number.Number_000); break;
            case '+': _calc.onButtonOperation(Operation.Plus); break;
            case '-': _calc.onButtonOperation(Operation.Minus); break;
            case '*': _calc.onButtonOperation(Operation.Times); break;
            case '/': _calc.onButtonOperation(Operation.Divide); break;
            case '=': _calc.onButtonEqual(); break;
            case '%': _calc.onButtonPercent(); break;
            case 's': _calc.onButtonChangeSign(); break;
            case 'b': _calc.onButtonBackspace(); break;
            case 'a': _calc.onButtonClearAll(); break;
            // Number here is the engine's key enum, not java.lang.Number. A digit maps to Number_0
            // through Number_9 by name, and any other character makes valueOf throw
            // IllegalArgumentException.
            default: _calc.onButtonNumber(Number.valueOf("Number_" + key)); break;
            }
        }
        return _calc;
    }

    private void shows(final String text, final String state) {
        assertEquals(text, _display._text);
        assertEquals(state, _display._state);
    }

    @Test
    public void errorStateIgnoresEveryInputButAllClear() {
        // 5 ÷ 0 = sets the error message and state E, with 0 shown.
        keys("5/0=");
        assertEquals("0では割れません。", _display._error);
        shows("0", "E");
        // 7, +, =, ± and % are all ignored, and so is the error state's own clear. Only all clear
        // leaves E, and it also drops the operation.
        keys("7+=s%");
        ErrorState.getInstance().onInputClear(_calc);
        shows("0", "E");
        assertTrue(_calc._state instanceof ErrorState);

        keys("a");
        shows("0", "C");
        assertNull(_calc.getOperation());
    }

    @Test
    public void clearPerState() {
        keys("12");
        // Clear while entering the first number resets it to 0 with state C.
        NumberXState.getInstance().onInputClear(_calc);
        shows("0", "C");

        keys("5+");
        // Clear right after an operator goes back to C and discards the 5 as x.
        OperationState.getInstance().onInputClear(_calc);
        shows("0", "C");
        assertEquals(0, _calc.getX().signum());

        keys("5+3");
        // Clear in the second number drops only the 3 and keeps 5 +, so 4 = gives 9.
        NumberYState.getInstance().onInputClear(_calc);
        keys("4=");
        shows("9", "=");

        // Clear after a result resets to C with no operation.
        ResultState.getInstance().onInputClear(_calc);
        shows("0", "C");
        assertNull(_calc.getOperation());
    }

    @Test
    public void backspacePerState() {
        // 12 back gives 1. After an operator, backspace changes nothing. On a result it trims
        // digits: 12 + 34 = 46, then back leaves 4 with state still =.
        keys("12b");
        shows("1", "C");
        keys("2+b");
        shows("12", "+");
        keys("34b");
        shows("3", "+");
        keys("4=b");
        shows("4", "=");
    }

    @Test
    public void operatorRulesAfterAnOperator() {
        // A second operator replaces the first: 5 + × 2 = gives 10. ± right after an operator
        // makes the next number negative: 5 + -3 = 2.
        keys("5+*2=");
        shows("10", "=");
        keys("a5+s3=");
        shows("2", "=");
    }

    @Test
    public void entryDropsLeadingZerosAndTakesOneDot() {
        // 0, 0 and 000 stay a single 0, and . gives 0. on its own.
        keys("00z");
        shows("0", "C");
        keys(".");
        shows("0.", "C");
        // A second dot is ignored: 0. then 5 . 2 gives 0.52.
        keys("5.2");
        shows("0.52", "C");
        // All clear and then ± shows -0.
        keys("as");
        shows("-0", "C");
    }

    @Test
    public void entryStopsAtTwentyFourDigits() {
        // 23 digits and then 000 adds only one zero, reaching the 24-digit limit, so the 9 after
        // it is ignored.
        keys("12345678901234567890123");
        keys("z");
        assertEquals(24, _display._displayChar.size());
        keys("9");
        assertEquals("123,456,789,012,345,678,901,230", _display._text);
    }

    @Test
    public void backspaceUndoesDigitsDotThenSign() {
        // Backspace removes 5, then the dot, then 1 (which leaves -0), and last the sign.
        keys("1.5s");
        shows("-1.5", "C");
        keys("b");
        assertEquals("-1.", _display._text);
        keys("b");
        assertEquals("-1", _display._text);
        keys("b");
        assertEquals("-0", _display._text);
        keys("b");
        assertEquals("0", _display._text);
    }

    @Test
    public void setNumberTrimsZerosAndGetNumberReadsItBack() {
        // setNumber drops trailing zeros after the point but keeps integer zeros such as those in
        // 100. Zero leaves the character list empty while 0 is shown.
        _display.setNumber(new BigDecimal("-1234.500"));
        assertEquals("-1,234.5", _display.getText(true).toString());
        assertEquals(new BigDecimal("-1234.5"), _display.getNumber());
        _display.setNumber(new BigDecimal("100"));
        assertEquals("100", _display.getText(true).toString());
        _display.setNumber(BigDecimal.ZERO);
        assertEquals("0", _display.getText(true).toString());
        assertTrue(_display._displayChar.isEmpty());
    }

    @Test
    public void overflowPastFortyEightCharacters() {
        // A number of 48 nines fits, and one of 49 nines overflows.
        assertFalse(_display.isOverflow(new BigDecimal("9".repeat(48))));
        assertTrue(_display.isOverflow(new BigDecimal("9".repeat(49))));
        final String nines = "999999999999999999999999";
        // 24 nines times 24 nines gives a 48-digit result, which still fits. A further × 24 nines
        // goes past the limit and sets the overflow error and state E.
        keys(nines + "*" + nines + "=");
        assertEquals("=", _display._state);
        keys("*" + nines + "=");
        assertEquals("オーバーフローしました。", _display._error);
        assertEquals("E", _display._state);
    }

    @Test
    public void divisionRoundsHalfUpAtTwentyFourPlaces() {
        // 2 ÷ 3 is rounded half up at the 24th decimal place, so it ends in 7.
        keys("2/3=");
        shows("0.666666666666666666666667", "=");
    }

    @Test
    public void percentRules() {
        // 0 % stays 0 with state C. 2000 × 5 % gives 100.
        keys("0%");
        shows("0", "C");
        keys("2z*5%");
        shows("100", "=");
        // × % with no second number uses the rate: 5000 × 8 / 100 = 400.
        keys("a5z*%");
        shows("400", "=");

        // With a rate that is not a number, 1000 + % leaves 1,000 shown with + still pending.
        _calc = new Calculator(_display, "abc");
        keys("1z+%");
        shows("1,000", "+");
    }
}
