/*
 * Wraps one shared Gson instance for JSON work on strings, streams and files. The file readers
 * open a stream and pass it to the stream reader, which always closes it. writeJson(File) writes
 * through the stream writer into a temporary file and renames it only when that write succeeds.
 * The String-path overloads resolve a name through AppFile.docFile first. Most failures are logged
 * and give null or false instead of throwing, but fromJson and toJson let Gson's exceptions
 * through.
 */
package net.velvilia.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import net.velvilia.file.AppFile;
import net.velvilia.util.log.xlog;

public class JsonUtil {

	private static Gson gson = null;

	static {
		// serializeNulls writes null fields explicitly, and serializeSpecialFloatingPointValues
		// lets NaN and Infinity be written instead of causing an error.
		gson = new GsonBuilder()
		.serializeNulls()
		.serializeSpecialFloatingPointValues()
		.setDateFormat("")
		.create(); 
	}
	
	/**
	 * Returns null for an empty input, for valid JSON that is not an object, such as "[1]", and
	 * for any parse error.
	 */
	public static JsonObject parseJsonObject(String strJson) {
		JsonParser p = new JsonParser();
		try {
			if (Util.notEmpty(strJson)) {
				JsonElement e = p.parse(strJson);
				if (e != null && e.isJsonObject()) {
					return e.getAsJsonObject();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> T readJson(File file, Class<T> type) {
		InputStream is;
		try {
			is = new FileInputStream(file);
			return readJson(is, type);
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			xlog.INSTANCE.error();
		}
		return null;
	}

	public static <T> T readJson(InputStream is, Class<T> type) {
		T info= null;
		// The stream is closed in finally whether or not parsing succeeds, so callers must not
		// reuse it. Any failure leaves info null.
		try {
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			info = gson.fromJson(isr, type);
			isr.close();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			xlog.INSTANCE.error(e);
		} finally {
			Util.close(is);
		}
		return info;
	}

	public static <T> T fromJson(String strJson, Class<T> type) {
		return gson.fromJson(strJson, type);
	}

	public static String toJson(Object val) {
		return gson.toJson(val);
	}

	public static void writeJson(File file, Object val) {
		try {
			// written aside and renamed, so a reader on another thread never meets a half-written file
			File tmp = new File(file.getPath() + ".tmp");
			FileOutputStream fos = new FileOutputStream(tmp);
			// When writing fails the target file is left as it was. The rename's boolean result is
			// ignored.
			if (writeJson(fos, val)) tmp.renameTo(file);
		} catch (Exception e) {
			xlog.INSTANCE.error(e);
		}
	}

	/**
	 * Returns true only when serializing and closing the writer both succeed. The stream is closed
	 * in every case.
	 */
	public static boolean writeJson(OutputStream os, Object val) {
		try {
			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
			gson.toJson(val, osw);
			osw.close();
			return true;
		} catch (Exception e) {
			xlog.INSTANCE.error(e);
		} finally {
			Util.close(os);
		}
		return false;
	}

	public static void writeJson(String f, Object val) {
		File file = AppFile.INSTANCE.docFile(f);
		writeJson(file, val);
	}

	public static <T> T readJson(String f, Class<T> type) {
		File file = AppFile.INSTANCE.docFile(f);
		return readJson(file, type);
	}

}
