// Stand-in for the vendor card SDK's trace-helper interface. It declares nothing the app overrides; the
// app's singleton implements it only as a marker.
package traceapi;

public interface ITraceHelper {
}
