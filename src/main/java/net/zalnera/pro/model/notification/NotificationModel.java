/*
 * Carries one notification's data: title and message texts, picture links, media, music and
 * version strings, expiry and seen values, a NotificationType, a NotificationCommand, a
 * NotificationUserType and three flags. The class is Serializable, so a whole instance can be
 * written with Java serialization. Most fields have both a getter and a setter. Message1 to
 * Message5, Dismiss, NotifSound and SilentHill have getters only, so they keep Java defaults
 * unless something writes them by reflection. DataType can be set either from the enum or from a
 * numeric string.
 */
package net.zalnera.pro.model.notification;

import java.io.Serializable;

public class NotificationModel implements Serializable {

    private String Id;
    private String Title;
    private String Message;
    private String Message1;
    private String Message2;
    private String Message3;
    private String Message4;
    private String Message5;
    private String ShortMessage;
    private String Picture;
    private String BigPicture;
    /**
     * link is the only lower-case field in the class, and getLink and setLink both read and write
     * it directly.
     */
    private String link;
    private String MediaId;
    private String TrailerPosition;
    private String Lyric;
    private String Song;
    private String Photo;
    private String Photo_240;
    private String Artist;
    private String Activity;
    private String Version;
    private int MessageId;
    /**
     * Expire is a long with no range check, and nothing in this class compares it against a clock.
     */
    private long Expire;
    private int Seen;
    private NotificationType DataType;
    private NotificationCommand NotificationCommand;
    private NotificationUserType UserType;
    private boolean Dismiss;
    private boolean NotifSound;
    private boolean SilentHill;

    public String getActivity() {
        return Activity;
    }

    public String getArtist() {
        return Artist;
    }

    public String getBigPicture() {
        return BigPicture;
    }

    public NotificationType getDataType() {
        return DataType;
    }

    public long getExpire() {
        return Expire;
    }

    public String getId() {
        return Id;
    }

    public String getLink() {
        return link;
    }

    public String getLyric() {
        return Lyric;
    }

    public String getMediaId() {
        return MediaId;
    }

    public String getMessage() {
        return Message;
    }

    public String getMessage1() {
        return Message1;
    }

    public String getMessage2() {
        return Message2;
    }

    public String getMessage3() {
        return Message3;
    }

    public String getMessage4() {
        return Message4;
    }

    public String getMessage5() {
        return Message5;
    }

    public int getMessageId() {
        return MessageId;
    }

    public NotificationCommand getNotificationCommand() {
        return NotificationCommand;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getPhoto_240() {
        return Photo_240;
    }

    public String getPicture() {
        return Picture;
    }

    public int getSeen() {
        return Seen;
    }

    public String getShortMessage() {
        return ShortMessage;
    }

    public String getSong() {
        return Song;
    }

    public String getTitle() {
        return Title;
    }

    public String getTrailerPosition() {
        return TrailerPosition;
    }

    public NotificationUserType getUserType() {
        return UserType;
    }

    public String getVersion() {
        return Version;
    }

    public boolean isDismiss() {
        return Dismiss;
    }

    public boolean isNotifSound() {
        return NotifSound;
    }

    public boolean isSilentHill() {
        return SilentHill;
    }

    public void setActivity(String activity) {
        Activity = activity;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    public void setBigPicture(String bigPicture) {
        BigPicture = bigPicture;
    }

    /**
     * This enum overload stores its argument as given, including null. The String overload never
     * produces null, because an array element of values() is never null.
     */
    public void setDataType(NotificationType dataType) {
        DataType = dataType;
    }

    /**
     * Parses dataType as a decimal int and uses it as an index into NotificationType.values(), so
     * the mapping follows the enum's declaration order. For example, "0" gives Movie, "3" gives
     * Message and "8" gives UserList. A null or non-numeric string throws NumberFormatException,
     * and a number outside 0 to 8 throws ArrayIndexOutOfBoundsException. Reordering or inserting
     * NotificationType constants changes what every stored number means.
     */
    public void setDataType(String dataType) {
        DataType = NotificationType.values()[Integer.parseInt(dataType)];
    }

    public void setExpire(long expire) {
        Expire = expire;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLyric(String lyric) {
        Lyric = lyric;
    }

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setMessageId(int messageId) {
        MessageId = messageId;
    }

    public void setNotificationCommand(NotificationCommand notificationCommand) {
        NotificationCommand = notificationCommand;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setPhoto_240(String photo_240) {
        Photo_240 = photo_240;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    /**
     * Seen accepts any int, and nothing here restricts it to particular values.
     */
    public void setSeen(int seen) {
        Seen = seen;
    }

    public void setShortMessage(String shortMessage) {
        ShortMessage = shortMessage;
    }

    public void setSong(String song) {
        Song = song;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTrailerPosition(String trailerPosition) {
        TrailerPosition = trailerPosition;
    }

    public void setUserType(NotificationUserType userType) {
        UserType = userType;
    }
}
