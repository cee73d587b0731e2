package valnonix.apps.vd.database.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import valnonix.apps.vd.application.MyApplication;

/**
 * Хранилище иконок.
 */
public class ImageStore {

	private static final String					tag		= ImageStore.class.getSimpleName();

	private static final Bitmap.CompressFormat	format	= Bitmap.CompressFormat.PNG;

	private Context							context	= MyApplication.getInstance();


	/**
	 * Производит сохранение изображения в файловую систему. В файловую систему оно сохраняется в виде
	 * простого PNG-файла.
	 * @param name Уникальное имя файла, в который будет произведена запись.
	 * @param image Изображение.
	 */
	public final void save(String name, Bitmap image) {
		FileOutputStream fos = null;
		try {
			String filename = this.toFileName(name);
			// MODE_PRIVATE replaces any existing file with this name in the app's private files
			// directory.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

			// PNG is lossless, so the quality value 100 has no effect; a failed write is swallowed
			// and leaves no error for the caller.
			image.compress(format, 100, fos);

			fos.flush();
		}
		catch (Exception e) {
			// FileNotFoundException or IOException
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {}
			}
		}
	}

	/**
	 * Производит попытку загрузить изображение из внутреннего кэша. Для распаковки PNG-иконки
	 * из файла используется класс {@link BitmapFactory}.
	 * @param filename Уникальное имя для файла.
	 * @return Декодированный объект типа Bitmap в случае удачной загрузки изображения или null,
	 * если не было ничего загружено.
	 */
	public final Bitmap load(String filename) {
		// Any failure, including a missing file, returns null, as does an undecodable file.
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			String name = this.toFileName(filename);
			fis = context.openFileInput(name);

			bitmap = BitmapFactory.decodeStream(fis);
		}
		catch (FileNotFoundException ex) {
		}
		catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ignored) {}
			}
		}

		return bitmap;
	}

	/**
	 * Производит удаление иконки с именем filename из внутреннего кэша.
	 * @param filename Имя файла для удаления.
	 */
	public final void delete(String filename) {
		String name = this.toFileName(filename);
		// The ".png" suffix is added the same way as in save and load, so callers pass the bare
		// name every time.
		boolean success = context.deleteFile(name);
		if (!success) {
			new StringBuilder("Icon filename: ").append(filename).append(" can't be deleted");
		}
	}

	/**
	 * Bare name to file name, for example "42" becomes "42.png"; the name is not sanitized.
	 */
	private static String toFileName(String id) {
		return id + ".png";
	}
}
