/*
 * Serves files bundled in the app's assets through content URIs. The URI path, minus its leading
 * slash, is used as the asset path, opened through the AssetManager captured in onCreate, and
 * returned as a file descriptor or described by a one-row cursor. Every URI is reported as a JPEG,
 * and delete, insert, update and openFile do nothing.
 */
package com.mivorio.dev649829.app698876;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Set in onCreate; every open and query below reads from it.
	 */
	private AssetManager assetManager;

	/**
	 * Message for the FileNotFoundException thrown by the open methods, taken from a string
	 * resource with the URI filled in.
	 */
	private static String createOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Reports zero rows removed for any URI.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Fixed type whatever the URI; query reports the same value in its MIME_TYPE column.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Not supported - return nothing.
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		// Returning true tells the system the provider loaded.
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI path (without the leading slash) is the asset path.
		String assetPath = uri.getPath().substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(createOpenErrorMessage(uri));
		}
		try {
			// openFd throws IOException when the asset is missing or cannot be opened as a
			// descriptor; it is rethrown as FileNotFoundException, the type this method declares.
			return assetManager.openFd(assetPath);
		} catch (IOException e) {
			throw new FileNotFoundException(createOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		// Not supported.
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
		throws FileNotFoundException
	{
		// The URI path (without the leading slash) is the asset path.
		String assetPath = uri.getPath().substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(createOpenErrorMessage(uri));
		}
		try {
			// Same lookup as openAssetFile; the MIME filter and options are not consulted.
			return assetManager.openFd(assetPath);
		} catch (IOException e) {
			throw new FileNotFoundException(createOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI path (without the leading slash) is the asset path.
		String path = uri.getPath().substring(1);
		// Stays 0 when the asset cannot be opened, which changes the column set below.
		long size = 0;
		if (path != null) {
			try {
				// Find the size of the file.
				AssetFileDescriptor fd = assetManager.openFd(path);
				if (fd != null) {
					// Only the length is needed, so the descriptor is closed right away.
					size = fd.getLength();
					fd.close();
				}
			} catch (IOException e) {
				// Ignore.
			}
		}

		String[] columnNames = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		// With no known size the SIZE column is left out entirely. For an asset of 52000 bytes at
		// path /photos/a.jpg the row is ("a.jpg", 52000, "image/jpeg", "a.jpg").
		if (size == 0) {
			columnNames = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}
		MatrixCursor cursor = new MatrixCursor(columnNames);
		if (size == 0) {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		}
		else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Not supported.
		return 0;
	}

}
