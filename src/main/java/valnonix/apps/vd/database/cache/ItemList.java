package valnonix.apps.vd.database.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import valnonix.apps.vd.model.HistoryItem;

/**
 * Список элементов ограниченной емкости.
 */
public class ItemList {

	private static final String					tag					= ItemList.class.getSimpleName();

	private static final Comparator<HistoryItem>	positionComparator	= new PositionComparator();

	private List<HistoryItem>						items				= new ArrayList();

	private int									capacity;


	/**
	 * Конструктор.
	 * @param capacity Максимальная емкость хранилища.
	 */
	public ItemList(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Следующий индекс позиции для добавляемого элемента.
	 * @return Свободная позиция в коллекции элементов.
	 */
	public final int nextPosition() {
		// Starting at -1 makes an empty list yield position 0; otherwise the result is the highest
		// position plus one, for example positions {0, 4, 2} give 5.
		int nextPosition = -1;

		for (HistoryItem item : items) {
			if (item.getPosition() > nextPosition)
				nextPosition = item.getPosition();
		}

		nextPosition++;
		return nextPosition;
	}

	public final void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Возвращает, превышена ли емкость хранилища.
	 * O(1)
	 * @return true, если элементов больше, чем позволяет емкость, и false в противоположном случае.
	 */
	public final boolean isOverCapacity() {
		// Strictly greater, so a list exactly at capacity is not over it.
		return items.size() > capacity;
	}

	/**
	 * Возвращает копии своих элементов, обернутые в ArrayList.
	 * @return Список элементов.
	 */
	public final List<HistoryItem> copyItems() {
		List<HistoryItem> list = new ArrayList(items.size());
		for (HistoryItem item : items) {
			HistoryItem newItem = item.copy();
			list.add(newItem);
		}

		return list;
	}

	public final HistoryItem getItemByKey(String key) {
		HistoryItem item = findItem(key);
		if (item != null) {
			return item.copy();
		}
		else {
			return null;
		}
	}

	/**
	 * Возвращает те элементы с наименьшими позициями, которые больше не умещаются в хранилище.
	 * @return Список элементов.
	 */
	public final List<HistoryItem> trimOldest() {
		// Only reports the overflow; it does not remove items, so callers must remove the returned
		// ones themselves.
		if (!isOverCapacity()) {
			// Capacity is not exceeded.
			return new ArrayList();
		}

		// Number of items over capacity, for example 12 items with capacity 10 gives 2.
		int excess = items.size() - capacity;
		List<HistoryItem> oldest = new ArrayList(excess);

		if (excess == 1) {
			// Only one element is over capacity: take the one with the lowest position.
			HistoryItem minItem = Collections.min(items, positionComparator);
			oldest.add(minItem);
		}
		else {
			// Several elements: sort by position and take the first ones.
			oldest.addAll(items);
			Collections.sort(oldest, positionComparator);
			// subList is a view backed by the sorted copy, not by items.
			oldest = oldest.subList(0, excess);
		}

		return oldest;
	}

	public final boolean containsItem(HistoryItem item) {
		// Uses HistoryItem.equals, so duplicates follow its rule, not the URL.
		return items.contains(item);
	}

	public final void addItem(HistoryItem item) {
		if (!containsItem(item)) {
			items.add(item.copy());
		}
	}

	/**
	 * Only the first item with the given URL is renamed.
	 */
	public final void renameItem(String url, String newTitle) {
		HistoryItem item = findItem(url);
		if (item != null) {
			item.setTitle(newTitle);
		}
	}

	/**
	 * Removes only the first item with that position; unknown positions are ignored.
	 */
	public final void removeByPosition(int position) {
		int removeIndex = -1;
		for (int i = 0; i < items.size(); i++) {
			HistoryItem item = items.get(i);
			if (item.getPosition() == position) {
				removeIndex = i;
				break;
			}
		}

		if (removeIndex != -1) {
			items.remove(removeIndex);
		}
	}

	public final void clear() {
		items.clear();
	}

	/**
	 * Returns the stored object, not a copy; public callers must copy it before handing it out.
	 */
	private HistoryItem findItem(String url) {
		for (HistoryItem item : items) {
			if (item.getUrl().equals(url)) {
				return item;
			}
		}

		return null;
	}

}
