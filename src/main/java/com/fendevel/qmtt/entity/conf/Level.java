package com.fendevel.qmtt.entity.conf;


/**
 * One row of the level table: level number, its title and its badge picture.
 */
public class Level {

    private int levelId;
    private String lvName;
    private String levelName;
    private int score;

    public Level() {
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getLvName() {
        return lvName;
    }

    public void setLvName(String lvName) {
        this.lvName = lvName;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
