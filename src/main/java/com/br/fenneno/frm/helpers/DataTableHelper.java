/*
 * Loads a data table from the resource named by the env.dt.filename property and places its cursor
 * on the row whose CT column equals a given test-case id. One lazily created shared instance holds
 * the table, and the static methods delegate to it.
 */
package com.br.fenneno.frm.helpers;

import com.br.fenneno.frm.utils.DataTable;
import com.br.fenneno.frm.utils.GenericDataTable;
import com.br.fenneno.frm.utils.NewGenericDataTable;

import java.io.IOException;
import java.util.ArrayList;

public class DataTableHelper {

    protected boolean isDtInitialized = false;
    protected DataTable dt;
    protected static DataTableHelper instance;

    public static DataTableHelper getInstance(){
        if(instance==null){
            instance = new DataTableHelper();
        }
        return instance;
    }

    public static void initializeDt_(int ct) throws InterruptedException, IOException{
        getInstance().initializeDt(String.valueOf(ct));
    }

    public void initializeDt(String ct) throws InterruptedException{
        Thread.sleep(1000);

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A name ending in .xls selects GenericDataTable; any other name selects
        // NewGenericDataTable.
        if(PropertyHelper.getProperty("env.dt.filename").endsWith(".xls")){
            dt = new GenericDataTable(loader.getResourceAsStream(PropertyHelper.getProperty("env.dt.filename")));
        } else {
            dt = new NewGenericDataTable<>(loader.getResourceAsStream(PropertyHelper.getProperty("env.dt.filename")));
        }
        dt.setFirstRow();

        // If no row matches, the loop stops after stepping once per row, and the flag below is
        // still set to true.
        for (int i = 0; i < dt.getRowCount(); i++) {
            if (dt.getStringOf("CT").equals(ct)) {
                break;
            }
            dt.setNextRow();
        }

        isDtInitialized = true;
    }

    /**
     * Returns an empty list when no table has been loaded; otherwise scanning moves the shared
     * cursor, which stays wherever the read loop ended.
     */
    public static ArrayList<Integer> getRows(int ct) {
        DataTable dt = getDt_();
        ArrayList<Integer> rows = new ArrayList<Integer>();

        if (dt != null) {
            dt.setFirstRow();
            while(dt.read()){
                if(dt.getStringOf("CT").equals(String.valueOf(ct))){
                    rows.add(dt.getCurrentRow());
                }
                dt.setNextRow();
            }
        }
        return rows;
    }

    public static DataTable getDt_(){
        return getInstance().getDt();
    }

    public DataTable getDt() {
        return dt;
    }

    public static boolean isDtInitialized(){
        return getInstance().isDtInitialized;
    }
}
