package net.zalnera.pro.model.oauth;

/**
 * Holds a Login and Password pair with getters and setters. Login is a single string whatever form
 * it takes, and nothing here checks it.
 */
public class LoginAccountModel {

    private String Login;
    private String Password;

    public String getLogin() {
        return Login;
    }

    public String getPassword() {
        return Password;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
