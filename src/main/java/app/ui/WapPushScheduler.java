/*
 * Builds a table from a properties file that maps numeric keys to lists of push files. On run, it
 * schedules one timer task per key; each task reads its files and dispatches their bytes as event
 * 3 content, with a MIME type chosen from the file extension. Because enabled is fixed to false,
 * the constructor returns before loading anything, so tasks stays empty and run schedules nothing.
 */
package app.ui;

import com.motorola.wireless.dp.core.io.IConnectorAdapter;
import com.motorola.wireless.dp.storage.IFileConnection;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

public final class WapPushScheduler implements Runnable {
	private Hashtable tasks = new Hashtable();
	static {
		LoggingMgr.getInstance();
	}

	public WapPushScheduler(Long cohortValue) {
		// Switched off: the properties file is never loaded.
		boolean enabled = false;
		if (!"true".equals(new StringBuffer().append(enabled).toString())) {
			return;
		}
		PropertiesFile props = null;
		String MAGIC_PROPS_PATH = new StringBuffer().append("file:///a").append(
				"/mobile/").append("wappush.properties").toString();
		try {
			props = new PropertiesFile(MAGIC_PROPS_PATH);
		} catch (IOException e) {
			return;
		}

		Enumeration names = props.keys();
		while (names.hasMoreElements()) {
			try {
				String name = (String) names.nextElement();
				Vector fileList = props.getVector(name, null);
				// Keys that are not numbers throw NumberFormatException and are skipped by the
				// catch below.
				long val = Long.parseLong(name);
				if ((val < 0L) || (fileList == null)) {
					continue;
				}
				// Keys 0 to 9 select a cohort: only the key equal to cohortValue is kept, and it
				// is stored under 0. Example: cohort 3 with key "3" fills tasks[0].
				if ((val >= 0L) && (val <= 9L) && (cohortValue != null)
						&& (cohortValue.longValue() == val)) {
					tasks.put(new Long(0L), fileList);
					continue;
				}
				// Keys above 9 are used only when no cohort was given; with a cohort, a key such
				// as "120" is dropped.
				if ((val <= 9L) || (cohortValue != null))
					continue;
				tasks.put(new Long(val), fileList);
			} catch (NumberFormatException e) {
			}
		}
	}

	public final void run() {
		Enumeration taskList = tasks.keys();
		while (taskList.hasMoreElements()) {
			Long wakeupTime = (Long) taskList.nextElement();
			// Declared final so the anonymous task can read this key's file list when it fires.
			final Vector files = (Vector) tasks.get(wakeupTime);

			TimerManager.getInstance().scheduleTask(new TimerTask() {
				public final void run() {
					IConnectorAdapter connector = (IConnectorAdapter) FactoryMgr
							.getImplementation("com.motorola.wireless.dp.core.io.IConnectorAdapter");

					for (int i = 0; i < files.size(); i++) {
						String filePath = (String) files.elementAt(i);
						String mimeType = null;

						// Files with any other extension are skipped without being opened.
						if (filePath.endsWith(".sl"))
							mimeType = "text/vnd.wap.sl";
						else if (filePath.endsWith(".slc"))
							mimeType = "application/vnd.wap.slc";
						else if (filePath.endsWith(".prov"))
							mimeType = "text/vnd.wap.connectivity-xml";
						else if (filePath.endsWith(".provc"))
							mimeType = "application/vnd.wap.connectivity-wbxml";
						else
							continue;
						try {
							String MAGIC_USER_PATH = new StringBuffer().append(
									"file:///a").append("/mobile/").toString();
							IFileConnection connection = (IFileConnection) connector
									.openConnection(new StringBuffer().append(
											MAGIC_USER_PATH).append(filePath)
											.toString());
							if (!connection.exists())
								continue;
							int fileSize = (int) connection.getFileSize();
							if (fileSize <= 0)
								continue;
							byte[] bytes = new byte[fileSize];
							InputStream io = connection.openInputStream();
							// The buffer is sized to the reported file length and filled by a
							// single read; a non-positive count skips the file.
							int totalRead = io.read(bytes);
							if (totalRead <= 0) {
								continue;
							}
							dispatchContent(bytes, mimeType);
						} catch (IOException e) {
						}
					}
				}

				private static void dispatchContent(byte[] data, String mimeType) {
					ContentData cd = new ContentData();
					cd.data = data;
					cd.mimeType = mimeType;
					cd.charset = "UTF8";
					Event event = new Event(3, cd);

					EventDispatcher.peekInstance().dispatch(event);
				}
			}, wakeupTime.longValue());
		}
	}
}
