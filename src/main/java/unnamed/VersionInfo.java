package unnamed;

/**
 * Another name for {@link AppConfig}.
 */
public final class VersionInfo extends AppConfig {
}
