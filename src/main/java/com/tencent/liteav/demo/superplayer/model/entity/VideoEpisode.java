/*
 * Plain data holder for one episode, with a name and index; the no-argument constructor leaves
 * name empty, index zero and endingText null.
 */
package com.tencent.liteav.demo.superplayer.model.entity;

public class VideoEpisode {
    public String name = "";
    public int index = 0;
    public String endingText;

    public VideoEpisode() {
    }

    public VideoEpisode(String name, int index, String endingText) {
        this.name = name;
        this.index = index;
        this.endingText = endingText;
    }
}
