package dm.audiostreamer;

/**
 * Stand-in for the app's DMAudioStreamer MediaMetaData (library not served): one track. The app
 * fills and reads the public fields directly (mediaId is the content id, mediaUrl the audio url,
 * mediaDuration the duration in seconds, mediaArt the cover; name and mediaTitle both hold the
 * name, caption and mediaArtist both the caption); the accessors below are the library's, kept on
 * the same fields (album and composer, which nothing reads, are not kept).
 */
public class MediaMetaData {

    public String sourceId;
    public String parentId;
    public String artistId;
    public String bucketId;
    public String level;
    public String type;
    public String name;
    public String mediaId;
    public String mediaUrl;
    public String caption;
    public String mediaTitle;
    public String mediaDuration;
    public String mediaArtist;
    public String mediaArt;
    public String locked;
    public String dateDiffForHuman;
    public String coins;
    public String likes;
    public String comments;

    private int playState;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        name = mediaTitle;
        this.mediaTitle = mediaTitle;
    }

    public String getMediaArtist() {
        return mediaArtist;
    }

    public void setMediaArtist(String mediaArtist) {
        caption = mediaArtist;
        this.mediaArtist = mediaArtist;
    }

    public void setMediaAlbum(String mediaAlbum) {
    }

    public void setMediaComposer(String mediaComposer) {
    }

    /** Duration in seconds, as text. */
    public String getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public String getMediaArt() {
        return mediaArt;
    }

    public void setMediaArt(String mediaArt) {
        this.mediaArt = mediaArt;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
