package net.zalnera.pro.model.download;

/**
 * Declares a class with no fields or methods of its own.
 */
public class ReportErrorLink {
}
