/*
 * Provides file helpers for an Android app: path builders for the app's internal, external and
 * cache directories, parent-directory creation, UTF-8 text read and write, and listing, testing,
 * renaming, deleting and free-space queries. The static helpers report failure as false, 0, "" or
 * null rather than throwing. The two instance copy methods each run on a new thread and return at
 * once. While they run, they publish progress through the volatile state, percent and info fields,
 * which callers poll through the getters. When they finish they invoke the registered CfyReCall on
 * a thread that has a looper. Folder copies read from the app's assets when the source path starts
 * with "cfy/" and from the file system otherwise.
 */
package cfy.goo.cfyres;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * @ClassName: CfyFile
 * @Description: TODO(文件操作)
 */
public class CfyFile {

    /**
     * Callback run when an asynchronous copy ends; when it is null at that moment, no callback
     * happens and callers must poll instead.
     */
    private CfyReCall reCall;
    /**
     * Copy status: 0 before any copy, then COPYING (1), COPY_OVER (2) or COPY_ERROR (-1); volatile
     * because the worker thread writes it while other threads read it through GetState. All copies
     * started on one instance write these same three fields.
     */
    private volatile int state = 0;
    /**
     * Progress of the current copy as a whole-number percentage, computed from bytes copied over
     * the total measured before copying.
     */
    private volatile int percent = 0;
    /**
     * Human-readable status text, replaced at each phase of a copy (measuring, copying, done,
     * error).
     */
    private volatile String info = "准备就绪";

    /**
     * The worker threads read reCall only when they finish, so setting it any time before a copy
     * ends is enough for that copy's callback.
     */
    public void SetReCall(CfyReCall reCall) {
        this.reCall = reCall;
    }

    public int GetState() {
        return this.state;
    }

    public int GetPercent() {
        return this.percent;
    }

    public String GetInfo() {
        return this.info;
    }

    /**
     * @return File
     * @Title: PathToFile
     * @Description: TODO(string转换为file)
     */
    public static File PathToFile(String path) {
        // Creates every missing ancestor directory one level at a time, skipping empty segments so
        // a leading or doubled slash adds nothing; the last segment is only wrapped in a File,
        // never created. Example: "/sdcard/a/b.txt" splits to ["", "sdcard", "a", "b.txt"], makes
        // "/sdcard" and "/sdcard/a", and returns "/sdcard/a/b.txt".
        String[] names = path.split("/");
        String p = "";
        int i = 0;
        for (i = 0; i < names.length - 1; i++) {
            if (names[i].length() > 0) {
                p += "/" + names[i];
                File a = new File(p);
                if (!a.exists()) {
                    a.mkdir();
                }
            }
        }
        // After the loop i is names.length - 1, the final segment; because p is always built with
        // leading slashes, a relative input such as "a/b" becomes "/a/b".
        p += "/" + names[i];
        File file = new File(p);
        return file;
    }

    /**
     * @param path
     * @param data
     * @return boolean
     * @Title: SaveFileForFile
     * @Description: (保存文本文件到file目录下) 参数: 路径 内容
     */
    public static boolean SaveFileForFile(String path, String data) {
        // Unlike PathToFile, empty segments are not skipped, so each segment, including an empty
        // one from a leading slash, is appended with its own "/".
        String[] names = path.split("/");
        String p = "";
        int i = 0;
        boolean result = false;
        try {
            for (i = 0; i < names.length - 1; i++) {
                p += "/" + names[i];
                File a = new File(p);
                if (!a.exists()) {
                    a.mkdir();
                }
            }
            p += "/" + names[i];
            File file = new File(p);
            // createNewFile does nothing for an existing file; opening the FileOutputStream then
            // truncates it, so old content is replaced, not appended to.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data.getBytes("UTF-8"));
            fos.close();
            result = true;
        } catch (FileNotFoundException e) {
            // TODO: 处理文件找不到异常
            e.printStackTrace();
        } catch (IOException e) {
            // TODO: 处理全部的IO异常异常
            e.printStackTrace();
        }
        // True only when the write and close both finished; any FileNotFoundException or
        // IOException leaves it false after printing the stack trace.
        return result;
    }

