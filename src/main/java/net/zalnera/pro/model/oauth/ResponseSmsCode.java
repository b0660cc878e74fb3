package net.zalnera.pro.model.oauth;

/**
 * Declares a class with no fields or methods of its own.
 */
public class ResponseSmsCode {
}
