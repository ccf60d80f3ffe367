/*
 * Opens MySQL data sources for whichever connection profile is currently selected in the injected
 * configuration store.
 */
package unnamed;

import javax.sql.DataSource;

public class DatabaseSession
{

  private DataSource defaultDataSource() {
    return getDataSource(null);
  }
  
  @Inject
  public void setSettings(ConfigurationStore settings) {
    this.settings = settings;
  }
  
  /**
   * The profile name is passed through to MySqlConnections.connect, and settings must be injected
   * before this is called.
   */
  public final SingleConnectionDataSource getDataSource(String profileName)
  {
    return MySqlConnections.connect(settings.getSelectedConnectionInfo(), profileName, null);
  }
  
  private ConfigurationStore settings;
}
