package com.drarivo.hottubevideo.model;

import java.io.Serializable;

/**
 * One home tab: a playlist to page through, or a keyword to search for.
 */
public class ChannelItem implements Serializable {
    public enum Type {
        PLAYLIST, SEARCH
    }

    private String title;
    private String url;
    private String keySearch;
    private Type type;
    private int index;

    public ChannelItem(String title, String playListId, int index) {
        this.title = title;
        this.url = playListId;
        this.type = Type.PLAYLIST;
        this.index = index;
    }

    public ChannelItem(String title, String keySearch, Type type, int index) {
        this.title = title;
        this.keySearch = keySearch;
        this.type = type;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The playlist id of a playlist channel.
     */
    public String getUrl() {
        return url;
    }

    public String getKeySearch() {
        return keySearch;
    }

    public Type getType() {
        return type;
    }
}
