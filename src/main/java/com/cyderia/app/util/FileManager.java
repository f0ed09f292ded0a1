/*
 * saveObject and getObject form a pair keyed by file name in the app's private files directory:
 * one writes with ObjectOutputStream and the other reads back with ObjectInputStream. Both close
 * their streams in finally. Errors are printed and swallowed, so a failed save is silent and a
 * failed read looks the same as a missing file.
 */
package com.cyderia.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import android.content.Context;

/**
 * 以Java序列化把对象保存到应用私有目录（files）下的指定文件，并可按文件名读回。
 */
public class FileManager {

	/**
	 * 保存对象，覆盖同名文件
	 */
	public static void saveObject(Context context, Serializable object, String fileName) {
		ObjectOutputStream oos = null;
		try {
			// openFileOutput with MODE_PRIVATE replaces any existing file of that name.
			oos = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			oos.writeObject(object);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取对象；文件不存在或读取失败时返回null
	 */
	public static Object getObject(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			// The caller must cast the result. If the class changed incompatibly since the save,
			// reading fails here and null is returned.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
