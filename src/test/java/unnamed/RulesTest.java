/*
 * Unit checks, under Robolectric, of the app's helpers: the JSON parser for feed posts, the
 * relative date formatter, a sticky and an event observable, and the LongSparseArray and ArrayMap
 * containers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The fields every post needs, spliced into each JSON object after its type and videoURL.
     */
    static final String POST = "\"id\":7,\"date\":\"Jan 15, 2020 10:30:00 PM\",\"commentsCount\":1,\"votes\":-3,"
            + "\"height\":200,\"width\":400,\"author\":\"a\",\"description\":\"d\",\"previewURL\":\"p.png\"";

    @Test
    public void theParserSkipsCoubsAndPostsWithoutAVideo() throws Exception {
        VideoParser parser = new VideoParser();
        // Three posts: a gif with a video, which is kept; a coub, which is dropped; and a gif
        // without videoURL, which is also dropped.
        List posts = parser.parseList("{\"result\":[{\"type\":\"gif\",\"videoURL\":\"v.mp4\"," + POST + "},"
                + "{\"type\":\"coub\",\"videoURL\":\"v.mp4\"," + POST + "},{\"type\":\"gif\"," + POST + "}]}");
        assertEquals(1, posts.size());
        FeedPost post = (FeedPost) posts.get(0);
        assertEquals(7, post.id);
        // The post's votes field becomes its rating.
        assertEquals(-3, post.rating);
        assertEquals("v.mp4", post.urlVideo);
        // A single coub gives null rather than an exception.
        assertNull(parser.parse("{\"type\":\"coub\",\"videoURL\":\"v.mp4\"," + POST + "}"));
        try {
            // A gif missing its required fields throws JSONException instead.
            parser.parse("{\"type\":\"gif\",\"videoURL\":\"v.mp4\"}");
            throw new AssertionError("a post without its fields parsed");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void datesAreTodayYesterdayTheDayOrTheYear() {
        RelativeDateFormatter formatter = new RelativeDateFormatter(RuntimeEnvironment.getApplication().getResources());
        Calendar day = Calendar.getInstance();
        // Today at 00:05; ten minutes earlier is yesterday at 23:55.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 5);
        assertEquals("Сегодня в 00:05", formatter.format(day.getTimeInMillis()));
        day.add(Calendar.MINUTE, -10);
        assertEquals("Вчера в 23:55", formatter.format(day.getTimeInMillis()));
        Calendar old = Calendar.getInstance();
        old.set(2020, Calendar.JANUARY, 15, 22, 30);
        // A date in an earlier year shows the day, the month name and the year, without the time.
        assertEquals("15 января, 2020", formatter.format(old.getTimeInMillis()));
        // Earlier this year: the day and the time (from the 3rd of January there is such a day).
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            // Matches a day number, a lowercase month name and the time.
            assertTrue(formatter.format(day.getTimeInMillis()).matches("\\d{1,2} [а-я]+, 23:55"));
        }
    }

    @Test
    public void aStickyObservableReplaysItsLastValueAndAnEventOneDoesNotAndAnObserverMayLeaveMidEvent() {
        List<Object> seen = new ArrayList<>();
        Observable sticky = new StickyObservable();
        // This observer sees 1 and 2.
        sticky.subscribe(seen::add);
        sticky.accept(1);
        sticky.accept(2);
        // The sticky observable replays only its last value, 2, to a late subscriber.
        Disposable late = sticky.subscribe(value -> seen.add("late " + value));
        Observable events = new EventObservable();
        // No observer yet, so the event observable drops 3.
        events.accept(3);
        events.subscribe(value -> seen.add("event " + value));
        // After disposal, 4 reaches only the first observer.
        late.dispose();
        sticky.accept(4);
        events.accept(5);
        // An observer may leave while an event is delivered; the ones after it still get the event.
        for (Observable observable : List.of(new StickyObservable(), new EventObservable())) {
            Disposable[] once = new Disposable[1];
            // The one-slot array lets the lambda reach its own Disposable, which is only known
            // after subscribe returns; the observer leaves on its first value.
            once[0] = observable.subscribe(value -> once[0].dispose());
            observable.subscribe(value -> seen.add("after " + value));
            observable.accept(6);
        }
        // Trace: 1 and 2 from the first observer, then the replayed "late 2", then 4, then "event
        // 5", and one "after 6" from each fresh observable, while each self-disposing observer
        // adds nothing.
        assertEquals(List.of(1, 2, "late 2", 4, "event 5", "after 6", "after 6"), seen);
    }

    @Test
    public void aLongSparseArrayKeepsKeysInOrderThroughDeletesAndGrowth() {
        LongSparseArray array = new LongSparseArray();
        // Keys go in descending order, 200 down to 10, so every insert lands in front and the
        // array must shift and grow.
        for (long key = 20; key > 0; key--) {
            array.put(key * 10, "v" + key);
        }
        assertEquals(20, array.size());
        assertEquals("v7", array.get(70));
        // delete takes an index: the second slot is key 20.
        array.delete(1);
        assertNull(array.get(20));
        assertEquals(19, array.size());
        // Key 15 lands between 10 and 30.
        array.put(15, "new");
        LongSparseArray copy = (LongSparseArray) array.clone();
        array.put(10, "changed");
        // The clone keeps its own storage, so changing key 10 in the original leaves the copy's
        // value as it was.
        assertEquals("v1", copy.get(10));
        assertTrue(copy.toString().startsWith("{10=v1, 15=new, 30=v3, "));
        assertEquals("{}", new LongSparseArray().toString());
    }

    @Test
    public void anArrayMapsViewsFindKeysAndValuesAndWriteThrough() {
        ArrayMap map = new ArrayMap();
        for (int i = 0; i < 5; i++) {
            map.put("k" + i, "v" + i);
        }
        assertEquals("v3", map.get("k3"));
        // Each view searches only its own side: keys for keySet, values for values.
        assertTrue(map.keySet().contains("k1"));
        assertFalse(map.keySet().contains("v1"));
        assertTrue(map.values().contains("v1"));
        assertFalse(map.values().contains("k1"));
        // Removing through either view removes the whole entry from the map.
        map.keySet().remove("k0");
        map.values().remove("v1");
        // Removing through the entry iterator and setting a value on an entry both change the map
        // itself.
        for (Iterator<Map.Entry> entries = map.entrySet().iterator(); entries.hasNext(); ) {
            Map.Entry entry = entries.next();
            if (entry.getKey().equals("k2")) {
                entries.remove();
            } else {
                entry.setValue(entry.getValue() + "!");
            }
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("k3", "v3!");
        expected.put("k4", "v4!");
        // Equality is checked both ways with a HashMap, so the map compares as an ordinary Map.
        assertEquals(expected, map);
        assertEquals(map, expected);
        assertEquals(expected.keySet(), map.keySet());
    }
}
