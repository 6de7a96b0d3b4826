/*
 * Opens one database file by absolute path and keeps the handle cached until close.
 * getWritableDatabase makes any missing parent folders, then opens or creates the file. When the
 * version stored in the file differs from the configured one, it runs onCreate or onUpgrade and
 * records the new version, all inside one transaction. Both methods synchronize on the helper, so
 * concurrent callers share one handle. After close, the next call reopens the file.
 */
package com.priviren.xcloud.database;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Like SQLiteOpenHelper, but opens the database file at an absolute path (no Context needed):
 * creates the file and its folder when missing and runs onCreate/onUpgrade by the stored version.
 */
public abstract class SQLiteOpenHelperByPath {

	private final String dbFilePath;
	private final SQLiteDatabase.CursorFactory factory;
	private final int version;
	private SQLiteDatabase database;

	public SQLiteOpenHelperByPath(String dbFilePath, SQLiteDatabase.CursorFactory factory, int version) {
		// A fresh file reports version 0, so a configured version of 0 would match it and onCreate
		// would never run.
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
		this.dbFilePath = dbFilePath;
		this.factory = factory;
		this.version = version;
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase() {
		if (database != null && database.isOpen()) {
			return database;
		}
		File parent = new File(dbFilePath).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, factory);
		int oldVersion = db.getVersion();
		if (oldVersion != version) {
			db.beginTransaction();
			try {
				if (oldVersion == 0) {
					onCreate(db);
				} else {
					// Any stored version other than 0 lands here, including a higher one. For
					// example, stored 3 with version 2 calls onUpgrade(db, 3, 2).
					onUpgrade(db, oldVersion, version);
				}
				// The version is written inside the transaction. If onCreate or onUpgrade throws,
				// the schema change and the version roll back together and the exception
				// propagates.
				db.setVersion(version);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		database = db;
		return db;
	}

	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
	}
}
