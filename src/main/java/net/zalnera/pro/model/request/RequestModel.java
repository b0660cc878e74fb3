/*
 * Holds one Message string with a getter and a setter. The text is stored as given, with no length
 * or null check.
 */
package net.zalnera.pro.model.request;

/**
 * Body of IApiService.request: the film or series a user asks for, in their own words
 * (RequestActivity).
 */
public class RequestModel {

    private String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
