// Stand-in for the vendor push SDK: the content of one received push message.
package pushdata;

import java.io.Serializable;

public class PushContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String messageId;
    public String content;

    @Override
    public String toString() {
        return "PushContent{messageId=" + messageId + ", content=" + content + "}";
    }
}
