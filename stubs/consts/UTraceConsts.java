// Stand-in for the vendor trace SDK (UTrace): its constants. No trace service package is known here, so
// the list of service packages to bind is empty and the SDK never binds a service.
package consts;

import java.util.Collections;
import java.util.List;

public final class UTraceConsts {
    public static final List<String> SERVICE_PACKAGES = Collections.emptyList();

    private UTraceConsts() {
    }
}
