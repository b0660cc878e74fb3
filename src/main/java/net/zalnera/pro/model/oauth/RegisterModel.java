/*
 * Collects sign-up data: full name, email, password and its confirmation, plus device name, device
 * model and Android version strings. The fields are written only through setters and have no
 * getters. No method here checks that Password and ConfirmPassword match or that any field is
 * non-null.
 */
package net.zalnera.pro.model.oauth;

public class RegisterModel {

    private String FullName;
    private String Email;
    private String Password;
    private String ConfirmPassword;
    private String DeviceName;
    private String DeviceModel;
    private String AndroidVersion;

    public void setAndroidVersion(String androidVersion) {
        AndroidVersion = androidVersion;
    }

    public void setConfirmPassword(String confirmPassword) {
        ConfirmPassword = confirmPassword;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
