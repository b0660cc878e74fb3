/*
 * An empty abstract base class with no members.
 */
package net.zalnera.pro.view.like;

public abstract class LikeBase  {
}
