package model;

import com.syreria.ultra.layout.FlixCatalogue;

import org.json.JSONObject;

/** A live channel; fromJson files it under its categories in CategoryItem.byId. */
public class ChannelItem {
    public String streamId;
    public int index;
    public String num;
    public String name;
    public String icon;
    public String categoryId;
    public String archive;
    public String archiveDuration;
    public String extra;
    public Object data;
    // What the channel lists show besides: lock flag, the programme now on and how far it has run (percent)
    public String lockFlag = "0";
    public String epg;
    public int progress;

    public static ChannelItem fromJson(JSONObject obj, int number) {
        return FlixCatalogue.liveStream(obj, number);
    }
}
