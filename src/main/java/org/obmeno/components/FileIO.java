/*
 * Provides static file helpers that create a directory path, check that a file exists, write a
 * Bitmap as PNG or JPEG, and delete a directory tree. The image writers return true only after the
 * stream is flushed and closed. Exceptions are printed or logged and reported as false.
 */
package org.obmeno.components;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.obmeno.core.CONSTANTS;

public class FileIO 
{
	public static boolean createHomeDir_SD(String home)
	{
		File myDir = new File(home);
		// mkdirs also returns false when the directory already exists.
		return myDir.mkdirs(); 
	}
	
	public static boolean isFileExists(String path, String fileName)
	{
		File file = new File(new File(path), fileName);
		return file.exists();
	}
	

	public static boolean SaveBitmapToSdCard(Bitmap bmp, String fileName)
	{
		boolean saved = false;
		File file = new File(CONSTANTS.ExtrnStrgDirPath, fileName);
		// An existing file is never overwritten; the method returns false without writing.
		if(file.exists()) return saved; 

		try 
		{
			OutputStream fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			saved = true;
		} 
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Log.e("Mumbai77",e.toString());
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		return saved;
	}
	
	public static boolean saveAsJpg(File f,Bitmap mBitmap)
	{
		boolean saved = false;
		FileOutputStream fos;
		try 
		{
			fos = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.flush();
			fos.close();
			saved = true;
		} catch (FileNotFoundException e)
		{
			Log.e("Mumbai77","FileNotFoundException - "+e.getMessage());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return saved;
	}
	
	
	
	/**
	 * Deletes the files first, recursing into subdirectories, and then the directory itself. Only
	 * that last delete decides the result, so child failures are ignored. When listFiles gives
	 * null, it returns true without deleting anything.
	 */
	public static boolean deleteDirectory(File path) 
	{
	    if( path.exists() ) 
	    {
	      File[] files = path.listFiles();
	      if (files == null) 
	      {
	          return true;
	      }
	      for(int i=0; i<files.length; i++) 
	      {
	         if(files[i].isDirectory()) 
	         {
	           deleteDirectory(files[i]);
	         }
	         else 
	         {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	  }
}
