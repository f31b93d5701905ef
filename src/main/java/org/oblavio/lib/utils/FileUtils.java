/*
 * Static helpers for file I/O on Android. They read and write files in the app's private files
 * directory, at plain paths and from streams, and they size and clean up cache directories, load
 * and save bitmaps, zip and unzip files, and read text assets. readInternalFile, readStream and
 * readFile copy through a BUFFER_SIZE buffer into a ByteArrayOutputStream and return the whole
 * content as one array. Cache helpers pick external storage when it is mounted and otherwise the
 * app's cache directory, then size it with getDirSize and formatSize. Zipping recurses through
 * addToZip, which hands each path to addFileToZip or addDirToZip and grows the entry-name prefix
 * one directory at a time.
 */
package org.oblavio.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * zipInPlace appends this to the whole file name, extension included.
     */
    public static final String ZIP_SUFFIX = ".zip";
    /**
     * getFileName returns this for null or empty input instead of null.
     */
    private static final String emptyPath = "";
    /**
     * Chunk size used by every copy loop in this class.
     */
    private static final int BUFFER_SIZE = 1024;
    /**
     * Used both for file paths and for zip entry names; on Android it is "/", which is also the
     * zip directory-entry marker.
     */
    private static final String separator = File.separator;

    /**
     * MODE_PRIVATE replaces any previous content instead of appending. The method returns true
     * whenever no exception escapes, so a failure only surfaces as an IOException.
     */
    public static boolean writeInternalFile(Context cx, String filename, byte[] data) throws IOException {
        // The stream is not closed if write throws.
        FileOutputStream out = cx.openFileOutput(filename, Context.MODE_PRIVATE);
        out.write(data);
        out.flush();
        out.close();
        return true;
    }

    /**
     * Returns null, not an empty array, when internalFileExists says the file is absent; an
     * existing empty file yields a zero-length array.
     */
    public static byte[] readInternalFile(Context cx, String filename) throws IOException {
        byte[] bytes = null;
        if (internalFileExists(cx, filename)) {
            FileInputStream fis = cx.openFileInput(filename);
            BufferedInputStream bis = new BufferedInputStream(fis);

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Only the first len bytes of each chunk are valid, so a 1500-byte file is copied as
            // 1024 bytes and then 476.
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            bytes = baos.toByteArray();

            bis.close();
            baos.close();
        }
        return bytes;
    }

    /**
     * Reads the stream to its end and then closes it, because closing the wrapping
     * BufferedInputStream also closes is; callers cannot reuse the stream afterwards.
     */
    public static byte[] readStream(InputStream is) throws IOException {
        int len = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        BufferedInputStream bis = new BufferedInputStream(is);

        while ((len = bis.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }

        byte[] result = baos.toByteArray();
        baos.close();
        bis.close();

        return result;
    }

    /** False when the file could not be opened or written; a partly written file is removed. */
    public static boolean writeFile(String path, byte[] data) {
        FileOutputStream fos = null;

        try {
            // FileOutputStream truncates an existing file at path before anything is written.
            fos = new FileOutputStream(path);
            fos.write(data);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            // Open failures land here because FileNotFoundException is the more specific catch, so
            // nothing is closed or deleted for them.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            new File(path).delete();
        }
        return false;
    }

    /**
     * Same buffered copy as readInternalFile, but for any filesystem path; any open or read
     * failure is printed and yields null.
     */
    public static byte[] readFile(String path) {
        byte[] bytes = null;
        int len = 0;

        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            FileInputStream fis = new FileInputStream(path);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            bytes = baos.toByteArray();

            bis.close();
            baos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public static boolean internalFileExists(Context cx, String filename) {
        File filesDir = cx.getFilesDir();
        // Joining the parent and name of getFilesDir() rebuilds the files directory itself, so
        // this resolves filename inside it; exists() is true for a file or a directory.
        String path = filesDir.getParent() + File.separator + filesDir.getName() +
                File.separator + filename;
        File file = new File(path);
        return file.exists();
    }

    public static String getInternalFileTime(Context cx, String filename) {
        String time = "";

        File filesDir = cx.getFilesDir();
        String path = filesDir.getParent() + File.separator + filesDir.getName() +
                File.separator + filename;
        File file = new File(path);
        // A missing name or a directory leaves the result as "". Otherwise lastModified, in epoch
        // milliseconds, is passed to TimeUtils.format with an empty second argument.
        if (file.isFile()) {
            time = TimeUtils.format(file.lastModified(), "");
        }
        return time;
    }

    public static boolean internalDirExists(Context cx, String filename) {
        File filesDir = cx.getFilesDir();
        String path = filesDir.getParent() + File.separator + filesDir.getName() +
                File.separator + filename;
        File file = new File(path);
        // isDirectory, so a regular file with this name gives false.
        return file.isDirectory();

    }

    public static boolean createInternalDir(Context cx, String filename) {
        File filesDir = cx.getFilesDir();
        String path = filesDir.getParent() + File.separator + filesDir.getName() +
                File.separator + filename;
        File file = new File(path);
        // mkdir creates only the last path element, so it returns false if the directory already
        // exists or if a parent named in filename is missing.
        return file.mkdir();
    }

    public static Bitmap loadBitmap(Context cx, String path, int defaultImageResId) {
        // path is taken relative to the files directory. decodeFile returns null for a missing or
        // undecodable file, and then the resource image is decoded instead.
        Bitmap bitmap = BitmapFactory.decodeFile(cx.getFilesDir() + File.separator + path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(cx.getResources(), defaultImageResId);
        }
        return bitmap;
    }

    /**
     * 获取SD卡根目录
     *
     * @return 存在时返回SD卡根目录, 否则返回null
     */
    public static File getSdCardDir() {
        // 判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory();
        }

        return null;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory; a path that does not exist is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            file.delete();
        }
    }

    /**
     * expired is a cutoff in epoch milliseconds compared with lastModified, for example the
     * current time minus a retention period. Recursing before the age check lets a directory
     * emptied by the recursion be removed too. A directory that still holds newer files fails
     * delete and is not counted. Deleted directories count, and after an exception the count
     * gathered so far is returned.
     */
    public static int deleteExpiredFiles(File dir, long expired) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += deleteExpiredFiles(child, expired);
                    }

                    if (child.lastModified() < expired) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 获取缓存目录与SD卡下指定目录的总大小, 以自适应字节单位表示
     *
     * @param dirName SD卡下的目录名
     */
    public static String getCacheSize(Context context, String dirName) {
        File cacheDir = context.getCacheDir();
        // getSdCardDir() may return null; File(File, String) with a null parent treats dirName as
        // a path on its own.
        File externalDir = new File(getSdCardDir(), dirName);
        long size = 0;
        // If the first getDirSize throws, size stays 0; if the second throws, the cache-directory
        // total is still reported.
        try {
            size = getDirSize(cacheDir);
            size += getDirSize(externalDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(size);
    }

    /**
     * 获取指定目录内所有文件大小和
     */
    public static long getDirSize(File file) throws Exception {
        // 判断文件是否存在
        long size = 0;
        if (file.exists()) {
            // 如果是目录则递归计算其内容的总大小
            if (file.isFile()) {
                size += file.length();
            } else {
                // Only regular files add their length and directories add nothing of their own, so
                // a tree of empty folders sums to 0; a path that is itself a file returns its own
                // length.
                for (File child : file.listFiles()) {
                    if (child.isDirectory()) {
                        size += getDirSize(child);
                    } else if (child.isFile()) {
                        size += child.length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Uses the largest binary unit the size reaches and prints two decimals: 500 → 500.00B, 1536 →
     * 1.50KB, 3221225472 → 3.00GB. DecimalFormat(String) uses the default locale's symbols, so the
     * decimal mark may be a comma.
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        String fileSizeString;
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Counts the non-directory entries of the whole tree. Each subdirectory is counted once in its
     * parent's listing, and then that one is swapped for its own count. Example: a root holding a,
     * b and d, where d holds file x and empty folder e: countEntries(e) = 0, countEntries(d) = 2 +
     * (0 - 1) = 1, and the root gives 3 + (1 - 1) = 3, which are a, b and x.
     */
    public static long countEntries(File currentFile) {
        long entries = currentFile.listFiles().length;
        for (File child : currentFile.listFiles()) {
            if (child.isDirectory()) {
                entries += countEntries(child) - 1;
            }
        }
        return entries;
    }

    public static File getCachedFile(Context context, String dirName, String imgUrl) {
        // Keeps only the last path segment, so a URL ending in /p/a.jpg maps to a.jpg. The
        // directory is created here, but the returned file is not.
        String fileName = getFileName(imgUrl);
        File dir = getOrCreateDir(context, dirName);
        return new File(dir, fileName);
    }

    public static File getOrCreateDir(Context context, String dirName) {
        File cacheDir = null;
        // dirName is joined to the base path by plain string concatenation, so it needs its own
        // leading separator: "/img" gives <base>/img, while "img" names <base>img next to the
        // base. mkdirs creates any missing parents.
        if (FileUtils.getSdCardDir() == null) {
            cacheDir = new File(context.getCacheDir() + dirName);
        } else {
            cacheDir = new File(FileUtils.getSdCardDir() + dirName);
        }
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public static File getDirectory(Context context, String dirName) {
        return getOrCreateDir(context, dirName);
    }

    /**
     * 获取SD卡(或缓存目录)下指定目录的大小, 以自适应字节单位表示
     */
    public static String getDirectorySize(Context context, String dirName) {
        long size = 0;
        try {
            // getDirectory creates the directory when it is missing, so an absent directory
            // reports 0.00B.
            size = getDirSize(getDirectory(context, dirName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize(size);
    }

    public static String getFileName(String path) {
        if (path == null || emptyPath.equals(path)) {
            return emptyPath;
        }
        // With no separator, lastIndexOf gives -1 and the whole string is returned: "a/b.png" →
        // "b.png", "b.png" → "b.png", and a trailing separator yields "".
        int index = path.lastIndexOf(separator);
        return path.substring(index + 1);
    }

    public static void saveBitmap(String path, Bitmap bitmap, int quality) throws IOException {
        // Always encodes JPEG, whatever the path's extension, with quality on Bitmap.compress's
        // 0–100 scale. A null bitmap opens and writes nothing. The image is compressed into memory
        // first and then written to the file in one call.
        if (bitmap != null) {
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            fos.write(baos.toByteArray());
            fos.close();
        }
    }

    /** False when the source cannot be read or the copy fails; the streams are closed either way. */
    public static boolean copyFile(File srcFile, File destFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // A source that is missing, is a directory or cannot be read returns false without
            // touching destFile; otherwise destFile is created or truncated.
            if (srcFile.exists() && srcFile.isFile() && srcFile.canRead()) {
                int len = 0;
                byte[] buffer = new byte[BUFFER_SIZE];
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(destFile);
                while ((len = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }

                // The finally block closes both streams again, which has no further effect on a
                // file stream that is already closed.
                fis.close();
                fos.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取文件或目录的大小, 以自适应字节单位表示
     *
     * @param file 要计算的文件或目录
     * @return 适合字节单位的数值
     */
    public static String getFormattedSize(File file) throws Exception {
        // Unlike getCacheSize, this lets getDirSize's exceptions reach the caller instead of
        // reporting 0.
        long fileSize = FileUtils.getDirSize(file);
        return FileUtils.formatSize(fileSize);
    }

    /**
     * 解压文件至指定路径
     *
     * @param zipFile   压缩文件
     * @param unzipPath 输出路径
     */
    public static void unzip(File zipFile, String unzipPath) throws ZipException, IOException {
        int len = 0;
        ZipFile zf = new ZipFile(zipFile);
        try {
            // Entries are visited in the archive's order. A file entry may come before, or
            // without, an entry for its folder, so each file creates its own parent folders below.
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String fileName = entry.getName();
                InputStream is = zf.getInputStream(entry);
                // getCanonicalPath resolves ".." segments and symbolic links before the
                // containment test.
                File targetFile = new File(unzipPath, fileName);
                // 跳过会写到输出路径之外的条目
                if (!targetFile.getCanonicalPath().startsWith(new File(unzipPath).getCanonicalPath() + File.separator)) {
                    is.close();
                    continue;
                }
                if (!targetFile.exists()) {
                    // Directory entries (names ending in "/") become folders; a file gets its
                    // parent folders.
                    if (entry.isDirectory()) {
                        targetFile.mkdirs();
                    } else {
                        File parent = targetFile.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                    }
                }
                // A directory entry has no content to write.
                if (entry.isDirectory()) {
                    is.close();
                    continue;
                }
                // FileOutputStream replaces an existing file of the same name.
                OutputStream os = new FileOutputStream(targetFile);
                byte[] buf = new byte[BUFFER_SIZE];
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
                is.close();
                os.close();
            }
        } finally {
            // Closing the ZipFile also closes any entry stream left open by an exception.
            zf.close();
        }
    }

    /**
     * 使用zip压缩文件, 压缩包放在同一目录下, 名称为原文件名加.zip
     *
     * @param file 待压缩的文件
     */
    public static void zipInPlace(File file) throws Exception {
        // The file name, e.g. "a.txt", becomes "a.txt.zip" in the same directory.
        String fileName = file.getName();
        String parentPath = file.getParent();
        // A file with no parent in its path gives getParent() null, which the string concatenation
        // turns into the literal text "null".
        String zipPath = parentPath + File.separator + fileName + ZIP_SUFFIX;
        zipFile(file, zipPath);
    }

    public static void zipInPlace(String path) throws Exception {
        File file = new File(path);
        FileUtils.zipInPlace(file);
    }

    public static void zipFile(String sourcePath, String targetPath) throws Exception {
        zipFile(new File(sourcePath), targetPath);
    }

    /**
     * 使用ZIP压缩文件
     *
     * @param source 源文件/文件夹
     * @param output 目标压缩文件
     */
    public static void zipFile(File source, File output) throws Exception {
        // output is created or truncated. The prefix starts empty, so entry names begin with the
        // source's own name: zipping folder photos that holds a.jpg gives the entry photos/a.jpg.
        CheckedOutputStream cos = new CheckedOutputStream(new FileOutputStream(output), new CRC32());
        ZipOutputStream zos = new ZipOutputStream(cos);
        String prefixPath = "";
        try {
            addToZip(source, zos, prefixPath);
            zos.flush();
        } finally {
            // Closing the ZipOutputStream writes the archive's central directory and closes the
            // file stream under it, even after a failure.
            zos.close();
        }
    }

    public static void zipFile(File source, String output) throws Exception {
        zipFile(source, new File(output));
    }

    /**
     * 选择性地将文件或目录压缩
     *
     * @param source     源文件/文件夹
     * @param zos        输出流
     * @param prefixPath 文件前缀路径
     */
    private static void addToZip(File source, ZipOutputStream zos,
                                 String prefixPath) throws Exception {
        // Anything that is not a directory, including a missing path, goes to addFileToZip, where
        // opening the FileInputStream throws.
        if (source.isDirectory()) {
            addDirToZip(source, zos, prefixPath);
        } else {
            addFileToZip(source, zos, prefixPath);
        }
    }

    /**
     * 将单个文件压缩
     *
     * @param source     目标文件
     * @param zos        输出流
     * @param prefixPath 文件前缀路径
     */
    private static void addFileToZip(File source, ZipOutputStream zos,
                                     String prefixPath) throws Exception {
        // For example, prefix "photos/" with file a.jpg gives entry photos/a.jpg.
        String fullPath = prefixPath + source.getName();
        ZipEntry entry = new ZipEntry(fullPath);
        // putNextEntry must come before the data, and closeEntry after it ends this entry's
        // compressed data before the next entry starts.
        zos.putNextEntry(entry);
        int len = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                source));
        while ((len = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
            zos.write(buffer, 0, len);
        }
        bis.close();
        zos.closeEntry();
    }

    /**
     * 将目录下所有文件压缩, 空目录写入一个目录条目
     */
    private static void addDirToZip(File dir, ZipOutputStream zos,
                                    String prefixPath) throws Exception {
        File[] files = dir.listFiles();
        // Only an empty directory gets an entry of its own, named with a trailing separator so
        // that ZipEntry.isDirectory recognises it; a non-empty directory is represented only by
        // its files.
        if (files.length < 1) {
            ZipEntry entry = new ZipEntry(prefixPath + dir.getName() + separator);
            zos.putNextEntry(entry);
            zos.closeEntry();
        }

        for (File file : files) {
            // Children get this directory's name added to the prefix: prefix "" and directory
            // photos put its children under "photos/".
            addToZip(file, zos, prefixPath + dir.getName() + separator);
        }
    }

    /**
     * 读取assets目录中的文本文件, 各行去掉换行后拼接, 空行忽略
     */
    public static String readAssetText(Context cx, String assetsName) {
        // Keeps lines that start with //.
        return readAssetText(cx, assetsName, false);
    }

    /**
     * 读取assets目录中的文本文件, 各行去掉换行后拼接, 空行忽略
     *
     * @param skipCommentLines 为true时同时跳过以//开头的行
     */
    public static String readAssetText(Context cx, String assetsName, boolean skipCommentLines) {
        InputStream is = null;
        StringBuilder builder = new StringBuilder();
        try {
            is = cx.getResources().getAssets().open(assetsName);
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            // readLine strips line endings, and lines are joined with no separator. Lines "a", "",
            // "  // x", "b" give "ab" when skipCommentLines is true and "a  // xb" otherwise. A
            // line of spaces is not empty, so it is kept.
            while ((line = bufReader.readLine()) != null) {
                if (line.length() > 0) {
                    if (skipCommentLines) {
                        if (!line.trim().startsWith("//")) {
                            builder.append(line);
                        }
                    } else {
                        builder.append(line);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After an IOException, the text gathered so far is returned; this is "" if the asset
        // could not be opened.
        return builder.toString();
    }

}
