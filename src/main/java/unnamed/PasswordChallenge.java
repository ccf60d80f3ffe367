package unnamed;

import com.trilead.ssh2.InteractiveCallback;

import java.io.IOException;
import java.util.Arrays;

final class PasswordChallenge implements InteractiveCallback
{
   private String password;
   private StringBuilder errors;
   private String hostName;
   private SshTunnelSocketFactory context;


   PasswordChallenge(SshTunnelSocketFactory context, String password, StringBuilder errors, String hostName)
   {
      this.context = context;
      this.password = password;
      this.errors = errors;
      this.hostName = hostName;
   }

   /**
    * Answers keyboard-interactive prompts. No prompts gets an empty answer, and exactly one prompt
    * starting with "password" gets the stored password. Anything else appends a space to errors
    * and fails with IOException.
    */
   public final String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompts, boolean[] echo) throws IOException
   {
      context.logger.debug("Keyboard-interactive asking for name=" + name + ", instruction=" + instruction + ", numPrompts=" + numPrompts + ", prompts=" + Arrays.asList(prompts).toString());

      if (numPrompts == 0) {
         return new String[0];
      }

      // The prefix match ignores case, so "Password:" qualifies.
      if (numPrompts == 1 && prompts[0].toLowerCase().startsWith("password")) {
         context.logger.debug("Returning password");
         return new String[] { password };
      }

      context.logger.debug("Keyboard-interactive not possible");
      errors.append(" ");
      throw new IOException(Messages.format("err.sshpasswordauthnotsupported", hostName));
   }
}
