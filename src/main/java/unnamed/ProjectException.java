package unnamed;

/**
 * The project database is locked by another running instance of the program.
 */
public class ProjectException extends RuntimeException {
}
