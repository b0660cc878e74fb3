/*
 * Status kinds read through UserStatus.getUserStatusType; only None is defined.
 */
package net.zalnera.pro.model.user;

public enum UserStatusType {
    None
}
