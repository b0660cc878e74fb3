/*
 * Identifies one entity in one user list by list id and entity id, with an optional media type.
 */
package net.zalnera.pro.model.userlist;

import net.zalnera.pro.model.like.TypeOfMedia;

public class ListItemBindingModel {

    private int UserListId;
    private String EntityId;
    private TypeOfMedia EntityType;

    public ListItemBindingModel(int userListId, String entityId, TypeOfMedia entityType) {
        UserListId = userListId;
        EntityId = entityId;
        EntityType = entityType;
    }

    /**
     * This constructor leaves EntityType null; setEntityType fills it later when the type is
     * needed.
     */
    public ListItemBindingModel(int userListId, String entityId) {
        UserListId = userListId;
        EntityId = entityId;
    }

    public TypeOfMedia getEntityType() {
        return EntityType;
    }

    public void setEntityType(TypeOfMedia entityType) {
        EntityType = entityType;
    }
}
