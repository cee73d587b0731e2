package valnonix.apps.vd.database.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import valnonix.apps.vd.model.Bookmark;

/**
 * Класс, содержащий кэш элементов.
 */
public final class ItemCache {

	/**
	 * LinkedHashMap keeps insertion order, which getKeys and getItems rely on.
	 */
	private Map<Long, Bookmark>	items	= new LinkedHashMap();


	/**
	 * Возвращает множество ключей (идентификаторов) внутреннего словаря в порядке добавления.
	 * @return Множество ключей своего словаря.
	 */
	public final Set getKeys() {
		// The key set is live, not a copy: removing keys from it removes items from the cache.
		return items.keySet();
	}

	/**
	 * Возвращает копии элементов из кэша в виде объектов класса {@link Bookmark}.
	 * <p>Используемая реализация данного метода копирует содержимое кеша для
	 * предотвращения возможной порчи данных.
	 * O(n)
	 * @return Список элементов.
	 */
	public final List<Bookmark> getItems() {
		Set<Map.Entry<Long, Bookmark>> entries = items.entrySet();

		List<Bookmark> list = new ArrayList(items.size());
		for (Map.Entry<Long, Bookmark> entry : entries) {
			Bookmark newItem = entry.getValue().copy();
			list.add(newItem);
		}

		return list;
	}

	/**
	 * Возвращает копию определенного элемента из кэша.
	 * @param id Идентификатор.
	 * @return Копия найденного элемента или null, если он не найден.
	 */
	public final Bookmark getItem(long id) {
		if (containsId(id)) {
			// The lookup happens twice, but a copy is returned so callers cannot change the cached
			// object.
			return items.get(id).copy();
		}
		else {
			// Item with specified id wasn't found.
			return null;
		}
	}

	/**
	 * Linear search returning a copy of the first item in insertion order whose name matches; null
	 * if none. A null stored name throws.
	 */
	public final Bookmark getItemByName(String name) {
		Set<Map.Entry<Long, Bookmark>> entries = items.entrySet();
		for (Map.Entry<Long, Bookmark> entry : entries) {
			Bookmark current = entry.getValue();
			if (current.getName().equals(name)) {
				return current.copy();
			}
		}

		// Current store does not contain item with specified name.
		return null;
	}

	/**
	 * Проверяет, присутствует ли элемент с идентификатором id в кэше.
	 * @param id Идентификатор элемента в кэше.
	 * @return true, если элемент с указанным id присутствует в кэше и false, если он отсутствует.
	 */
	public final boolean containsId(long id) {
		return items.containsKey(id);
	}

	/**
	 * Compares by name only, not id; a null name on a stored item throws.
	 */
	public final boolean hasName(Bookmark item) {
		Set<Map.Entry<Long, Bookmark>> entries = items.entrySet();
		for (Map.Entry<Long, Bookmark> entry : entries) {
			Bookmark current = entry.getValue();
			if (current.getName().equals(item.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Добавляет копию элемента в кэш. Если в кэше уже присутствует элемент с таким
	 * идентификатором, то ничего не происходит.
	 * @param item Элемент, который будет добавлен в кэш.
	 */
	public final void addItem(Bookmark item) {
		// An existing id is kept, not replaced, so use removeItem first to change a stored item.
		if (!containsId(item.getId())) {
			items.put(item.getId(), item.copy());
		}
	}

	/**
	 * Changes the cached object in place, not a copy; unknown ids are ignored.
	 */
	public final void setBitmap(long id, Bitmap bitmap) {
		Bookmark item = items.get(id);
		if (item != null) {
			item.setBitmap(bitmap);
		}
	}

	/**
	 * Удаляет элемент из кэша. Если такого элемента нет в кэше, то ничего не происходит.
	 * @param id Идентификатор элемента, который нужно удалить.
	 */
	public final void removeItem(long id) {
		items.remove(id);
	}
}
