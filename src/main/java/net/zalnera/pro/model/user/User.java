/*
 * Holds four string values, Sp, Ext, Sch and Fea, exposed through getters only; nothing in this
 * class sets them.
 */
package net.zalnera.pro.model.user;

public class User {

    private String Sp;
    private String Ext;
    private String Sch;
    private String Fea;

    public String getExt() {
        return Ext;
    }

    public String getFea() {
        return Fea;
    }

    public String getSch() {
        return Sch;
    }

    public String getSp() {
        return Sp;
    }
}
