package com.example.android.apis;

import java.io.InputStream;

/**
 * Callback interfaces shared by the helper library.
 */
public class JMMInterface
{
	/**
	 * Opens a named file (an asset, for the engines) for the loaders; null when it cannot be opened.
	 */
	public interface IFile
	{
		public InputStream IFile_OnOpen( String inFileName );
	}
}
