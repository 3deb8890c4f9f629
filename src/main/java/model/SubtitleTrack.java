package model;

/** A subtitle track of the playing stream, as the player numbers and names it. */
public class SubtitleTrack {
    public int id;
    public String name;

    public SubtitleTrack(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
