/*
 * Serializable filter for user lists. It holds the owner, contained entity, search text, list
 * type, order, tags, featured and liked-by-me flags, and paging. A caller sets what it needs and
 * leaves the rest at null, false or 0. Page and PageSize have setters but no getters, so only code
 * that reads the object reflectively or serializes it sees them.
 */
package net.zalnera.pro.model.userlist;

import java.io.Serializable;
import java.util.List;

public class ListFilter implements Serializable {

    private String UserId;
    private String EntityId;
    private String SearchQuery;
    private UserListType UserListType;
    private ListOrderType OrderType;
    /**
     * The tags list is stored by reference, so changing it after setTags changes this filter.
     */
    private List<String> Tags;
    private boolean Featured;
    private boolean LikedByMe;
    /**
     * Page and PageSize start at 0, and nothing here checks that they are non-negative or that
     * PageSize is above zero, so the caller must set valid values before use.
     */
    private int Page;
    private int PageSize;

    public String getEntityId() {
        return EntityId;
    }

    public ListOrderType getOrderType() {
        return OrderType;
    }

    public String getSearchQuery() {
        return SearchQuery;
    }

    public List<String> getTags() {
        return Tags;
    }

    public String getUserId() {
        return UserId;
    }

    public UserListType getUserListType() {
        return UserListType;
    }

    public boolean isFeatured() {
        return Featured;
    }

    public boolean isLikedByMe() {
        return LikedByMe;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public void setFeatured(boolean featured) {
        Featured = featured;
    }

    public void setLikedByMe(boolean likedByMe) {
        LikedByMe = likedByMe;
    }

    public void setOrderType(ListOrderType orderType) {
        OrderType = orderType;
    }

    public void setPage(int page) {
        Page = page;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setSearchQuery(String searchQuery) {
        SearchQuery = searchQuery;
    }

    public void setTags(List<String> tags) {
        Tags = tags;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserListType(UserListType userListType) {
        UserListType = userListType;
    }
}
