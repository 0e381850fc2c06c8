/*
 * Maps each network kind to a fixed integer code in type.
 */
package app.transfer.model

enum class NetworkType(val type: Int) {
    DEFAULT(0),
    WIFI(1),
    CELLULAR(2),
    SUB_WIFI(3);
}
