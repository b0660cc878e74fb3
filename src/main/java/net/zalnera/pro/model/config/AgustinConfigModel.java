/*
 * Holds a string A and a boolean B, which are read through getters only.
 */
package net.zalnera.pro.model.config;

public class AgustinConfigModel {

    private String A;
    private boolean B;

    public String getA() {
        return A;
    }

    public boolean isB() {
        return B;
    }
}
