/*
 * A bundled query, stored in Component.namedQueries under its name.
 */
package bundle

class NamedQuery(val name: String, val bundledQuery: BundledQuery)
