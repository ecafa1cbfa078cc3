/*
 * A plain bean that the DynamoDB mapper fills and reads by reflection. Each getter carries its
 * attribute name in an annotation, and it is paired with the setter that has the same name after
 * get or set. The annotations name every attribute explicitly, so the stored names do not depend
 * on how the methods are spelled.
 */
package com.garbevan.riddleseng;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One promoted game of the DynamoDB table that the start screen lists.
 */
@DynamoDBTable(tableName = "promoAndroid")
public class promoAndroidClass {
    /**
     * Hash key of the table. No range key is declared, so id alone identifies a row.
     */
    private String id;
    /**
     * In OurGamesTest, a row with lang 2, with priority 0 or with another forPackage is left off
     * the start screen, while one with lang 1, priority 5 and this package is listed.
     */
    private int lang;
    private int priority;
    private String forPackage;
    private String name;
    /**
     * Opened as an ACTION_VIEW intent by the promo panel's advert button.
     */
    private String link;
    /**
     * The icon is shown in the list entry and image as the panel banner; both are URLs given to
     * ImageLoader.
     */
    private String iconImage;
    private String image;

    /**
     * The key annotation sits on the getter, which the mapper reads for both load and save.
     */
    @DynamoDBHashKey(attributeName = "id")
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    @DynamoDBAttribute(attributeName = "lang")
    public int getLang() { return lang; }
    public void setLang(int lang) { this.lang = lang; }

    @DynamoDBAttribute(attributeName = "priority")
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }

    @DynamoDBAttribute(attributeName = "forPackage")
    public String getForPackage() { return forPackage; }
    public void setForPackage(String forPackage) { this.forPackage = forPackage; }

    @DynamoDBAttribute(attributeName = "name")
    public String getname() { return name; }
    public void setname(String name) { this.name = name; }

    @DynamoDBAttribute(attributeName = "link")
    public String getlink() { return link; }
    public void setlink(String link) { this.link = link; }

    @DynamoDBAttribute(attributeName = "iconImage")
    public String getIconImage() { return iconImage; }
    public void setIconImage(String iconImage) { this.iconImage = iconImage; }

    @DynamoDBAttribute(attributeName = "image")
    public String getimage() { return image; }
    public void setimage(String image) { this.image = image; }
}
