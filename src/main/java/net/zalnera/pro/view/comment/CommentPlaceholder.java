/*
 * Declares an empty abstract class that holds no fields or methods.
 */
package net.zalnera.pro.view.comment;

public abstract class CommentPlaceholder{


}
