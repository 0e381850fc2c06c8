// Stand-in for the summary service's client library: what the client reports each state of a summary
// request to.
package client;

import model.SummaryResult;

public interface SummaryStateCallback {
    void onSummaryState(int state, SummaryResult result);
}
