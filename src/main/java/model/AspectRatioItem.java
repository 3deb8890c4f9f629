package model;

/** A picture shape offered by the live players: its title and the width over height it sets (0 fills). */
public class AspectRatioItem {
    public String title;
    public float ratio;

    public AspectRatioItem(String title, float ratio) {
        this.title = title;
        this.ratio = ratio;
    }
}
