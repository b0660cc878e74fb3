/*
 * Holds one search result's EntityId, EntityName, EntityFaName, picture, description, Query string
 * and TypeOfMedia, all read through getters only.
 */
package net.zalnera.pro.model.search;

import net.zalnera.pro.model.like.TypeOfMedia;

public class SearchModelPlus {

    private String EntityId;
    private String EntityName;
    private String EntityFaName;
    private String EntityPicture;
    private String EntityDescription;
    private String Query;
    /**
     * EntityType is a TypeOfMedia, not a SearchType, so a result's kind is tested against
     * TypeOfMedia's constants.
     */
    private TypeOfMedia EntityType;

    public String getEntityDescription() {
        return EntityDescription;
    }

    public String getEntityFaName() {
        return EntityFaName;
    }

    public String getEntityId() {
        return EntityId;
    }

    public String getEntityName() {
        return EntityName;
    }

    public String getEntityPicture() {
        return EntityPicture;
    }

    public TypeOfMedia getEntityType() {
        return EntityType;
    }

    public String getQuery() {
        return Query;
    }
}
