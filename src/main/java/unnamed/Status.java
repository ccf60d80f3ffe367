/*
 * Holds a numeric status code and a message, both set by the constructor and read through getters.
 */
package unnamed;

public final class Status
{
   private static int STATUS_OK = 1;
   private static int STATUS_UNKNOWN = -1;
   private static int STATUS_FAILED = -2;
   private static int STATUS_TIMEOUT = -3;

   /**
    * A code is not checked against the STATUS_ constants; any int is stored as given.
    */
   int code;
   String message;


   public Status(int code, String message)
   {
      this.code = code;
      this.message = message;
   }



   public final String getMessage()
   {
      return message;
   }

   public final int getCode()
   {
      return code;
   }
}
