/*
 * Serializable holder that pairs a CargoReturnType outcome with a title, a message and two extra
 * strings, with plain getters and setters and no other logic.
 */
package net.zalnera.pro.download;

import java.io.Serializable;

public class CargoBox implements Serializable {
    private CargoReturnType type;
    /**
     * All four strings start null and nothing here checks them, so a reader must allow for any of
     * them being unset.
     */
    private String title, message, extra, extra2;

    public String getExtra() {
        return extra;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public CargoReturnType getType() {
        return type;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(CargoReturnType type) {
        this.type = type;
    }
}
