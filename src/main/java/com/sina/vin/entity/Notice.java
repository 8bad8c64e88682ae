/*
 * One post with title, time, description, content and image link, all plain strings.
 */
package com.sina.vin.entity;

public class Notice {
    public String p_id = null;
    public String title = null;
    public String time = null;
    public String description = null;
    public String content = null;
    public String content_image_url = null;

}
