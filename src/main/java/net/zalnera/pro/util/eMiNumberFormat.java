/*
 * Shortens numbers to one decimal with a magnitude suffix: 1500 gives exp 1 and "1.5K", and
 * 2500000 gives exp 2 and "2.5M". Values below 1000, negatives included, are printed unchanged.
 */
package net.zalnera.pro.util;

import java.text.DecimalFormat;

public class eMiNumberFormat {

    public String format(long value) {
        try {
            if (value < 1000)
                return value + "";

            int exp = (int) (Math.log(value) / Math.log(1000));
            DecimalFormat df = new DecimalFormat("0.#");
            String result = String.format("%s%c", df.format(value / Math.pow(1000, exp)), "KMBTPE".charAt(exp - 1));
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
