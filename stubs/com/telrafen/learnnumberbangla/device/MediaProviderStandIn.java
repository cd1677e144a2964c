// Stand-in for the device's media provider (authority "media"), which Robolectric lacks: the start
// and the tests register it; it is not in the app's manifest. It answers MediaStore.scanFile's
// "scan_file" call for an existing file with a content Uri of its own, one id per path.
package com.telrafen.learnnumberbangla.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.HashMap;

public class MediaProviderStandIn extends ContentProvider
{
	private final HashMap<String, Long> m_ids = new HashMap<String, Long>();

	@Override
	public Bundle call(String strMethod, String strArg, Bundle extras)
	{
		Bundle out = new Bundle();
		if("scan_file".equals(strMethod) && new File(strArg).isFile())
		{
			if(!m_ids.containsKey(strArg))
				m_ids.put(strArg, (long)m_ids.size() + 1);
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + m_ids.get(strArg)));
		}
		return out;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	/**
	 * This stub always returns null, while the real media provider answers queries with a cursor.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
