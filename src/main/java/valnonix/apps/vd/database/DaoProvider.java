/*
 * Hands out one lazily created instance of each of seven database access classes, building each
 * through its declared no-argument constructor by reflection. Every getter is a static
 * synchronized method, so all of them share the class lock. The first call for a type builds the
 * object while other getters wait, and later calls return the stored instance. The instances stay
 * in static fields for as long as the class stays loaded.
 */
package valnonix.apps.vd.database;

import java.lang.reflect.Constructor;

import valnonix.apps.vd.database.dao.AdblockSubscriptionDao;
import valnonix.apps.vd.database.dao.AdblockWhitelistDao;
import valnonix.apps.vd.database.dao.BookmarkDao;
import valnonix.apps.vd.database.dao.DownloadFilesStore;
import valnonix.apps.vd.database.dao.DownloadPartsStore;
import valnonix.apps.vd.database.dao.DownloadStore;
import valnonix.apps.vd.database.dao.HistoryDao;

/**
 * Provides data access objects for database related operations.
 */
public final class DaoProvider {
    
    /**
     * Each field stays null until its getter first runs, and only that getter assigns it.
     */
    private static DownloadStore downloadDao;
    private static DownloadPartsStore partsDao;
    private static DownloadFilesStore filesDao;
    private static BookmarkDao bookmarkDao;
    private static HistoryDao historyDao;
    private static AdblockSubscriptionDao adblockSubscriptionDao;
    private static AdblockWhitelistDao adblockWhitelistDao;

    public static synchronized DownloadStore getDownloadDao() {
        if (downloadDao == null) {
            downloadDao = (DownloadStore) createDao(DownloadStore.class);
        }
        return downloadDao;
    }
    
    public static synchronized DownloadPartsStore getPartsDao() {
        if (partsDao == null) {
            partsDao = (DownloadPartsStore) createDao(DownloadPartsStore.class);
        }
        return partsDao;
    }

    public static synchronized DownloadFilesStore getFilesDao() {
        if (filesDao == null) {
            filesDao = (DownloadFilesStore) createDao(DownloadFilesStore.class);
        }
        return filesDao;
    }

    public static synchronized BookmarkDao getBookmarkDao() {
        if (bookmarkDao == null) {
            bookmarkDao = (BookmarkDao) createDao(BookmarkDao.class);
        }
        return bookmarkDao;
    }

    public static synchronized HistoryDao getHistoryDao() {
        if (historyDao == null) {
            historyDao = (HistoryDao) createDao(HistoryDao.class);
        }
        return historyDao;
    }
    
    public static synchronized AdblockSubscriptionDao getAdblockSubscriptionDao() {
        if (adblockSubscriptionDao == null) {
            adblockSubscriptionDao = (AdblockSubscriptionDao) createDao(AdblockSubscriptionDao.class);
        }
        return adblockSubscriptionDao;
    }
    
    public static synchronized AdblockWhitelistDao getAdblockWhitelistDao() {
        if (adblockWhitelistDao == null) {
            adblockWhitelistDao = (AdblockWhitelistDao) createDao(AdblockWhitelistDao.class);
        }
        return adblockWhitelistDao;
    }
    
    /**
     * Calls the no-argument constructor even when it is private, which is why setAccessible is
     * needed; the bookmark, history and adblock classes declare private constructors. Any failure
     * is rethrown unchecked with the cause attached, so the getter fails instead of caching null.
     * That includes a missing constructor or an exception the constructor throws while reading the
     * database.
     */
    private static Object createDao(Class daoClass) {
        try {
            Constructor declaredConstructor = daoClass.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance();
        } catch (Exception exception) {
            throw new RuntimeException("Unable to create DAO, because of exception", exception);
        }
    }
}
