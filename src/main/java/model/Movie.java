package model;

/** A movie or a series as the lists show it. */
public class Movie {
    public String id;
    public String title;
    public String rating;
    public String logo;
    public String categoryId;
    public String extension;
}
