package ru.selletor.developers_life.screen;

/**
 * A post card's data. Two posts are equal when their ids are, so a post already listed is
 * recognised when a later page brings it again.
 */
final class Post extends ListItem {
    final int comments;
    final int id;
    final int rating;
    final int height;
    final int width;
    final long date;
    final String author;
    final String title;
    final String urlImage;
    final String urlVideo;

    Post(int comments, int id, int rating, int height, int width, long date, String author,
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

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Post && ((Post) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }
}
