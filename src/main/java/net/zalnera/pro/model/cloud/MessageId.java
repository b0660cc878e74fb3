/*
 * Wraps a single integer message id, which is set once through the constructor.
 */
package net.zalnera.pro.model.cloud;

public class MessageId {

    private int MessageId;

    public MessageId(int messageId) {
        MessageId = messageId;
    }
}
