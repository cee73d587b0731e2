package valnonix.apps.vd.database.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Хранилище элементов с числовыми ключами.
 */
public class ItemStore {

	/**
	 * With NoFilter, getAll returns copies of every item.
	 */
	private ItemFilter filter = new NoFilter();
	private List items = new ArrayList();
	private KeyAdapter keyAdapter;


	/**
	 * Конструктор.
	 * @param keyAdapter Адаптер, возвращающий числовой ключ элемента и его копию.
	 */
	public ItemStore(KeyAdapter keyAdapter) {
		this.keyAdapter = keyAdapter;
	}

	public final List getAll() {
		return select(filter);
	}

	/**
	 * Возвращает список объектов по ключу key.
	 * @param key Ключ, идентифицирующий внутренние объекты.
	 * @return Список объектов.
	 */
	public final List getByKey(long key) {
		// Returns copies of all items sharing the key, since several items may have one key.
		ItemFilter filter = new KeyFilter(keyAdapter, key);
		return select(filter);
	}

	/**
	 * Возвращает, имеется ли объект в хранилище с искомым ключом.
	 * @param key Ключ, идентифицирующий внутренние объекты.
	 * @return true, если объект с искомым ключом найден и false в противоположном случае.
	 */
	public final boolean containsKey(long key) {
		ItemFilter filter = new KeyFilter(keyAdapter, key);
		for (Object item : items) {
			if (filter.matches(item)) {
				return true;
			}
		}
		return false;
	}

	public final boolean contains(Object item) {
		return items.contains(item);
	}

	/**
	 * Добавляет копию объекта во внутреннюю коллекцию. Если хранилище уже содержит такой объект,
	 * то добавление будет проигнорировано.
	 * @param item Объект для добавления во внутреннюю коллекцию.
	 */
	public final void add(Object item) {
		// Duplicates are decided by equals on the stored object; what gets stored is the adapter's
		// copy, not the caller's object.
		if (!contains(item)) {
			item = keyAdapter.copy(item);
			items.add(item);
		}
	}

	public final void update(Object item) {
		// Remove then re-add replaces the stored copy and moves the item to the end of the list.
		if (contains(item)) {
			items.remove(item);
			add(item);
		}
	}

	/**
	 * Удаляет все объекты, которые сопоставляются с ключом key.
	 * @param key Ключ, идентифицирующий внутренние объекты.
	 */
	public final void removeKey(long key) {
		ItemFilter filter = new KeyFilter(keyAdapter, key);

		// Builds a new list instead of removing in place, which avoids changing the list while
		// iterating it.
		List newItems = new ArrayList(items.size());
		for (Object item : items) {
			if (!filter.matches(item)) {
				newItems.add(item);
			}
		}
		items = newItems;
	}

	/**
	 * Возвращает копии объектов, удовлетворяющих фильтру.
	 * @param filter Фильтр сопоставления.
	 * @return Список копий объектов.
	 */
	private List select(ItemFilter filter) {
		List list = new ArrayList(items.size());

		for (Object item : items) {
			if (filter.matches(item)) {
				// Each result is a copy made by the adapter, so callers cannot change stored
				// items.
				list.add(keyAdapter.copy(item));
			}
		}

		return list;
	}

}
