/*
 * Records a file's MD5, absolute path and length as a FileMapping row through a helper created on
 * first use. The path and File overloads lead into the FileMapping overload. The methods are
 * synchronized on the class, so the helper is created only once.
 */
package com.priviren.xcloud.util;

import android.content.Context;

import com.priviren.xcloud.database.FileMappingSqliteHelper;
import com.priviren.xcloud.domain.FileMapping;

import java.io.File;

public final class FileMappingUtil
{
	private static FileMappingSqliteHelper fileMappingSqliteHelper = null;

	public synchronized static boolean saveFileMapping(Context context, String fullPath)
	{
		return saveFileMapping(context, new File(fullPath));
	}

	public synchronized static boolean saveFileMapping(Context context, File file)
	{
		boolean isSuccess = false;
		// A null or missing file returns false without touching the database.
		if (file != null && file.exists())
		{
			FileMapping fileMapping = new FileMapping(MD5Util.getFileMD5String(file), file.getAbsolutePath(), file.length());
			isSuccess = saveFileMapping(context, fileMapping);
		}
		return isSuccess;
	}

	public synchronized static boolean saveFileMapping(Context context, FileMapping fileMapping)
	{
		boolean isSuccess = false;
		if (fileMapping != null)
		{
			try
			{
				// 共享的fileMappingSqliteHelper在首次使用时创建
				if (fileMappingSqliteHelper == null)
				{
					fileMappingSqliteHelper = new FileMappingSqliteHelper(context);
				}
				// Success means save returned anything but -1; an exception is printed and gives
				// false.
				if (fileMappingSqliteHelper.save(fileMapping) != -1)
				{
					isSuccess = true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
}
