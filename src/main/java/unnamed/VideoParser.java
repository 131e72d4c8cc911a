/*
 * Turns JSON into FeedPost objects, either a single object or the list under the "result" key.
 * Items of one excluded type or without a video URL become null and are left out of lists. A
 * missing required field throws JSONException and a date in another format throws ParseException,
 * so one bad item fails the whole list.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoParser {
    private static FeedPost parseVideo(final JSONObject object) throws ParseException, JSONException {
        // Entries whose type equals this literal are skipped.
        if (object.getString("type").equals("coub")) {
            return null;
        }
        // optString with a null fallback lets a missing URL skip the item instead of throwing.
        final String videoUrl = object.optString("videoURL", null);
        if (videoUrl == null) {
            return null;
        }
        final String dateStr = object.getString("date");
        // Expects an English month abbreviation, a day, a year and a 12-hour time with an AM/PM
        // marker; the text is read in the device's default time zone.
        final long timestamp = new SimpleDateFormat("MMM d, yyyy hh:mm:ss a", Locale.ENGLISH)
                .parse(dateStr)
                .getTime();
        // Argument order must match the FeedPost constructor: counts and sizes first, then the
        // timestamp, then the strings.
        return new FeedPost(
                object.getInt("commentsCount"),
                object.getInt("id"),
                object.getInt("votes"),
                object.getInt("height"),
                object.getInt("width"),
                timestamp,
                object.getString("author"),
                object.getString("description"),
                object.getString("previewURL"),
                videoUrl
        );
    }

    /**
     * Парсинг отдельно взятого видео
     *
     * @param json строка с json
     * @return объект с данными об видео
     * @throws ParseException ошибка в формате даты
     * @throws JSONException  ошибка в структуре json
     */
    final FeedPost parse(final String json) throws ParseException, JSONException {
        final JSONObject object = new JSONObject(json);
        // May return null for a skipped item.
        return parseVideo(object);
    }

    final List parseList(final String json) throws ParseException, JSONException {
        final JSONObject object = new JSONObject(json);
        final JSONArray array = object.getJSONArray("result");
        final int arrayLength = array.length();
        // Capacity is the array length, but skipped items leave the list shorter; the order of
        // kept items is preserved.
        final List eventList = new ArrayList(arrayLength);
        for (int i = 0; i < arrayLength; i++) {
            final JSONObject item = array.getJSONObject(i);
            final FeedPost event = parseVideo(item);
            if (event != null) {
                eventList.add(event);
            }
        }
        return eventList;
    }
}
