package supplier;

/**
 * Supplier types handed to the tracking config.
 */
public final class Suppliers {
    private Suppliers() {
    }

    /**
     * Gives one value on request.
     */
    public interface ObjectSupplier {
        Object get();
    }
}
