package unnamed;

/**
 * The application's event bus bean; ConfigHolder and DialogManager name the same instance.
 */
public class DialogManager extends ConfigHolder {
}
