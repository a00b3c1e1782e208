/*
 * Keeps a downloaded JieLi OTA firmware zip for a forced update. saveOTAUfwFile copies the zip
 * into a "jieLiOTAFailure" folder beside the download's parent directory and unpacks it there on a
 * background thread with Unzip. It then stores the path of a .ufw file from that folder under the
 * "OTA_FILEPATH" preference. getJLUfw separately searches the app's OTA failure directory for a
 * .ufw file.
 */
package com.evdeno.lefun.sdk.device.jieli.helper;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.jieli.jl_rcsp.util.WatchFileUtil;
import com.evdeno.lefun.sdk.LefunSdk;
import com.evdeno.lefun.sdk.device.jieli.AppUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class JieLiOTAFixHelper {
    private static final String TAG = "JieLiOTAFixHelper";

    /**
     * 私有化构造函数
     */
    private JieLiOTAFixHelper() {
    }

    /**
     * Created eagerly. The class has no instance fields, so the shared instance holds no state.
     */
    private final static JieLiOTAFixHelper otaFixHelper = new JieLiOTAFixHelper();

    /**
     * 获取杰理OTA固件修复 单例
     *
     * @return 杰理OTA固件修复 单例
     */
    public static JieLiOTAFixHelper getInstance() {
        return otaFixHelper;
    }

    /**
     * 获取杰理的ufw文件
     *
     * @return
     */
    public static String getJLUfw() {
        // Returns null if looking up the directory or searching for the file throws.
        try {
            File file = AppUtil.getJLOTAFailureDir(LefunSdk.INSTANCE.getContext());
            LogUtils.i(TAG, "file = " + file.getPath());
            String firFile = WatchFileUtil.obtainUpdateFilePath(file.getPath(), ".ufw");
            LogUtils.i(TAG, "firFile = " + firFile);
            return firFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Streams the entries one by one. An error in one entry is logged and skips only that entry,
     * while an error opening the zip ends the whole unzip.
     */
    static void Unzip(String zipFile, String targetDir) {
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称

        BufferedOutputStream dest = null; //缓冲输出流
        try (FileInputStream fis = new FileInputStream(zipFile);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry entry; //每个zip条目的实例
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    Log.i("Unzip: ", "=" + entry);
                    int count;
                    byte[] buffer = new byte[BUFFER];
                    strEntry = entry.getName();

                    File targetRoot = new File(targetDir);
                    File entryFile = new File(targetRoot, strEntry);
                    // 跳过解压到目标目录之外的条目
                    if (!entryFile.getCanonicalPath().startsWith(targetRoot.getCanonicalPath() + File.separator)) {
                        // Skips any entry whose canonical path falls outside the target directory,
                        // such as "../x.ufw", so no file is written there.
                        continue;
                    }
                    // Entries ending in "/" are directories. They are created here and then
                    // skipped at the isDirectory check.
                    if (strEntry.endsWith("/")) {
                        //按目录创建文件夹
                        entryFile.mkdirs();
                    }
                    if (!entryFile.exists()) {
                        // Creates missing parent folders, so nested entries like "fw/a.ufw" can be
                        // written.
                        entryFile.getParentFile().mkdirs();
                    }
                    File entryDir = entryFile.getParentFile();
                    entryFile = new File(entryDir, entryFile.getName());
                    if (entryFile.isDirectory()) {
                        continue;
                    }

                    // An existing file of the same name is overwritten.
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    // If copying throws, the partly written file is deleted before the stream is
                    // closed.
                    boolean written = false;
                    try {
                        // read returns -1 at the end of the current entry, not the whole zip, so
                        // each file gets only its own bytes.
                        while ((count = zis.read(buffer, 0, BUFFER)) != -1) {
                            dest.write(buffer, 0, count);
                        }

                        //写入到缓存
                        dest.flush();
                        written = true;
                    } finally {
                        if (!written) {
                            entryFile.delete();
                        }
                        dest.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载的文件若是zip，就复制到强制升级目录并解压，保存其中ufw文件的路径，否则跳过
     *
     * @param file
     */
    public void saveOTAUfwFile(String file) {
        // Paths are derived from the download. For example, "a/b/fw.zip" gives the folder
        // "a/jieLiOTAFailure" and the copy "a/jieLiOTAFailure/fw.zip".
        File jieLiOTAFile = new File(file);
        LogUtils.i(TAG, "下载的杰理ota的固件 = " + jieLiOTAFile.getPath());
        File fatherFile = jieLiOTAFile.getParentFile();
        File grandPaFile = fatherFile.getParentFile();
        File jieLiOTAFailureFile = new File(grandPaFile, "jieLiOTAFailure/");
        LogUtils.i(TAG, "强制升级目录 = " + jieLiOTAFailureFile.getPath());
        if (!jieLiOTAFailureFile.exists()) {
            // mkdir creates one level only, so the download's grandparent folder must already
            // exist.
            jieLiOTAFailureFile.mkdir();
        }
        File jlUfwFile = new File(jieLiOTAFailureFile, jieLiOTAFile.getName());
        // The ".zip" test is case-sensitive. Any other name is only logged.
        if (jlUfwFile.getName().endsWith(".zip")) {
            LogUtils.i(TAG, "强制升级文件需要解压 = " + jlUfwFile.getPath());
            // Copying and unzipping run on a new thread, so the method returns before the
            // preference is set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        try (FileOutputStream fileOutputStream = new FileOutputStream(jlUfwFile);
                             FileInputStream fileInputStream = new FileInputStream(jieLiOTAFile)) {
                            // Copied in 4 KB reads, as Unzip reads each entry.
                            byte[] bytes = new byte[4096];
                            int b;
                            while ((b = fileInputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, b);
                            }
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        }
                        LogUtils.i(TAG, "文件保存成功 ，长度 = " + jlUfwFile.length() / 1024f / 1024f + "M");
                        //这里做解压操作
                        Unzip(jlUfwFile.getPath(), jieLiOTAFailureFile.getPath() + "/");
                        LogUtils.i(TAG, "解压完成");
                        // The .ufw found in the folder becomes the stored forced-update path.
                        String file1 = WatchFileUtil.obtainUpdateFilePath(jieLiOTAFailureFile.getPath(), ".ufw");
                        SPUtils.getInstance().put("OTA_FILEPATH", file1);
                        LogUtils.i(TAG, "强制升级的的固件 = " + file1);
                    } catch (Exception e) {
                        // If any step throws, the preference keeps its earlier value.
                        e.printStackTrace();
                    }
                }
            }).start();


        } else {
            LogUtils.i(TAG, "该文件不需要解压 = " + jlUfwFile.getPath());
        }
    }


}
