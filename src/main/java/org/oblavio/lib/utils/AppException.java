/*
 * Plays two roles: a checked exception with a type byte and a code, built by static factories that
 * classify a cause, and an uncaught-exception handler returned by getAppExceptionHandler. As a
 * handler it builds a text crash report with the app version, Android release, model and stack
 * trace, and passes it to a CrashReportSender along with the current activity. When there is no
 * exception or no tracked activity, it falls back to the default handler captured when it was
 * built. saveErrorLog appends a stack trace to a log file on external storage.
 */
package org.oblavio.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;

/**
 * 应用程序异常处理类
 * 
 */
public class AppException extends Exception implements
		Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;
	
	private static final boolean Debug=false;

	/** 网络连接异常 */
	public final static byte TYPE_NETWORK = 0x01;
	/** socket通信出错 */
	public final static byte TYPE_SOCKET = 0x02;
	/** http异常/http响应异常 */
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	/** XML解析错误 */
	public final static byte TYPE_XML = 0x05;
	/** IO错误 */
	public final static byte TYPE_IO = 0x06;
	/** 系统运行错误 */
	public final static byte TYPE_RUN = 0x07;

	/** 异常错误类型 */
	private byte type;
	/** 异常错误码 */
	private int code;

	/**
	 * Set only by the no-argument constructor, so it is null in exceptions made by the factories.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * 从无到有构建,没有异常
	 */
	private AppException() {
		// Captured before this object can replace the default, so crashes it declines still reach
		// the earlier handler.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * excp may be null, as http(int) passes, and the exception then has no cause.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * 将异常信息追加写入sd卡上的错误日志文件
	 * 
	 * @param excp
	 */
	public void saveErrorLog(Exception excp) {
		PrintWriter pw = null;
		FileWriter fw = null;

		try {
			String errlog = "";
			// When external storage is not mounted, errlog stays empty and nothing is written.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String savePath = Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/demoapp/Log/";
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				errlog = savePath + "errorlog.txt";
			}

			if (!"".equals(errlog)) {
				File file = new File(errlog);
				if (!file.exists()) {
					file.createNewFile();
				}
				// true opens the file in append mode, so each call adds a dated block after
				// earlier entries.
				fw = new FileWriter(file, true);
				pw = new PrintWriter(fw);
				pw.println("--------------------" + (new Date().toLocaleString())
						+ "---------------------");
				excp.printStackTrace(pw);
				pw.close();
				fw.close();
			}
		} catch (Exception e) {
			// Failures are only printed, so a log that cannot be written never disturbs the
			// caller.
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}

			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Stores an HTTP status, e.g. 404, as the code, with no cause.
	 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	/**
	 * UnknownHostException and ConnectException are IOExceptions, so they are tested first and
	 * become TYPE_NETWORK. Other IOExceptions, e.g. FileNotFoundException, become TYPE_IO, and
	 * anything else becomes TYPE_RUN.
	 */
	public static AppException io(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException)
			return new AppException(TYPE_NETWORK, 0, e);
		else if (e instanceof IOException)
			return new AppException(TYPE_IO, 0, e);
		return run(e);
	}

	/**
	 * ConnectException is a SocketException, which is why it is matched before the socket test.
	 * Anything unmatched, including a plain IOException, becomes TYPE_HTTP_ERROR.
	 */
	public static AppException network(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException)
			return new AppException(TYPE_NETWORK, 0, e);
		else if (e instanceof HttpException)
			return http(e);
		else if (e instanceof SocketException)
			return socket(e);
		return http(e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	/**
	 * Each call returns a new instance that holds whatever default handler is current at that
	 * moment.
	 */
	public static AppException getAppExceptionHandler() {
		return new AppException();
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// When handleException returns true, the earlier default handler is not called at all.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// With no current activity, false is returned and uncaughtException falls back to the
		// earlier handler.
		final Activity activity = ActivityTracker.getInstance().currentActivity();
		if (activity == null) {
			return false;
		}
		
		final String crReport = getCrashReport(activity,ex);
		// The report is sent on a new thread, and this handler is passed along with the activity.
		new CrashReportSender(this,activity,crReport).start();
		return true;
	}

	private String getCrashReport(final Context context,Throwable ex)
	{
		StringBuffer exceptionStr = new StringBuffer();
		// The report reads "Version: name(code)", then "Android: release(model)", then "Exception:
		// message" (null when the throwable has no message), then one stack frame per line. The
		// cause's frames are not included.
		exceptionStr.append("Version: " + AppInfo.getVersionName(context) + "("+ AppInfo.getVersionCode(context) + ")\n");
		exceptionStr.append("Android: " + Build.VERSION.RELEASE + "("+ Build.MODEL + ")\n");
		exceptionStr.append("Exception: " + ex.getMessage() + "\n");
		StackTraceElement[] elements = ex.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			exceptionStr.append(elements[i].toString() + "\n");
		}
		return exceptionStr.toString();
	}
}
