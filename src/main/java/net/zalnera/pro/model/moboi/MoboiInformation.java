/*
 * Holds ten point, referral, withdrawal and bank-account values as Strings, each with a plain
 * getter and setter. The class is Serializable with no declared serialVersionUID, so the JVM
 * computes one from the class's fields and non-private methods. Changing those makes copies
 * serialized earlier fail to load with InvalidClassException.
 */
package net.zalnera.pro.model.moboi;

import java.io.Serializable;

public class MoboiInformation implements Serializable {

    private String ReferralCode;

    /**
     * Points, totals and counts are all kept as text, so nothing here adds or compares them. A
     * caller that needs arithmetic must parse them and handle null or non-numeric text itself.
     */
    private String CurrentPoint;

    private String TotalEarned;

    private String TotalPoint;

    private String TotalReferred;

    private String TotalWithdrawAmount;

    private String TotalPaidReferred;

    private String TotalWithdrawPoint;

    /**
     * Neither bank-account field is marked transient, so both are written out with the rest of the
     * object during default serialization.
     */
    private String BankAccountName;

    private String BankAccountNumber;


    public String getBankAccountName() {
        return BankAccountName;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public String getCurrentPoint() {
        return CurrentPoint;
    }

    public String getReferralCode() {
        return ReferralCode;
    }

    public String getTotalEarned() {
        return TotalEarned;
    }

    public String getTotalPaidReferred() {
        return TotalPaidReferred;
    }

    public String getTotalPoint() {
        return TotalPoint;
    }

    public String getTotalReferred() {
        return TotalReferred;
    }

    public String getTotalWithdrawAmount() {
        return TotalWithdrawAmount;
    }

    public String getTotalWithdrawPoint() {
        return TotalWithdrawPoint;
    }

    public void setBankAccountName(String bankAccountName) {
        BankAccountName = bankAccountName;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    public void setCurrentPoint(String currentPoint) {
        CurrentPoint = currentPoint;
    }

    public void setReferralCode(String referralCode) {
        ReferralCode = referralCode;
    }

    public void setTotalEarned(String totalEarned) {
        TotalEarned = totalEarned;
    }

    public void setTotalPaidReferred(String totalPaidReferred) {
        TotalPaidReferred = totalPaidReferred;
    }

    public void setTotalPoint(String totalPoint) {
        TotalPoint = totalPoint;
    }

    public void setTotalReferred(String totalReferred) {
        TotalReferred = totalReferred;
    }

    public void setTotalWithdrawAmount(String totalWithdrawAmount) {
        TotalWithdrawAmount = totalWithdrawAmount;
    }

    public void setTotalWithdrawPoint(String totalWithdrawPoint) {
        TotalWithdrawPoint = totalWithdrawPoint;
    }
}
