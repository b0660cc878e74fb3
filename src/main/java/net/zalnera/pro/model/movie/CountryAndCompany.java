/*
 * Keeps two Strings under the lowercase names en and fa, unlike the capitalized fields in the
 * other classes, so anything matching by field name sees these lowercase names.
 */
package net.zalnera.pro.model.movie;

import java.io.Serializable;

public class CountryAndCompany implements Serializable {

    private String en;
    private String fa;

    public String getEn() {
        return en;
    }

    public String getFa() {
        return fa;
    }


    public void setEn(String en) {
        this.en = en;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }
}
