/*
 * Downloads a URL to a file on background threads and reports to a Messenger with what codes 1 for
 * progress, 2 for done, 3 for stopped and -1 for error. Create records the target, marks a
 * download active and posts to startHandler, which starts a downloadTask. The task sizes the file,
 * starts FileDownloadThread workers for byte ranges and polls them each second. Both report
 * through sendMsg to handler, which renames the temporary file on completion.
 */
package cfy.goo.cfyres;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class CfyDownloadFile {
	private final static String TAG = "CfyDownloadFile:::";

	private long downLoadFileSize;
	int counter = 0;
	private boolean isDown = false;

	private long fileSize;

	private downloadTask currentTask;
	private String fileName;
	private String okName;
	private String urlStr;

	public Messenger mesenger;
	public Handler mh;

	/**
	 * Both handlers use the no-argument constructor, so they bind to the Looper of the thread that
	 * constructs this object, and that thread must have one.
	 */
	Handler startHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unused")
			Message temmsg = Message.obtain();
			switch (msg.what) {
			case 0:
				currentTask = new downloadTask(urlStr, 1, fileName);
				currentTask.start();
				break;
			}
		}
	};
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (mesenger != null && !Thread.currentThread().isInterrupted()) {
					Message temmsg = Message.obtain();
					switch (msg.what) {
					case 1:
						// Percent is computed in long arithmetic; 250,000 of 1,000,000 bytes gives
						// 25.
						long result = (downLoadFileSize * 100) / fileSize;
						temmsg.what = 1;
						temmsg.arg1 = (int) result;
						temmsg.getData().putString("ms", "正在下载");
						mesenger.send(temmsg);
						break;
					case 2:
						// Completion drops the progress record and renames "name.tem" to the final
						// name before reporting that path.
						CfyFile.Delete(fileName + ".dio");
						CfyFile.ReNameTo(fileName, okName);
						temmsg.what = 2;
						temmsg.getData().putString("ms", "下载完成");
						temmsg.getData().putString("path", okName);
						mesenger.send(temmsg);
						isDown = false;
						break;
					case 3:
						temmsg.what = 3;
						temmsg.getData().putString("ms", "停止下载");
						temmsg.getData().putString("path", okName);
						mesenger.send(temmsg);
						isDown = false;
						break;
					case -1:
						// An error deletes the progress record, so the next attempt cannot resume
						// and starts from zero.
						CfyFile.Delete(fileName + ".dio");
						temmsg.what = -1;
						temmsg.getData().putString("path", okName);
						temmsg.getData().putString("ms",
								msg.getData().getString("ms"));
						mesenger.send(temmsg);
						isDown = false;
						break;
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	public CfyDownloadFile(Messenger m, Handler h) {
		mesenger = m;
		mh = h;
	}

	public void SetHandler(Handler h) {
		mesenger = new Messenger(h);
		mh = h;
	}

	public void Create(String url, String filename) {
		try {
			if (!isDown) {
				isDown = true;
				urlStr = url;
				// With filename "a.apk", data goes to "a.apk.tem", progress is recorded in
				// "a.apk.tem.dio", and only success renames it to "a.apk".
				this.fileName = filename + ".tem";
				this.okName = filename;
				startHandler.sendEmptyMessage(0);
			} else {
				// told to the script directly: handler's -1 would end the running download
				Message m = Message.obtain();
				m.what = -1;
				m.getData().putString("ms", "正在下载文件，请下载完毕再创建新的下载任务。");
				mesenger.send(m);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMsg(e.toString());
		}
	}

	/**
	 * Stopping only clears the flag; within about a second the polling loop stops the workers,
	 * deletes the temporary and record files and sends code 3.
	 */
	public void Stop() {
		if (isDown) {
			isDown = false;
		} else {
			sendMsg("没有正在下载的内容");
		}
	}

	public class downloadTask extends Thread {
		String urlStr;
		String threadNo;
		String fileName;
		private int threadNum = 5;

		public downloadTask(String urlStr, int tNum, String fileName) {
			this.urlStr = urlStr;
			// startHandler passes 1, so a single worker is used instead of the default 5.
			this.threadNum = tNum;
			this.fileName = fileName;
		}

		private int blockSize;
		private int resumeOffset;
		private int downloadSizeMore;

		@Override
		public void run() {
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			resumeOffset = 0;
			try {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				// getContentLength returns -1 when the length is unknown; that case is reported as
				// an error before any file is created.
				fileSize = conn.getContentLength();
				Log.v(TAG, "run 文件大小" + fileSize);
				if (fileSize == -1) {
					sendMsg("文件不存在");
					return;
				}
				// With 1,000,003 bytes and 5 threads, blockSize is 200,000 and the remainder 3;
				// with one thread the block is the whole file and the remainder 0.
				blockSize = (int) fileSize / threadNum;
				downloadSizeMore = (int) fileSize % threadNum;
				File file = new File(fileName);
				File fileinfo = new File(fileName + ".dio");
				if (file.exists()) {
					if (fileinfo.exists()) {
						// The record holds the URL, end position and bytes downloaded on separate
						// lines. It is reused only when the URL matches and downloaded is below
						// end; "u\n999\n400" resumes at offset 400.
						String[] strs = CfyFile.Read(fileName + ".dio").split(
								"\n");
						if (strs[0].equals(url.toString())) {
							long littlefike = Long.parseLong(strs[2]);
							long bigfile = Long.parseLong(strs[1]);
							if (littlefike < bigfile) {
								resumeOffset = Integer.parseInt(strs[2]);
							}
						}
					}
					// createNewFile leaves an existing file untouched, so without a usable record
					// the old content stays until overwritten.
					if (resumeOffset == 0) {
						file.createNewFile();
						fileinfo.createNewFile();
					}
				} else {
					file.createNewFile();
					fileinfo.createNewFile();
				}
				int i = 0;
				for (i = 0; i < threadNum; i++) {
					// Worker i gets the inclusive range blockSize*i+resumeOffset to
					// (i+1)*blockSize-1; with one thread and 1000 bytes that is 0 to 999, or 400
					// to 999 after resuming at 400.
					FileDownloadThread fdt = new FileDownloadThread(url, file,
							blockSize * i + resumeOffset, (i + 1) * blockSize
									- 1);
					fdt.setName("Thread" + i);
					fdt.start();
					fds[i] = fdt;
				}
				boolean finished = false;
				while (!finished) {
					if (!isDown) {
						Log.v(TAG, "!isDown ");
						for (i = 0; i < fds.length; i++) {
							fds[i].isTrue = false;
						}
						file.delete();
						CfyFile.Delete(fileName + ".dio");
						sendMsg(3);
						return;
					}
					// Each poll counts the remainder bytes and the resumed prefix as done, then
					// adds every worker's own count.
					downLoadFileSize = downloadSizeMore + resumeOffset;
					finished = true;
					for (i = 0; i < fds.length; i++) {
						downLoadFileSize += fds[i].getDownloadSize();
						// A worker with isTrue cleared has already sent its own error; the task
						// then reports "出错" as well and stops polling.
						if (!fds[i].isTrue) {
							sendMsg("出错");
							return;
						}
						if (!fds[i].isFinished()) {
							finished = false;
						}
					}
					sendMsg(1);
					// Progress is sent once per poll, so the script sees about one update per
					// second.
					sleep(1000);
				}
				sendMsg(2);
			} catch (Exception e) {
				sendMsg(e.toString());
			}
		}

	}

	public class FileDownloadThread extends Thread {
		private static final int BUFFER_SIZE = 1024;
		private URL url;
		private File file;
		private int startPosition;
		private int curPosition;
		private int endPosition;
		public boolean isTrue;
		private boolean finished = false;
		private int downloadSize = 0;

		public FileDownloadThread(URL url, File file, int startPosition,
				int endPosition) {
			this.url = url;
			this.file = file;
			this.startPosition = startPosition;
			this.curPosition = startPosition;
			this.endPosition = endPosition;
			isTrue = true;
		}

		public void run() {
			BufferedInputStream bis = null;
			RandomAccessFile fos = null;
			byte[] buf = new byte[BUFFER_SIZE];
			URLConnection con = null;
			try {
				con = url.openConnection();
				con.setReadTimeout(30000);
				con.setConnectTimeout(20000);
				con.setAllowUserInteraction(true);
				// The Range header asks only for this worker's inclusive byte range, and seek
				// places the bytes at the same offset in the shared file.
				con.setRequestProperty("Range", "bytes=" + startPosition + "-"
						+ endPosition);
				Log.v("url", file.getAbsolutePath());
				fos = new RandomAccessFile(file, "rw");
				fos.seek(startPosition);
				bis = new BufferedInputStream(con.getInputStream());

				while (curPosition <= endPosition) {
					// isTrue is cleared by the task on Stop; the worker then marks itself finished
					// and closes its streams.
					if (!isTrue) {
						finished = true;
						bis.close();
						fos.close();
						return;
					}
					int len = bis.read(buf, 0, BUFFER_SIZE);
					if (len == -1) {
						break;
					}
					fos.write(buf, 0, len);
					curPosition = curPosition + len;
					// Only bytes up to endPosition are counted: with endPosition 999, a 20-byte
					// read from 990 reaches 1010 and adds 20-11+1=10.
					if (curPosition > endPosition) {
						downloadSize += len - (curPosition - endPosition) + 1;
					} else {
						downloadSize += len;
					}
					// The record is rewritten after every buffer, so an interrupted download can
					// later resume from the last count.
					CfyFile.CreateFile(
							fileName + ".dio",
							url.toString() + "\n" + endPosition + "\n"
									+ downloadSize);
				}
				finished = true;
				bis.close();
				fos.close();
			} catch (FileNotFoundException e) {
				Log.v("e", e.toString());
				sendMsg("目录不存在。请检查输入是否正确");
				isTrue = false;
			} catch (IOException e) {
				sendMsg(e.toString());
				isTrue = false;
			} catch (Exception e) {
				sendMsg(e.toString());
				isTrue = false;
			}
		}

		public boolean isFinished() {
			return finished;
		}

		public int getDownloadSize() {
			return downloadSize;
		}
	}

	/**
	 * Posts a bare status code with no text.
	 */
	private void sendMsg(int flag) {
		handler.sendEmptyMessage(flag);
	}

	/**
	 * Every text message is posted as code -1, so any string sent through here reaches the script
	 * as an error.
	 */
	private void sendMsg(String msg) {
		Message temmsg = Message.obtain();
		temmsg.what = -1;
		temmsg.getData().putString("ms", msg);
		handler.sendMessage(temmsg);
	}
}
