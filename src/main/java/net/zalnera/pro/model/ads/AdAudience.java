/*
 * Plain enum of four audience groups, from ALL to SUB, with no fields.
 */
package net.zalnera.pro.model.ads;

public enum AdAudience {
    ALL,
    NOT_LOGGED_IN,
    NO_SUB,
    SUB
}
