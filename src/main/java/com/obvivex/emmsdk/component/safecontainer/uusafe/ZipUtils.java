/*
 * Writes zip archives from files on disk. zip archives a single file or the children of a
 * directory, and zipEmmLog does the same for a directory while leaving out a top-level MAM folder.
 * Both pass each item to the recursive zipFileOrDirectory, which names entries by their path below
 * the source. Errors are printed or logged rather than thrown, and the output stream is closed in
 * finally.
 */
package com.obvivex.emmsdk.component.safecontainer.uusafe;

import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	private static final String TAG = "ZipUtils";
	public static void zip(String src, String dest) {
		File srcFile = null;
		File desFile = null;
		ZipOutputStream out = null;
		try {
			desFile = new File(dest);
			srcFile = new File(src);
			out = new ZipOutputStream(new FileOutputStream(desFile));
			// A plain file becomes one entry named after the file. For a directory, each child is
			// added at the root, so a source logs holding a.txt and sub/b.txt yields entries a.txt
			// and sub/b.txt with no logs/ prefix.
			if (srcFile.isFile()) {
				zipFileOrDirectory(out, srcFile, "");
			} else {
				File[] contents = srcFile.listFiles();
				for (int i = 0; i < contents.length; i++) {
					zipFileOrDirectory(out, contents[i], "");
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	} 	
	
	private static final String DIR_MAM = "MAM";
	public static void zipEmmLog(String src, String dest) {
		ZipOutputStream zos = null;
		try {
			File desFile = new File(dest);
			zos = new ZipOutputStream((new FileOutputStream(desFile)));
			File file2 = new File(src);
			if (file2.exists()) {
				File[] contents = file2.listFiles();
				for (int i = 0; i < contents.length; i++) {
					// Only a directory directly under the source whose name is MAM, in any letter
					// case, is skipped; a file with that name, or a MAM folder deeper down, is
					// still archived. A source that does not exist produces an empty archive at
					// dest.
					if (contents[i].isDirectory() && DIR_MAM.equalsIgnoreCase(contents[i].getName())) {
						continue;
					}
					zipFileOrDirectory(zos, contents[i], "");
				}
			}

		} catch (FileNotFoundException e) {
			NsLog.d(TAG, "FileNotFoundException : " + e.toString());
		} catch (IOException e) {
			NsLog.d(TAG, "IOException : " + e.toString());
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static void zipFileOrDirectory(ZipOutputStream out,
            File fileToZip, String parentDirectoryPath) {
      FileInputStream fin = null;
      try {
          // Directories add no entry of their own, so an empty directory is left out of the
          // archive. Each child gets the directory name plus a slash appended to the prefix.
          if (fileToZip.isDirectory()) {
              File[] files = fileToZip.listFiles();
              for (int i = 0; i < files.length; i++) {
                  zipFileOrDirectory(out, files[i],
                          parentDirectoryPath + fileToZip.getName()
                                  + "/");
              }
          } else {
              ZipEntry ze = null;
              byte[] buf = new byte[1024*4];
              int readLen = 0;
              fin = new FileInputStream(fileToZip);
              ze = new ZipEntry(parentDirectoryPath + fileToZip.getName());
              out.putNextEntry(ze);
              // Copies in 4 KiB chunks. If reading fails, the IOException is printed, closeEntry
              // is skipped, and the caller's loop still moves on to the next file.
              while ((readLen = fin.read(buf)) != -1) {
                  out.write(buf, 0, readLen);
              }
              out.closeEntry();
          }
      } catch (IOException ioe) {
	      ioe.printStackTrace();
      } finally {
          if (fin != null) {
              try {
                  fin.close();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
  }
}