    /**
     * @param path
     * @param data
     * @return boolean
     * @Title: SaveFileForGfile
     * @Description: (保存文本文件到Gfile(内部文件存储)目录下) 参数: 路径 内容
     */
    public static boolean SaveFileForGfile(String path, String data) {
        // The path is taken relative to the app's internal files directory, so "cfg/a.json"
        // creates "<filesDir>/cfg" and then writes "<filesDir>/cfg/a.json".
        String[] names = path.split("/");
        String p = "";
        int i = 0;
        boolean result = false;
        try {
            // Depends on CfyResHelper.AppContext being set before any method that builds app
            // directory paths is called.
            File a = CfyResHelper.AppContext.getFilesDir();
            if (!a.exists()) {
                a.mkdir();
            }

            p = CfyResHelper.AppContext.getFilesDir().getAbsolutePath();
            for (i = 0; i < names.length - 1; i++) {
                p += "/" + names[i];
                a = new File(p);
                if (!a.exists()) {
                    a.mkdir();
                }
            }
            p += "/" + names[i];
            File file = new File(p);
            // No createNewFile here: FileOutputStream creates the file or truncates an existing
            // one.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data.getBytes("UTF-8"));
            fos.close();
            result = true;
        } catch (FileNotFoundException e) {
            // TODO: 处理文件找不到异常
            e.printStackTrace();
        } catch (IOException e) {
            // TODO: 处理全部的IO异常异常
            e.printStackTrace();
        }
        return result;

    }

    /**
     * @param path
     * @return String
     * @Title: GfileToFile
     * @Description: (gfile目录内的文件路径转换为标准路径)
     */
    public static String GfileToFile(String path) {
        // Only joins the strings; nothing is created or checked on disk.
        return CfyResHelper.AppContext.getFilesDir().getAbsolutePath() + "/" + path;
    }

    /**
     * @param path
     * @return String
     * @Title: cacheFileToFile
     * @Description: (cache目录内的文件路径转换为标准路径)
     */
    public static String cacheFileToFile(String path) {
        // getExternalFilesDir returns null when external storage is unavailable; the method then
        // returns "" and creates nothing.
        File dir = CfyResHelper.AppContext.getExternalFilesDir("cachefile");
        String p = "";
        if (dir != null) {
            p = dir.getAbsolutePath() + "/" + path;
            // CreateDirs treats p as a file path, so it makes the directories above the named file
            // but not the file itself.
            CreateDirs(p);
        }
        return p;
    }

    /**
     * @param path
     * @return String
     * @Title: SessionFileToFile
     * @Description: (sessionfile目录内的文件路径转换为标准路径)
     */
    public static String SessionFileToFile(String path) {
        // Same scheme as cacheFileToFile, under the external "sessionfile" directory.
        File dir = CfyResHelper.AppContext.getExternalFilesDir("sessionfile");
        String p = "";
        if (dir != null) {
            p = dir.getAbsolutePath() + "/" + path;
            CreateDirs(p);
        }
        return p;
    }

    /**
     * @param path
     * @return String
     * @Title: DocFileToFile
     * @Description: (docfile目录内的文件路径转换为标准路径)
     */
    public static String DocFileToFile(String path) {
        // Same scheme as cacheFileToFile, under the external "docfile" directory.
        File dir = CfyResHelper.AppContext.getExternalFilesDir("docfile");
        String p = "";
        if (dir != null) {
            p = dir.getAbsolutePath() + "/" + path;
            CreateDirs(p);
        }

        return p;
    }

    /**
     * @return String
     * @Title: CatchFileToFile
     * @Description: TODO(catch目录)
     */
    public static String CatchFileToFile() {

        // The returned path has no trailing slash; since CreateDirs creates only what lies above
        // its last '/', this call ensures the parent of the cache directory, not the directory
        // itself.
        String p = CfyResHelper.AppContext.getCacheDir().getAbsolutePath();
        CreateDirs(p);
        return p;
    }

    /**
     * @param filePath
     * @return boolean
     * @Title: CreateDirs
     * @Description: (创建文件夹)
     */
    public static boolean CreateDirs(String filePath) {
        // Recursively ensures the directory part of filePath exists, building ancestors first.
        // Example: "/a/b/c.txt" checks "/a/b"; if it is missing, it recurses on "/a/b", which
        // checks "/a", and mkdir("/a/b") runs only after that returns true. filePath must contain
        // '/': with none, i is -1 and substring throws.
        int i = filePath.lastIndexOf('/');
        boolean result = false;
        // A last slash at index 0 means the parent is the root, which yields false, so a missing
        // top-level directory such as "/a" is never created here.
        if (i != 0) {
            String s = filePath.substring(0, i);
            File f = new File(s);
            if (!f.exists()) {
                if (CreateDirs(s)) {
                    result = f.mkdir();
                }
            } else
                result = true;
        }
        return result;
    }

