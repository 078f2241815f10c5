/*
 * Stand-in for the SQLiteToExcel library (not served by the package registries): exports every
 * table of one of the app's databases to an .xls workbook, a sheet a table with a header row of
 * column names; Apache POI (HSSF) writes the file.
 */
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class SQLiteToExcel {

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }

    private final File database;
    private final String exportPath;

    public SQLiteToExcel(Context context, String dbName, String exportPath) {
        this.database = context.getDatabasePath(dbName);
        this.exportPath = exportPath;
    }

    /**
     * Runs the export on the calling thread and calls the listener inline, so onCompleted or
     * onError has already run before this returns. The published library does the work on a worker
     * thread and posts the callbacks to the main thread.
     */
    public void exportAllTables(String fileName, ExportListener listener) {
        listener.onStart();
        File file = new File(exportPath, fileName);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             HSSFWorkbook workbook = new HSSFWorkbook();
             Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                     + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
            while (tables.moveToNext()) {
                String table = tables.getString(0);
                Sheet sheet = workbook.createSheet(table);
                try (Cursor rows = db.rawQuery("SELECT * FROM \"" + table + "\"", null)) {
                    Row header = sheet.createRow(0);
                    for (int c = 0; c < rows.getColumnCount(); c++) {
                        header.createCell(c).setCellValue(rows.getColumnName(c));
                    }
                    while (rows.moveToNext()) {
                        Row row = sheet.createRow(rows.getPosition() + 1);
                        for (int c = 0; c < rows.getColumnCount(); c++) {
                            row.createCell(c).setCellValue(rows.getString(c));
                        }
                    }
                }
            }
            try (OutputStream out = new FileOutputStream(file)) {
                workbook.write(out);
            }
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(file.getPath());
    }
}
