package model;

/** An audio track of the playing stream, as the player numbers and names it. */
public class AudioTrack {
    public int id;
    public String name;

    public AudioTrack(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
