package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers shared by the lists: file types, opening, sharing, copying and media scans.
 */
public class AppUtils {

	/**
	 * A double, so the divisions in formatProgress keep their fractions. 1024 * 1024 = 1048576.
	 */
	private static final double MEGABYTE = 1024 * 1024;

	/**
	 * The MIME type from the extension after the last dot, in any letter case; null when there is
	 * none or it is unknown.
	 */
	private static String getMimeType(String path) {
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		// MimeTypeMap looks up lower-case extensions. Locale.ROOT keeps "GIF" from becoming "gıf"
		// under a Turkish locale.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
	}

	private static boolean hasMimeType(String path, String prefix) {
		String type = getMimeType(path);
		// An unknown or missing type matches no kind.
		return type != null && type.startsWith(prefix);
	}

	public static boolean isVideo(String path) {
		return hasMimeType(path, "video/");
	}

	public static boolean isAudio(String path) {
		return hasMimeType(path, "audio/");
	}

	public static boolean isImage(String path) {
		return hasMimeType(path, "image/");
	}

	public static boolean isPdf(String path) {
		// The prefix here is a whole type, so only an exact PDF type matches.
		return hasMimeType(path, "application/pdf");
	}

	/**
	 * From API 24 a FileProvider content URI (authority: package name plus ".provider") for the
	 * app that gets the file; a file URI before that.
	 */
	private static Uri getUri(File file, Context context) {
		// From API 24 a file URI handed to another app throws FileUriExposedException. The
		// authority must match the provider declared in the manifest.
		return Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file)
				: Uri.fromFile(file);
	}

	public static void openFile(String path, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// For an unknown extension the type is null, and only the URI is sent.
		intent.setDataAndType(getUri(new File(path), activity), getMimeType(path));
		// Without this grant the receiving app cannot read the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}

	public static void viewFile(String path, Activity activity) {
		openFile(path, activity);
	}

	public static void shareFile(String path, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(getMimeType(path));
		intent.putExtra(Intent.EXTRA_STREAM, getUri(new File(path), activity));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// A null chooser title leaves the platform's default.
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Copies src into the folder dst under its own name, and removes src afterwards when
	 * deleteSource is set. A missing src throws.
	 */
	public static void copyFile(File src, File dst, boolean deleteSource) throws IOException {
		// dst must be an existing folder. A file of the same name in it is overwritten.
		try (InputStream in = new FileInputStream(src);
			 OutputStream out = new FileOutputStream(new File(dst, src.getName()))) {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end of the stream.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		}
		// If the copy throws, the exception leaves before this point and the source is kept.
		if (deleteSource) {
			src.delete();
		}
	}

	/**
	 * Asks the media scanner to scan the file, after a save or a delete; the scanner reads the path
	 * from a file URI.
	 */
	public static void refreshGallery(File file, Activity activity) {
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * No analytics service is used: the event goes to the Android log as one line.
	 */
	public static void logEvent(String itemId, String itemName, String contentType, String event) {
		Log.i("AppUtils", event + ": id=" + itemId + ", name=" + itemName + ", type=" + contentType);
	}

	/**
	 * What is done of the total, from the percent and the total byte count, such as
	 * "5.0 MB / 20.0 MB".
	 */
	public static String formatProgress(int progress, long total) {
		// The percent is applied to the total. For 25 and 20971520 this gives 5242880 / 1048576 =
		// "5.0 MB / 20.0 MB". ENGLISH keeps a dot as the decimal mark.
		return String.format(Locale.ENGLISH, "%.1f MB / %.1f MB", total * (progress / 100.0) / MEGABYTE, total / MEGABYTE);
	}
}
