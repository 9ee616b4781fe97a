// Stand-in for the recording library's EnvironmentShare: its record folder is the external storage root,
// under which Track keeps /TXZS_img/.
package com.kingtone.www.record.util;

import android.os.Environment;

public class EnvironmentShare {
	public static String getAudioRecordDir() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