    /**
     * @param path
     * @return String
     * @Title: OpenFileForGfile
     * @Description: (根据路径打开gfile下的文本文件)
     */
    public static String OpenFileForGfile(String path) {
        // "" is returned both for a missing or unreadable file and for an empty one; callers
        // cannot tell these apart.
        String r = "";
        try {
            String p = CfyResHelper.AppContext.getFilesDir().getAbsolutePath() + "/" + path;
            FileInputStream fin = new FileInputStream(p);
            // The buffer is sized from available(), read in a single call, then decoded as UTF-8.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            r = EncodingUtils.getString(buffer, "UTF-8");
        } catch (FileNotFoundException e) {
            // TODO: 处理文件找不到异常
            e.printStackTrace();
        } catch (IOException e) {
            // TODO: 处理全部的IO异常异常
            e.printStackTrace();
        }
        return r;
    }

    /**
     * @return String[]
     * @Title: GetFileList
     * @Description: (获取目录下的所有文件列表)
     */
    public static String[] GetFileList(String path) {
        // Returns bare entry names, not full paths; null when the path is missing, is not a
        // directory, or cannot be listed. The null argument to list means no filename filter.
        File dir = new File(path);
        String[] list = null;

        if (dir.exists() && dir.isDirectory()) {
            list = dir.list(null);
        }

        return list;
    }

    /**
     * @return int
     * @Title: isDirectory
     * @Description: (判断是否文件夹, 1 代表文件夹, 0 代表不是文件夹)
     */
    public static int isDirectory(String path) {
        // int form of File.isDirectory: a missing path gives 0.
        File file = new File(path);
        int result = 0;

        if (file.isDirectory()) {
            result = 1;
        }

        return result;
    }

    /**
     * @return int
     * @Title: Exists
     * @Description: (判断文件是否存在, 0代表不存在 1代表存在)
     */
    public static int Exists(String path) {
        // int form of File.exists: 1 when the path exists as a file or a directory.
        File file = new File(path);
        int result = 0;

        if (file.exists()) {
            result = 1;
        }

        return result;
    }

    /**
     * @return int
     * @Title: CreateDir
     * @Description: (创建目录, 1代表成功, 0代表失败)
     */
    public static int CreateDir(String path) {
        // mkdir creates only the last level, so the parent must already exist for the result to be
        // 1.
        Log.v("::::", path);
        File dir = new File(path);
        int result = 0;

        // 1 means the directory was absent before the call and was made; an existing directory or
        // a failed mkdir gives 0.
        if (!dir.exists() && dir.mkdir()) {
            result = 1;
        }

        return result;
    }

