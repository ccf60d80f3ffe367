/*
 * Foxtrot job that rewrites all stored connection settings from the frame. It first deletes every
 * key for each previously stored name, then writes each connection in the frame's list, and
 * finally records the current connection's name as the selected one. Every key is a fixed prefix
 * followed directly by the connection name.
 */
package unnamed;

import foxtrot.Job;

import java.util.Iterator;
import java.util.List;

final class SaveConnectionsJob extends Job {
   SaveConnectionsJob(final ConnectionSettings frame) {
      super();
      this.frame = frame;
   }

   public final Object run() {
      ConfigurationStore store;
      // Clearing the old names first drops connections that were deleted or renamed in the frame,
      // whose keys would otherwise stay in the store.
      List names = this.frame.settings.getConnectionNames();
      Iterator nameIterator = names.iterator();

      // remove all previously stored connections before writing the current ones
      while(nameIterator.hasNext()) {
         String name = (String)nameIterator.next();
         store = this.frame.settings;
         // The prefix and name are joined with no separator: prefix target_host and name Prod give
         // the key target_hostProd.
         this.frame.settings.removeSetting("target_host" + name);
         store.removeSetting("target_port" + name);
         store.removeSetting("target_username" + name);
         store.removeSetting("target_password" + name);
         store.removeSetting("target_use_ssh" + name);
         store.removeSetting("target_ssh_host" + name);
         store.removeSetting("target_ssh_port" + name);
         store.removeSetting("target_ssh_username" + name);
         store.removeSetting("target_ssh_auth_type" + name);
         store.removeSetting("target_ssh_password" + name);
         store.removeSetting("target_ssh_private_key_file" + name);
         store.removeSetting("target_ssh_key_passphrase" + name);
      }

      Iterator connectionIterator = this.frame.connections.iterator();

      while(connectionIterator.hasNext()) {
         ConnectionInfo2 c = (ConnectionInfo2)connectionIterator.next();
         store = this.frame.settings;
         this.frame.settings.setSetting("target_host" + c.name, c.host);
         store.setSetting("target_port" + c.name, String.valueOf(c.port));
         store.setSetting("target_username" + c.name, c.username);
         // Passwords and the key passphrase go through setSecureSetting, with their char arrays
         // turned into Strings for the call.
         store.setSecureSetting("target_password" + c.name, new String(c.password));
         // The tunnel flag is stored as 1 when enabled and 0 otherwise.
         store.setSetting("target_use_ssh" + c.name, c.tunnelEnabled?"1":"0");
         store.setSetting("target_ssh_host" + c.name, c.tunnelHost);
         store.setSetting("target_ssh_port" + c.name, String.valueOf(c.tunnelPort));
         store.setSetting("target_ssh_username" + c.name, c.tunnelUser);
         // Stored as key for AuthType.KEY and as password for any other value, including null.
         store.setSetting("target_ssh_auth_type" + c.name, AuthType.KEY.equals(c.authType)?"key":"password");
         store.setSecureSetting("target_ssh_password" + c.name, new String(c.tunnelPassword));
         store.setSetting("target_ssh_private_key_file" + c.name, c.keyFile);
         store.setSecureSetting("target_ssh_key_passphrase" + c.name, new String(c.keyPassphrase));
      }

      // currentConnection must be set here, since its name is read to record the selection.
      this.frame.settings.setSetting("selected_connection_info_name", this.frame.currentConnection.name);
      return null;
   }

   private ConnectionSettings frame;
}
