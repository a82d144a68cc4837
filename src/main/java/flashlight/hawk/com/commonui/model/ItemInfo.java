/*
 * Plain Serializable bean for an item's count, title, description, link and position. Its getters
 * and setters store values unchecked, and fields start at 0 or null. Implementing Serializable
 * lets an instance go through Java serialization, for example as an Intent extra.
 */
package flashlight.hawk.com.commonui.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {

    private int count;
    private String title;
    private String description;
    private String link;
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
