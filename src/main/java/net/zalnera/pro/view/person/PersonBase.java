/*
 * An empty abstract base class that declares no fields or methods.
 */
package net.zalnera.pro.view.person;

public abstract class PersonBase {
}
