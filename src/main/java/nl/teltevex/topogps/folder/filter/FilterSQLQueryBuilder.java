/*
 * Assembles the SELECT statement that lists folder items matching a Filter, taking column and
 * table names from the helper. buildWithFilter runs the steps in a fixed order: the column list,
 * FROM, an optional full-text search condition, one folder condition, the filter's own conditions,
 * then the filter's order clause. The sql and whereClauses fields are recreated at the start of
 * each build and filled by the private helpers, so they only hold state for the call in progress.
 */
package nl.teltevex.topogps.folder.filter;

import java.util.ArrayList;

import nl.teltevex.topogps.database.FolderItemSQLiteHelper;
import nl.teltevex.topogps.folder.filter.base.Filter;

public class FilterSQLQueryBuilder {

    private StringBuilder sql;
    private ArrayList<String> whereClauses;


    public FilterSQLQueryBuilder(){}

    public String buildWithFilter(Filter filter, FolderItemSQLiteHelper folderItemSQLiteHelper){
        sql = new StringBuilder();
        whereClauses = new ArrayList<>();
        sql.append("SELECT "); // Start

        // Add columns from FolderItemSQLiteHelper
        int i = 0;
        // Columns are comma-separated with no trailing comma; i counts the columns already
        // written, so only the first one skips the separator.
        for (String column : folderItemSQLiteHelper.folderItemColumns){
            if (i > 0) {sql.append(", ");}
            sql.append(column);
            i++;
        }

        sql.append(" FROM ");
        sql.append(folderItemSQLiteHelper.getTableName());

        addSearchClauseIfNecessary(filter, folderItemSQLiteHelper);

        Integer folderLID = filter.folderLID;
        // Exactly one folder condition is added on every path, so the finished statement always
        // has a WHERE. With no folder set, isfolder = 0 keeps folder rows out and returns items
        // from every folder.
        if (folderLID != null) {
            if (filter.hasQuery() && filter.folderTreeLIDs != null){
                // A search in a folder also finds the items in its subfolders.
                whereClauses.add("folderid IN (" + filter.folderTreeLIDs.collapse(",") + ")");
            }else {
                whereClauses.add("folderid = " + folderLID);
            }
        }else{
            whereClauses.add("isfolder = 0");
        }

        whereClauses.addAll(filter.generateSQLWhereClauses());
        // Search clause first, then the folder clause, then the filter's clauses: the list order
        // is the order they appear in the statement.
        joinWhereClauses();
        String orderClause = filter.generateSQLOrderClause();

        // Appended right after the trailing space of the last condition, so the filter's clause
        // must carry its own ORDER BY keyword.
        if (orderClause != null){
            sql.append(orderClause);
        }

        return sql.toString();
    }

    private void addSearchClauseIfNecessary(Filter filter, FolderItemSQLiteHelper folderItemSQLiteHelper){
        if (filter.query != null && !filter.query.isEmpty()){
            // The ? placeholder is not filled here; whoever runs the statement must bind the
            // search text to it.
            String searchClause =
                    "lid"
                            + " IN (SELECT rowid FROM "
                            + folderItemSQLiteHelper.getSearchTableName()
                            + " WHERE "
                            + folderItemSQLiteHelper.getSearchTableName()
                            + " MATCH ?)";
            whereClauses.add(searchClause);
        }
    }

    private void joinWhereClauses(){
        int i = 0;
        for (String whereClause : whereClauses){
            if (i == 0){
                sql.append(" WHERE ");
            }else{
                sql.append(" AND ");
            }
            // Each condition is wrapped in parentheses so an OR inside one cannot bind across the
            // AND joins; conditions a and b give " WHERE  ( a )  AND  ( b ) ".
            sql.append(" ( " + whereClause + " ) ");
            i++;
        }
    }

}
