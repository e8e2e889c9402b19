/*
 * Holds one poll option with its id, label, vote count and share of votes, each option pointing
 * back to its poll through poll_content_id.
 */
package com.jaltanex.angela.models.sqlite;

/**
 * One option of a poll content, tied to the poll by poll_content_id (table 4).
 */
public class PollOtionsData {

    private String poll_content_id;
    private String id;
    private String label;
    private int votes;
    /**
     * Has a setter but no getter, so this class only stores the share; nothing here keeps it in
     * step with votes.
     */
    private double votes_in_percentage;

    public PollOtionsData() {
    }

    public String getPoll_content_id() {
        return poll_content_id;
    }

    public void setPoll_content_id(String poll_content_id) {
        this.poll_content_id = poll_content_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setVotes_in_percentage(double votes_in_percentage) {
        this.votes_in_percentage = votes_in_percentage;
    }
}
