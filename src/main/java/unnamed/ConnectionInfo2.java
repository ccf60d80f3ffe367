/*
 * Saved connection profile that adds a display name to the inherited host, port, user and password
 * settings. Equality and hash code depend only on the name, so two profiles with the same name
 * count as the same profile even when their hosts differ.
 */
package unnamed;

public final class ConnectionInfo2 extends ConnectionSettings2 {

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public ConnectionInfo2() {
  }
  
  public ConnectionInfo2(String name, String host, int port, String user, char[] pass) {
    super(host, port, user, pass);
    this.name = name;
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    // Hashing only the name keeps hashCode consistent with equals, which also compares only the
    // name.
    result = prime * result + ((name == null) ? 0 : name.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // The exact class check means a plain ConnectionSettings2 never equals a ConnectionInfo2.
    if (getClass() != obj.getClass())
      return false;
    ConnectionInfo2 other = (ConnectionInfo2) obj;
    if (name == null)
    {
      if (other.name != null)
        return false;
    }
    else if (!name.equals(other.name))
      return false;
    
    return true;
  }
  
  private static String defaultName = "(no name)";

  /**
   * The default profile has an empty name, so toString displays it as the "(no name)" placeholder.
   */
  public static ConnectionInfo2 createDefault()
  {
    return new ConnectionInfo2("", "localhost", 3306, "root", new char[0]);
  }

  @Override
  public String toString() {
    // Only an empty name is replaced; a null name makes toString return null.
    if("".equals(name))
      return defaultName;
    else
      return name;
  }
  
  public String name;
  
}
