package net.zalnera.pro.model.report;

/**
 * Lists six reportable content kinds: Movie and Series first, then RMusic, RDJMusic, FMusic and
 * Monody.
 */
public enum ReportType {
    Movie,
    Series,
    RMusic,
    RDJMusic,
    FMusic,
    Monody
}
