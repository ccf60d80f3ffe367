/*
 * Holds one row of a SQL EXPLAIN result as public fields with getters and setters, plus a link to
 * a QueryPlanNode. The static strings are the values the type column can take and the phrases that
 * can appear in the Extra column. Two of them are read here: usesTemporary and usesFilesort search
 * extra for the temporary and filesort phrases as substrings, so one Extra value can report
 * several phrases at once.
 */
package unnamed;

/**
 * Resultrow model class
 * 
 */
public final class ExplainRow
{
    /**
     * Values of the type column, held as exact strings.
     */
    private static  String TYPE_SYSTEM = "system";
    private static  String TYPE_CONST = "const";
    private static  String TYPE_EQ_REF = "eq_ref";
    private static  String TYPE_REF = "ref";
    private static  String TYPE_FULLTEXT = "fulltext";
    private static  String TYPE_REF_OR_NULL = "ref_or_null";
    private static  String TYPE_INDEX_MERGE = "index_merge";
    private static  String TYPE_UNIQUE_SUBQUERY = "unique_subquery";
    private static  String TYPE_INDEX_SUBQUERY = "index_subquery";
    private static  String TYPE_RANGE = "range";
    private static  String TYPE_INDEX = "index";
    private static  String TYPE_ALL = "ALL";
    /**
     * Extra column phrases, matched as plain text.
     */
    private static  String EXTRA_DISTINCT = "Distinct";
    private static  String EXTRA_FULL_SCAN_ON_NULL_KEY = "Full scan on NULL key";
    private static  String EXTRA_IMPOSSIBLE_WHERE = "Impossible WHERE noticed after reading const tables";
    private static  String EXTRA_NO_TABLES = "No tables";
    private static  String EXTRA_NOT_EXISTS = "Not exists";
    /**
     * These two are regular expressions because the number varies, e.g. "Range checked for each
     * record (index map: 3)"; the range pattern carries .* on both ends so a whole-string match
     * still finds it inside a longer Extra value, while the scanned pattern has no such ends.
     */
    private static  String RANGE_CHECKED_PATTERN = ".*Range checked for each record \\(index map: [0-9]+\\).*";
    private static  String SCANNED_DATABASES_PATTERN = "Scanned [0-9]+ databases";
    private static  String EXTRA_SELECT_TABLES_OPTIMIZED_AWAY = "Select tables optimized away";
    private static  String EXTRA_SKIP_OPEN_TABLE = "Skip_open_table";
    private static  String EXTRA_OPEN_FRM_ONLY = "Open_frm_only";
    private static  String EXTRA_OPEN_TRIGGER_ONLY = "Open_trigger_only";
    private static  String EXTRA_OPEN_FULL_TABLE = "Open_full_table";
    private static  String EXTRA_USING_FILESORT = "Using filesort";
    private static  String EXTRA_USING_INDEX = "Using index";
    private static  String EXTRA_USING_INDEX_CONDITION = "Using index condition";
    private static  String EXTRA_USING_INDEX_FOR_GROUP_BY = "Using index for group-by";
    private static  String EXTRA_USING_JOIN_BUFFER = "Using join buffer";
    private static  String EXTRA_USING_MRR = "Using MRR";
    /**
     * The union phrases stop at "(" because a list of index names follows, e.g. "Using
     * union(a,b)", so they fit only as substring tests.
     */
    private static  String EXTRA_USING_SORT_UNION = "Using sort_union(";
    private static  String EXTRA_USING_UNION = "Using union(";
    private static  String EXTRA_USING_INTERSECT = "Using intersect(";
    private static  String EXTRA_USING_TEMPORARY = "Using temporary";
    private static  String EXTRA_USING_WHERE = "Using where";

    /**
     * Public like the other fields, so the setter and direct assignment are interchangeable.
     */
    public QueryPlanNode plan;
    
    public final void setPlan(QueryPlanNode plan)
    {
        this.plan = plan;
    }

    /**
     * @return the plan
     */
    public final QueryPlanNode getPlan()
    {
        return plan;
    }

    /**
     * Query type
     * 
     */
    public String selectType;

    public final String getSelectType()
    {
        return selectType;
    }
    
    /**
     * Substring search: an extra of "Using temporary; Using filesort" gives true here and in
     * usesFilesort; a null extra throws NullPointerException.
     */
    public final boolean usesTemporary()
    {
        if (extra.indexOf(EXTRA_USING_TEMPORARY) >= 0)
        {
            return true;
        }
        return false;
    }    
    
    public final boolean usesFilesort()
    {
        if (extra.indexOf(EXTRA_USING_FILESORT) >= 0)
        {
            return true;
        }
        return false;
    }    

    public final void setSelectType(String selectType)
    {
        this.selectType = selectType;
    }

    /**
     * Table name
     * 
     */
    public String table;

    public final String getTable()
    {
        return table;
    }

    public final void setTable(String table)
    {
        this.table = table;
    }

    /**
     * Query type
     * 
     */
    public String type;

    public final String getType()
    {
        return type;
    }

    public final void setType(String type)
    {
        this.type = type;
    }

    /**
     * Possible keys
     * 
     */
    public String possibleKeys;

    public final String getPossibleKeys()
    {
        return possibleKeys;
    }

    public final void setPossibleKeys(String possibleKeys)
    {
        this.possibleKeys = possibleKeys;
    }

    public int id;

    public final int getId()
    {
        return id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    /**
     * Keys used
     * 
     */
    public String key;

    /**
     * keyLength and ref have no accessors and are read and written directly.
     */
    public int keyLength;

    public String ref;

    /**
     * @return the key
     */
    public final String getKey()
    {
        return key;
    }

    /**
     * @param key the key to set
     */
    public final void setKey(String key)
    {
        this.key = key;
    }

    /**
     * rows
     * 
     */
    public int rows;

    public final int getRows()
    {
        return rows;
    }

    public final void setRows(int rows)
    {
        this.rows = rows;
    }

    /**
     * Extra
     * 
     */
    public String extra;

    public final String getExtra()
    {
        return extra;
    }

    public final void setExtra(String extra)
    {
        this.extra = extra;
    }
}
