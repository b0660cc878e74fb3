/*
 * Serializable holder for a single full-name value, with a getter and a setter.
 */
package net.zalnera.pro.model.user;

import java.io.Serializable;

public class Details implements Serializable {

    private String FullName;

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }
}
