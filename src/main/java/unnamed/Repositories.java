/*
 * Gathers one project's id caches and stores, its settings sink and its data source into one
 * object filled by setter injection. Row mappers can then turn stored ids back into names through
 * a single reference.
 */
package unnamed;

import javax.sql.DataSource;

/**
 * The project's registries that the top-list row mappers resolve ids through, with the project
 * settings and the project data source.
 */
public class Repositories {
   public QueryHashCache queries;
   public UserDao users;
   public MetricsStore states;
   public SchemaTable schemas;
   public HostCache hosts;
   public TableDao tables;
   public QueryExampleDao examples;
   public DataSink config;
   /**
    * Every field stays null until its matching setter has run, so a mapper used before injection
    * ends fails when it reaches that field.
    */
   public DataSource dataSource;

   @Inject
   public void setQueries(QueryHashCache queries) {
      this.queries = queries;
   }

   @Inject
   public void setUsers(UserDao users) {
      this.users = users;
   }

   @Inject
   public void setStates(MetricsStore states) {
      this.states = states;
   }

   @Inject
   public void setSchemas(SchemaTable schemas) {
      this.schemas = schemas;
   }

   @Inject
   public void setHosts(HostCache hosts) {
      this.hosts = hosts;
   }

   @Inject
   public void setTables(TableDao tables) {
      this.tables = tables;
   }

   @Inject
   public void setExamples(QueryExampleDao examples) {
      this.examples = examples;
   }

   @Inject
   public void setConfig(DataSink config) {
      this.config = config;
   }

   @Inject
   public void setDataSource(DataSource dataSource) {
      this.dataSource = dataSource;
   }
}
