/*
 * Holds three strings named Pre, Body and Post plus an Own flag, each with a plain getter and
 * setter; unlike most models here it does not implement Serializable.
 */
package net.zalnera.pro.model.music;

public class FMusicConfig {
    private String Body;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean Own;
    private String Post;
    private String Pre;

    public String getBody() {
        return Body;
    }

    public String getPost() {
        return Post;
    }

    public String getPre() {
        return Pre;
    }

    public boolean isOwn() {
        return Own;
    }

    public void setBody(String body) {
        Body = body;
    }

    public void setOwn(boolean own) {
        Own = own;
    }

    public void setPost(String post) {
        Post = post;
    }

    public void setPre(String pre) {
        Pre = pre;
    }
}
