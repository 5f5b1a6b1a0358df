/*
 * Shows a JDBC result set in a Swing table, building a fresh model on each load. One column,
 * picked by a zero-based index, can be marked as boolean. That column alone is editable, reports
 * Boolean so it renders as a check box, and is filled from a number where 1 means true. Set the
 * boolean column before loading, because rows are converted as they are read.
 */
package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ResultSetTable extends JTable
{

  private DefaultTableModel dataModel;
     
  /**
   * Zero-based index of the boolean column, or null for none; the model's overrides read it on
   * every call.
   */
  Integer booleanCol = null;  
    
  //Creates the data model from the result set
  public void loadResultSet(ResultSet rs)
  {
    dataModel = new DefaultTableModel()
    {
        @Override
        public boolean isCellEditable(int rowIndex, int mColIndex)
        {
          if(booleanCol != null && booleanCol.equals(mColIndex))
          {
              return true;
          }    
          else
            return false;    
        }
        
        @Override 
        public Class getColumnClass(int column)
        {   
            if(booleanCol != null && booleanCol.equals(column))
              return Boolean.class;   
            else 
              return String.class;
            
         } 
    };
     
     // The model is swapped in before loading, so a failure part way leaves the rows read so far
     // on screen, and the caller gets the error.
     setModel(dataModel);
                           
     // Try-with-resources closes the result set when loading ends, even on error.
     try (rs)
     {
         ResultSetMetaData mdata = rs.getMetaData();
         int colCount = mdata.getColumnCount();
                 
         String[] colNames = new String[colCount];
         for(int i=1; i<=colCount; i++)
         {
           // Labels rather than names, so SQL aliases become the headers.
           colNames[i-1] = mdata.getColumnLabel(i);
         }  
           
         dataModel.setColumnIdentifiers(colNames);

         while(rs.next())
         {    
             Object[] rowData = new Object[colCount];
             for(int i=1; i<=colCount; i++)
             {
               // booleanCol is zero-based and JDBC columns are one-based, so a booleanCol of 2
               // matches i of 3.
               if(booleanCol != null && ((booleanCol + 1) == i))
               { 
                 // getLong reads a SQL NULL as 0, so it shows as false.
                 rowData[i-1] = (rs.getLong(i) == 1L)? true:false;
               }
               else 
                 rowData[i-1] = rs.getObject(i);
             }        
             dataModel.addRow(rowData);
         }
      }
      catch(SQLException ex) 
      {
          // Wrapped unchecked so callers need not declare SQLException.
          throw new IllegalStateException(ex);
      }
   }


  public Integer getBooleanCol() {
    return booleanCol;
  }

  public void setBooleanCol(Integer booleanCol) {
    this.booleanCol = booleanCol;
  }
}
