/*
 * Gson model of the banner video reply: the four status fields plus a list of entries, each
 * mapping video_url and video_cover to the video address and its cover image.
 */
package com.cydedor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetBannerVideoResponse implements Serializable {

    public String status;
    public String responseCode;
    public String responseMessage;
    public String message;
    public List<GetBannerVideoResponse.BannerVideoList> data;

    /**
     * One banner entry with no setters, so its values come from deserialization.
     */
    public static class BannerVideoList implements Serializable {
        @SerializedName("video_url")
        @Expose
        private String videoURL;
        @SerializedName("video_cover")
        @Expose
        private String videoCover;

        public String getVideoURL() {
            return videoURL;
        }

        public String getVideoCover() {
            return videoCover;
        }
    }
}
