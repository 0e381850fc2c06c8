// Stand-in for the summary service's client library: why the service could not summarise a
// recording (speech recognition and summary error codes, a too long text, unsafe content).
package entity;

public class SummaryError {
    public final int type;
    public int asrError;
    public int summaryError;
    public boolean over14kSize;
    public boolean contentSafe;

    public SummaryError(int type) {
        this.type = type;
    }
}
