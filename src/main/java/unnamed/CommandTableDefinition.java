/*
 * Configures the cache base class for the command table. It supplies the table name, the id and
 * name columns, the insert statement and a size of 1000. It also unwraps ProcessState entries and
 * CommandId keys into the values the base class works with.
 */
package unnamed;

public class CommandTableDefinition extends AbstractCache {
  @Override
  protected final RowMapper createRowMapper() {
    return new CommandRowMapper();
  }

  @Override
  protected final String tableName() {
    return "command";
  }

  @Override
  protected final String insertSql() {
    return "INSERT INTO command (name) VALUES(?)";
  }

  public final void resetIds() {
    super.resetIdentity("command_id");
  }

  private static CommandId getIdKey(ProcessState i) {
    return i.id;
  }

  private static String getNameKey(ProcessState i) {
    return i.name;
  }

  @Override
  protected final String nameColumn() {
    return "name";
  }

  @Override
  protected final String idColumn() {
    return "command_id";
  }

  private static Object getIdValue(CommandId h) {
    return h.id;
  }

  @Override
  protected final int maxSize() {
    return 1000;
  }

  @Override
  protected final Object toKey(Object maybe) {
    // A CommandId is unwrapped to its inner id; any other key type throws ClassCastException.
    return ((CommandId) maybe).id;
  }

  @Override
  protected final Object getName(Comparable qual) {
    // A ProcessState supplies its name here and its id to getId; other types throw
    // ClassCastException.
    return ((ProcessState) qual).name;
  }

  @Override
  protected final Object getId(Comparable qual) {
    return ((ProcessState) qual).id;
  }
}
