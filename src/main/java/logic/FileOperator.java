/*
 * Measures a directory tree on external storage and formats the byte count for display.
 * getOsmdroidFileSize locates the folder through findOsmdroidFile, sums it with sizeOfDir and
 * passes the total to readableFileSize. All members are static.
 */
package logic;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public abstract class FileOperator {

    public static String readableFileSize(long size) {
        if(size <= 0) return "0 MB";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // For 1536 bytes the log ratio is about 1.06, so digitGroups is 1 and the output is 1.5
        // KB, with the decimal separator of the default locale.
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static long sizeOfDir(final File dir)
    {
    	try
    	{
	        if (dir == null || !dir.exists())
	            return 0;
	        if (dir.isFile())
	            return dir.length();
	
        	long result = 0;
            for (final File file : dir.listFiles()) {
                if (dir.isDirectory()) {
                    long sizeOfDir = sizeOfDir(file);
                    // A -1 from any nested call aborts the whole walk with -1, which
                    // getOsmdroidFileSize then shows as 0 MB.
                    if (sizeOfDir < 0) return -1;
                    result += sizeOfDir;
                } else {
                    result += file.length();
                }
            }
            return result;
    	} catch (Exception e) { Log.w(FileOperator.class.getSimpleName(), e.getMessage()); return -1; }
    }
    
    
    public static File findOsmdroidFile()    
    {
        File sdDir = Environment.getExternalStorageDirectory();        
        String path = sdDir.getAbsolutePath() + "/osmdroid/";
        File osmdroid = new File(path);
        return osmdroid;        
    }
    static public final String MB = "MB";
    public static String getOsmdroidFileSize()
    {
	    File osmdroidMapsDir = findOsmdroidFile();    	
	    if (osmdroidMapsDir != null && osmdroidMapsDir.exists()) 
	    	return readableFileSize(sizeOfDir(osmdroidMapsDir));
		return "0 " + MB;    	
    }
}
