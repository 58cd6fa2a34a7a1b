/*
 * Wraps double arithmetic in BigDecimals built from Double.toString, so each operand is taken at
 * its shortest decimal form rather than its exact binary value; the result is converted back to
 * double. Division and rounding round half-up at a given scale. setPricePoint attaches a watcher
 * that reshapes a money field as the user types.
 */
package com.belviro.android.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money (double sums without binary rounding errors).
 */
public class Arith {

    /**
     * The default number of decimals for div: 1.0 / 3 gives 0.3333333333.
     */
    private static final int DEF_DIV_SCALE = 10;

    private Arith() {
    }

    public static double add(double v1, double v2) {
        // Double.toString turns 0.1 into "0.1", whereas new BigDecimal(0.1) would carry the full
        // binary expansion; this way 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    public static double div(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor throws ArithmeticException; 2.0 / 3 at scale 2 gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double v, int scale) {
        // Rounds half-up, so round(2.345, 2) gives 2.35.
        return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** A price times a whole amount. */
    public static double getByMutibyInteger(double price, int amount) {
        return mul(price, amount);
    }

    /**
     * Keeps a money input to at most two decimals (and no leading "." or "00").
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // More than two digits after the point are cut, not rounded: "1.239" becomes
                // "1.23".
                if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
                    text = text.substring(0, text.indexOf(".") + 3);
                    // setText fires this watcher again with the new text, which then passes the
                    // checks unchanged.
                    editText.setText(text);
                    editText.setSelection(text.length());
                }
                // ".5" becomes "0.5", with the cursor placed after "0.".
                if (text.startsWith(".")) {
                    text = "0" + text;
                    editText.setText(text);
                    editText.setSelection(2);
                }
                // A leading zero before another digit is dropped, so "05" becomes "5"; "0" and
                // "0.5" are left as they are.
                if (text.startsWith("0") && text.length() > 1 && !text.startsWith("0.")) {
                    editText.setText(text.substring(1));
                    editText.setSelection(editText.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
