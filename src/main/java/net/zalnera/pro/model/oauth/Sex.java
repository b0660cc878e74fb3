package net.zalnera.pro.model.oauth;

/**
 * Lists Male, Female and UnSelected, with UnSelected last at ordinal 2.
 */
public enum Sex {
    Male,
    Female,
    UnSelected
}
