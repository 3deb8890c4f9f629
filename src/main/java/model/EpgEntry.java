package model;

/** One programme of a channel's short EPG: its time span and title. */
public class EpgEntry {
    public String time;
    public String name;

    public EpgEntry(String time, String name) {
        this.time = time;
        this.name = name;
    }
}
