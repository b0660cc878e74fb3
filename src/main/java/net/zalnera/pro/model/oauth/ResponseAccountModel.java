package net.zalnera.pro.model.oauth;

/**
 * Holds the Response and Message strings, which are read through getters only.
 */
public class ResponseAccountModel {

    private String Response;
    private String Message;

    public String getMessage() {
        return Message;
    }

    public String getResponse() {
        return Response;
    }
}
