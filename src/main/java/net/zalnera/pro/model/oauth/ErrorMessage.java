package net.zalnera.pro.model.oauth;

import java.util.Map;

/**
 * Holds ModelState, a map from a string key to an array of message strings, which is read-only.
 */
public class ErrorMessage {

    private Map<String, String[]> ModelState;

    public Map<String, String[]> getModelState() {
        return ModelState;
    }
}
