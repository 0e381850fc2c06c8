package util;

import java.util.List;

/**
 * List look-ups that accept a null list.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * The position of [item] in [list], -1 when the list is null or lacks it.
     */
    public static int indexOf(List<?> list, Object item) {
        return list == null ? -1 : list.indexOf(item);
    }
}
