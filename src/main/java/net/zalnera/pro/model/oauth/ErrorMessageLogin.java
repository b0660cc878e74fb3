package net.zalnera.pro.model.oauth;

/**
 * Holds the error and error_description strings. The snake_case names are kept as written and are
 * read through getters only.
 */
public class ErrorMessageLogin {

    private String error;
    private String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
