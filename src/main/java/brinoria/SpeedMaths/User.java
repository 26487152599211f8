/*
 * Immutable holder for a player's name, score and row id. The score is kept as text and nothing
 * here checks it.
 */
package brinoria.SpeedMaths;

/**
 * One player row of usertable, as the player list shows it.
 */
public class User {
    private String name;
    private String score;
    private int id;

    public User(String user, String score, int id) {
        this.name = user;
        this.score = score;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public int getId() {
        return id;
    }
}
