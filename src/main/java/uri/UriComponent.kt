/*
 * Five URI component choices, from NONE through FULL, plus DEFAULT.
 */
package uri

enum class UriComponent {
    NONE, HOST, URI, FULL, DEFAULT
}
