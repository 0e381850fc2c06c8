// Stand-in for the summary service's client library: one state report of a summary request, as the
// client reads it from the service's answer.
package model;

import entity.SummaryError;

public class SummaryResult {
    public int state;
    public String callId;
    public Long mediaId;
    public String md5;
    public String noteId;
    public long count;
    public String errorMessage;
    public SummaryError errorInfo;
    public String lastCallId;
    public Long lastMediaId;
    public String lastMd5;
}
