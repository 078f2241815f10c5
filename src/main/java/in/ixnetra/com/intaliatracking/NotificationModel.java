package in.ixnetra.com.intaliatracking;

/**
 * One stored notification: the header it is grouped under and its message.
 */
public class NotificationModel {

    private String header;
    private String message;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
