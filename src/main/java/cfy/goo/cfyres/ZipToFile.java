package cfy.goo.cfyres;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder or a file into a zip file, and unzips a zip file into a folder. Both throw on any
 * failure; ExecFile turns that into the result 0.
 */
public class ZipToFile {

	/**
	 * Writes srcFilePath into the zip zipFilePath. A folder is stored under its own name with all it
	 * holds (empty folders included), so unzipping into a folder recreates it there; a file is stored
	 * under its name.
	 */
	public static void zipFile(String srcFilePath, String zipFilePath) throws Exception {
		File src = new File(srcFilePath);
		if (!src.exists()) {
			throw new FileNotFoundException(srcFilePath);
		}
		File zip = new File(zipFilePath);
		if (zip.getParentFile() != null) {
			zip.getParentFile().mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			addEntry(out, src, src.getName());
		} finally {
			out.close();
		}
	}

	private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children == null) {
				throw new IOException("cannot list " + file);
			}
			for (File child : children) {
				addEntry(out, child, name + "/" + child.getName());
			}
		} else {
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.closeEntry();
		}
	}

	/**
	 * Unzips zipFilePath into the folder folderPath, which is created when missing. A file that is
	 * not a zip, or an entry whose path would leave that folder, throws.
	 */
	public static void upZipFile(String zipFilePath, String folderPath) throws Exception {
		ZipFile zip = new ZipFile(zipFilePath);
		try {
			File dir = new File(folderPath);
			dir.mkdirs();
			String root = dir.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					try {
						copy(in, out);
					} finally {
						out.close();
						in.close();
					}
				}
			}
		} finally {
			zip.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
