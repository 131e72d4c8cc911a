/*
 * Immutable holder of one post as the feed delivers it: its comment count, id, rating, media
 * height and width, date, author, title, and the links to its preview image and its video. All
 * fields are public and final, set once by the constructor.
 */
package unnamed;

/**
 * One post as the feed gives it, filled by VideoParser.
 */
public final class FeedPost {
    public final int comments;
    public final int id;
    public final int rating;
    public final int height;
    public final int width;
    public final long date; // in milliseconds
    public final String author;
    public final String title;
    public final String urlImage;
    public final String urlVideo;

    /**
     * Copies its arguments as given, with no null or range checks, so callers must pass complete
     * values.
     */
    public FeedPost(int comments, int id, int rating, int height, int width, long date, String author,
                    String title, String urlImage, String urlVideo) {
        this.comments = comments;
        this.id = id;
        this.rating = rating;
        this.height = height;
        this.width = width;
        this.date = date;
        this.author = author;
        this.title = title;
        this.urlImage = urlImage;
        this.urlVideo = urlVideo;
    }
}
