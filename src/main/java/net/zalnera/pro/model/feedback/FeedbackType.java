/*
 * Carries four String values, each with a getter and setter that read and write it unchanged.
 */
package net.zalnera.pro.model.feedback;

public class FeedbackType {
    /**
     * These fields are public, so any code can read or overwrite them directly and bypass the
     * accessors; a field never set stays null.
     */
    public String Bug;
    public String Request;
    public String Suggestion;
    public String Comment;

    public String getBug() {
        return Bug;
    }

    public String getComment() {
        return Comment;
    }

    public String getRequest() {
        return Request;
    }

    public String getSuggestion() {
        return Suggestion;
    }

    public void setBug(String bug) {
        Bug = bug;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public void setRequest(String request) {
        Request = request;
    }

    public void setSuggestion(String suggestion) {
        Suggestion = suggestion;
    }

}
