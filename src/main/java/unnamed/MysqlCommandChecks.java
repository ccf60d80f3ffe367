package unnamed;

/**
 * Classifies process-list commands of replication threads: a master's dump threads and a
 * slave's connect threads.
 */
final class MysqlCommandChecks {

   private MysqlCommandChecks() {
   }

   static boolean isDumpCommand(String command) {
      return ProcessState.BINLOG_DUMP_COMMAND.equals(command) || ProcessState.TABLE_DUMP_COMMAND.equals(command);
   }

   static boolean isConnectCommand(String command) {
      return ProcessState.CONNECT_COMMAND.equals(command) || ProcessState.CONNECT_OUT_COMMAND.equals(command);
   }

   /**
    * True for a slave thread that is executing a statement, i.e. a connect thread with info.
    */
   static boolean hasConnectInfo(String command, String info) {
      return isConnectCommand(command) && info != null && info.length() > 0;
   }
}
