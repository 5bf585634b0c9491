package videostatus.Oldvideostatus.model;

import java.io.Serializable;

/**
 * One video as the server lists it: its id, the thumbnail path and the video path. Passed between
 * screens as an intent extra and stored as JSON by FavoritesStore.
 */
public class ModelVideo implements Serializable {

    private String id;
    private String imgurl;
    private String videoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
