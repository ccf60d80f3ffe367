/*
 * Works as a foxtrot Job, whose run executes off the event dispatch thread. It writes every field
 * of an existing query example back to its row by id, then calls recordSlowest.
 */
package unnamed;

import foxtrot.Job;

final class UpdateQueryExampleJob extends Job {
    private QueryExample example;
    private ExplainDialogController controller;

    UpdateQueryExampleJob( ExplainDialogController controller, QueryExample example ) {
        this.controller = controller;
        this.example = example;
    }

    public final Object run() {
        QueryExampleDao dao = controller.explainStore;
        QueryExample qe = example;
        // An example without an id is rejected before any database write.
        if ( qe.getExampleId() == null ) {
            throw new IllegalArgumentException( "qe must have an id: " + qe );
        }
        // The argument order matches the placeholders, with the example id last for the WHERE
        // clause. The rating is stored in the text form produced by formatRating.
        dao.jdbcTemplate.update(
                "UPDATE query_example SET query_id=?, query_text=?, schema_id=?, millis=?, rating=?, execution_date=?, rate_date=? WHERE query_example_id=?",
                new Object[]{
                        qe.getQuery().id,
                        qe.getQueryText(),
                        qe.getSchema().value,
                        qe.getMillis(),
                        QueryExampleDao.formatRating( qe.getRating() ),
                        qe.getExecutionDate(),
                        qe.getRateDate(),
                        qe.getExampleId().id,
                } );

        // This runs after the UPDATE has been issued, within the same job.
        dao.recordSlowest( qe );
        return null;
    }
}
