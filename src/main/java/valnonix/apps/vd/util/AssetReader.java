package valnonix.apps.vd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import valnonix.apps.vd.application.MyApplication;

/**
 * Reads text files from the app's assets.
 */
public final class AssetReader {

	private AssetReader() {
	}

	/**
	 * The asset's text in UTF-8, or "" when it cannot be read.
	 */
	public static String readAsset(String name) {
		// try-with-resources closes the asset stream both on success and on failure.
		try (InputStream in = MyApplication.getInstance().getAssets().open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// All bytes are collected before decoding, so a multi-byte character split across two
			// 4096-byte reads still decodes whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
