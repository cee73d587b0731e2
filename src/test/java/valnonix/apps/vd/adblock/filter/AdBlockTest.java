/*
 * Robolectric tests of the ad-block engine over HTTP from a local TestServer. They cover rule
 * matching, binary-cache reuse, the Redirect header, the host whitelist, element-hiding selectors,
 * the parse-error broadcast, the miner list, subscription removal and abp:subscribe links. setUp
 * clears the singletons by reflection and switches blocking on before each test creates its own
 * AdBlocker. Loading runs in the background, so tests poll with await. idle here waits for
 * ThreadPools.cpuExecutor to drain, not for the main looper.
 */
package valnonix.apps.vd.adblock.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.adblock.AbpSubscription;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.adblock.SubscriptionParser;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;
import valnonix.apps.vd.browser.adblock.manager.MinerFilterManager;
import valnonix.apps.vd.cache.FilterCache;
import valnonix.apps.vd.cache.SerializedCache;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.model.Filter;
import valnonix.apps.vd.prefs.Prefs;

@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    private static final String PAGE = "http://news.example/article.html";
    /**
     * The list mixes valid block and exception rules with lines that must be skipped ("@@", "|",
     * "||", "|$script", "foo$") and a "!promo" comment. It also holds domain-limited, generic and
     * exception hiding selectors, and $document and $elemhide exceptions, which the tests below
     * check one by one.
     */
    private static final String LIST = "[Adblock Plus 2.0]\n! Expires: 4 days\n"
            + "||ads.example^\n/banner/*.gif|\n@@||ads.example/ok/\n"
            + "||tracker.example^$third-party\n@@\n|\n||\n|$script\nfoo$\n!promo\n"
            + "@@||free.example^$document\n@@||plain.example^$elemhide\n"
            + "news.example##.ad-box\n##.sponsored\nother.example##.x\nnews.example#@#.sponsored\n";

    private TestServer server;
    private AdBlocker blocker;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test in Robolectric's class loader.
        reset(DatabaseHelper.class, "instance", "database");
        reset(DaoProvider.class, "adblockSubscriptionDao", "adblockWhitelistDao");
        reset(AdBlockFilterManager.class, "instance");
        reset(MinerFilterManager.class, "instance");
        server = new TestServer();
        // The enable flag is committed before the AdBlocker is created, so updateIfEnabled sees it
        // as on.
        Prefs.get().edit().putBoolean("adBlockEnable", true).commit();
        blocker = new AdBlocker();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void servedListBlocksAndNextStartLoadsTheBinaryCache() throws Exception {
        pointSubscriptionAt(server.serve("/easylist.txt", LIST).url("/easylist.txt"));
        blocker.updateIfEnabled();
        await(() -> blocker.matchesRule("http://ads.example/a.js", PAGE));
        assertBlocking();
        // Malformed lines such as "foo$" were skipped, not turned into rules.
        assertFalse(blocker.matchesRule("http://cdn.example/foo", PAGE));
        // "!promo" is a comment, not a rule.
        assertFalse(blocker.matchesRule("http://cdn.example/!promo.js", PAGE));

        // Waiting for the pool here lets background work from the first load finish before the
        // cache is changed.
        idle();
        // Without its text a list not in the binary cache would be downloaded again.
        new FilterCache().remove("EasyList");
        // The manager singleton is cleared so the new AdBlocker loads from scratch instead of
        // reusing the rules already in memory.
        reset(AdBlockFilterManager.class, "instance");
        AdBlocker restarted = new AdBlocker();
        restarted.updateIfEnabled();
        await(() -> restarted.matchesRule("http://ads.example/a.js", PAGE));
        idle();
        assertBlocking();
        // A single hit shows the restart took the rules from the binary cache. With the text copy
        // removed, a list missing from the cache would have been fetched again.
        assertEquals(1, server.hits("/easylist.txt"));

        // A binary cache that cannot be decoded falls back to the lists.
        new SerializedCache().saveFilters(new byte[] {1, 2, 3});
        reset(AdBlockFilterManager.class, "instance");
        AdBlocker again = new AdBlocker();
        again.updateIfEnabled();
        await(() -> again.matchesRule("http://ads.example/a.js", PAGE));
    }

    @Test
    public void redirectHeaderIsFollowed() throws Exception {
        // The old list's "! Redirect:" header points at /new.txt. After the load, the rules come
        // from the new list, the old list's own rule is not applied, and the stored subscription
        // URL is updated to the new address.
        server.serve("/new.txt", LIST)
                .serve("/old.txt", "[Adblock Plus 2.0]\n! Redirect: " + server.url("/new.txt") + "\n||old.example^\n");
        pointSubscriptionAt(server.url("/old.txt"));
        blocker.updateIfEnabled();
        await(() -> blocker.matchesRule("http://ads.example/a.js", PAGE));
        assertFalse(blocker.matchesRule("http://old.example/a.js", PAGE));
        assertEquals(server.url("/new.txt"), DaoProvider.getAdblockSubscriptionDao().getAll().get(0).getUrl());
    }

    @Test
    public void whitelistedHostIsLetThrough() throws Exception {
        pointSubscriptionAt(server.serve("/easylist.txt", LIST).url("/easylist.txt"));
        blocker.updateIfEnabled();
        await(() -> blocker.matchesRule("http://ads.example/a.js", PAGE));
        // Whitelisting news.example lets through requests made from pages on that host only. The
        // same request from other.example is still blocked.
        DaoProvider.getAdblockWhitelistDao().add("news.example");
        assertFalse(blocker.matchesRule("http://ads.example/a.js", PAGE));
        assertTrue(blocker.isUrlExempt(PAGE));
        assertTrue(blocker.matchesRule("http://ads.example/a.js", "http://other.example/"));
    }

    @Test
    public void selectorsComeBackForTheHost() throws Exception {
        pointSubscriptionAt(server.serve("/easylist.txt", LIST).url("/easylist.txt"));
        blocker.updateIfEnabled();
        await(() -> blocker.matchesRule("http://ads.example/a.js", PAGE));
        // The generic ".sponsored" still comes back from getRulesFor news.example. Its "#@#"
        // exception is returned separately by getExceptionsFor rather than removed. Rules for
        // other.example also apply to its www subdomain.
        assertEquals(Arrays.asList(".ad-box", ".sponsored"), blocker.getRulesFor(PAGE));
        assertEquals(Arrays.asList(".sponsored"), blocker.getExceptionsFor(PAGE));
        assertEquals(Arrays.asList(".sponsored", ".x"), blocker.getRulesFor("https://www.other.example/"));
        assertFalse(blocker.isUrlExempt(PAGE));
        // $elemhide turns hiding off on its pages; $document lets everything through on its pages.
        assertTrue(blocker.isUrlExempt("http://plain.example/"));
        assertFalse(blocker.matchesRule("http://ads.example/a.js", "http://free.example/"));
    }

    @Test
    public void brokenListSendsTheBroadcast() throws Exception {
        server.serve("/broken.txt", "<html>not a list</html>");
        // Adding a subscription whose body is HTML rather than a filter list leads to the
        // parse-error broadcast, which carries the subscription's name.
        AdBlocker.addSubscription("Broken", server.url("/broken.txt"));
        await(() -> shadowOf(MyApplication.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> "ADBLOCK_PARSING_ERROR_MSG".equals(i.getAction())
                        && "Broken".equals(i.getStringExtra("ADBLOCK_PARSING_ERROR_MSG_FILTER_NAME_PARAM"))));
    }

    @Test
    public void minerListBlocksWithoutTheWhitelist() throws Exception {
        // news.example is whitelisted, but the miner list still blocks from that page.
        // refreshIfEnabled downloads the miner list a second time, so the hit count reaches 2.
        MinerFilterUpdater.MINER_LIST_URL = server.serve("/nocoin.txt", "[Adblock Plus 2.0]\n||coinhive.example^\n")
                .url("/nocoin.txt");
        DaoProvider.getAdblockWhitelistDao().add("news.example");
        AdBlockController controller = new AdBlockController();
        controller.updateIfEnabled();
        await(() -> controller.matchesRule("http://coinhive.example/lib.js", PAGE));
        assertFalse(controller.matchesRule("http://cdn.example/lib.js", PAGE));
        controller.refreshIfEnabled();
        await(() -> server.hits("/nocoin.txt") == 2);
    }

    @Test
    public void removeSubscriptionsRemovesTheLists() throws Exception {
        pointSubscriptionAt(server.serve("/easylist.txt", LIST).url("/easylist.txt"));
        blocker.updateIfEnabled();
        await(() -> blocker.matchesRule("http://ads.example/a.js", PAGE));
        // Removal takes effect in the background, so the matcher is polled until ads.example is no
        // longer blocked. The DAO is then empty.
        AdBlocker.removeSubscriptions(DaoProvider.getAdblockSubscriptionDao().getAll());
        await(() -> !blocker.matchesRule("http://ads.example/a.js", PAGE));
        assertTrue(DaoProvider.getAdblockSubscriptionDao().getAll().isEmpty());
    }

    @Test
    public void subscribeLinkParses() throws Exception {
        String url = server.url("/list.txt");
        // The location is URL-encoded and the title's %20 is decoded to a space. isAlreadyAdded
        // becomes true once a filter with the same URL is stored, and a plain http link is not a
        // valid subscription.
        AbpSubscription subscription = SubscriptionParser.parse("abp:subscribe?location="
                + java.net.URLEncoder.encode(url, "UTF-8") + "&title=My%20List");
        assertTrue(subscription.isValid());
        assertEquals("My List", subscription.getTitle());
        assertEquals(url, subscription.getUrl());
        assertEquals("", subscription.getRequiredUrl());
        assertFalse(subscription.isAlreadyAdded());
        DaoProvider.getAdblockSubscriptionDao().add(new Filter("My List", url));
        assertTrue(subscription.isAlreadyAdded());
        assertFalse(SubscriptionParser.parse("http://a.example/").isValid());
    }

    private void assertBlocking() {
        assertTrue(blocker.matchesRule("http://ads.example/a.js", PAGE));
        assertTrue(blocker.matchesRule("http://sub.ads.example/img.png", PAGE));
        assertTrue(blocker.matchesRule("http://cdn.example/banner/x/1.gif", PAGE));
        assertFalse(blocker.matchesRule("http://cdn.example/banner/x/1.gif?x", PAGE));
        assertFalse(blocker.matchesRule("http://ads.example/ok/a.js", PAGE));
        assertFalse(blocker.matchesRule("http://badads.example/a.js", PAGE));
        assertTrue(blocker.matchesRule("http://tracker.example/t.js", PAGE));
        assertFalse(blocker.matchesRule("http://tracker.example/t.js", "http://tracker.example/"));
    }

    /**
     * Re-points the first stored subscription, which each test expects to exist in the new
     * database.
     */
    private static void pointSubscriptionAt(String url) {
        List<Filter> rows = DaoProvider.getAdblockSubscriptionDao().getAll();
        DaoProvider.getAdblockSubscriptionDao().setUrl(rows.get(0), url);
    }

    private static void reset(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void idle() throws InterruptedException {
        // The cast needs cpuExecutor to be a ThreadPoolExecutor. The pool counts as idle only when
        // no task is running and none is queued.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPools.cpuExecutor;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 15 seconds have passed.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
