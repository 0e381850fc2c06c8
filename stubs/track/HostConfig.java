// Stand-in for the vendor statistics SDK (OplusTrack): the host configuration, built from its Builder.
// It carries no settings, as nothing is sent anywhere.
package track;

public class HostConfig {
    public HostConfig(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }
    }
}
