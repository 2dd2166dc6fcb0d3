/*
 * Defines the four arithmetic operators, each computing x op y from the stored operands, so
 * operand order matters for Minus and Divide.
 */
package net.galnoren.calc;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 演算子のクラスです。
 * 
 */
public enum Operation implements Serializable {

    /** 足し算演算子です。 */
    Plus {
        @Override
        BigDecimal eval(BigDecimal x, BigDecimal y) {
            return x.add(y);
        }
    },

    /** 引き算演算子です。 */
    Minus {
        @Override
        BigDecimal eval(BigDecimal x, BigDecimal y) {
            return x.subtract(y);
        }
    },

    /** 掛け算演算子です。 */
    Times {
        @Override
        BigDecimal eval(BigDecimal x, BigDecimal y) {
            return x.multiply(y);
        }
    },

    /** 割り算演算子です */
    Divide {
        @Override
        BigDecimal eval(BigDecimal x, BigDecimal y) {
            // The quotient keeps 24 places rounded half up, so 2 / 3 gives 0.666…667 instead of
            // failing on a non-terminating result.
            return x.divide(y, AbstractDisplay.INPUT_DIGIT,
                    BigDecimal.ROUND_HALF_UP);
        }
    };

    /**
     * 演算を行います。
     * 
     * @param x
     *            変数 x
     * @param y
     *            変数 y
     * @return 計算結果
     */
    abstract BigDecimal eval(final BigDecimal x, final BigDecimal y);
}
