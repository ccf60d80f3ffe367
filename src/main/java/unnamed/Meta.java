package unnamed;

/**
 * Extra description of a sample; Sample2 holds one, which nothing sets yet.
 */
final class Meta {
}
