/*
 * Selects how QueryFilters matches a filter string against row text: substring or regular
 * expression, each with a negated form.
 */
package unnamed;

public enum FilterType {

  CONTAINS,
  CONTAINS_NOT,
  MATCHES,
  MATCHES_NOT;
}
