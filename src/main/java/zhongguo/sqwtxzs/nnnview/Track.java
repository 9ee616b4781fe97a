/*
 * Background service that syncs a set of image files with a server list each time it is started.
 * Load_AdList fetches the list on a worker thread and hands it to a main-thread Handler. That
 * handler downloads at most two missing files, stores each file's text in preferences under its
 * lowercased name, then deletes local images no longer listed and blanks their entries.
 * download_files runs each download on its own thread and stores the text again once the
 * downloader returns 0. Any exception in the handler ends the pass silently.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.kingtone.www.record.util.EnvironmentShare;

import httptool.HttpDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import zhongguo.sqwtxzs.R;

public class Track extends Service {
	/**
	 * Image folder root; /mnt is stripped from it before TXZS_img is appended.
	 */
	String Temp_path = "" + EnvironmentShare.getAudioRecordDir();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start, including repeated ones, begins a new sync pass.
		this.Load_AdList();
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * Returns false when the file is missing or File throws, and true otherwise.
	 */
	public boolean fileIsExists(String FilePath) {
		try {
			File f = new File(FilePath);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;

	}

	// 【从网络加载广告内容文件列表】=======================================================================
	private void Load_AdList() {
		final StringBuffer path = new StringBuffer(
				"http://ads.example/API/Ser/S_GG_1.aspx?appid=YOUR_APP_ID");

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				String str = msg.getData().getString("GetMsg").trim();
				// Entries are separated by ↓ and fields by ↑: url, file name, text. A failure
				// reply of "0" yields an entry with no ↑, so reading field 1 throws and the outer
				// catch ends the pass.
				String[] Ad_list = str.split("↓");

				int downCount = 0;
				try {
					for (int i = 0; i <= Ad_list.length - 1; i++) {
						if (!fileIsExists(Temp_path.replace("/mnt", "")
								+ "/TXZS_img/" + Ad_list[i].split("↑")[1])) {
							// Only missing files are counted, so files already present never use
							// up the two-download limit.
							downCount = downCount + 1;
							try {
								download_files(Ad_list[i].split("↑")[0],
										Ad_list[i].split("↑")[1],
										Ad_list[i].split("↑")[2]);
							} catch (Exception e) {
							}

							if (downCount == 2) { // 每次最多下载两个文件
								break;
							}

						}
					}

					// 存偏好
					for (int i = 0; i <= Ad_list.length - 1; i++) {
						// Runs for every entry at once, without waiting for downloads, so a listed
						// file's text is stored even before the file arrives.
						Prs_Set_String(Ad_list[i].split("↑")[1].toLowerCase(),
								Ad_list[i].split("↑")[2]);
					}
					// 【删除手机上存在但是没有出现在从网上取得的更新列表中的SD图片】=======================================================
					List<String> ImgList = getImagePathFromSD();
					String[] ImgList2 = ImgList.toArray(new String[ImgList
							.size()]);

					// Local names are compared case-insensitively with field 1 of each entry; ist
					// stays 0 only when no entry matches.
					for (int i = 0; i <= ImgList2.length - 1; i++) {
						int ist = 0;
						for (int j = 0; j <= Ad_list.length - 1; j++) {
							if (ImgList2[i].toLowerCase().equals(
									Ad_list[j].split("↑")[1].toLowerCase())) {
								ist = 1;
							}
						}
						if (ist == 0) {
							File file = new File(Temp_path.replace("/mnt", "")
									+ "/TXZS_img/" + ImgList2[i]);
							File delFile = new File(file.getAbsolutePath());
							if (delFile.exists()) {
								// 先删除文件
								try {
									delFile.delete();
									// Blanks the preference under the same lowercased key that was
									// used when the text was stored.
									Prs_Set_String(delFile.getName()
											.toLowerCase(), "");
								} catch (Exception e) {
								}
							}
						}
					}
					// 【删除手机上存在但是没有出现在从网上取得的更新列表中的SD图片】=======================================================
				} catch (Exception ex) {
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("GetMsg", TryGetUrl(path));
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}
			}
		}.start();

	}

	// 【从网络下载项目图片】并且回调存偏好=======================================================================================================================
	private void download_files(String down_Fileurl, String down_Filename,
			String down_txt) {
		final Handler downloadHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				// The value returned by HttpDownloader.downFile; only 0 triggers the preference
				// write, and other codes are ignored.
				int ist = b.getInt("GetFile");
				if (ist == 0) {
					Prs_Set_String(down_Filename.toLowerCase(), down_txt);
				}

			}
		};

		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt(
							"GetFile",
							HttpDownloader.downFile(down_Fileurl, "/TXZS_img/",
									down_Filename));
					msg.setData(b);
					downloadHandler.sendMessage(msg);
				} catch (Exception e) {
				}
			}

		}.start();
	}

	// 弹出提示
	public void Show_Toast(String str) {
		Toast.makeText(Track.this, str, Toast.LENGTH_SHORT).show();
	}

	// 获取SD卡图片目录下的图片文件名列表===========================================================================================
	private List<String> getImagePathFromSD() {
		// 图片列表
		List<String> picList = new ArrayList<String>();
		// 得到SD卡根目录
		File file = Environment.getExternalStorageDirectory();

		String imagePath = file.toString() + "/TXZS_img";
		File mfile = new File(imagePath);
		File[] files = mfile.listFiles(); // 将所有的文件存入ArrayList中, 并过滤所有图片格式的文件

		// listFiles returns null when the folder is missing, so this loop then throws and the
		// caller's catch ends the pass.
		for (int i = 0; i < files.length; i++) {
			File ffile = files[i];
			if (checkIsImageFile(ffile.getPath())) {
				String F2name = ffile.getPath().substring(
						ffile.getPath().lastIndexOf("/") + 1,
						ffile.getPath().length());
				picList.add(F2name);
			}
		}
		return picList;
	}

	// 检查扩展名
	private boolean checkIsImageFile(String fName) {
		boolean isImageFile = false; // 获取扩展名
		// Takes the text after the last dot, lowercased: "ad.PNG" gives "png" and passes, while a
		// name with no dot uses the whole path.
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (FileEnd.equals("jpg") || FileEnd.equals("gif")
				|| FileEnd.equals("png") || FileEnd.equals("jpeg")
				|| FileEnd.equals("bmp")) {
			isImageFile = true;
		} else {
			isImageFile = false;
		}

		return isImageFile;
	}

	// 【通讯=============================================================================================================================================
	public static String TryGetUrl(StringBuffer path) {
		// Returns the body on HTTP 200 and "0" otherwise, including when the request throws.
		String value = "0";
		try {
			HttpGet httpGet = new HttpGet(path.toString());
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				value = new String(result.getBytes("UTF-8"));
			} else {
				value = "0";
			}
		} catch (Exception e) {
		}

		return value;
	}

	// 存偏好
	public void Prs_Set_String(String Pname, String Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences(getResources()
				.getString(R.string.app_spname), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname, Pvlaue); // 放入Editor
		editor.commit(); // 提交保存数据

	}

}
