/*
 * Copies the bytes found at a URL into a file under the external storage root. It returns 0 when
 * the whole copy succeeds and -1 on any failure, and a failed copy deletes the partial file.
 */
package httptool;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载文件到SD卡
 */
public class HttpDownloader {

	/**
	 * 下载 url 到 SD卡根目录 + path + fileName
	 * @return 0 写入成功，-1 失败
	 */
	public static int downFile(String url, String path, String fileName) {
		// The path is joined to the storage root as a plain string, so it must start with a
		// separator: "/dl" gives root/dl, while "dl" would be glued onto the root's last name.
		File file = new File(Environment.getExternalStorageDirectory() + path, fileName);
		try {
			file.getParentFile().mkdirs();
			InputStream input = new URL(url).openStream();
			OutputStream output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				// Each pass reads up to 4096 bytes and writes only the n bytes actually read. The
				// loop stops when read returns -1 at the end of the stream.
				for (int n; (n = input.read(buffer)) != -1;) {
					output.write(buffer, 0, n);
				}
			} finally {
				input.close();
				output.close();
			}
			return 0;
		} catch (Exception e) {
			// Any exception, from creating the folders to the last write, lands here and removes
			// whatever was written.
			file.delete();
			return -1;
		}
	}
}
