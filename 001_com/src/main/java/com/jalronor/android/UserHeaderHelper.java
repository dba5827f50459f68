/*
 * Downloads a URL into a file and builds the local path for the logged-in user's header image.
 * downloadFile streams the response to disk and passes the file to Utility.deleteFile when the
 * transfer throws or ends short. The other methods read the user id from the private "weixin_user"
 * preferences and combine it with a size picked by screen resolution.
 */
package com.jalronor.android;

import android.app.Activity;

import com.belnovio.android.util.Utility;
import com.jalronor.android.settings.ServerSettings;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UserHeaderHelper {

    public static void downloadFile(String url, String filePath) throws IOException
    {
        // Without a real network the method returns quietly, throws nothing and leaves any
        // existing file untouched.
        if (!Utility.checkRealNetwork()) {
            return;
        }
        
        File file = new File(filePath);
        URL fileUrl = null;
        HttpURLConnection conn = null;
        DataInputStream dis = null;
        InputStream in = null;
        FileOutputStream fos = null;
        int totalSize = 0;
        int readSize = 0;
        try
        {
            fileUrl = new URL(url);
            conn = (HttpURLConnection) fileUrl.openConnection();
            if (conn != null)
            {
                // Connect and read each time out after 10 seconds, and the resulting exception is
                // handled by the catch below.
                conn.setReadTimeout(10 * 1000);
                conn.setConnectTimeout(10 * 1000);
                
                in = (InputStream) conn.getContent(); 
            }
            dis = new DataInputStream(in);
            fos = new FileOutputStream(file);
            // This is -1 when the server sends no length, and then the completeness check below
            // is skipped.
            totalSize = conn.getContentLength();
            byte[] buffer = new byte[1024];
            int byteSize;
            do
            {
                byteSize = dis.read(buffer);
                if (byteSize == -1)
                {
                    break;
                }
                fos.write(buffer, 0, byteSize);
                readSize += byteSize;
            }
            while (true);
        } 
        catch (Throwable e)
        {
            // On any failure every stream is closed and the connection dropped. If the output file
            // had been opened, it is handed to Utility.deleteFile. The original exception is then
            // rethrown to the caller.
            Utility.closeStream(fos);
            Utility.closeStream(dis);
            Utility.closeStream(in);
            
            if (conn != null)
            {
                try
                {
                    conn.disconnect();
                }
                catch (Exception ee)
                {
                    ee.printStackTrace();
                }
            }
            if (fos != null)
            {
                Utility.deleteFile(file);
            }
            throw e;
        }

        // the download is complete only if every announced byte arrived
        boolean isSuccess = totalSize < 0 || readSize == totalSize;
        Utility.closeStream(fos);
        Utility.closeStream(dis);
        Utility.closeStream(in);
        
        if (conn != null)
        {
            try
            {
                conn.disconnect();
            }
            catch (Exception ee)
            {
                ee.printStackTrace();
            }
        }
        
        // Example: an announced length of 5000 with 4096 bytes read makes isSuccess false, so the
        // short file goes to Utility.deleteFile; no exception is raised here, so callers must
        // check for the file themselves.
        if(!isSuccess)
        {
            Utility.deleteFile(file);
        }
    }
	
	public static boolean isWeixinLoggedIn() {
		return !Utility.stringIsEmpty(Utility.getContext().getSharedPreferences("weixin_user", Activity.MODE_PRIVATE).getString("Id", ""));
	}
	
	public static String getHeaderPath() {
		// Example: on a high-resolution screen with user id 42 the name is header_30_42 under the
		// server user path; while logged out the name is header_30_ with nothing after it.
		return Utility.combinePath(ServerSettings.getUserPath(), "header_" + getHeaderSize() + "_" + getWeixinUserId());
	}
	
	public static int getHeaderSize() {
        return AppHelper.isHighResolution() ? 30 : 20;
	}
	
	public static String getWeixinUserId() {
		String id = "";
		
		if (isWeixinLoggedIn()) {
			// Reads the same preference that isWeixinLoggedIn just checked, so the result is
			// either empty or that stored id.
			id = Utility.getContext().getSharedPreferences("weixin_user", Activity.MODE_PRIVATE).getString("Id", "");
		}
		
		return id;
	}
	
}
