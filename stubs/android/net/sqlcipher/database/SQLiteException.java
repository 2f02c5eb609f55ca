// Stand-in for SQLCipher's SQLiteException (not served): what the SQLiteDatabase stand-in throws when SQLite fails.
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
    public SQLiteException(String message) {
        super(message);
    }
}
