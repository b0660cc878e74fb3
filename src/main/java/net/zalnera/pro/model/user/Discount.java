/*
 * Read-only discount offer: remaining count, percentage, price text and code. The percentage is an
 * int, and no range is enforced here.
 */
package net.zalnera.pro.model.user;

public class Discount {

    private int Remaining;
    private int DiscountPercent;
    private String Price;
    private String Code;

    public String getCode() {
        return Code;
    }

    public int getDiscountPercent() {
        return DiscountPercent;
    }

    public String getPrice() {
        return Price;
    }

    public int getRemaining() {
        return Remaining;
    }
}