    /**
     * @return int
     * @Title: CreateFile
     * @Description: (创建普通文件, 1代表成功, 0代表失败)
     */
    public static int CreateFile(String path, String data) {
        // The result starts at 1 and drops to 0 only when an exception is caught, for example when
        // the parent directory is missing.
        File file = null;
        FileOutputStream fos = null;
        int result = 1;

        try {
            file = new File(path);

            // An existing file is kept, but the stream below truncates it, so its content is
            // overwritten with data.
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            fos.write(data.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return String
     * @Title: Read
     * @Description: (读取文件的内容)
     */
    public static String Read(String path) {
        // A file that does not exist or cannot be read fails canRead, so "" comes back with no
        // exception printed.
        File file = null;
        int length = 0;
        FileInputStream fin = null;
        String content = "";

        try {
            file = new File(path);

            if (file.canRead()) {
                fin = new FileInputStream(file);
                length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                fin.close();
                content = EncodingUtils.getString(buffer, "UTF-8");
            }
        } catch (FileNotFoundException e) {
            // TODO: 处理文件找不到异常
            e.printStackTrace();
        } catch (IOException e) {
            // TODO: 处理全部的IO异常异常
            e.printStackTrace();
        }

        return content;
    }

    /**
     * @return int
     * @Title: Delete
     * @Description: (删除文件或目录)
     */
    public static int Delete(String path) {
        // Maps the recursive delete's boolean to 1 or 0.
        int result = 1;
        File file = new File(path);

        if (!CfyFile.delete(file)) {
            result = 0;
        }

        return result;
    }

    /**
     * @return boolean
     * @Title: delete
     * @Description: (删除文件或目录)
     */
    private static boolean delete(File file) {
        // Starts at true, so a path that is neither a file nor a directory (for example one that
        // does not exist) counts as deleted and Delete returns 1.
        boolean result = true;

        if (file.isFile()) {
            result = file.delete();
        } else {
            if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be listed; the code then tries
                // to delete the directory directly.
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    result = file.delete();
                } else {
                    for (int i = 0; i < files.length; i++) {
                        CfyFile.delete(files[i]);
                    }
                    // For a non-empty directory the result is that of deleting the directory
                    // itself, which fails while any child is left.
                    result = file.delete();
                }

            }
        }


        return result;
    }

    /**
     * @return int
     * @Title: ReNameTo
     * @Description: (将文件或目录转移到一个文件或者目录)
     */
    public static int ReNameTo(String oldPath, String newPath) {
        // Moves or renames through File.renameTo and returns 0 whenever that reports false, for
        // example when the source is missing.
        File file = new File(oldPath);
        File newfile = new File(newPath);
        int result = 1;

        if (file.renameTo(newfile) == false) {
            result = 0;
        }

        return result;
    }

    // 返回传入的filePath路径的文件可用空间大小
    public static long getAvailableStore(String filePath) {
        // Free space is derived from the StatFs instance built here for the filesystem holding
        // filePath.
        StatFs statFs = new StatFs(filePath);
        // 获取block的SIZE
        long blocSize = statFs.getBlockSize();
        // 可使用的Block的数量
        long availaBlock = statFs.getAvailableBlocks();
        // Both factors are already long, so the product cannot overflow int: 4096-byte blocks ×
        // 1,000,000 free blocks = 4,096,000,000 bytes.
        long availableSpare = availaBlock * blocSize;
        return availableSpare;
    }

    // 复制文件
    public static boolean copyFile(InputStream inStream, String newPath) {// newPath是带目录的文件名
        // Copies inStream to newPath in 1024-byte chunks until read returns -1. newPath's parent
        // directory must exist, and an existing file is overwritten.
        boolean result = false;
        try {
            int bytesum = 0;
            int byteread = 0;
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread; // 字节数 文件大小
                fs.write(buffer, 0, byteread);
            }
            fs.flush();
            fs.close();
            // The caller's stream is closed here on success, so it cannot be reused after this
            // call.
            inStream.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Returns as soon as the worker thread starts; the outcome is seen only through the getters or
     * the reCall callback.
     */
    public void copyFile(String oldPath, String newPath) {

        class myThread implements Runnable {
            String oldPath;
            String newPath;
            /**
             * A Handler built with no Looper binds to the thread that constructs myThread, which
             * is the caller of copyFile. That thread must have a Looper (for example the UI
             * thread), or the constructor throws. Message 0 runs reCall.Call on that thread.
             */
            Handler myHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            reCall.Call();
                            break;
                    }
                }
            };

            public myThread(String o, String n) {
                oldPath = o;
                newPath = n;
            }

            @Override
            public void run() {
                // Only state is reset here; percent and info keep values left by an earlier copy
                // until this copy updates them.
                state = CfyFile.COPYING;
                int bytesum = 0;
                int byteread = 0;
                try {
                    File oldfile = new File(oldPath);
                    if (oldfile.exists()) { // 文件存在时

                        InputStream inStream = new FileInputStream(oldPath); // 读入原文件

                        Log.v("copyfile:::", "new::" + newPath);

                        FileOutputStream fs = new FileOutputStream(newPath);
                        byte[] buffer = new byte[1024];

                        // The total length is read once before copying. The float division keeps
                        // fractions: for a 2048-byte file, percent is 50 after the first 1024-byte
                        // chunk and 100 after the second. For an empty file the loop body never
                        // runs, so no division by zero happens.
                        int length = inStream.available();
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; // 字节数 文件大小

                            fs.write(buffer, 0, byteread);

                            percent = (int) ((float) bytesum / length * 100);
                        }

                        fs.flush();
                        fs.close();
                        inStream.close();
                        state = CfyFile.COPY_OVER;
                        info = "复制成功";
                    } else {
                        state = CfyFile.COPY_ERROR;
                        info = "源文件不存在";
                    }

                } catch (Exception e) {
                    state = CfyFile.COPY_ERROR;
                    info = "复制出错";

                }

                // The callback is posted as a message instead of called directly so that Call runs
                // on the Handler's thread, not on the worker.
                if (reCall != null) {
                    Log.v("copyfile:::", "rccall");
                    myHandler.sendEmptyMessage(0);
                }

            }
        }

        Thread t = new Thread(new myThread(oldPath, newPath));
        t.start();
    }

    // 递归方法计算,(File) 传入一个文件或者文件夹,遍历文件夹时使用递归的方法
    public long getFileSize(File f) throws Exception {
        // listFiles returns null when f is not a directory or cannot be listed; flist.length then
        // throws NullPointerException, which the throws clause lets through to the caller.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {

            if (flist[i].isDirectory()) {

                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }

        return size;
    }

    // 返回assets中文件或目录的长度
    public long getFileSize(Context ctxDealFile, String path) {
        // An asset path whose list is empty is treated as a file and opened; any IOException ends
        // the walk and returns the bytes summed so far.
        long size = 0;
        try {

            String[] dirs = ctxDealFile.getAssets().list(path);
            if (dirs.length > 0) {
                // It is a dir!

                for (String file : dirs) {
                    if (path.equals("")) {
                        path = file;
                    } else {
                        path = path + "/" + file;
                    }
                    // Each child is measured with its name appended to path, and the last segment
                    // is stripped afterward to restore the parent: "cfy/x" with children a and b
                    // visits "cfy/x/a", returns to "cfy/x", then visits "cfy/x/b".
                    size = size + getFileSize(ctxDealFile, path);
                    if (path.lastIndexOf('/') != -1) {
                        path = path.substring(0, path.lastIndexOf('/'));
                    }
                }
            } else
            // It is a file!
            {
                InputStream is = ctxDealFile.getAssets().open(path);
                // The asset's size is taken from available() on the freshly opened stream.
                size = is.available();
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    // 将整个文件夹拷贝到新路径
    public void CopyFolder(String oldPath, String newPath) {

        // size holds the total bytes measured before copying and oksize the bytes copied so far;
        // percent is always derived as oksize / size × 100.
        class myThread implements Runnable {
            String oldPath;
            String newPath;

            long size;
            long oksize;

            public myThread(String o, String n) {
                oldPath = o;
                newPath = n;
            }

            @Override
            public void run() {
                // A "cfy/" prefix selects the assets branch, read through CfyResHelper.AppContext;
                // any other path is treated as a file-system directory.
                if (oldPath.indexOf("cfy/") == 0) { // folder in the assets

                    // The trailing slash is removed so that path.substring(from.length()) in
                    // deepFile yields "/sub/file" parts: "cfy/www/" becomes "cfy/www".
                    if (oldPath.endsWith("/")) { // 去掉尾部/
                        oldPath = oldPath.substring(0, oldPath.length() - 1);
                    }
                    state = CfyFile.COPYING;
                    percent = 0;
                    info = "正在计算文件大小";
                    size = getFileSize(CfyResHelper.AppContext, oldPath);

                    info = "正在复制";
                    // Passing oldPath as from maps each asset to newPath plus the part after
                    // oldPath: with newPath "/sdcard/app", "cfy/www/js/a.js" goes to
                    // "/sdcard/app/js/a.js".
                    deepFile(CfyResHelper.AppContext, oldPath, newPath, oldPath);
                    // deepFile sets COPY_ERROR when an asset cannot be listed or written; the
                    // callback comes either way.
                    if (state == CfyFile.COPYING) {
                        state = CfyFile.COPY_OVER;
                        info = "复制完成";
                        percent = 100;
                    }
                    if (reCall != null) {
                        // runOnUiThread on CfyResHelper.MyContext makes reCall.Call run on the UI
                        // thread rather than on this worker.
                        CfyResHelper.MyContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reCall.Call();
                            }
                        });
                    }

                } else {
                    state = CfyFile.COPYING;

                    info = "正在计算文件大小";
                    percent = 0;
                    File old = new File(oldPath); // 被复制的原路径

                    try {
                        // If measuring fails, size stays at its default 0 and copying still
                        // proceeds.
                        size = getFileSize(old);
                    } catch (Exception e) {
                        e.printStackTrace();

                        state = CfyFile.COPYING;

                        info = "正在计算文件大小";
                    }

                    info = "正在复制";
                    oksize = 0;

                    // On failure copyFolder sets COPY_ERROR and sends the callback itself, so the
                    // success branch below fires the callback only when the copy finished without
                    // error.
                    copyFolder(oldPath, newPath);
                    if (state == CfyFile.COPYING) {
                        state = CfyFile.COPY_OVER;
                        info = "复制完成";

                        percent = 100;
                        if (reCall != null) {
                            CfyResHelper.MyContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reCall.Call();
                                }
                            });

                        }

                    }

                }

            }

            // 递归复制assets目录下的所有文件和文件夹
            private void deepFile(Context ctxDealFile, String path, String to, String from) {
                try {
                    // Same walk as the asset getFileSize: a non-empty list is a directory, an
                    // empty one a file.
                    String[] dirs = ctxDealFile.getAssets().list(path);
                    if (dirs.length > 0) {
                        // It is a dir!
                        File toDir = new File(to + path.substring(from.length()));
                        toDir.mkdirs();
                        for (String file : dirs) {
                            if (path.equals("")) {
                                path = file;
                            } else {
                                path = path + "/" + file;
                            }
                            // Each level catches its own IOException, so after a failure in one
                            // child the parent loop still copies the remaining siblings; state
                            // stays COPY_ERROR, so run skips the success branch.
                            deepFile(ctxDealFile, path, to, from);
                            if (path.lastIndexOf('/') != -1) {
                                path = path.substring(0, path.lastIndexOf('/'));
                            }
                        }
                    } else
                    // It is a file!
                    {
                        InputStream is = ctxDealFile.getAssets().open(path);
                        String toFile = to + path.substring(from.length());
                        Log.v("path", toFile);
                        // Progress counts the asset's bytes before it is copied: with size 4000, a
                        // first 1000-byte asset sets percent to 25.
                        oksize = oksize + is.available();
                        percent = (int) ((double) oksize / size * 100);

                        // copyFile closes is and returns false on failure; the failure is rethrown
                        // as an IOException so the catch below records the error.
                        if (!copyFile(is, toFile)) {
                            throw new IOException(toFile);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    state = CfyFile.COPY_ERROR;
                    info = "文件夹复制出错";
                }
            }

            // 复制文件夹
            private void copyFolder(String oldPath, String newPath) {
                // state is checked on entry and before each entry, so once any level sets
                // COPY_ERROR, the remaining entries and deeper levels are skipped.
                if (state == CfyFile.COPYING) {
                    try {
                        File a = new File(oldPath);
                        File t = new File(newPath);
                        t.mkdirs();// 如果文件夹不存在 则建立新文件夹
                        File temp = null;
                        // list returns null when oldPath is not a readable directory; the
                        // resulting NullPointerException is caught below as a copy error.
                        String[] file = a.list();
                        for (int i = 0; i < file.length; i++) {
                            if (state == CfyFile.COPYING) {
                                // Avoids a doubled separator when oldPath already ends with one.
                                if (oldPath.endsWith(File.separator)) {
                                    temp = new File(oldPath + file[i]);
                                } else {
                                    temp = new File(oldPath + File.separator + file[i]);
                                }

                                if (temp.isFile()) {
                                    FileInputStream input = new FileInputStream(temp);
                                    // Each file keeps its own name inside newPath and is copied
                                    // with a 5 KB buffer.
                                    FileOutputStream output = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
                                    byte[] b = new byte[1024 * 5];
                                    int len;
                                    while ((len = input.read(b)) != -1) {
                                        output.write(b, 0, len);
                                    }
                                    output.flush();
                                    output.close();
                                    input.close();

                                    // Progress is updated only after a file has been fully copied,
                                    // using its length on disk.
                                    oksize = oksize + temp.length();
                                    percent = (int) ((double) oksize / size * 100);
                                }
                                if (temp.isDirectory()) {// 如果是子文件夹
                                    // Subdirectories recurse with both paths extended by the same
                                    // entry name, so the target tree mirrors the source.
                                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                                }
                            } else {
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // Only the level that caught the exception sends the callback; its callers
                        // return at their next state check, so one error leads to one callback.
                        state = CfyFile.COPY_ERROR;
                        info = "文件夹复制出错";

                        if (reCall != null) {
                            CfyResHelper.MyContext.runOnUiThread(new Runnable() { // 不能在子线程操作UI所以通过这种方式执行回调
                                @Override
                                public void run() {
                                    reCall.Call();
                                }
                            });

                        }

                    }
                }

            }

        }

        // The copy runs on a new thread; this method returns before any of it completes.
        Thread t = new Thread(new myThread(oldPath, newPath));
        t.start();

    }

    /**
     * Values for state; the initial 0 means no copy has started on this instance.
     */
    private static final int COPYING = 1;
    private static final int COPY_OVER = 2;
    private static final int COPY_ERROR = -1;

}
