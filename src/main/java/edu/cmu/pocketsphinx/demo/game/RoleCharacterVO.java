/*
 * A plain holder for a role in its server form, with a getter and setter for each field.
 * RoleCharacter converts between this form and its own. CharacterActivity reads the id and
 * nickname when it lists and deletes roles.
 */
package edu.cmu.pocketsphinx.demo.game;

/**
 * The server form of a role: the word maps are JSON strings, the date "yyyy-MM-dd HH:mm:ss".
 */
public class RoleCharacterVO {
    /**
     * The id is the key for a role's use-day count in the character list.
     */
    Long id;
    /**
     * The nickname names the role when it is deleted on the server.
     */
    String nickname;
    /**
     * Boxed numbers let a field that was never set stay null instead of 0.
     */
    Integer level;
    Integer health;
    Integer experienceNeed;
    Integer experience;
    Integer gold;
    /**
     * Kept as raw JSON text; nothing here parses it, so callers decode and re-encode the maps.
     */
    String wordMapList;
    String wordMapListSecond;
    /**
     * Kept as text in the pattern above, not as a Date, so the conversion code must format and
     * parse it.
     */
    String wordCardListCreatedDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getHealth() {
        return health;
    }

    public void setHealth(Integer health) {
        this.health = health;
    }

    public Integer getExperienceNeed() {
        return experienceNeed;
    }

    public void setExperienceNeed(Integer experienceNeed) {
        this.experienceNeed = experienceNeed;
    }

    public Integer getExperience() {
        return experience;
    }

    public void setExperience(Integer experience) {
        this.experience = experience;
    }

    public Integer getGold() {
        return gold;
    }

    public void setGold(Integer gold) {
        this.gold = gold;
    }

    public String getWordMapList() {
        return wordMapList;
    }

    public void setWordMapList(String wordMapList) {
        this.wordMapList = wordMapList;
    }

    public String getWordMapListSecond() {
        return wordMapListSecond;
    }

    public void setWordMapListSecond(String wordMapListSecond) {
        this.wordMapListSecond = wordMapListSecond;
    }

    public String getWordCardListCreatedDate() {
        return wordCardListCreatedDate;
    }

    public void setWordCardListCreatedDate(String wordCardListCreatedDate) {
        this.wordCardListCreatedDate = wordCardListCreatedDate;
    }
}
