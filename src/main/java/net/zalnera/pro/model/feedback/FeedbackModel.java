/*
 * Holds five values, two ints and three Strings, each behind a getter and setter that store and
 * return the value exactly as given. The class has no checks and is not Serializable.
 */
package net.zalnera.pro.model.feedback;

public class FeedbackModel {

    /**
     * The two int fields start at 0 until set, and no range is enforced, so a negative or very
     * large rate passes through unchanged.
     */
    private int FeedBackType;
    private String Message;
    private String AppVersion;
    private String DeviceId;
    private int Rate;

    public String getAppVersion() {
        return AppVersion;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public int getFeedBackType() {
        return FeedBackType;
    }

    public String getMessage() {
        return Message;
    }

    public int getRate() {
        return Rate;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setFeedBackType(int feedBackType) {
        FeedBackType = feedBackType;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setRate(int rate) {
        Rate = rate;
    }
}
