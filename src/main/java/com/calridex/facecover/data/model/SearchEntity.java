/*
 * Search response with three result lists under the keys statuses, users and tags. All three use
 * SearchDetailEntity as their element type. A list is null when its key is absent, and getters
 * hand out the stored list itself.
 */
package com.calridex.facecover.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchEntity {

    /**
     * Kept under the JSON key statuses. The lists are independent, so any of them can be empty
     * while the others have entries.
     */
    @SerializedName("statuses")
    private List<SearchDetailEntity> statuses;

    @SerializedName("users")
    private List<SearchDetailEntity> users;

    @SerializedName("tags")
    private List<SearchDetailEntity> tags;

    public List<SearchDetailEntity> getStatuses() {
        return statuses;
    }

    public void setStatuses(List<SearchDetailEntity> statuses) {
        this.statuses = statuses;
    }

    public List<SearchDetailEntity> getUsers() {
        return users;
    }

    public void setUsers(List<SearchDetailEntity> users) {
        this.users = users;
    }

    public List<SearchDetailEntity> getTags() {
        return tags;
    }

    public void setTags(List<SearchDetailEntity> tags) {
        this.tags = tags;
    }
}
