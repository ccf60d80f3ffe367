/*
 * Configures AbstractCache for the schema_ table, whose id column is schema_id and whose name
 * column is name. A row is inserted with only its name, and the cache is sized at 100. Keys come
 * from SchemaId.value, and KeyedItem supplies the name as key and the id as item.
 */
package unnamed;

public class SchemaTable extends AbstractCache
{
	public SchemaTable()
	{
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#createRowMapper()
	 */
	@Override
	protected final RowMapper createRowMapper()
	{
		return new SchemaRowMapper();
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#tableName()
	 */
	@Override
	protected final String tableName()
	{
		return "schema_";
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#insertSql()
	 */
	@Override
	protected final String insertSql()
	{
		// Only the name is bound; schema_id is not part of the insert.
		return "INSERT INTO schema_ (name) VALUES (?)";
	}

	private static SchemaId getSchema(KeyedItem t)
	{
		return t.item;
	}

	private static String getSchemaName(KeyedItem t)
	{
		return t.key;
	}

	public final void deleteSchema()
	{
		// This calls only resetIdentity on schema_id; the method itself issues no DELETE.
		super.resetIdentity("schema_id");
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#nameColumn()
	 */
	@Override
	protected final String nameColumn()
	{
		return "name";
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#idColumn()
	 */
	@Override
	protected final String idColumn()
	{
		return "schema_id";
	}

	private static Object getIdValue(SchemaId schemaId)
	{
		return schemaId.value;
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#maxSize()
	 */
	@Override
	protected final int maxSize()
	{
		return 100;
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#toKey(java.lang.Object)
	 */
	@Override
	protected final Object toKey(Object f)
	{
		// Any object that is not a SchemaId fails this cast with a ClassCastException.
		SchemaId schemaId = (SchemaId) f;
		return schemaId.value;
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#getName(java.lang.Comparable)
	 */
	@Override
	protected final Object getName(Comparable comparable)
	{
		KeyedItem keyedItem = (KeyedItem) comparable;
		return keyedItem.key;
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCache#getId(java.lang.Comparable)
	 */
	@Override
	protected final Object getId(Comparable comparable)
	{
		KeyedItem c = (KeyedItem) comparable;
		return c.item;
	}
}
