/*
 * Saves and restores a single Java-serialized object in a file, and adds helpers to delete a file
 * and to prepare one fixed storage file on external storage. createStorageFile creates the
 * directory and the empty file whose path getStoragePath returns. Both read and write catch every
 * exception and print its stack trace instead of throwing, so callers cannot tell whether the call
 * succeeded.
 */
package com.oblelin.parking.ui.report;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ReportFileUtils {
    //把这个对象以对象流的方式写入到文件中保存
    public static void writeToFile(Object storeObject, String path) {
        ObjectOutputStream o = null;
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so each write replaces whatever object
            // was stored there before.
            fos = new FileOutputStream(new File(path));
            o = new ObjectOutputStream(fos);
            // The object graph must be Serializable; otherwise writeObject throws
            // NotSerializableException, which the catch below swallows.
            o.writeObject(storeObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream flushes its buffered bytes to fos; closing fos afterwards
            // is harmless.
            if (o != null) {
                try {
                    o.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    //从文件中读取到这个对象反序列化的过程
    public static Object readFromFile(String path) {
        FileInputStream fis = null;
        ObjectInputStream oiS = null;
        try {
            fis = new FileInputStream(path);
            oiS = new ObjectInputStream(fis);
            // The caller must cast the result to the stored type.
            Object result = oiS.readObject();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oiS != null) {
                try {
                    oiS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached whenever reading fails, for example a missing path or the empty file made by
        // createStorageFile, where the ObjectInputStream constructor hits end of file.
        return null;
    }


    public static void deleteFile(String path) {
        File file = new File(path);
        // The boolean returned by delete is ignored, so a failed delete goes unnoticed.
        if (file.exists()) {
            file.delete();
        }
    }
    public static void createStorageFile() {
        String storageState = Environment.getExternalStorageState(); // 判断外部存储是否可用

        // Does nothing at all when external storage is not mounted.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            String directoryPath = Environment.getExternalStorageDirectory()
                    .getPath() + "/DanFan/video"; // 目录路径
            File file = new File(directoryPath); // 文件目录
            if (!file.exists())
                file.mkdirs(); // 创建目录
            // This path must match the one built in getStoragePath, or the two methods would refer
            // to different files.
            String filePath = directoryPath + "/" + "fileObject.dat";
            File file1 = new File(filePath);
            if (!file1.exists()) {
                try {
                    file1.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }

    }

    /**
     * Only builds the path; it does not check that storage is mounted or that the file exists.
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory()
                    .getPath() + "/DanFan/video" + "/" + "fileObject.dat";
    }


}
